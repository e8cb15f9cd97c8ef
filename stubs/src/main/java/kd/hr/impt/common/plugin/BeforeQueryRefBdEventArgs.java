/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

import kd.bos.orm.query.QFilter;

/** Before the base data a row's field refers to is looked up: the lookup's filters. */
public class BeforeQueryRefBdEventArgs {
    private final String entityId;
    private final String fieldId;
    private final String baseDataName;
    private QFilter[] filters;

    public BeforeQueryRefBdEventArgs(String entityId, String fieldId, String baseDataName, QFilter[] filters) {
        this.entityId = entityId;
        this.fieldId = fieldId;
        this.baseDataName = baseDataName;
        this.filters = filters;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }

    /** True: the lookup is made by an import. */
    public boolean isImportInvoke() {
        return true;
    }
}
