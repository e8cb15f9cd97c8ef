/*
 * Turns a batch of personnel-change items into new and replacement records for persons, employees,
 * employment relations, posts, post history, personnel files and labor-relation history, and
 * builds the parameter maps sent to the remote IHRPIChargeService for posts whose position is
 * flagged as leader. validParamsAndBuildParams is the entry point. It checks input and resolves
 * change actions. build4PerInfo loads each item's source bill and turns it into person, employee
 * and post beans. doBuildParams then queries the existing rows in bulk and attaches every created
 * or replaced record to the item's entity record. The success and failure lists, the twelve id
 * maps and fileTypeMaps are instance state that each run resets, so one builder serves one batch
 * at a time. An item flagged as failed at any step moves to failData the next time the lists are
 * split.
 */
package kd.sdk.hr.hpfs.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.common.constants.HpfsChgNew;
import kd.sdk.hr.common.entity.DepEmpEntity;
import kd.sdk.hr.common.entity.DiscardChargePerson;
import kd.sdk.hr.hpfs.business.mservice.helper.AttachmentHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.PerChgEmpSuprelHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class PersonParamsBuilder {

    private static final Log LOG = LogFactory.getLog(PersonParamsBuilder.class);

    /**
     * Business status written onto each labor-relation record created in buildAddRecord.
     */
    private final String HISSTATUS_EFFECT = "1";

    /**
     * Items whose isSuccess flag was false at the last split. initSuccessDataAndFailData clears
     * and refills this same list object, so a caller holding the reference sees the refresh unless
     * setFailData has swapped the list.
     */
    private List<PerChgBizInfoNew> failData = new ArrayList<>(16);

    /**
     * The whole batch from the last validParamsAndBuildParams call, failures included. It is kept
     * so that doBuildParams can split the batch again after later steps flip success flags.
     */
    private List<PerChgBizInfoNew> allData = new ArrayList<>(16);

    /**
     * Items still flagged as successful at the last split; every build step iterates this list,
     * not allData.
     */
    private List<PerChgBizInfoNew> successData = new ArrayList<>(16);

    /**
     * Property names skipped by the copy in addQuitFile, so the new file does not inherit
     * identity, version, status, date, file-type or grouping values from the file it copies;
     * several of these are set explicitly afterwards.
     */
    private static final Set<String> ignoreKeys = new HashSet<>();

    /**
     * The next four maps hold person ids per change mode: the after-side id for ADD_NEW, the
     * before-side id for INVALID, MODIFY and UNCHANGED. Each id maps to the item that refers to
     * it, and when two items share an id the later one overwrites the earlier.
     */
    private Map<Long, PerChgBizInfoNew> addNewPerMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> invalidPerMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> modifyPerMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> unChgPerMap = new HashMap<>(16);

    /**
     * The same id-per-change-mode layout as the person maps, keyed by post (depemp) ids; the key
     * sets drive the bulk queries in doBuildParams and updateIdsRecord.
     */
    private Map<Long, PerChgBizInfoNew> addNewDepMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> invalidDepMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> modifyDepMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> unChgDepMap = new HashMap<>(16);

    /**
     * The same id-per-change-mode layout, keyed by employee ids.
     */
    private Map<Long, PerChgBizInfoNew> addNewEmpMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> invalidEmpMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> modifyEmpMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> unChgEmpMap = new HashMap<>(16);

    /**
     * Maps a key of the form "laborRelTypeId_posTypeId", for example "12_34", to candidate file
     * type ids. buildPerChgMap fills it, and addErfile and updErfile read it.
     */
    private Map<String, List<Long>> fileTypeMaps = new HashMap<>(16);

    static {
        // ignoreKeys is static and filled once at class load; it is shared by every instance and
        // is never modified afterwards.
        ignoreKeys.add("id");
        ignoreKeys.add("boid");
        ignoreKeys.add("iscurrentversion");
        ignoreKeys.add("datastatus");
        ignoreKeys.add("ismodify");
        ignoreKeys.add("sourcevid");
        ignoreKeys.add("firstbsed");
        ignoreKeys.add("changebsed");
        ignoreKeys.add("bred");
        ignoreKeys.add("brled");
        ignoreKeys.add("brfd");
        ignoreKeys.add("filetype");
        ignoreKeys.add("dependencytype");
        ignoreKeys.add("dependency");
        ignoreKeys.add("empgroup");
        ignoreKeys.add("startdate");
        ignoreKeys.add("enddate");
        ignoreKeys.add("businessstatus");
    }

    public List<PerChgBizInfoNew> getFailData() {
        return failData;
    }

    public void setFailData(List<PerChgBizInfoNew> failData) {
        this.failData = failData;
    }

    public List<PerChgBizInfoNew> getSuccessData() {
        return successData;
    }

    public void setSuccessData(final List<PerChgBizInfoNew> successData) {
        this.successData = successData;
    }

    private void logAddNewMapKeys() {
        LOG.info(addNewPerMap.keySet().toString());
        LOG.info(addNewDepMap.keySet().toString());
        LOG.info(addNewEmpMap.keySet().toString());
    }

    /**
     * Entry point for a batch. Runs the required-field check, attaches change actions, splits the
     * items, and only when at least one item passes does it build all records. The result is read
     * through getSuccessData and getFailData, whose items carry their records and error messages.
     */
    public void validParamsAndBuildParams(final List<PerChgBizInfoNew> allPerList) {
        // Assigned before the empty check, so even an empty or null call replaces the batch kept
        // from a previous run.
        allData = allPerList;

        if (CollectionUtils.isEmpty(allPerList)) {
            return;
        }

        LOG.info("==validParamsAndBuildParams:{}", allPerList);

        PersonParamsUtils.validMustInput(allPerList);

        // One lookup covers every distinct change action id in the batch.
        Set<Long> chgActionSet = allPerList.stream().map(PerChgBizInfoNew::getChgActionId).collect(Collectors.toSet());
        QFilter filter = new QFilter("id", "in", chgActionSet);
        DynamicObject[] chgActions = RepositoryUtils.queryDynamicObjects("hpfs_chgaction", "", filter);
        // This branch runs only when no action at all is found. Every item is then failed with the
        // "change action does not exist" message, and the success and failure lists are left as
        // they were. A lookup that finds some but not all actions does not enter this branch.
        if (chgActions == null || chgActions.length == 0) {
            for (PerChgBizInfoNew perChgBizInfoNew : allPerList) {
                StringBuilder sb = new StringBuilder();
                perChgBizInfoNew.setSuccess(false);
                PersonParamsUtils.buildErrMsg(perChgBizInfoNew,
                        ResManager.loadKDString("变动操作不存在；", "HPFSNewChgSerivce_0",
                                "sdk-hr",
                                new Object[] {}), sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }
            return;
        }

        PersonParamsUtils.initChgAction(allPerList, chgActions);

        // First split. Items already failed by validMustInput or initChgAction go to failData, and
        // only the remainder is built.
        initSuccessDataAndFailData(allPerList);
        // build4PerInfo reads successData.get(0), so it must not run on an empty list.
        if (CollectionUtils.isEmpty(successData)) {
            return;
        }

        build4PerInfo();
        // Split again so that items failed while the records were built move to failData.
        initSuccessDataAndFailData(allPerList);
    }

    /**
     * 初始化成功、失败数据
     */
    private void initSuccessDataAndFailData(final List<PerChgBizInfoNew> allPerList) {
        // Each item lands in exactly one of the two lists, decided by its current isSuccess flag.
        failData.clear();
        successData.clear();
        successData.addAll(
                allPerList
                        .stream()
                        .filter(PerChgBizInfoNew::isSuccess)
                        .collect(Collectors.toList()));
        failData.addAll(
                allPerList
                        .stream()
                        .filter(info -> !info.isSuccess())
                        .collect(Collectors.toList()));
    }

    /**
     * Clears every per-run map so ids from an earlier batch cannot leak into this one. It then
     * loads each item's source bill and fills the item's person, employee and post bean lists from
     * it. Precondition: successData is non-empty, because the bill entity name is taken from its
     * first item and the whole batch is assumed to share that source entity.
     */
    public void build4PerInfo() {
        addNewPerMap = new HashMap<>(16);
        invalidPerMap = new HashMap<>(16);
        modifyPerMap = new HashMap<>(16);
        unChgPerMap = new HashMap<>(16);

        addNewDepMap = new HashMap<>(16);
        invalidDepMap = new HashMap<>(16);
        modifyDepMap =new HashMap<>(16);
        unChgDepMap =new HashMap<>(16);

        addNewEmpMap =new HashMap<>(16);
        invalidEmpMap =new HashMap<>(16);
        modifyEmpMap =new HashMap<>(16);
        unChgEmpMap =new HashMap<>(16);

        fileTypeMaps = new HashMap<>(16);

        // Collects the distinct bill ids so all source bills are fetched in a single query.
        Set<Long> billIds =new HashSet<>(successData.size());
        String billSource = successData.get(0).getBillSource();
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            // 对应单据id（原始单据）
            Long billId = perChgBizInfoNew.getBillId();
            billIds.add(billId);
        }

        // 人事变动主单查询
        QFilter idFilter = new QFilter("id", "in", billIds);
        // 查询原始单据
        DynamicObject[] targetDys = RepositoryUtils.queryDynamicObjects(billSource, "", idFilter);

        // Each item is matched to its bill by a linear search over the result. An item whose bill
        // is not found gets no bill object and keeps whatever bean lists it already had.
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            Long billId = perChgBizInfoNew.getBillId();
            DynamicObject target = Arrays.stream(targetDys)
                    .filter(targetDy -> targetDy.getLong("id") == billId)
                    .findFirst().orElse(null);
            if (target != null){
                PersonParamsUtils.setTplPropertyFromBill(target);
                perChgBizInfoNew.setDy(target);

                // A bill that has before/after entry collections produces one bean per entry.
                // Otherwise the beans are read from the bill's header fields. The same choice is
                // repeated for employees and posts, each decided by that side's own entry key.
                if (target.getDataEntityType().getProperties().containsKey("entry_b_person")) {
                    LOG.warn("==build4PerInfo_has_Entry==");
                    DynamicObjectCollection bPerCollection = target.getDynamicObjectCollection("entry_b_person");
                    DynamicObjectCollection aPerCollection = target.getDynamicObjectCollection("entry_a_person");
                    perChgBizInfoNew.setPersonList(PersonParamsUtils.setChgPerListByDyCollect(bPerCollection, aPerCollection));
                } else {
                    perChgBizInfoNew.setPersonList(PersonParamsUtils.setChgPerListByDy(target));
                }

                if (target.getDataEntityType().getProperties().containsKey("entry_b_employee")) {
                    DynamicObjectCollection bEmpCollection = target.getDynamicObjectCollection("entry_b_employee");
                    DynamicObjectCollection aEmpCollection = target.getDynamicObjectCollection("entry_a_employee");
                    perChgBizInfoNew.setEmpList(PersonParamsUtils.setChgEmpListByDycollect(bEmpCollection,aEmpCollection));
                } else {
                    perChgBizInfoNew.setEmpList(PersonParamsUtils.setChgEmpListByDy(target));
                }

                if (target.getDataEntityType().getProperties().containsKey("entry_b_depemp")) {
                    DynamicObjectCollection bDepmCollection = target.getDynamicObjectCollection("entry_b_depemp");
                    DynamicObjectCollection aDepmCollection = target.getDynamicObjectCollection("entry_a_depemp");
                    perChgBizInfoNew.setDepempList(PersonParamsUtils.setChgDepmListByDycollect(bDepmCollection,aDepmCollection));
                } else {
                    perChgBizInfoNew.setDepempList(PersonParamsUtils.setChgDepmListByDy(target));
                }
            }
        }
        // Continues straight into bean post-processing and record building, so build4PerInfo
        // performs the whole build, not just the loading.
        buildSavePersonParams();
    }

    /**
     * Copies the last employee bean's before and after employee numbers onto every person bean as
     * its number, so a person record built from the bean carries the employee number. For example,
     * if the last employee bean has after-number E100, each person bean's after-number becomes
     * E100. Items with no employee beans keep their person numbers.
     */
    private void buildSavePersonParams() {
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();

            if (!CollectionUtils.isEmpty(empList)) {
                for (PersonBean personBean : personList) {
                    personBean.setbNumber(empList.get(empList.size() - 1).getbEmpnumber());
                    personBean.setaNumber(empList.get(empList.size() - 1).getaEmpnumber());
                }
            }
        }
        // The id maps must be filled before doBuildParams, because its bulk queries read their key
        // sets.
        buildPerChgMap();
        doBuildParams();
    }

    /**
     * Fetches the existing rows for every MODIFY and INVALID id in bulk, then for each successful
     * item walks its person, employee and post beans. After-side ADD_NEW beans create new records;
     * before-side MODIFY or INVALID beans create replacement copies of the fetched rows. It then
     * adds superior-relation, labor-relation and file records, records unchanged ids and
     * attachments, maps fields, and hands the result to HPFSNewChgHelper.
     */
    private void doBuildParams() {

        // Existing persons for the before-side MODIFY and INVALID ids. They are looked up below by
        // the bean's before-side person id.
        Map<Long, DynamicObject> modifyIdPersonMap = PersonParamsUtils.queryModifyData(modifyPerMap.keySet(), "hrpi_person");
        Map<Long, DynamicObject> invidIdPersonMap = PersonParamsUtils.queryModifyData(invalidPerMap.keySet(), "hrpi_person");

        Map<Long, DynamicObject> modifyIdEmpMap = PersonParamsUtils.queryModifyData(modifyEmpMap.keySet(), "hrpi_employee");
        Map<Long, DynamicObject> invidIdEmpMap = PersonParamsUtils.queryModifyData(invalidEmpMap.keySet(), "hrpi_employee");
        // Employment-relation rows are queried by employee.id, so they are looked up below by the
        // before-side employee id rather than by their own id.
        Map<Long, DynamicObject> modifyEmpIdEntMap = PersonParamsUtils.queryModifyDataSetKey(modifyEmpMap.keySet(), "hrpi_empentrel", "employee.id");
        Map<Long, DynamicObject> invidEmpIdEntMap = PersonParamsUtils.queryModifyDataSetKey(invalidEmpMap.keySet(), "hrpi_empentrel", "employee.id");

        Map<Long, DynamicObject> modifyIdDepMap = PersonParamsUtils.queryModifyData(modifyDepMap.keySet(), "hrpi_depemp");
        Map<Long, DynamicObject> invidIdDepMap = PersonParamsUtils.queryModifyData(invalidDepMap.keySet(), "hrpi_depemp");

        // Post-related rows (post history, all-post history, personnel file) are queried by
        // depemp.id and looked up below by the before-side post id.
        Map<Long, DynamicObject> modifyDepIdEmpposMap = PersonParamsUtils.queryModifyDataSetKey(modifyDepMap.keySet(), "hrpi_empposorgrel", "depemp.id");
        Map<Long, DynamicObject> invidDepIdEmpposMap = PersonParamsUtils.queryModifyDataSetKey(invalidDepMap.keySet(), "hrpi_empposorgrel", "depemp.id");
        Map<Long, DynamicObject> modifyDepIdEmpposAllMap = PersonParamsUtils.queryModifyDataSetKey(modifyDepMap.keySet(), "hrpi_emporgrelall", "depemp.id");
        Map<Long, DynamicObject> invidDepIdEmpposAllMap = PersonParamsUtils.queryModifyDataSetKey(invalidDepMap.keySet(), "hrpi_emporgrelall", "depemp.id");
        Map<Long, DynamicObject> modifyDepIdErfileMap = PersonParamsUtils.queryModifyDataSetKey(modifyDepMap.keySet(), "hspm_ermanfile", "depemp.id");
        Map<Long, DynamicObject> invidDepIdErFileMap = PersonParamsUtils.queryModifyDataSetKey(invalidDepMap.keySet(), "hspm_ermanfile", "depemp.id");
        // Existing files and labor-relation records for every before or after employee id in the
        // batch. buildLaborRelRecord groups them by the employee-org key.
        DynamicObject[] allErFileDys = queryAllErFileMap("hspm_ermanfile", "org.id,employee.id,depemp.id,depemp.postype.id");
        DynamicObject[] allRecordDys = queryAllErFileMap("hrpi_laborrelrecord", null);

        // One event id is reserved per successful item and assigned at the end of the loop by the
        // same index, so item i always gets eventIds[i].
        long[] eventIds = ORM.create().genLongIds("hrpi_event", successData.size());
        for (int i = 0; i < successData.size(); i++) {
            PerChgBizInfoNew perChgBizInfoNew = successData.get(i);
            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            List<DepempBean> depemList = perChgBizInfoNew.getDepempList();
            DynamicObjectType personType = EntityMetadataCache.getDataEntityType("hrpi_person");
            DynamicObjectType perNonType = EntityMetadataCache.getDataEntityType("hrpi_pernontsprop");
            DynamicObjectType perTsType = EntityMetadataCache.getDataEntityType("hrpi_pertsprop");

            for (PersonBean personBean : personList) {
                String bChgType = personBean.getbChgMethod();
                String aChgType = personBean.getaChgMethod();

                // The after-side ADD_NEW mode creates the person plus its non-time-sliced and
                // time-sliced property records, and both of these reference the new person object.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                    DynamicObject perDy = addPerson(perChgBizInfoNew, personBean, personType);
                    addPerNon(perChgBizInfoNew, perDy, personBean, perNonType);
                    addPerTs(perChgBizInfoNew, perDy, personBean, perTsType);
                }

                // A bean can be both ADD_NEW on the after side and MODIFY or INVALID on the before
                // side, in which case both branches run.
                if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType) || ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject personDy = null;
                    if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        personDy = modifyIdPersonMap.get(personBean.getbPersonId());
                    } else {
                        personDy = invidIdPersonMap.get(personBean.getbPersonId());
                    }

                    // A missing row fails the item and skips only this bean. The item's remaining
                    // beans and later steps still run, and the failure takes effect at the next
                    // split.
                    if (personDy == null) {
                        perChgBizInfoNew.setSuccess(false);
                        PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("需要变更或者失效自然人数据personid不存在；",
                                "PersonParamsBuilder_4", "sdk-hr", new Object[] {}));

                        continue;
                    }
                    updPerson(perChgBizInfoNew, personBean, personType, personDy);
                }
            }

            DynamicObjectType empType = EntityMetadataCache.getDataEntityType("hrpi_employee");
            DynamicObjectType empEntRelType = EntityMetadataCache.getDataEntityType("hrpi_empentrel");

            for (EmpBean empBean : empList) {
                String bChgType = empBean.getbChgMethod();
                String aChgType = empBean.getaChgMethod();
                // A new employee is created first so that its employment relation can be built for
                // it.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                    DynamicObject empDy = addEmp(perChgBizInfoNew, empBean, empType);
                    addEnt(perChgBizInfoNew, empBean, empEntRelType, empDy);
                }

                if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType) || ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject empDy = null;
                    DynamicObject entDy = null;
                    if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        empDy = modifyIdEmpMap.get(empBean.getbEmpId());
                        entDy = modifyEmpIdEntMap.get(empBean.getbEmpId());
                    } else {
                        empDy = invidIdEmpMap.get(empBean.getbEmpId());
                        entDy = invidEmpIdEntMap.get(empBean.getbEmpId());
                    }

                    // Both the employee row and its employment-relation row must exist; when
                    // either is missing, neither replacement is built.
                    if (empDy == null || entDy == null) {
                        perChgBizInfoNew.setSuccess(false);
                        PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("需要变更或者失效的企业人数据employeeid不存在；",
                                "PersonParamsBuilder_5", "sdk-hr", new Object[] {}));

                        continue;
                    }

                    DynamicObject updEmp = updEmp(empDy, perChgBizInfoNew, empBean, empType);
                    updEnt(entDy, perChgBizInfoNew, empBean, empEntRelType, updEmp);
                }
            }

            DynamicObjectType depType = EntityMetadataCache.getDataEntityType("hrpi_depemp");
            DynamicObjectType empposType = EntityMetadataCache.getDataEntityType("hrpi_empposorgrel");
            DynamicObjectType empposAllType = EntityMetadataCache.getDataEntityType("hrpi_emporgrelall");
            DynamicObjectType erfileType = EntityMetadataCache.getDataEntityType("hspm_ermanfile");

            for (DepempBean depempBean : depemList) {
                String bChgType = depempBean.getbChgMethod();
                String aChgType = depempBean.getaChgMethod();

                // The creation order matters: the post history record copies fields from the new
                // post record, and the all-post history and the file are both built from that post
                // history record.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                    DynamicObject depDy = addDep(perChgBizInfoNew, depempBean, depType, modifyIdDepMap, invidIdDepMap);
                    DynamicObject empposDy = addEmppos(perChgBizInfoNew, depempBean, empposType, depDy);
                    addEmpposAll(perChgBizInfoNew, depempBean, empposDy, empposAllType);
                    addErfile(perChgBizInfoNew, depempBean, empposDy, erfileType);
                }

                if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType) || ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject depDy = null;
                    DynamicObject empposDy = null;
                    DynamicObject empposAllDy = null;
                    DynamicObject erfileDy = null;
                    if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        depDy = modifyIdDepMap.get(depempBean.getbDepempId());
                        empposDy = modifyDepIdEmpposMap.get(depempBean.getbDepempId());
                        empposAllDy = modifyDepIdEmpposAllMap.get(depempBean.getbDepempId());
                        erfileDy = modifyDepIdErfileMap.get(depempBean.getbDepempId());
                    } else {
                        depDy = invidIdDepMap.get(depempBean.getbDepempId());
                        empposDy = invidDepIdEmpposMap.get(depempBean.getbDepempId());
                        empposAllDy = invidDepIdEmpposAllMap.get(depempBean.getbDepempId());
                        erfileDy = invidDepIdErFileMap.get(depempBean.getbDepempId());
                    }
                    // The post, its post history and its file are required. The all-post history
                    // row is optional and is replaced only when it exists.
                    if (depDy == null || empposDy == null || erfileDy == null) {
                        perChgBizInfoNew.setSuccess(false);
                        PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("需要变更或者失效组织人数据depemid不存在；",
                                "PersonParamsBuilder_6", "sdk-hr", new Object[] {}));

                        continue;
                    }
                    // Each replacement is built from the one before it, so the new post history
                    // record takes its post fields from the replaced post rather than from the old
                    // row.
                    DynamicObject updDy = updDep(perChgBizInfoNew, depempBean, depDy, depType);
                    DynamicObject updEmpposDy = updEmppos(perChgBizInfoNew, depempBean, empposDy, empposType, updDy);
                    if (empposAllDy != null) {
                        updEmpposAll(perChgBizInfoNew, depempBean, updEmpposDy, empposAllDy, empposAllType);
                    }
                    updErfile(perChgBizInfoNew, depempBean, updEmpposDy, erfileDy, erfileType);
                }
            }

            // Must run after the post loop, because it reads the post history records that loop
            // added to the item.
            buildInvalidEmpSuprel(perChgBizInfoNew);

            // Must run after the post loop, because it links labor-relation records to the post
            // and file records that loop created.
            buildLaborRelRecord(perChgBizInfoNew, allErFileDys, allRecordDys, depemList);

            addQuitFile(perChgBizInfoNew, depemList, erfileType);
            perChgBizInfoNew.setEventId(eventIds[i]);
        }

        // Runs once, after every item's loop, because its bulk queries cover the UNCHANGED ids of
        // the whole batch.
        updateIdsRecord();
        // Attachment parameters are built over allData, including items that have already failed.
        AttachmentHelper.buildAttachParams(allData);
        //参数校验 刷新成功或失败的数据
        initSuccessDataAndFailData(allData);
        PersonParamsUtils.readFieldMapped(successData);

        //为了展示普通字段映射后的错误信息 和 传值
        initSuccessDataAndFailData(allData);
        HPFSNewChgHelper.handlePersonParams(successData);
    }

    /**
     * Queries entityName rows whose employee.id is any before or after employee id of any
     * successful item, selecting selectPops. With no employee beans at all it returns an empty
     * array, and the grouping maps built from it come out empty.
     */
    private DynamicObject[] queryAllErFileMap(String entityName, String selectPops) {
        List<EmpBean> employeeBeans =
                successData.stream().map(PerChgBizInfoNew::getEmpList).flatMap(Collection::stream).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(employeeBeans)) {
            return new DynamicObject[0];
        }
        Set<Long> aEmpIds = employeeBeans.stream().map(EmpBean::getaEmpId).collect(Collectors.toSet());
        Set<Long> bEmpIds = employeeBeans.stream().map(EmpBean::getbEmpId).collect(Collectors.toSet());
        Set<Long> employeeIds = new HashSet<>(16);
        employeeIds.addAll(aEmpIds);
        employeeIds.addAll(bEmpIds);
        return PersonParamsUtils.queryModifyData(employeeIds, entityName, "employee.id", selectPops);
    }

    /**
     * Takes this item's post history records whose change mode is "2" and passes them to
     * PerChgEmpSuprelHelper together with the change event id. Every record it returns is appended
     * to the item under hrpi_empsuprel. Items with no post history records are left untouched.
     */
    private void buildInvalidEmpSuprel(PerChgBizInfoNew perChgBizInfoNew) {
        Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();
        List<ChgRecordEntryDto> empChgRecord = entityRecord.get("hrpi_empposorgrel");
        if (null == empChgRecord || empChgRecord.size() == 0) {
            LOG.info("PersonParamsBuilder#buildInvalidEmpSuprel end, the empRecord is empty");
            return;
        }
        // 如果人员失效，将分派给该人员的直辖下级也一并失效
        List<DynamicObject> invalidateEmps = empChgRecord.stream().filter(record -> HRStringUtils.equals(record.getChgMode(), "2")).map(ChgRecordEntryDto::getDataDy).collect(Collectors.toList());
        List<ChgRecordEntryDto> invalidateEmpSuprelRecord = PerChgEmpSuprelHelper.invalidateEmpSuprelByEmp(invalidateEmps,
                ChgRecordHelper.getChgEventId(perChgBizInfoNew), new HashMap<>());
        if (null != invalidateEmpSuprelRecord && invalidateEmpSuprelRecord.size() > 0) {
            invalidateEmpSuprelRecord.forEach(record -> perChgBizInfoNew.setEntityRecord("hrpi_empsuprel", record));
        }
    }

    /**
     * Builds labor-relation history for one item. Existing files and records, and this item's new
     * files, are grouped by the employee-org key. Added posts produce new records from their new
     * files, and invalidated posts produce updated copies of matching existing records;
     * removeAddData and removeUpdateData then prune both lists. Any exception is logged and
     * swallowed, so a failure here neither stops the batch nor fails the item.
     */
    private void buildLaborRelRecord(PerChgBizInfoNew perChgBizInfoNew, DynamicObject[] allErFileDys,
            DynamicObject[] allRecordDys, List<DepempBean> depemList) {
        try {
            Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();
            List<DynamicObject> newRecords = new ArrayList<>(10);
            List<DynamicObject> updateRecords = new ArrayList<>(10);
            Map<String, List<DynamicObject>> dbFileLaborRelMap = Arrays.stream(allErFileDys).collect(Collectors.groupingBy(laborRelKey()));
            List<ChgRecordEntryDto> files = entityRecord.get("hspm_ermanfile");
            List<DynamicObject> fileList = new ArrayList<>(10);
            Map<Long, List<DynamicObject>> contextFileMap = new HashMap<>(16);
            Map<String, List<DynamicObject>> contextLabKeyFileMap = new HashMap<>(16);
            if (!CollectionUtils.isEmpty(files)) {
                fileList = files.stream().map(ChgRecordEntryDto::getDataDy).collect(Collectors.toList());
                // Groups this item's new file records by the id of the post they reference, so
                // each post bean finds its files by post id.
                contextFileMap = fileList.stream().collect(Collectors.groupingBy(dy -> PersonParamsUtils.getBasicDataValue(dy, "depemp")));
                contextLabKeyFileMap = fileList.stream().collect(Collectors.groupingBy(laborRelKey()));
            }
            Map<String, List<DynamicObject>> dbLaborRelMap = Arrays.stream(allRecordDys).collect(Collectors.groupingBy(laborRelKey()));
            // Indexes existing labor-relation records by boid, keeping the first row when several
            // share a boid. removeUpdateData uses it to find the row each update replaces.
            Map<Long, DynamicObject> boIdLabMap = Arrays.stream(allRecordDys).collect(Collectors.toMap(dy -> dy.getLong("boid"), dy -> dy, (oldVal, newVal) -> oldVal));
            List<ChgRecordEntryDto> depEmpDto = entityRecord.get("hrpi_depemp");
            List<DynamicObject> depEmpList = new ArrayList<>(10);
            if (!CollectionUtils.isEmpty(depEmpDto)) {
                depEmpList = depEmpDto.stream().map(ChgRecordEntryDto::getDataDy).collect(Collectors.toList());
            }
            Set<Long> updateDepEmpIds = new HashSet<>(10);
            Map<Long, String> labBoIdMap = new HashMap<>(16);
            Set<Long> posCateGory = PersonParamsUtils.getPosCateGory();
            for (DepempBean depempBean : depemList) {
                String bChgType = depempBean.getbChgMethod();

                // Added posts are skipped only when a post type is present and not in the category
                // set returned by getPosCateGory; a post without a post type still produces
                // records.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(depempBean.getaChgMethod())) {
                    DynamicObject posTypeDy = depempBean.getaPostype();
                    if (posTypeDy != null && !posCateGory.contains(posTypeDy.getLong("id"))) {
                        continue;
                    }
                    Long depEmpId = depempBean.getaDeempId();
                    buildAddRecord(contextFileMap.get(depEmpId), newRecords);
                }

                // Invalidated posts are handled when they have no post type or their post type is
                // in the category set, which is the reverse of the check on the add side.
                if (ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject posTypeDy = depempBean.getbPostype();
                    if (posTypeDy == null || posCateGory.contains(posTypeDy.getLong("id"))) {
                        Long depEmpId = depempBean.getbDepempId();
                        buildUpdateRecord(contextFileMap.get(depEmpId), dbLaborRelMap, updateRecords, updateDepEmpIds, depEmpId,
                                labBoIdMap, depempBean, bChgType, perChgBizInfoNew);
                    }
                }
            }
            // 清除data
            Map<String, List<DynamicObject>> contextAddLaborRelMap =
                    newRecords.stream().collect(Collectors.groupingBy(laborRelKey()));
            Map<String, List<DynamicObject>> contextUpdateLaborRelMap =
                    updateRecords.stream().collect(Collectors.groupingBy(laborRelKey()));
            removeAddData(perChgBizInfoNew, newRecords, contextLabKeyFileMap, dbLaborRelMap, depEmpList,
                    contextUpdateLaborRelMap, contextFileMap);
            removeUpdateData(perChgBizInfoNew, updateRecords, dbFileLaborRelMap, boIdLabMap, updateDepEmpIds,
                    labBoIdMap, contextAddLaborRelMap);
        } catch (Exception ex) {
            LOG.error("buildLaborRelRecordError", ex);
        }
    }

    /**
     * Creates one labor-relation record per distinct employee-org key among the files that have
     * boid 0. For example, two such files for employee 5 in org 9 produce one record keyed "5-9",
     * with dates and org copied from the first of them. Files with a non-zero boid are skipped.
     * Duplicates are removed only within one call.
     */
    private void buildAddRecord(List<DynamicObject> fileList, List<DynamicObject> newRecords) {
        if (CollectionUtils.isEmpty(fileList)) {
            return;
        }
        Set<String> contextExist = new HashSet<>(16);
        DynamicObjectType laborRelType = EntityMetadataCache.getDataEntityType("hrpi_laborrelrecord");
        List<DynamicObject> addContextFiles = fileList.stream().filter(dy -> dy.getLong("boid") == 0L).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(addContextFiles)) {
            for (DynamicObject file : addContextFiles) {
                String laborRelKey = getLaborRelKey(file);
                if (!contextExist.add(laborRelKey)) {
                    continue;
                }
                DynamicObject newHis = (DynamicObject) laborRelType.createInstance();
                newHis.set("person", file.get("person"));
                newHis.set("employee", file.get("employee"));
                newHis.set("businessstatus", HISSTATUS_EFFECT);
                newHis.set("startdate", file.get("startdate"));
                newHis.set("enddate", file.get("enddate"));
                newHis.set("sysenddate", file.get("sysenddate"));
                newHis.set("bsed", file.get("bsed"));
                newHis.set("bsled", file.get("bsled"));
                newHis.set("org", file.get("org"));
                PersonParamsUtils.wrapCommonField(newHis);
                newRecords.add(newHis);
            }
        }
    }

    /**
     * For each file, copies each existing labor-relation record with the same key into a new
     * object. Dates are taken from the file; the current user and time are set as modifier; the
     * copy keeps the existing id until removeUpdateData assigns fresh ones. The post id is added
     * to updateDepEmpIds once at least one existing record matched a file.
     */
    private void buildUpdateRecord(List<DynamicObject> contextFileDys, Map<String, List<DynamicObject>> dbLaborRelMap,
            List<DynamicObject> updateRecords, Set<Long> updateDepEmpIds, Long depEmpId, Map<Long, String> labBoIdMap,
            DepempBean depempBean, String chgType, PerChgBizInfoNew perChgBizInfoNew) {
        if (CollectionUtils.isEmpty(contextFileDys)) {
            return;
        }
        // Boids already queued by earlier calls for this item are collected once here, so a record
        // that earlier calls already copied is not copied again.
        Set<Long> updateBoId = updateRecords.stream().map(dy -> dy.getLong("boid")).collect(Collectors.toSet());
        long chgEventId = ChgRecordHelper.getChgEventId(perChgBizInfoNew);
        String chgMethod = depempBean.getbChgMethod();
        DynamicObjectType laborRelType = EntityMetadataCache.getDataEntityType("hrpi_laborrelrecord");
        for (DynamicObject fileDy : contextFileDys) {
            String laborRelKey = getLaborRelKey(fileDy);
            List<DynamicObject> dbRecords = dbLaborRelMap.get(laborRelKey);
            if (CollectionUtils.isEmpty(dbRecords)) {
                continue;
            }
            for (DynamicObject labDy : dbRecords) {
                long dbBoId = labDy.getLong("boid");
                if (updateBoId.contains(dbBoId)) {
                    continue;
                }
                DynamicObject newHis = (DynamicObject) laborRelType.createInstance();
                HRDynamicObjectUtils.copy(labDy, newHis);
                long boId = newHis.getLong("boid");
                long currUserId = RequestContext.get().getCurrUserId();
                newHis.set("modifier", currUserId);
                newHis.set("modifytime", new Date());
                newHis.set("bsed", fileDy.get("bsed"));
                newHis.set("sysenddate", fileDy.get("sysenddate"));
                newHis.set("enddate", fileDy.get("enddate"));
                newHis.set("id", labDy.get("id"));
                // With change event id 1070 the business status copied from the existing record is
                // kept. Otherwise it becomes "1" when the file's status is "1", and "2" in every
                // other case.
                if (chgEventId != 1070L) {
                    newHis.set("businessstatus", "1".equals(fileDy.getString("businessstatus")) ? "1" : "2");
                }
                newHis.set("initstatus", "2");
                updateRecords.add(newHis);
                // Remembers the before-side change method per boid so that removeUpdateData can
                // pass it on when it registers the update.
                labBoIdMap.put(boId, chgMethod);
            }
            updateDepEmpIds.add(depEmpId);
        }
    }

    /**
     * Drops an update when the same key is also being added in this item, or when the database
     * still holds a file for the same key whose post type is in the category set and whose post is
     * not among the ones being updated. For example, if employee 5 in org 9 keeps another
     * qualifying post, record "5-9" is not updated. Surviving updates get fresh ids and are
     * registered against the existing row with the before-flow type.
     */
    private void removeUpdateData(PerChgBizInfoNew perChgBizInfoNew, List<DynamicObject> updateRecords,
            Map<String, List<DynamicObject>> dbFileLaborRelMap, Map<Long, DynamicObject> boIdLabMap,
            Set<Long> updateDepEmpIds, Map<Long, String> labBoIdMap, Map<String, List<DynamicObject>> contextAddLaborRelMap) {
        Iterator<DynamicObject> updateIterator = updateRecords.iterator();
        Set<Long> posCateGory = PersonParamsUtils.getPosCateGory();
        while (updateIterator.hasNext()) {
            DynamicObject next = updateIterator.next();
            String updateKey = getLaborRelKey(next);
            List<DynamicObject> otherSomeFiles = new ArrayList<>(10);
            List<DynamicObject> contextAddDys = contextAddLaborRelMap.get(updateKey);
            List<DynamicObject> dbFileDys = dbFileLaborRelMap.get(updateKey);
            if (!CollectionUtils.isEmpty(dbFileDys)) {
                otherSomeFiles = dbFileDys.stream().filter(dy -> posCateGory.contains(dy.getLong("depemp.postype.id")) && !updateDepEmpIds.contains(dy.getLong("depemp.id"))).collect(Collectors.toList());
            }
            if (CollectionUtils.isEmpty(contextAddDys) && CollectionUtils.isEmpty(otherSomeFiles)) {
                continue;
            }
            updateIterator.remove();
        }
        if (CollectionUtils.isEmpty(updateRecords)) {
            return;
        }
        DynamicObject chgActionDy = perChgBizInfoNew.getChgActionDy();
        String flowType = chgActionDy.getString("beforeflowtype");
        // Ids are generated only after pruning, one per surviving record, and replace the existing
        // id that was copied in buildUpdateRecord.
        long[] recordIds = ORM.create().genLongIds("hrpi_laborrelrecord", updateRecords.size());
        for (int idx = 0; idx < updateRecords.size(); idx++) {
            DynamicObject newHis = updateRecords.get(idx);
            newHis.set("id", recordIds[idx]);
            long boId = newHis.getLong("boid");
            DynamicObject targetDy = boIdLabMap.get(boId);
            String chgMode = labBoIdMap.get(boId);
            ChgRecordHelper.updIdsRecord("hrpi_laborrelrecord", targetDy, newHis, perChgBizInfoNew, chgMode, flowType);
        }
    }

    /**
     * Drops a new record when the same key is also being updated in this item or already exists in
     * the database. If nothing survives, new posts are linked to an existing record instead.
     * Otherwise each surviving record gets a fresh id, is linked to every post whose new file has
     * the same key, and is registered as a new flow-unrelated record.
     */
    private void removeAddData(PerChgBizInfoNew perChgBizInfoNew, List<DynamicObject> newRecords,
            Map<String, List<DynamicObject>> contextLabKeyFileMap, Map<String, List<DynamicObject>> dbLaborRelMap,
            List<DynamicObject> depEmpDys, Map<String, List<DynamicObject>> contextUpdateLaborRelMap,
            Map<Long, List<DynamicObject>> contextFileMap) {
        Iterator<DynamicObject> addIterator = newRecords.iterator();
        while (addIterator.hasNext()) {
            DynamicObject next = addIterator.next();
            String addKey = getLaborRelKey(next);
            List<DynamicObject> contextUpdateDys = contextUpdateLaborRelMap.get(addKey);
            boolean dbExistLab = dbLaborRelMap.containsKey(addKey);
            if (CollectionUtils.isEmpty(contextUpdateDys) && !dbExistLab) {
                continue;
            }
            addIterator.remove();
        }
        // 如果newRecords为空，则取之前的变更结果，不用考虑上下文相关的
        if (CollectionUtils.isEmpty(newRecords)) {
            // Only posts created in this change (boid 0) that have no labor-relation link yet are
            // linked, each to the first existing record keyed by its first file.
            List<DynamicObject> addDepEmpDys = depEmpDys.stream().filter(dy -> dy.getLong("boid") == 0L).collect(Collectors.toList());
            for (DynamicObject dy : addDepEmpDys) {
                long depEmpId = dy.getLong("id");
                List<DynamicObject> depEmpFileDys = contextFileMap.get(depEmpId);
                long recordId = PersonParamsUtils.getBasicDataValue(dy, "laborrelrecord");
                if (0L == recordId && !CollectionUtils.isEmpty(depEmpFileDys)) {
                    DynamicObject fileDy = depEmpFileDys.get(0);
                    String laborRelKey = getLaborRelKey(fileDy);
                    List<DynamicObject> recordDys = dbLaborRelMap.get(laborRelKey);
                    if (!CollectionUtils.isEmpty(recordDys)) {
                        DynamicObject recordDy = recordDys.get(0);
                        dy.set("laborrelrecord", recordDy.getLong("id"));
                    }
                }
            }
            return;
        }
        long[] recordIds = ORM.create().genLongIds("hrpi_laborrelrecord", newRecords.size());
        for (int idx = 0; idx < newRecords.size(); idx++) {
            DynamicObject newHis = newRecords.get(idx);
            long recordId = recordIds[idx];
            newHis.set("id", recordId);
            String laborRelKey = getLaborRelKey(newHis);
            // Every surviving record came from a new file, so its key always has an entry in
            // contextLabKeyFileMap.
            List<DynamicObject> fileDys = contextLabKeyFileMap.get(laborRelKey);
            List<Long> depEmpIds = fileDys.stream().map(fileDy -> PersonParamsUtils.getBasicDataValue(fileDy, "depemp")).collect(Collectors.toList());
            for (DynamicObject depEmp : depEmpDys) {
                long depEmpId = depEmp.getLong("id");
                if (depEmpIds.contains(depEmpId)) {
                    depEmp.set("laborrelrecord", recordId);
                }
            }
            perChgBizInfoNew.setEntityRecord("hrpi_laborrelrecord", ChgRecordEntryDto.formatNewRecord(recordId, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        }
    }

    private Function<DynamicObject, String> laborRelKey() {
        return this::getLaborRelKey;
    }

    /**
     * Builds the employee-org grouping key used for both files and labor-relation records;
     * employee 101 in org 7 gives "101-7".
     */
    private String getLaborRelKey(DynamicObject dy) {
        long employeeId = PersonParamsUtils.getBasicDataValue(dy, "employee");
        long orgId = PersonParamsUtils.getBasicDataValue(dy, "org");
        return employeeId + "-" + orgId;
    }

    /**
     * Runs only when the change event id is 1070. It finds the current primary personnel file of
     * the first employee bean's after-side employee and adds a copy as a new record: fresh id,
     * start at the item's effective date, end at the system maximum date, status "1", file type
     * 1050. When no such file is found, nothing is added.
     */
    private void addQuitFile(PerChgBizInfoNew perChgInfoNew, List<DepempBean> depemList,
            DynamicObjectType erfileType) {
        long chgEventId = ChgRecordHelper.getChgEventId(perChgInfoNew);
        if (chgEventId == 1070L) {
            EmpBean empBean = perChgInfoNew.getEmpList().get(0);
            Long empId = empBean.getaEmpId();
            QFilter filter = new QFilter("employee.id", "=", empId)
                    .and(QFilterUtil.getDataStatusFilter())
                    .and(QFilterUtil.getCurrentQf())
                    .and("empposrel.isprimary", "=", "1");
            DynamicObject erFile = RepositoryUtils.queryDynamicObject("hspm_ermanfile", "", filter);
            if (erFile != null) {
                DynamicObject newHis = (DynamicObject) erfileType.createInstance();
                long id = ORM.create().genLongId(erfileType);
                HRDynamicObjectUtils.copy(erFile, newHis, ignoreKeys);
                newHis.set("id", id);
                PersonParamsUtils.wrapCommonField(newHis);
                newHis.set("startdate", perChgInfoNew.getEffectivedate());
                newHis.set("enddate", HRDateTimeUtils.getSysMaxDate());
                newHis.set("businessstatus", "1");
                newHis.set("filetype", 1050L);
                newHis.set("filetype_id", 1050L);
                perChgInfoNew.setEntityRecord("hspm_ermanfile", ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
            }
        }
    }

    /**
     * Records, for each successful item, the unchanged person, employee and UNCHANGED posts
     * through ChgRecordHelper.unChgIdRecord. Only the first person and employee bean of each item
     * are used. The looked-up object is null when that bean's before-side id was not sorted as
     * unchanged, and it is passed on as is.
     */
    private void updateIdsRecord() {
        Map<Long, DynamicObject> unchgPerIdDy = PersonParamsUtils.queryModifyData(unChgPerMap.keySet(), "hrpi_person");
        Map<Long, DynamicObject> unchgEmpIdDy = PersonParamsUtils.queryModifyData(unChgEmpMap.keySet(), "hrpi_employee");
        Map<Long, DynamicObject> unchgDepIdDy = PersonParamsUtils.queryModifyData(unChgDepMap.keySet(), "hrpi_depemp");

        for (PerChgBizInfoNew perChgBizInfoNew : successData) {

            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            List<DepempBean> depList = perChgBizInfoNew.getDepempList();

            if (CollectionUtils.isEmpty(personList) || CollectionUtils.isEmpty(empList) || CollectionUtils.isEmpty(depList)) {
                LOG.error("==person emloyee dep is null==");
            }

            PersonBean personBean = personList.get(0);
            Long personId = personBean.getbPersonId();
            ChgRecordHelper.unChgIdRecord(perChgBizInfoNew, unchgPerIdDy.get(personId), "hrpi_person");

            EmpBean empBean = empList.get(0);

            Long empId = empBean.getbEmpId();
            ChgRecordHelper.unChgIdRecord(perChgBizInfoNew, unchgEmpIdDy.get(empId), "hrpi_employee");

            for (DepempBean depBean : depList) {
                String chgType = depBean.getbChgMethod();

                if (ChgModeEnum.UNCHANGED.getChgMode().equals(chgType)) {
                    Long depId = depBean.getbDepempId();
                    DynamicObject depDy = unchgDepIdDy.get(depId);
                    ChgRecordHelper.unChgIdRecord(perChgBizInfoNew, depDy, "hrpi_depemp");
                }
            }
        }
    }

    /**
     * Sorts each successful item's bean ids into the per-mode maps and checks that each added,
     * invalidated or modified post has both a labor relation type and a post type. It collects a
     * "labTypeId_posTypeId" key per valid post and then fetches the file types for the collected
     * keys. Posts failing the check mark their item failed and add no key.
     */
    private void buildPerChgMap() {
        //查询所有用工关系类型和任职类型的对应
        Set<String> labAndPosTypes = Sets.newHashSetWithExpectedSize(successData.size());
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            buildPerMap(perChgBizInfoNew);
            buildEmpMap(perChgBizInfoNew);
            buildDepMap(perChgBizInfoNew);
            List<DepempBean> depList = perChgBizInfoNew.getDepempList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            if (!CollectionUtils.isEmpty(empList)) {
                // The last employee bean supplies the labor relation type for every post of the
                // item.
                EmpBean empBean = empList.get(empList.size() - 1);
                for (DepempBean depempBean : depList) {
                    String bChgType = depempBean.getbChgMethod();
                    String aChgType = depempBean.getaChgMethod();
                    if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                        //入职填充A任职信息校验
                        Long labTypeId = getLabTypeId(empBean);
                        long posTypeId = depempBean.getaPostype() != null ? depempBean.getaPostype().getLong("id") : 0L;
                        if (buildFileNotMatchMsg(perChgBizInfoNew, labTypeId, posTypeId)) {
                            continue;
                        }
                        labAndPosTypes.add(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId)));
                    }

                    if (ChgModeEnum.INVALID.getChgMode().equals(bChgType) || ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        //员工工作异动B任职信息校验
                        long labTypeId = empBean.getbLaborreltypeDy() != null ? empBean.getbLaborreltypeDy().getLong("id") : 0L;
                        long posTypeId = depempBean.getbPostype() != null ? depempBean.getbPostype().getLong("id") : 0L;
                        if (buildFileNotMatchMsg(perChgBizInfoNew, labTypeId, posTypeId)) {
                            continue;
                        }
                        labAndPosTypes.add(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId)));
                    }
                }
                // The key set grows across items, so each call here includes the keys of every
                // item processed so far and the last call covers the whole batch. Items with no
                // employee beans add no keys and trigger no call.
                fileTypeMaps = HPFSNewChgHelper.getFileTypeByLabAndPosTypeList(labAndPosTypes);
            }
        }
    }

    /**
     * Returns false only when both ids are non-zero. Otherwise it marks the item failed, adds a
     * message naming the missing type or both, and returns true.
     */
    private boolean buildFileNotMatchMsg(PerChgBizInfoNew perChgBizInfoNew, Long labTypeId, long posTypeId) {
        if (labTypeId != 0 && posTypeId != 0) {
            return false;
        }
        perChgBizInfoNew.setSuccess(false);
        // 任职类型、用工关系类型都没有的情况
        if (labTypeId == 0 && posTypeId == 0) {
            PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("任职类型不存在或者用工关系类型不存在；", "PersonParamsBuilder_7", "sdk-hr", new Object[] {}));
        } else if (labTypeId == 0) {
            PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("用工关系类型不存在;", "PersonParamsBuilder_12", "sdk-hr", new Object[]{}));
        } else {
            PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("任职类型不存在;", "PersonParamsBuilder_13", "sdk-hr", new Object[]{}));
        }
        return true;
    }

    /**
     * Prefers the after-side labor relation type, falls back to the before-side one, and returns 0
     * when neither exists, which buildFileNotMatchMsg treats as missing.
     */
    private Long getLabTypeId(EmpBean empBean) {
        DynamicObject lab = empBean.getaLaborreltypeDy() != null ? empBean.getaLaborreltypeDy() : empBean.getbLaborreltypeDy();
        return lab != null ? lab.getLong("id") : 0L;
    }

    /**
     * A bean's after-side ADD_NEW and its before-side mode are checked independently, so one bean
     * can put ids into two maps.
     */
    private void buildPerMap(PerChgBizInfoNew perChgBizInfoNew) {
        List<PersonBean> personList = perChgBizInfoNew.getPersonList();
        for (PersonBean personBean : personList) {
            String achgType = personBean.getaChgMethod();
            String bchgType = personBean.getbChgMethod();

            if (ChgModeEnum.ADD_NEW.getChgMode().equals(achgType)) {
                Long aPersonId = personBean.getaPersonId();
                addNewPerMap.put(aPersonId, perChgBizInfoNew);
            }

            if (ChgModeEnum.INVALID.getChgMode().equals(bchgType)) {
                Long bPersonId = personBean.getbPersonId();
                invalidPerMap.put(bPersonId, perChgBizInfoNew);
            }

            if (ChgModeEnum.MODIFY.getChgMode().equals(bchgType)) {
                Long bPersonId = personBean.getbPersonId();
                modifyPerMap.put(bPersonId, perChgBizInfoNew);
            }

            if (ChgModeEnum.UNCHANGED.getChgMode().equals(bchgType)) {
                Long bPersonId = personBean.getbPersonId();
                unChgPerMap.put(bPersonId, perChgBizInfoNew);
            }
        }
    }

    private void buildEmpMap(PerChgBizInfoNew perChgBizInfoNew) {
        List<EmpBean> empList = perChgBizInfoNew.getEmpList();
        for (EmpBean empBean : empList) {
            String achgType = empBean.getaChgMethod();
            String bchgType = empBean.getbChgMethod();
            Long bEmpId = empBean.getbEmpId();
            Long aEmpId = empBean.getaEmpId();

            if (ChgModeEnum.ADD_NEW.getChgMode().equals(achgType)) {
                addNewEmpMap.put(aEmpId, perChgBizInfoNew);
            }

            if (ChgModeEnum.INVALID.getChgMode().equals(bchgType)) {
                invalidEmpMap.put(bEmpId, perChgBizInfoNew);
            }

            if (ChgModeEnum.MODIFY.getChgMode().equals(bchgType)) {
                modifyEmpMap.put(bEmpId,perChgBizInfoNew);
            }

            if (ChgModeEnum.UNCHANGED.getChgMode().equals(bchgType)) {
                unChgEmpMap.put(bEmpId, perChgBizInfoNew);
            }
        }
    }

    private void buildDepMap(PerChgBizInfoNew perChgBizInfoNew) {
        List<DepempBean> depList = perChgBizInfoNew.getDepempList();
        for (DepempBean depempBean : depList) {
            String aChgType = depempBean.getaChgMethod();
            String bChgType = depempBean.getbChgMethod();
            Long bDepId = depempBean.getbDepempId();
            Long aDepId = depempBean.getaDeempId();

            if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                addNewDepMap.put(aDepId, perChgBizInfoNew);
            }

            if (ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                invalidDepMap.put(bDepId, perChgBizInfoNew);
            }

            if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                modifyDepMap.put(bDepId, perChgBizInfoNew);
            }

            if (ChgModeEnum.UNCHANGED.getChgMode().equals(bChgType)) {
                unChgDepMap.put(bDepId, perChgBizInfoNew);
            }
        }
    }

    /**
     * Builds the replacement file for a modified or invalidated post. It copies the existing file,
     * assigns a new id, takes org and grouping from the before-side post, picks the file type from
     * fileTypeMaps by the last employee bean's before-side labor relation type, sets the status,
     * copies post fields from the new post history record and registers the replacement against
     * the existing file.
     */
    public DynamicObject updErfile(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject empposDy, DynamicObject targetDy,
            DynamicObjectType erfileType) {
        DynamicObject newHis = (DynamicObject) erfileType.createInstance();

        List<EmpBean> empList = perChgInfoNew.getEmpList();
        EmpBean empBean = empList.get(empList.size() - 1);

        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(erfileType);
        newHis.set("id", id);

        newHis.set("org", depBean.getbOrg());
        newHis.set("affiliateadminorg", depBean.getbAffiliateadminorg());
        newHis.set("empgroup", depBean.getbEmpgroup());

        // When no unique match is found, the file type copied from the existing file is kept, so
        // the emptiness check below reports only when that copied value is also null.
        if (depBean.getbPostype() != null && empBean.getbLaborreltypeDy() != null) {
            Long posTypeId = depBean.getbPostype().getLong("id");
            Long labTypeId = empBean.getbLaborreltypeDy().getLong("id");
            List<Long> fileTypeIds = fileTypeMaps.get(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId)));
            showFileTypeError(perChgInfoNew, fileTypeIds);
            if (!CollectionUtils.isEmpty(fileTypeIds)) {
                newHis.set("filetype", fileTypeIds.get(0));
            }
        }

        if (Objects.isNull(newHis.get("filetype"))) {
            emptyErrorMsg(perChgInfoNew);
        }

        // Any before-side status other than "1", including null, becomes "-1".
        if ("1".equals(depBean.getbBusinessStatus())) {
            newHis.set("businessstatus", "1");
        } else {
            newHis.set("businessstatus", "-1");
        }

        PersonParamsUtils.wrapCommonField(newHis);
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.ermanFileProps, empposDy, newHis);

        ChgRecordHelper.updIdsRecord("hspm_ermanfile", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod());

        return newHis;
    }

    /**
     * Builds the replacement all-post history row. Post type, org, position, standard position and
     * job are stored as the name values of the before-side objects, not as references, and are
     * null when an object is missing. The remaining fields come from the new post history record.
     */
    public DynamicObject updEmpposAll(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject empposDy,
                                      DynamicObject targetDy, DynamicObjectType empposAllType) {
        DynamicObject newHis = (DynamicObject) empposAllType.createInstance();

        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(empposAllType);
        newHis.set("id", id);

        newHis.set("postype", depBean.getbPostype() != null ? depBean.getbPostype().get("name") : null);
        newHis.set("adminorg", depBean.getbAdminorg() != null ? depBean.getbAdminorg().get("name") : null);
        newHis.set("position", depBean.getbPosition() != null ? depBean.getbPosition().get("name") : null);
        newHis.set("stdposition", depBean.getbStdposition() != null ? depBean.getbStdposition().get("name") : null);
        newHis.set("job", depBean.getbJob() != null ? depBean.getbJob().get("name") : null);
        newHis.set("apositiontype", empposDy.get("apositiontype"));

        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.empExpAllProps, empposDy, newHis);
        PersonParamsUtils.wrapCommonField(newHis);

        ChgRecordHelper.updIdsRecord("hrpi_emporgrelall", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod());

        return newHis;
    }

    /**
     * Builds the replacement post history row: it copies the existing row, overlays the post
     * fields from the new post record depDy, sets the before-side post status and position values,
     * and registers it with the action's before-flow type.
     */
    public DynamicObject updEmppos(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject targetDy,
            DynamicObjectType empposType, DynamicObject depDy) {
        DynamicObject newHis = (DynamicObject) empposType.createInstance();

        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(empposType);
        newHis.set("id", id);
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.depToEmpposProps, depDy, newHis);
        HPFSNewChgHelper.setValue(newHis, "isprimary", depDy.get("isprimary"));
        // The id is set again after the field overlay so the generated id holds whatever the
        // property list copies.
        newHis.set("id", id);

        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();

        newHis.set("posstatus", depBean.getbPosstatus());

        PersonParamsUtils.setPositionVal(newHis, depBean, true, false);

        long chgEventId = ChgRecordHelper.getChgEventId(perChgInfoNew);
        // Only change event id 1070 sets islatestrecord to "1"; otherwise the copied value stays.
        if (chgEventId == 1070L) {
            newHis.set("islatestrecord", "1");
        }

        PersonParamsUtils.wrapCommonField(newHis);

        String flowType = chgActionDy.getString("beforeflowtype");
        ChgRecordHelper.updIdsRecord("hrpi_empposorgrel", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod(), flowType);

        return newHis;
    }

    /**
     * Builds the replacement post record from the existing row plus the before-side dates, org,
     * post type, status and managing scope from the bean, and registers it against the existing
     * row with the before-flow type.
     */
    public DynamicObject updDep(PerChgBizInfoNew perChgInfoNew, DepempBean depBean,
            DynamicObject targetDy, DynamicObjectType depType) {
        DynamicObject newHis = (DynamicObject) depType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(depType);
        newHis.set("id", id);
        newHis.set("bsed", depBean.getbBsed());
        newHis.set("bsled", depBean.getbBsled());
        newHis.set("sysenddate", depBean.getbSysEnddate());
        newHis.set("adminorg", depBean.getbAdminorg());
        newHis.set("startdate", depBean.getbStartdate());
        newHis.set("enddate", depBean.getbEnddate());
        newHis.set("postype", depBean.getbPostype());
        newHis.set("businessstatus", depBean.getbBusinessStatus());
        newHis.set("cmpemp", depBean.getbManagescope());
        PersonParamsUtils.setPositionVal(newHis, depBean, false, false);
        PersonParamsUtils.wrapCommonField(newHis);

        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        String flowType = chgActionDy.getString("beforeflowtype");

        ChgRecordHelper.updIdsRecord("hrpi_depemp", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod(), flowType);

        return newHis;
    }

    /**
     * Builds a new personnel file for an added post. It uses the file id pre-assigned on the bean
     * and the after-side person, employee, non-time-sliced property and employment relation ids
     * from the last bean of each list, so addEnt and addPerNon must already have run in this item.
     * The new file is registered as a flow-unrelated record.
     */
    public DynamicObject addErfile(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean,
            DynamicObject empposDy, DynamicObjectType erfileType) {
        List<PersonBean> personList = perChgInfoNew.getPersonList();
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        EmpBean empBean = empList.get(empList.size() - 1);
        String empNumber = empBean.getaEmpnumber();
        DynamicObject newHis = (DynamicObject) erfileType.createInstance();
        PersonParamsUtils.wrapSameFieldFromSourceForInit(newHis, empposDy);
        newHis.set("id", depempBean.getaErfileId());
        newHis.set("org", depempBean.getaOrg());
        newHis.set("affiliateadminorg", depempBean.getaAffiliateadminorg());
        newHis.set("empgroup", depempBean.getaEmpgroup());
        newHis.set("empposrel", empposDy);
        newHis.set("number", empNumber);
        newHis.set("person_id", personList.get(personList.size() - 1).getaPersonId());
        newHis.set("empentrel_id", empBean.getaEntId());
        newHis.set("name", personList.get(personList.size() - 1).getaName());
        newHis.set("pernontsprop", personList.get(personList.size() - 1).getaPernonId());
        newHis.set("businessstatus", "1");
        // Falls back to 0 when the post history record has no managing scope object.
        newHis.set("hbsscmpemp",
                empposDy.getDynamicObject("cmpemp") != null ? empposDy.get("cmpemp.managingscope")
                        : 0L);
        newHis.set("issystem", true);

        // 设置档案类型ID
        if (depempBean.getaPostype()!= null) {
            Long posTypeId = depempBean.getaPostype().getLong("id");
            Long labTypeId = getLabTypeId(empBean);
            List<Long> fileTypeIds = fileTypeMaps.get(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId)));
            showFileTypeError(perChgInfoNew, fileTypeIds);
            if (!CollectionUtils.isEmpty(fileTypeIds)) {
                newHis.set("filetype", fileTypeIds.get(0));
            }
        }

        if (Objects.isNull(newHis.get("filetype"))) {
            emptyErrorMsg(perChgInfoNew);
        }

        PersonParamsUtils.wrapCommonField(newHis);
        perChgInfoNew.setEntityRecord("hspm_ermanfile", ChgRecordEntryDto.formatNewRecord(depempBean.getaErfileId(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        return newHis;
    }

    /**
     * Adds a failure message when no file type matched, or when more than one matched, listing
     * their names separated by "、". Exactly one match adds nothing.
     */
    private void showFileTypeError(PerChgBizInfoNew perChgInfoNew, List<Long> fileTypeIds) {
        if (CollectionUtils.isEmpty(fileTypeIds)) {
            emptyErrorMsg(perChgInfoNew);
        } else if (fileTypeIds.size() > 1) {
            DynamicObject[] fileTypeDys = HPFSNewChgHelper.queryFileTypeByIds(fileTypeIds);
            StringBuilder sb = new StringBuilder();
            if (HRArrayUtils.isNotEmpty(fileTypeDys)) {
                for (int idx = 0; idx < fileTypeDys.length; idx++) {
                    DynamicObject fileTypeDy = fileTypeDys[idx];
                    String name = fileTypeDy.getString("name");
                    sb.append(name);
                    if (idx != fileTypeDys.length - 1) {
                        sb.append("、");
                    }
                }
            }
            String message =
                    String.format(ResManager.loadKDString("匹配到多个人事业务档案类型：%s。请前往人事业务档案类型调整适用用工关系类型、适用用工关系状态、适用任职类型", "PersonParamsBuilder_11", "sdk-hr", new Object[]{}), sb.toString());
            PersonParamsUtils.buildFailMsg(perChgInfoNew, message);
        }
    }

    /**
     * Adds the "no personnel file type matched" failure message to the item.
     */
    private void emptyErrorMsg(PerChgBizInfoNew perChgInfoNew) {
        String message = ResManager.loadKDString("未匹配到任何人事业务档案类型。请前往人事业务档案类型调整适用用工关系类型、适用用工关系状态、适用任职类型", "PersonParamsBuilder_10", "sdk-hr", new Object[]{});
        PersonParamsUtils.buildFailMsg(perChgInfoNew, message);
    }

    /**
     * Builds the all-post history record for an added post, storing the names of the after-side
     * objects and the change action's localized name, or an empty string when there is no action.
     * Its generated id is written back onto the bean for later steps.
     */
    public DynamicObject addEmpposAll(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean, DynamicObject empposDy, DynamicObjectType empposAllType) {
        DynamicObject newHis = (DynamicObject) empposAllType.createInstance();
        long id = ORM.create().genLongId(empposAllType);
        newHis.set("id", id);
        depempBean.setaEmpposAllId(id);
        newHis.set("postype", depempBean.getaPostype() != null ? depempBean.getaPostype().get("name") : null);
        newHis.set("adminorg", depempBean.getaAdminorg() != null ? depempBean.getaAdminorg().get("name") : null);
        newHis.set("position", depempBean.getaPosition() != null ? depempBean.getaPosition().get("name") : null);
        newHis.set("stdposition", depempBean.getaStdposition() != null ? depempBean.getaStdposition().get("name") : null);
        newHis.set("variationtype", perChgInfoNew.getChgActionDy() != null ? perChgInfoNew.getChgActionDy().getLocaleString("name") : "");
        newHis.set("job", depempBean.getaJob() != null ? depempBean.getaJob().get("name") : null);
        newHis.set("isinsystem", empposDy.get("isinsystem"));
        newHis.set("apositiontype", empposDy.get("apositiontype"));

        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.empExpAllProps, empposDy, newHis);

        PersonParamsUtils.wrapCommonField(newHis);

        perChgInfoNew.setEntityRecord("hrpi_emporgrelall", ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        return newHis;
    }

    /**
     * Builds the post history record for an added post from the new post record, sets its
     * variation type from the change action, links it to the pre-assigned post id, writes the
     * generated id back onto the bean, and registers it with the action's after-flow type.
     */
    public DynamicObject addEmppos(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean, DynamicObjectType empposType, DynamicObject depDy) {
        DynamicObject newHis = (DynamicObject) empposType.createInstance();
        long id = ORM.create().genLongId(empposType);
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.depToEmpposProps, depDy, newHis);
        HPFSNewChgHelper.setValue(newHis, "isprimary", depDy.get("isprimary"));
        newHis.set("id", id);
        depempBean.setaEmpposId(id);
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        newHis.set("variationtype", ChgRecordHelper.getHbssActionType(chgActionDy));

        newHis.set("posstatus", depempBean.getaPosstatus());
        newHis.set("depemp", depempBean.getaDeempId());
        newHis.set("businessstatus", "1");

        PersonParamsUtils.setPositionVal(newHis, depempBean, true, true);

        PersonParamsUtils.wrapCommonField(newHis);

        String flowType = chgActionDy.getString("afterflowtype");
        perChgInfoNew.setEntityRecord("hrpi_empposorgrel", ChgRecordEntryDto.formatNewRecord(id, flowType, newHis));

        return newHis;
    }

    /**
     * Builds a new post record under the pre-assigned post id, owned by the last person and
     * employee beans' after-side ids. modifyIdDepMap and invidIdDepMap are not read here.
     */
    public DynamicObject addDep(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean,
            DynamicObjectType depType, Map<Long, DynamicObject> modifyIdDepMap, Map<Long, DynamicObject> invidIdDepMap) {
        List<PersonBean> personList = perChgInfoNew.getPersonList();
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        DynamicObject newHis = (DynamicObject) depType.createInstance();
        newHis.set("person", personList.get(personList.size() - 1).getaPersonId());
        newHis.set("employee", empList.get(empList.size() - 1).getaEmpId());
        newHis.set("id", depempBean.getaDeempId());
        // A missing after-side managing scope falls back to the before-side one.
        if (depempBean.getaManagescope() == null) {
            newHis.set("cmpemp", depempBean.getbManagescope());
        } else {
            newHis.set("cmpemp", depempBean.getaManagescope());
        }
        newHis.set("adminorg", depempBean.getaAdminorg());
        newHis.set("apositiontype", PersonParamsUtils.getPostType(depempBean, true));
        newHis.set("startdate", depempBean.getaStartdate());
        newHis.set("enddate", depempBean.getaEnddate());
        newHis.set("postype", depempBean.getaPostype());
        newHis.set("bsed", depempBean.getaBsed());
        newHis.set("bsled", depempBean.getaBsled());
        newHis.set("sysenddate", depempBean.getaSysEnddate());
        newHis.set("businessstatus", "1");
        String aIsPrimary = depempBean.getaIsPrimary();
        if(StringUtils.isNotBlank(aIsPrimary)){
            newHis.set("isprimary", aIsPrimary);
        }
        String aPositionType = depempBean.getaPositionType();
        // A non-blank position type on the bean overrides the value derived by getPostType above.
        if(StringUtils.isNotBlank(aPositionType)){
            newHis.set("apositiontype", aPositionType);
        }
        PersonParamsUtils.setPositionVal(newHis, depempBean, false, true);

        PersonParamsUtils.wrapCommonField(newHis);

        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        String flowType = chgActionDy.getString("afterflowtype");
        perChgInfoNew.setEntityRecord("hrpi_depemp", ChgRecordEntryDto.formatNewRecord(depempBean.getaDeempId(), flowType, newHis));

        return newHis;
    }

    /**
     * Creates a record for cmpempType with a new id, the after-side employee of the last employee
     * bean and status "1", and stores it on the item rather than in its entity record.
     */
    public DynamicObject addCmpEmp(PerChgBizInfoNew perChgInfoNew, DynamicObjectType cmpempType) {
        DynamicObject dy = (DynamicObject) cmpempType.createInstance();
        long id = ORM.create().genLongId(cmpempType);
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        List<PersonBean> personList = perChgInfoNew.getPersonList();
        dy.set("id", id);
        // 这里使用的是自然人
        dy.set("person", personList.get(personList.size() - 1).getaPernonId());
        dy.set("employee", empList.get(empList.size() - 1).getaEmpId());
        dy.set("businessstatus", "1");
        perChgInfoNew.setCmpempDy(dy);
        PersonParamsUtils.wrapCommonField(dy);
        return dy;
    }

    /**
     * Builds the replacement person row: a copy of the existing row with a new id and the bean's
     * before-side number, registered with the bean's before-side change method.
     */
    public DynamicObject updPerson(PerChgBizInfoNew perChgInfoNew, PersonBean personBean, DynamicObjectType personType, DynamicObject targetDy) {
        long id = ORM.create().genLongId(personType);
        DynamicObject newHis = (DynamicObject) personType.createInstance();

        HRDynamicObjectUtils.copy(targetDy, newHis);

        newHis.set("id", id);
        newHis.set("number", personBean.getbNumber());
        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_person", targetDy, newHis, perChgInfoNew, personBean.getbChgMethod());

        return newHis;
    }

    /**
     * Builds the replacement employment-relation row from the existing row and the before-side
     * employee values. checkBusistatus is given the change method so the helper can set the
     * business status. The before-side labor relation status object must not be null, because its
     * period is read from it.
     */
    private DynamicObject updEnt(DynamicObject targetDy, PerChgBizInfoNew perNew, EmpBean empBean,
            DynamicObjectType entType, DynamicObject emp) {
        DynamicObject newHis = (DynamicObject) entType.createInstance();

        HRDynamicObjectUtils.copy(targetDy, newHis);

        long id = ORM.create().genLongId(entType);
        newHis.set("id", id);
        newHis.set("enterprise", empBean.getbEnterpriseDy());
        newHis.set("startdate", empBean.getbStartdate());
        newHis.set("enddate", empBean.getbEnddate());
        newHis.set("laborrelstatus", empBean.getbLaborrelstatusDy());
        newHis.set("laborreltype", empBean.getbLaborreltypeDy());
        newHis.set("labrelstatusprd", empBean.getbLaborrelstatusDy().get("labrelstatusprd"));

        newHis.set("empnumber", empBean.getbEmpnumber());
        newHis.set("sysenddate", empBean.getbSysEnddate());
        newHis.set("bsed", empBean.getbBsed());
        newHis.set("bsled", empBean.getbBsled());

        String chgType = empBean.getbChgMethod();
        HPFSNewChgHelper.checkBusistatus(chgType, newHis);

        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_empentrel", targetDy, newHis, perNew, empBean.getbChgMethod());
        return newHis;
    }

    /**
     * Builds the employment relation for a new employee, owned by the last person bean's
     * after-side person. Its generated id is written back onto the bean, and addErfile later reads
     * it from there.
     */
    private DynamicObject addEnt(PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType entType, DynamicObject emp) {

        List<PersonBean> personList = perNew.getPersonList();
        PersonBean personBean = personList.get(personList.size() - 1);

        DynamicObject newHis = (DynamicObject) entType.createInstance();
        long id = ORM.create().genLongId(entType);
        newHis.set("id", id);
        empBean.setaEntId(id);
        newHis.set("enterprise", empBean.getaEnterpriseDy());
        newHis.set("startdate", empBean.getaStartdate());
        newHis.set("enddate", empBean.getaEnddate());
        newHis.set("laborrelstatus", empBean.getaLaborrelstatusDy());
        newHis.set("laborreltype", empBean.getaLaborreltypeDy());
        newHis.set("labrelstatusprd", empBean.getaLaborrelstatusDy().get("labrelstatusprd"));

        newHis.set("empnumber", empBean.getaEmpnumber());
        newHis.set("person_id", personBean.getaPersonId());
        newHis.set("employee_id", empBean.getaEmpId());
        newHis.set("businessstatus", "1");
        newHis.set("sysenddate", empBean.getaSysEnddate());
        newHis.set("bsed", empBean.getaBsed());
        newHis.set("bsled", empBean.getaBsled());

        perNew.setEntityRecord("hrpi_empentrel", ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        PersonParamsUtils.wrapCommonField(newHis);
        return newHis;
    }

    /**
     * Builds the replacement employee row: a copy of the existing row with a new id and the
     * before-side number, enterprise, dates, labor relation type and status.
     */
    private DynamicObject updEmp(DynamicObject targetDy, PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType empType) {
        long id = ORM.create().genLongId(empType);
        DynamicObject newHis = (DynamicObject) empType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        newHis.set("id", id);

        newHis.set("empnumber",empBean.getbEmpnumber());
        newHis.set("enterprise",empBean.getbEnterpriseDy());
        newHis.set("startdate", empBean.getbStartdate());
        newHis.set("enddate", empBean.getbEnddate());
        newHis.set("laborreltype",empBean.getbLaborreltypeDy());
        newHis.set("laborrelstatus",empBean.getbLaborrelstatusDy());
        newHis.set("sysenddate",empBean.getbSysEnddate());
        newHis.set("bsed",empBean.getbBsed());
        newHis.set("bsled",empBean.getbBsled());

        String chgType = empBean.getbChgMethod();
        HPFSNewChgHelper.checkBusistatus(chgType, newHis);

        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_employee", targetDy, newHis, perNew, empBean.getbChgMethod());
        return newHis;
    }

    /**
     * Builds a new employee under the bean's pre-assigned after-side id, owned by the last person
     * bean's after-side person, and registers it as a flow-unrelated record.
     */
    private DynamicObject addEmp(PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType empType) {
        DynamicObject newHis = (DynamicObject) empType.createInstance();

        String aNumber = empBean.getaEmpnumber();
        List<PersonBean> personList = perNew.getPersonList();

        newHis.set("id", empBean.getaEmpId());
        newHis.set("empnumber", aNumber);
        newHis.set("person", personList.get(personList.size() - 1).getaPersonId());
        newHis.set("enterprise", empBean.getaEnterpriseDy());
        newHis.set("startdate", empBean.getaStartdate());
        newHis.set("enddate", empBean.getaEnddate());
        newHis.set("laborreltype", empBean.getaLaborreltypeDy());
        newHis.set("laborrelstatus", empBean.getaLaborrelstatusDy());
        newHis.set("businessstatus", "1");
        newHis.set("sysenddate", empBean.getaSysEnddate());
        newHis.set("bsed", empBean.getaBsed());
        newHis.set("bsled", empBean.getaBsled());

        perNew.setEntityRecord("hrpi_employee", ChgRecordEntryDto.formatNewRecord(empBean.getaEmpId(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        PersonParamsUtils.wrapCommonField(newHis);
        return newHis;
    }

    /**
     * Builds a new person under the bean's pre-assigned after-side id with the after-side number,
     * which buildSavePersonParams set from the employee number, and the ishrcreate flag set.
     */
    private DynamicObject addPerson(final PerChgBizInfoNew perNew, PersonBean personBean, DynamicObjectType personType) {
        DynamicObject newHis = (DynamicObject) personType.createInstance();

        String aNumber = personBean.getaNumber();
        newHis.set("id", personBean.getaPersonId());
        newHis.set("number", aNumber);
        newHis.set("ishrcreate", 1);

        PersonParamsUtils.wrapCommonField(newHis);
        perNew.setEntityRecord("hrpi_person", ChgRecordEntryDto.formatNewRecord(personBean.getaPersonId(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        return newHis;
    }

    /**
     * Creates the non-time-sliced property record of a new person and writes its id back onto the
     * bean, from where addErfile and addCmpEmp read it.
     */
    private DynamicObject addPerNon(final PerChgBizInfoNew perNew, DynamicObject personDy, PersonBean personBean, DynamicObjectType perNonType) {
        DynamicObject newHis = (DynamicObject) perNonType.createInstance();

        long id = ORM.create().genLongId(perNonType);
        PersonParamsUtils.wrapCommonField(newHis);
        newHis.set("person", personDy);
        newHis.set("id", id);
        personBean.setaPernonId(id);

        perNew.setEntityRecord("hrpi_pernontsprop", ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        return newHis;
    }

    /**
     * Creates the time-sliced property record of a new person. Its bsed is the current time, and
     * its id is written back onto the bean.
     */
    private DynamicObject addPerTs(final PerChgBizInfoNew perNew, DynamicObject personDy, PersonBean personBean, DynamicObjectType perTsType) {
        DynamicObject newHis = (DynamicObject) perTsType.createInstance();

        long id = ORM.create().genLongId(perTsType);
        PersonParamsUtils.wrapCommonField(newHis);
        newHis.set("person", personDy);
        newHis.set("id", id);
        newHis.set("bsed", new Date());
        personBean.setaPerTsId(id);

        perNew.setEntityRecord("hrpi_pertsprop", ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        return newHis;
    }

    /**
     * Returns code 200 without calling the service when no post qualifies, code 500 when building
     * or calling fails, and otherwise the service's own response map.
     */
    public Map<String, Object> setChargePerson(List<DepEmpEntity> depEmpEntities) {
        Map<String, Object> retMap = new HashMap<>(4);
        try {
            List<Map<String, Object>> chargePersonParamList = buildChargePersonList(depEmpEntities);
            if (CollectionUtils.isEmpty(chargePersonParamList)) {
                retMap.put("code",200);
                LOG.warn("synLeaderReturnEmpty");
                return retMap;
            }
            retMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                    "setChargePerson", new Object[] {chargePersonParamList});
            LOG.info("synLeaderReturn-->{},resp-->{}",chargePersonParamList,retMap);
        } catch (Exception ex) {
            retMap.put("code",500);
            LOG.error("setChargePersonError",ex);
        }
        return retMap;
    }

    /**
     * 更新负责人
     * @param chargePersonParamList 更新参数
     */
    public Map<String,Object> updateChargePerson(List<Map<String, Object>> chargePersonParamList) {
        Map<String, Object> retMap = new HashMap<>(4);
        // Every map is marked with operatetype "2" before sending. Unlike setChargePerson there is
        // no catch here, so a failing remote call propagates to the caller.
        for (Map<String, Object> chargePersonParamMap : chargePersonParamList) {
            chargePersonParamMap.put("operatetype","2");
        }
        if (CollectionUtils.isEmpty(chargePersonParamList)) {
            retMap.put("code",200);
            LOG.info("synLeaderReturnEmpty");
            return retMap;
        }
        retMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                "setChargePerson", new Object[] {chargePersonParamList});
        LOG.info("synLeaderReturn-->{},resp-->{}",chargePersonParamList,retMap);
        return retMap;
    }

    /**
     * 回退/作废负责人
     * @param discardChargePersonList 回退/作废负责人参数
     */
    public Map<String,Object> discardChargePerson(List<DiscardChargePerson> discardChargePersonList){
        Map<String, Object> retMap = new HashMap<>(4);
        try {
            List<Map<String, Object>> chargePersonParamList = buildDiscardChargePersonList(discardChargePersonList);
            if (CollectionUtils.isEmpty(chargePersonParamList)) {
                retMap.put("code",200);
                LOG.warn("discardChargePerson.chargePersonParamList is empty.");
                return retMap;
            }
            retMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                    "setChargePerson", new Object[] {chargePersonParamList});
            LOG.info("discardChargePerson-->{},resp-->{}",chargePersonParamList,retMap);
        } catch (Exception ex) {
            retMap.put("code",500);
            LOG.error("setChargePersonError",ex);
        }
        return retMap;
    }

    /**
     * Collects before-side and after-side post ids and change types from the item's bill, builds
     * leader entries for them and calls the service only when at least one entry results. Entry
     * collections are used when present; either side falls back to the bill's header fields when
     * it yields nothing.
     */
    public void setChargePersonByPerChgNew(PerChgBizInfoNew perChgBizInfoNew) {
        DynamicObject bill = perChgBizInfoNew.getDy();

        long aDepempId = bill.getLong("ba_d_tid");
        long bDepempId = bill.getLong("bb_d_tid");
        String aChgType = bill.getString("ba_d_chgtype");
        String bChgType = bill.getString("bb_d_chgtype");
        List<DepEmpEntity> bDepEmpEntities = new ArrayList<>();
        List<DepEmpEntity> aDepEmpEntities = new ArrayList<>();
        DataEntityPropertyCollection properties = bill.getDataEntityType().getProperties();
        if (properties.containsKey("entry_b_depemp")) {
            DynamicObjectCollection bEntryBDepemps = (DynamicObjectCollection) bill.get("entry_b_depemp");
            if (bEntryBDepemps != null){
                String entityName = bill.getDataEntityType().getName();
                // For a bill of entity ham_dispback, the before side is the boid of the first post
                // record the change marked INVALID, not the bill's entries.
                if ("ham_dispback".equals(entityName)) {
                    ChgRecordEntryDto chgRecordEntry =
                            perChgBizInfoNew.getEntityRecord().get("hrpi_depemp")
                                    .stream().filter(chgRecordEntryDto -> ChgModeEnum.INVALID.getChgMode()
                                            .equals(chgRecordEntryDto.getChgMode())).findFirst().get();
                    DepEmpEntity depEmpEntity = new DepEmpEntity(null, null, chgRecordEntry.getDataDy().getLong("boid"),
                            chgRecordEntry.getChgMode());
                    bDepEmpEntities.add(depEmpEntity);
                } else {
                    bEntryBDepemps.forEach(entryBDepemp -> {
                        DepEmpEntity depEmpEntity = new DepEmpEntity(null, null, entryBDepemp.getLong("b_d_tid"),
                                entryBDepemp.getString("b_d_chgtype"));
                        bDepEmpEntities.add(depEmpEntity);
                    });
                }
            }
        }

        if (properties.containsKey("entry_a_depemp")) {
            DynamicObjectCollection aEntryADepemps = (DynamicObjectCollection) bill.get("entry_a_depemp");
            if (aEntryADepemps != null){
                aEntryADepemps.forEach(entryADepemp -> {
                    DepEmpEntity depEmpEntity = new DepEmpEntity(entryADepemp.getLong("a_d_tid"),
                            entryADepemp.getString("a_d_chgtype"), null,null);
                    aDepEmpEntities.add(depEmpEntity);
                });
            }
        }

        // 分录中没有任职时使用单据头上的任职
        if (bDepEmpEntities.size() == 0) {
            DepEmpEntity depEmpEntity = new DepEmpEntity(null, null, bDepempId, bChgType);
            bDepEmpEntities.add(depEmpEntity);
        }

        if (aDepEmpEntities.size() == 0) {
            DepEmpEntity depEmpEntity = new DepEmpEntity(aDepempId, aChgType, null, null);
            aDepEmpEntities.add(depEmpEntity);
        }

        // Before and after entities go into one list; each carries only its own side, so
        // buildChargePersonList handles both kinds.
        bDepEmpEntities.addAll(aDepEmpEntities);

        // 负责人变更参数
        List<Map<String, Object>> list = buildChargePersonList(bDepEmpEntities);
        LOG.info("IHRPIChargeService#setChargePerson param: {}", list.size());

        if (HRCollUtil.isNotEmpty(list)) {
            HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                    "setChargePerson", new Object[] {list});
        }
    }

    /**
     * Points the charge record chargeId at the first after-side post entry of the bill. With no
     * bill it returns at once. With no entries the list stays empty and updateChargePerson returns
     * code 200 without calling the service.
     */
    public void updateDepEmpIdByPerChgNew(PerChgBizInfoNew perChgBizInfoNew, Long chargeId) {
        DynamicObject bill = perChgBizInfoNew.getDy();

        if (Objects.isNull(bill)) {
            return;
        }

        Long aDepempId = null;
        List<Map<String,Object>> chargePersonParamList = Lists.newArrayListWithExpectedSize(1);
        DynamicObjectCollection aEntryADepemps = (DynamicObjectCollection) bill.get("entry_a_depemp");
        // 取第一条A任职
        if (aEntryADepemps != null && aEntryADepemps.size() > 0){
            DynamicObject entryADepemp = aEntryADepemps.get(0);
            aDepempId = entryADepemp.getLong("a_d_tid");

            Map<String, Object> chargeMap = Maps.newHashMapWithExpectedSize(3);
            chargeMap.put("id",chargeId);
            chargeMap.put("chargeperson",aDepempId);
            chargePersonParamList.add(chargeMap);
            LOG.info("PersonParamsBuilder#updateDepEmpIdByPerChgNew.chargePersonParamList={}",chargePersonParamList);
        }
        updateChargePerson(chargePersonParamList);
    }

    /**
     * Fetches the post history rows for every before and after post id and their positions in two
     * queries. For each entity it then adds an entry when the after side is ADD_NEW and another
     * when the before side is INVALID; ids that are null or 0 are skipped in buildChargePerson.
     */
    public List<Map<String, Object>> buildChargePersonList(List<DepEmpEntity> depEmpEntities) {
        LOG.info("synLeaderParam-->{}",depEmpEntities);
        List<Map<String, Object>> retList = new ArrayList<>(10);
        Set<Long> aDepEmpIds = depEmpEntities.stream().map(DepEmpEntity::getaDepempId).collect(Collectors.toSet());
        Set<Long> bDepEmpIds = depEmpEntities.stream().map(DepEmpEntity::getbDepempId).collect(Collectors.toSet());
        Set<Long> allIds = new HashSet<>(16);
        allIds.addAll(bDepEmpIds);
        allIds.addAll(aDepEmpIds);
        Map<Long, DynamicObject> empposDyMap = PersonParamsUtils.queryModifyDataSetKey(allIds, "hrpi_empposorgrel", "depemp.id");
        ArrayList<DynamicObject> empposDys = new ArrayList<>(empposDyMap.values());
        List<Long> postIds = empposDys.stream().map(dy -> dy.getLong("position.id")).collect(Collectors.toList());
        QFilter qFilter = new QFilter("id","in",postIds);
        DynamicObject[] postDys = RepositoryUtils.queryDynamicObjects("hbpm_positionhr","isleader,id,name,number,adminorg",qFilter);
        Map<Long, DynamicObject> postMap = Arrays.stream(postDys)
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (oldVal, newVal) -> oldVal));
        for (DepEmpEntity depEmpEntity : depEmpEntities) {
            String aChgMode = depEmpEntity.getaChgMode();
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgMode)) {
                Long aDepId = depEmpEntity.getaDepempId();
                buildChargePerson(retList, empposDyMap, postMap, aDepId, "1");
            }

            String bChgMode = depEmpEntity.getbChgMode();
            if (ChgModeEnum.INVALID.getChgMode().equals(bChgMode)) {
                Long bDepId = depEmpEntity.getbDepempId();
                buildChargePerson(retList, empposDyMap, postMap, bDepId, "0");
            }
        }
        return retList;
    }

    /**
     * Adds an entry only when the post history row exists and its position has isleader "1".
     * chgMode "1" gives operatetype "0" effective from the row's start date, and any other mode
     * gives operatetype "1" effective from its end date; leffdt is always the end date.
     */
    private void buildChargePerson(List<Map<String, Object>> retList,
            Map<Long, DynamicObject> empposDyMap, Map<Long, DynamicObject> postMap, Long depEmpId, String chgMode) {
        if (depEmpId == null || depEmpId == 0L){
            return;
        }
        DynamicObject empPosDy = empposDyMap.get(depEmpId);
        if (empPosDy == null) {
            return;
        }
        long postId = empPosDy.getLong("position.id");
        DynamicObject postDy =  postMap.get(postId);
        if (postDy != null && "1".equals(postDy.getString("isleader"))) {
            String operateType = HRStringUtils.equals("1", chgMode) ? "0" : "1";
            Date effDt = HRStringUtils.equals("1", chgMode) ? empPosDy.getDate("startdate"): empPosDy.getDate("enddate");
            Date leffDt = empPosDy.getDate("enddate");
            Map<String, Object> chargePersonParam = new HashMap<>();
            chargePersonParam.put("operatetype", operateType);
            chargePersonParam.put("person", empPosDy.getLong("person_id"));
            chargePersonParam.put("depemp", empPosDy.getLong("depemp_id"));
            chargePersonParam.put("adminorg", empPosDy.getLong("adminorg_id"));
            chargePersonParam.put("effdt", effDt);
            chargePersonParam.put("leffdt", leffDt);
            chargePersonParam.put("changesource", 1030L);
            chargePersonParam.put("isSynChargeToUser", false);
            retList.add(chargePersonParam);
        }
    }

    /**
     * Maps each discard request to a parameter map with its post, org and exclude-manual flag,
     * operatetype "3" and changesource 1050. An empty input gives an empty list.
     */
    public List<Map<String, Object>> buildDiscardChargePersonList(List<DiscardChargePerson> discardChargePersonList) {
        List<Map<String, Object>> chargePersonList = Lists.newArrayListWithExpectedSize(discardChargePersonList.size());
        for (DiscardChargePerson discardChargePerson : discardChargePersonList) {
            Map<String, Object> chargePersonMap = Maps.newHashMapWithExpectedSize(4);
            Long depEmpId = discardChargePerson.getDepEmpId();
            Long adminOrgId = discardChargePerson.getAdminOrgId();
            Boolean isExcludeManual = discardChargePerson.isExcludeManual();
            chargePersonMap.put("depemp",depEmpId);
            chargePersonMap.put("adminorg",adminOrgId);
            chargePersonMap.put("isexcludemanual",isExcludeManual);
            chargePersonMap.put("operatetype","3");
            chargePersonMap.put("changesource",1050L);
            chargePersonList.add(chargePersonMap);
        }
        return chargePersonList;
    }
}
