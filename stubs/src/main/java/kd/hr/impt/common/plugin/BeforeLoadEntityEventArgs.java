/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/** Before the stored objects that the rows update are loaded: filters added to that load. */
public class BeforeLoadEntityEventArgs {
    private final String entityId;
    private final List<QFilter> commonFilters = new ArrayList<>();

    public BeforeLoadEntityEventArgs(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    public List<QFilter> getCommonFilters() {
        return commonFilters;
    }
}
