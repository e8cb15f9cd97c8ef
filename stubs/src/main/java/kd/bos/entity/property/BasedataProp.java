/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

/** A field pointing at an object of another entity (base data). */
public class BasedataProp extends DynamicComplexProperty {
    private static final long serialVersionUID = 1L;
    private String baseEntityId;

    private boolean mustInput;
    private kd.bos.dataentity.metadata.dynamicobject.DynamicProperty refIdProp;

    public BasedataProp() {
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public void setRefIdProp(kd.bos.dataentity.metadata.dynamicobject.DynamicProperty refIdProp) {
        this.refIdProp = refIdProp;
    }

    public BasedataProp(String name, String baseEntityId) {
        setName(name);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The property of the id of the referenced object ("name_id"); 0 when none is set. */
    public kd.bos.dataentity.metadata.dynamicobject.DynamicProperty getRefIdProp() {
        if (refIdProp != null) {
            return refIdProp;
        }
        String refName = getName();
        return new kd.bos.dataentity.metadata.dynamicobject.DynamicProperty(refName + "_id", Long.class, 0L) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getValue(Object dataEntity) {
                return kd.bos.dataentity.entity.DynamicObject.toLong(((kd.bos.dataentity.entity.DynamicObject) dataEntity).get(refName + "_id"));
            }
        };
    }

    @Override
    public DynamicObjectType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }
}
