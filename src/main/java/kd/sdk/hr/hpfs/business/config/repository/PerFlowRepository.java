package kd.sdk.hr.hpfs.business.config.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads and writes the person flow rows (hpfs_personflow): one row a move of a person into or out
 * of an organisation.
 */
public class PerFlowRepository {

    private static final String ENTITY = "hpfs_personflow";

    /** A new, empty person flow row. */
    public static DynamicObject generate() {
        // Each call builds a new helper, so the class holds no state.
        return new HRBaseServiceHelper(ENTITY).generateEmptyDynamicObject();
    }

    public static void save(DynamicObjectCollection dys) {
        // An empty collection saves an empty array.
        new HRBaseServiceHelper(ENTITY).save(dys.toArray(new DynamicObject[0]));
    }

    public static DynamicObject[] query(String select, QFilter[] filters) {
        return new HRBaseServiceHelper(ENTITY).query(select, filters);
    }

    public static void update(DynamicObject[] dys) {
        new HRBaseServiceHelper(ENTITY).update(dys);
    }
}
