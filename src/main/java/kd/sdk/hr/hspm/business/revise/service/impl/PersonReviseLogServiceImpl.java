/*
 * Records revisions of person data: given a revised row and the ids of its before and after
 * versions, it loads both versions, builds a ReviseLogEntity and saves a log row into the log
 * entity mapped from the revise entity, but only when a field comparison finds a difference. Each
 * log is grouped under a revise record id, either passed in, reused from the newest earlier log of
 * the same business object, or freshly generated. The matching revise record row is then created
 * or has its modify fields refreshed. For a modify, the earlier log that ended at the same after
 * row is relinked to the before row. The current user and time fill the creator, modifier and time
 * fields.
 */
package kd.sdk.hr.hspm.business.revise.service.impl;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.repository.CommonQueryRepository;
import kd.sdk.hr.hspm.business.revise.helper.DynamicConvertUtils;
import kd.sdk.hr.hspm.business.revise.helper.ReviseEntityNameHelperEnum;
import kd.sdk.hr.hspm.business.revise.model.ReviseLogEntity;
import kd.sdk.hr.hspm.business.revise.service.IPersonReviseLogService;
import kd.sdk.hr.hspm.common.constants.PersonReviseConstants;

public class PersonReviseLogServiceImpl implements IPersonReviseLogService, PersonReviseConstants {

    private static final Log LOG = LogFactory.getLog(PersonReviseLogServiceImpl.class);

    @Override
    public DynamicObject getReviseVersionEntry(long id) {
        // Loads the log row by primary key from the PAGE_REVISELOG entity and returns just its
        // first entryentity row; a missing log or an empty entry collection yields null.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(PAGE_REVISELOG);
        QFilter qFilter = new QFilter("id", "=", id);
        DynamicObject log = hrBaseServiceHelper.loadDynamicObject(qFilter);
        if (log != null) {
            DynamicObjectCollection entryentity = log.getDynamicObjectCollection("entryentity");
            if (!CollectionUtils.isEmpty(entryentity)) {
                return entryentity.get(0);
            }
        }
        return null;
    }

    /**
     * 保存修订日志
     *
     * @param reviseDyn 修订数据
     * @return the revise log dyn
     */
    @Override
    public DynamicObject saveReviseLogDyn(DynamicObject reviseDyn, Long beforeDynId, Long afterDynId, String reviseType) {
        // The log entity is mapped from the revise entity's type name, and the business object id
        // comes from the first row the query returns for the two ids, so either version may supply
        // it.
        String reviseEntityName = reviseDyn.getDynamicObjectType().getName();
        String logEntityName = ReviseEntityNameHelperEnum.getLogEntityNameByReviseEntityName(reviseEntityName);
        DynamicObject[] reviseDynArr = CommonQueryRepository.getInstance().queryColsInfoById(reviseEntityName, Sets.newHashSet("id, boid, person"), new HashSet<>(Arrays.asList(beforeDynId, afterDynId)));
        Long reviseRecordId = getReviseRecordId(logEntityName, reviseDynArr[0].getLong("boid"));
        return saveReviseLogDyn(reviseDyn, beforeDynId, afterDynId, reviseType, reviseRecordId);
    }

    /**
     * Sorts every log of the business object by createtime ascending and scans from the newest
     * back, returning the first non-null reviserecord id; with no logs, or none linked to a
     * record, a new id is generated. Example: logs at t1 (record 7), t2 (none), t3 (none) give 7.
     */
    private Long getReviseRecordId(String logEntityName, Long boId) {
        Set<String> queryFields = Sets.newHashSet("id, boid, createtime, reviserecord");
        QFilter reviseBoFilter = new QFilter("revisebo", "=", boId);
        DynamicObject[] logEntityArr = CommonQueryRepository.getInstance().queryColsInfoByFilter(logEntityName, queryFields, reviseBoFilter);

        List<DynamicObject> logEntityDynList = Arrays.stream(logEntityArr)
                //按照创建时间升序排列
                .sorted(Comparator.comparing(dyn -> dyn.getDate("createtime")))
                .collect(Collectors.toList());
        for (int i = logEntityDynList.size() - 1; i >= 0; i--) {
            DynamicObject logEntityDyn = logEntityDynList.get(i);
            DynamicObject reviseRecordDyn = logEntityDyn.getDynamicObject("reviserecord");
            if (Objects.nonNull(reviseRecordDyn)) {
                return reviseRecordDyn.getLong("id");
            }
        }

        // A fresh id has no revise record row yet, so saveReviseRecordDyn finds nothing on load
        // and creates the row.
        return ID.genLongId();
    }

