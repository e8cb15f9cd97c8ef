/*
 * Records how each entity's ids and version ids change during a personnel change, storing them per
 * entity on a PerChgBizInfoNew. It then saves those records as an hpfs_chgrecord with one entry
 * row per record, and builds person-flow rows from that record's department-employee entries.
 * addFileChgRecord stores the saved record id on the business info, and generatePersonFlow later
 * reads the record by that id, so addFileChgRecord must run first. Flow rows are saved right away,
 * then completed on a shared thread pool: person, organisation, enterprise, date-bucket and
 * exception fields are filled in and the rows are updated again. The remaining helpers return data
 * objects for an entity, preferring those already held in the change records.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.enums.FlowTypeEnum;
import kd.sdk.hr.hpfs.business.config.repository.PerFlowRepository;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.business.personflow.ICustomPersonFlowService;
import kd.sdk.hr.hpfs.common.constants.PerModelConstants;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

public class ChgRecordHelper {

    private static final Log LOG = LogFactory.getLog(ChgRecordHelper.class);

    /**
     * Parameter keys that checkParams requires to be non-empty before any flow row is built;
     * wrapped as unmodifiable so the check cannot be altered at run time.
     */
    private static final Set<String> MUST_INPUT_SET;

    /**
     * Shared by every generatePersonFlow call for the completion step, so completion runs after
     * the caller has already received its TRUE result.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("PerFlowService", 5, 1000);

    static {
        Set<String> set = Sets.newHashSet();
        set.add("flowTime");
        set.add("chgAction");
        set.add("chgCategory");
        set.add("chgRecord");
        MUST_INPUT_SET = Collections.unmodifiableSet(set);
    }

    /**
     * 为不同的实体记录主键id的变化
     */
    public static void updIdsRecord(String entityNumber, DynamicObject source, DynamicObject newHis, PerChgBizInfoNew perChgInfoNew, String chgModel) {
        // The version id before comes from sourcevid only when the entity type declares that
        // property; otherwise it falls back to the id, e.g. source id 100 with sourcevid 90 and
        // new id 200 records (100, 90, 100, 200), while without sourcevid it records (100, 100,
        // 100, 200). The flow type is always FLOW_UNRELATED here.
        long idBefore = source.getLong("id");
        Long vidBefore = source.getDataEntityType().getProperties().get("sourcevid") != null ? source.getLong("sourcevid") : idBefore;
        Long idNew = newHis.getLong("id");
        perChgInfoNew.setEntityRecord(entityNumber, ChgRecordEntryDto.formatRecord(idBefore, vidBefore, idBefore, idNew, chgModel, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
    }

    /**
     * 为不同的实体记录主键id的变化
     */
    public static void updIdsRecord(String entityNumber, DynamicObject source, DynamicObject newHis, PerChgBizInfoNew perChgInfoNew, String chgModel, String flowType) {
        // Same derivation as the overload above, but the caller chooses the flow type stored on
        // the record.
        long idBefore = source.getLong("id");
        Long vidBefore = source.getDataEntityType().getProperties().get("sourcevid") != null ? source.getLong("sourcevid") : idBefore;
        Long idNew = newHis.getLong("id");
        perChgInfoNew.setEntityRecord(entityNumber, ChgRecordEntryDto.formatRecord(idBefore, vidBefore, idBefore, idNew, chgModel, flowType, newHis));
    }

    public static void addChgIdRecord(String entityNum, PerChgBizInfoNew perChgBizInfoNew, Long idAfter, String flowType, DynamicObject dataDy) {
        // Records a newly created row, where only the after id is known, so formatNewRecord is
        // used with no before values.
        perChgBizInfoNew.setEntityRecord(entityNum, ChgRecordEntryDto.formatNewRecord(idAfter, flowType, dataDy));
    }

    public static void unChgIdRecord(PerChgBizInfoNew perChgBizInfoNew, DynamicObject dataDy, String entityNum) {
        // A null data object records nothing; otherwise the entry is marked UNCHANGED, with boid
        // as the id before, sourcevid as the version before and a null after id, so the entity
        // must carry both boid and sourcevid.
        if (dataDy != null) {
            long boid = dataDy.getLong("boid");
            Long vidBefore = dataDy.getLong("sourcevid");
            perChgBizInfoNew.setEntityRecord(entityNum, ChgRecordEntryDto.formatRecord(boid, vidBefore, boid, null,
                    ChgModeEnum.UNCHANGED.getChgMode(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), dataDy));
        }
    }

    public static long getChgEventId(PerChgBizInfoNew perChgInfoNew) {
        // The action object must be present on the business info; a missing category yields 0
        // rather than null.
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        DynamicObject chgcategory = chgActionDy.getDynamicObject("chgcategory");
        return chgcategory != null ? chgcategory.getLong("chgevent.id") : 0L;
    }

    public static DynamicObject getHbssActionType(DynamicObject chgActionDy) {
        // Walks action, then chgcategory, then actiontype, returning null at whichever level is
        // missing.
        if (chgActionDy == null) {
            return null;
        }
        DynamicObject category = chgActionDy.getDynamicObject("chgcategory");
        if (category != null) {
            return category.getDynamicObject("actiontype");
        }
        return null;
    }

    /**
     * 版本变化成功后回写变化前前后的版本id
     */
    public static void doWriteBackVidAfterSuccess(PerChgBizInfoNew perChgBizInfoNew, Map<String,Object> res) {
        LOG.info("==begin doWriteBackVidAfterSuccess==");
        // Expects res shaped as data, then a list whose first element holds data, then
        // versionChangeRespDataList; only that first element is read. If res has no data key
        // nothing is written back; any cast or lookup failure on the way is logged and rethrown as
        // KDException carrying the serialized response.
        try {
            List<Map<String, Object>> successDataList = new ArrayList<>(10);
            List<Map<String, Object>> data = ((List<Map<String, Object>>) res.get("data"));
            if (data != null) {
                Map<String, Object> map = data.get(0);
                Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                successDataList = (List<Map<String, Object>>) dataMap.get("versionChangeRespDataList");
                writeBackVidAfterSuccess(successDataList, perChgBizInfoNew);
            }
        } catch (Exception e) {
            String errorInfo = String.format(Locale.ROOT,
                    "CHG_HPFS_ERROR saveBatchData.parseVersionChangeRespDataList res error format res : %s",
                    res == null ? null : SerializationUtils.toJsonString(res));
            LOG.error(errorInfo, e);
            throw new KDException(e, new ErrorCode("parseVersionChangeRespDataList", errorInfo));
        }
    }

    /**
     * 版本变化成功 回写变化后的版本id
     */
    private static void writeBackVidAfterSuccess(List<Map<String, Object>> dataRes, PerChgBizInfoNew perChgBizInfoNew) {
        // Builds, per entity, a map from boid to the version id to write back, then stamps that id
        // onto the matching records of the business info.
        Map<String, Map<Long, Long>> idMaps = new HashMap<>(16);
        dataRes.forEach(row -> {
            String entityNumber = (String) row.get("entitynumber");
            DynamicObject[] newDys = (DynamicObject[]) row.get("newDynamicObjects");
            for (DynamicObject newDy : newDys) {
                // A returned row whose id differs from its boid is taken to be a new version, so
                // its id becomes the value recorded for that boid.
                if (newDy.getLong("boid") != newDy.getLong("id")) {
                    idMaps.computeIfAbsent(entityNumber, key -> new HashMap<>(1)).put(newDy.getLong("boid"), newDy.getLong("id"));
                }
            }
            // With exactly one returned row, its sourcevid overwrites whatever the loop put for
            // that boid, e.g. boid 10, id 11, sourcevid 12: the loop puts 10 to 11, then this line
            // replaces it with 12.
            if (newDys.length == 1) {
                idMaps.computeIfAbsent(entityNumber, key -> new HashMap<>(1)).put(newDys[0].getLong("boid"), newDys[0].getLong("sourcevid"));
            }
        });
        idMaps.forEach((entityName, idMap)->{
            idMap.forEach((boid,vid)->{
                List<ChgRecordEntryDto> list = perChgBizInfoNew.getEntityRecord().get(entityName);
                // An entity with no records gets a new record holding only the boid as id after
                // and the version id, with empty mode and flow type.
                if (CollectionUtils.isEmpty(list)) {
                    // 如果实体不在变化关系中 则直接追加一条记录
                    perChgBizInfoNew.setEntityRecord(entityName, ChgRecordEntryDto.formatRecord(null, null, boid, vid, "", ""));
                } else {
                    // The boid is matched against both id after and id before, so added and
                    // modified records of the same business object all receive the version id;
                    // every match is updated, not only the first.
                    list.stream().filter(row -> boid.equals(row.getIdAfter()) || boid.equals(row.getIdBefore()))
                            .forEach(row -> row.setVidAfter(vid));
                }
            });
        });
    }

    /**
     * 保存变化档案
     */
    public static void addFileChgRecord(List<PerChgBizInfoNew> perChgList) {
        LOG.info("==addFileChgRecord begin ==");
        // Each business info gets its own hpfs_chgrecord, found by bill id and bill source among
        // records whose data status is "0" or "2"; a match is reused and overwritten, otherwise an
        // empty one is built. Because status is then set to "1", a later call for the same bill no
        // longer matches this record and builds a new one.
        for (PerChgBizInfoNew perChgBizInfoNew : perChgList) {
            HRBaseServiceHelper fileChgRedHelper = new HRBaseServiceHelper("hpfs_chgrecord");
            QFilter billQFilter = new QFilter(PerModelConstants.FIELD_FILECHGRED_BILL, "=", perChgBizInfoNew.getBillId());
            QFilter sourceQFilter = new QFilter(PerModelConstants.FIELD_FILECHGRED_BILLSOURCE, "=", perChgBizInfoNew.getBillSource());
            QFilter statusFilter = new QFilter(PerModelConstants.FIELD_FILECHGRED_DATASTATUS, "in", Arrays.asList("0", "2"));
            // 查找变化档案
            DynamicObject fileChgRedDy = fileChgRedHelper.loadDynamicObject(billQFilter, sourceQFilter, statusFilter);
            if (fileChgRedDy == null) {
                fileChgRedDy = fileChgRedHelper.generateEmptyDynamicObject();
            }
            // Both a freshly built object and a loaded one lacking an id receive one here, before
            // the fields are filled, so the id stored back at the end belongs to this record.
            if (fileChgRedDy.get("id") == null || fileChgRedDy.getLong("id") == 0) {
                DynamicObjectType dyType = EntityMetadataCache.getDataEntityType("hpfs_chgrecord");
                long id = HPFSNewChgHelper.getId(dyType);
                fileChgRedDy.set("id", id);
            }
            fileChgRedDy.set(PerModelConstants.FIELD_FILECHGRED_EVENT, perChgBizInfoNew.getEventId());
            fileChgRedDy.set("chgaction", perChgBizInfoNew.getChgActionId());
            fileChgRedDy.set(PerModelConstants.FIELD_FILECHGRED_DATASTATUS, "1");
            fileChgRedDy.set(PerModelConstants.FIELD_FILECHGRED_BILL, perChgBizInfoNew.getBillId());
            fileChgRedDy.set(PerModelConstants.FIELD_FILECHGRED_BILLSOURCE, perChgBizInfoNew.getBillSource());
            fileChgRedDy.set("effecttime", perChgBizInfoNew.getEffectivedate());
            fileChgRedDy.set(PerModelConstants.FIELD_FILECHGRED_EVENTENTITY, "hrpi_event");
            fileChgRedDy.set("billno", perChgBizInfoNew.getBillNo());
            fileChgRedDy.set("chgcategory", perChgBizInfoNew.getChgActionDy().get("chgcategory"));
            // formatCollection clears the existing entry rows before rebuilding them, so a reused
            // record keeps no rows from an earlier save.
            DynamicObjectCollection collection = fileChgRedDy.getDynamicObjectCollection("entryentity");
            formatCollection(perChgBizInfoNew, collection);
            HPFSNewChgHelper.setSysField(fileChgRedDy);
            fileChgRedHelper.saveOne(fileChgRedDy);
            // This id is what generatePersonFlow passes as chgRecord, which is why this method
            // must run before it.
            perChgBizInfoNew.setChgRecordId(fileChgRedDy.getLong("id"));
        }
    }

    /**
     * 生成人员流转数据
     */
    public static void generatePersonFlow(List<PerChgBizInfoNew> perChgList) {
        LOG.info("==generatePersonFlow begin ==");
        // Each business info is handled on its own: an exception is logged and stored as that
        // info's error message, and the loop goes on. A FALSE result from the map overload, such
        // as a failed check, is not an exception and leaves the error message untouched.
        for (PerChgBizInfoNew perChgBizInfoNew : perChgList) {
            try {
                Map<String, Object> params = new HashMap<>(8);
                params.put("flowTime", perChgBizInfoNew.getEffectivedate());
                params.put("chgAction", perChgBizInfoNew.getChgActionId());
                params.put("chgCategory", perChgBizInfoNew.getChgActionDy().get("chgcategory"));
                // Depends on the record id set by addFileChgRecord; without it the
                // required-parameter check fails.
                params.put("chgRecord", perChgBizInfoNew.getChgRecordId());
                generatePersonFlow(params);
            } catch (Exception e) {
                String errorInfo = String.format("==generatePersonFlow CHG_HPFS_ERROR generatePersonFlow chgActionId : %s, chgRecordId: %s", perChgBizInfoNew.getChgActionId(), perChgBizInfoNew.getChgRecordId());
                perChgBizInfoNew.setErrMsg(errorInfo);
                LOG.error(errorInfo, e);
            }
        }
    }

    /**
     * 生成人员流转数据
     */
    public static Tuple<Boolean,String> generatePersonFlow(Map<String,Object> params) {
        // Returns FALSE with a message when the checks fail or the change record cannot be loaded,
        // otherwise TRUE with no message, even when no flow rows qualified. Rows are saved before
        // returning, while their completion happens later on the pool.
        LOG.info(MessageFormat.format("PersonFlowServiceImpl.generatePersonFlow param:{0}",params));
        //参数检查
        Tuple<Boolean,String> checkResult = checkParams(params);
        if(!checkResult.item1){
            LOG.info(MessageFormat.format("PersonFlowServiceImpl.generatePersonFlow param check fail,error:{0}",checkResult.item2));
            return checkResult;
        }

        DynamicObject recordDy = RepositoryUtils.queryById("hpfs_chgrecord",
                HRJSONUtils.getLongValOfCustomParam(params.get("chgRecord")));
        if(recordDy==null){
            String errorMsg = "Can not found the chg record";
            LOG.info(MessageFormat.format("PersonFlowServiceImpl.generatePersonFlow param check fail,error:{0}",errorMsg));
            return Tuple.create(Boolean.FALSE,errorMsg);
        }

        DynamicObjectCollection dyCols = createPersonFlow(params, recordDy);

        // No qualifying department-employee entries means nothing is saved and nothing is
        // scheduled, yet the result is still TRUE.
        if(dyCols.size()==0){
            LOG.info("PersonFlowServiceImpl.generatePersonFlow dyCols size is zero, please check the flowtype, recordId is {}", recordDy.getString("id"));
        } else {
            // The caller's request context is handed to the pool so the task runs under it; isInit
            // is true because these freshly generated rows hold the department-employee id
            // directly under depemp.
            THREAD_POOL.execute(() -> {
                completePersonFlow(dyCols.toArray(new DynamicObject[dyCols.size()]), true);
            }, RequestContext.get());
        }

        return Tuple.create(Boolean.TRUE,null);
    }

    private static DynamicObjectCollection createPersonFlow(Map<String, Object> params, DynamicObject recordDy) {
        // 异动记录的明细
        DynamicObjectCollection entry = recordDy.getDynamicObjectCollection("entryentity");
        // 生效日期
        Object flowTime = params.get("flowTime");
        // 异动动作
        Object chgAction = params.get("chgAction");
        // 变动类型
        Object chgCategory = params.get("chgCategory");
        // 变动记录
        Object chgRecord = params.get("chgRecord");

        DynamicObjectCollection personFlowCols = new DynamicObjectCollection();
        // Only entries for hrpi_depemp whose flow type is non-empty and not "0" produce a row;
        // each row gets the shared parameters plus the record's bill and bill source.
        entry.stream().filter(item -> "hrpi_depemp".equals(item.getString("chgentity.number")) && !StringUtils.isEmpty(item.getString("flowtype")) && !"0".equals(item.getString("flowtype"))).forEach(item -> {
            DynamicObject dy = PerFlowRepository.generate();
            dy.set("creator", RequestContext.get().getCurrUserId());
            dy.set("flowtime", flowTime);
            dy.set("chgaction", chgAction);
            dy.set("chgcategory", chgCategory);
            dy.set("chgrecord", chgRecord);
            // 人员信息
            dy.set("depemp", getDepEmp(item));
            dy.set("billsource", recordDy.get("billsource"));
            dy.set("bill", recordDy.get("bill"));
            dy.set("flowtype", item.get("flowtype"));
            personFlowCols.add(dy);
        });
        // The extension plugin sees the whole batch once, together with the record and the
        // parameters, before anything is saved, so fields it sets are saved with the rows.
        if (personFlowCols.size() > 0) {
            // 调一次扩展插件
            HRPluginProxy<ICustomPersonFlowService> hrPluginProxy = HRPlugInProxyFactory.create(null,
                    ICustomPersonFlowService.class, "kd.sdk.hr.hpfs.business.personflow.ICustomPersonFlowService", null);
            hrPluginProxy.callReplace(plugin -> {
                ICustomPersonFlowService hrPlugin = (ICustomPersonFlowService) plugin;
                hrPlugin.setCustomField(personFlowCols, recordDy, params);
                return null;
            });
            // 保存一下
            PerFlowRepository.save(personFlowCols);
        }

        return personFlowCols;
    }

    /**
     * 参数检查
     */
    private static Tuple<Boolean,String> checkParams(Map<String,Object> params){

        // A null or empty map fails at once; otherwise each required key must hold a non-empty
        // value. Keys are checked in HashSet order, so which missing key is reported first is not
        // fixed.
        if(params!=null && !params.isEmpty()) {

            for (String field : MUST_INPUT_SET) {
                if (ObjectUtils.isEmpty(params.get(field))) {
                    return Tuple.create(Boolean.FALSE, MessageFormat.format("Can not found the parameter {0}", field));
                }
            }

            // 防止重复调用
            Long recordId = HRJSONUtils.getLongValOfCustomParam(params.get("chgRecord"));
            DynamicObject[] dys = PerFlowRepository.query("id", new QFilter[] {new QFilter("chgRecord", "=", recordId)});
            if(dys != null && dys.length > 0) {
                return Tuple.create(Boolean.FALSE,MessageFormat.format("Already exists the chgRecord:{0}", recordId));
            }

            return Tuple.create(Boolean.TRUE, null);
        }

        return Tuple.create(Boolean.FALSE, "The parameter is empty");
    }

    /**
     * 完善人员流转数据
     */
    private static void completePersonFlow(DynamicObject[] dyCols, boolean isInit){
        // Any exception marks every row "1"; in both cases all rows are updated at the end, so
        // rows partly filled before the failure keep those fields. Counts are computed first, then
        // employee data is fetched in one batch call, then employment relations by employee id.
        try {
            LOG.info("==begin completePersonFlow==");
            // 是否自动初次调用
            final String depEmpKey = getDepEmpIdKey(isInit);
            // 组织异常则需要至少一个入组织流转（人员变动前后）
            ThreeTuple<List<Long>, Map<Long, Integer>, Map<Long, Integer>> countFlowRecord = countFlowRecord(
                    dyCols, depEmpKey);

            List<DynamicObject> empList = (List<DynamicObject>) HRMServiceHelper.invokeHRMPService(
                    "hrpi", "IHRPIDepempService", "listDataEmpOrgrelDys",
                    new Object[] {countFlowRecord.item1});

            // Keyed by department-employee id so each flow row can find its employee data by its
            // depemp value; employee ids are gathered for the second batch call.
            Map<Long, DynamicObject> empMap = Maps.newHashMapWithExpectedSize(empList.size());
            List<Long> employeeList = Lists.newArrayListWithExpectedSize(dyCols.length);
            empList.forEach(item -> {
                empMap.put(HRJSONUtils.getLongValOfCustomParam(item.get("depemp.id")), item);
                employeeList.add(item.getLong("employee.id"));
            });

            // 查询任职经历
            List<Map<String, Object>> empentrelList = (List<Map<String, Object>>) HRMServiceHelper
                    .invokeHRMPService("hrpi", "IHRPIEmployeeService",
                            "listBatchPropEmployeeAttachs", new Object[] {employeeList, "employee,enterprise",
                                    "hrpi_empentrel"});
            // Keyed by employee id; a later relation for the same employee replaces an earlier
            // one.
            Map<Long, Map<String, Object>> empentrelMap =
                    Maps.newHashMapWithExpectedSize(empentrelList.size());
            empentrelList.forEach(item -> empentrelMap
                    .put(HRJSONUtils.getLongValOfCustomParam(item.get("employee")), item));

            for (DynamicObject dy : dyCols) {
                Date flowTime = dy.getDate("flowtime");
                // 年月季度周
                dy.set("flowyear", HRDateTimeUtils.getYear(flowTime));
                dy.set("flowquarter", HRDateTimeUtils.getQuarter(flowTime));
                dy.set("flowmonth", HRDateTimeUtils.getMonth(flowTime));
                dy.set("flowweek", HRDateTimeUtils.getWeek(flowTime));
                Long depEmpId = dy.getLong(depEmpKey);
                // With no match, person and enterprise fields stay empty, but the exception status
                // is still computed.
                DynamicObject empInfo = empMap.get(depEmpId);
                // 人员信息
                setPersonInfo(empInfo, dy);

                // 企业信息
                Map<String, Object> empentrelInfo =
                        empInfo == null ? null : empentrelMap.get(empInfo.get("employee.id"));
                if (empentrelInfo != null) {
                    dy.set("enterprise", empentrelInfo.get("enterprise"));
                }

                // 计算组织异常状态
                setExceptionStatus(countFlowRecord.item2, countFlowRecord.item3, dy, depEmpKey);
                // 补充成功标识
                dy.set("completionresult", "0");
            }
        } catch (Exception exception) {
            LOG.error("PersonFlowServiceImpl.completePersonFlow fail", exception);
            for (DynamicObject dy : dyCols) {
                dy.set("completionresult", "1");
            }
        }
        PerFlowRepository.update(dyCols);
    }

    /**
     * 计算组织异常状态，入组织人次小于出组织人次时标记为异常
     */
    private static void setExceptionStatus(Map<Long, Integer> flowInCountMap,
        Map<Long, Integer> flowOutCountMap, DynamicObject dy, String depEmpKey) {
        // 异常状态
        final String type = dy.getString("flowtype");
        Long depEmpId = dy.getLong(depEmpKey);
        String exceptionStatus = "0";
        if (FlowTypeEnum.OUT.getValue().equals(type)) {
            addCount(flowOutCountMap, depEmpId);
            Integer inCount = flowInCountMap.get(depEmpId);
            Integer outCount = flowOutCountMap.get(depEmpId);
            if (inCount == null || inCount < outCount) {
                exceptionStatus = "1";
            }
        }
        dy.set("exceptionstatus", exceptionStatus);
    }

    private static ThreeTuple<List<Long>, Map<Long, Integer>, Map<Long, Integer>> countFlowRecord(
        DynamicObject[] dyCols, String depEmpKey) {
        // Returns the batch's department-employee ids, in counts from stored rows plus this
        // batch's IN rows, and out counts from stored rows only; out rows of the batch are added
        // later, one by one, in setExceptionStatus.
        List<Long> depEmpIds = Lists.newArrayListWithExpectedSize(dyCols.length);
        List<Long> ids = Lists.newArrayListWithExpectedSize(dyCols.length);
        Map<Long, Integer> flowInCountMap = new HashMap<>(16);
        Map<Long, Integer> flowOutCountMap = new HashMap<>(16);
        Arrays.stream(dyCols).forEach(item -> {
            depEmpIds.add(item.getLong(depEmpKey));
            ids.add(item.getLong("id"));
        });
        // 计算入组织、出组织人次
        DynamicObject[] dys = PerFlowRepository.query("id,flowtype,depemp",
                new QFilter[] {new QFilter("depemp", "in", depEmpIds).and(new QFilter("id", "not in", ids))});
        for (DynamicObject dy : dys) {
            // Stored rows are read back with depemp as a reference, hence the depemp.id key here.
            handleFlowCount(flowInCountMap, flowOutCountMap, dy, "depemp.id");
        }
        // 加上本次提交单据中的入组织人次
        for (DynamicObject dy : dyCols) {
            if (FlowTypeEnum.IN.getValue().equals(dy.getString("flowtype"))) {
                addCount(flowInCountMap, dy.getLong(depEmpKey));
            }
        }
        return new ThreeTuple<>(depEmpIds, flowInCountMap, flowOutCountMap);
    }

    private static void addCount(Map<Long, Integer> flowCountMap, Long depEmpId) {
        // A missing key starts at 1.
        Integer count = flowCountMap.get(depEmpId);
        if (count == null) {
            flowCountMap.put(depEmpId, 1);
        } else {
            flowCountMap.put(depEmpId, ++count);
        }
    }

    private static void handleFlowCount(Map<Long, Integer> flowInCountMap,
        Map<Long, Integer> flowOutCountMap, DynamicObject dy, String depEmpKey) {
        final String type = dy.getString("flowtype");
        Long depEmpId = dy.getLong(depEmpKey);
        // Every flow type other than IN is counted as out, not only OUT.
        if (FlowTypeEnum.IN.getValue().equals(type)) {
            addCount(flowInCountMap, depEmpId);
        } else {
            addCount(flowOutCountMap, depEmpId);
        }
    }

    /**
     * 获取人员信息：新增时取变化后id，否则取变化前id
     */
    private static Long getDepEmp(DynamicObject dy) {
        if (ChgModeEnum.ADD_NEW.getChgMode().equals(dy.getString("chgmode"))) {
            return dy.getLong("idafter");
        }
        return dy.getLong("idbefore");
    }

    private static String getDepEmpIdKey(boolean isInit) {
        // Freshly generated rows hold the id itself under depemp; otherwise depemp is a reference
        // and its id is read through depemp.id.
        if (isInit) {
            return "depemp";
        }
        return "depemp.id";
    }

    private static void setPersonInfo(DynamicObject empInfo, DynamicObject dy) {
        // Without employee data the row's person fields are left as they are.
        if (empInfo == null) {
            return;
        }
        dy.set("person", empInfo.get("person.id"));
        dy.set("personname", empInfo.get("person.name"));
        dy.set("personnumber", empInfo.get("person.number"));
        dy.set("employee", empInfo.get("employee.id"));
        dy.set("cmpemp", empInfo.get("cmpemp.id"));
        dy.set("managescope", empInfo.get("cmpemp.managingscope.id"));
        dy.set("laborreltype", empInfo.get("employee.laborreltype.id"));
        setAdminOrgInfo(HRJSONUtils.getLongValOfCustomParam(empInfo.get("adminorg.id")), dy);
    }

    private static void setAdminOrgInfo(Long adminOrgId, DynamicObject dy) {
        // One remote call per flow row with a single-element list, queried at the row's flow time;
        // the result is keyed by the org id as a string, and the history fields are filled only
        // when an entry is found.
        dy.set("adminorg", adminOrgId);
        // 使用批量接口查询组织历史记录
        List<Long> ids = new ArrayList<>();
        ids.add(adminOrgId);
        Map<String, Map<String, Object>> result =
                (Map<String, Map<String, Object>>) HRMServiceHelper.invokeHRMPService("haos",
                        "IHAOSBatchAdminOrgStructQueryService", "adminOrgStructQuery",
                        new Object[] {ids, dy.getDate("flowtime"), Boolean.TRUE});
        Map<String, Object> infoMap = result.get(String.valueOf(adminOrgId));
        if (infoMap != null) {
            dy.set("adminorghis", infoMap.get("id"));
            dy.set("orglonghisid", infoMap.get("adminorgstructvid"));
            dy.set("orglongnumber", infoMap.get("longnumber"));
        }
    }

    private static void formatCollection(PerChgBizInfoNew bizInfo, DynamicObjectCollection collection) {
        // Clears the rows first, then adds one entry row per record, grouped by entity in the
        // map's iteration order.
        collection.clear();
        final Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfo.getEntityRecord();
        entityRecord.forEach((entityName, records) -> {
            records.forEach(row -> {
                DynamicObject entryDy = collection.addNew();
                ChgRecordEntryDto.recordEntrySetValue(entryDy, entityName, row);
            });
        });
    }

    /**
     * 删除主键变化关系和相关数据
     */
    public static void deleteEntityRecord(PerChgBizInfoNew perChgBizInfoNew, String entityNum) {
        // Removes the entity's id records, then drops from the person parameters' data list every
        // map in which any collection has this entity's type; if data is not a list, only the id
        // records are removed.
        perChgBizInfoNew.getEntityRecord().remove(entityNum);
        Map<String, Object> personParams = perChgBizInfoNew.getPersonParams();
        if (personParams == null || personParams.size() == 0) {
            return;
        }
        Object data = personParams.get("data");
        if (HRObjectUtils.isEmpty(data)) {
            return;
        }
        if (data instanceof List) {
            for (Iterator<Map> iterator = ((List<Map>) data).iterator(); iterator.hasNext(); ) {
                Map<String, DynamicObjectCollection> map = iterator.next();
                Collection<DynamicObjectCollection> values = map.values();
                if (HRCollUtil.isNotEmpty(values)
                        && values.stream().anyMatch(value -> entityNum.equals(value.getDynamicObjectType().getName()))) {
                    // Removing through the iterator allows items to be dropped while walking the
                    // list.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取变化后数据
     */
    public static DynamicObject getHisDyById(PerChgBizInfoNew perChgBizInfoNew, DynamicObject currentDy, String entityNum) {
        // Returns the data object of the first MODIFY record that carries one; with no business
        // info, no records or no such record, a copy of the current object is returned instead.
        if (perChgBizInfoNew == null) {
            return createHisDyByCurDy(currentDy, entityNum);
        }
        List<ChgRecordEntryDto> chgRecordEntryList = perChgBizInfoNew.getEntityRecord().get(entityNum);
        if (HRCollUtil.isEmpty(chgRecordEntryList)) {
            return createHisDyByCurDy(currentDy, entityNum);
        }
        Optional<ChgRecordEntryDto> optional = chgRecordEntryList.stream()
                .filter(chgRecordEntry -> chgRecordEntry.getDataDy() != null && ChgModeEnum.MODIFY.getChgMode().equals(chgRecordEntry.getChgMode())).findFirst();
        return optional.isPresent() ? optional.get().getDataDy() : createHisDyByCurDy(currentDy, entityNum);
    }

    private static DynamicObject createHisDyByCurDy(DynamicObject currentDy, String entityNum) {
        DynamicObjectType dataEntityType = EntityMetadataCache.getDataEntityType(entityNum);
        DynamicObject newHisDy = (DynamicObject)dataEntityType.createInstance();
        HRDynamicObjectUtils.copy(currentDy, newHisDy);
        // A fresh id keeps the copy from sharing the current row's primary key.
        newHisDy.set("id", ORM.create().genLongId(dataEntityType));
        return newHisDy;
    }

    /**
     * 先从变化记录中取新增的数据，不存在则按实体新建
     */
    public static DynamicObject createDynamicObject(PerChgBizInfoNew perChgBizInfoNew, String entityNum) {
        // Returns the data object of the first ADD_NEW record for the entity, whatever it holds;
        // otherwise a new empty object is built.
        if (perChgBizInfoNew == null) {
            return createDynamicObjectByEntityNum(entityNum);
        }
        List<ChgRecordEntryDto> chgRecordEntryList = perChgBizInfoNew.getEntityRecord().get(entityNum);
        if (HRCollUtil.isEmpty(chgRecordEntryList)) {
            return createDynamicObjectByEntityNum(entityNum);
        }
        Optional<ChgRecordEntryDto> optional = chgRecordEntryList.stream().filter(chgRecordEntry -> ChgModeEnum.ADD_NEW.getChgMode().equals(chgRecordEntry.getChgMode())).findFirst();
        return optional.isPresent() ? optional.get().getDataDy() : createDynamicObjectByEntityNum(entityNum);
    }

    private static DynamicObject createDynamicObjectByEntityNum(String entityNum) {
        DynamicObjectType dataEntityType = EntityMetadataCache.getDataEntityType(entityNum);
        // Only the id is set, from a newly generated long id; no other field is filled.
        DynamicObject dataEntity = new DynamicObject(dataEntityType, null);
        long id = ORM.create().genLongId(entityNum);
        dataEntity.set("id", id);
        return dataEntity;
    }

}
