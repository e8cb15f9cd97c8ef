package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Property lookups on data objects and entities.
 */
public class PropertyHelper {

    /** Whether the object's type has a property of that name; false for no object. */
    public static boolean existProperty(DynamicObject dynamicObject, String propertyName) {
        return dynamicObject != null && dynamicObject.getDynamicObjectType().getProperty(propertyName) != null;
    }

    /** Whether the entity of that name has a property of that name. */
    public static boolean existProperty(String entityName, String propertyName) {
        // This overload loads the entity's metadata on each call, and it has no null guard.
        return MetadataServiceHelper.getDataEntityType(entityName).getProperty(propertyName) != null;
    }
}
