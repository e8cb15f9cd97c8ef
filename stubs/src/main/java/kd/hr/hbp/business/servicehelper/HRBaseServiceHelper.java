/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.Store;

/**
 * Reads and writes one entity's objects. query/queryOne/load… answer whole objects of the
 * entity; queryOriginal… answer flat rows of the selected columns.
 */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject queryOne(String select, QFilter[] filters) {
        List<DynamicObject> found = Store.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    public DynamicObject queryOne(String select, QFilter filter) {
        return queryOne(select, new QFilter[] {filter});
    }

    public DynamicObject queryOne(String select, Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject queryOne(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject[] query(String select, QFilter[] filters) {
        return Store.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String select, QFilter[] filters, String orderBy) {
        return query(select, filters, orderBy, 0);
    }

    public DynamicObject[] query(String select, QFilter[] filters, String orderBy, int top) {
        return BusinessDataServiceHelper.load(entityName, select, filters, orderBy, 0, top);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters) {
        return Store.query(entityName, select, filters, null, 0).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] queryOriginalArray(String select, QFilter[] filters, String orderBy) {
        return Store.query(entityName, select, filters, orderBy, 0).toArray(new DynamicObject[0]);
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter... filters) {
        List<DynamicObject> found = Store.find(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Store.find(entityName, new QFilter("id", "in", Arrays.asList(pks))).toArray(new DynamicObject[0]);
    }

    /** How many objects of the entity meet the filters. */
    public int count(String entityName, QFilter[] filters) {
        return Store.find(entityName, filters).size();
    }

    public boolean isExists(QFilter filter) {
        return !Store.find(entityName, filter).isEmpty();
    }

    public boolean isExists(QFilter[] filters) {
        return !Store.find(entityName, filters).isEmpty();
    }

    public boolean isExists(Object pk) {
        return Store.exists(entityName, pk);
    }

    public Object save(DynamicObject obj) {
        Store.save(obj);
        return obj.getPkValue();
    }

    public DynamicObject saveOne(DynamicObject obj) {
        Store.save(obj);
        return obj;
    }

    public Object[] save(DynamicObject[] objs) {
        Store.save(objs);
        return objs;
    }

    public void update(DynamicObject[] objs) {
        Store.save(objs);
    }

    public void delete(Object pk) {
        Store.delete(entityName, new QFilter("id", "=", pk));
    }
}
