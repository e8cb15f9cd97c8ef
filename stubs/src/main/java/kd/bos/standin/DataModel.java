/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.standin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;

/** The data of a form: one object of the form's entity; a change fires propertyChanged. */
public class DataModel implements IDataModel {
    private final FormView view;
    private final MainEntityType type;
    private DynamicObject dataEntity;
    private boolean changed;
    private final java.util.Set<String> changedKeys = new java.util.LinkedHashSet<>();
    private int initLevel;

    public DataModel(FormView view, MainEntityType type) {
        this.view = view;
        this.type = type;
        this.dataEntity = new DynamicObject(type);
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObject row = row(entryOf(key), rowIndex);
        return row == null ? null : row.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, type.getProperty(key) == null ? entryOf(key) : null, 0);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        setValue(key, value, entryOf(key), rowIndex);
    }

    /** Sets the field on the entry's row; with no such row, a header field on the header and an entry field not at all. */
    private void setValue(String key, Object value, String entry, int rowIndex) {
        DynamicObject row = row(entry, rowIndex);
        if (row == null && entry != null && type.getProperty(key) == null) {
            return;
        }
        DynamicObject owner = row == null ? dataEntity : row;
        Object old = owner.get(key);
        owner.set(key, value);
        fire(key, owner, row == null ? -1 : rowIndex, old);
    }

    private void fire(String key, DynamicObject owner, int rowIndex, Object old) {
        changed = true;
        changedKeys.add(key);
        if (initLevel == 0 && view != null) {
            IDataEntityProperty prop = owner.getDataEntityType().getProperty(key);
            view.firePropertyChanged(new PropertyChangedArgs(prop, new ChangeData[] {new ChangeData(owner, rowIndex, owner.get(key), old)}));
        }
    }

    /** The entry whose rows hold the field, or null for a header field. */
    private String entryOf(String key) {
        for (IDataEntityProperty p : type.getProperties()) {
            Object v = dataEntity.get(p);
            if (v instanceof DynamicObjectCollection && ((DynamicObjectCollection) v).getDynamicObjectType() != null
                && ((DynamicObjectCollection) v).getDynamicObjectType().getProperty(key) != null) {
                return p.getName();
            }
        }
        return null;
    }

    private DynamicObject row(String entry, int rowIndex) {
        if (entry == null) {
            return null;
        }
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        if (row.containsProperty("seq")) {
            row.set("seq", rows.size());
        }
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        int[] rows = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public Object createNewData() {
        dataEntity = new DynamicObject(type);
        changed = false;
        return dataEntity;
    }

    @Override
    public boolean getDataChanged() {
        return changed;
    }

    @Override
    public String getChangeDesc() {
        return String.join(", ", changedKeys);
    }

    @Override
    public void setDataChanged(boolean changed) {
        if (!changed) {
            changedKeys.clear();
        }
        this.changed = changed;
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel = Math.max(0, initLevel - 1);
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection entryRows) {
    }
}
