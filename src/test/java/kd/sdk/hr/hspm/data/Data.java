package kd.sdk.hr.hspm.data;

import kd.sdk.hr.Records;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

/** Test data stored through the stand-in. */
final class Data {
    private Data() {
    }

    /** A new object of the entity with the given field values, not stored. */
    static DynamicObject make(String entity, Object... fieldValues) {
        return Records.build(entity, fieldValues);
    }

    /** Stores a new object of the entity with the given field values. */
    static DynamicObject save(String entity, Object... fieldValues) {
        return Records.save(entity, fieldValues);
    }

    /** Stores the current version, in effect, of a history-model object. */
    static DynamicObject current(String entity, Object... fieldValues) {
        DynamicObject obj = make(entity, fieldValues);
        // These four status values make the object the current version in effect, which the tests'
        // queries rely on.
        obj.set("iscurrentversion", true);
        obj.set("datastatus", "1");
        obj.set("businessstatus", "1");
        obj.set("initstatus", "2");
        return Store.save(obj)[0];
    }
}
