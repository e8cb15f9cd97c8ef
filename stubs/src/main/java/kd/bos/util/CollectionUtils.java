/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.util;

/** The same checks as kd.bos.orm.util.CollectionUtils. */
public class CollectionUtils extends kd.bos.orm.util.CollectionUtils {
}
