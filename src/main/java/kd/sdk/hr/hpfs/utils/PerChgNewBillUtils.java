/*
 * Fills a personnel change application bill (a DynamicObject with header fields and entry
 * collections) from an employee roster record and the person, employee and job-history data behind
 * it, and keeps header fields and entry rows in step. Entry fields such as a_p_x or b_d_x are
 * mirrored on the header by a leading 'b' (ba_p_x, bb_d_x) unless ENTRY_AND_BILL_FIELDS names
 * another header field. Each entry's change type (add new, modify, invalid or blank) drives the
 * derived values: new ids from ORM, the effective date copied from b_effectivedate, a business
 * status, and the after-change manage scope. When a view is passed, most methods read entries from
 * the form model and write through setValue and updateView; otherwise they change the
 * DynamicObject directly. Extension entries and fields are filled from change-action mappings
 * returned by HPFSNewChgHelper, using person entity configuration rows to locate target data.
 */
package kd.sdk.hr.hpfs.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.LogPrivacyUtil;
import kd.sdk.hr.common.bean.ChgActionMappedBean;
import kd.sdk.hr.common.helper.HpfsMetaDataServiceHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.common.constants.HPFSConstants;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.common.enums.ChgPerEntityClassifyEnum;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 更改单新单据模板/新个人信息变动单工具类
 */
public class PerChgNewBillUtils implements PerChgNewBillTplConstants {

