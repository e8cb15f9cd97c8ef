/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity;

import kd.bos.standin.Metadata;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return Metadata.get(entityName);
    }
}
