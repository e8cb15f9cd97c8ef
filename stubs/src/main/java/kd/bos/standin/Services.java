/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The services of other HR apps, by "app/service/method". Each works on the store; a call to
 * one that is not here throws. The licence service always refuses.
 */
public final class Services {
    private static final Map<String, Function<Object[], Object>> TABLE = new HashMap<>();

    static {
        register("hpfs", "IHPFSLicenseService", "addOrDelCertService", params -> {
            throw new IllegalStateException("licence refused: no licence for this service");
        });
        kd.bos.standin.services.HspmServices.register();
        kd.bos.standin.services.HrpiServices.register();
        kd.bos.standin.services.HpfsServices.register();
        kd.bos.standin.services.HaosServices.register();
    }

    private Services() {
    }

    public static void register(String app, String service, String method, Function<Object[], Object> handler) {
        TABLE.put(app + "/" + service + "/" + method, handler);
    }

    public static Object invoke(String app, String service, String method, Object[] params) {
        Function<Object[], Object> handler = TABLE.get(app + "/" + service + "/" + method);
        if (handler == null) {
            throw new UnsupportedOperationException("no service " + app + "/" + service + "/" + method);
        }
        return handler.apply(params);
    }
}