    @Override
    public DynamicObject saveReviseLogDyn(DynamicObject reviseDyn, Long beforeDynId, Long afterDynId, String reviseType, Long reviseRecordId) {
        String reviseEntityName = reviseDyn.getDynamicObjectType().getName();

        // Both ids go through a HashSet, so equal before and after ids load a single row; keying
        // the map by id lets each side be picked out whatever the result order.
        DynamicObject[] reviseDynArr = CommonQueryRepository.getInstance().loadInfoByIds(reviseEntityName, new HashSet<>(Arrays.asList(beforeDynId, afterDynId)));
        Map<Long, DynamicObject> idVsReviseDynMap = Arrays.stream(reviseDynArr).collect(Collectors.toMap(dyn -> dyn.getLong("id"), dyn -> dyn));
        //根据id获取异动数据
        DynamicObject beforeDyn = getReviseDyn(beforeDynId, idVsReviseDynMap);
        DynamicObject afterDyn = getReviseDyn(afterDynId, idVsReviseDynMap);
        // The base entity name becomes the log's revisenumber and the key for comparison
        // exclusions and for the empty placeholder rows.
        String baseEntityName = ReviseEntityNameHelperEnum.getBaseEntityNameByReviseEntityName(reviseEntityName);
        DynamicObject logEntityDyn = saveReviseLogDyn(reviseDyn, reviseType, baseEntityName, reviseRecordId, reviseEntityName, beforeDyn, afterDyn);

        // The record row is created or refreshed even when the comparison found no difference and
        // no log was saved; the person comes from the before row when present, else the after row.
        Long personId = getPersonId(beforeDyn, afterDyn);
        saveReviseRecordDyn(reviseRecordId, personId, baseEntityName);

        // Null when nothing differed and no log was written.
        return logEntityDyn;
    }

    /**
     * @param reviseDyn         修订数据
     * @param reviseType        操作类型：0=新增，1=删除，5=修改
     * @param baseEntityName    基础表名
     * @param reviseRecordId    操作记录id
     * @param reviseEntityName  异动表名
     * @param beforeDyn         异动前后数据信息
     * @param afterDyn          异动前后数据信息
     */
    private DynamicObject saveReviseLogDyn(DynamicObject reviseDyn, String reviseType, String baseEntityName, Long reviseRecordId, String reviseEntityName, DynamicObject beforeDyn, DynamicObject afterDyn) {
        // Taken from the before row, falling back to the after row, and 0 when both are missing.
        Long boId = getReviseDynBoId(beforeDyn, afterDyn);
        String logEntityName = ReviseEntityNameHelperEnum.getLogEntityNameByReviseEntityName(reviseEntityName);
        // The time and operator are read once, so the log's revisedate, createtime and modifytime
        // share one value.
        ReviseLogEntity.ReviseLogEntityBuilder reviseLogEntityBuilder = new ReviseLogEntity.ReviseLogEntityBuilder();
        ReviseLogEntity reviseLogEntity = reviseLogEntityBuilder.entityName(baseEntityName)
                .reviseLogEntityName(logEntityName)
                .boId(boId)
                .before(beforeDyn)
                .after(afterDyn)
                .reviseType(reviseType)
                .reviseReason(getReviseReasonDyn(reviseDyn))
                .reviseDesc(getReviseDesc(reviseDyn))
                .operateTime(new Date())
                .operatePersonId(RequestContext.get().getCurrUserId())
                .reviseRecordId(reviseRecordId)
                .build();

        // Returns null when nothing differs, in which case the relinking below is skipped.
        DynamicObject logEntityDyn = saveReviseLogDyn(reviseLogEntity);

        // Only a saved modify with both sides relinks the earlier log that pointed at the same
        // after row.
        if (REVISE_TYPE_CHA_VERSION.equals(reviseType) && Objects.nonNull(logEntityDyn) && Objects.nonNull(beforeDyn) && Objects.nonNull(afterDyn)) {
            // Runs only after the new log is saved, so the newest-first query inside sees the new
            // log at index 0.
            updateLastAfterId(logEntityName, beforeDyn, afterDyn);
        }

        return logEntityDyn;
    }

