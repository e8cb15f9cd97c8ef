package kd.sdk.hr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.standin.Store;

/** Test data through the stand-in host, and what its views drew. */
public final class Records {

    /**
     * Static helpers only.
     */
    private Records() {
    }

    /** A new object of the entity with the given field values ("field", value, ...). */
    public static DynamicObject build(String entity, Object... fieldValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        set(obj, fieldValues);
        return obj;
    }

    /** Sets the given field values ("field", value, ...) on the object. */
    public static void set(DynamicObject obj, Object... fieldValues) {
        // Values come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException, and
        // a name that is not a String throws ClassCastException.
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
    }

    /** The object built as by build, stored. */
    public static DynamicObject save(String entity, Object... fieldValues) {
        // Only the first stored object is returned.
        return Store.save(build(entity, fieldValues))[0];
    }

    /**
     * Adds to a field mapping (hpfs_filemapping) a row of "entryentity" + suffix ("" or "_c" for the
     * candidate's) from the source entity (and entry) to the target entity: one field row a
     * "sourcefield=targetfield" pair, written to the person and loaded from it.
     */
    public static void mapRow(DynamicObject mapping, String suffix, String source, String sourceEntry, String target, String... pairs) {
        DynamicObject row = mapping.getDynamicObjectCollection("entryentity" + suffix).addNew();
        // The entity is stored as a bos_objecttype whose id and number are both its name.
        row.set("sourceentity" + suffix, save("bos_objecttype", "id", source, "number", source));
        row.set("targetentity" + suffix, save("bos_objecttype", "id", target, "number", target));
        if (sourceEntry != null) {
            // Set only when given. The entry field's name carries no suffix.
            row.set("sourceentry", sourceEntry);
        }
        for (String pair : pairs) {
            DynamicObject field = row.getDynamicObjectCollection("subentryentity" + suffix).addNew();
            field.set("sourcefieldtag" + suffix, pair.split("=")[0]);
            // Each pair is split on "=", and a pair without "=" throws
            // ArrayIndexOutOfBoundsException. The target field is stored as a bos_entityfield
            // numbered by the right side.
            field.set("targetfieldnew" + suffix, save("bos_entityfield", "number", pair.split("=")[1]));
            field.set("writepersoninfo" + suffix, true);
            // Only the rows without the "_c" suffix get loadpersoninfo.
            if (suffix.isEmpty()) {
                field.set("loadpersoninfo", true);
            }
        }
    }

    /** The "key=name" of each named control of a drawn panel, depth first. */
    @SuppressWarnings("unchecked")
    public static List<String> names(Map<String, Object> control) {
        List<String> names = new ArrayList<>();
        // A nameless control adds nothing itself, but its items are still walked. A parent's entry
        // comes before its children's.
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
