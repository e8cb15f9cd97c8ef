/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRInteDateTimeUtil {
    /** The date as the field of the entity shows it (yyyy-MM-dd here). */
    public static String formatDate(String entityName, String field, Date date) {
        return date == null ? "" : HRDateTimeUtils.format(date);
    }
}
