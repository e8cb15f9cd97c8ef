/*
 * Static helpers for a person-change flow. They look up change actions with their file mappings,
 * resolve file types from labor-relation and position-type pairs, and copy mapped field values
 * from a source record onto a history record. They also fill system, person-model and date fields,
 * and build the save and delete parameter maps used to sync person data. A typical record path is
 * setFieldMapping or setFieldMappingHCF, which call setValue once per mapping row and then
 * setSysField and setIdFromCache; setIdFromCache reads the last bean of each list held in
 * PerChgBizInfoNew. Afterwards handlePersonParams groups each change info's records by entity,
 * wraps them with formatDataByApiFormat and formatParamMap, stores the results back on that same
 * change info, and logs a summary.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.ComboProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.ChgActionMappedBean;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.utils.ChgApiDataReturnUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * @Description 服务中心操作数据库辅助类
 */
public class HPFSNewChgHelper {

    private static final Log LOG = LogFactory.getLog(HPFSNewChgHelper.class);

    /** 跳过新建人员判断所用的变动事件id */
    public static final Set<Long> LICENSE_IN = Sets.newHashSet(1010L, 1060L, 1150L);

    /**
     * 查询自定义动作和映射关系
     * 1.校验自定义动作是否存在
     * 2.返回结果
     */
    public static List<Map<Long, Map<String, Object>>> queryMappedApi(Set<Long> chgActionIds) {
        // Every bean from queryMapped, failed or not, is handed to apiDataReturn, so per-action
        // errors travel with the converted result.
        List<ChgActionMappedBean> beanList = queryMapped(chgActionIds);
        return ChgActionMappedBean.apiDataReturn(beanList);
    }

    /**
     * 查询自定义动作和映射关系
     * 1.校验自定义动作是否存在
     */
    public static List<ChgActionMappedBean> queryMapped(Set<Long> chgActionIds) {
        // Empty input returns an empty list without querying the database.
        if (CollectionUtils.isEmpty(chgActionIds)) {
            return new ArrayList<>(1);
        }

        // The result beans are created from the requested ids before any query runs; the code
        // below only fills in or marks each of them.
        List<ChgActionMappedBean> beanList = ChgApiDataReturnUtils.initData(chgActionIds);

        QFilter filter = new QFilter("id", "in", chgActionIds);
        DynamicObject[] chgActions = RepositoryUtils.queryDynamicObjects("hpfs_chgaction", "", filter);
        // When the query yields no array at all, every requested action is marked failed with the
        // same message.
        if (chgActions == null) {
            // 自定义动作不存在
            for (ChgActionMappedBean bean : beanList) {
                bean.setSuccess(false);
                bean.setErrMsg(ResManager.loadKDString("变动操作不存在；", "HPFSNewChgSerivce_0", "sdk-hr"));
            }
            return beanList;
        }
        // Indexes the loaded actions by id; the merge function keeps the later object on a
        // duplicate id, so toMap does not throw.
        Map<Long, DynamicObject> actionIdDy = Arrays.stream(chgActions).collect(
                Collectors.toMap(action -> action.getLong("id"), action -> action, (oldval, newval) -> newval));

        for (ChgActionMappedBean bean : beanList) {
            Long chgActionId = bean.getChgActionId();
            DynamicObject chgActionDy = actionIdDy.get(chgActionId);

            // An id that was requested but not loaded fails only its own bean; the loop continues
            // with the others.
            if (chgActionDy == null) {
                bean.setSuccess(false);
                bean.setErrMsg(ResManager.loadKDString("变动操作不存在；", "HPFSNewChgSerivce_0", "sdk-hr"));
                continue;
            }

            bean.setChgActionDy(chgActionDy);
            bean.setCategoryId(chgActionDy.getLong("chgcategory.id"));

            // Success is set whether or not filemapping holds a value, so callers must handle a
            // successful bean without a mapping object.
            DynamicObject mappedDy = chgActionDy.getDynamicObject("filemapping");
            bean.setSuccess(true);
            bean.setMappedDy(mappedDy);
        }
        return beanList;
    }

