/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

/** The clouds of the platform (bos_bizcloud). */
public class BizCloudServiceHelp {

    /** The cloud the app belongs to, or null. */
    public static DynamicObject getBizCloudByAppID(String appId) {
        DynamicObject app = appId == null ? null : Store.load("bos_bizapp", appId);
        return app == null ? null : app.getDynamicObject("bizcloud");
    }
}
