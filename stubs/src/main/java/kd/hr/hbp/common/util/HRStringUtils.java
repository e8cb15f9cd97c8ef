/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

/** The text checks of kd.bos.dataentity.utils.StringUtils, and one for any object. */
public class HRStringUtils extends StringUtils {
    /** A null object, or one whose text is empty. */
    public static boolean isEmpty(Object o) {
        return o == null || o.toString().isEmpty();
    }
}