    /**
     * 拼接key = laborrel_postype
     */
    public static Map<String, List<Long>> getFileTypeByLabAndPosTypeList(Collection<String> labAndPosTypes) {
        // Empty input returns an empty map without querying.
        if (CollectionUtils.isEmpty(labAndPosTypes)) {
            return Maps.newHashMapWithExpectedSize(0);
        }
        DynamicObject[] fileTypes = queryFileType(labAndPosTypes);
        Map<String, List<Long>> result = new HashMap<>(fileTypes.length * 3);
        for (DynamicObject fileType : fileTypes) {
            // A file type may list several labor-relation types; each one produces its own key.
            // Example: file type 7 with labor types 11 and 12 and position type 5 yields keys
            // "11_5" and "12_5", each listing 7.
            MulBasedataDynamicObjectCollection labRelTypes = (MulBasedataDynamicObjectCollection) fileType.getDynamicObjectCollection("laborreltypemul");
            String postypeIdStr = fileType.getString("postype_id");
            long fileTypeId = fileType.getLong("id");
            labRelTypes.forEach(labRelType -> {
                String labTypeIdStr = labRelType.getString("fbasedataid.id");
                String key = labTypeIdStr + "_" + postypeIdStr;
                List<Long> fileTypeIds = result.get(key);
                // A missing key starts a new list, and the contains check keeps each file type id
                // at most once per key; putting the same list back is harmless.
                if (CollectionUtils.isEmpty(fileTypeIds)) {
                    fileTypeIds = new ArrayList<>();
                }
                if (!fileTypeIds.contains(fileTypeId)) {
                    fileTypeIds.add(fileTypeId);
                }
                result.put(key, fileTypeIds);
            });
        }
        return result;
    }

    /**
     * 拼接key = laborrel_postype
     */
    public static Map<String, Long> getFileTypeByLabAndPosType(Collection<String> labAndPosTypes) {
        // Single-value variant: when several file types share a key, the one met later in the
        // query result overwrites the earlier one.
        if (CollectionUtils.isEmpty(labAndPosTypes)) {
            return Maps.newHashMapWithExpectedSize(0);
        }
        DynamicObject[] fileTypes = queryFileType(labAndPosTypes);
        Map<String, Long> result = new HashMap<>(fileTypes.length * 3);
        for (DynamicObject fileType : fileTypes) {
            MulBasedataDynamicObjectCollection labRelTypes = (MulBasedataDynamicObjectCollection) fileType.getDynamicObjectCollection("laborreltypemul");
            String postypeIdStr = fileType.getString("postype_id");
            long fileTypeId = fileType.getLong("id");
            // Same key scheme as getFileTypeByLabAndPosTypeList, labor-type id then position-type
            // id joined by an underscore.
            labRelTypes.forEach(labRelType -> {
                String labTypeIdStr = labRelType.getString("fbasedataid.id");
                result.put(labTypeIdStr + "_" + postypeIdStr, fileTypeId);
            });
        }
        return result;
    }

