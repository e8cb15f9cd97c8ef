/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.extplugin;

import java.util.List;
import java.util.function.Function;

import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;

/**
 * The extension plug-ins registered for an extension point (see HRPlugInProxyFactory.register),
 * in place of the product's default implementation.
 */
public class PluginProxy<T> {
    private final HRPluginProxy<T> proxy;

    private PluginProxy(HRPluginProxy<T> proxy) {
        this.proxy = proxy;
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extPoint) {
        return new PluginProxy<>(HRPlugInProxyFactory.create(null, type, extPoint, null));
    }

    /** Calls each registered plug-in in place of the default one; with none registered calls nothing. */
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        return proxy.callReplace(call);
    }
}
