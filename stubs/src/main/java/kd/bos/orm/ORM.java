/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.orm;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.standin.Store;

/** Id generation (one sequence for all entities). */
public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Store.genLongId();
    }

    public long genLongId(IDataEntityType type) {
        return Store.genLongId();
    }

    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.genLongId();
        }
        return ids;
    }

    public long[] genLongIds(IDataEntityType type, int count) {
        return genLongIds(type.getName(), count);
    }
}
