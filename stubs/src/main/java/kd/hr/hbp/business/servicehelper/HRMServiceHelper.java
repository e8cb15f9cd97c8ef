/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.standin.Services;

/** Calls a service of another HR app; the stand-in's table answers it (see Services). */
public class HRMServiceHelper {
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] params) {
        return Services.invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] params) {
        return Services.invoke(appId, serviceName, methodName, params);
    }

    /**
     * cloudId is ignored in this stub; only appId, serviceName and methodName choose the answer.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] params) {
        return Services.invoke(appId, serviceName, methodName, params);
    }
}
