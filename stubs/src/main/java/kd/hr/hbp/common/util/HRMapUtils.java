/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import kd.bos.orm.util.CollectionUtils;

/** The map checks of kd.bos.orm.util.CollectionUtils. */
public class HRMapUtils extends CollectionUtils {
}