    /**
     * Builds one OR filter from all pairs and ANDs it with the enable filter through the filter
     * array. Each item must look like "11_5"; an item without an underscore or with a non-numeric
     * part throws while parsing. Both public callers return early on empty input, so filter is
     * non-null here.
     */
    private static DynamicObject[] queryFileType(Collection<String> labAndPosTypes) {
        // 增加启用条件
        QFilter enableFilter = new QFilter("enable", "=", "1");

        QFilter filter = null;
        for (String item : labAndPosTypes) {
            String[] items = item.split("_");
            Long labTypeId = Long.parseLong(items[0]);
            Long posTypeId = Long.parseLong(items[1]);
            QFilter labTypeFilter = new QFilter("laborreltypemul.fbasedataid", "=", labTypeId);
            QFilter posTypeFilter = new QFilter("postype", "=", posTypeId);
            QFilter labAndPosTypeFilter = labTypeFilter.and(posTypeFilter);
            if (filter == null) {
                filter = labAndPosTypeFilter;
            } else {
                // The result of or is not reassigned, so the chain relies on or extending the
                // first filter in place.
                filter.or(labAndPosTypeFilter);
            }
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_erfiletype");
        // laborreltypemul and postype_id are selected because both public callers read them to
        // build their keys.
        return helper.query("id,postype_id,laborreltype_id,laborreltypemul", new QFilter[] {filter, enableFilter});
    }

    /**
     * Loads only id and name for the given file type ids.
     */
    public static DynamicObject[] queryFileTypeByIds(List<Long> ids) {
        QFilter filter = new QFilter("id", "in", ids);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_erfiletype");
        return helper.query("id,name", new QFilter[] {filter});
    }

    /**
     * Entities without an initstatus property are left untouched.
     */
    public static void setInit(DynamicObject hisDy) {
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        if (Objects.nonNull(depc.get("initstatus"))) {
            hisDy.set("initstatus", "2");
        }
    }

    public static void setCreateField(DynamicObject hisDy) {
        // 如果单据里面有创建时间和创建人，使用原单据的创建人和创建时间
        long userId = hisDy.get("creator") instanceof DynamicObject ? hisDy.getDynamicObject("creator").getLong("id") : 0L;
        if (userId == 0L) {
            hisDy.set("creator", RequestContext.get().getCurrUserId());
        }
        // The creation time is filled only when empty, keeping an existing timestamp.
        if (hisDy.getDate("createtime") == null) {
            hisDy.set("createtime", new Date());
        }
    }

    /**
     * Unlike the create fields, modifier and modify time are always overwritten.
     */
    public static void setModifyField(DynamicObject hisDy) {
        hisDy.set("modifier", RequestContext.get().getCurrUserId());
        hisDy.set("modifytime", new Date());
    }

    /**
     * Order is create fields, then modify fields, then initstatus; each step only touches its own
     * fields.
     */
    public static void setSysField(DynamicObject hisDy) {
        setCreateField(hisDy);
        setModifyField(hisDy);
        // 设置初始化状态
        setInit(hisDy);
    }

    /**
     * Each mapping row names a source field (sourcefieldtag) and a target field
     * (targetfieldnew.number). Source fields missing from the source entity are logged and
     * skipped, and target fields missing from newHis are skipped inside setValue. After all rows,
     * system fields and person-model ids are filled.
     */
    public static void setFieldMapping(DynamicObject sourceDy, DynamicObjectCollection fieldEntry,
                                       PerChgBizInfoNew bizInfoNew, DynamicObject newHis) {
        // 设置主模型字段
        DataEntityPropertyCollection properties = sourceDy.getDataEntityType().getProperties();
        for (DynamicObject fieldDy : fieldEntry) {
            // 目标字段
            String targetField = fieldDy.getString("targetfieldnew.number");
            // 源字段
            String sourceField = fieldDy.getString("sourcefieldtag");
            // 数据中心中不存在的字段
            if (!properties.containsKey(sourceField)) {
                LOG.info("==sourceField:{} targetField_NotHavaField:{}== ", sourceField, targetField);
                continue;
            }
            Object sourceObject = sourceDy.get(sourceField);
            LOG.info("==sourceField:{} targetField:{}== ", sourceField, targetField);
            setValue(newHis, targetField, sourceObject);
        }
        setSysField(newHis);
        setIdFromCache(bizInfoNew, newHis);
    }

    /**
     * Same row loop as setFieldMapping, but it fills neither system fields nor person-model ids,
     * so the caller must do that if needed.
     */
    public static void setMappingField(DynamicObject sourceDy, DynamicObjectCollection fieldEntry,
                                       PerChgBizInfoNew bizInfoNew, DynamicObject newHis) {
        for (DynamicObject fieldDy : fieldEntry) {
            DataEntityPropertyCollection sourceProperties = sourceDy.getDataEntityType().getProperties();
            // 目标字段
            String targetField = fieldDy.getString("targetfieldnew.number");
            // 源字段
            String sourceField = fieldDy.getString("sourcefieldtag");
            // 数据中心中不存在的字段
            if (!sourceProperties.containsKey(sourceField)) {
                LOG.info("==extField_sourceFieldNotHaveField:{} targetField:{}== ", sourceField, targetField);
                continue;
            }
            Object sourceObject = sourceDy.get(sourceField);
            LOG.info("==extField_sourceField:{} targetField:{}== ", sourceField, targetField);
            setValue(newHis, targetField, sourceObject);
        }
    }

    /**
     * Reads the _c mapping columns and, unlike setFieldMapping, does not check that the source
     * field exists on sourceDy before reading it.
     */
    public static void setFieldMappingHCF(DynamicObject sourceDy, DynamicObjectCollection fieldEntry,
                                          PerChgBizInfoNew bizInfoNew, DynamicObject newHis) {
        // 设置主模型字段
        for (DynamicObject fieldDy : fieldEntry) {
            // 目标字段
            String targetField = fieldDy.getString("targetfieldnew_c.number");
            // 源字段
            String sourceField = fieldDy.getString("sourcefieldtag_c");

            Object sourceObject = sourceDy.get(sourceField);
            LOG.info("==sourceField:{} targetField:{}== ", sourceField, targetField);
            setValue(newHis, targetField, sourceObject);
        }
        setSysField(newHis);
        setIdFromCache(bizInfoNew, newHis);
    }

    /**
     * Copies the attachment first and then overrides id, owner, owning entity, panel and
     * timestamps, so none of those copied values survive on the new row.
     */
    public static DynamicObject formatAttachment(DynamicObject attach, Long newId, String hrpiEntity) {
        DynamicObject dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType("bos_attachment"));
        HRDynamicObjectUtils.copy(attach, dynamicObject);
        dynamicObject.set("id", ORM.create().genLongId("bos_attachment"));
        dynamicObject.set("finterid", newId);
        dynamicObject.set("fbilltype", hrpiEntity);
        dynamicObject.set("fattachmentpanel", "attachmentpanelap_std");
        dynamicObject.set("fcreatetime", new Date());
        dynamicObject.set("fmodifytime", new Date());
        return dynamicObject;
    }

