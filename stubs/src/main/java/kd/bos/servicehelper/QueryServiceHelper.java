/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/** Flat rows of the selected columns ("person.number" walks base data). */
public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String select, QFilter[] filters) {
        return Store.query(entityName, select, filters, null, 0);
    }

    public static DynamicObjectCollection query(String entityName, String select, QFilter[] filters, String orderBy) {
        return Store.query(entityName, select, filters, orderBy, 0);
    }

    public static DynamicObjectCollection query(String entityName, String select, QFilter[] filters, String orderBy, int top) {
        return Store.query(entityName, select, filters, orderBy, top);
    }

    public static DynamicObject queryOne(String entityName, String select, QFilter[] filters) {
        DynamicObjectCollection rows = Store.query(entityName, select, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !Store.find(entityName, filters).isEmpty();
    }

    public static boolean exists(String entityName, Object pk) {
        return Store.exists(entityName, pk);
    }
}
