package kd.sdk.hr.hspm.common.utils;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Date helpers of the employee-file pages.
 */
public class HspmDateUtils {

    /**
     * The start (00:00:00.000) of today.
     */
    public static Date getMidnight() {
        // Truncation uses the default time zone. Example: 14:30 today gives 00:00:00.000 today.
        return DateUtils.truncate(new Date(), Calendar.DATE);
    }
}
