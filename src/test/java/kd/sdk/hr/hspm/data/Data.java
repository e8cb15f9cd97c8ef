package kd.sdk.hr.hspm.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.Store;

/** Test data stored through the stand-in. */
final class Data {
    private Data() {
    }

    /** A new object of the entity with the given field values, not stored. */
    static DynamicObject make(String entity, Object... fieldValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }

    /** Stores a new object of the entity with the given field values. */
    static DynamicObject save(String entity, Object... fieldValues) {
        return Store.save(make(entity, fieldValues))[0];
    }

    /** Stores the current version, in effect, of a history-model object. */
    static DynamicObject current(String entity, Object... fieldValues) {
        DynamicObject obj = make(entity, fieldValues);
        obj.set("iscurrentversion", true);
        obj.set("datastatus", "1");
        obj.set("businessstatus", "1");
        obj.set("initstatus", "2");
        return Store.save(obj)[0];
    }
}
