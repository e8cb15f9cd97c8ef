/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {
    /** What ObjectUtils counts as empty, and the number zero too. */
    public static boolean isEmpty(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() == 0D : ObjectUtils.isEmpty(o);
    }
}
