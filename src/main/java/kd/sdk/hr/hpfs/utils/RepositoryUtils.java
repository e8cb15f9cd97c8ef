package kd.sdk.hr.hpfs.utils;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.repository.CommonQueryRepository;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * Queries, saves and status filters of the personnel-change records.
 */
public class RepositoryUtils {

    /**
     * The objects of the entity that meet the filter; an empty select gives whole objects.
     */
    public static DynamicObject[] queryDynamicObjects(String entityName, String select, QFilter filter) {
        // A single filter is wrapped in an array. Each call builds a new helper.
        return new HRBaseServiceHelper(entityName).query(select, new QFilter[] {filter});
    }

    /**
     * The first object that meets the filter, or null.
     */
    public static DynamicObject queryDynamicObject(String entityName, String select, QFilter filter) {
        // When several rows match, only one is answered.
        return new HRBaseServiceHelper(entityName).queryOne(select, new QFilter[] {filter});
    }

    /**
     * The object of that id, or null.
     */
    public static DynamicObject queryById(String entityName, long id) {
        return CommonQueryRepository.getInstance().loadInfoById(entityName, id);
    }

    public static void saveDynamicObjects(String entityName, List<DynamicObject> dys) {
        new HRBaseServiceHelper(entityName).save(dys.toArray(new DynamicObject[0]));
    }

    /** The current version of each business object. */
    public static QFilter isCurrentVersion() {
        // These three filters are delegated so that change code and file code select the same
        // versions.
        return QFilterUtil.getCurrentQf();
    }

    /** Records in effect. */
    public static QFilter isDataStatus() {
        return QFilterUtil.getDataStatusFilter();
    }

    /** Business status in effect. */
    public static QFilter isBusinessStatusEffect() {
        return QFilterUtil.getBusinessStatus();
    }
}
