/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the plug-ins registered for an extension point (by the interface's name); an extension
 * point without any is valid and calls nothing.
 */
public class HRPlugInProxyFactory {
    private static final Map<String, List<Object>> PLUGINS = new HashMap<>();

    /**
     * bizObject and filter are ignored in this stub; every plug-in registered for the point is
     * returned.
     */
    public static <T> HRPluginProxy<T> create(Object bizObject, Class<T> type, String extPoint, Object filter) {
        List<T> plugins = new ArrayList<>();
        for (Object plugin : PLUGINS.getOrDefault(extPoint, new ArrayList<>())) {
            plugins.add(type.cast(plugin));
        }
        return new HRPluginProxy<>(plugins);
    }

    /** Registers a plug-in for the extension point, as an SDK user's deployment does. */
    public static synchronized void register(String extPoint, Object plugin) {
        PLUGINS.computeIfAbsent(extPoint, k -> new ArrayList<>()).add(plugin);
    }

    /** Removes every registered plug-in. */
    public static synchronized void clear() {
        PLUGINS.clear();
    }
}