    // 基础资料单选设置字段
    public static void setValue(DynamicObject targetDy, String targetField, Object sourceObject) {
        // A target field absent from the target entity is ignored silently.
        DataEntityPropertyCollection targetProps = targetDy.getDataEntityType().getProperties();
        if (!targetProps.containsKey(targetField)) {
            return;
        }
        // 单选任意基础资料,目标值为long,源值为dy
        if (sourceObject instanceof DynamicObject && (targetDy.get(targetField)) instanceof Long) {
            // The branch is chosen by the target's current value type. Example: target holds 0L
            // and the source is a base-data object with id 42, so the target becomes 42.
            targetDy.set(targetField, ((DynamicObject) sourceObject).getLong("id"));
            return;
        }

        // 单选任意基础资料,目标值为String,源值为dy
        if (sourceObject instanceof DynamicObject && (targetDy.get(targetField)) instanceof String) {
            // A String target receives the source object's name instead of its id.
            targetDy.set(targetField, ((DynamicObject) sourceObject).getString("name"));
            return;
        }

        DynamicProperty targetProperty = (DynamicProperty) targetProps.get(targetField);
        // Combo fields are matched by simple class name, so only a property class named exactly
        // like ComboProp takes this branch; a Boolean true becomes "1" and false "0".
        if (HRStringUtils.equals(ComboProp.class.getSimpleName(), targetProperty.getClass().getSimpleName())
                && sourceObject instanceof Boolean) {
            String val = (Boolean) sourceObject ? "1" : "0";
            targetDy.set(targetField, val);
            return;
        }

        // A non-empty multi-base-data source is copied entry by entry into new rows of the target
        // collection's type. Rows are appended to what the target already holds, not replaced.
        if (sourceObject instanceof MulBasedataDynamicObjectCollection) {
            if (((MulBasedataDynamicObjectCollection) sourceObject).size() > 0) {
                // 如果是多基础资料，则复制每条分录到目标集合中
                DynamicObjectCollection fromEntityDys = (DynamicObjectCollection) sourceObject;
                DynamicObjectCollection toEntityDys = targetDy.getDynamicObjectCollection(targetField);
                if (toEntityDys != null) {
                    DynamicObjectType entityType = toEntityDys.getDynamicObjectType();
                    fromEntityDys.forEach(fromEntity -> {
                        DynamicObject newEntry = new DynamicObject(entityType);
                        HRDynamicObjectUtils.copy(fromEntity, newEntry);
                        toEntityDys.add(newEntry);
                    });
                    return;
                }
            }
        }

        // Everything else, including an empty multi-base-data source or a null target collection,
        // is assigned as is.
        targetDy.set(targetField, sourceObject);
    }

