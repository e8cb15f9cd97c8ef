/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/** Loads whole objects of an entity from the store. */
public class BusinessDataServiceHelper {
    /**
     * select is ignored in this stub, so every field of each object is loaded, unlike the
     * platform, which loads only the listed properties.
     */
    public static DynamicObject[] load(String entityName, String select, QFilter[] filters) {
        return Store.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] load(String entityName, String select, QFilter[] filters, String orderBy) {
        return load(entityName, select, filters, orderBy, 0, 0);
    }

    public static DynamicObject[] load(String entityName, String select, QFilter[] filters, String orderBy, int top) {
        return load(entityName, select, filters, orderBy, 0, top);
    }

    /** The page of rows from start (0-based) of at most limit rows (0: all). */
    public static DynamicObject[] load(String entityName, String select, QFilter[] filters, String orderBy, int start, int limit) {
        List<DynamicObject> found = Store.find(entityName, filters, orderBy);
        List<DynamicObject> result = new ArrayList<>();
        for (int i = start; i < found.size() && (limit <= 0 || result.size() < limit); i++) {
            result.add(found.get(i));
        }
        return result.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return Store.load(entityName, pk);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String select) {
        return Store.load(entityName, pk);
    }

    public static DynamicObject loadSingle(String entityName, String select, QFilter[] filters) {
        List<DynamicObject> found = Store.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The objects that meet the filters, by primary key. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String select, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : load(entityName, select, filters)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }
}
