/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.model;

import java.util.LinkedHashSet;
import java.util.Set;

/** The values of a permission dimension a user may see: all of them, or those listed. */
public class DimValueResult {
    private boolean all;
    private final Set<String> dimValueIds = new LinkedHashSet<>();

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public Set<String> getDimValueIds() {
        return dimValueIds;
    }
}
