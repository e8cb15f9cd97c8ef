/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper.permission;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Permissions;
import kd.bos.standin.Store;

/** Permission checks of the current platform (see kd.bos.standin.Permissions). */
public class PermissionServiceHelper {

    /** Whether the user holds the permission item on the entity. */
    public static boolean hasSpecificPerm(long userId, String entityName, String permItemId) {
        return Permissions.has(userId, entityName, permItemId);
    }

    /**
     * The user's field rules on the entity (stored rows of perm_fieldperm): field to "0" (may not
     * see it) or "1" (may only see it); a field not listed is free.
     */
    public static Map<String, String> getUserFieldPerms(long userId, String entityName) {
        Map<String, String> perms = new HashMap<>();
        for (DynamicObject row : Store.find("perm_fieldperm", new QFilter("userid", "=", userId),
            new QFilter("entity", "=", entityName))) {
            perms.put(row.getString("field"), row.getString("perm"));
        }
        return perms;
    }
}
