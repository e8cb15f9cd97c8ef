/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/**
 * A list of the entity that the parameter's bill form id names. Its plug-ins build the filter
 * panel on open, a column's default being its first pick; the values picked in the panel become
 * filters ("=" for one, "in" for many), which the plug-ins' setFilter may change before the
 * store is queried.
 */
public class ListView extends FormView {
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final Map<String, Object> picked = new LinkedHashMap<>();
    private List<QFilter> lastFilters = new ArrayList<>();

    public ListView(ListShowParameter parameter, IFormView parentView) {
        super(parameter, parentView);
    }

    public static ListView open(ListShowParameter parameter, IFormView parentView, AbstractListPlugin... plugins) {
        ListView view = new ListView(parameter, parentView);
        view.preOpen(plugins);
        FilterContainerInitArgs args = new FilterContainerInitArgs(view);
        view.fire(p -> ((AbstractListPlugin) p).filterContainerInit(args));
        view.filterColumns.addAll(args.getCommonFilterColumns());
        for (FilterColumn column : view.filterColumns) {
            if (column instanceof CommonFilterColumn && ((CommonFilterColumn) column).getDefaultValue() != null) {
                view.pickFilter(column.getFieldName(), ((CommonFilterColumn) column).getDefaultValue());
            }
        }
        return view;
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    /** The user picks a value (or a list of values) in the filter panel's column. */
    public void pickFilter(String fieldName, Object value) {
        picked.put(fieldName, value);
    }

    /** The filters the last query ran with, after the plug-ins' setFilter. */
    public List<QFilter> getLastFilters() {
        return lastFilters;
    }

    /** The rows the list shows now. */
    public List<DynamicObject> getRows() {
        List<QFilter> filters = new ArrayList<>();
        for (Map.Entry<String, Object> e : picked.entrySet()) {
            filters.add(new QFilter(e.getKey(), e.getValue() instanceof Collection ? "in" : "=", e.getValue()));
        }
        SetFilterEvent event = new SetFilterEvent(this, filters);
        fire(p -> ((AbstractListPlugin) p).setFilter(event));
        lastFilters = event.getQFilters() == null ? new ArrayList<>() : event.getQFilters();
        return Store.find(((ListShowParameter) parameter).getBillFormId(), lastFilters.toArray(new QFilter[0]));
    }
}
