/*
 * Reads records of any entity named by the caller: by one id, a set of ids, a caller-built filter,
 * a boid, a sourcevid, or a primary key for its status. One lazily created shared instance serves
 * all callers, and it holds no state. Each method creates its own HRBaseServiceHelper for the
 * given entity name, so calls are independent and may run in any order. Column lists come in as a
 * set and are joined into the comma-separated select string the helper expects.
 */
package kd.sdk.hr.hspm.business.repository;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用实体的查询
 *
 */
public class CommonQueryRepository {

    /**
     * 防止实例化
     */
    private CommonQueryRepository() {
    }

    /**
     * Holder class: INSTANCE is built only when this nested class is first initialised, which
     * happens on the first getInstance call, and JVM class initialisation makes that happen once.
     */
    private static class CommonQueryInstance {
        private static CommonQueryRepository INSTANCE = new CommonQueryRepository();
    }

    /**
     * 获取当前实例
     * 
     * @return
     */
    public static CommonQueryRepository getInstance() {
        return CommonQueryInstance.INSTANCE;
    }

    /**
     * 根据ID获取实体Info数据
     *
     * @param entityName    实体标识
     * @param cols          查询的字段
     * @param idSet         数据当前ID
     * @return dy[]
     */
    public DynamicObject[] queryColsInfoById(String entityName, Set<String> cols, Set<Long> idSet) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // The cols set is joined with commas, e.g. {"id","name"} becomes "id,name" (set order
        // decides column order); a null cols or idSet fails here before any query runs.
        return hrBaseServiceHelper.query(StringUtils.join(cols.toArray(), ","), new QFilter[]{
                new QFilter("id", "in", idSet)});
    }

    /**
     * 根据ID获取实体Info数据
     *
     * @param entityName    实体标识
     * @param id            数据当前ID
     * @return dy
     */
    public DynamicObject loadInfoById(String entityName, Long id) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // Loads the full object rather than selected columns, and returns one object for the
        // single id match.
        return hrBaseServiceHelper.loadDynamicObject(new QFilter[]{
                new QFilter("id", "=", id)});
    }

    /**
     * 根据ID获取实体Info数据
     *
     * @param entityName    实体标识
     * @param idSet         数据当前ID
     * @return dy[]
     */
    public DynamicObject[] loadInfoByIds(String entityName, Set<Long> idSet) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // Same id-in filter as queryColsInfoById but loads every property instead of the chosen
        // cols.
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{
                new QFilter("id", "in", idSet)});
    }

    /**
     * 根据filter查询实体Info数据
     *
     * @param entityName    实体标识
     * @param cols          查询的字段
     * @param filter        条件
     * @return dy[]
     */
    public DynamicObject[] queryColsInfoByFilter(String entityName, Set<String> cols, QFilter filter) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // The caller's filter is used alone, so any status or version conditions must already be
        // inside it.
        return hrBaseServiceHelper.query(StringUtils.join(cols.toArray(), ","), new QFilter[]{filter});
    }

    /**
     * 根据BoID查询实体Info数据
     *
     * @param entityName    实体标识
     * @param cols          查询的字段
     * @param boId          数据BoID
     * @return Dy[]
     */
    public DynamicObject[] queryInfoByBoId(String entityName, Set<String> cols, Long boId) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        QFilter boIdFilter = new QFilter("boid", "=", boId);
        // Besides the boid match, rows must have datastatus "0" or "1" and iscurrentversion "0";
        // all three filters go to the query together.
        QFilter dataStatusFilter = new QFilter("datastatus", "in", new String[]{ "0", "1" });
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", "0");
        return hrBaseServiceHelper.query(StringUtils.join(cols.toArray(), ","),
                new QFilter[]{boIdFilter, dataStatusFilter, isCurrentVersionFilter});
    }

    /**
     * 根据历史版本ID查询实体Info数据
     *
     * @param entityName    实体标识
     * @param cols          查询的字段
     * @param hisVId        数据历史ID
     * @return Dy[]
     */
    public DynamicObject[] queryInfoBySourceVId(String entityName, Set<String> cols, Long hisVId) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        QFilter sourceVIdFilter = new QFilter("sourcevid", "=", hisVId);
        // Only rows with datastatus "-4" and iscurrentversion "0" are kept, and the "createtime
        // desc" order puts the newest match at index 0.
        QFilter dataStatusFilter = new QFilter("datastatus", "in", new String[]{ "-4" });
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", "0");
        return hrBaseServiceHelper.query(StringUtils.join(cols.toArray(), ","),
                new QFilter[]{sourceVIdFilter, dataStatusFilter, isCurrentVersionFilter}, "createtime desc");
    }

    /**
     * 根据主键ID查询数据状态
     *
     * @param entityName    实体标识
     * @param hisId         数据hisId
     * @return Dy
     */
    public DynamicObject queryDataByHisId(String entityName, Long hisId) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        // Selects just id and datastatus, so the returned object carries no other fields.
        return hrBaseServiceHelper.queryOne("id, datastatus", new QFilter[]{
                new QFilter("id", "=", hisId)});
    }

}
