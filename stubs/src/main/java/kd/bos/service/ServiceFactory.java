/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.service;

import kd.bos.permission.api.PermissionService;
import kd.bos.standin.Permissions;

/** The platform's services by interface; one that is not here throws. */
public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == PermissionService.class) {
            return (T) new Permissions();
        }
        throw new UnsupportedOperationException("no service " + type.getName());
    }
}
