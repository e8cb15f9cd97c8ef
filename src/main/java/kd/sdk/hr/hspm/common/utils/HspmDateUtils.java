package kd.sdk.hr.hspm.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the employee-file pages.
 */
public class HspmDateUtils {

    /**
     * The start (00:00:00.000) of today.
     */
    public static Date getMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
