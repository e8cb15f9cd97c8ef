/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objs) {
        return Store.save(objs);
    }

    public static void update(DynamicObject[] objs) {
        Store.save(objs);
    }

    public static void update(DynamicObject obj) {
        Store.save(obj);
    }
}
