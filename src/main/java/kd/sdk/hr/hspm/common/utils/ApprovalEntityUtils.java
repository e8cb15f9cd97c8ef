/*
 * Loads a person's pending or rejected approval changes into the form's page cache as per-group
 * JSON lists under "<group>-entrycache" keys. Each list holds change records built from approval
 * bill entries or read from the approval cache table. initCacheFromEntry is the entry point. It
 * uses a bill in status B, D or G when one exists, and the cache table otherwise. For a G bill it
 * also reconciles with the cache table. Both table paths drop records whose field is no longer
 * audited or whose data is gone or already effective, then write the page cache back through
 * ApprovalHelper.updateSyncCacheToDataBase. A separate method deletes records that bill entries
 * created and that remain in data status -3.
 */
package kd.sdk.hr.hspm.common.utils;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;

@SdkPublic
public class ApprovalEntityUtils {
    /**
     * Cache table whose cachelog_tag column holds a JSON map from page-cache key to a list of
     * change records, one row per personid.
     */
    private static final HRBaseServiceHelper APPROVAL_CACHE_HELPER = new HRBaseServiceHelper("hspm_infoapprovalcache");
    private static final Log LOGGER = LogFactory.getLog(ApprovalEntityUtils.class);
    /**
     * Approval bill table; its entryentity rows are the individual field changes shown on the
     * page.
     */
    private static final HRBaseServiceHelper APPROVAL_BILL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * 初始加载将审批数据加载到缓存
     *
     * @param view
     */
    public static void initCacheFromEntry(IFormView view, Map<String, Object> infoGroupConfig) {
        IPageCache pageCache = view.getPageCache();
        // A non-empty ispreview marker means preview mode, and nothing is loaded.
        String ispreview = pageCache.get("ispreview");
        if (HRStringUtils.isNotEmpty(ispreview)) {
            return;
        }
        // personId must already be in the page cache. Long.valueOf throws NumberFormatException
        // when it is absent or not numeric.
        Long personId = Long.valueOf(pageCache.get("personId"));
        QFilter personFilter = new QFilter("person", "=", personId);
        QFilter statusFilter = new QFilter("billstatus", "=", "B").or("billstatus", "=", "D").or("billstatus", "=", "G");
        DynamicObject entry = APPROVAL_BILL_HELPER.loadDynamicObject(new QFilter[]{personFilter, statusFilter});
        // With no open bill, the page cache is rebuilt from the cache table alone.
        if (entry == null) {
            initCacheFromDateBaseForNoBill(view, personId);
            return;
        }
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return;
        }

        // Maps each info group's targetkey to its display name. Collectors.toMap throws when two
        // groups share a targetkey or when a groupname is null.
        Map<String, String> groupMap = (Map) ((List<Map<String, Object>>) infoGroupConfig.get("mainentry")).stream()
                .collect(Collectors.toMap(val -> val.get("targetkey"), val -> val.get("groupname")));

