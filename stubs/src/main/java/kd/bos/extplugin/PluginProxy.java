/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.extplugin;

import java.util.List;
import java.util.function.Function;

import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;

/**
 * The extension plug-ins registered for an extension point (see HRPlugInProxyFactory.register),
 * with the product's default implementation beside them.
 */
public class PluginProxy<T> {
    private final T defaultPlugin;
    private final List<T> plugins;

    private PluginProxy(T defaultPlugin, List<T> plugins) {
        this.defaultPlugin = defaultPlugin;
        this.plugins = plugins;
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPoint) {
        return new PluginProxy<>(defaultPlugin, HRPlugInProxyFactory.create(null, type, extPoint, null).callReplace(p -> p));
    }

    /** Calls each registered plug-in in place of the default one; with none registered calls nothing. */
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<R> results = new java.util.ArrayList<>();
        for (T plugin : plugins) {
            results.add(call.apply(plugin));
        }
        return results;
    }
}