    /**
     * Shared by every method here. Most start and end log lines pass the main bill through
     * LogPrivacyUtil with the HR privacy property list, and the end lines log only its primary
     * key.
     */
    private static final Log LOGGER = LogFactory.getLog(PerChgNewBillUtils.class);
    /**
     * 人员实体配置查询辅助类
     */
    private static final HRBaseServiceHelper PER_ENTITY_CONF_HELPER = new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * 设置单据体和主单头
     *
     * @param mainBillDY 单据主表数据
     */
    public static void setEntryAndBillFields(DynamicObject mainBillDY){
        // Entry point for a bill built outside a form. Both the effective date and the affair
        // action must be set, or validMustInfo throws before anything is changed; entryList holds
        // every EntryProp whose name starts with entry_.
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 必填字段校验
        validMustInfo(mainBillDY);
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 获取所有的单据体
        List<String> entryList = getEntryList(properties,"entry_");
        DynamicObject erManFileDy = mainBillDY.getDynamicObject("b_ermanfile");
        // 变动后人员id
        long afterPid = mainBillDY.getLong("ba_p_tid");
        // A non-zero after-change person id means the bill is already filled, so only the header
        // template fields (change type, status, effective date) are recomputed and then copied
        // from the three person entries to the header. A zero id takes the full path: sort the
        // entries, fill from the roster, derive ids and defaults, then fill the extension entries.
        if (0L != afterPid){
            LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-is not Empty");
            // 设置主单头字段
            setMainBillTplField(mainBillDY,entryList);
            // 设置单据体字段到主单头
            setBillFieldByEntryField(mainBillDY,null);
            return;
        }
        // 变动后人员id为空
        setEntryAndBillFields(mainBillDY,erManFileDy,entryList,null);
        // 设置扩展工具类单据体数据
        setExtUtilsEntryData(mainBillDY,null);
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 将主单头字段值设置到单据体
     *
     * @param mainBillDY 人事业务申请单主表实体
     */
    public static void setEntryFields(DynamicObject mainBillDY){
        // Works in the opposite direction to setBillFieldByEntryField: it takes the header's
        // mirrored values and writes them into the first row of each three-person entry. The same
        // required-field check runs first, so a bill without b_effectivedate or affaction is
        // rejected.
        LOGGER.info("###PerChgNewBillUtils.setEntryFields-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 必填字段校验
        validMustInfo(mainBillDY);
        // 员工花名册
        DynamicObject erManFileDy = mainBillDY.getDynamicObject("b_ermanfile");
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 表单中单据体属性
        List<String> entryList;
        // Without a roster only the after-change entries in AFTER_THREE_PERSON are filled; with
        // one, the full THREE_PERSON_ORDERS list is used.
        if (Objects.isNull(erManFileDy)){
            entryList = AFTER_THREE_PERSON;
        }else {
            entryList = THREE_PERSON_ORDERS;
        }
        // 获取单据体及字段
        Map<String,List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDY,entryList);
        // 缓存单据体字段及对应主单据字段
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(entryAndFieldMap.size());
        // For each entry, the header-field to entry-field map is inverted into entry-field to
        // header-value. For example, entry field a_p_x maps to header field ba_p_x, so the result
        // holds a_p_x paired with the value of ba_p_x.
        for (Map.Entry<String,List<String>> entryAndField:entryAndFieldMap.entrySet()){
            Map<String,String> billFieldAndEntryFieldMap = getBillFieldAndEntryFieldMap(entryAndField);
            // 从主单据中筛选出值
            Map<String, Object> entryFieldAndValueMap = billFieldAndEntryFieldMap.entrySet().stream().collect(HashMap::new, (map, data) -> {
                // Header fields that are missing from the bill's type are left out, so those entry
                // fields keep whatever value they already had.
                if (properties.containsKey(data.getKey())) {
                    map.put(data.getValue(),mainBillDY.get(data.getKey()));
                }
            }, HashMap::putAll);
            resultMap.put(entryAndField.getKey(),entryFieldAndValueMap);
        }
        // 设置主单头字段的值到单据体
        for (String entry:entryList){
            // 判断单据体是否存在
            if (!containEntry(null,mainBillDY,entry)){
                continue;
            }
            // 获取单据体-比如get(entry_a_person),get(entry_a_employee)
            DynamicObjectCollection dynamicObjectCollection = mainBillDY.getDynamicObjectCollection(entry);
            if (Objects.isNull(dynamicObjectCollection)){
                continue;
            }
            // An empty entry gets one blank row so it can receive the header values. An entry that
            // already has two or more rows is skipped at the next check, because one header value
            // cannot be spread over several rows.
            if (CollectionUtils.isEmpty(dynamicObjectCollection)){
                dynamicObjectCollection.addNew();
            }
            // 只有一条记录
            if (dynamicObjectCollection.size() != 1){
                continue;
            }
            // The map is present for this entry because getEntryAndFieldMap and containEntry both
            // test the same property collection.
            DynamicObject dynamicObject = dynamicObjectCollection.get(0);
            // 主单据字段到单据体字段的映射
            Map<String,Object> entryFieldAndValueMap = (Map<String, Object>) resultMap.get(entry);
            // 单据体字段赋值
            entryFieldAndValueMap.forEach((dynamicObject::set));
        }
        LOGGER.info("###PerChgNewBillUtils.setEntryFields-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 批量查询员工任职信息
     *
     * @param employeeIdSet 员工id集合
     * @return {@link  DynamicObject[]}
     */
    public static DynamicObject[] loadEmpPosByEmployeeId(Collection<Long> employeeIdSet) {
        // Returns the employee-position-organisation relation rows for all given employee ids,
        // limited to current version, valid data status and valid business status by the
        // QFilterUtil filters.
        LOGGER.info("###PerChgNewBillUtils.loadEmpPosByEmployeeId-start employeeIdSet={}", employeeIdSet);
        QFilter employeeFilter = new QFilter("employee_id", "in", employeeIdSet);
        HRBaseServiceHelper empRelServiceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        return empRelServiceHelper.loadDynamicObjectArray(new QFilter[]{
            employeeFilter, QFilterUtil.getCurrentQf(), QFilterUtil.getDataStatusFilter(), QFilterUtil.getBusinessStatus()});
    }

    /**
     * 初始化变动类型、业务状态、生效日期
     *
     * @param mainBillDY 人事业务单据实体
     * @param entryList  单据体集合
     */
    public static void setMainBillTplField(DynamicObject mainBillDY,List<String> entryList){
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // Convenience overload for server-side use: with a null view, every step writes straight
        // to the DynamicObject and no form refresh happens.
        setMainBillTplField(mainBillDY,entryList,null);
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 初始化主单头字段
     *
     * @param mainBillDY 人事业务单据实体
     * @param entryList  单据体集合
     * @param view       业务视图
     */
    public static void setMainBillTplField(DynamicObject mainBillDY,List<String> entryList, IFormView view){
        // The order matters: the change type defaults are set first, because the status and
        // effective-date steps read the change type to decide whether to write anything.
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 默认的变动类型
        setChgTypeDefaultValue(mainBillDY,entryList,view);
        // 默认的生效日期和单据状态
        setMainBillTplFieldExcludeChgType(mainBillDY, entryList, view);
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 设置主单头字段除了变动类型
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param entryList  单据体集合
     * @param view       业务视图
     */
    public static void setMainBillTplFieldExcludeChgType(DynamicObject mainBillDY,List<String> entryList, IFormView view) {
        // 按变动类型设置单据状态
        setBusinessStatusByChgType(mainBillDY,entryList, view);
        // 根据变动类型设置生效日期
        setEffectiveDateByChgType(mainBillDY,entryList, view);
    }

    /**
     * 必填字段校验
     *
     * @param mainBillDY 人事业务申请单主表实体
     */
    private static void validMustInfo(DynamicObject mainBillDY) {
        // 时效性字段
        if (Objects.isNull(mainBillDY.get("b_effectivedate"))){
            // Both checks throw KDBizException and stop the caller before any field is changed. A
            // later effective-date step copies b_effectivedate and would otherwise copy null.
            throw new KDBizException("b_effectivedate cannot be empty");
        }
        // 事务
        if (Objects.isNull(mainBillDY.get("affaction"))){
            throw new KDBizException("affaction cannot be empty");
        }
    }

    /**
     * 设置单据体-人员数据
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param erManFileDy  员工花名册
     * @param entryList 实体集合
     * @param view 业务视图
     */
    public static void setEntryAndBillFields(DynamicObject mainBillDY, DynamicObject erManFileDy, List<String> entryList, IFormView view) {
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // Sorts the caller's list in place using compare, so the three person entries are
        // processed before the before-change entries and those before all others. List.sort is
        // stable, so entries with the same rank keep their input order.
        entryList.sort(PerChgNewBillUtils::compare);
        // 三张表的场景
        setThreePersonInfo(mainBillDY,erManFileDy,entryList,view);
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 三张表的场景
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param erManFileDy  员工花名册
     * @param entryList 单据体集合
     * @param view 业务视图
     */
    private static void setThreePersonInfo(DynamicObject mainBillDY,DynamicObject erManFileDy,List<String> entryList,IFormView view){
        // Each step depends on values set by the ones before it. Roster data fills the
        // before-change fields, change types are defaulted, after-change ids are derived from
        // those change types, then the roster id and manage scope for new job history are set, and
        // finally status and effective date are set by change type.
        LOGGER.info("###PerChgNewBillUtils.setThreePersonInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 获取单据体及对应的字段
        Map<String,List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDY,entryList);
        // 员工花名册员工信息赋值
        if (Objects.nonNull(erManFileDy)){
            // With no roster there is nothing to copy from, so before-change fields keep their
            // current values.
            setBeforeThreePersonInfo(mainBillDY,erManFileDy,entryAndFieldMap);
        }
        // 三张表 变动类型默认
        setChgTypeDefaultValue(mainBillDY,THREE_PERSON_ORDERS,null);
        // 设置变动后的人员id
        setAfterPeoplesIdByChgType(mainBillDY);
        // 变动后的员工花名册id
        setErManFileIdOfAfterDepEmp(erManFileDy,mainBillDY);
        // 变动后的管理范围
        setManageScopeOfAfterDepEmp(mainBillDY);
        // 默认的生效日期和单据状态
        setMainBillTplFieldExcludeChgType(mainBillDY,THREE_PERSON_ORDERS, null);
        LOGGER.info("###PerChgNewBillUtils.setThreePersonInfo-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 前三张表变动前赋值
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param erManFileDy  员工花名册
     * @param entryAndFieldMap 实体集合
     */
    private static void setBeforeThreePersonInfo(DynamicObject mainBillDY,DynamicObject erManFileDy,Map<String,List<String>> entryAndFieldMap){
        // 变动前人信息
        if (containEntry(null,mainBillDY,"entry_b_person")){
            // 变动前人员实体赋值
            beforePersonInfo(entryAndFieldMap,erManFileDy,mainBillDY);
        } else {
            // 无单据体时赋值到主单据
            beforeBillPersonInfo(mainBillDY, erManFileDy, "bb_p_", "hrpi_person", "person.id");
        }
        // 变动前员工任职实体赋值
        if (containEntry(null,mainBillDY,"entry_b_employee")){
            // Each of the three before-change parts (person, employee, job history) is filled into
            // its entry when the bill type declares that entry, or otherwise into the matching bb_
            // header fields.
            beforeEmployeeInfo(entryAndFieldMap,erManFileDy,mainBillDY);
        } else {
            // 无单据体时赋值到主单据
            beforeBillPersonInfo(mainBillDY, erManFileDy, "bb_e_", "hrpi_employee", "employee.id");
        }
        // 变动前任职经历
        if (containEntry(null,mainBillDY,"entry_b_depemp")){
            beforeDepEmpInfo(entryAndFieldMap,erManFileDy,mainBillDY);
        } else {
            // 无单据体时赋值到主单据
            beforeBillDepInfo(mainBillDY,erManFileDy);
        }
    }
    /**
     * 员工花名册变动前任职经历赋值(主表)
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param erManFileDy  员工花名册
     */
    private static void beforeBillDepInfo(DynamicObject mainBillDY,DynamicObject erManFileDy){
        // Collects header fields containing bb_d_ (except those ending in _id) and reads their
        // values by the part of the name after the last underscore. AFTER_DEP_FIELDS are added so
        // their current values can be copied into the matching before-prefixed header fields.
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 过滤出主单据上变动前任职经历字段
        List<String> bDepFields = properties.stream().filter(data -> data.getName().contains("bb_d_") && filterId(data.getName())).map(IMetadata::getName)
                .collect(Collectors.toList());
        // addAll needs a mutable list; the list returned by collect is changed in place here.
        bDepFields.addAll(AFTER_DEP_FIELDS);
        // 任职经历中部门信息
        Map<String, Object> depEmpFieldsAndValue = getEntryFieldsAndValue(erManFileDy, "hrpi_depemp", "depemp.id", bDepFields);
        // 员工岗位信息
        Map<String, Object> relFieldsAndValue = getEntryFieldsAndValue(erManFileDy, "hrpi_empposorgrel", "empposrel.id", bDepFields);
        // 员工花名册信息
        Map<String, Object> fieldAndValue = getFieldAndValue(bDepFields, erManFileDy);
        // Later putAll calls replace earlier keys, so a value found on the job-history row wins
        // over the position relation, and both win over the roster itself.
        fieldAndValue.putAll(relFieldsAndValue);
        fieldAndValue.putAll(depEmpFieldsAndValue);
        fieldAndValue.forEach((key, value) -> {
            if (properties.containsKey(key)) {
                // BEFORE_DEP_FIELDS are never written here. AFTER_DEP_FIELDS values go only to the
                // field named "before" plus the key, so the after-change field itself keeps the
                // user's value. Every other key that exists on the header is overwritten.
                if (BEFORE_DEP_FIELDS.contains(key)) {
                    return;
                }
                if (AFTER_DEP_FIELDS.contains(key)) {
                    if (properties.containsKey("before" + key)) {
                        mainBillDY.set("before" + key, value);
                    }
                } else {
                    mainBillDY.set(key, value);
                }
            }
        });
    }

    /**
     * 员工花名册变动前员工信息/个人信息赋值(主表)
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param erManFileDy  员工花名册
     * @param prefix filed前缀
     * @param entityName 实体名称
     * @param pkField 员工花名册上的主键字段
     */
    private static void beforeBillPersonInfo(DynamicObject mainBillDY,DynamicObject erManFileDy,String prefix, String entityName,String pkField){
        // Fields are matched with contains rather than startsWith, so any header field whose name
        // includes the prefix anywhere is selected. Values come from one row of entityName, loaded
        // by the id that the roster holds in pkField.
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 过滤出主单据上该前缀的字段
        List<String> bFields = properties.stream().
                filter(data -> data.getName().contains(prefix)).map(IMetadata::getName).collect(Collectors.toList());
        // Only for the employee part, AFTER_EMPLOYEE_FIELDS are added so their stored values can
        // also fill the before-prefixed copies.
        if ("bb_e_".equals(prefix)){
            bFields.addAll(AFTER_EMPLOYEE_FIELDS);
        }
        // 通过员工花名册上的主键查询实体数据
        Map<String, Object> fieldAndValueMap = getEntryFieldsAndValue(erManFileDy, entityName, pkField, bFields);
        // 主单据赋值
        fieldAndValueMap.forEach((key,value) -> {
            if (properties.containsKey(key)){
                if (BEFORE_EMPLOYEE_FIELDS.contains(key)){
                    return;
                }
                // For after-employee fields both the before-prefixed copy and the field itself are
                // filled only while they are still null, so values already on the bill are kept.
                // BEFORE_EMPLOYEE_FIELDS are skipped entirely.
                if (AFTER_EMPLOYEE_FIELDS.contains(key)){
                    if (properties.containsKey("before" + key) && Objects.isNull(mainBillDY.get("before" + key))){
                        mainBillDY.set("before" + key,value);
                    }
                    if (Objects.isNull(mainBillDY.get(key))){
                        mainBillDY.set(key,value);
                    }
                } else {
                    // Ordinary prefixed fields are always overwritten with the stored value, even
                    // if the bill already had one.
                    mainBillDY.set(key,value);
                }
            }
        });
    }

    /**
     * 设置变动后的管理范围
     *
     * @param mainBillDY 人事业务申请单主表实体
     */
    private static void setManageScopeOfAfterDepEmp(DynamicObject mainBillDY){
        // 任职经历单据体是否存在
        if (!containEntry(null,mainBillDY,"entry_a_depemp")){
            // 变动类型非新建不赋值
            setBillManageScopeAfterDepEmp(mainBillDY);
            LOGGER.info("###PerChgNewBillUtils.setBillManageScopeAfterDepEmp-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
            return;
        }
        // Only rows without a manage scope whose change type is add new inherit the before-change
        // manage scope bb_d_cmpemp. The value is also mirrored to ba_d_cmpemp when the header has
        // that field. Rows with any other change type are left empty.
        LOGGER.info("###PerChgNewBillUtils.setManageScopeOfAfterDepEmp-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 变动后任职经历
        DynamicObjectCollection entryEntityDyDys = mainBillDY.getDynamicObjectCollection("entry_a_depemp");
        if (CollectionUtils.isEmpty(entryEntityDyDys)){
            return;
        }
        for (DynamicObject entryEntityDy:entryEntityDyDys){
            // 变动后管理范围有值
            if (Objects.nonNull(entryEntityDy.get("a_d_cmpemp"))){
                continue;
            }
            // 获取变动后任职经历变动类型
            String chgTypeValue = entryEntityDy.getString("a_d_chgtype");
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)){
                entryEntityDy.set("a_d_cmpemp",mainBillDY.get("bb_d_cmpemp"));
                if (mainBillDY.getDataEntityType().getProperties().containsKey("ba_d_cmpemp")){
                    mainBillDY.set("ba_d_cmpemp",mainBillDY.get("bb_d_cmpemp"));
                }
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setManageScopeOfAfterDepEmp-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 设置变动后的管理范围(主单头)
     *
     * @param mainBillDY 人事业务申请单主单据体
     */
    private static void setBillManageScopeAfterDepEmp(DynamicObject mainBillDY){
        // 变动后单据管理范围为空
        if (Objects.isNull(mainBillDY.get("ba_d_cmpemp"))){
            // 获取变动后任职经历变动类型
            String chgTypeValue = mainBillDY.getString("ba_d_chgtype");
            // Header-only variant used when the bill has no entry_a_depemp. The value is copied
            // only while ba_d_cmpemp is still null and the after-change type is add new.
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue) && mainBillDY.getDataEntityType().getProperties().containsKey("ba_d_cmpemp")){
                mainBillDY.set("ba_d_cmpemp",mainBillDY.get("bb_d_cmpemp"));
            }
        }
    }

    /**
     * 根据变动类型设置生效日期
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param entryList 实体集合
     * @param view 业务视图
     */
    public static void setEffectiveDateByChgType(DynamicObject mainBillDY,List<String> entryList, IFormView view){
        // Copies the header effective date into the first field ending in _bsed of every row whose
        // change type is add new, modify or invalid. The header mirror 'b' plus that field is
        // updated too, and the form is refreshed when a view is given.
        LOGGER.info("###PerChgNewBillUtils.setEffectiveDateByChgType-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 主单据生效日期为空
        if (Objects.isNull(mainBillDY.get("b_effectivedate"))){
            // Without a header date there is nothing to copy, so neither the header nor the
            // entries are touched.
            return;
        }
        // 主单据设置主表
        setMainBillEffectiveDate(mainBillDY,view);
        // 主单据生效日期
        Date effectiveDateValue = (Date) mainBillDY.get("b_effectivedate");
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 获取单据体
        if (CollectionUtils.isEmpty(entryList)){
            // A null or empty list defaults to every entry_ EntryProp except the three person
            // entries, which are handled by the header-level step above or elsewhere.
            entryList = getEntryExcludeThreePersonList(properties,"entry_", THREE_PERSON_ORDERS);
        }
        for (String entry:entryList) {
            DynamicObjectCollection entryEntityDys;
            // With a view the rows come from the form model, so edits made on the page are
            // updated; without one the DynamicObject's own collection is used. Entries missing
            // from the relevant type are skipped.
            if (Objects.nonNull(view)) {
                boolean hasEntry = view.getModel().getDataEntityType().getProperties().containsKey(entry);
                if (!hasEntry){
                    continue;
                }
                entryEntityDys = view.getModel().getEntryEntity(entry);
            } else {
                boolean hasEntry = mainBillDY.getDataEntityType().getProperties().containsKey(entry);
                if (!hasEntry){
                    continue;
                }
                entryEntityDys = mainBillDY.getDynamicObjectCollection(entry);
            }
            // 行数为空
            if (entryEntityDys.isEmpty()){
                // Rows are never added here; an empty entry simply gets no date.
                continue;
            }
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            // 过滤生效日期
            List<String> effectiveDates = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_bsed")).map(IMetadata::getName)
                .collect(Collectors.toList());
            // Only the first _bsed and the first _chgtype property in the row type's property
            // order are used, so an entry with several such fields sets only one of them.
            if (CollectionUtils.isEmpty(effectiveDates)){
                continue;
            }
            // 过滤变动类型
            List<String> chgTypes = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_chgtype")).map(IMetadata::getName)
                .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)){
                continue;
            }
            String chgType = chgTypes.get(0);
            // a_xx_bsed
            String effectiveDate = effectiveDates.get(0);
            for (int i = 0; i < entryEntityDys.size() ; i++){
                DynamicObject entryEntityDy = entryEntityDys.get(i);
                // 获取单据体变动类型
                String chgTypeValue = entryEntityDy.getString(chgType);
                // Rows with a blank or any other change type keep their current effective date.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)
                        || ChgModeEnum.MODIFY.getChgMode().equals(chgTypeValue)
                        || ChgModeEnum.INVALID.getChgMode().equals(chgTypeValue)){
                    // 单据体数据设置
                    entryEntityDy.set(effectiveDate,effectiveDateValue);
                    // 主单据设置
                    if (mainBillDY.getDataEntityType().getProperties().containsKey('b' + effectiveDate)){
                        // The header mirror is found by prefixing 'b'; for example, a_e_bsed maps
                        // to header field ba_e_bsed.
                        mainBillDY.set('b' + effectiveDate,effectiveDateValue);
                        if (Objects.nonNull(view)){
                            view.updateView('b' + effectiveDate);
                        }
                    }
                    if (Objects.nonNull(view)) {
                        // 单据体数据设置
                        entryEntityDy.set(effectiveDate,effectiveDateValue);
                        // 主单据设置
                        if (mainBillDY.getDataEntityType().getProperties().containsKey('b' + effectiveDate)){
                            view.getModel().setValue('b' + effectiveDate,effectiveDateValue);
                        }
                    }

                }
            }
            // Refreshing the whole entry after the loop makes the form show all changed rows at
            // once.
            if (Objects.nonNull(view)){
                view.updateView(entry);
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setEffectiveDateByChgType-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 设置主单据生效日期
     *
     * @param mainBillDY 人事业务申请单主单据
     * @param view 业务视图
     */
    private static void setMainBillEffectiveDate(DynamicObject mainBillDY, IFormView view){
        // 变动前员工任职
        if (!containEntry(null,mainBillDY,"entry_b_employee")){
            // Each header-level date is set only when the bill has no entry for that part, because
            // otherwise the entry loop above already writes the header mirror.
            setBillEffectiveDate(mainBillDY,view,"bb_e_chgtype","bb_e_bsed");
        }
        // 变动后员工任职
        if (!containEntry(null,mainBillDY,"entry_a_employee")){
            setBillEffectiveDate(mainBillDY,view,"ba_e_chgtype","ba_e_bsed");
        }
        // 变动前任职经历
        if (!containEntry(null,mainBillDY,"entry_b_depemp")){
            setBillEffectiveDate(mainBillDY,view,"bb_d_chgtype","bb_d_bsed");
        }
        // 变动后任职经历
        if (!containEntry(null,mainBillDY,"entry_a_depemp")){
            setBillEffectiveDate(mainBillDY,view,"ba_d_chgtype","ba_d_bsed");
        }
    }

    /**
     * 根据变动类型设置主单据生效日期
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param view 业务视图
     * @param chgType 变动类型字段
     * @param bsedField 生效日期字段
     */
    private static void setBillEffectiveDate(DynamicObject mainBillDY,IFormView view,String chgType,String bsedField){
        // 生效日期
        Date effectiveDateValue = (Date) mainBillDY.get("b_effectivedate");
        // Reads the change type from the given header field and writes b_effectivedate into
        // bsedField only for add new, modify or invalid. With a view the value is also set through
        // the model, so the page data matches the DynamicObject.
        String chgTypeValue = mainBillDY.getString(chgType);
        // 新建/修改/失效时设置生效日期
        if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)
                || ChgModeEnum.MODIFY.getChgMode().equals(chgTypeValue)
                || ChgModeEnum.INVALID.getChgMode().equals(chgTypeValue)){
            if (mainBillDY.getDataEntityType().getProperties().containsKey(bsedField)){
                mainBillDY.set(bsedField,effectiveDateValue);
                if (Objects.nonNull(view)){
                    view.updateView(bsedField);
                }
            }

            // Both the direct set and the model setValue run when a view exists, keeping the
            // DynamicObject and the form model consistent.
            if (Objects.nonNull(view) && mainBillDY.getDataEntityType().getProperties().containsKey(bsedField)){
                view.getModel().setValue(bsedField,effectiveDateValue);
            }
        }
    }
    /**
     * 根据变动类型设置单据状态
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param entryList 实体集合
     * @param view 业务视图
     */
    public static void setBusinessStatusByChgType(DynamicObject mainBillDY,List<String> entryList, IFormView view){
        LOGGER.info("###PerChgNewBillUtils.setBusinessStatusByChgType-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // Same walk as setEffectiveDateByChgType, but it writes a business status into the first
        // field ending in _businessstatus. An invalid row gets "2", add new or modify gets "1",
        // and other change types leave the status unchanged.
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 获取单据体
        if (CollectionUtils.isEmpty(entryList)){
            entryList = getEntryExcludeThreePersonList(properties,"entry_", THREE_PERSON_ORDERS);
        }
        // 主单据部门设置
        setMainBillDepStatus(mainBillDY,view);
        // Header-level job-history statuses are set first, for bills that have no job-history
        // entries.
        for(String entry:entryList) {
            DynamicObjectCollection entryEntityDys;
            // 单据体数据
            if (Objects.nonNull(view)) {
                boolean hasEntry = view.getModel().getDataEntityType().getProperties().containsKey(entry);
                if (!hasEntry){
                    continue;
                }
                entryEntityDys = view.getModel().getEntryEntity(entry);
            } else {
                boolean hasEntry = mainBillDY.getDataEntityType().getProperties().containsKey(entry);
                if (!hasEntry){
                    continue;
                }
                entryEntityDys = mainBillDY.getDynamicObjectCollection(entry);
            }
            // 行数为空
            if (entryEntityDys.isEmpty()){
                continue;
            }
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            // 过滤单据状态
            List<String> businessStatusList = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_businessstatus")).map(IMetadata::getName)
                .collect(Collectors.toList());
            // Entries whose rows have no business-status or no change-type field are skipped
            // without changes.
            if (CollectionUtils.isEmpty(businessStatusList)){
                continue;
            }
            // 过滤变动类型
            List<String> chgTypes = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_chgtype")).map(IMetadata::getName)
                .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)){
                continue;
            }
            String chgType = chgTypes.get(0);
            // a_xx_businessstatus
            String businessStatus = businessStatusList.get(0);
            for (DynamicObject entryEntityDy:entryEntityDys) {
                // 获取单据体变动类型
                String chgTypeValue = entryEntityDy.getString(chgType);
                // The header mirror follows the 'b' prefix rule; for example, a_d_businessstatus
                // maps to ba_d_businessstatus.
                if (ChgModeEnum.INVALID.getChgMode().equals(chgTypeValue)){
                    // 单据体赋值
                    entryEntityDy.set(businessStatus,"2");
                    // 设置主单据
                    if (mainBillDY.getDataEntityType().getProperties().containsKey('b' + businessStatus)){
                        mainBillDY.set('b' + businessStatus,"2");
                        if (Objects.nonNull(view)){
                            view.updateView('b' + businessStatus);
                        }
                    }
                } else if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue) || ChgModeEnum.MODIFY.getChgMode().equals(chgTypeValue)){
                    // 单据体赋值
                    entryEntityDy.set(businessStatus,"1");
                    // 设置主单据
                    if (mainBillDY.getDataEntityType().getProperties().containsKey('b' + businessStatus)){
                        mainBillDY.set('b' + businessStatus,"1");
                        if (Objects.nonNull(view)){
                            view.updateView('b' + businessStatus);
                        }
                    }
                }
            }
            if (Objects.nonNull(view)){
                view.updateView(entry);
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setBusinessStatusByChgType-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 主单据部门单据状态
     * @param mainBillDY 人事业务申请单主单
     * @param view 业务视图
     */
    static void setMainBillDepStatus(DynamicObject mainBillDY, IFormView view){
        // 变动前任职经历
        if (!containEntry(null,mainBillDY,"entry_b_depemp")){
            // Only job history has header-level status handling. The before and after parts are
            // each handled only when their entry is absent from the bill type.
            setBillDepBusinessStatus(mainBillDY,view,"bb_d_chgtype","bb_d_businessstatus");
        }
        // 变动后任职经历
        if (!containEntry(null,mainBillDY,"entry_a_depemp")){
            setBillDepBusinessStatus(mainBillDY,view,"ba_d_chgtype","ba_d_businessstatus");
        }
    }

    /**
     * 部门主单据单据状态
     * @param mainBillDY 人事业务申请单主单
     * @param view 业务视图
     * @param chgTypeField 变动类型字段
     * @param businessStatus 单据状态字段
     */
    private static void setBillDepBusinessStatus(DynamicObject mainBillDY, IFormView view, String chgTypeField,String businessStatus){
        // Uses the same mapping as the entry loop: invalid gives "2", add new or modify gives "1",
        // and anything else writes nothing. The status field is written only if the header
        // declares it.
        String chgType = mainBillDY.getString(chgTypeField);
        if (ChgModeEnum.INVALID.getChgMode().equals(chgType)){
            if (mainBillDY.getDataEntityType().getProperties().containsKey(businessStatus)){
                mainBillDY.set(businessStatus,"2");
                if (Objects.nonNull(view)){
                    view.updateView(businessStatus);
                }
            }
        } else if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgType) || ChgModeEnum.MODIFY.getChgMode().equals(chgType)){
            if (mainBillDY.getDataEntityType().getProperties().containsKey(businessStatus)){
                mainBillDY.set(businessStatus,"1");
                if (Objects.nonNull(view)){
                    view.updateView(businessStatus);
                }
            }
        }
    }

    /**
     * 变动后的员工花名册id
     *
     * @param erManFileDy 员工花名册
     * @param mainBillDY 人事业务申请单主表实体
     */
    private static void setErManFileIdOfAfterDepEmp(DynamicObject erManFileDy,DynamicObject mainBillDY){
        // Sets a_d_mtid on after-change job-history rows, or ba_d_mtid on the header when there is
        // no such entry. A blank change type reuses the roster's id; add new gets a fresh id
        // generated for the roster entity.
        LOGGER.info("###PerChgNewBillUtils.setErManFileIdOfAfterDepEmp-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 员工花名册为空
        if (Objects.isNull(erManFileDy)){
            // With no roster, an empty hspm_ermanfile object is built so its entity name can still
            // be used to generate ids and its id field can still be read.
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_ermanfile");
            erManFileDy = helper.generateEmptyDynamicObject();
        }
        // 无变动后任职经历单据体
        if (!containEntry(null,mainBillDY,"entry_a_depemp")){
            // The header variant applies the same rules to ba_chgtype and ba_d_mtid when the bill
            // type has no entry_a_depemp.
            setBillErManFileIdByAfterDepEmp(erManFileDy,mainBillDY);
            LOGGER.info("###PerChgNewBillUtils.setBillErManFileIdByAfterDepEmp-end mainBillDy={}", mainBillDY.getPkValue());
            return;
        }
        // 变动后任职经历
        DynamicObjectCollection entryEntityDyDys = mainBillDY.getDynamicObjectCollection("entry_a_depemp");
        if (CollectionUtils.isEmpty(entryEntityDyDys)){
            return;
        }
        for (DynamicObject entryEntityDy:entryEntityDyDys){
            // 获取变动后任职经历变动类型
            String chgTypeValue = entryEntityDy.getString("a_d_chgtype");
            long id = entryEntityDy.getLong("a_d_mtid");
            // 变动后的员工花名册id有值
            if ( 0L != id){
                continue;
            }
            // 变动类型为空
            if (StringUtils.isBlank(chgTypeValue)){
                // A blank change type is treated as the same record, so the existing roster's id
                // is reused on the row and mirrored to the header.
                long erManFileId = erManFileDy.getLong("id");
                entryEntityDy.set("a_d_mtid",erManFileId);
                // 设置主单据ba_d_mtid
                if (mainBillDY.getDataEntityType().getProperties().containsKey("ba_d_mtid")){
                    mainBillDY.set("ba_d_mtid",erManFileId);
                }
            }else {
                // 新建
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)){
                    String entityName = erManFileDy.getDataEntityType().getName();
                    // An add-new row gets a fresh long id from ORM for the roster's entity type,
                    // and the same id is mirrored to ba_d_mtid.
                    long newId = ORM.create().genLongId(entityName);
                    entryEntityDy.set("a_d_mtid",newId);
                    // 设置主单据ba_d_mtid
                    if (mainBillDY.getDataEntityType().getProperties().containsKey("ba_d_mtid")){
                        mainBillDY.set("ba_d_mtid",newId);
                    }
                }
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setErManFileIdOfAfterDepEmp-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 变动后的员工花名册id(主单头)
     *
     * @param erManFileDy 员工花名册
     * @param mainBillDY 人事业务申请单主表实体
     */
    private static void setBillErManFileIdByAfterDepEmp(DynamicObject erManFileDy, DynamicObject mainBillDY){
        // 获取变动后任职经历变动类型
        String chgType = mainBillDY.getString("ba_d_chgtype");
        // Returns without change when ba_d_mtid already holds a non-zero id, so an id set earlier
        // is not replaced.
        long id = mainBillDY.getLong("ba_d_mtid");
        // 变动后的员工花名册id有值
        if ( 0L != id){
            return;
        }
        // 变动类型为空
        if (StringUtils.isBlank(chgType)){
            long erManFileId = erManFileDy.getLong("id");
            // 设置主单据ba_d_mtid
            if (mainBillDY.getDataEntityType().getProperties().containsKey("ba_d_mtid")){
                mainBillDY.set("ba_d_mtid",erManFileId);
            }
        }else {
            // 新建
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgType)){
                // The id is generated even if the header lacks ba_d_mtid, but it is stored only
                // when the field exists.
                String entityName = erManFileDy.getDataEntityType().getName();
                long newId = ORM.create().genLongId(entityName);
                // 设置主单据ba_d_mtid
                if (mainBillDY.getDataEntityType().getProperties().containsKey("ba_d_mtid")){
                    mainBillDY.set("ba_d_mtid",newId);
                }
            }
        }
    }

    /**
     * 变动前员工任职信息赋值
     *
     * @param entryAndFieldMap 实体字段map
     * @param erManFileDy 员工花名册实体
     * @param mainBillDy 人事业务申请单主表实体
     */
    public static void beforeEmployeeInfo(Map<String, List<String>> entryAndFieldMap, DynamicObject erManFileDy, DynamicObject mainBillDy){
        // Thin wrapper that fixes the employee entry, entity hrpi_employee and roster key
        // employee.id for beforeCommBeforeEntryInfo.
        LOGGER.info("###PerChgNewBillUtils.beforeEmployeeInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 变动前员工任职赋值
        beforeCommBeforeEntryInfo(entryAndFieldMap,erManFileDy,"entry_b_employee","hrpi_employee","employee.id",mainBillDy);
        LOGGER.info("###PerChgNewBillUtils.beforeEmployeeInfo-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 变动前人员实体信息赋值
     *
     * @param entryAndFieldMap 实体字段map
     * @param erManFileDy 员工花名册实体
     * @param mainBillDy 人事业务申请单主表实体
     */
    public static void beforePersonInfo(Map<String, List<String>> entryAndFieldMap, DynamicObject erManFileDy, DynamicObject mainBillDy){
        // Thin wrapper that fixes the person entry, entity hrpi_person and roster key person.id
        // for beforeCommBeforeEntryInfo.
        LOGGER.info("###PerChgNewBillUtils.beforePersonInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 变动前人员实体赋值
        beforeCommBeforeEntryInfo(entryAndFieldMap,erManFileDy,"entry_b_person","hrpi_person","person.id",mainBillDy);
        LOGGER.info("###PerChgNewBillUtils.beforePersonInfo-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 变动前任职经历信息赋值
     *
     * @param entryAndFields 实体字段map
     * @param erManFileDy 员工花名册实体
     * @param mainBillDy 人事业务申请单主表实体
     */
    public static void beforeDepEmpInfo(Map<String, List<String>> entryAndFields, DynamicObject erManFileDy, DynamicObject mainBillDy){
        LOGGER.info("###PerChgNewBillUtils.beforeDepEmpInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 不包含变动前任职经历实体
        if (!mainBillDy.getDataEntityType().getProperties().containsKey("entry_b_depemp")){
            return;
        }
        // 变动前任职经历
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection("entry_b_depemp");
        // Existing before-change job-history rows are kept untouched; data is filled only into an
        // empty entry.
        if (!CollectionUtils.isEmpty(entryEntityDys)){
            return;
        }
        List<String> fields = entryAndFields.get("entry_b_depemp");
        // 任职经历信息
        Map<String, Object> depEmpFieldsAndValue = getEntryFieldsAndValue(erManFileDy, "hrpi_depemp", "depemp.id", fields);
        // 员工岗位信息
        Map<String, Object> relFieldsAndValue = getEntryFieldsAndValue(erManFileDy, "hrpi_empposorgrel", "empposrel.id", fields);
        // 员工花名册信息
        Map<String, Object> fieldAndValue = getFieldAndValue(fields, erManFileDy);
        // As in beforeBillDepInfo, job-history values override position-relation values, which
        // override roster values. All of them are written into the single row assignEntryAndBill
        // creates.
        fieldAndValue.putAll(relFieldsAndValue);
        fieldAndValue.putAll(depEmpFieldsAndValue);
        // 赋值
        assignEntryAndBill("entry_b_depemp",mainBillDy,fields,fieldAndValue);
        LOGGER.info("###PerChgNewBillUtils.beforeDepEmpInfo-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 变动前人员信息/员工信息赋值逻辑
     *
     * @param entryAndFieldMap 实体字段map
     * @param erManFileDy 员工花名册实体
     * @param entryEntity 单据体
     * @param entityName 实体名称
     * @param pkField 员工花名册上的主键字段
     * @param mainBillDy 人事业务申请单主表实体
     */
    public static void  beforeCommBeforeEntryInfo(Map<String, List<String>> entryAndFieldMap, DynamicObject erManFileDy, String entryEntity,String entityName,String pkField,DynamicObject mainBillDy){
        LOGGER.info("###PerChgNewBillUtils.beforeCommBeforeEntryInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 不包含该单据体
        if (!mainBillDy.getDataEntityType().getProperties().containsKey(entryEntity)){
            return;
        }
        // 单据体已有数据
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entryEntity);
        // Returning when the entry already has rows keeps user-entered or previously loaded data
        // from being overwritten.
        if (!CollectionUtils.isEmpty(entryEntityDys)){
            return;
        }
        // fields lists the entry's b_ or a_ field names from getEntryAndFieldMap, excluding names
        // ending in _id; the stored values are looked up by each name's last segment.
        List<String> fields = entryAndFieldMap.get(entryEntity);
        // 查询实体字段值
        Map<String, Object> fieldAndValue = getEntryFieldsAndValue(erManFileDy, entityName, pkField, fields);
        // 赋值
        assignEntryAndBill(entryEntity,mainBillDy,fields,fieldAndValue);
        LOGGER.info("###PerChgNewBillUtils.beforeCommBeforeEntryInfo-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 赋值
     *
     * @param entryEntity 单据体
     * @param mainBillDy 单据主表
     * @param fields  单据字段集合
     * @param fieldAndValue 对应值集合
     */
    private static void assignEntryAndBill(String entryEntity,DynamicObject mainBillDy,List<String> fields,Map<String,Object> fieldAndValue){
        // Writes the same values to every row of the entry and, under the converted header names,
        // to the header. The key conversion happens first because it needs only the value map.
        LOGGER.info("###PerChgNewBillUtils.assignEntryAndBill-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 将字段key更改为主单据字段形式
        Map<String, Object> billFieldAndValue = getBillFieldAndValue(fieldAndValue);
        // 主单据为空
        if (Objects.isNull(mainBillDy)){
            return;
        }
        // 真实的单据体数据
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entryEntity);
        // 主表无实体
        if (Objects.isNull(entryEntityDys)){
            return;
        }
        // 空集
        if (CollectionUtils.isEmpty(entryEntityDys)){
            // An empty entry gets one new row so the values have somewhere to go; an entry that
            // already has rows has each of them overwritten.
            entryEntityDys.addNew();
        }
        // 赋值单据体
        for (DynamicObject entryEntityDy:entryEntityDys){
            fieldAndValue.forEach((key,value) -> {
               // Only keys listed in fields are set on rows, so values gathered for header-only
               // fields never reach the entry.
               if (fields.contains(key)){
                   entryEntityDy.set(key,value);
               }
            });
        }
        // 赋值主单据
        billFieldAndValue.forEach((key,value) -> {
            // Converted names that the header does not declare are dropped silently.
            if (mainBillDy.getDataEntityType().getProperties().containsKey(key)){
                mainBillDy.set(key,value);
            }
        });
        LOGGER.info("###PerChgNewBillUtils.assignEntryAndBill-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 获取变动前各个实体的值
     *
     * @param erManFileDy 员工花名册
     * @param entityName  实体名称
     * @param pkField 主键
     * @param fields   单据字段
     * @return {@link Map<String, Object>}
     */
    public static Map<String, Object> getEntryFieldsAndValue(DynamicObject erManFileDy, String entityName, String pkField, List<String> fields){
        // Selects only those field names whose last segment exists on entityName, then loads the
        // one row whose id is read from the roster at pkField. The result is keyed by the bill's
        // field names, and it is empty when the row is not found.
        LOGGER.info("###PerChgNewBillUtils.assignEntryAndBill-start erManFileDy={}", erManFileDy);
        // 此实体上真实字段集合
        String realFields = getRealFields(fields, entityName);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        // 按员工花名册上的主键查询
        DynamicObject fieldsDy = helper.queryOne(realFields, erManFileDy.getLong(pkField));
        // getFieldAndValue returns an empty map for a null row, so a missing record simply leaves
        // the bill unchanged.
        return getFieldAndValue(fields,fieldsDy);
    }

    /**
     * 获取单据体各个entry
     *
     * @param properties 当前实体属性
     * @param pre 单据体前缀
     * @return 单据体集合
     */
    public static List<String> getEntryList( DataEntityPropertyCollection properties,String pre){
        // Keeps properties that both start with the prefix and are entry properties, so header
        // fields that share the prefix are excluded.
        return properties.stream().filter(data -> data.getName().startsWith(pre) && data instanceof EntryProp).map(IMetadata::getName).collect(Collectors.toList());
    }

    /**
     * 获取单据体各个entry(排除指定单据体)
     *
     * @param properties 当前实体属性
     * @param pre 单据体前缀
     * @param filterEntryList 排除的单据体
     * @return 单据体集合
     */
    public static List<String> getEntryExcludeThreePersonList( DataEntityPropertyCollection properties,String pre,List<String> filterEntryList){
        // Same as getEntryList, with every name in filterEntryList removed; callers pass
        // THREE_PERSON_ORDERS to get the extension entries only.
        return properties.stream().filter(data -> data.getName().startsWith(pre) && data instanceof EntryProp && !filterEntryList.contains(data.getName())).map(IMetadata::getName).collect(Collectors.toList());
    }

    /**
     * 获取单据体和字段Map
     *
     * @param mainBillDy 单据主表
     * @param entryList  单据体集合
     * @return {@link Map<String, List<String>>}
     */
    public static Map<String, List<String>> getEntryAndFieldMap(DynamicObject mainBillDy,List<String> entryList){
        // Entries not declared on the bill are dropped before building the map, so every key has a
        // real collection. Collectors.toMap throws if entryList repeats an entry.
        return entryList.stream().filter(entry -> mainBillDy.getDataEntityType().getProperties().containsKey(entry))
            .collect(Collectors.toMap(entry -> entry,entry -> {
                DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
                DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
                // Uses contains, so any field name holding b_ or a_ anywhere qualifies; names
                // ending in _id are excluded by filterId.
                return entryEntityProperties.stream().filter(data -> (data.getName().contains("b_") || data.getName().contains("a_")) && filterId(data.getName()))
                        .map(IMetadata::getName).collect(Collectors.toList());
            }));
    }

    /**
     * 获取单据体/主单据对应关系
     *
     * @param entryAndField 实体-字段
     * @return {@link Map<String, String>}
     */
    public static Map<String, String> getBillFieldAndEntryFieldMap(Map.Entry<String,List<String>> entryAndField){
        return entryAndField.getValue().stream().collect(HashMap::new, (map,data) -> {
            // Header names come from ENTRY_AND_BILL_FIELDS when listed, otherwise by prefixing
            // 'b'. For example, b_p_x becomes bb_p_x and maps back to b_p_x; two entry fields that
            // map to one header name leave only the last one.
            map.put(ENTRY_AND_BILL_FIELDS.getOrDefault(data, 'b' + data), data);
        }, HashMap::putAll);
    }

    /**
     * 过滤id字段
     *
     * @param fieldName 字段名称
     * @return boolean
     */
    public static boolean filterId(String fieldName){
        // Used to drop reference id sub-properties such as x_id from the field lists.
        return !fieldName.endsWith("_id");
    }

    /**
     * 获取实体上真实存在的fields
     *
     * @param fields 单据字段
     * @param entityName  实体名称
     * @return 逗号分隔的字段
     */
    public static String getRealFields(List<String> fields, String entityName){
        // Maps bill field names to the target entity's own field names by the last segment after
        // an underscore and keeps only those that exist there.
        List<String> results = Lists.newArrayListWithCapacity(fields.size());
        DataEntityPropertyCollection properties = MetadataServiceHelper.getDataEntityType(entityName).getProperties();
        for (String field:fields){
            // For example, b_p_x and a_p_x both reduce to x; a name without an underscore is used
            // whole, since lastIndexOf returns -1.
            String fieldStr = field.substring(field.lastIndexOf('_') + 1);
            if (!properties.containsKey(fieldStr)){
                continue;
            }
            results.add(fieldStr);
        }
        // The selection string is comma-joined, as queryOne in getEntryFieldsAndValue expects.
        return CollectionUtils.isEmpty(results) ? "" : String.join(",",results);
    }

    /**
     * 将实体上查出来的字段名改为主单据实体上的字段名
     *
     * @param fieldsAndValue 字段对应值
     * @return {@link Map<String, Object>}
     */
    public static Map<String, Object> getBillFieldAndValue(Map<String, Object> fieldsAndValue){
        // Same renaming rule as getBillFieldAndEntryFieldMap applied to values: b_e_x with value v
        // becomes bb_e_x with v, unless ENTRY_AND_BILL_FIELDS names another header field.
        return fieldsAndValue.entrySet().stream().collect(HashMap::new, (map, data) -> map.put(ENTRY_AND_BILL_FIELDS.getOrDefault(data.getKey(), 'b' + data.getKey()), data.getValue()), HashMap::putAll);
    }
    /**
     * 获取字段值
     *
     * @param fields  字段集合
     * @param dy 实体数据
     * @return {@link Map<String, Object>}
     */
    public static Map<String, Object> getFieldAndValue(List<String> fields, DynamicObject dy){
        // A null source object yields an empty map, so callers can always iterate over the result.
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(fields.size());
        if (Objects.isNull(dy)){
            return resultMap;
        }
        for (String field:fields){
            // The source property is the last name segment; for example, b_d_x reads property x
            // from dy.
            String fieldStr = field.substring(field.lastIndexOf('_') + 1);
            // b_d_tid/b_d_mtid
            if (field.endsWith("_tid") || field.endsWith("_mtid")){
                // Id-style fields are read from the object's own id, so b_d_tid or b_d_mtid
                // receive dy's primary key.
                fieldStr = "id";
            }
            if (!dy.getDataEntityType().getProperties().containsKey(fieldStr)){
                continue;
            }
            resultMap.put(field, dy.get(fieldStr));
        }
        return resultMap;
    }

    /**
     * 查询任职经历实体值
     *
     * @param fields  字段集合
     * @param dy 实体数据
     * @return {@link Map<String, Object>}
     */
    public static Map<String, Object> getDepEmpFieldAndValue(List<String> fields, DynamicObject dy){
        // Variant of getFieldAndValue in which a _tid field reads the depemp.id reference of dy
        // instead of dy's own id.
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(fields.size());
        if (Objects.isNull(dy)){
            return resultMap;
        }
        for (String field:fields){
            String fieldStr = field.substring(field.lastIndexOf('_') + 1);
            // b_d_tid
            if (field.endsWith("_tid")){
                // The _tid value is stored without the property check used for other fields below.
                fieldStr = "depemp.id";
                resultMap.put(field, dy.get(fieldStr));
                continue;
            }
            if (!dy.getDataEntityType().getProperties().containsKey(fieldStr)){
                continue;
            }
            resultMap.put(field, dy.get(fieldStr));
        }
        return resultMap;
    }

    /**
     * 按变动类型-默认值
     *
     * @param mainBillDy  人事业务申请单主单
     * @param entryList 单据体
     * @param view 表单视图
     */
    public static void setChgTypeDefaultValue(DynamicObject mainBillDy,List<String> entryList,IFormView view){
        // Fills blank change types: header defaults first, then the after-change person rule, then
        // each entry's rows. A null or empty entryList means every extension entry, excluding the
        // three person entries.
        LOGGER.info("###PerChgNewBillUtils.setChgTypeDefaultValue-start");
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        if (CollectionUtils.isEmpty(entryList)){
            entryList = getEntryExcludeThreePersonList(properties,"entry_", THREE_PERSON_ORDERS);
        }
        // 处理主单变动类型默认
        setBillDefChgType(mainBillDy, view, properties, AFTER_FIELD_DEP_PREFIX);

        // 变动后人员信息变动类型默认为"新建"
        Map<String, Long> threePersonId = getThreePersonId(mainBillDy, view);
        // The before-change person id decides whether the after-change person is treated as new; 0
        // means there is no before-change person.
        long bId = threePersonId.getOrDefault("bb_p_tid", 0L);
        setAfterPersonBillChgType(view, mainBillDy, bId);
        // 新v表模板只处理变动后三张表
        if (THREE_PERSON_ORDERS.equals(entryList)){
            // For a bill whose viewtype is "1" and whose entity is a hom template according to
            // HpfsMetaDataServiceHelper, only the after-change three-person entries get default
            // change types.
            String name = mainBillDy.getDynamicObjectType().getName();
            if (isNewHom(mainBillDy) && HpfsMetaDataServiceHelper.isHomTpl(name)){
                entryList = AFTER_THREE_PERSON;
            }
        }
        for (String entry:entryList) {
            // 单据体数据
            DynamicObjectCollection entryEntityDys;
            // On a form, empty entries are skipped. Without a view, an empty entry gets one blank
            // row so it carries a change type.
            if (Objects.nonNull(view)) {
                boolean hasEntry = view.getModel().getDataEntityType().getProperties().containsKey(entry);
                if (!hasEntry){
                    continue;
                }
                entryEntityDys = view.getModel().getEntryEntity(entry);
                if (entryEntityDys.isEmpty()){
                    continue;
                }
            } else {
                boolean hasEntry = mainBillDy.getDataEntityType().getProperties().containsKey(entry);
                if (!hasEntry){
                    continue;
                }
                entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
                if (entryEntityDys.isEmpty()){
                    entryEntityDys.addNew();
                }
            }
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            // 获取单据体变动类型
            List<String> chgTypes = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_chgtype")).map(IMetadata::getName)
                .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)){
                continue;
            }
            // a_xx_chgtype
            String chgType = chgTypes.get(0);
            // 变动后人员信息单独处理变动类型
            if ("entry_a_person".equals(entry)){
                // The after-change person entry follows its own rule, driven by bId and the affair
                // action, instead of field defaults.
                setAfterPersonChgType(mainBillDy,entryEntityDys,chgType,bId);
                if (Objects.nonNull(view)){
                    view.updateView('b' + chgType);
                }
            } else {
                // For each row a non-blank header mirror wins and is copied into the row. Only
                // when the row is still blank is the field's configured default used, and that
                // default is then also written back to the header.
                for (DynamicObject entryEntityDy:entryEntityDys) {
                    // 主单据有值，获取主单据
                    boolean isHasValue = mainBillDy.getDataEntityType().getProperties().containsKey('b' + chgType) &&
                            StringUtils.isNotBlank(mainBillDy.getString('b' + chgType));
                    // The header value is read twice per row here, which keeps header and entry
                    // aligned when the header was edited directly.
                    if (isHasValue) {
                        // a_xx_chgtype
                        entryEntityDy.set(chgType, mainBillDy.getString('b' + chgType));
                    }
                    String chgTypeValue = entryEntityDy.getString(chgType);
                    if (StringUtils.isNotBlank(chgTypeValue)){
                        continue;
                    }
                    IDataEntityProperty prop = entryEntityProperties.get(chgType);
                    // Only FieldProp properties carry a default value; other property kinds, or a
                    // null default, leave the row blank.
                    if (prop instanceof FieldProp){
                        if (((FieldProp) prop).getDefValue() != null) {
                            entryEntityDy.set(prop.getName(), ((FieldProp) prop).getDefValue());
                            if (properties.containsKey('b' + prop.getName())){
                                mainBillDy.set('b' + prop.getName(),((FieldProp) prop).getDefValue());
                                if (Objects.nonNull(view)){
                                    view.updateView('b' + prop.getName());
                                }
                            }

                        }
                    }
                }
            }
            if (Objects.nonNull(view)) {
                view.updateView(entry);
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setChgTypeDefaultValue-end");
    }
    /**
     * 处理主单变动类型默认
     *
     * @param mainBillDy 主单
     * @param view 表单
     * @param properties 主单属性
     * @param fields 前缀
     */
    private static void setBillDefChgType(DynamicObject mainBillDy, IFormView view, DataEntityPropertyCollection properties, List<String> fields){
        // For each prefix in AFTER_FIELD_DEP_PREFIX, the first header field starting with it and
        // ending in _chgtype gets its metadata default while it is empty. Both an empty string and
        // null count as empty.
        for (String fieldPreFix : fields) {
            List<String> chgTypes = properties.stream().filter(data -> data.getName().endsWith("_chgtype") && data.getName().startsWith(fieldPreFix)).map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)){
                continue;
            }
            String chgType = chgTypes.get(0);
            IDataEntityProperty prop = properties.get(chgType);
            // a_xx_chgtype
            if (prop instanceof FieldProp && ((FieldProp) prop).getDefValue() != null && properties.containsKey(prop.getName())){
                Object objType = mainBillDy.get(prop.getName());
                // String values are tested with HRStringUtils.isEmpty; any other type is replaced
                // only when null.
                if (objType instanceof String){
                    String chgTypeStr = (String) objType;
                    if (HRStringUtils.isEmpty(chgTypeStr)){
                        mainBillDy.set(prop.getName(), ((FieldProp) prop).getDefValue());
                        if (Objects.nonNull(view)){
                            view.updateView(prop.getName());
                        }
                    }
                } else if (Objects.isNull(mainBillDy.get(prop.getName()))){
                    mainBillDy.set(prop.getName(), ((FieldProp) prop).getDefValue());
                    if (Objects.nonNull(view)){
                        view.updateView(prop.getName());
                    }
                }
            }
        }
    }

    /**
     * 是否新v表
     *
     * @return boolean
     */
    private static boolean isNewHom(DynamicObject mainBillDy){
        // Bills without a viewtype field are never treated as the new view type.
        if (mainBillDy.getDynamicObjectType().getProperties().containsKey("viewtype")){
            return "1".equals(mainBillDy.getString("viewtype"));
        }
        return false;
    }

    /**
     * 变动后人员信息变动类型默认为"新建"(主单头)
     *
     * @param view       业务视图
     * @param mainBillDy 主单据实体
     * @param bId        变动前人员id
     */
    private static void setAfterPersonBillChgType(IFormView view, DynamicObject mainBillDy,long bId){
        // Sets ba_p_chgtype to add new either when there is no before-change person, or when there
        // is one and the affair action's createnewpersoninfo flag is true. Otherwise the existing
        // value is kept.
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        List<String> chgTypes = properties.stream().filter(data -> data.getName().endsWith("_chgtype") && data.getName().startsWith("ba_p_")).map(IMetadata::getName).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(chgTypes)){
            return;
        }
        String chgType = chgTypes.get(0);
        if (Objects.nonNull(view)){
            view.updateView('b' + chgType);
        }
        // 变动前人员存在时，仅事务配置为新建人员信息才默认为新建
        if (bId != 0L) {
            // Without an affair action the before-change person case has no rule to apply, so the
            // method returns before changing anything.
            DynamicObject affActionDy = mainBillDy.getDynamicObject("affaction");
            if (Objects.isNull(affActionDy)){
                return;
            }
            boolean createNewPersonInfo = affActionDy.getBoolean("createnewpersoninfo");
            if (createNewPersonInfo){
                mainBillDy.set("ba_p_chgtype",ChgModeEnum.ADD_NEW.getChgMode());
            }
        }
        else {
            // With bId 0 there is no person to change, so the after-change person is always a new
            // one.
            mainBillDy.set("ba_p_chgtype",ChgModeEnum.ADD_NEW.getChgMode());
        }
        if (Objects.nonNull(view)){
            view.updateView("ba_p_chgtype");
        }
    }

    /**
     * 设置变动后人员信息变动类型
     *
     * @param mainBillDy  主单据实体
     * @param entryEntityDys 单据体数据集合
     * @param chgType 变动类型
     * @param bId 变动前人员id
     */
    private static void setAfterPersonChgType(DynamicObject mainBillDy, DynamicObjectCollection entryEntityDys,String chgType,long bId){
        LOGGER.info("###PerChgNewBillUtils.setAfterPersonChgType-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // Row-level counterpart of setAfterPersonBillChgType. The header value is copied in first;
        // rows that still have no a_p_chgtype get add new under the same bId and
        // createnewpersoninfo rule, which is mirrored to ba_p_chgtype.
        for (int i = 0; i < entryEntityDys.size() ; i++){
            DynamicObject entryEntityDy = entryEntityDys.get(i);
            // 主单据有值，获取主单据
            boolean isHasValue = mainBillDy.getDataEntityType().getProperties().containsKey('b' + chgType) &&
                    StringUtils.isNotBlank(mainBillDy.getString('b' + chgType));
            if (isHasValue){
                // a_xx_chgtype
                entryEntityDy.set(chgType,mainBillDy.getString('b' + chgType));
            }
            // a_p_chgtype
            String chgTypeValue = entryEntityDy.getString("a_p_chgtype");
            // A row with a change type, whether copied from the header or already present, is not
            // overridden.
            if (StringUtils.isNotBlank(chgTypeValue)){
                continue;
            }
            // 变动前人员存在时，仅事务配置为新建人员信息才默认为新建
            if (bId != 0L) {
                // A missing affair action leaves the row blank and moves on to the next row.
                DynamicObject affActionDy = mainBillDy.getDynamicObject("affaction");
                if (Objects.isNull(affActionDy)){
                    continue;
                }
                boolean createNewPersonInfo = affActionDy.getBoolean("createnewpersoninfo");
                if (createNewPersonInfo){
                    entryEntityDy.set("a_p_chgtype",ChgModeEnum.ADD_NEW.getChgMode());
                    mainBillDy.set("ba_p_chgtype",ChgModeEnum.ADD_NEW.getChgMode());
                }
            }
            // 无变动前人员，默认新建
            else {
                entryEntityDy.set("a_p_chgtype",ChgModeEnum.ADD_NEW.getChgMode());
                mainBillDy.set("ba_p_chgtype",ChgModeEnum.ADD_NEW.getChgMode());
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setAfterPersonChgType-end mainBillDy={}", mainBillDy.getPkValue());
    }
    /**
     * 设置扩展工具类单据体数据
     *
     * @param mainBillDy 人事业务申请单主单
     * @param view 表单视图
     */
    public static void setExtUtilsEntryData(DynamicObject mainBillDy,IFormView view){
        // Runs only when the bill has a roster and its affair action is marked isnewchgaction. If
        // the mapping step reports that processing should stop, defaults and view copying are
        // skipped.
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryData-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 员工花名册为空或非新变动事务
        if (Objects.isNull(mainBillDy.get("b_ermanfile")) || !mainBillDy.getBoolean("affaction.isnewchgaction")){
            return;
        }
        // 根据变动事务映射设置扩展工具类单据体数据
        if (setExtUtilsEntryInfoByMappedInfo(mainBillDy,view)){
            // A true result (null bean or failed mapping query) ends processing here, so no
            // change-type or status defaults are applied.
            return;
        }
        // 变动类型默认值
        setChgTypeDefaultValue(mainBillDy,null,view);
        // 默认的生效日期和单据状态
        setMainBillTplFieldExcludeChgType(mainBillDy, null, view);
        // 表单页面时将视图的单据体赋值给主单
        if (Objects.nonNull(view)){
            // Only on a form: rows shown in the view are copied into empty entries of the main
            // bill, so the stored bill matches the page.
            setMainBillDyExtUtilsEntryByEntryInfo(mainBillDy,view);
        }
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryData-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 将视图的单据体赋值给主单
     *
     * @param mainBillDy  人事业务申请单主单
     * @param view 表单视图
     */
    private static void setMainBillDyExtUtilsEntryByEntryInfo(DynamicObject mainBillDy,IFormView view){
        // Uses the non-three-person entries of the bill's own type; entries that already have rows
        // are not merged.
        DataEntityPropertyCollection properties = mainBillDy.getDynamicObjectType().getProperties();
        // 获取单据体
        List<String> entryList = getEntryExcludeThreePersonList(properties,"entry_", THREE_PERSON_ORDERS);
        for (String entry:entryList){
            DynamicObjectCollection entryEntity = mainBillDy.getDynamicObjectCollection(entry);
            // 单据体为空时赋值
            if (CollectionUtils.isEmpty(entryEntity)){
                // addAll appends the view's row objects to the main bill's collection.
                entryEntity.addAll(view.getModel().getEntryEntity(entry));
            }
        }
    }

    /**
     * 根据变动事务映射设置扩展工具类单据体数据
     *
     * @param mainBillDY 人事业务申请单主单
     * @param view 表单视图
     * @return 是否终止后续处理
     */
    public static boolean setExtUtilsEntryInfoByMappedInfo(DynamicObject mainBillDY,IFormView view){
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfoByMappedInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 获取变动事务
        long chgActionId = mainBillDY.getLong("affaction.id");
        // Mapping beans are queried for the single affair action id. An empty result skips the
        // loop and returns false, so the caller goes on to apply defaults.
        List<ChgActionMappedBean> chgActionMappedBeans = HPFSNewChgHelper.queryMapped(Collections.singleton(chgActionId));
        for (ChgActionMappedBean chgActionMappedBean:chgActionMappedBeans){
            // bean为空
            if (Objects.isNull(chgActionMappedBean)){
                // A null bean stops all remaining beans and tells the caller to skip further
                // processing.
                return true;
            }

            LOGGER.info("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-chgActionMappedBean {}",chgActionMappedBean.toString());
            // 是否成功
            if (!chgActionMappedBean.isSuccess()){
                // A failed bean's error message is shown as a tip only when a view exists; in
                // either case processing stops.
                String errMsg = chgActionMappedBean.getErrMsg();
                if (Objects.nonNull(view)){
                    view.showTipNotification(errMsg);
                    LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-errMsg {}",errMsg);
                }
                return true;
            }
            DynamicObject mappedDy = chgActionMappedBean.getMappedDy();
            if (Objects.isNull(mappedDy)){
                LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-mappedDy is null");
                continue;
            }
            LOGGER.info("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-mappedDy {}",mappedDy);
            // 映射分录
            DynamicObjectCollection entryEntityDys = mappedDy.getDynamicObjectCollection("entryentity");
            String name = mainBillDY.getDynamicObjectType().getName();
            Set<String> allParentAndSelfEntityNames = HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName(name,null);
            String personnelBusinessBill = mappedDy.getString("personnelbusinessbill.id");
            // A mapping is applied only when its personnel business bill is this bill's entity or
            // one of its parents; other mappings are skipped with a warning.
            if (!allParentAndSelfEntityNames.contains(personnelBusinessBill)){
                LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-allParentAndSelfEntityNames not exist personnelBusinessBill");
                continue;
            }
            // 设置单据体扩展数据
            setExtUtilsEntryInfo(mainBillDY,view,entryEntityDys,allParentAndSelfEntityNames);
            // 设置扩展分录中的字段
            setExtUtilsFieldsInfo(mainBillDY,view,entryEntityDys);
        }
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfoByMappedInfo-end mainBillDy={}", mainBillDY.getPkValue());
        return false;
    }

    /**
     * 设置扩展分录中的字段
     *
     * @param mainBillDY  人事业务申请单主单
     * @param view 表单视图
     * @param entryEntityDys 映射分录
     */
    private static void setExtUtilsFieldsInfo(DynamicObject mainBillDY, IFormView view, DynamicObjectCollection entryEntityDys){
        // 过滤出扩展字段的映射行
        List<DynamicObject> extinfoFieldsDys = entryEntityDys.stream().filter(data -> "n_extinfo_fields".equals(data.getString("sourceentry"))).filter(data -> Objects.nonNull(data.getDynamicObject("targetentity"))).collect(Collectors.toList());
        // Only mapping rows for the extension-fields source with a target entity reach this point;
        // each is applied separately.
        for (DynamicObject extInfoFieldsDy:extinfoFieldsDys){
            setExtUtilsFieldsInfo(mainBillDY,extInfoFieldsDy,view);
        }
    }

    /**
     * 设置扩展字段-单条记录
     *
     * @param mainBillDy  人事业务申请单主单
     * @param entryEntityDy 映射分录行
     * @param view 表单视图
     */
    private static void setExtUtilsFieldsInfo(DynamicObject mainBillDy, DynamicObject entryEntityDy, IFormView view){
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsFieldsInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // Needs a source entry, a target entity number and at least one sub-row; otherwise nothing
        // is written.
        String sourceEntry = entryEntityDy.getString("sourceentry");
        String targetEntity = entryEntityDy.getString("targetentity.number");
        DynamicObject targetEntityDy = entryEntityDy.getDynamicObject("targetentity");
        DynamicObjectCollection subEntryEntity = entryEntityDy.getDynamicObjectCollection("subentryentity");
        if (StringUtils.isBlank(sourceEntry) || StringUtils.isBlank(targetEntity) || Objects.isNull(subEntryEntity) || subEntryEntity.isEmpty()){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsFieldsInfo-entryEntityDy field is null");
            return;
        }
        // 需要加载人员信息的字段行
        List<DynamicObject> fieldEntryDys = subEntryEntity.stream().filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew")))
            .filter(data -> data.getBoolean("loadpersoninfo"))
            .collect(Collectors.toList());
        LOGGER.info("###PerChgNewBillUtil.setExtUtilsFieldsInfo-fieldEntryDys is {}",fieldEntryDys);
        // Only sub-rows with a target field and the loadpersoninfo flag load values from person
        // data; the others are ignored here.
        if (CollectionUtils.isEmpty(fieldEntryDys)){
            return;
        }
        // 筛选出带_b_的扩展字段行记录
        List<DynamicObject> bFieldEntryDys = fieldEntryDys.stream()
            .filter(data -> StringUtils.isNotBlank(data.getString("sourcefieldtag")))
            .filter(data -> data.getString("sourcefieldtag").contains("_b_"))
            .collect(Collectors.toList());
        // Tags containing _b_ read target data by the before-change ids (bb_*_tid). A tag
        // containing both _b_ and _a_ is processed in both passes, and the after-change pass
        // writes last.
        if (!CollectionUtils.isEmpty(bFieldEntryDys)){
            // b_xx变动前
            List<DynamicObject> bTargetEntityDataOfExtFields = getTargetEntityDataOfExtFields(mainBillDy, targetEntityDy,true);
            setValue(mainBillDy, view, bFieldEntryDys, bTargetEntityDataOfExtFields);
        }

        // 筛选出带_a_的扩展字段
        List<DynamicObject> aFieldEntryDys = fieldEntryDys.stream().filter(data -> StringUtils.isNotBlank(data.getString("sourcefieldtag"))).filter(data -> data.getString("sourcefieldtag").contains("_a_")).collect(Collectors.toList());
        // Tags containing _a_ use the after-change ids ba_p_tid, ba_e_tid and ba_d_tid.
        if (!CollectionUtils.isEmpty(aFieldEntryDys)){
            // a_xx变动后
            List<DynamicObject> aTargetEntityDataOfExtFields = getTargetEntityDataOfExtFields(mainBillDy,targetEntityDy,false);
            setValue(mainBillDy, view, aFieldEntryDys, aTargetEntityDataOfExtFields);
        }
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsFieldsInfo-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 设置值
     *
     * @param mainBillDy 主单据
     * @param view 表单
     * @param fieldEntryDys 过滤后的字段行
     * @param targetEntityDataOfExtFields 查询实体数据
     */
    private static void setValue( DynamicObject mainBillDy, IFormView view, List<DynamicObject> fieldEntryDys, List<DynamicObject> targetEntityDataOfExtFields) {
        // A null or empty target list writes nothing. Otherwise only the first record is used, so
        // entities with several current rows supply values from one of them.
        if (!CollectionUtils.isEmpty(targetEntityDataOfExtFields)){
            // 取第一条实体数据
            DynamicObject targetFieldDy = targetEntityDataOfExtFields.get(0);
            for (DynamicObject fieldDy : fieldEntryDys) {
                String targetField = fieldDy.getString("targetfieldnew.number");
                String sourceField = fieldDy.getString("sourcefieldtag");
                // The target record is read by targetfieldnew.number, and the value goes to the
                // header field named by sourcefieldtag.
                Object sourceObject = targetFieldDy.get(targetField);
                LOGGER.info("###PerChgNewBillUtils.setValue-targetField={}", targetField);
                LOGGER.info("###PerChgNewBillUtils.setValue-sourceField={}", sourceField);
                DataEntityPropertyCollection targetProps = mainBillDy.getDataEntityType().getProperties();
                // Header fields that do not exist are skipped. With a view the value goes through
                // the model so the page shows it.
                if (targetProps.containsKey(sourceField)){
                    if (Objects.isNull(view)){
                        mainBillDy.set(sourceField,sourceObject);
                    } else {
                        view.getModel().setValue(sourceField,sourceObject);
                        view.updateView(sourceField);
                    }
                }
            }
        }
    }

    /**
     * 设置单据体扩展数据
     *
     * @param mainBillDY 人事业务申请单主单
     * @param view 表单视图
     * @param entryEntityDys 映射分录
     * @param allParentAndSelfEntityNames 单据名称
     */
    private static void setExtUtilsEntryInfo(DynamicObject mainBillDY, IFormView view, DynamicObjectCollection entryEntityDys,Set<String> allParentAndSelfEntityNames){
        // 缓存entry/targetEntity
        cacheEntryAndTarget(entryEntityDys, allParentAndSelfEntityNames, view);
        // 过滤出三张表以外的单据体映射行
        List<DynamicObject> entryEntityDyList = entryEntityDys.stream().filter(data -> data.getString("sourceentry").startsWith("entry_"))
            .filter(data -> !THREE_PERSON_ORDERS.contains(data.getString("sourceentry")))
            .collect(Collectors.toList());
        // Mapping rows that point at the three person entries or at non-entry sources are
        // excluded; each remaining row fills one extension entry.
        if (CollectionUtils.isEmpty(entryEntityDyList)){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-entryEntityDyList is null");
            return;
        }
        for (DynamicObject entryEntityDy:entryEntityDyList){
            setExtUtilsEntryInfo(mainBillDY,entryEntityDy,view);
        }
    }

    /**
     * 缓存单据体对应的targetEntity
     *
     * @param entryEntityDys 映射分录
     * @param allParentAndSelfEntityNames 单据名称
     * @param view 表单视图
     */
    private static void  cacheEntryAndTarget(DynamicObjectCollection entryEntityDys,Set<String> allParentAndSelfEntityNames, IFormView view){
        // 表单页面才缓存
        if (Objects.isNull(view)){
            return;
        }
        // 过滤出三张表以外的单据体映射行
        List<DynamicObject> entryEntityDyList = entryEntityDys.stream().filter(data -> data.getString("sourceentry").startsWith("entry_"))
            .filter(data -> !THREE_PERSON_ORDERS.contains(data.getString("sourceentry")))
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(entryEntityDyList)){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-entryEntityDyList is null");
            return;
        }
        // Each source entry is mapped to its target entity number in the page cache, only when a
        // view exists.
        HRPageCache hrPageCache = new HRPageCache(view);
        for (DynamicObject entryEntityDy:entryEntityDyList) {
            String sourceEntry = entryEntityDy.getString("sourceentry");
            String targetEntity = entryEntityDy.getString("targetentity.number");
            if (StringUtils.isBlank(sourceEntry) || StringUtils.isBlank(targetEntity)){
                LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy field is null");
                return;
            }
            // Later rows with the same source entry overwrite the earlier cache value.
            hrPageCache.put(sourceEntry,targetEntity);
        }
    }

    /**
     * 设置单据体扩展数据-单条记录
     *
     * @param mainBillDy  人事业务申请单主单
     * @param entryEntityDy 映射分录行
     * @param view 表单视图
     */
    private static void setExtUtilsEntryInfo(DynamicObject mainBillDy, DynamicObject entryEntityDy, IFormView view){
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfo-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // Fills one extension entry with one row per current record of the target entity, copying
        // mapped fields and stamping the person, employee and job-history ids.
        String sourceEntry = entryEntityDy.getString("sourceentry");
        String targetEntity = entryEntityDy.getString("targetentity.number");
        DynamicObjectCollection subEntryEntity = entryEntityDy.getDynamicObjectCollection("subentryentity");
        if (StringUtils.isBlank(sourceEntry) || StringUtils.isBlank(targetEntity) || Objects.isNull(subEntryEntity) || subEntryEntity.isEmpty()){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy field is null");
            return;
        }
        // 来源字段与目标字段对应关系
        Map<String, String> sourceFieldAndTargetField = subEntryEntity.stream().filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew")))
            .filter(data -> data.getBoolean("loadpersoninfo"))
            .collect(Collectors.toMap(data -> data.getString("sourcefieldtag"), data -> data.getString("targetfieldnew.number"),(o1,o2) -> o1));
        LOGGER.info("###PerChgNewBillUtil.setExtUtilsEntryInfo-sourceFieldAndTargetField is {}",sourceFieldAndTargetField);
        // Keys are sourcefieldtag and values targetfieldnew.number for flagged sub-rows; on
        // duplicate tags the first one wins. Without any such pair nothing is loaded.
        if (CollectionUtils.isEmpty(sourceFieldAndTargetField)){
            return;
        }
        // 三张表tid
        Map<String, Long> threePersonId = getThreePersonId(mainBillDy, view);
        long pid,eid,did;
        // An entry_b_ source uses the before-change ids and any other source uses the after-change
        // ids. All three must be non-zero, or the entry is left unchanged.
        if (sourceEntry.startsWith("entry_b_")){
            pid = threePersonId.getOrDefault("bb_p_tid", 0L);
            eid = threePersonId.getOrDefault("bb_e_tid", 0L);
            did = threePersonId.getOrDefault("bb_d_tid", 0L);
        }else {
            pid = threePersonId.getOrDefault("ba_p_tid", 0L);
            eid = threePersonId.getOrDefault("ba_e_tid", 0L);
            did = threePersonId.getOrDefault("ba_d_tid", 0L);
        }
        if (0L == pid || 0L == eid || 0L == did){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy id is null");
            return;
        }
        // 目标实体数据
        List<DynamicObject> targetEntityDys = getTargetEntityData(mainBillDy,entryEntityDy,view);
        if (CollectionUtils.isEmpty(targetEntityDys)){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-targetEntityDys is null");
            return;
        }
        // 判断是否有该分录
        if (!mainBillDy.getDynamicObjectType().getProperties().containsKey(sourceEntry)){
            // Checked after the target query, so a bill without this entry still costs one query
            // but is not changed.
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-sourceEntry is not exist");
            return;
        }
        // 单据体字段
        Map<String, List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDy, Collections.singletonList(sourceEntry));
        // The row fields to fill come from the entry's own b_ or a_ field names, excluding names
        // ending in _id.
        List<String> sourceFields = entryAndFieldMap.get(sourceEntry);

        // 真实的单据体
        DynamicObjectCollection mainBillEntryEntityDys;
        // On a form the existing rows are deleted and exactly one new row is created per target
        // record. Without a view, new rows are appended and existing rows are kept.
        if (Objects.nonNull(view)){
            // 删除现有记录
            view.getModel().deleteEntryData(sourceEntry);
            // 批量添加新行
            view.getModel().batchCreateNewEntryRow(sourceEntry,targetEntityDys.size());
            mainBillEntryEntityDys = view.getModel().getEntryEntity(sourceEntry);
        } else {
            // 获取单据体
            mainBillEntryEntityDys = mainBillDy.getDynamicObjectCollection(sourceEntry);
            // 目标数据有几条记录，生成几条记录
            targetEntityDys.forEach(data -> mainBillEntryEntityDys.addNew());
        }

        DataEntityPropertyCollection targetProperties = targetEntityDys.get(0).getDynamicObjectType().getProperties();
        // For example, with two existing rows and three targets the collection grows to five, and
        // target i is written to row 5 - 3 + i, which is rows 2, 3 and 4. On a form there are no
        // old rows, so row i is used.
        for (int i = 0 ; i < targetEntityDys.size(); i++){
            // The new rows follow any rows the entry already had.
            DynamicObject mainBillEntryEntityDy = mainBillEntryEntityDys.get(mainBillEntryEntityDys.size() - targetEntityDys.size() + i);
            for (String sourceField:sourceFields){
                // tid/pid/eid/did赋值
                if (sourceField.endsWith("_tid")){
                    // A _tid field takes the target record's own id; _pid, _eid and _did fields
                    // take the person, employee and job-history ids chosen above.
                    mainBillEntryEntityDy.set(sourceField,targetEntityDys.get(i).get("id"));
                }
                if (sourceField.endsWith("_pid")){
                    mainBillEntryEntityDy.set(sourceField,pid);
                }
                if (sourceField.endsWith("_eid")){
                    mainBillEntryEntityDy.set(sourceField,eid);
                }
                if (sourceField.endsWith("_did")){
                    mainBillEntryEntityDy.set(sourceField,did);
                }
                // Fields without a mapping keep only the ids set above.
                if (!sourceFieldAndTargetField.containsKey(sourceField)){
                    continue;
                }
                // 目标实体字段
                String targetField = sourceFieldAndTargetField.get(sourceField);
                // Mapped target fields missing from the target record's type are skipped rather
                // than failing on get.
                if (!targetProperties.containsKey(targetField)){
                    continue;
                }
                mainBillEntryEntityDy.set(sourceField,targetEntityDys.get(i).get(targetField));
            }
        }
        if (Objects.nonNull(view)){
            view.updateView(sourceEntry);
        }
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfo-end mainBillDy={}", mainBillDy.getPkValue());
    }
    /**
     * 获取目标实体数据
     *
     * @param mainBillDy  人事业务申请单主单
     * @param entryEntityDy 映射分录行
     * @param formView 表单视图
     * @return {@link List<DynamicObject>}
     */
    public static List<DynamicObject> getTargetEntityData(DynamicObject mainBillDy, DynamicObject entryEntityDy, IFormView formView) {
        // 三张表tid
        Map<String, Long> threePersonId = getThreePersonId(mainBillDy, formView);
        // Uses the same before/after id choice as setExtUtilsEntryInfo, reading the ids from the
        // view when one is given; if any id is zero the result is an empty list.
        String sourceEntry = entryEntityDy.getString("sourceentry");
        long pid,eid,did;
        if (sourceEntry.startsWith("entry_b_")){
            pid = threePersonId.getOrDefault("bb_p_tid", 0L);
            eid = threePersonId.getOrDefault("bb_e_tid", 0L);
            did = threePersonId.getOrDefault("bb_d_tid", 0L);
        }else {
            pid = threePersonId.getOrDefault("ba_p_tid", 0L);
            eid = threePersonId.getOrDefault("ba_e_tid", 0L);
            did = threePersonId.getOrDefault("ba_d_tid", 0L);
        }
        if (0L == pid || 0L == eid || 0L == did){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy id is null");
            return Collections.emptyList();
        }
        // 人员实体配置
        String targetEntity = entryEntityDy.getString("targetentity.number");
        // The person entity configuration is found by the mapping's target entity number; no
        // configuration rows means an empty list.
        QFilter entityQFilter = new QFilter("entity", "in", targetEntity);
        DynamicObject[] personConfig = PER_ENTITY_CONF_HELPER.queryOriginalArray("number,name,classify,historytype,entity", new QFilter[]{entityQFilter});
        if (HRArrayUtils.isEmpty(personConfig)) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-personConfig is null");
            return Collections.emptyList();
        }
        Map<String, Long> personIds = Maps.newHashMapWithExpectedSize(3);
        personIds.put("person.id", pid);
        personIds.put("employee.id", eid);
        personIds.put("depemp.id", did);
        // 查询目标实体数据
        Map<String, List<DynamicObject>> targetEntityDataMap = getEntryAndTargetData(personConfig, personIds);
        // The map omits entities configured as person-model, so for those targets get returns null
        // rather than a list.
        return targetEntityDataMap.get(targetEntity);
    }

    /**
     * 获取扩展字段的查询实体数据
     *
     * @param mainBillDy  人事业务申请单主单
     * @param targetEntityDy 实体
     * @param isBefore 变动前/后
     * @return {@link List<DynamicObject>}
     */
    public static List<DynamicObject> getTargetEntityDataOfExtFields(DynamicObject mainBillDy, DynamicObject targetEntityDy,boolean isBefore) {
        // Same lookup as getTargetEntityData, but the ids are read straight from the header
        // fields, and the target number comes from the entity object passed in.
        long pid,eid,did;
        if (isBefore){
            pid = mainBillDy.getLong("bb_p_tid");
            eid = mainBillDy.getLong("bb_e_tid");
            did = mainBillDy.getLong("bb_d_tid");
        }else {
            pid = mainBillDy.getLong("ba_p_tid");
            eid = mainBillDy.getLong("ba_e_tid");
            did = mainBillDy.getLong("ba_d_tid");
        }
        if (0L == pid || 0L == eid || 0L == did){
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy id is null");
            return Collections.emptyList();
        }
        // 人员实体配置
        String targetEntity = targetEntityDy.getString("number");
        // The query runs against the shared hrpi_personentityconf helper and selects number, name,
        // classify, historytype and entity.
        QFilter entityQFilter = new QFilter("entity", "in", targetEntity);
        DynamicObject[] personConfig = PER_ENTITY_CONF_HELPER.queryOriginalArray("number,name,classify,historytype,entity", new QFilter[]{entityQFilter});
        if (HRArrayUtils.isEmpty(personConfig)) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-personConfig is null");
            return Collections.emptyList();
        }
        Map<String, Long> personIds = Maps.newHashMapWithExpectedSize(3);
        personIds.put("person.id", pid);
        personIds.put("employee.id", eid);
        personIds.put("depemp.id", did);
        // 查询目标实体数据
        Map<String, List<DynamicObject>> targetEntityDataMap = getEntryAndTargetData(personConfig, personIds);
        return targetEntityDataMap.get(targetEntity);
    }

    /**
     * 获取三张表ID
     *
     * @param mainBillDY 人事业务申请单主单
     * @param view 视图
     * @return {@link Map<String,Long>}
     */
    public static Map<String,Long> getThreePersonId(DynamicObject mainBillDY, IFormView view){
        // Header ids are collected first for parts that have no entry; ids found in entry rows for
        // the three person entries then overwrite or add to them.
        Map<String, Long> idFieldValueMap = Maps.newHashMapWithExpectedSize(6);
        // 不存在分录时取主单据tid
        setNoEntryThreePersonId(mainBillDY, view, idFieldValueMap);
        // 设置三张表tid
        for (String entry:THREE_PERSON_ORDERS){
            DynamicObjectCollection entryDys;
            // 视图存在,取页面上单据体数据
            if (Objects.nonNull(view)){
                if (!view.getModel().getDataEntityType().getProperties().containsKey(entry)){
                    continue;
                }
                entryDys = view.getModel().getEntryEntity(entry);
            } else {
                boolean containsKey = mainBillDY.getDataEntityType().getProperties().containsKey(entry);
                if (!containsKey){
                    continue;
                }
                entryDys = mainBillDY.getDynamicObjectCollection(entry);
            }
            if (CollectionUtils.isEmpty(entryDys)){
                continue;
            }
            // 多条变动前任职经历取主任职
            if ("entry_b_depemp".equals(entry) && entryDys.size() > 1){
                // With several before-change job-history rows, the primary job is looked up
                // instead of taking the last row.
                long did = getDid(entryDys);
                idFieldValueMap.put("bb_d_tid",did);
            } else {
                DataEntityPropertyCollection entryEntityProperties = entryDys.getDynamicObjectType().getProperties();
                List<String> tids = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_tid")).map(IMetadata::getName).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(tids)){
                    continue;
                }
                String tid = tids.get(0);
                // Every row writes to the same key, so with several rows the last row's id is the
                // one kept.
                for (DynamicObject entryDy:entryDys){
                    long tidValue = entryDy.getLong(tid);
                    // ENTRY_PI_ID turns the entry key into the header-style id key that callers
                    // look up, such as bb_p_tid.
                    String idField = ENTRY_PI_ID.get(entry);
                    idFieldValueMap.put(idField,tidValue);
                }
            }
        }
        return idFieldValueMap;
    }

    /**
     * 不存在分录时取主单据上的id
     *
     * @param mainBillDy  人事业务申请单主单
     * @param view 视图
     * @param entryEntityAndId 人员id
     */
    static void setNoEntryThreePersonId(DynamicObject mainBillDy, IFormView view, Map<String, Long> entryEntityAndId){
        // 变动前人信息
        if (!containEntry(view, mainBillDy, "entry_b_person")){
            // Each of the six parts contributes its header tid only when the bill type (or the
            // view's model type) has no entry for that part.
            setFieldToMap(mainBillDy, view, entryEntityAndId, "bb_p_tid");
        }
        // 变动后人信息
        if (!containEntry(view, mainBillDy, "entry_a_person")){
            setFieldToMap(mainBillDy, view, entryEntityAndId, "ba_p_tid");
        }
        // 变动前员工任职
        if (!containEntry(view, mainBillDy, "entry_b_employee")){
            setFieldToMap(mainBillDy, view, entryEntityAndId, "bb_e_tid");
        }
        // 变动后员工任职
        if (!containEntry(view, mainBillDy, "entry_a_employee")){
            setFieldToMap(mainBillDy, view, entryEntityAndId, "ba_e_tid");
        }
        // 变动前任职经历
        if (!containEntry(view, mainBillDy, "entry_b_depemp")){
            setFieldToMap(mainBillDy, view, entryEntityAndId, "bb_d_tid");
        }
        // 变动后任职经历
        if (!containEntry(view, mainBillDy, "entry_a_depemp")){
            setFieldToMap(mainBillDy, view, entryEntityAndId, "ba_d_tid");
        }
    }

    /**
     * 赋值
     *
     * @param mainBillDy  人事业务申请单
     * @param view 视图
     * @param  fieldIdMap 对应值fieldIdMap
     * @param field key
     */
    private static void setFieldToMap(DynamicObject mainBillDy, IFormView view, Map<String, Long> fieldIdMap, String field){
        // The view model may return an Integer or a Long for an id field, so an Integer is widened
        // to long. Without a view the value is read with getLong.
        if (Objects.nonNull(view)){
            Object value = view.getModel().getValue(field);
            if (value instanceof Integer){
                fieldIdMap.put(field,((Integer) value).longValue());
            } else {
                fieldIdMap.put(field, (Long) value);
            }
        } else {
            fieldIdMap.put(field,mainBillDy.getLong(field));
        }
    }

    /**
     * 从变动前任职经历entry_b_depemp获取b_d_tid
     *
     * @param entryEntity 变动前任职经历单据体
     * @return long
     */
    public static long getDid(DynamicObjectCollection entryEntity){
        // 单条
        long did = 0L;
        // A single row gives its b_d_tid directly. Several rows trigger a query for the one marked
        // as primary, and 0 is returned when none matches.
        if (entryEntity.size() == 1){
            did = entryEntity.get(0).getLong("b_d_tid");
        } else {
            List<Long> tidList = entryEntity.stream().map(data -> data.getLong("b_d_tid")).collect(Collectors.toList());
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_depemp");
            QFilter qFilter = new QFilter("id","in",tidList);
            // Besides isprimary = 1, the query is limited to the current version and valid data
            // status by the RepositoryUtils filters.
            qFilter.and("isprimary","=","1");
            DynamicObject[] dys = helper.query("id",
                new QFilter[] {qFilter, RepositoryUtils.isCurrentVersion(),  RepositoryUtils.isDataStatus()});
            // 主任职数据
            if (Objects.nonNull(dys) && dys.length != 0){
                // If several rows match, the first one returned is used.
                did = dys[0].getLong("id");
            }
        }
        return did;
    }

    /**
     * 按人员实体配置查询目标实体当前数据
     *
     * @param personConfig 人员实体配置
     * @param personIds 三张表id
     * @return {@link Map<String, List<DynamicObject>>}
     */
    private static Map<String, List<DynamicObject>> getEntryAndTargetData(DynamicObject[] personConfig, Map<String,Long> personIds) {
        LOGGER.info("###PerChgNewBillUtils.getEntryAndTargetData-start personIds={}", personIds);
        // Builds an entity-to-classify map from the configuration rows. Collectors.toMap throws
        // IllegalStateException if two rows name the same entity.
        Map<String, String> tableClassifyMap = Arrays.stream(personConfig)
            .collect(Collectors.toMap(row -> row.getString("entity"), row -> row.getString("classify")));
        Map<String, List<DynamicObject>> targetData = Maps.newHashMapWithExpectedSize(3);
        // 排除人员信息
        tableClassifyMap.entrySet()
            .stream()
            .filter(entrySet ->
                !HRStringUtils.equals(entrySet.getValue(), ChgPerEntityClassifyEnum.PERSON_MODEL.getClassify()))
            .forEach(entrySet -> {
                // Each non-person-model entity is queried on its own, and the classify value
                // chooses which foreign key field links it to the person, employee or job history.
                HRBaseServiceHelper helper = new HRBaseServiceHelper(entrySet.getKey());
                ChgPerEntityClassifyEnum chgPerEntityClassify = ChgPerEntityClassifyEnum.getQueryFieldByClassify(entrySet.getValue());
                // The filter value is looked up in personIds by the foreign field name, so it only
                // matches when the enum's foreign field is person.id, employee.id or depemp.id.
                QFilter qFilter = new QFilter(chgPerEntityClassify.getForeign(), "=", personIds.get(chgPerEntityClassify.getForeign()));
                DataEntityPropertyCollection properties = EntityMetadataCache.getDataEntityType(entrySet.getKey()).getProperties();
                // Status filters are added only when the entity declares datastatus or
                // businessstatus, so entities without those fields are still queried.
                if (properties.containsKey("datastatus")){
                    qFilter.and(RepositoryUtils.isDataStatus());
                }
                if (properties.containsKey("businessstatus")){
                    qFilter.and(RepositoryUtils.isBusinessStatusEffect());
                }
                DynamicObject[] dys = helper.loadDynamicObjectArray(new QFilter[]{qFilter, RepositoryUtils.isCurrentVersion()});
                // Full objects are loaded and stored under the entity number, which is how callers
                // pick their target list.
                targetData.put(entrySet.getKey(), Arrays.asList(dys));
            });
        LOGGER.info("###PerChgNewBillUtils.getEntryAndTargetData-end personIds={}", personIds);
        return targetData;
    }

    /**
     * 按变动类型设置变动后人ID
     *
     * @param mainBillDy 人事业务申请单主单据
     */
    public static void setAfterPeoplesIdByChgType(DynamicObject mainBillDy){
        // Derives the after-change person, employee and job-history ids. A blank change type
        // copies the before-change id and add new generates a new one; header-level parts come
        // first, then entry rows.
        LOGGER.info("###PerChgNewBillUtils.setAfterPeoplesIdByChgType-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDy,HPFSConstants.HR_PRIVACY_PROPERTIES));
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        // 获取所有的变动后单据体
        List<String> entryList = getEntryList(properties, "entry_a_");
        // 设置变动后主单据id
        setMainBillAfterPersonId(mainBillDy);

        // Only the three after-change person entries do any work; other entry_a_ entries fall
        // through to the default branch.
        for (String entry:entryList){
            // 判断单据体是否存在
            if (!mainBillDy.getDataEntityType().getProperties().containsKey(entry)){
                continue;
            }
            // 单据体数据
            DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
            if (entryEntityDys.isEmpty()){
                continue;
            }
            // 过滤变动类型
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            List<String> chgTypes = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_chgtype")).map(IMetadata::getName)
                .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)){
                continue;
            }
            // a_xx_chgtype
            String chgType = chgTypes.get(0);
            switch (entry){
                case "entry_a_person":
                case "entry_a_employee":
                case "entry_a_depemp":
                    // 变动后id字段
                    List<String> tidFields = entryEntityProperties.stream().filter(data -> data.getName().endsWith("_tid")).map(IMetadata::getName)
                        .collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(tidFields)){
                        return;
                    }
                    // a_xx_tid
                    String idField = tidFields.get(0);
                    for (DynamicObject entryEntityDy:entryEntityDys){
                        // Rows with a non-zero id are kept, so repeated calls do not replace ids.
                        long afterId = entryEntityDy.getLong(idField);
                        // id不为空
                        if (afterId != 0L){
                            continue;
                        }
                        // 获取变动类型
                        String chgTypeValue = entryEntityDy.getString(chgType);
                        if (StringUtils.isBlank(chgTypeValue)){
                            // The before-change id is found by name: a_p_tid becomes b_p_tid and
                            // then the header field bb_p_tid, whose value is copied to the row and
                            // to ba_p_tid.
                            String bIdField = idField.replace("a_","b_");
                            if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + bIdField)){
                                entryEntityDy.set(idField,mainBillDy.get('b' + bIdField));
                                if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + idField)){
                                    mainBillDy.set('b' + idField,mainBillDy.get('b' + bIdField));
                                }
                            }
                        }
                        // 新建
                        else if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)){
                            String name = entryEntityDy.getDataEntityType().getName();
                            // The entity name comes from the last segment of the row type name;
                            // for example, a row type named entry_a_employee gives hrpi_employee,
                            // for which a new id is generated.
                            String entityName = "hrpi_" + name.substring(name.lastIndexOf('_') + 1);
                            long newId = ORM.create().genLongId(entityName);
                            entryEntityDy.set(idField,newId);
                            if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + idField)){
                                mainBillDy.set('b' + idField,newId);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setAfterPeoplesIdByChgType-end mainBillDy={}", mainBillDy.getPkValue());
    }

    /**
     * 设置主单据变动后三张表id
     * @param mainBillDy 人事业务申请单主单据
     */
    static void setMainBillAfterPersonId(DynamicObject mainBillDy) {
        // 变动后人信息
        if (!containEntry(null, mainBillDy, "entry_a_person")) {
            // Each after-change part without an entry gets its header id from setBillAfterPersonId
            // with the matching change-type field and entity.
            setBillAfterPersonId(mainBillDy, "ba_p_chgtype", "ba_p_tid", "hrpi_person");
        }
        // 变动后员工任职信息
        if (!containEntry(null, mainBillDy, "entry_a_employee")) {
            setBillAfterPersonId(mainBillDy, "ba_e_chgtype", "ba_e_tid", "hrpi_employee");
        }
        // 变动后任职经历
        if (!containEntry(null, mainBillDy, "entry_a_depemp")) {
            setBillAfterPersonId(mainBillDy, "ba_d_chgtype", "ba_d_tid", "hrpi_depemp");
        }
    }

    /**
     * 根据变动类型设置变动后人员/员工/任职经历id
     *
     * @param mainBillDY 人事业务申请单主表实体
     * @param chgType    类型
     * @param pidField   id字段
     * @param entityName 实体名称
     */
    private static void setBillAfterPersonId(DynamicObject mainBillDY,String chgType, String pidField, String entityName){
        // 获取变动类型
        String chgTypeValue = mainBillDY.getString(chgType);
        // 主单据变动类型为空
        if (StringUtils.isBlank(chgTypeValue)){
            // 变动前id字段
            String bIdField = pidField.replace("a_","b_");
            // replace turns ba_p_tid into bb_p_tid (and ba_d_tid into bb_d_tid). Both header
            // fields must exist before the before-change id is copied.
            if (mainBillDY.getDataEntityType().getProperties().containsKey(pidField) && mainBillDY.getDataEntityType().getProperties().containsKey(bIdField)){
                mainBillDY.set(pidField,mainBillDY.get(bIdField));
            }
        }else {
            // 新建
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)){
                // Unlike the row path, there is no check for an existing id, so an add-new header
                // gets a fresh id each time this runs.
                long newId = ORM.create().genLongId(entityName);
                if (mainBillDY.getDataEntityType().getProperties().containsKey(pidField)){
                    mainBillDY.set(pidField,newId);
                }
            }
        }
    }

    /**
     * 将三张表单据体字段赋值到主单据字段
     *
     * @param mainBillDY 人事业务申请单主单
     * @param view 页面
     */
    public static void setBillFieldByEntryField(DynamicObject mainBillDY, IFormView view){
        // Copies values from the three person entries to their header mirrors, through the model
        // and view when a view is given. Parts without an entry first have their header fields
        // written back by setPersonMainBillField.
        LOGGER.info("###PerChgNewBillUtils.setBillFieldByEntryField-start mainBillDy={}", LogPrivacyUtil.filterPrivacyPropForDynamicObj(mainBillDY,HPFSConstants.HR_PRIVACY_PROPERTIES));
        // 单据主表实体字段
        DataEntityPropertyCollection properties = mainBillDY.getDataEntityType().getProperties();
        // 无单据体时主单据字段赋值
        setPersonMainBillField(mainBillDY, view, properties);

        // 获取单据体/字段MAP
        Map<String, List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDY, THREE_PERSON_ORDERS);
        // Entries come from getEntryAndFieldMap, so only entries declared on the bill itself are
        // visited.
        for (Map.Entry<String, List<String>> entryAndField : entryAndFieldMap.entrySet()) {
            // 实体key
            String entryKey = entryAndField.getKey();
            // 真实的单据体数据
            DynamicObjectCollection entryDys;
            // 视图存在,取页面上单据体数据
            if (Objects.nonNull(view)) {
                IDataModel model = view.getModel();
                if (!model.getDataEntityType().getProperties().containsKey(entryKey)){
                    continue;
                }
                entryDys = model.getEntryEntity(entryKey);
            } else {
                boolean containsKey = mainBillDY.getDataEntityType().getProperties().containsKey(entryKey);
                if (!containsKey){
                    continue;
                }
                entryDys = mainBillDY.getDynamicObjectCollection(entryKey);
            }
            if (CollectionUtils.isEmpty(entryDys)){
                continue;
            }
            // 多条变动前任职经历不处理
            if ("entry_b_depemp".equals(entryKey) && entryDys.size() > 1){
                // With several before-change job-history rows no single row can stand for the
                // header, so that part is skipped.
                continue;
            }
            // 将单据体数据赋给主单据数据
            for (DynamicObject entryDy:entryDys){
                // 主单据字段/实体字段
                Map<String,String> billFieldAndEntryFieldMap = getBillFieldAndEntryFieldMap(entryAndField);
                // For each row the header value is normally taken from the row. If the row has
                // several entries, the last row's values end up on the header.
                Map<String, Object> fieldAndValueMap = billFieldAndEntryFieldMap.entrySet().stream().collect(HashMap::new, (map, data) -> {
                    if (properties.containsKey(data.getKey())) {
                        // 主单据已有值时以主单据为准并回写单据体
                        if (AFTER_BILL_FIELDS.contains(data.getKey()) && Objects.nonNull(mainBillDY.get(data.getKey()))){
                            // For AFTER_BILL_FIELDS that already hold a header value, the header
                            // wins, and the value is written back into the row field given by
                            // AFTER_BILL_FIELDS_AND_ENTRY.
                            map.put(data.getKey(),mainBillDY.get(data.getKey()));
                            entryDy.set(AFTER_BILL_FIELDS_AND_ENTRY.get(data.getKey()), mainBillDY.get(data.getKey()));
                        } else {
                            map.put(data.getKey(),entryDy.get(data.getValue()));
                        }
                    }
                }, HashMap::putAll);
                // With a view, each value goes through setValue and updateView so the page
                // refreshes; without one it is set directly.
                if (Objects.nonNull(view)){
                    // 主单据赋值
                    fieldAndValueMap.forEach((key,value) -> {
                        if (properties.containsKey(key)){
                            view.getModel().setValue(key,value);
                            view.updateView(key);
                        }
                    });
                } else {
                    // 主单据赋值
                    fieldAndValueMap.forEach((key,value) -> {
                        if (properties.containsKey(key)){
                            mainBillDY.set(key,value);
                        }
                    });
                }
            }
            if (Objects.nonNull(view)){
                view.updateView(entryKey);
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setBillFieldByEntryField-end mainBillDy={}", mainBillDY.getPkValue());
    }

    /**
     * 设置人员、员工和任职经历主单据字段
     *
     * @param mainBillDY 人事业务申请单主单
     * @param view 视图
     * @param properties 主单据实体属性
     */
    static void setPersonMainBillField(DynamicObject mainBillDY, IFormView view, DataEntityPropertyCollection properties) {
        // 人员信息
        if (!containEntry(view, mainBillDY, "entry_b_person")) {
            // Each part without a before-change entry has its header fields rewritten with their
            // current values, so they pass through the model when a view is given.
            setPersonBillField(mainBillDY, view, properties, "bb_p_", "ba_p_");
        }

        // 员工信息
        if (!containEntry(view, mainBillDY, "entry_b_employee")) {
            setPersonBillField(mainBillDY, view, properties, "bb_e_", "ba_e_");
        }

        // 任职经历
        if (!containEntry(view, mainBillDY, "entry_b_depemp")) {
            // For job history the prefixes are passed as ba_d_ then bb_d_; only the ba_d_ check in
            // setPersonBillField adds the job-history extra fields.
            setPersonBillField(mainBillDY, view, properties, "ba_d_", "bb_d_");
        }
    }

    /**
     * 人员/员工/任职经历的主单据信息
     *
     * @param mainBillDY 人事业务申请单主单据实体
     * @param view 视图
     * @param properties 字段属性
     * @param bPrefix 字段前缀
     * @param chgPrefix 另一字段前缀
     */
    private static void setPersonBillField(DynamicObject mainBillDY, IFormView view, DataEntityPropertyCollection properties, String bPrefix, String chgPrefix){
        // 变动前信息/变动后信息字段
        List<String> fields = properties.stream().filter(data -> data.getName().contains(bPrefix) || data.getName().contains(chgPrefix)).map(IMetadata::getName).collect(Collectors.toList());
        // 员工附加字段
        if ("bb_e_".equals(bPrefix)){
            // Employee and job-history parts also rewrite their listed extra fields, which do not
            // carry the prefix.
            fields.addAll(BEFORE_EMPLOYEE_FIELDS);
            fields.addAll(AFTER_EMPLOYEE_FIELDS);
        }
        // 任职经历附加字段
        else if ("ba_d_".equals(bPrefix)){
            fields.addAll(BEFORE_DEP_FIELDS);
            fields.addAll(AFTER_DEP_FIELDS);
        }
        // 主单据字段值
        Map<String, Object> fieldAndValueDataMap = new HashMap<>(16);
        // Values are read from the header and written back to the same fields below; fields
        // missing from the type are dropped.
        for (String field:fields){
            if (properties.containsKey(field)){
                fieldAndValueDataMap.put(field,mainBillDY.get(field));
            }
        }
        // With a view this pushes the header's values into the form model and refreshes each
        // field.
        if (Objects.nonNull(view)){
            // 主单据赋值
            fieldAndValueDataMap.forEach((key,value) -> {
                if (properties.containsKey(key)){
                    view.getModel().setValue(key,value);
                    view.updateView(key);
                }
            });
        } else {
            // 主单据赋值
            fieldAndValueDataMap.forEach((key,value) -> {
                if (properties.containsKey(key)){
                    mainBillDY.set(key,value);
                }
            });
        }
    }

    /**
     * 员工花名册更改后
     *
     * @param mainBillDy 人事业务申请单主单
     * @param view 视图
     * @param erManFileDy 员工花名册
     * @param oldErManFileDy  原员工花名册
     */
    public static void changeErManFile(DynamicObject mainBillDy,IFormView view,DynamicObject erManFileDy,Object oldErManFileDy){
        // 获取所有的单据体
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        // Called when the roster on the bill changes. If there was no previous roster and
        // before-change person data already exists, only the entries are copied to the header.
        // Otherwise all entry_ entries are cleared and rebuilt from the new roster.
        List<String> entryList = getEntryList(properties, "entry_");
        // 原员工花名册为空且三张表已有数据
        if (Objects.isNull(oldErManFileDy) && !threePersonIsEmpty(view, mainBillDy)){
            // This early return keeps data typed in before any roster was chosen from being wiped.
            setBillFieldByEntryField(mainBillDy,view);
            return;
        }
        // 删除已有值-主单据体所有实体
        if (Objects.nonNull(view)){
            // On a form the rows are deleted through the model; without one each entry property is
            // set to null.
            entryList.stream().filter(data -> view.getModel().getDataEntityType().getProperties().containsKey(data)).forEach(data -> view.getModel().deleteEntryData(data));
        } else {
            entryList.stream().filter(data -> mainBillDy.getDataEntityType().getProperties().containsKey(data)).forEach(data -> mainBillDy.set(data,null));
        }
        // 主单据体赋值
        setEntryAndBillFields(mainBillDy,erManFileDy,entryList,view);
        // 设置单据体数据
        setEntryField(view,mainBillDy,entryList);
        // 主单头字段
        setBillFieldByEntryField(mainBillDy, view);
        // Extension entries are filled last because they read the ids derived in the steps above.
        setExtUtilsEntryData(mainBillDy,view);
    }

    /**
     * 前3张表tid是否为空
     *
     * @param view 视图
     * @param mainBillDy 人事业务申请单主单
     * @return boolean
     */
    public static boolean threePersonIsEmpty(IFormView view, DynamicObject mainBillDy) {
        // When the before-change person entry exists, emptiness means every entry in
        // BEFORE_THREE_PERSON exists and has no rows, and their count must reach 3. Otherwise the
        // ids in BEFORE_THREE_PERSON_ID are checked, and all 3 must be zero.
        List<String> threeIds = new ArrayList<>(10);
        // 变动前单据体是否存在
        boolean hasEntry = containEntry(view, mainBillDy, "entry_b_person");
        if (Objects.nonNull(view)) {
            IDataModel model = view.getModel();
            // 变动前单据体均为空
            if (hasEntry) {
                // An entry missing from the model type is not counted as empty, so the total falls
                // short and the result is false.
                List<String> threePersons = BEFORE_THREE_PERSON.stream().filter(data -> {
                    boolean containsKey = view.getModel().getDataEntityType().getProperties().containsKey(data);
                    return containsKey && view.getModel().getEntryEntity(data).isEmpty();
                }).collect(Collectors.toList());
                return threePersons.size() == 3;
            }
            // Only Integer or Long zeros are counted by addToList; a null value is not counted, so
            // the result is false.
            for (String id : BEFORE_THREE_PERSON_ID) {
                Object value = model.getValue(id);
                addToList(threeIds, id, value);
            }
            return threeIds.size() == 3;
        } else {
            // 变动前单据体均为空
            if (hasEntry) {
                List<String> threePersons = BEFORE_THREE_PERSON.stream().filter(data -> {
                    boolean containsKey = mainBillDy.getDataEntityType().getProperties().containsKey(data);
                    return containsKey && CollectionUtils.isEmpty(mainBillDy.getDynamicObjectCollection(data));
                }).collect(Collectors.toList());
                return threePersons.size() == 3;
            }

            for (String id : BEFORE_THREE_PERSON_ID) {
                Object value = mainBillDy.get(id);
                addToList(threeIds, id, value);
            }
            return threeIds.size() == 3;
        }
    }

    /**
     * id为0时加入集合
     *
     * @param threeIds id集合
     * @param id 字段
     * @param value 对应值
     */
    static void addToList(List<String> threeIds, String id, Object value) {
        // Adds the field name only for a boxed Integer or Long equal to zero; null and other types
        // are ignored.
        if (value instanceof Integer){
            if ((Integer) value == 0){
                threeIds.add(id);
            }
        } else if (value instanceof Long){
            if ((Long) value == 0){
                threeIds.add(id);
            }
        }
    }

    /**
     * entry是否存在
     *
     * @param mainBillDy 人事业务申请单主单
     * @param view 视图
     * @param entryKey 实体标识
     * @return boolean
     */
    private static boolean containEntry(IFormView view, DynamicObject mainBillDy, String entryKey){
        // A given view is checked against its model's type instead of the DynamicObject's, so page
        // and stored bill are tested consistently.
        DataEntityPropertyCollection properties;
        if (Objects.nonNull(view)){
            properties = view.getModel().getDataEntityType().getProperties();
        } else {
            properties = mainBillDy.getDataEntityType().getProperties();
        }
        return properties.containsKey(entryKey);
    }

    /**
     * 设置单据体数据
     *
     * @param view 视图
     * @param mainBillDy 人事业务申请单主单
     * @param entryList  主单单据体集合
     */
    private static void setEntryField(IFormView view, DynamicObject mainBillDy, List<String> entryList){
        // Only useful on a form: pushes each non-empty entry collection of the main bill into the
        // model's entry cache and refreshes that entry on the page.
        if (Objects.isNull(view)){
            return;
        }
        // 获取主单单据体
        for (String entryEntity:entryList){
            if (!mainBillDy.getDataEntityType().getProperties().containsKey(entryEntity)){
                continue;
            }
            DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entryEntity);
            if (CollectionUtils.isEmpty(entryEntityDys)){
                continue;
            }
            view.getModel().updateEntryCache(entryEntityDys);
            view.updateView(entryEntity);
        }
    }
    /**
     * 三张表排在前面，其次变动前单据体，最后其他单据体
     *
     * @param o1 第一位
     * @param o2 第二位
     * @return int
     */
    private static int compare(Object o1, Object o2){
        // Ranks THREE_PERSON_ORDERS entries by their position in that list, other entries starting
        // with entry_b_ as 6, and all the rest as 7. The result is the difference of the two
        // ranks.
        String entry1 = String.valueOf(o1);
        String entry2 = String.valueOf(o2);
        // For example, entry_b_x against entry_a_x, neither in THREE_PERSON_ORDERS, gives 6 - 7 =
        // -1, so the before-change entry sorts first.
        int index1 = (THREE_PERSON_ORDERS.contains(entry1)) ? THREE_PERSON_ORDERS.indexOf(entry1) : ((entry1).startsWith("entry_b_")) ? 6 : 7;
        int index2 = (THREE_PERSON_ORDERS.contains(entry2)) ? THREE_PERSON_ORDERS.indexOf(entry2) : ((entry2).startsWith("entry_b_")) ? 6 : 7;
        return index1 - index2;
    }
}
