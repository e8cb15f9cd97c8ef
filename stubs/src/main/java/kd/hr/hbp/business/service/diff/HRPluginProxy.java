/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The plug-ins of one extension point. */
public class HRPluginProxy<T> {
    private final List<T> plugins;

    HRPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    /** Calls each plug-in in turn and answers their results; none registered answers none. */
    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        for (T plugin : plugins) {
            results.add(call.apply(plugin));
        }
        return results;
    }
}
