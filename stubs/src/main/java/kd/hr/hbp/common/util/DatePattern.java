/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

/** Date formats. */
public class DatePattern {
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
}
