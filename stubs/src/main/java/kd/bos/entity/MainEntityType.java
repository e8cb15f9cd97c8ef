/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.property.EntryProp;

/** The type of a stored entity (a form, a bill, base data). */
public class MainEntityType extends EntityType {
    private static final long serialVersionUID = 1L;
    private String appId;
    private LocaleString displayName;

    public MainEntityType(String name) {
        super(name);
    }

    /** Every field, those of the entries included, by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType type, Map<String, IDataEntityProperty> all) {
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                collect(((DynamicCollectionProperty) p).getItemType(), all);
            } else {
                all.put(p.getName(), p);
            }
        }
    }

    /** The entity and its entries, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        all.put(getName(), this);
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof EntryProp && ((DynamicCollectionProperty) p).getItemType() instanceof EntityType) {
                all.put(p.getName(), (EntityType) ((DynamicCollectionProperty) p).getItemType());
            }
        }
        return all;
    }

    /** A copy holding the same properties, to which properties may be added apart. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = new MainEntityType(getName());
        copy.appId = appId;
        copy.displayName = displayName;
        copy.setPrimaryKey(getPrimaryKey());
        copy.getProperties().addAll(getProperties());
        return copy;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public LocaleString getDisplayName() {
        return displayName == null ? new LocaleString(getName()) : displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }
}
