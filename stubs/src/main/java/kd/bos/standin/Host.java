/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import kd.bos.context.RequestContext;
import kd.bos.form.operate.MutexHelper;

/** Starts the stand-in host afresh: an empty store, no locks, user 1 signed in. */
public final class Host {
    private Host() {
    }

    public static void boot() {
        Store.clear();
        kd.hr.hbp.common.cache.HRAppCache.clear();
        MutexHelper.clear();
        kd.bos.mq.MQFactory.clear();
        kd.hr.hbp.business.service.diff.HRPlugInProxyFactory.clear();
        RequestContext.get().setUserId("1");
    }
}
