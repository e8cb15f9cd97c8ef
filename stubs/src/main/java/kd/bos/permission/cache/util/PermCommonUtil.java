/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.permission.cache.util;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/** Permission settings of the platform. */
public class PermCommonUtil {

    /** Whether buttons the user has no permission for are hidden (a stored perm_setting row says so). */
    public static boolean isEnableNoPermBtnHide() {
        return !Store.find("perm_setting", new QFilter("nopermbtnhide", "=", true)).isEmpty();
    }
}
