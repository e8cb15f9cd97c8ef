/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.expt.common.plugin;

import kd.bos.orm.query.QFilter;

/** Before the base data an exported field refers to is read: the read's filters. */
public class BeforeQueryRefBdEventArgs {
    private final String entityId;
    private final String fieldId;
    private QFilter[] filters;

    public BeforeQueryRefBdEventArgs(String entityId, String fieldId, QFilter[] filters) {
        this.entityId = entityId;
        this.fieldId = fieldId;
        this.filters = filters;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}
