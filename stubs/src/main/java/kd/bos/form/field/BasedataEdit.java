/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.standin.Store;

/** The edit of a base-data field: its F7 list shows the stored objects of the base entity. */
public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> beforeListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterListeners.add(listener);
    }

    /** The field's property in the view's data. */
    public IDataEntityProperty getProperty() {
        return view.getModel().getDataEntityType().getProperty(key);
    }

    public void bindData(BindingContext context) {
    }

    /** The user opens the F7 list: the listeners add their filters, and the rows it shows come back. */
    public List<DynamicObject> showF7() {
        IDataEntityProperty property = getProperty();
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, property);
        new ArrayList<>(beforeListeners).forEach(l -> l.beforeF7Select(event));
        String baseEntity = property instanceof BasedataProp ? ((BasedataProp) property).getBaseEntityId()
                : ((MulBasedataProp) property).getBaseEntityId();
        return Store.find(baseEntity, event.getCustomQFilters().toArray(new kd.bos.orm.query.QFilter[0]));
    }

    /**
     * The user picks these objects (by id) in the F7 list of the field in the entry row (-1 for a
     * header field): the field takes the first, then the listeners hear it.
     */
    public void selectF7(int rowIndex, Object... primaryKeyValues) {
        if (primaryKeyValues.length > 0 && rowIndex < 0) {
            view.getModel().setValue(key, primaryKeyValues[0]);
        } else if (primaryKeyValues.length > 0) {
            view.getModel().setValue(key, primaryKeyValues[0], rowIndex);
        }
        AfterF7SelectEvent event = new AfterF7SelectEvent(this, new ListSelectedRowCollection(primaryKeyValues), rowIndex);
        new ArrayList<>(afterListeners).forEach(l -> l.afterF7Select(event));
    }
}
