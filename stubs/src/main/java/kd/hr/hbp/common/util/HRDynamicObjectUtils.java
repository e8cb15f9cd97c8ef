/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class HRDynamicObjectUtils {
    /** Copies the values of the properties both objects have (entries row by row). */
    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, java.util.Collections.emptySet());
    }

    /** Copies as above but for the properties named in ignoreKeys. */
    public static void copy(DynamicObject source, DynamicObject target, java.util.Set<String> ignoreKeys) {
        for (IDataEntityProperty p : source.getDataEntityType().getProperties()) {
            if (target.getDataEntityType().getProperty(p.getName()) == null || ignoreKeys.contains(p.getName())) {
                continue;
            }
            Object v = source.get(p);
            if (v instanceof kd.bos.dataentity.entity.DynamicObjectCollection) {
                kd.bos.dataentity.entity.DynamicObjectCollection rows = target.getDynamicObjectCollection(p.getName());
                rows.clear();
                for (DynamicObject row : (kd.bos.dataentity.entity.DynamicObjectCollection) v) {
                    DynamicObject copy = new DynamicObject(rows.getDynamicObjectType());
                    copy(row, copy);
                    rows.add(copy);
                }
            } else {
                target.set(p.getName(), v);
            }
        }
    }

    /** The object's values by property name, in the order of its type's properties. */
    public static java.util.Map<String, Object> convertDynamicObjectToMap(DynamicObject dynamicObject) {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (IDataEntityProperty p : dynamicObject.getDataEntityType().getProperties()) {
            map.put(p.getName(), dynamicObject.get(p));
        }
        return map;
    }
}
