/*
 * Rebuilds the department-employee entry rows of a change bill from the chosen person's current
 * position records whenever the person or the linked action is edited. propertyChanged drops empty
 * or unchanged edits, changeMainProp requires an action flagged isnewchgaction and a chosen
 * person, and setBeforeDepEmpEntry decides from the bill's template inheritance whether to query
 * and how narrowly. queryDataAndSetEntry merges the query results into the entry, updating
 * matching rows and appending missing ones, while setChgTypeAndField sets each row's change type,
 * status and organization defaults. Every lookup goes through getEmployeeAttach, which adds
 * validity and current-version conditions, and the open view is refreshed once after all rows are
 * set.
 */
package kd.sdk.hr.hpfs.formplugin.chgPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.sdk.hr.common.helper.HpfsMetaDataServiceHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

/**
 * 异动单人员或关联动作变化时，更新业务人员分录信息，
 * 这里只对任职和兼职中的部门员工组织关系字段进行设置
 */
public class PerChgAddEntryEdit extends AbstractBillPlugIn implements PerChgNewBillTplConstants {
    private static final Log LOGGER = LogFactory.getLog(PerChgAddEntryEdit.class);

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // 属性对象
        String fieldName = args.getProperty().getName();
        // 变更值集合
        ChangeData[] changeSet = args.getChangeSet();
        // 判断是否为空,并且变化值是否相等，相等的话不做处理
        if (changeSet == null || changeSet.length == 0
                || (Objects.nonNull(changeSet[0].getNewValue())
                && changeSet[0].getNewValue().equals(changeSet[0].getOldValue()))){
            // Only the first change entry is compared; a null new value is not skipped here, but
            // changeMainProp then stops because the cleared object reads as null.
            return;
        }
        // 人员信息、关联动作
        if ("b_ermanfile".equals(fieldName)
                || "affaction".equals(fieldName)) {
            // Both fields share one handler that reads current values from the model's data
            // entity, which already holds the new value, rather than from the change args.
            this.changeMainProp();
        }
    }

    /**
     * 变更主表属性
     */
    private void changeMainProp() {
        // Nothing happens unless an action flagged isnewchgaction and a person are both present,
        // so clearing either field leaves existing entry rows untouched.
        DynamicObject mainBillDy = this.getModel().getDataEntity();
        //当前动作
        DynamicObject actionNewDy = mainBillDy.getDynamicObject("affaction");
        // 当前人员
        DynamicObject fileDy = mainBillDy.getDynamicObject("b_ermanfile");
        // 当前动作不为空，并且是否是异动动作
        if (Objects.nonNull(actionNewDy)
                && actionNewDy.getBoolean("isnewchgaction")
                && Objects.nonNull(fileDy)) {
            this.setBeforeDepEmpEntry();
        }
    }

    /**
     * 查询人员任职和兼职，为岗位变动添加数据
     */
    private void setBeforeDepEmpEntry() {
        DynamicObject mainBillDy = this.getModel().getDataEntity();
        // 获取数据实体类型
        IDataEntityType dataEntityType = mainBillDy.getDataEntityType();
        // The entity type name is what the template-inheritance checks compare against.
        String name = dataEntityType.getName();
        // bb_e_tid supplies the employee for the position query and bb_d_tid the bill's own
        // department-employee record.
        long employeeId = mainBillDy.getLong("bb_e_tid");
        long depEmpId = mainBillDy.getLong("bb_d_tid");
        QFilter employeeFilter = new QFilter("employee", "=", employeeId);
        // 判断选择的模板是否为继承末级模板
        boolean endTpl = HpfsMetaDataServiceHelper.isInhTpl(HPFS_HRENDBILLORGTPLEXT, HPFS_HRENDBILLORGTPLEXT_ID, name);
        // Stays false for end-level templates, since the inherited-template check below runs only
        // when endTpl is false.
        boolean htmTpl = false;
        if (endTpl) {
            // For end-level templates the filter becomes employee = X AND (isprimary = 1 OR depemp
            // = Y), so only the primary position and the bill's own record are fetched; for
            // example, with three positions where only one is primary and another matches Y, two
            // are returned.
            QFilter mainFilter = new QFilter("isprimary", "=", "1");
            mainFilter.or(new QFilter("depemp", "=", depEmpId));
            employeeFilter.and(mainFilter);
        } else {
            // 继承入职异动模板
            htmTpl = HpfsMetaDataServiceHelper.isInhTpl(HPFS_HRHTMBILLORGTPLEXT, HPFS_HRHTMBILLORGTPLEXT_ID, name);
        }
        // 判断选择的异动单是继承于末级模板，还是入职异动
        if (endTpl || htmTpl) {
            // When the bill inherits neither template no query runs and the entry is left as is;
            // only the log line below is written.
            queryDataAndSetEntry(mainBillDy, employeeFilter, endTpl, htmTpl);
        }
        LOGGER.info("PerChgAddEntryEdit_setBeforeDepEmpEntry_end=={},{}", endTpl, htmTpl);
    }

    /**
     * 查询当前人员任职兼职信息，
     * 1、如果单据上已经存在，就更新对应值
     * 2、单据上不存在，就新增部门员工，然后更新
     *
     * @param mainBillDy
     * @param employeeFilter
     * @param endTpl
     * @param htmTpl
     */
    private void queryDataAndSetEntry(DynamicObject mainBillDy, QFilter employeeFilter, boolean endTpl, boolean htmTpl) {
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection("entry_b_depemp");
        // Rows are keyed by b_d_tid so query results can be matched to existing rows; if two rows
        // share a key, the first is kept and the later one is never updated.
        Map<Long, DynamicObject> entryMap = entryEntityDys.stream().collect(Collectors.toMap(item -> item.getLong("b_d_tid"), item -> item, (k1, k2) -> k1));
        // 查询员工任职兼职信息
        DynamicObject[] empPosDys = getEmployeeAttach(employeeFilter, "hrpi_empposorgrel");
        // With no positions found the method returns before the view refresh, so the entry stays
        // unchanged.
        if (HRArrayUtils.isEmpty(empPosDys)) {
            return;
        }
        // The position records' department-employee ids select which person files to read next.
        List<Long> depEmpIds = Arrays.stream(empPosDys).map(dy -> dy.getLong("depemp.id")).collect(Collectors.toList());
        QFilter depFilter = new QFilter("depemp", "in", depEmpIds);
        // 档案有效，员工状态有效
        DynamicObject[] fileDys = getEmployeeAttach(depFilter, "hspm_ermanfile");
        // If none of those records has a valid file, no rows are added or updated at all, even
        // though positions were found.
        if (HRArrayUtils.isEmpty(fileDys)) {
            return;
        }
        // Files are keyed by department-employee id; duplicates keep the first file returned.
        Map<Long, DynamicObject> fileMap = Arrays.stream(fileDys).collect(Collectors.toMap(dy -> dy.getLong("depemp.id"), dy -> dy, (k1, k2) -> k1));
        // The helper returns entry fields per entry name; only the department-employee entry is
        // requested, and its list drives which values are copied into new rows.
        List<String> entryList = Collections.singletonList("entry_b_depemp");
        // 获取分录和属性List
        Map<String, List<String>> entryAndFieldMap = PerChgNewBillUtils.getEntryAndFieldMap(mainBillDy, entryList);
        // 部门员工分录的字段
        List<String> fields = entryAndFieldMap.get("entry_b_depemp");
        // Each position either updates the row already on the bill for that department-employee id
        // or creates a new row, so running again does not duplicate rows for the same id.
        for (DynamicObject empPosDy : empPosDys) {
            String primary = empPosDy.getString("isprimary");
            Long depEmpId = empPosDy.getLong("depemp.id");
            DynamicObject depEmpEntryEntityDy = entryMap.get(depEmpId);
            // 单据上已经存在当前任职兼职信息
            if (depEmpEntryEntityDy != null) {
                setChgTypeAndField(mainBillDy, fileMap, htmTpl, primary, depEmpEntryEntityDy);
            } else {
                // A new row is appended, filled with the position's values for the entry fields,
                // and then gets the same status and default handling as an existing row.
                depEmpEntryEntityDy = entryEntityDys.addNew();
                // 查询字段对应值，进行赋值
                Map<String, Object> depEmpFieldAndValue = PerChgNewBillUtils.getDepEmpFieldAndValue(fields, empPosDy);
                depEmpFieldAndValue.forEach(depEmpEntryEntityDy::set);
                setChgTypeAndField(mainBillDy, fileMap, htmTpl, primary, depEmpEntryEntityDy);
            }
        }
        // 如果已经打开单据，更新单据
        if (this.getView() != null) {
            // The entry cache must be refreshed before updateView, or the view would redraw from
            // stale cached rows; without a view, the data entity is changed but nothing is
            // redrawn.
            this.getView().getModel().updateEntryCache(mainBillDy.getDynamicObjectCollection("entry_b_depemp"));
            this.getView().updateView("entry_b_depemp");
        }
    }

    /**
     * 设置变动类型和字段值
     *
     * @param mainBillDy
     * @param fileMap
     * @param htmTpl
     * @param primary
     * @param depEmpEntryEntityDy
     */
    private void setChgTypeAndField(DynamicObject mainBillDy, Map<Long, DynamicObject> fileMap, boolean htmTpl, String primary, DynamicObject depEmpEntryEntityDy) {
        // 异动单上部门员工标识
        long depEmpId = mainBillDy.getLong("bb_d_tid");
        // 入职异动查询，任职信息都为不存在或删除
        if (htmTpl) {
            // Under the onboarding-type template every row, primary or not, is marked invalid in
            // both change type and business status.
            depEmpEntryEntityDy.set("b_d_chgtype", ChgModeEnum.INVALID.getChgMode());
            depEmpEntryEntityDy.set("b_d_businessstatus", ChgModeEnum.INVALID.getChgMode());
        } else if ("1".equals(primary)) {
            // 主任职的变动类型是 变更
            depEmpEntryEntityDy.set("b_d_chgtype", ChgModeEnum.MODIFY.getChgMode());
            // 主任职岗位状态
            DynamicObject postState = new HRBaseServiceHelper("hbss_poststate").loadDynamicObject(new QFilter("id", "=", 1020L));
            // The post state record is loaded by a fixed id, with one query for each primary row
            // processed.
            depEmpEntryEntityDy.set("b_d_posstatus", postState);
        } else {
            // 兼职都为不存在或删除
            depEmpEntryEntityDy.set("b_d_businessstatus", ChgModeEnum.INVALID.getChgMode());
            // Non-primary positions get the same invalid change type and business status as under
            // the onboarding-type template, but no post state.
            depEmpEntryEntityDy.set("b_d_chgtype", ChgModeEnum.INVALID.getChgMode());
        }
        // 按单据上的部门员工取档案信息
        DynamicObject fileDy = fileMap.get(depEmpId);
        // The file is looked up by the bill's bb_d_tid, not the row's own id, so every row takes
        // its defaults from that one file; if it is not among the results, no defaults are filled.
        if (fileDy == null) {
            return;
        }
        // Each of the three organization fields is filled only when empty, so values already on a
        // row are kept.
        if (Objects.isNull(depEmpEntryEntityDy.get("b_d_org"))) {
            // 业务组织
            depEmpEntryEntityDy.set("b_d_org", fileDy.get("org"));
        }
        if (Objects.isNull(depEmpEntryEntityDy.get("b_d_affiliateadminorg"))) {
            // 行政归属组织
            depEmpEntryEntityDy.set("b_d_affiliateadminorg", fileDy.get("affiliateadminorg"));
        }
        if (Objects.isNull(depEmpEntryEntityDy.get("b_d_empgroup"))) {
            // 人员组
            depEmpEntryEntityDy.set("b_d_empgroup", fileDy.get("empgroup"));
        }
    }


    /**
     * 按条件查询对应实体的有效信息记录
     *
     * @param qFilter
     * @param entityName
     * @return
     */
    private static DynamicObject[] getEmployeeAttach(QFilter qFilter, String entityName) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
        // Every field name of the entity is passed comma-joined, so each call requests all fields
        // of that entity.
        Set<String> fields = dataEntityType.getAllFields().keySet();
        // Only records with datastatus, businessstatus and iscurrentversion all equal to "1" are
        // returned, combined by AND with the caller's filter.
        QFilter commonFilter = new QFilter("datastatus", "=", "1")
                .and(new QFilter("businessstatus", "=", "1"))
                .and(new QFilter("iscurrentversion", "=", "1"));
        // The query runs through the hrpi IHRPIPersonSyncService listFieldsFilterInfo remote call
        // and its result is cast to an array; callers test it with HRArrayUtils.isEmpty before
        // use.
        DynamicObject[] dyArray = (DynamicObject[]) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonSyncService", "listFieldsFilterInfo",
                new Object[]{String.join(",", fields), commonFilter.and(qFilter), entityName});
        LOGGER.info("PerChgAddEntryEdit_getEmployeeAttach_end,entityName:{},result:{}", entityName, dyArray);
        return dyArray;
    }

}
