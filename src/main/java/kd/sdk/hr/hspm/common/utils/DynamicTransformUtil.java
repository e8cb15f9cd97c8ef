package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Select lists built from an entity's metadata.
 */
public class DynamicTransformUtil {

    /** Every property of the entity, entries included, as a comma-separated select list. */
    public static String getDynamicPropString(String entityName) {
        return propString(entityName, true);
    }

    /** The properties the entity keeps in its own table (no entries), comma-separated. */
    public static String getAllDbPropString(String entityName) {
        return propString(entityName, false);
    }

    private static String propString(String entityName, boolean withEntries) {
        List<String> names = new ArrayList<>();
        for (IDataEntityProperty property : MetadataServiceHelper.getDataEntityType(entityName).getProperties()) {
            // && binds tighter than ||: with entries, every property is kept; without them,
            // entries and db-ignored properties are dropped.
            if (withEntries || !(property instanceof DynamicCollectionProperty) && !property.isDbIgnore()) {
                names.add(property.getName());
            }
        }
        // An entity with no matching property gives "".
        return String.join(",", names);
    }
}
