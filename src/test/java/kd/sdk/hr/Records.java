package kd.sdk.hr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.Store;

/** Test data through the stand-in host, and what its views drew. */
public final class Records {

    private Records() {
    }

    /** A new object of the entity with the given field values ("field", value, ...). */
    public static DynamicObject build(String entity, Object... fieldValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }

    /** The object built as by build, stored. */
    public static DynamicObject save(String entity, Object... fieldValues) {
        return Store.save(build(entity, fieldValues))[0];
    }

    /** The "key=name" of each named control of a drawn panel, depth first. */
    @SuppressWarnings("unchecked")
    public static List<String> names(Map<String, Object> control) {
        List<String> names = new ArrayList<>();
        if (control.get("name") != null) {
            names.add(control.get("key") + "=" + control.get("name"));
        }
        Object items = control.get("items");
        if (items != null) {
            for (Object item : (List<?>) items) {
                names.addAll(names((Map<String, Object>) item));
            }
        }
        return names;
    }
}
