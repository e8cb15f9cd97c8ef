/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.standin.Metadata;

/** The design metadata of forms and entities, from the entity definitions (metadata/NAME.json). */
public class MetadataDao {
    /** The metadata id of the form or entity number (the number itself), or null when it is unknown. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return Metadata.exists(number) ? number : null;
    }

    /** The run-time metadata of the id: its fields as items, the ones listed under "ext" marked as extension fields. */
    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return new EntityMetadata(id);
    }
}