    private static void saveReviseRecordDyn(Long reviseRecordId, Long personId, String entityName) {
        // Creates the record row with the given id when none exists, filling creator, times, the
        // base entity name as revisenumber, issend false and the person; otherwise only modifier
        // and modifytime change, so person and revisenumber keep their first values.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(PAGE_REVISE_RECORD);
        DynamicObject reviseRecordDyn = serviceHelper.loadDynamicObject(new QFilter("id", "=", reviseRecordId));
        Date date = new Date();
        if (Objects.isNull(reviseRecordDyn)) {
            DynamicObject newDyn = serviceHelper.generateEmptyDynamicObject();
            newDyn.set("id", reviseRecordId);
            newDyn.set("creator", RequestContext.get().getCurrUserId());
            newDyn.set("createtime", date);
            newDyn.set("modifier", RequestContext.get().getCurrUserId());
            newDyn.set("modifytime", date);
            newDyn.set("modifytime", date);
            newDyn.set("revisenumber", entityName);
            newDyn.set("recorddate", date);
            newDyn.set("issend", false);
            newDyn.set("person", personId);
            serviceHelper.save(new DynamicObject[]{newDyn});
        } else {
            reviseRecordDyn.set("modifier", RequestContext.get().getCurrUserId());
            reviseRecordDyn.set("modifytime", date);
            serviceHelper.save(new DynamicObject[]{reviseRecordDyn});
        }
    }

    private void updateLastAfterId(String logEntityName, DynamicObject beforeDyn, DynamicObject afterDyn) {
        // Logs whose reviseafter is the new after row are read newest first; index 0 is the log
        // just saved, so index 1 is the earlier log that also ended at this row and is repointed
        // to the before row. Example: new L2 and older L1 both have after 900, before is 800, so
        // L1's reviseafter becomes 800. With one match or none nothing changes.
        long id = afterDyn.getLong("id");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(logEntityName);
        QFilter reviseAfterIdFilter = new QFilter("reviseafter", "=", id);

        DynamicObject[] dynArr = helper.query("id, revisebo, reviseafter", new QFilter[]{reviseAfterIdFilter}, "createtime desc");
        if (dynArr.length > 1) {
            DynamicObject secondDyn = dynArr[1];
            secondDyn.set("reviseafter", beforeDyn.getLong("id"));
            helper.save(new DynamicObject[]{secondDyn});
        }
    }

    private Long getReviseDynBoId(DynamicObject beforeDyn, DynamicObject afterDyn) {
        Long boId = 0L;
        if (beforeDyn != null) {
            return beforeDyn.getLong("boid");
        } else if (afterDyn != null) {
            return afterDyn.getLong("boid");
        }
        return boId;
    }

    private Long getPersonId(DynamicObject beforeDyn, DynamicObject afterDyn) {
        Long personId = 0L;
        if (beforeDyn != null) {
            // Reads the id through the person reference path, preferring the before row and giving
            // 0 when both rows are missing.
            return beforeDyn.getLong("person.id");
        } else if (afterDyn != null) {
            return afterDyn.getLong("person.id");
        }
        return personId;
    }

    private DynamicObject getReviseDyn(Long id, Map<Long, DynamicObject> idVsReviseDynMap) {
        DynamicObject dyn = null;
        // A null or 0 id means that side has no row; an id not among the loaded rows also yields
        // null.
        if (id != null && id != 0L) {
            dyn = idVsReviseDynMap.get(id);
        }
        return dyn;
    }

    private DynamicObject getReviseReasonDyn(DynamicObject dyn) {
        DynamicObject reviseReasonDyn = null;
        // The revised row's type may lack a revisereason property; a read failure is logged and
        // leaves the reason null instead of stopping the save.
        try {
            reviseReasonDyn = dyn.getDynamicObject("revisereason");
        } catch (Exception ex) {
            LOG.error("get revisereason error.", ex);
        }
        return reviseReasonDyn;
    }

    private String getReviseDesc(DynamicObject dyn) {
        String reviseDesc = "";
        // Likewise a failed read of revisedesc is logged at info level and leaves an empty
        // description.
        try {
            reviseDesc = dyn.getString("revisedesc");
        } catch (Exception ex) {
            LOG.info("get revisedesc error.");
        }
        return reviseDesc;
    }

