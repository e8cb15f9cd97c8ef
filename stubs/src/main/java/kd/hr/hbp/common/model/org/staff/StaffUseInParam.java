/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.model.org.staff;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Parameters of a staff-use request; the extension points fill its extra values. */
public class StaffUseInParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> extParams = new HashMap<>();

    public Map<String, Object> getExtParams() {
        return extParams;
    }
}
