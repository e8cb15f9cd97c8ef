package kd.sdk.hr.hspm.common.vo;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * A query of a card page's rows: the entity, the fields to select, the filters, the order and
 * whether the rows found are added to the page's card data.
 */
public class QueryDbVo {

    private final String entityId;

    private final List<String> fields;

    private final QFilter[] filters;

    private final String orderBy;

    private final boolean setToList;

    /**
     * The fields list and the filter array are held as given, so changing them afterwards changes
     * the query.
     */
    public QueryDbVo(String entityId, List<String> fields, QFilter[] filters, String orderBy, boolean setToList) {
        this.entityId = entityId;
        this.fields = fields;
        this.filters = filters;
        this.orderBy = orderBy;
        this.setToList = setToList;
    }

    public String getEntityId() {
        return entityId;
    }

    public List<String> getFields() {
        return fields;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    /** The order of the rows; empty for the store's order. */
    public String getOrderBy() {
        return orderBy;
    }

    /** Whether the rows found are added to the page's card data. */
    public boolean getSetToList() {
        return setToList;
    }
}
