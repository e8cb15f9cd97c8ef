/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.dataentity.resource.ResManager;

public class HRBaseUtils {
    /** The open end date of history records: 2999-12-31. */
    public static Date getMaxEndDate() {
        return new GregorianCalendar(2999, Calendar.DECEMBER, 31).getTime();
    }

    /** The message shown when the user lacks the permission to view a page. */
    public static String getNoPermMsg() {
        return ResManager.loadKDString("无权限查看，请联系管理员授权。", "HRBaseUtils_0", "hrmp-hbp-common");
    }
}