    /**
     * 设置与人员模型关联的字段（person、employee、cmpemp、depemp等），
     * 并在生效日期为空时补充生效日期
     *
     * @param hisDy 历史模型
     */
    public static void setIdFromCache(PerChgBizInfoNew chgBizInfoNew, DynamicObject hisDy) {
        // Only the last element of each list is used; an empty person, employee or depemp list
        // makes get throw, so all three must be non-empty.
        List<PersonBean> personList = chgBizInfoNew.getPersonList();
        List<EmpBean> empList = chgBizInfoNew.getEmpList();
        List<DepempBean> depempList = chgBizInfoNew.getDepempList();
        DynamicObject cmpempDy = chgBizInfoNew.getCmpempDy();
        PersonBean perBean = personList.get(personList.size() - 1);
        EmpBean empBean = empList.get(empList.size() - 1);
        DepempBean depBean = depempList.get(depempList.size() - 1);
        setPersonModelVal(hisDy, perBean, empBean, cmpempDy, depBean);
        // The relation ids go through setModelVal, so null or zero values leave the existing field
        // unchanged.
        setModelVal(hisDy, "empentrel", empBean.getaEntId());
        setModelVal(hisDy, "empposrel", depBean.getaEmpposId());
        setModelVal(hisDy, "pernontsprop", perBean.getaPernonId());

        // 生效日期为空时需要设置值
        if (Objects.nonNull(hisDy.getDataEntityType().getProperties().get("bsed")) && Objects.isNull(hisDy.get("bsed"))) {
            // The effective date is filled only when the entity has bsed and it is still empty.
            // The main bill's b_effectivedate is preferred, and the change info's own effective
            // date is the fallback.
            DynamicObject mainBillDy = chgBizInfoNew.getDy();
            // 设置主挂实体生效日期
            Date effectiveDateValue = (Date) mainBillDy.get("b_effectivedate");
            if (effectiveDateValue == null) {
                // 主挂实体无生效日期时，取业务信息中的生效日期
                effectiveDateValue = chgBizInfoNew.getEffectivedate();
            }
            hisDy.set("bsed", effectiveDateValue);
        }
    }

    /**
     * 设置人员模型字段值
     */
    protected static void setPersonModelVal(DynamicObject hisDy, PersonBean perBean,
                                            EmpBean empBean, DynamicObject cmpempDy, DepempBean depBean) {
        // The a-side id is used unless it is exactly 0, in which case the b-side id is taken.
        // Example: aPersonId 0 and bPersonId 99 give 99. A null a-side id stays null and is
        // skipped later.
        Long personId = perBean.getaPersonId() != null && perBean.getaPersonId() == 0 ?
                perBean.getbPersonId() : perBean.getaPersonId();
        Long employeeId = empBean.getaEmpId() != null && empBean.getaEmpId() == 0 ?
                empBean.getbEmpId() : empBean.getaEmpId();
        // cmpemp comes from cmpempDy when it is present; otherwise it comes from the depemp bean's
        // managescope id.
        Long comEmpId = cmpempDy != null ? cmpempDy.getLong("id") : depBean.getaManagescopeId();
        Long depEmpId = depBean.getaDeempId() != null && depBean.getaDeempId() == 0 ?
                depBean.getbDepempId() : depBean.getaDeempId();

        setModelVal(hisDy, "person", personId);
        setModelVal(hisDy, "employee", employeeId);
        setModelVal(hisDy, "cmpemp", comEmpId);
        setModelVal(hisDy, "depemp", depEmpId);
    }

    /**
     * Skips missing fields and null or zero values. When the field currently holds a base-data
     * object, the _id field is set as well before the field itself gets the raw id.
     */
    protected static void setModelVal(DynamicObject hisDy, String modelField, Long val) {
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        // 字段不存在、val为null或者为0不处理
        if (Objects.isNull(depc.get(modelField)) || val == null || val == 0L) {
            return;
        }
        if (hisDy.get(modelField) instanceof DynamicObject) {
            hisDy.set(modelField + "_id", val);
        }
        hisDy.set(modelField, val);
    }