        try {
            for (DynamicObject object : entryentity) {
                // The key set is re-read for every row, so a group list written for an earlier row
                // is found and extended by later rows of the same group.
                Set<String> keySet = pageCache.getAll().keySet();
                List<HashMap<String, Object>> collection = new ArrayList<>();
                String targetkey = String.valueOf(object.get("firstgroupnum"));
                // A blank reason is replaced by a localized "no reason given" text. That text
                // reaches only the head-portrait label, because addMapToCollect reads the reason
                // again.
                String reason = HRStringUtils.isNotEmpty(object.getString("reason")) ? object.getString("reason") :
                        ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr");
                String groupname = groupMap.get(targetkey);
                // 表头信息不在groupMap
                if (targetkey.equals("0000")) {
                    if ("G".equals(entry.getString("billstatus")) && object.getBoolean("status")) {
                        view.setVisible(true, "headtipspanel");
                        // PC端不显示头像审批提示信息
                        if (!BusinessUtils.isPCFilePage(view.getEntityId())) {
                            Label label = (Label) view.getControl("notpassinfo");
                            if (label != null) {
                                label.setText(String.format(ResManager.loadKDString("您的头像已被驳回，不通过原因：%s", "MobileHomeTemplatePlugin_13", "hr-hspm-formplugin", new Object[0]), reason));
                            }
                        }
                    }
                    groupname = targetkey;
                }
                // Falls back to the row's firstgroup when the group has no configured name.
                if (HRStringUtils.isEmpty(groupname)) {
                    groupname = String.valueOf(object.get("firstgroup"));
                }
                // When the group already has a list, each record's isNewModify flag is cleared. A
                // row already present by fieldname, dataid and groupnumber only rewrites the list.
                // For example, a cached record {fieldname a, dataid 5, groupnumber 1001} makes a
                // matching row skip, while dataid 6 is appended to the parsed list below.
                if (keySet.contains(groupname + "-" + "entrycache")) {
                    String entrycache = pageCache.get(groupname + "-" + "entrycache");
                    if (HRStringUtils.isNotEmpty(entrycache)) {
                        collection = JSONUtils.cast(entrycache, List.class);
                        for (HashMap<String, Object> hashMap : collection) {
                            hashMap.put("isNewModify", null);
                        }
                        boolean anyMatch = collection.stream().anyMatch(arg -> object.get("fieldname").equals(arg.get("fieldname"))
                                && object.get("dataid").equals(arg.get("dataid")) && targetkey.equals(arg.get("groupnumber")));
                        if (anyMatch) {
                            pageCache.put(groupname + "-" + "entrycache", JSONUtils.toString(collection));
                            continue;
                        }
                    }
                }
                // collection is either the parsed existing list or, when no non-empty list
                // existed, a new empty one. The write below therefore replaces the stored list.
                addMapToCollect(object, groupname, targetkey, collection);
                pageCache.put(groupname + "-" + "entrycache", JSONUtils.toString(collection));
            }
            // Runs only after every row is cached, because for a G bill it may overwrite these
            // keys from the cache table. submitVerson then records the bill id.
            initCacheFromDateBaseForResubmit(view, personId, entry);
            pageCache.put("submitVerson", entry.getString("id"));
        } catch (IOException e) {
            LOGGER.info("pageCache-init-error:{}", e);
        }
    }


    /**
     * 未提交审批单查询缓存表，看是否有提交的字段，有的话再审批单页面也加入到缓存中，没有则不加入
     *
     * @param view
     */
    private static void initCacheFromDateBaseForNoBill(IFormView view, Long personId) {
        IPageCache pageCache = view.getPageCache();
        QFilter filter = new QFilter("personid", "=", personId);
        DynamicObject approvalCache = APPROVAL_CACHE_HELPER.loadDynamicObject(filter);
        if (approvalCache == null) {
            return;
        }
        String cachelog_tag = approvalCache.getString("cachelog_tag");
        if (HRStringUtils.isEmpty(cachelog_tag)) {
            return;
        }
        // The map's keys are page-cache keys and its values are change-record lists, the same
        // shape addMapToCollect produces.
        Map<String, List<Map<String, Object>>> updateFieldMap = SerializationUtils.fromJsonString(cachelog_tag, Map.class);
        if (updateFieldMap == null || updateFieldMap.size() == 0) {
            return;
        }
        //通用的移除没有审核的字段
        removeFieldNotAudit(pageCache, updateFieldMap);
        //移除脏数据
        removeDirtyData(updateFieldMap);
        // Each surviving list overwrites the page-cache key it came from. The cleaned result is
        // then saved back to the table.
        for (Map.Entry<String, List<Map<String, Object>>> listEntry : updateFieldMap.entrySet()) {
            pageCache.put(listEntry.getKey(), SerializationUtils.toJsonString(listEntry.getValue()));
        }
        ApprovalHelper.updateSyncCacheToDataBase(view);
    }

    /**
     * 删掉脏数据：数据已不存在，或新增的数据已经生效
     *
     * @param updateFieldMap 缓存更新的字段
     */
    private static void removeDirtyData(Map<String, List<Map<String, Object>>> updateFieldMap) {
        // Drops records whose data row no longer exists or, for new records, has already taken
        // effect. Lists left empty are dropped with their keys.
        if (updateFieldMap == null || updateFieldMap.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, List<Map<String, Object>>>> entryIterator = updateFieldMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, List<Map<String, Object>>> listEntry = entryIterator.next();
            List<Map<String, Object>> mapList = listEntry.getValue();
            if (mapList == null || mapList.size() == 0) {
                entryIterator.remove();
                continue;
            }

            Iterator<Map<String, Object>> iterator = mapList.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> next = iterator.next();
                String entityName = String.valueOf(next.get("entityName"));
                // dataid must be numeric, because any other value, including a missing one read as
                // "null", throws NumberFormatException.
                long dataId = Long.parseLong(String.valueOf(next.get("dataid")));
                boolean isNew = Boolean.TRUE.equals(next.get("isnew"));
                //根据实体名称和id判断数据是否还存在
                HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
                boolean exists = helper.isExists(dataId);
                //不存在则直接删掉
                if (!exists) {
                    iterator.remove();
                } else {
                    //如果新增的数据已经生效则移除掉
                    if (isNew) {
                        QFilter statusFilter = new QFilter("datastatus", "=", "1");
                        QFilter idFilter = new QFilter("id", "=", dataId);
                        boolean alreadyEffect = helper.isExists(new QFilter[]{statusFilter, idFilter});
                        if (alreadyEffect) {
                            iterator.remove();
                        }
                    }
                }
            }
            if (mapList == null || mapList.size() == 0) {
                entryIterator.remove();
            }
        }
    }

    /**
     * Removes records whose field is no longer in the info-group configuration from cnfjson with
     * isaudit true. Lists whose group is not configured are removed whole.
     */
    private static void removeFieldNotAudit(IPageCache pageCache, Map<String, List<Map<String, Object>>> updateFieldMap) {
        final String cnfStr = pageCache.get("cnfjson");
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
        Map<Object, List<Map<String, Object>>> allFieldGroupByInfoGroup = getAllFieldGroupByInfoGroup(infoGroupConfig);
        Iterator<Map.Entry<String, List<Map<String, Object>>>> entryIterator = updateFieldMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, List<Map<String, Object>>> listEntry = entryIterator.next();
            List<Map<String, Object>> mapList = listEntry.getValue();
            if (mapList == null || mapList.size() == 0) {
                entryIterator.remove();
                continue;
            }

            //获取缓存表里面对应字段的审核标识，若取消了审核则直接移除缓存
            String groupNumber = String.valueOf(mapList.get(0).get("groupnumber"));
            List<Map<String, Object>> list = allFieldGroupByInfoGroup.get(groupNumber);
            if (list == null || list.size() == 0) {
                entryIterator.remove();
                continue;
            }
            Iterator<Map<String, Object>> iterator = mapList.iterator();
            // Field-level filtering happens only when cnfjson is non-empty. Without it, only empty
            // lists and unconfigured groups are removed.
            if (HRStringUtils.isNotEmpty(cnfStr)) {
                while (iterator.hasNext()) {
                    Map<String, Object> next = iterator.next();
                    String fieldName = String.valueOf(next.get("fieldname"));
                    String entityName = String.valueOf(next.get("entityName"));
                    boolean anyMatch = true;
                    // Head-portrait fields are matched on source and other groups on pnumber. For
                    // example, a record with entityName e and fieldname x stays only if some
                    // configured field has pnumber e, number x and isaudit true.
                    if ("0000".equals(groupNumber)) {
                        anyMatch = list.stream().anyMatch(map -> map.get("source").equals(entityName) && map.get("number").equals(fieldName)
                                && Boolean.TRUE.equals(map.get("isaudit")));
                    } else {
                        anyMatch = list.stream().anyMatch(field -> field.get("pnumber").equals(entityName) && field.get("number").equals(fieldName)
                                && Boolean.TRUE.equals(field.get("isaudit")));
                    }
                    if (!anyMatch) {
                        iterator.remove();
                    }
                }
            }

            if (mapList == null || mapList.size() == 0) {
                entryIterator.remove();
            }
        }
    }

    /**
     * Builds a map from group key to a flat list of all fields in that group's sub-groups. The
     * head-portrait fields go under "0000".
     */
    private static Map<Object, List<Map<String, Object>>> getAllFieldGroupByInfoGroup(final Map<String, Object> infoGroupConfig) {
        Map<Object, List<Map<String, Object>>> result = Maps.newHashMapWithExpectedSize(16);
        //头像字段特殊处理，0000是头像的标识
        List<Map<String, Object>> headEntity = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
        result.put("0000", headEntity);
        List<Map<String, Object>> mainEntity = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        for (Map<String, Object> stringObjectMap : mainEntity) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(stringObjectMap);
            // A group without sub-groups gets no key, so removeFieldNotAudit drops every list of
            // that group.
            if (groups == null) {
                continue;
            }
            List<Map<String, Object>> allFields = new ArrayList<>();
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                if (fields == null) {
                    continue;
                }
                allFields.addAll(fields);
            }
            //按信息组收集全部字段
            result.put(stringObjectMap.get("targetkey"), allFields);
        }

        return result;
    }


    /**
     * Merges the saved cache table into the page cache just built from a rejected bill.
     */
    private static void initCacheFromDateBaseForResubmit(IFormView view, Long personId, DynamicObject entry) {
        if (!"G".equals(entry.getString("billstatus"))) {
            return;
        }
        //打回的审批单在提交时，查询审批缓存表中是否存在
        QFilter filter = new QFilter("personid", "=", personId);
        DynamicObject approvalCache = APPROVAL_CACHE_HELPER.loadDynamicObject(filter);
        // With no cache row yet, the page cache built from the bill is saved as the first row.
        if (approvalCache == null) {
            ApprovalHelper.updateSyncCacheToDataBase(view);
            return;
        }
        Date modifytime = approvalCache.getDate("modifytime");

        //缓存表更新时间在审批单更新之前，则认为缓存表是旧的，重新更新
        if (modifytime.before(entry.getDate("modifytime"))) {
            ApprovalHelper.updateSyncCacheToDataBase(view);
            return;
        }
        //加载缓存，判断各个字段权限是否有修改，有则移除缓存
        String cachelog_tag = approvalCache.getString("cachelog_tag");
        Map<String, List<Map<String, Object>>> updateFieldMap = SerializationUtils.fromJsonString(cachelog_tag, Map.class);
        if (updateFieldMap == null || updateFieldMap.size() <= 0) {
            return;
        }
        //注意一点，移除缓存字段需要在取审批字段顺序之前
        //只需要校验字段在审批配置中是否存在并且能审核即可移除字段
        removeFieldNotAudit(view.getPageCache(), updateFieldMap);
        removeDirtyData(updateFieldMap);
        Map<String, List<Map<String, Object>>> auditFieldMap = ApprovalHelper.getAuditFieldMap(view);
        //将之前审批过的缓存字段以及不能审核的缓存字段移除
        for (String key : auditFieldMap.keySet()) {
            view.getPageCache().remove(key + "-entrycache");
        }
        //将原本审批缓存表的数据加载到缓存
        for (Map.Entry<String, List<Map<String, Object>>> listEntry : updateFieldMap.entrySet()) {
            view.getPageCache().put(listEntry.getKey(), SerializationUtils.toJsonString(listEntry.getValue()));
        }
        // Saves the merged page cache back to the table so that the next load sees the same state.
        ApprovalHelper.updateSyncCacheToDataBase(view);
    }

    /**
     * 处理头像单据，审核时如果打回的是头像则需要将单据删除
     *
     * @param bill
     * @param pageCache
     * @return true，代表单据被删除了需要直接进行下一条流程
     */
    private static boolean handleHeadsculptureAudit(DynamicObject bill, IPageCache pageCache) {
        //不在审核节点，不用删除，直接返回
        if (!"G".equals(bill.getString("billstatus"))) {
            // Returns false, leaving the cache untouched, for any bill not in status G.
            return false;
        }
        DynamicObjectCollection entryentity = bill.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return false;
        }
        // For every G bill with entries, the head-portrait list and submitVerson are dropped from
        // the page cache, even when the bill is kept.
        List<String> delList = new ArrayList<>();
        delList.add("0000-entrycache");
        delList.add("submitVerson");
        pageCache.batchRemove(delList);
        // A bill whose only entry is the head portrait is withdrawn from its workflow, where a
        // failure is only logged, and is then deleted. If no id is deleted, a KDBizException
        // carries the first error text.
        if (entryentity.size() == 1 && "0000".equals(entryentity.get(0).getString("firstgroupnum"))) {
            // 撤回工作流
            try {
                WorkflowServiceHelper.withdraw(bill);
            } catch (Exception ex) {
                LOGGER.error("withdraw ex:", ex);
            }

            OperationResult result = new OperationServiceImpl().localInvokeOperation("delete", new DynamicObject[]{bill}, OperateOption.create());
            if (CollectionUtils.isEmpty(result.getSuccessPkIds())) {
                StringBuilder tip = new StringBuilder();
                List<IOperateInfo> errors = result.getAllErrorOrValidateInfo();
                if (!CollectionUtils.isEmpty(errors) && errors.get(0) != null) {
                    tip.append("\r\n").append(errors.get(0));
                }
                throw new KDBizException(tip.toString());
            }
            return true;
        }
        return false;
    }

    /***
     * 将当前操作记录存入map
     * @param object
     * @param groupname
     * @param targetkey
     * @param collection
     */
    private static void addMapToCollect(DynamicObject object, String groupname, String targetkey,
                                        List<HashMap<String, Object>> collection) {
        // The map keys match those read elsewhere: dataid, fieldname and groupnumber for duplicate
        // checks, and entityName, dataid and isnew for the cleanup in removeDirtyData.
        HashMap<String, Object> map = new HashMap<>();
        map.put("entityName", object.get("entityname"));
        map.put("dataid", object.get("dataid"));
        map.put("isnew", object.get("isnew"));
        map.put("isdel", object.get("isdel"));
        map.put("groupname", groupname);
        map.put("groupnumber", targetkey);
        map.put("fieldtype", object.get("fieldtype"));
        map.put("displayname", object.get("displayname"));
        map.put("fieldname", object.get("fieldname"));
        map.put("newvalue", object.get("newvalue"));
        map.put("oldvalue", object.get("oldvalue"));
        //避免不通过理由为null
        map.put("reason", Optional.ofNullable(object.getLocaleString("reason").getLocaleValue()).orElse(""));
        map.put("status", object.get("status"));
        collection.add(map);
    }

    /****
     * 删除分录中新增且数据状态为-3的数据
     * @param entryIdList
     */
    public static void dealDataAfterDeleteEntry(List<Long> entryIdList, DynamicObject entry, Long pkid, boolean isFromBill) {
        // A null id list is treated as empty, which is what the filter below expects.
        if (entryIdList == null) {
            entryIdList = new ArrayList<>();
        }
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");
        HisModelController controller = HisModelController.getInstance();
        // With a non-zero pkid, only new entries whose dataid equals pkid or appears in
        // entryIdList are considered.
        if (pkid != 0) {
            List<Long> finalEntryIdList = entryIdList;
            List<DynamicObject> newEntries = entryentity.stream().filter(dynamicObject -> dynamicObject.getBoolean("isnew") &&
                    (pkid.equals(dynamicObject.getLong("dataid")) || finalEntryIdList.contains(dynamicObject.getLong("dataid")))).collect(Collectors.toList());
            if (newEntries == null || newEntries.size() <= 0) {
                return;
            }
            for (DynamicObject object : newEntries) {
                String entityName = object.getString("entityname");
                Set<Long> set = new HashSet<>();
                set.add(object.getLong("dataid"));
                // Each selected data row is deleted only when it is still in datastatus -3. Rows
                // in any other status are kept.
                DynamicObject[] dynamicObjects = getDataStatus(entityName, set);
                if (HRArrayUtils.isEmpty(dynamicObjects)) {
                    continue;
                }
                //todo 当前是直接删掉数据，可能无法挽回了
                HisBaseBo hisBaseBo = new HisBaseBo();
                hisBaseBo.setEntityNumber(entityName);
                hisBaseBo.setBoIdList(Collections.singletonList(object.getLong("dataid")));
                controller.deleteBo(hisBaseBo);
            }
            return;
        } else {
            // With pkid 0, nothing happens unless the call comes from the bill.
            if (!isFromBill) {
                return;
            }
            // New entries are grouped by entity name so that each entity needs one query and one
            // deleteBo. For example, entries A:1, A:2 and B:3 with only row 2 in status -3 cause a
            // single deleteBo on A with [2].
            Map<String, List<DynamicObject>> listMap = entryentity.stream()
                    .filter(dynamicObject -> dynamicObject.getBoolean("isnew"))
                    .collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getString("entityname")));
            for (Map.Entry<String, List<DynamicObject>> listEntry : listMap.entrySet()) {
                Set<Long> dataid = listEntry.getValue().stream()
                        .map((dynamicObject) -> dynamicObject.getLong("dataid"))
                        .collect(Collectors.toSet());
                DynamicObject[] objects = getDataStatus(listEntry.getKey(), dataid);
                if (objects == null || objects.length == 0) {
                    continue;
                }
                //todo 当前是直接删掉数据，可能无法挽回了
                List<Long> boIdList = Arrays.stream(objects).map((dy) -> dy.getLong("id")).collect(Collectors.toList());
                HisBaseBo hisBaseBo = new HisBaseBo();
                hisBaseBo.setEntityNumber(listEntry.getKey());
                hisBaseBo.setBoIdList(boIdList);
                controller.deleteBo(hisBaseBo);
            }
        }
    }

    /***
     * 查询指定id中数据状态为-3的数据
     * @param entityName
     * @param set
     * @return
     */
    private static DynamicObject[] getDataStatus(String entityName, Set<Long> set) {
        // Returns the rows of entityName whose id is in the set and whose datastatus is "-3". An
        // empty result means nothing to delete.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        QFilter idFilter = new QFilter("id", "in", set);
        QFilter statusFilter = new QFilter("datastatus", "=", "-3");
        return serviceHelper.query(new QFilter[]{idFilter, statusFilter});
    }


}