    /**
     * 保存一个变动日志svc实体
     *
     * @param changeDetail 更改详细信息聚合体
     */
    private DynamicObject saveReviseLogDyn(ReviseLogEntity changeDetail) {
        // Builds an unsaved log row; which ids are set depends on the revise type: new sets the
        // business object and after ids from the after row, delete sets them from the before row,
        // modify sets business object and before from the before row plus after, and any other
        // type sets none.
        DynamicObject reviseLogDyn = new HRBaseServiceHelper(changeDetail.getReviseLogEntityName()).generateEmptyDynamicObject();
        String reviseType = changeDetail.getReviseType();
        // The new-object case needs a non-null after row and the delete and modify cases a
        // non-null before row, or the reads below fail.
        switch (reviseType) {
            case REVISE_TYPE_NEW_BO:
                reviseLogDyn.set("revisebo", changeDetail.getAfter().getLong("boid"));
                reviseLogDyn.set("reviseafter", changeDetail.getAfter().getLong("id"));
                break;
            case REVISE_TYPE_DEL_BO:
                reviseLogDyn.set("revisebo", changeDetail.getBefore().getLong("boid"));
                reviseLogDyn.set("revisebefore", changeDetail.getBefore().getLong("id"));
                break;
            case REVISE_TYPE_CHA_VERSION:
                reviseLogDyn.set("revisebo", changeDetail.getBefore().getLong("boid"));
                reviseLogDyn.set("revisebefore", changeDetail.getBefore().getLong("id"));
                reviseLogDyn.set("reviseafter", changeDetail.getAfter().getLong("id"));
                break;
            default:
                break;
        }

        reviseLogDyn.set("revisenumber", changeDetail.getEntityName());
        reviseLogDyn.set("revisetype", changeDetail.getReviseType());
        reviseLogDyn.set("revisereason", changeDetail.getReviseReason());
        reviseLogDyn.set("revisedesc", changeDetail.getReviseDesc());
        reviseLogDyn.set("revisedate", changeDetail.getOperateTime());
        reviseLogDyn.set("createtime", changeDetail.getOperateTime());
        reviseLogDyn.set("creator", changeDetail.getOperatePersonId());
        reviseLogDyn.set("modifytime", changeDetail.getOperateTime());
        reviseLogDyn.set("modifier", changeDetail.getOperatePersonId());
        reviseLogDyn.set("reviserecord", changeDetail.getReviseRecordId());

        DynamicObject afterData = changeDetail.getAfter();

        //a.指定空的数据对比
        if (Objects.isNull(afterData)) {
            // A missing side is replaced by an empty row of the base entity, so the comparison
            // always gets two rows of the same type.
            afterData = new HRBaseServiceHelper(changeDetail.getEntityName()).generateEmptyDynamicObject();
        }

        //b.指定空的数据对比
        DynamicObject beforeData = changeDetail.getBefore();
        if (Objects.isNull(beforeData)) {
            beforeData = new HRBaseServiceHelper(changeDetail.getEntityName()).generateEmptyDynamicObject();
        }

        //c.移除不需要对比的字段
        List<String> compareExcludeFieldList = ReviseEntityNameHelperEnum.getCompareExcludeFieldList(changeDetail.getEntityName());
        DynamicConvertUtils dynamicCompareUtils = new DynamicConvertUtils(compareExcludeFieldList);

        //d.【全部数据进行对比，不仅仅是变化的数据】
        List<DynamicConvertUtils.CompareResult> compareResults = dynamicCompareUtils.compareAndGetAllDiffCol(afterData, beforeData);
        // The log is saved only if at least one compared field differs; a null or empty result
        // list leaves it unsaved.
        boolean isNeedSave = false;
        if (compareResults != null && compareResults.size() > 0) {
            for (DynamicConvertUtils.CompareResult compareResult : compareResults) {
                if (!compareResult.isSame()) {
                    isNeedSave |= true;
                }
            }
        }
        if (isNeedSave) {
            // The saved row is returned so the caller can tell a save happened before relinking.
            SaveServiceHelper.save(new DynamicObject[]{reviseLogDyn});
            return reviseLogDyn;
        } else {
            return null;
        }

    }
}