    /**
     * Acts only in INVALID mode on entities with a businessstatus property. hspm_ermanfile
     * receives "-1" and every other entity receives "2".
     */
    public static void checkBusistatus(String chgType, DynamicObject dy) {
        DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
        if (ChgModeEnum.INVALID.getChgMode().equals(chgType) && properties.containsKey("businessstatus")) {
            String entityName = dy.getDynamicObjectType().getName();
            if ("hspm_ermanfile".equals(entityName)) {
                dy.set("businessstatus", "-1");
            } else {
                dy.set("businessstatus", "2");
            }
        }
    }

    /**
     * 处理主数据保存或者更新参数
     */
    public static void handlePersonParams(List<PerChgBizInfoNew> successData) {
        // Each change info gets a fresh grouping map, so records never mix across change infos.
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            // 按照实体分类（ key=实体编码，value=同实体下的数据中心数据信息 ）
            Map<String, DynamicObjectCollection> dynMap = Maps.newHashMapWithExpectedSize(successData.size());
            // 处理按照实体进行记录
            Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();
            for (Map.Entry<String, List<ChgRecordEntryDto>> entry : entityRecord.entrySet()) {
                String entityName = entry.getKey();
                List<ChgRecordEntryDto> chgRecords = entry.getValue();
                // 更新或保存操作
                List<ChgRecordEntryDto> filterRecords = chgRecords.stream().filter(
                        record -> !ChgModeEnum.UNCHANGED.getChgMode().equals(record.getChgMode())
                                && !ChgModeEnum.DELETE.getChgMode().equals(record.getChgMode())).collect(Collectors.toList());
                // UNCHANGED and DELETE records are left out here; deletions reach the sync through
                // getDelParams instead.
                for (ChgRecordEntryDto chgRecord : filterRecords) {
                    DynamicObject dy = chgRecord.getDataDy();
                    // Records are grouped by entity name. An entity whose records were all
                    // filtered out gets no entry and no collection.
                    if (dynMap.containsKey(entityName)) {
                        DynamicObjectCollection doc = dynMap.get(entityName);
                        doc.add(dy);
                    } else {
                        DynamicObjectCollection doc = new DynamicObjectCollection();
                        doc.add(dy);
                        dynMap.put(entityName, doc);
                    }
                }
            }
            // 将数据转换为标准形式
            List<Map<String, DynamicObjectCollection>> dynList = formatDataByApiFormat(dynMap);

            // 构造标准形式，最终参数
            Map<String, Object> personParams = formatParamMap(dynList, perChgBizInfoNew);
            // Save parameters are set on every change info, even when no record remained.
            perChgBizInfoNew.setPersonParams(personParams);

            Map<String, List<DynamicObject>> delParams = perChgBizInfoNew.getDelParams();
            // Delete parameters are built only when there is something to delete; otherwise
            // delPersonParams is not touched.
            if (!CollectionUtils.isEmpty(delParams)) {
                List<Map<String, Object>> delList = formatListDataByApiFormat(delParams);

                // 构造标准形式，最终参数
                Map<String, Object> delPersonParams = formatDelParamMap(delList);
                perChgBizInfoNew.setDelPersonParams(delPersonParams);
            }

            // 打印同步人员日志
            printSyncPersonLog(perChgBizInfoNew, dynList);
        }
    }

    /**
     * Any exception while building the log text is caught and logged, so a logging failure cannot
     * abort handlePersonParams.
     */
    private static void printSyncPersonLog(PerChgBizInfoNew perChgBizInfoNew, List<Map<String, DynamicObjectCollection>> dynList) {
        try {
            if (perChgBizInfoNew == null) {
                LOG.info("==syncPersonLog_billInfo_Empty==");
                return;
            }
            LOG.info("==syncPersonLog_billInfo:{}==", perChgBizInfoNew.toString());
            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            List<DepempBean> depempList = perChgBizInfoNew.getDepempList();
            if (!CollectionUtils.isEmpty(personList)) {
                LOG.info("==syncPersonLog_personInfo:{}==", personList.toString());
            }
            if (!CollectionUtils.isEmpty(empList)) {
                LOG.info("==syncPersonLog_employeeInfo:{}==", empList.stream().map(EmpBean::toPrintString).collect(Collectors.toSet()));
            }
            if (!CollectionUtils.isEmpty(depempList)) {
                LOG.info("==syncPersonLog_depInfo:{}==", depempList.stream().map(DepempBean::toPrintString).collect(Collectors.toSet()));
            }
            Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();
            StringBuilder entityInfo = new StringBuilder();
            // The entity summary takes the form {entity=[record,...]}, with "-" for an empty list.
            if (!HRMapUtils.isEmpty(entityRecord)) {
                for (Map.Entry<String, List<ChgRecordEntryDto>> entries : entityRecord.entrySet()) {
                    entityInfo.append("{");
                    String key = entries.getKey();
                    entityInfo.append(key);
                    entityInfo.append("=");
                    if (CollectionUtils.isEmpty(entries.getValue())) {
                        entityInfo.append("-");
                    } else {
                        Set<String> entitySet = entries.getValue().stream().map(ChgRecordEntryDto::toPrintString).collect(Collectors.toSet());
                        entityInfo.append(entitySet);
                    }
                    entityInfo.append("}");
                }
            }
            LOG.info("==syncPersonLog_entity:{}==", entityInfo.toString());

            StringBuilder syncInfo = new StringBuilder();
            if (!CollectionUtils.isEmpty(dynList)) {
                for (Map<String, DynamicObjectCollection> dyMap : dynList) {
                    for (Map.Entry<String, DynamicObjectCollection> entries : dyMap.entrySet()) {
                        syncInfo.append("{");
                        String key = entries.getKey();
                        DynamicObjectCollection dys = entries.getValue();
                        if (CollectionUtils.isEmpty(dys)) {
                            syncInfo.append(key);
                            syncInfo.append("=");
                            syncInfo.append("-");
                        } else {
                            // The collection's type name is printed instead of the map key, which
                            // formatDataByApiFormat always sets to "hisDyns".
                            String name = dys.getDynamicObjectType().getName();
                            syncInfo.append(name);
                            syncInfo.append("=");
                            for (DynamicObject dy : dys) {
                                syncInfo.append("[");
                                String hisModeField = getHisModeField(dy);
                                syncInfo.append(hisModeField);
                                syncInfo.append("]");
                            }
                        }
                        syncInfo.append("}");
                    }
                }
            }
            LOG.info("==syncPersonLog_syncSaveInfo:{}==", syncInfo.toString());
            Map<String, Object> delPersonParams = perChgBizInfoNew.getDelPersonParams();
            LOG.info("==syncPersonLog_syncDelInfo:{}==", delPersonParams);
        } catch (Exception ex) {
            LOG.error("==syncPersonLog_Error==", ex);
        }
    }

    /**
     * Returns true only when the switch is on, the event id is in LICENSE_IN and the last person
     * bean's change method equals UNCHANGED. Since configOn comes first in the && chain, the
     * database is read on every call with a non-empty person list.
     */
    public static boolean isSkipCreateNewPerson(PerChgBizInfoNew bizInfoNew) {
        // 开关开启、变动事件在LICENSE_IN中且人员未变动时，跳过新建人员
        Long chgEventId = ChgRecordHelper.getChgEventId(bizInfoNew);
        List<PersonBean> personList = bizInfoNew.getPersonList();
        if (!CollectionUtils.isEmpty(personList)) {
            PersonBean personBean = personList.get(personList.size() - 1);
            String chgType = personBean.getaChgMethod();
            return configOn() && Objects.nonNull(chgEventId) && LICENSE_IN.contains(chgEventId) && HRStringUtils.isNotEmpty(chgType)
                    && chgType.equals(ChgModeEnum.UNCHANGED.getChgMode());
        }
        return false;
    }

    /**
     * The switch is on only when a row for person_model_switch holds exactly "true". With no row
     * the result is false, and with several rows the last one read decides. AtomicBoolean serves
     * as a mutable holder the lambda can write to.
     */
    public static boolean configOn() {
        String selectSql = "select fbusinessvalue from t_hpfs_devconfig where fbusinesskey = ?";
        AtomicBoolean configOn = new AtomicBoolean(false);
        return HRDBUtil.query(new DBRoute("hr"), selectSql, new Object[] {"person_model_switch"}, rs -> {
            while (rs.next()) {
                configOn.set("true".equals(rs.getString("fbusinessvalue")));
            }
            return configOn.get();
        });
    }

    /**
     * Each entity collection is wrapped in its own single-key map under "hisDyns". The entity name
     * is dropped, and list order follows the HashMap's value order.
     */
    public static List<Map<String, DynamicObjectCollection>> formatDataByApiFormat(Map<String, DynamicObjectCollection> dynMap) {
        return dynMap.values().stream().map(collection -> {
            Map<String, DynamicObjectCollection> map = new HashMap<>();
            map.put("hisDyns", collection);
            return map;
        }).collect(Collectors.toList());
    }

    /**
     * For each entity, builds a map holding the entity number and the boid values of its objects.
     */
    public static List<Map<String, Object>> formatListDataByApiFormat(Map<String, List<DynamicObject>> dynMap) {
        List<Map<String, Object>> delList = new ArrayList<>(dynMap.size());
        for (Map.Entry<String, List<DynamicObject>> entry : dynMap.entrySet()) {
            String entityNum = entry.getKey();
            Map<String, Object> map = new HashMap<>();
            List<DynamicObject> dyList = entry.getValue();
            map.put("entityNumber", entityNum);
            map.put("boIdList", dyList.stream().map(dy -> dy.getLong("boid")).collect(Collectors.toList()));
            delList.add(map);
        }
        return delList;
    }

    public static Map<String, Object> formatParamMap(List<Map<String, DynamicObjectCollection>> dynList,
                                                     PerChgBizInfoNew bizInfo) {
        // The map is logged before data is added, so the record payload stays out of that log
        // line.
        Map<String, Object> map = new HashMap<>(8);
        map.put("caller", "hpfs");
        map.put("eventId", bizInfo.getEventId());
        map.put("mustAllSuccess", Boolean.TRUE);
        map.put("syncBosUser", Boolean.TRUE);
        map.put("chgActionId", bizInfo.getChgActionId());
        LOG.info("syncPersonLog_HPFSNewChgHelper#formatParamMap paramMap is {}", map);
        map.put("data", dynList);
        return map;
    }

    /**
     * Delete parameters carry only the caller and the data list.
     */
    public static Map<String, Object> formatDelParamMap(List<Map<String, Object>> dynList) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("caller", "hpfs");
        map.put("data", dynList);
        return map;
    }

    /**
     * 设置开始时间、结束时间、创建时间
     *
     * @param hisDy
     */
    public static void fixDate(DynamicObject hisDy, Date bsed) {
        // bsed and startdate are always overwritten with the given date, even a null one. End
        // dates and createtime are filled only when empty, with the maximum end date and the
        // current time respectively.
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        if (Objects.nonNull(depc.get("bsed"))) {
            hisDy.set("bsed", bsed);
        }

        if (Objects.nonNull(depc.get("startdate"))) {
            hisDy.set("startdate", bsed);
        }

        if (Objects.nonNull(depc.get("bsled")) && Objects.isNull(hisDy.get("bsled"))) {
            hisDy.set("bsled", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("enddate")) && Objects.isNull(hisDy.get("enddate"))) {
            hisDy.set("enddate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("sysenddate")) && Objects.isNull(hisDy.get("sysenddate"))) {
            hisDy.set("sysenddate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("lastworkdate")) && Objects.isNull(hisDy.get("lastworkdate"))) {
            hisDy.set("lastworkdate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("createtime")) && Objects.isNull(hisDy.get("createtime"))) {
            hisDy.set("createtime", new Date());
        }
    }

    /**
     * The id is generated for the given entity type through ORM.
     */
    public static long getId(DynamicObjectType dyType) {
        return ORM.create().genLongId(dyType);
    }

    /**
     * Builds a log tag such as "id=5-bsed=null-boid=0". A missing bsed prints null, a missing boid
     * prints 0, and a null object prints "-".
     */
    public static String getHisModeField(DynamicObject dy) {
        if (dy == null) {
            return "-";
        }
        DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
        boolean containsBsed = properties.containsKey("bsed");
        Date date = null;
        if (containsBsed) {
            date = dy.getDate("bsed");
        }

        long boId = 0L;
        boolean containsBoid = properties.containsKey("boid");
        if (containsBoid) {
            boId = dy.getLong("boid");
        }

        return "id=" + dy.getString("id") +
                "-" + "bsed" + "=" + date + "-"
                + "boid" + "=" + boId;
    }
}
