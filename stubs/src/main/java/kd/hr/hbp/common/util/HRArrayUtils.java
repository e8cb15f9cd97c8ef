/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ArrayUtils;

/** The same checks as kd.bos.dataentity.utils.ArrayUtils. */
public class HRArrayUtils extends ArrayUtils {
}
