/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.orm.util;

/** The same checks as kd.bos.dataentity.utils.StringUtils. */
public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
