/*
 * Turns person-change bill data into the beans and change records that a person change is carried
 * out from. Static helpers check required inputs, read before and after person, employment and
 * depemp values from bill headers or entry rows into beans, and fill template fields from
 * bill-specific fields by bill entity name. readFieldMapped drives the mapping path. First
 * buildModifyMap collects the ids to query and the rows to delete. Then the rows are queried, and
 * formMappedData sends each bill and candidate mapping to a handler that adds new versions or
 * edits records already held in each PerChgBizInfoNew.
 */
package kd.sdk.hr.hpfs.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.ChgActionMappedBean;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.common.constants.HpfsChgNew;
import kd.sdk.hr.hpfs.business.Repository.PersonEntityConfRepository;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.AttachmentEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.constants.PerModelConstants;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

public class PersonParamsUtils {

    private static final Log LOG = LogFactory.getLog(PersonParamsUtils.class);

    /**
     * Loaded once when the class initialises. dealCmpemp uses it both to create new hrpi_cmpemp
     * objects and to generate their ids, so it must name an entity present in the metadata cache.
     */
    private static DynamicObjectType CMPEMPTYPE = EntityMetadataCache.getDataEntityType("hrpi_cmpemp");

    /**
     * Entities whose newly added change records updateCmpEmp points at a newly created managing
     * scope when a scope is added. hspm_ermanfile also gets its hbsscmpemp field set, by
     * setErmanFileHbssCmpemp.
     */
    private static String[] ENTITYNAMES = new String[]{"hrpi_depemp", "hrpi_empposorgrel",
            "hrpi_emporgrelall", "hspm_ermanfile"};

    /**
     * Targets for which appendTemplateExtData replaces the match-field value with the record's
     * boid whenever that boid is nonzero. A record of these entities is then matched by its boid
     * rather than by the value of its own match field.
     */
    private static List<String> MODEL_ENTITY = new ArrayList<>(Arrays.asList("hrpi_depemp",
            "hrpi_employee", "hrpi_person"));
    /**
     * Before-side template entry names. buildModifyMap collects no queries or deletions for these
     * entries. formMappedData sends rows from these entries, and from those in AENTRYNUM, to
     * dealTemplate3PersonData instead of to the per-entity handlers.
     */
    private static List<String> BENTRYNUM = new ArrayList<>(16);

    static {
        BENTRYNUM.add("entry_b_person");
        BENTRYNUM.add("entry_b_employee");
        BENTRYNUM.add("entry_b_depemp");
    }

    /**
     * After-side template entry names. Unlike the before-side list, these are not excluded in
     * buildModifyMap, so their modify and invalid rows are queued for querying and their delete
     * rows are collected as delete parameters.
     */
    private static List<String> AENTRYNUM = new ArrayList<>(16);

    static {
        AENTRYNUM.add("entry_a_person");
        AENTRYNUM.add("entry_a_employee");
        AENTRYNUM.add("entry_a_depemp");
    }

    /**
     * 目标实体与需要一并同步的冗余实体，
     * map中数据格式如下:
     * map -key: 关联id字段名，例如：depemp、id  -value: 冗余实体编码，例如：hrpi_depemp
     */
    private static Map<String, List<Map<String, String>>> ENTITYNEEDCOPY =
            new HashMap<>(16);

    /**
     * Redundant copies kept for hrpi_empposorgrel. First come hrpi_emporgrelall rows, linked
     * through their depemp field, then hrpi_depemp rows, linked through their own id. copyData and
     * handleMainAndRedundanceData visit them in this list order.
     */
    private static List<Map<String, String>> EMPPOS_TMP_NEEDCOPY = new ArrayList<>(16);

    /**
     * Redundant copy kept for hrpi_empentrel: the hrpi_employee row whose id equals the employee
     * id of the changed record.
     */
    private static List<Map<String, String>> EMP_TMP_NEEDCOPY = new ArrayList<>(16);

    /**
     * 对应的多个实体和与之关联的需要拷贝的实体
     */
    static {
        // Each map holds exactly one link-field to entity pair. The consumers' inner loop over a
        // map therefore runs once per redundant entity, and a break inside it only skips that one
        // entity.
        Map<String, String> EMPORGRELALLENTITY = new HashMap<>(16);
        EMPORGRELALLENTITY.put("depemp", "hrpi_emporgrelall");
        Map<String, String> DEPEMPENTITY = new HashMap<>(16);
        DEPEMPENTITY.put("id", "hrpi_depemp");
        Map<String, String> EMPENTITY = new HashMap<>(16);
        EMPENTITY.put("id", "hrpi_employee");
        EMPPOS_TMP_NEEDCOPY.add(EMPORGRELALLENTITY);
        EMPPOS_TMP_NEEDCOPY.add(DEPEMPENTITY);
        EMP_TMP_NEEDCOPY.add(EMPENTITY);
        ENTITYNEEDCOPY.put("hrpi_empposorgrel", EMPPOS_TMP_NEEDCOPY);
        ENTITYNEEDCOPY.put("hrpi_empentrel", EMP_TMP_NEEDCOPY);
    }

    // One map per thread, cleared at each candidate mapping, so that requests running at once do
    // not share it.
    private static final ThreadLocal<Map<Long, Long>> HCFEDUIDHRPIEDUID = ThreadLocal.withInitial(HashMap::new);

    private static final HRBaseServiceHelper PER_ENTITY_CONF_HELPER =
            new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * Maps each target entity to its after-side template entry. dealMappingExtFields reads it to
     * find the entry whose row count it checks. hrpi_empentrel shares entry_a_employee with
     * hrpi_employee, and hrpi_empposorgrel shares entry_a_depemp with hrpi_depemp.
     */
    private static Map<String, String> A_MAIN_ENTRY = new HashMap<>(16);
    /**
     * Before-side counterpart of A_MAIN_ENTRY, pairing the same targets with entry_b_ entries.
     */
    private static Map<String, String> B_MAIN_ENTRY = new HashMap<>(16);

    static {
        A_MAIN_ENTRY.put("hrpi_person", "entry_a_person");
        A_MAIN_ENTRY.put("hrpi_employee", "entry_a_employee");
        A_MAIN_ENTRY.put("hrpi_empentrel", "entry_a_employee");
        A_MAIN_ENTRY.put("hrpi_depemp", "entry_a_depemp");
        A_MAIN_ENTRY.put("hrpi_empposorgrel", "entry_a_depemp");

        B_MAIN_ENTRY.put("hrpi_person", "entry_b_person");
        B_MAIN_ENTRY.put("hrpi_employee", "entry_b_employee");
        B_MAIN_ENTRY.put("hrpi_empentrel", "entry_b_employee");
        B_MAIN_ENTRY.put("hrpi_depemp", "entry_b_depemp");
        B_MAIN_ENTRY.put("hrpi_empposorgrel", "entry_b_depemp");

    }


    /**
     * Checks each item on its own and does not stop at the first failure, so one item can collect
     * all three messages. Example: an item whose errMsg is "x;" and which lacks both billId and
     * billSource ends with errMsg "x;" followed by both messages, and success false. Items that
     * pass every check are left untouched, including their success flag.
     */
    public static void validMustInput(List<PerChgBizInfoNew> allPerList) {
        for (PerChgBizInfoNew perChgBizInfoNew : allPerList) {
            // A fresh builder for each item means only the first failing check copies in the
            // item's earlier message. Later checks append only their own message, and each
            // setErrMsg then overwrites the stored text with the whole builder.
            StringBuilder sb = new StringBuilder();
            if (perChgBizInfoNew.getBillId() == null || perChgBizInfoNew.getBillId() == 0) {
                perChgBizInfoNew.setSuccess(false);
                String msg = ResManager.loadKDString("billId不能为空;",
                        "PersonParamsBuilder_0", "sdk-hr");
                buildErrMsg(perChgBizInfoNew, msg, sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }
            if (HRStringUtils.isEmpty(perChgBizInfoNew.getBillSource())) {
                perChgBizInfoNew.setSuccess(false);
                String msg = ResManager.loadKDString("billSource不能为空;",
                        "PersonParamsBuilder_2", "sdk-hr");
                buildErrMsg(perChgBizInfoNew, msg, sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }
            if (perChgBizInfoNew.getChgActionId() == null || perChgBizInfoNew.getChgActionId() == 0) {
                perChgBizInfoNew.setSuccess(false);
                String msg = ResManager.loadKDString("变动操作不能为空；",
                        "PersonParamsBuilder_3", "sdk-hr");
                buildErrMsg(perChgBizInfoNew, msg, sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }
        }
    }

    /**
     * Appends the existing message (into an empty builder only) and the new one to the builder and
     * logs them. It does not store anything itself, so the caller must call setErrMsg with the
     * builder's text.
     */
    public static void buildErrMsg(PerChgBizInfoNew perChgBizInfoNew, String msg, StringBuilder sb) {
        if (sb.length() == 0) {
            sb.append(perChgBizInfoNew.getErrMsg());
        }
        sb.append(msg);
        LOG.info("==PerChgBizInfoNew : billid:{} msg:{}==", perChgBizInfoNew.getBillId(), perChgBizInfoNew.getErrMsg());
    }

    /**
     * Appends straight to the stored message and leaves the success flag alone, unlike
     * buildFailMsg. setPerChgBizInfoNewFail pairs it with its own setSuccess(false).
     */
    public static void buildErrMsg(PerChgBizInfoNew perChgBizInfoNew, String msg) {
        perChgBizInfoNew.setErrMsg(perChgBizInfoNew.getErrMsg() + msg);
        LOG.info("==PerChgBizInfoNew : billid:{} msg:{}==", perChgBizInfoNew.getBillId(), perChgBizInfoNew.getErrMsg());
    }

    /**
     * Same append as the two-argument buildErrMsg, but also marks the item failed.
     * dealMappingExtFields uses it when a template entry has more than one row.
     */
    public static void buildFailMsg(PerChgBizInfoNew perChgBizInfoNew, String msg) {
        perChgBizInfoNew.setErrMsg(perChgBizInfoNew.getErrMsg() + msg);
        perChgBizInfoNew.setSuccess(false);
        LOG.info("==PerChgBizInfoNew : billid:{} failMsg:{}==", perChgBizInfoNew.getBillId(), perChgBizInfoNew.getErrMsg());
    }

    /**
     * Builds the person pair from flat bill header fields rather than entry rows, so the returned
     * list always holds exactly one bean with both sides filled.
     */
    public static List<PersonBean> setChgPerListByDy(DynamicObject target) {
        List<PersonBean> perBeanList = new ArrayList<>(4);
        PersonBean perBean = new PersonBean();
        setBeforePerInfo(perBean, target);
        setAfterPerInfo(perBean, target);
        perBeanList.add(perBean);

        return perBeanList;
    }

    /**
     * The after side reads the ba_p_ fields and the before side reads bb_p_. The two helpers touch
     * different bean fields, so their order does not matter.
     */
    private static void setAfterPerInfo(PersonBean perBean, DynamicObject target) {
        String chgType = target.getString("ba_p_chgtype");
        perBean.setaPersonId(target.getLong("ba_p_tid"));
        perBean.setaChgMethod(chgType);
    }

    private static void setBeforePerInfo(PersonBean perBean, DynamicObject target) {
        String chgType = target.getString("bb_p_chgtype");
        perBean.setbPersonId(target.getLong("bb_p_tid"));
        perBean.setbChgMethod(chgType);
    }

    /**
     * Reads only the first row of each collection. An empty collection leaves that side of the
     * bean unset, and the list still holds one bean even when both collections are empty.
     */
    public static List<PersonBean> setChgPerListByDyCollect(DynamicObjectCollection bPerCollection,
                                                            DynamicObjectCollection aPerCollection) {
        List<PersonBean> perBeanList = new ArrayList<>(4);
        PersonBean perBean = new PersonBean();
        if (!CollectionUtils.isEmpty(bPerCollection)) {
            DynamicObject bDy = bPerCollection.get(0);
            setBeforePer(perBean, bDy);
        }
        if (!CollectionUtils.isEmpty(aPerCollection)) {
            DynamicObject aDy = aPerCollection.get(0);
            setAfterPer(perBean, aDy);
        }
        perBeanList.add(perBean);

        return perBeanList;
    }

    /**
     * Row fields here use the a_p_ and b_p_ prefixes, unlike the ba_p_ and bb_p_ header fields
     * that setChgPerListByDy reads.
     */
    private static void setAfterPer(PersonBean perBean, DynamicObject aDy) {
        perBean.setaPersonId(aDy.getLong("a_p_tid"));
        perBean.setaChgMethod(aDy.getString("a_p_chgtype"));
    }

    private static void setBeforePer(PersonBean perBean, DynamicObject bDy) {
        perBean.setbPersonId(bDy.getLong("b_p_tid"));
        perBean.setbChgMethod(bDy.getString("b_p_chgtype"));
    }

    /**
     * Header-based employment pair; it always returns one bean. Most fields are prefixed, but the
     * labour relation type and status come from unprefixed header fields. The after side reads
     * laborreltype and laborrelstatus, and the before side reads their before-named counterparts.
     */
    public static List<EmpBean> setChgEmpListByDy(DynamicObject target) {
        List<EmpBean> empBeanList = new ArrayList<>(4);
        EmpBean empBean = new EmpBean();
        setBeforeEmpInfo(empBean, target);
        setAfterEmpInfo(empBean, target);
        empBeanList.add(empBean);

        return empBeanList;
    }

    /**
     * Both sides take their bsed value from the same header field, b_effectivedate, so the before
     * and after beans always carry the same value there. Only bsled and the system end date differ
     * by side.
     */
    private static void setBeforeEmpInfo(EmpBean empBean, DynamicObject target) {
        String chgType = target.getString("bb_e_chgtype");
        empBean.setbEmpId(target.getLong("bb_e_tid"));
        empBean.setbChgMethod(chgType);
        empBean.setbEmpnumber(target.getString("bb_e_empnumber"));

        empBean.setbStartdate(target.getDate("bb_e_startdate"));
        empBean.setbEnddate(target.getDate("bb_e_enddate"));
        empBean.setbEnterpriseDy(target.getDynamicObject("bb_e_enterprise"));

        empBean.setbLaborreltypeDy(target.getDynamicObject("beforelaborreltype"));
        empBean.setbLaborrelstatusDy(target.getDynamicObject("beforelaborrelstatus"));

        empBean.setbBsed(target.getDate("b_effectivedate"));
        empBean.setbBsled(target.getDate("bb_e_bsled"));
        empBean.setbSysEnddate(target.getDate("bb_e_sysenddate"));
    }

    private static void setAfterEmpInfo(EmpBean empBean, DynamicObject target) {
        String chgType = target.getString("ba_e_chgtype");
        empBean.setaEmpId(target.getLong("ba_e_tid"));
        empBean.setaChgMethod(chgType);
        empBean.setaEmpnumber(target.getString("ba_e_empnumber"));

        empBean.setaStartdate(target.getDate("ba_e_startdate"));
        empBean.setaEnddate(target.getDate("ba_e_enddate"));
        empBean.setaEnterpriseDy(target.getDynamicObject("ba_e_enterprise"));

        empBean.setaLaborreltypeDy(target.getDynamicObject("laborreltype"));
        empBean.setaLaborrelstatusDy(target.getDynamicObject("laborrelstatus"));

        empBean.setaBsed(target.getDate("b_effectivedate"));
        empBean.setaBsled(target.getDate("ba_e_bsled"));
        empBean.setaSysEnddate(target.getDate("ba_e_sysenddate"));
    }

    /**
     * Fills the template fields of a bill from its own fields so the header-based readers above
     * can work on it. A bill whose type already has entry_a_person is returned unchanged. Any
     * entity name outside the listed cases is only logged.
     */
    public static void setTplPropertyFromBill(DynamicObject dy) {
        if (dy.getDataEntityType().getProperties().containsKey("entry_a_person")) {
            return;
        }
        String name = dy.getDataEntityType().getName();
        switch (name) {
            case "hom_onbrdbilltpl":
            case "hom_onbrdinfo":
                setOnbrdProperty(dy);
                break;
            case "hdm_regbasebill":
                setRegProperty(dy);
                break;
            case "hdm_transferbasebill":
            case "hdm_mytransferbill":
            case "hdm_transferapply":
            case "hdm_transferinbill":
                setTransferProperty(dy);
                break;
            case "hdm_parttimeapplybill":
            case "hdm_baseparttimebill":
                setParttimeProperty(dy);
                break;
            case "hdm_parttimeendbill":
                setParttimeEndProperty(dy);
                break;
            case "ham_dispatch":
            case "ham_dispatchin":
            case "ham_dispatchout":
                setDispatchProperty(dy);
                break;
            case "ham_dispback":
                setDispBackProperty(dy);
                break;
            case "htm_quitapplybasebill":
            case "htm_quitapply":
            case "htm_quitapplyfast":
            case "htm_quitapplyemp":
                setQuitProperty(dy);
                break;
            default:
                LOG.info("==setTplPropertyFromBill_NOT_STARD==");
                break;
        }
    }

    private static void setQuitProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.QUIT_FIELD_MAPPING);
    }

    /**
     * Marks the before depemp row as INVALID and takes its bb_d_tid from the depemp id of
     * ermanfile, which is read without a null check and so must be set. org is copied only when
     * present. posstatus gets the fixed hbss_poststate record only when postype is empty.
     */
    private static void setDispBackProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.DISPBACK_FIELD_MAPPING);
        dy.set("bb_d_chgtype", ChgModeEnum.INVALID.getChgMode());
        DynamicObject ermanfile = dy.getDynamicObject("ermanfile");
        dy.set("bb_d_tid", ermanfile.get("depemp.id"));
        if (Objects.nonNull(dy.get("org"))) {
            dy.set("bb_d_org", dy.get("org"));
        }
        dy.set("bb_d_enddate", getEndDate(dy));
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("postype"))) {
            DynamicObject poststate = new HRBaseServiceHelper("hbss_poststate")
                    .loadDynamicObject(new QFilter("id", "=", 1020L));
            dy.set("posstatus", poststate);
        }
    }

    /**
     * A genbytermrecord of "0" selects enddate; any other value, including an empty one, selects
     * backdate. Example: genbytermrecord "1" gives the backdate value.
     */
    private static Date getEndDate(DynamicObject dy) {
        return "0".equals(dy.getString("genbytermrecord")) ? dy.getDate("enddate")
                : dy.getDate("backdate");
    }

    /**
     * The regular mapping runs first, and every later set overrides it. beforeposstatus is always
     * replaced by a fixed hbss_poststate record. postype and posstatus get fixed defaults only
     * when postype is empty. Unlike onboarding and transfer, an empty ba_d_isprimary defaults to
     * "0" here.
     */
    private static void setDispatchProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.DISPATCH_FIELD_MAPPING);
        // ermanfile is dereferenced without a null check, so the bill must carry it.
        DynamicObject erFile = dy.getDynamicObject("ermanfile");
        dy.set("bb_d_tid", erFile.get("depemp.id"));
        DynamicObject postState = new HRBaseServiceHelper("hbss_poststate")
                .loadDynamicObject(new QFilter("id", "=", 1050L));
        dy.set("beforeposstatus", postState);
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("postype"))) {
            DynamicObject postype = new HRBaseServiceHelper("hbss_postype")
                    .loadDynamicObject(new QFilter("id", "=", 1040L));
            dy.set("postype", postype);
            DynamicObject poststate = new HRBaseServiceHelper("hbss_poststate")
                    .loadDynamicObject(new QFilter("id", "=", 1020L));
            dy.set("posstatus", poststate);
        }
        // Written after the mapping and without a check, so the value of inradiogroupfield
        // replaces any mapped value, even when it is empty.
        dy.set("ba_d_apositiontype", dy.get("inradiogroupfield"));
        if (HRObjectUtils.isEmpty(dy.get("ba_d_isprimary"))) {
            dy.set("ba_d_isprimary", "0");
        }
        // The after depemp row takes its org number from adminorglongnuminvid, starts on the
        // bill's startdate and ends on the far-future date.
        dy.set("ba_d_orgnumbervid", dy.get("adminorglongnuminvid"));
        dy.set("ba_d_startdate", dy.get("startdate"));
        dy.set("ba_d_enddate", DateUtils.stringToDate("2999-12-31",
                DatePattern.YYYY_MM_DD));
    }

    /**
     * Clearing beforeposstatus after the mapping means setBeforeDepInfo reads no before position
     * status for a part-time end.
     */
    private static void setParttimeEndProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.PARTTIMEEND_FIELD_MAPPING);
        dy.set("beforeposstatus", null);
    }

    /**
     * Both defaults use id 1020, but in different entities, hbss_postype and hbss_poststate. Both
     * are set only when postype is empty, so a bill that supplies postype but no posstatus keeps
     * its empty posstatus.
     */
    private static void setParttimeProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.PARTTIME_FIELD_MAPPING);
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("postype"))) {
            // 任职类型
            DynamicObject posType = new HRBaseServiceHelper("hbss_postype")
                    .loadDynamicObject(new QFilter("id", "=", 1020L));
            dy.set("postype", posType);
            // 任职状态
            DynamicObject postState = new HRBaseServiceHelper("hbss_poststate")
                    .loadDynamicObject(new QFilter("id", "=", 1020L));
            dy.set("posstatus", postState);
        }
        dy.set("ba_d_enddate", DateUtils.stringToDate("2999-12-31",
                DatePattern.YYYY_MM_DD));
    }

    /**
     * An empty after type or status is carried over from the before value. The before depemp row
     * ends one day before realitydate: a realitydate of day D gives bb_d_enddate D minus one day,
     * so the old and new ranges do not overlap.
     */
    private static void setTransferProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.TRANSFER_FIELD_MAPPING);
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("postype"))) {
            dy.set("postype", dy.getDynamicObject("beforepostype"));
        }
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("posstatus"))) {
            dy.set("posstatus", dy.getDynamicObject("beforeposstatus"));
        }
        dy.set("ba_d_enddate", DateUtils.stringToDate("2999-12-31",
                DatePattern.YYYY_MM_DD));
        dy.set("bb_d_enddate", HRDateTimeUtils.addDay(dy.getDate("realitydate"), -1L));
        // An empty ba_d_isprimary becomes "1". Onboarding does the same, while dispatch uses "0".
        if (HRStringUtils.isEmpty(dy.getString("ba_d_isprimary"))) {
            dy.set("ba_d_isprimary", "1");
        }
    }

    private static void setRegProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.REG_FIELD_MAPPING);
    }

    /**
     * Onboarding opens both the assignment and the employment with the far-future end date. When
     * no position type is given, the default type and status are filled.
     */
    private static void setOnbrdProperty(DynamicObject dy) {
        setRegularField(dy, HpfsChgNew.ONBRD_FIELD_MAPPING);
        dy.set("ba_d_enddate", DateUtils.stringToDate("2999-12-31",
                DatePattern.YYYY_MM_DD));
        dy.set("ba_e_enddate", DateUtils.stringToDate("2999-12-31",
                DatePattern.YYYY_MM_DD));
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("postype"))) {
            // 任职类型
            DynamicObject posType = new HRBaseServiceHelper("hbss_postype")
                    .loadDynamicObject(new QFilter("id", "=", 1040L));
            dy.set("postype", posType);
            // 任职状态
            DynamicObject postState = new HRBaseServiceHelper("hbss_poststate")
                    .loadDynamicObject(new QFilter("id", "=", 1020L));
            dy.set("posstatus", postState);
        }
        if (HRObjectUtils.isEmpty(dy.get("ba_d_isprimary"))) {
            dy.set("ba_d_isprimary", "1");
        }
    }

    /**
     * For each pair, the key is the template field and the value is the bill field. A pair is
     * applied only when the object's type has both properties, so pairs for fields a given bill
     * lacks are skipped without error. The property fillers call this first and then override some
     * of the results.
     */
    private static void setRegularField(DynamicObject dy, Map<String, String> fieldMap) {
        DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            String tplKey = entry.getKey();
            String billKey = entry.getValue();
            if (properties.containsKey(billKey) && properties.containsKey(tplKey)) {
                dy.set(tplKey, dy.get(billKey));
            }
        }
    }

    /**
     * Entry-row counterpart of setChgEmpListByDy. It reads only the first row of each collection,
     * uses fields prefixed b_e_ and a_e_, and returns one bean even when both collections are
     * empty.
     */
    public static List<EmpBean> setChgEmpListByDycollect(DynamicObjectCollection bCollection,
                                                         DynamicObjectCollection aCollection) {
        List<EmpBean> empBeanList = new ArrayList<>(4);
        EmpBean empBean = new EmpBean();
        if (!CollectionUtils.isEmpty(bCollection)) {
            DynamicObject bDy = bCollection.get(0);
            setBeforeEmp(bDy, empBean);
        }
        if (!CollectionUtils.isEmpty(aCollection)) {
            DynamicObject aDy = aCollection.get(0);
            setAfterEmp(aDy, empBean);
        }
        empBeanList.add(empBean);

        return empBeanList;
    }

    private static void setBeforeEmp(DynamicObject bDy, EmpBean empBean) {
        empBean.setbEmpId(bDy.getLong("b_e_tid"));
        empBean.setbChgMethod(bDy.getString("b_e_chgtype"));

        empBean.setbEmpnumber(bDy.getString("b_e_empnumber"));

        empBean.setbStartdate(bDy.getDate("b_e_startdate"));
        empBean.setbEnddate(bDy.getDate("b_e_enddate"));
        empBean.setbEnterpriseDy(bDy.getDynamicObject("b_e_enterprise"));

        empBean.setbLaborreltypeDy(bDy.getDynamicObject("b_e_laborreltype"));
        empBean.setbLaborrelstatusDy(bDy.getDynamicObject("b_e_laborrelstatus"));
        empBean.setbBsed(bDy.getDate("b_e_bsed"));
        empBean.setbBsled(bDy.getDate("b_e_bsled"));
        empBean.setbSysEnddate(bDy.getDate("b_e_sysenddate"));
    }

    private static void setAfterEmp(DynamicObject aDy, EmpBean empBean) {
        empBean.setaEmpId(aDy.getLong("a_e_tid"));
        empBean.setaChgMethod(aDy.getString("a_e_chgtype"));
        empBean.setaEmpnumber(aDy.getString("a_e_empnumber"));

        empBean.setaStartdate(aDy.getDate("a_e_startdate"));
        empBean.setaEnddate(aDy.getDate("a_e_enddate"));
        empBean.setaEnterpriseDy(aDy.getDynamicObject("a_e_enterprise"));

        empBean.setaLaborreltypeDy(aDy.getDynamicObject("a_e_laborreltype"));
        empBean.setaLaborrelstatusDy(aDy.getDynamicObject("a_e_laborrelstatus"));

        empBean.setaLaborrelstatusDy(aDy.getDynamicObject("a_e_laborrelstatus"));

        empBean.setaBsed(aDy.getDate("a_e_bsed"));
        empBean.setaBsled(aDy.getDate("a_e_bsled"));
        empBean.setaSysEnddate(aDy.getDate("a_e_sysenddate"));
    }

    /**
     * Pairs before and after depemp rows by position. When only one side has rows, each row
     * becomes a one-sided bean; when both are empty, the list is empty. Example: three before rows
     * and one after row give b0 with a0, then b1 alone, then b2 alone.
     */
    public static List<DepempBean> setChgDepmListByDycollect(DynamicObjectCollection bCollection,
                                                             DynamicObjectCollection aCollection) {
        List<DepempBean> depempBeanList = new ArrayList<>(4);
        if (CollectionUtils.isEmpty(bCollection) || CollectionUtils.isEmpty(aCollection)) {
            if (!CollectionUtils.isEmpty(bCollection)) {
                for (DynamicObject bDy : bCollection) {
                    DepempBean depempBean = new DepempBean();
                    setBeforeDep(bDy, depempBean);
                    depempBeanList.add(depempBean);
                }
            } else if (!CollectionUtils.isEmpty(aCollection)) {
                for (DynamicObject aDy : aCollection) {
                    DepempBean depempBean = new DepempBean();
                    setAfterDep(aDy, depempBean);
                    depempBeanList.add(depempBean);
                }
            }
        } else {
            // Only the longer collection can exceed min, so at most one of the two tail loops
            // runs, and its beans follow all the paired ones.
            int max = Math.max(bCollection.size(), aCollection.size());
            int min = Math.min(bCollection.size(), aCollection.size());
            for (int i = 0; i < min; i++) {
                DynamicObject bDy = bCollection.get(i);
                DynamicObject aDy = aCollection.get(i);
                DepempBean depempBean = new DepempBean();
                setBeforeDep(bDy, depempBean);
                setAfterDep(aDy, depempBean);
                depempBeanList.add(depempBean);
            }
            if (aCollection.size() > min) {
                for (int i = min; i < max; i++) {
                    DynamicObject aDy = aCollection.get(i);
                    DepempBean depempBean = new DepempBean();
                    setAfterDep(aDy, depempBean);
                    depempBeanList.add(depempBean);
                }
            }
            if (bCollection.size() > min) {
                for (int i = min; i < max; i++) {
                    DynamicObject bDy = bCollection.get(i);
                    DepempBean depempBean = new DepempBean();
                    setBeforeDep(bDy, depempBean);
                    depempBeanList.add(depempBean);
                }
            }
        }
        return depempBeanList;
    }

    /**
     * Header-based depemp pair; it always returns one bean.
     */
    public static List<DepempBean> setChgDepmListByDy(DynamicObject target) {
        List<DepempBean> depempBeanList = new ArrayList<>(4);
        DepempBean depempBean = new DepempBean();
        setBeforeDepInfo(depempBean, target);
        setAfterDepInfo(depempBean, target);
        depempBeanList.add(depempBean);

        return depempBeanList;
    }

    /**
     * Position type and status come from the unprefixed beforepostype and beforeposstatus fields,
     * which the template fillers above set or clear, not from bb_d_ fields.
     */
    private static void setBeforeDepInfo(DepempBean depempBean, DynamicObject bDy) {
        String bChgType = bDy.getString("bb_d_chgtype");
        depempBean.setbChgMethod(bChgType);
        depempBean.setbDepempId(bDy.getLong("bb_d_tid"));
        depempBean.setbAdminorg(bDy.getDynamicObject("bb_d_adminorg"));
        depempBean.setbPosition(bDy.getDynamicObject("bb_d_position"));
        depempBean.setbJob(bDy.getDynamicObject("bb_d_job"));
        depempBean.setbStdposition(bDy.getDynamicObject("bb_d_stdposition"));
        depempBean.setbPostype(bDy.getDynamicObject("beforepostype"));
        depempBean.setbPosstatus(bDy.getDynamicObject("beforeposstatus"));
        depempBean.setbStartdate(bDy.getDate("bb_d_startdate"));
        depempBean.setbEnddate(bDy.getDate("bb_d_enddate"));
        depempBean.setbBusinessStatus(bDy.getString("bb_d_businessstatus"));
        depempBean.setbOrg(bDy.getDynamicObject("bb_d_org"));
        depempBean.setbEmpgroup(bDy.getDynamicObject("bb_d_empgroup"));
        depempBean.setbAffiliateadminorg(bDy.getDynamicObject("bb_d_affiliateadminorg"));
        depempBean.setbBsed(bDy.getDate("b_effectivedate"));
        depempBean.setbBsled(bDy.getDate("bb_d_bsled"));
        depempBean.setbManagescope(bDy.getDynamicObject("bb_d_cmpemp"));
    }

    /**
     * The after postype and posstatus come from the unprefixed fields that the template fillers
     * default. For position type and isprimary, the ba_d_ field wins when the type has it and it
     * is non-empty. Otherwise the a_d_ field is used when present, or the bean is left unchanged.
     * Example: an empty ba_d_isprimary with a_d_isprimary "1" gives "1".
     */
    private static void setAfterDepInfo(DepempBean depempBean, DynamicObject aDy) {
        String aChgType = aDy.getString("ba_d_chgtype");
        depempBean.setaChgMethod(aChgType);
        depempBean.setaDeempId(aDy.getLong("ba_d_tid"));
        depempBean.setaAdminorg(aDy.getDynamicObject("ba_d_adminorg"));
        depempBean.setaPosition(aDy.getDynamicObject("ba_d_position"));
        depempBean.setaJob(aDy.getDynamicObject("ba_d_job"));
        depempBean.setaStdposition(aDy.getDynamicObject("ba_d_stdposition"));
        depempBean.setaPostype(aDy.getDynamicObject("postype"));
        depempBean.setaPosstatus(aDy.getDynamicObject("posstatus"));
        depempBean.setaStartdate(aDy.getDate("ba_d_startdate"));
        depempBean.setaEnddate(aDy.getDate("ba_d_enddate"));
        depempBean.setaBusinessStatus(aDy.getString("ba_d_businessstatus"));
        depempBean.setaOrg(aDy.getDynamicObject("ba_d_org"));
        depempBean.setaEmpgroup(aDy.getDynamicObject("ba_d_empgroup"));
        depempBean.setaAffiliateadminorg(aDy.getDynamicObject("ba_d_affiliateadminorg"));
        depempBean.setaErfileId(aDy.getLong("ba_d_mtid"));
        depempBean.setaManagescopeId(aDy.getLong("ba_d_cmpemp_id"));
        depempBean.setaManagescope(aDy.getDynamicObject("ba_d_cmpemp"));
        depempBean.setaBsed(aDy.getDate("b_effectivedate"));
        depempBean.setaBsled(aDy.getDate("ba_d_bsled"));
        DataEntityPropertyCollection properties = aDy.getDataEntityType().getProperties();
        if (properties.containsKey("ba_d_apositiontype") && HRStringUtils.isNotEmpty(aDy.getString("ba_d_apositiontype"))) {
            depempBean.setaPositionType(aDy.getString("ba_d_apositiontype"));
        } else if (properties.containsKey("a_d_apositiontype")) {
            depempBean.setaPositionType(aDy.getString("a_d_apositiontype"));
        }
        if (properties.containsKey("ba_d_isprimary") && HRStringUtils.isNotEmpty(aDy.getString("ba_d_isprimary"))) {
            depempBean.setaIsPrimary(aDy.getString("ba_d_isprimary"));
        } else if (properties.containsKey("a_d_isprimary")) {
            depempBean.setaIsPrimary(aDy.getString("a_d_isprimary"));
        }
        LOG.info("==setAfterDepInfo_depempBean.getaPositionType() :{}==", depempBean.getaPositionType());
    }

    /**
     * Indexes the action objects by id; on a duplicate id the later object wins. Each item then
     * gets the object for its own action id, or null when the array holds none for it.
     */
    public static void initChgAction(List<PerChgBizInfoNew> allPerList, DynamicObject[] chgAction) {
        Map<Long, DynamicObject> idDy = Arrays.stream(chgAction)
                .collect(Collectors.toMap(chg -> chg.getLong("id"), chg -> chg,
                        (oldVal, newVal) -> newVal));
        for (PerChgBizInfoNew perChgBizInfoNew : allPerList) {
            Long actionId = perChgBizInfoNew.getChgActionId();
            perChgBizInfoNew.setChgActionDy(idDy.get(actionId));
        }

    }

    /**
     * Reads an after depemp entry row. Position type and isprimary are read only when the row type
     * defines them; otherwise the bean keeps its defaults.
     */
    private static void setAfterDep(DynamicObject aDy, DepempBean depempBean) {
        depempBean.setaChgMethod(aDy.getString("a_d_chgtype"));
        depempBean.setaDeempId(aDy.getLong("a_d_tid"));
        depempBean.setaAdminorg(aDy.getDynamicObject("a_d_adminorg"));
        depempBean.setaPosition(aDy.getDynamicObject("a_d_position"));
        depempBean.setaJob(aDy.getDynamicObject("a_d_job"));
        LOG.info("==aDy.getDynamicObject(HpfsChgNew.D_A_JOB) :{}==", aDy.getDynamicObject("a_d_job"));
        LOG.info("==depempBean.getaJob() :{}==", depempBean.getaJob());
        depempBean.setaStdposition(aDy.getDynamicObject("a_d_stdposition"));
        depempBean.setaPostype(aDy.getDynamicObject("a_d_postype"));
        depempBean.setaPosstatus(aDy.getDynamicObject("a_d_posstatus"));
        depempBean.setaStartdate(aDy.getDate("a_d_startdate"));
        depempBean.setaEnddate(aDy.getDate("a_d_enddate"));
        depempBean.setaBusinessStatus(aDy.getString("a_d_businessstatus"));
        depempBean.setaOrg(aDy.getDynamicObject("a_d_org"));
        depempBean.setaEmpgroup(aDy.getDynamicObject("a_d_empgroup"));
        depempBean.setaAffiliateadminorg(aDy.getDynamicObject("a_d_affiliateadminorg"));
        depempBean.setaErfileId(aDy.getLong("a_d_mtid"));
        depempBean.setaManagescopeId(aDy.getLong("a_d_cmpemp_id"));
        depempBean.setaManagescope(aDy.getDynamicObject("a_d_cmpemp"));
        depempBean.setaBsed(aDy.getDate("a_d_bsed"));
        depempBean.setaBsled(aDy.getDate("a_d_bsled"));
        if (aDy.getDataEntityType().getProperties().containsKey("a_d_apositiontype")) {
            depempBean.setaPositionType(aDy.getString("a_d_apositiontype"));
        }
        if (aDy.getDataEntityType().getProperties().containsKey("a_d_isprimary")) {
            depempBean.setaIsPrimary(aDy.getString("a_d_isprimary"));
        }
    }

    /**
     * Before-side entry row reader. Unlike the after side, it sets no mtid, managing-scope id,
     * position type or isprimary.
     */
    private static void setBeforeDep(DynamicObject bDy, DepempBean depempBean) {
        depempBean.setbChgMethod(bDy.getString("b_d_chgtype"));
        depempBean.setbDepempId(bDy.getLong("b_d_tid"));
        depempBean.setbAdminorg(bDy.getDynamicObject("b_d_adminorg"));
        depempBean.setbPosition(bDy.getDynamicObject("b_d_position"));
        depempBean.setbJob(bDy.getDynamicObject("b_d_job"));
        depempBean.setbStdposition(bDy.getDynamicObject("b_d_stdposition"));
        depempBean.setbPostype(bDy.getDynamicObject("b_d_postype"));
        depempBean.setbPosstatus(bDy.getDynamicObject("b_d_posstatus"));
        depempBean.setbStartdate(bDy.getDate("b_d_startdate"));
        depempBean.setbEnddate(bDy.getDate("b_d_enddate"));
        depempBean.setbBusinessStatus(bDy.getString("b_d_businessstatus"));
        depempBean.setbOrg(bDy.getDynamicObject("b_d_org"));
        depempBean.setbEmpgroup(bDy.getDynamicObject("b_d_empgroup"));
        depempBean.setbAffiliateadminorg(bDy.getDynamicObject("b_d_affiliateadminorg"));
        depempBean.setbBsed(bDy.getDate("b_d_bsed"));
        depempBean.setbBsled(bDy.getDate("b_d_bsled"));
        depempBean.setbManagescope(bDy.getDynamicObject("b_d_cmpemp"));
    }

    /**
     * Copies every same-named field except the listed id, status, version and audit fields, so the
     * target keeps its own identity and system values. copyData and dealCmpemp rely on this to
     * move business values onto a row that already has its own id.
     */
    public static void wrapSameFieldFromSourceForInit(DynamicObject target,
                                                      DynamicObject source) {
        wrapSameFieldFromSource(target, source,
                new HashSet<>(Arrays.asList("id", "multilanguagetext", "description", "initstatus",
                        "creator", "creator_id", "modifier", "modifier_id", "createtime", "modifytime",
                        "initdatasource", "boid", "iscurrentversion", "datastatus", "sourcevid", "ismodify",
                        "hisversion", "changedescription")));
    }

    /**
     * 如果目标dy有的字段且源dy也有，且ignoreFields没有，就从source赋值到target
     */
    public static void wrapSameFieldFromSource(DynamicObject target, DynamicObject source,
                                               HashSet<String> ignoreFields) {
        DataEntityPropertyCollection targetFields = target.getDynamicObjectType().getProperties();
        // The source type is cast to BillEntityType, so a source of any other entity type fails
        // here with ClassCastException. Fields the source type cannot find are skipped, and an
        // empty ignore set copies every shared field.
        BillEntityType sourceType = (BillEntityType) source.getDynamicObjectType();
        targetFields.stream().filter(field -> {
            String fieldName = field.getName();
            return CollectionUtils.isEmpty(ignoreFields) || !ignoreFields.contains(fieldName);
        }).forEach(field -> {
            String fieldName = field.getName();
            IDataEntityProperty property = sourceType.findProperty(fieldName);
            if (property != null) {
                target.set(fieldName, source.get(fieldName));
            }
        });
    }

    /**
     * Sets each named field on its own. A failure on one field is logged and the loop goes on, so
     * the target can end up with only some of the fields copied.
     */
    public static void wrapPropsFromSourceToDy(String[] props, DynamicObject source,
                                               DynamicObject target) {
        for (String field : props) {
            try {
                target.set(field, source.get(field));
            } catch (Exception ext) {
                LOG.error("InitValidateUtil_wrapPropsFromSourceToDy_eroor:", ext);
            }
        }
    }

    /**
     * Writes the chosen side's position and stdposition even when they are null, which clears
     * earlier values. job is written only when hasJob is true.
     */
    public static void setPositionVal(DynamicObject depDy, DepempBean depempBean, boolean hasJob,
                                      boolean isAfter) {
        if (isAfter) {
            depDy.set("position", depempBean.getaPosition());
            depDy.set("stdposition", depempBean.getaStdposition());
            if (hasJob) {
                depDy.set("job", depempBean.getaJob());
                LOG.info("==depempBean.getaJob():{}==", depempBean.getaJob());
            }
            LOG.info("==depDy:{}==", depDy);
        } else {
            depDy.set("position", depempBean.getbPosition());
            depDy.set("stdposition", depempBean.getbStdposition());
            if (hasJob) {
                depDy.set("job", depempBean.getbJob());
            }
        }
    }

    /**
     * Derives the position type code from which link is set, checking position, then stdposition,
     * then job. Example: a bean with stdposition and job but no position gives "0". When none is
     * set the result is "1", the same as for position.
     */
    public static String getPostType(DepempBean depempBean, boolean isAfter) {
        if (isAfter) {
            if (depempBean.getaPosition() != null) {
                return "1";
            }
            if (depempBean.getaStdposition() != null) {
                return "0";
            }
            if (depempBean.getaJob() != null) {
                return "2";
            }
        } else {
            if (depempBean.getbPosition() != null) {
                return "1";
            }
            if (depempBean.getbStdposition() != null) {
                return "0";
            }
            if (depempBean.getbJob() != null) {
                return "2";
            }
        }
        return "1";
    }

    /**
     * 读取 变动操作和变动数据的映射关系 把数据添加到 map
     */
    public static void readFieldMapped(List<PerChgBizInfoNew> successData) {
        // 1.构造查询映射条件

        LOG.info("==begin readFieldMapped=");

        // Action ids must be non-null, because groupingBy rejects a null key. This grouping is
        // built once and handed to formMappedData as well, so it still holds items that fail later
        // in this method.
        Map<Long, List<PerChgBizInfoNew>> actionIdBizInfoMap = successData.stream()
                .collect(Collectors.groupingBy(PerChgBizInfoNew::getChgActionId));

        List<ChgActionMappedBean> actionMappedBeanList =
                HPFSNewChgHelper.queryMapped(actionIdBizInfoMap.keySet());
        // Maps each target entity number to a query field and its ids. buildModifyMap fills it
        // only under the field "id", and only for rows to be modified or invalidated.
        Map<String, Map<String, Set<Long>>> querySourceEntity = new HashMap<>(8);
        for (ChgActionMappedBean mappedBean : actionMappedBeanList) {
            Long actionId = mappedBean.getChgActionId();
            if (!mappedBean.isSuccess()) {
                String errMsg = mappedBean.getErrMsg();
                List<PerChgBizInfoNew> bizInfoNews = actionIdBizInfoMap.get(actionId);
                if (!CollectionUtils.isEmpty(bizInfoNews)) {
                    LOG.info("==mappedBean {}==", errMsg);
                    setPerChgBizInfoNewFail(bizInfoNews, errMsg);
                }
                // A mapping that failed to load fails only its own items.
                continue;
            }
            List<PerChgBizInfoNew> bizInfoNews = actionIdBizInfoMap.get(actionId);

            if (!CollectionUtils.isEmpty(bizInfoNews)) {
                // 有效的数据 构造查询映射map
                DynamicObject mappedDy = mappedBean.getMappedDy();
                DynamicObject actionDy = mappedBean.getChgActionDy();
                DynamicObject chgcategoryDy = actionDy.getDynamicObject("chgcategory");
                // An action without a change category fails all of its items, because
                // buildModifyMap reads the category's event id.
                if (chgcategoryDy == null) {
                    String errMsg = ResManager.loadKDString("变动大类不存在；",
                            "PersonParamsBuilder_8", "sdk-hr");
                    setPerChgBizInfoNewFail(bizInfoNews, errMsg);
                    continue;
                }
                // A missing mapping, or an empty bill mapping entry, only skips the action. Its
                // items stay successful and get no mapped data.
                if (mappedDy == null) {
                    LOG.info("==PerChgBizInfoNew : chgactionId:{}, mappedDy is null",
                            bizInfoNews.get(0).getChgActionId());
                    continue;
                }
                DynamicObjectCollection tableColl =
                        mappedDy.getDynamicObjectCollection("entryentity");
                if (CollectionUtils.isEmpty(tableColl)) {
                    LOG.info("==PerChgBizInfoNew : chgactionId:{}, fieldMap is null",
                            bizInfoNews.get(0).getChgActionId());
                    continue;
                }
                // Every item of the action is paired with every mapping row, so ids from all items
                // are collected before any query runs.
                for (PerChgBizInfoNew bizInfoNew : bizInfoNews) {
                    for (DynamicObject tableDy : tableColl) {
                        buildModifyMap(chgcategoryDy, querySourceEntity, bizInfoNew, tableDy);
                    }
                }
            }
        }
        // For each entity, the current stored rows keyed by id. The handlers look them up later
        // when a row's change type is modify or invalid.
        Map<String, Map<Long, DynamicObject>> modifyIdDyMap = new HashMap<>(16);

        // 初始化变动实体
        for (Map.Entry<String, Map<String, Set<Long>>> entry : querySourceEntity.entrySet()) {
            String entityNum = entry.getKey();
            Map<String, Set<Long>> val = entry.getValue();
            if (!CollectionUtils.isEmpty(val)) {
                // Only the first query field is used. This method queues ids only under "id", so
                // that is the only field, and the result map is keyed by the same field.
                String qryCondition = val.entrySet().iterator().next().getKey();
                QFilter filter = new QFilter(qryCondition, "in", val.get(qryCondition));
                modifyIdDyMap.computeIfAbsent(entityNum, map -> new HashMap<>())
                        .putAll(PersonParamsUtils.queryModifyDataSetKey(filter, entityNum,
                                qryCondition));
            }
        }
        LOG.info("==successData.is {}", successData);

        // Drops items that failed validation or the checks above. If none remain, no mapping is
        // applied at all.
        successData = PersonParamsUtils.initBizInfoNew(successData);
        if (CollectionUtils.isEmpty(successData)) {
            LOG.info("==successData.is empty");
            return;
        }
        formMappedData(modifyIdDyMap, actionIdBizInfoMap, actionMappedBeanList);
    }

    /**
     * For each action and item, applies each bill mapping row whose source and target entities are
     * set. Extension-info rows go to dealMappingExtFields for both sides, rows of non-template
     * entries go to a handler chosen by target entity, and rows of template entries go to
     * dealTemplate3PersonData. The item's candidate mapping runs after its bill rows. It relies on
     * readFieldMapped having filled modifyIdDyMap first.
     */
    private static void formMappedData(Map<String, Map<Long, DynamicObject>> modifyIdDyMap,
                                       Map<Long, List<PerChgBizInfoNew>> actionIdBizInfoMap,
                                       List<ChgActionMappedBean> actionMappedBeanList) {
        LOG.info("==formMappedData.begin==");
        for (ChgActionMappedBean mappedBean : actionMappedBeanList) {
            Long actionId = mappedBean.getChgActionId();
            List<PerChgBizInfoNew> perChgBizInfoNews = actionIdBizInfoMap.get(actionId);
            DynamicObject mappedDy = mappedBean.getMappedDy();
            if (mappedDy == null) {
                LOG.info("==formMappedData mappedDy is null==", perChgBizInfoNews);
                continue;
            }
            DynamicObject actionDy = mappedBean.getChgActionDy();

            DynamicObject chgcategoryDy = actionDy.getDynamicObject("chgcategory");
            // readFieldMapped has already failed the items of an action without a change category.
            if (chgcategoryDy == null) {
                continue;
            }
            // 候选人实体映射集合与单据实体映射集合
            DynamicObjectCollection candidateMapColl =
                    mappedDy.getDynamicObjectCollection("entryentity_c");
            DynamicObjectCollection billMapColl = mappedDy.getDynamicObjectCollection("entryentity");

            for (PerChgBizInfoNew bizInfoNew : perChgBizInfoNews) {
                for (DynamicObject billTableDy : billMapColl) {

                    DynamicObject sourceEntity = billTableDy.getDynamicObject("sourceentity");
                    DynamicObject targetEntity = billTableDy.getDynamicObject("targetentity");
                    String sourceEntry = billTableDy.getString("sourceentry");
                    if (sourceEntity != null && targetEntity != null) {

                        // 字段映射分录
                        DynamicObjectCollection fieldEntry =
                                billTableDy.getDynamicObjectCollection("subentryentity");
                        if (CollectionUtils.isEmpty(fieldEntry)) {
                            LOG.info("==formMappedData fieldEntry is null==", perChgBizInfoNews);
                            continue;
                        }
                        // Only field rows that name a target field and are flagged writepersoninfo
                        // are applied. If none are, the mapping row is skipped.
                        List<DynamicObject> fieldEntrys = fieldEntry.stream()
                                .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew"))
                                        && data.getBoolean("writepersoninfo"))
                                .collect(Collectors.toList());
                        if (CollectionUtils.isEmpty(fieldEntrys)) {
                            LOG.info("==formMappedData fieldEntrys is null==", perChgBizInfoNews);
                            continue;
                        }
                        // The filtered rows replace the collection, so every handler below sees
                        // only the selected field rows.
                        fieldEntry = new DynamicObjectCollection();
                        fieldEntry.addAll(fieldEntrys);

                        String sourceNum = sourceEntity.getString("number");
                        String targetNum = targetEntity.getString("number");
                        DynamicObject sourceTrueData = bizInfoNew.getDy();
                        chgcategoryDy.getLong("chgevent.id");

                        // The extension-info entry is handled for the before side first, then the
                        // after side; each call picks its own field rows by tag.
                        if ("n_extinfo_fields".equals(sourceEntry)) {
                            LOG.info("###formMappedData n_extinfo_fields is start==", perChgBizInfoNews);
                            dealMappingExtFields(bizInfoNew, targetEntity, fieldEntry, targetNum, sourceTrueData, true);
                            dealMappingExtFields(bizInfoNew, targetEntity, fieldEntry, targetNum, sourceTrueData, false);
                            LOG.info("###formMappedData n_extinfo_fields is end==", perChgBizInfoNews);
                        } else {
                            // An empty source entry, or one equal to the source entity number, is
                            // header-level and is not applied here. buildModifyMap skips the same
                            // cases.
                            if (HRStringUtils.isEmpty(sourceEntry) || HRStringUtils.equals(sourceNum,
                                    sourceEntry)) {

                                LOG.info("==formMappedData sourceEntry is null or sourceEntry is null==", bizInfoNew);
                                continue;
                            }
                            IDataEntityProperty sourceProp =
                                    sourceTrueData.getDynamicObjectType().getProperties().get(sourceEntry);
                            if (sourceProp == null) {
                                LOG.info("==sourceEntry not exist==");
                                continue;
                            }

                            DynamicObjectCollection sourceTrueDataEntry =
                                    sourceTrueData.getDynamicObjectCollection(sourceEntry);
                            if (CollectionUtils.isEmpty(sourceTrueDataEntry)) {
                                LOG.info("==sourceTrueDataEntry is null :{}", bizInfoNew);
                                continue;
                            }

                            // 分录数据的字段集合
                            DataEntityPropertyCollection sourceProCol =
                                    sourceTrueDataEntry.get(0).getDynamicObjectType().getProperties();

                            // Non-template entries: person-model targets go to deal3PersonData,
                            // managing scope goes to dealCmpemp, and all others go to
                            // dealDefaultData, each with the rows queried earlier.
                            if (!BENTRYNUM.contains(sourceEntry) && !AENTRYNUM.contains(sourceEntry)) {
                                switch (targetNum) {
                                    case "hrpi_empposorgrel":
                                    case "hrpi_empentrel":
                                    case "hspm_ermanfile":
                                    case "hrpi_pernontsprop":
                                    case "hrpi_pertsprop":
                                    case "hrpi_person":
                                        LOG.info("==deal3Person==");
                                        deal3PersonData(modifyIdDyMap, bizInfoNew, fieldEntry, targetNum,
                                                sourceTrueDataEntry, sourceProCol);
                                        break;
                                    case "hrpi_managingscope":
                                        LOG.info("==PAGE_MANAGING_SCOPE==");
                                        dealCmpemp(modifyIdDyMap, bizInfoNew, fieldEntry, targetNum,
                                                sourceTrueDataEntry, sourceProCol);
                                        break;
                                    default:
                                        LOG.info("==dealDefaultData==");
                                        dealDefaultData(modifyIdDyMap, bizInfoNew, fieldEntry, targetNum,
                                                sourceTrueDataEntry, sourceProCol);
                                        break;
                                }
                            } else {
                                // The last property whose name contains _chgtype, and the last
                                // other one containing _tid, are chosen; a name containing both
                                // counts as the change-type field. Example: fields b_d_tid and
                                // b_d_chgtype give tidField b_d_tid and chgTypeField b_d_chgtype.
                                String tidField = "";
                                String chgTypeField = "";
                                for (IDataEntityProperty pro : sourceProCol) {
                                    String name = pro.getName();
                                    if (name.contains("_chgtype")) {
                                        chgTypeField = name;
                                    } else if (name.contains("_tid")) {
                                        tidField = name;
                                    }
                                }
                                // Template rows are applied only to person-model targets, and only
                                // to records already in the item's change records. Other targets
                                // are logged and left alone.
                                switch (targetNum) {
                                    case "hrpi_empposorgrel":
                                    case "hrpi_empentrel":
                                    case "hspm_ermanfile":
                                    case "hrpi_pernontsprop":
                                    case "hrpi_pertsprop":
                                    case "hrpi_person":
                                        LOG.info("==dealTemplate3PersonData==");
                                        dealTemplate3PersonData(bizInfoNew, fieldEntry, targetNum,
                                                sourceTrueDataEntry, tidField, chgTypeField);
                                        break;
                                    default:
                                        LOG.info("==not 3 person not deal==", bizInfoNew);

                                }
                            }
                        }
                    } else {
                        LOG.info("==formMappedData sourceEntity or targetEntity or  pairType is not write==",
                                perChgBizInfoNews);
                    }
                }

                // 候选人实体信息映射到人员信息实体
                mapCandidateToPerson(perChgBizInfoNews, chgcategoryDy, candidateMapColl, bizInfoNew);
            }
        }
    }

    /**
     * Picks one side's field rows by the "_b_" or "_a_" tag, and the template entry for the
     * target. Example: hrpi_empposorgrel on the before side uses entry_b_depemp. If that entry
     * exists with more than one row, the item is failed and nothing is mapped; an absent or empty
     * entry passes.
     */
    private static void dealMappingExtFields(PerChgBizInfoNew bizInfoNew, DynamicObject targetEntity, DynamicObjectCollection fieldEntry, String targetNum, DynamicObject sourceTrueData, boolean before) {
        // 按变动前(_b_)或变动后(_a_)筛选扩展信息字段映射
        List<DynamicObject> fieldEntryDys;
        String entry = null;
        if (before) {
            fieldEntryDys = fieldEntry.stream()
                    .filter(data -> StringUtils.isNotBlank(data.getString("sourcefieldtag"))
                            && data.getString("sourcefieldtag").contains("_b_"))
                    .collect(Collectors.toList());
            entry = B_MAIN_ENTRY.get(targetNum);
        } else {
            fieldEntryDys = fieldEntry.stream()
                    .filter(data -> StringUtils.isNotBlank(data.getString("sourcefieldtag"))
                            && data.getString("sourcefieldtag").contains("_a_"))
                    .collect(Collectors.toList());
            entry = A_MAIN_ENTRY.get(targetNum);
        }
        if (!CollectionUtils.isEmpty(fieldEntryDys)) {
            if (HRStringUtils.isNotEmpty(entry)) {
                if (sourceTrueData.getDataEntityType().getProperties().containsKey(entry)) {
                    DynamicObjectCollection entryDys = sourceTrueData.getDynamicObjectCollection(entry);
                    if (!CollectionUtils.isEmpty(entryDys)) {
                        // 实体模板分录只能有一行
                        if (entryDys.size() > 1) {
                            buildFailMsg(bizInfoNew, ResManager.loadKDString("实体模板分录有多行数据，请检查分录数据是否正确;",
                                    "PersonParamsBuilder_9", "sdk-hr"));
                            return;
                        }
                    }
                }
            }

            // The existing target rows for this side are read from the bill and passed on. An
            // empty list makes addOrModifyExtFields create a new row.
            List<DynamicObject> targetEntityDataOfExtFields = PerChgNewBillUtils.getTargetEntityDataOfExtFields(bizInfoNew.getDy(), targetEntity, before);
            DynamicObjectCollection extFieldEntry = new DynamicObjectCollection();
            extFieldEntry.addAll(fieldEntryDys);
            addOrModifyExtFields(bizInfoNew, extFieldEntry, targetNum, targetEntityDataOfExtFields, before);
        }
    }

    /**
     * 新增一条或修改一条扩展信息或者基于模板添加或修改扩展信息
     */
    private static void addOrModifyExtFields(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry, String targetNum,
                                             List<DynamicObject> targetEntityDataOfExtFields, boolean before) {
        // With no existing target row, the fields are first offered to a matching change record
        // through appendTemplateExtData. Failing that, a new row is created with a new id,
        // datastatus "0" and businessstatus "1", and registered as a new record. With an existing
        // row, a new version is copied from it, given a new id and a MODIFY business status, and
        // is then matched or recorded as an update. The mapping runs last unless a branch
        // returned.
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        DynamicObject sourceDy = bizInfoNew.getDy();
        Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
        List<ChgRecordEntryDto> chgRecordEntryDtoList = entityRecord.get(targetNum);
        if (CollectionUtils.isEmpty(targetEntityDataOfExtFields)) {
            if (!CollectionUtils.isEmpty(chgRecordEntryDtoList)) {
                if (appendTemplateExtData(bizInfoNew, fieldEntry, before, sourceDy, entityRecord, dyType, newHis)) {
                    return;
                }
            }
            long id = ORM.create().genLongId(dyType);
            newHis.set("id", id);
            newHis.set("datastatus", "0");
            if (Objects.nonNull(newHis.getDataEntityType().getProperties().get("businessstatus"))) {
                newHis.set("businessstatus", "1");
            }
            HPFSNewChgHelper.setInit(newHis);
            bizInfoNew.setEntityRecord(targetNum,
                    ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        } else {
            // Only the first existing row is used; any further rows are ignored.
            DynamicObject modifyDy = targetEntityDataOfExtFields.get(0);
            HRDynamicObjectUtils.copy(modifyDy, newHis);
            long id = ORM.create().genLongId(dyType);
            newHis.set("id", id);
            LOG.info("==PersonParams id:{} targetNum:{}=", id, targetNum);
            String chgType = ChgModeEnum.MODIFY.getChgMode();
            // The business status is set as for a MODIFY change.
            HPFSNewChgHelper.checkBusistatus(chgType, newHis);
            if (!CollectionUtils.isEmpty(chgRecordEntryDtoList)) {
                if (appendTemplateExtData(bizInfoNew, fieldEntry, before, sourceDy, entityRecord, dyType, newHis)) {
                    return;
                }
            } else {
                // With no change records yet, employee and depemp relations are updated along with
                // their redundant copies through handleMainAndRedundanceData. That call records
                // the new version itself, so the generic record and mapping below are skipped.
                if ("hrpi_empentrel".equals(targetNum) || "hrpi_empposorgrel".equals(targetNum)) {
                    Long queryId = getMatchFieldId(newHis, targetNum);
                    handleMainAndRedundanceData(bizInfoNew, fieldEntry, sourceDy, targetNum, newHis, queryId, true);
                    return;
                }
            }
            // Records the existing row as the old side and newHis as the new version; the mapping
            // below then fills newHis.
            ChgRecordHelper.updIdsRecord(targetNum, modifyDy, newHis, bizInfoNew, chgType);
        }
        HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, newHis);
    }

    /**
     * 获取匹配的主数据id，hrpi_empentrel取员工id，hrpi_empposorgrel取任职经历id，其余为0
     */
    private static Long getMatchFieldId(DynamicObject newHis, String targetNum) {
        // Link id used to find redundant copies: the employee id for hrpi_empentrel, the depemp id
        // for hrpi_empposorgrel, and 0 otherwise. appendTemplateExtData treats 0 as no match.
        if ("hrpi_empentrel".equals(targetNum)) {
            return newHis.getLong("employee.id");
        }
        if ("hrpi_empposorgrel".equals(targetNum)) {
            return newHis.getLong("depemp.id");
        }
        return 0L;
    }

    /**
     * 拷贝dbDy到saveDy，并设置新的Id，映射字段赋值，变更数据模型记录
     */
    private static void buildNewSaveDy(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry,
                                       DynamicObject sourceDy, String chgType, DynamicObject saveDy,
                                       DynamicObject dbDy, String entityName) {
        // Order matters. The copy and new id come first, so the mapping writes onto the new
        // version. System fields follow the mapping, and the record then pairs the database row,
        // as old, with this version, as new.
        copyAndSetId(saveDy, dbDy, entityName);
        HPFSNewChgHelper.setMappingField(sourceDy, fieldEntry, bizInfoNew, saveDy);
        // 系统字段处理
        HPFSNewChgHelper.setSysField(saveDy);
        //当前内容进行变动数据模型记录
        ChgRecordHelper.updIdsRecord(entityName, dbDy, saveDy, bizInfoNew, chgType);
    }

    /**
     * 拷贝数据，并设置新的id
     */
    private static void copyAndSetId(DynamicObject saveDy, DynamicObject dbDy, String entityName) {
        // 拷贝
        HRDynamicObjectUtils.copy(dbDy, saveDy);
        // The id is generated for the named entity and replaces the id copied from dbDy.
        long id = ORM.create().genLongId(entityName);
        saveDy.set("id", id);
    }

    /**
     * True as soon as one mapped target field number is a property of saveDy's type.
     * handleMainAndRedundanceData uses it to skip redundant entities that the mapping does not
     * touch.
     */
    private static boolean hasField(DynamicObjectCollection fieldEntry, DynamicObject saveDy) {
        // 实体中是否包含任一映射目标字段
        DataEntityPropertyCollection properties = saveDy.getDataEntityType().getProperties();
        boolean hasField = false;
        String targetField;
        for (DynamicObject dy : fieldEntry) {
            targetField = dy.getString("targetfieldnew.number");
            if (properties.containsKey(targetField)) {
                hasField = true;
                break;
            }
        }
        return hasField;
    }

    /**
     * Finds the match field and id on the bill, then updates in place every change record of the
     * target whose id matches, without a new version of that record. For model entities, a nonzero
     * boid stands in for the match-field value, and records with id 0 are skipped. If nothing
     * matched, employee and depemp relations fall back to newHis's link id with a recorded new
     * version. Returns false when nothing was handled, so the caller goes on to create or record a
     * row.
     */
    private static boolean appendTemplateExtData(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry, boolean before, DynamicObject sourceDy, Map<String, List<ChgRecordEntryDto>> recordMap, DynamicObjectType dyType, DynamicObject newHis) {
        boolean matchSuccess = false;
        String targetNum = dyType.getName();
        Map<String, Long> matchMap = new HashMap<>(10);
        String modelField = getMatchId(sourceDy, dyType, before, matchMap);
        if (HRMapUtils.isEmpty(matchMap)) {
            LOG.info("==appendTemplateExtDataEmpty=={}", targetNum);
            return matchSuccess;
        }

        List<ChgRecordEntryDto> chgRecordEntryDtoList = recordMap.get(targetNum);
        if (CollectionUtils.isEmpty(chgRecordEntryDtoList)) {
            return matchSuccess;
        }
        for (ChgRecordEntryDto entryDto : chgRecordEntryDtoList) {
            DynamicObject existDy = entryDto.getDataDy();
            if (null != existDy && !HRStringUtils.isEmpty(modelField)) {
                long id = getBasicDataValue(existDy, modelField);
                if (MODEL_ENTITY.contains(targetNum)) {
                    long boId = existDy.getLong("boid");
                    if (boId != 0) {
                        id = boId;
                    }
                }
                Long mainId = matchMap.get(modelField);
                // mainId is non-null, because getMatchId always stores a value under the same
                // field, 0 when no tid field applies.
                if (id == 0) {
                    LOG.info("==appendTemplateExtDataEmptyId=={}=={}", targetNum, mainId);
                    continue;
                }
                if (mainId.longValue() != id) {
                    continue;
                }
                matchSuccess = true;
                // existDy already belongs to a change record, so setContext is false and it is
                // edited in place instead of being versioned again.
                handleMainAndRedundanceData(bizInfoNew, fieldEntry, sourceDy, targetNum, existDy, mainId, false);

            }
        }
        if (!matchSuccess && ("hrpi_empentrel".equals(targetNum) || "hrpi_empposorgrel".equals(targetNum))) {
            Long queryId = getMatchFieldId(newHis, targetNum);
            if (queryId == 0) {
                matchSuccess = false;
            } else {
                // The fallback records a new version, because newHis is not yet in the change
                // records.
                handleMainAndRedundanceData(bizInfoNew, fieldEntry, sourceDy, targetNum, newHis, queryId, true);
                matchSuccess = true;
            }

        }
        return matchSuccess;
    }

    /**
     * 处理需要update的主数据和相关冗余数据（主数据和所有冗余数据都需要update）
     *
     * @param setContext 是否生成新版本数据并记录变动
     */
    private static boolean handleMainAndRedundanceData(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry, DynamicObject sourceDy,
                                                       String targetNum, DynamicObject existDy, Long mainId, boolean setContext) {
        // Applies the mapping to existDy in place and refreshes its system fields. With
        // setContext, a copy of the mapped existDy with a new id is recorded as a MODIFY of
        // existDy. Then each redundant entity the mapping touches is updated: linked change
        // records get the mapping, unchanged ones become modified new versions, and when no record
        // is linked, the current stored row is queried and versioned. Returns true only when the
        // target has no redundant entities.
        HPFSNewChgHelper.setMappingField(sourceDy, fieldEntry, bizInfoNew, existDy);
        // 系统字段处理
        HPFSNewChgHelper.setSysField(existDy);
        if (setContext) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(targetNum);
            DynamicObject newHis = serviceHelper.generateEmptyDynamicObject();
            copyAndSetId(newHis, existDy, targetNum);

            ChgRecordHelper.updIdsRecord(targetNum, existDy, newHis, bizInfoNew, ChgModeEnum.MODIFY.getChgMode());
        }
        // 是否还有相关冗余需要处理，例如hrpi_emporgrelall、hrpi_depemp、hrpi_employee
        List<Map<String, String>> needCopyEntity = ENTITYNEEDCOPY.get(targetNum);
        if (CollectionUtils.isEmpty(needCopyEntity)) {
            return true;
        }

        Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
        for (Map<String, String> needCopyMap : needCopyEntity) {
            for (Map.Entry<String, String> entry : needCopyMap.entrySet()) {
                String idKey = entry.getKey();
                String entityNum = entry.getValue();
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityNum);
                DynamicObject saveDy = serviceHelper.generateEmptyDynamicObject();
                boolean hasField = hasField(fieldEntry, saveDy);
                if (!hasField) {
                    // The mapping touches none of this entity's fields, so the entity is skipped.
                    // The map holds one pair, so break moves on to the next entity.
                    break;
                }
                List<ChgRecordEntryDto> redundanceList = entityRecord.get(entityNum);
                // 无变动记录，查询库中数据后添加
                if (CollectionUtils.isEmpty(redundanceList)) {
                    // With no record for this redundant entity, its current stored row linked by
                    // idKey is loaded and versioned as a MODIFY; nothing happens when no such row
                    // exists.
                    DynamicObject dbDy = queryEntityData(idKey, entityNum, mainId);
                    if (null != dbDy) {
                        buildNewSaveDy(bizInfoNew, fieldEntry, sourceDy, ChgModeEnum.MODIFY.getChgMode(), saveDy, dbDy, entityNum);
                    }
                } else {
                    // 如果id为mainid的数据不存在，add，否则update
                    boolean matchSuccess = false;
                    for (ChgRecordEntryDto redundanceDto : redundanceList) {
                        DynamicObject needCopyDy = redundanceDto.getDataDy();
                        String chgMode = redundanceDto.getChgMode();
                        long boId = needCopyDy.getLong("boid");
                        long linkedId = getBasicDataValue(needCopyDy, idKey);
                        // Employee and depemp records are matched by boid when it is nonzero, and
                        // other redundant entities by their link field. Example: an hrpi_depemp
                        // record with boid 77 matches mainId 77 whatever its own id is.
                        if (("hrpi_depemp".equals(entityNum) || "hrpi_employee".equals(entityNum)) && boId != 0) {
                            linkedId = getBasicDataValue(needCopyDy, "boid");
                        }
                        // mainId is unboxed, so this compares numbers rather than references.
                        if (mainId == linkedId) {
                            matchSuccess = true;
                            HPFSNewChgHelper.setMappingField(sourceDy, fieldEntry, bizInfoNew, needCopyDy);
                            // The mapping is applied to the record's own object first. Only an
                            // unchanged record is then turned into a modification, by copying it
                            // into saveDy with a new id and putting that copy into the record.
                            if (ChgModeEnum.UNCHANGED.getChgMode().equals(chgMode)) {
                                redundanceDto.setChgMode(ChgModeEnum.MODIFY.getChgMode());
                                copyAndSetId(saveDy, needCopyDy, needCopyDy.getDataEntityType().getName());
                                redundanceDto.setDataDy(saveDy);
                            }
                        }
                    }
                    // 此人冗余数据不存在，添加数据
                    if (!matchSuccess) {
                        DynamicObject dbDy = queryEntityData(idKey, entityNum, mainId);
                        if (null != dbDy) {
                            buildNewSaveDy(bizInfoNew, fieldEntry, sourceDy, ChgModeEnum.MODIFY.getChgMode(), saveDy, dbDy, entityNum);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取匹配字段名和匹配字段值
     */
    private static String getMatchId(DynamicObject sourceDy, DynamicObjectType dyType, boolean before, Map<String, Long> matchMap) {
        // Chooses the field that links target rows to the bill. A classified entity uses id for
        // the person model and its main key otherwise. An unclassified one uses depemp (except for
        // hrpi_personrolerel), then employee, then person, then id. The id comes from the side's
        // tid header field. Example: an unclassified target with depemp, before side, gives field
        // depemp and the id from bb_d_tid. With no applicable tid field, the stored id is 0.
        String modelField = null;
        long mainId = 0L;
        String targetNum = dyType.getName();
        DataEntityPropertyCollection properties = dyType.getProperties();
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(targetNum);
        if (classification != null) {
            if (PersonModelClassificationEnum.PERSONMODEL == classification) {
                modelField = "id";
            } else {
                modelField = classification.getMainKey();
            }
        } else {
            // 人员信息模型配置中不存在，则按照实体包含的字段对应sourceData中数据所关联的主数据
            if (properties.containsKey("depemp") && !"hrpi_personrolerel".equals(targetNum)) {
                modelField = "depemp";
            } else if (properties.containsKey("employee")) {
                modelField = "employee";
            } else if (properties.containsKey("person")) {
                modelField = "person";
            } else {
                modelField = "id";
            }
        }
        // The target number can also select the tid field, so hrpi_depemp reads bb_d_tid or
        // ba_d_tid even when its match field is id.
        if ("depemp".equals(modelField) || "hrpi_depemp".equals(targetNum)) {
            if (before) {
                mainId = sourceDy.getLong("bb_d_tid");
            } else {
                mainId = sourceDy.getLong("ba_d_tid");
            }
        } else if ("employee".equals(modelField) || "hrpi_employee".equals(targetNum)) {
            if (before) {
                mainId = sourceDy.getLong("bb_e_tid");
            } else {
                mainId = sourceDy.getLong("ba_e_tid");
            }
        } else if ("person".equals(modelField) || "hrpi_person".equals(targetNum)) {
            if (before) {
                mainId = sourceDy.getLong("bb_p_tid");
            } else {
                mainId = sourceDy.getLong("ba_p_tid");
            }
        }
        matchMap.put(modelField, mainId);
        return modelField;
    }

    /**
     * 候选人实体信息映射人员信息实体信息
     */
    private static void mapCandidateToPerson(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject chgcategoryDy,
                                             DynamicObjectCollection candidateMapColl, PerChgBizInfoNew bizInfoNew) {
        // The per-thread map is emptied before each item, so education ids from one item never
        // reach another. Within one item, education experience rows must be mapped before
        // certificate rows, because dealAttach reads the ids that earlier rows stored. For each
        // mapping row, the source entity's rows for the bill's candidate are loaded, existing
        // person data may be queued for deletion, and each current valid row is mapped.
        List<String> personAttachEntityNumber =
                PersonEntityConfRepository.getPersonAttachEntityNumber();
        HCFEDUIDHRPIEDUID.get().clear();

        for (DynamicObject candidateTableDy : candidateMapColl) {

            DynamicObject sourceEntity = candidateTableDy.getDynamicObject("sourceentity_c");
            DynamicObject targetEntity = candidateTableDy.getDynamicObject("targetentity_c");
            if (null != sourceEntity && null != targetEntity) {
                // 字段映射分录
                DynamicObjectCollection fieldEntry =
                        candidateTableDy.getDynamicObjectCollection("subentryentity_c");
                if (CollectionUtils.isEmpty(fieldEntry)) {
                    LOG.info("==formMappedData fieldEntry is null==", perChgBizInfoNews);
                    continue;
                }
                List<DynamicObject> fieldEntrys = fieldEntry.stream()
                        .filter(data -> Objects.nonNull(data.getDynamicObject("targetfieldnew_c"))
                                && data.getBoolean("writepersoninfo_c"))
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(fieldEntrys)) {
                    LOG.info("==formMappedData fieldEntrys is null==", perChgBizInfoNews);
                    continue;
                }
                fieldEntry = new DynamicObjectCollection();
                fieldEntry.addAll(fieldEntrys);

                String sourceNum = sourceEntity.getString("number");
                String targetNum = targetEntity.getString("number");
                DynamicObject sourceTrueData = bizInfoNew.getDy();
                DataEntityPropertyCollection billProps = sourceTrueData.getDataEntityType().getProperties();
                long candidateId = 0L;
                // The candidate id comes from candidate, or else from b_candidate. With neither
                // field it stays 0, and the query runs for candidate 0.
                if (billProps.containsKey("candidate")) {
                    candidateId = sourceTrueData.getLong("candidate.id");
                } else if (billProps.containsKey("b_candidate")) {
                    candidateId = sourceTrueData.getLong("b_candidate.id");
                }

                QFilter filter = new QFilter("candidate", "=", candidateId);
                // Every version of the candidate's rows is loaded; the version check is applied
                // below.
                DynamicObject[] candidateDys = RepositoryUtils.queryDynamicObjects(sourceNum, "", filter);

                // Runs once per mapping row, before any candidate row is mapped, so delete
                // parameters are set even when the candidate has no rows for this entity.
                dealDelParams(bizInfoNew, personAttachEntityNumber, targetNum);

                for (DynamicObject sourceDy : candidateDys) {
                    DynamicObjectType datatype = sourceDy.getDynamicObjectType();
                    DataEntityPropertyCollection properties = datatype.getProperties();
                    // Entities without iscurrentversion are always mapped. Versioned ones are
                    // mapped only for the current version with datastatus "1".
                    if (null == properties.get("iscurrentversion") || (sourceDy.getBoolean("iscurrentversion") && "1".equals(sourceDy.getString("datastatus")))) {
                        dealHcfMapField(bizInfoNew, fieldEntry, targetNum, sourceDy);
                    }
                }
            } else {
                LOG.info("==formMappedData sourceEntity or targetEntity or  pairType is not write==",
                        perChgBizInfoNews);
            }
        }

    }

    /**
     * 变动操作未设置新建人员信息时，将该人员已有的附属实体数据加入删除参数
     */
    private static void dealDelParams(PerChgBizInfoNew bizInfoNew, List<String> personAttachEntityNumber, String targetNum) {
        // Queues deletion of the person's existing rows of an attached entity when
        // createnewpersoninfo holds a non-empty value other than "1" or "true". The person is the
        // after person, or the before person when the after id is 0. Example: after id 0 and
        // before id 42 queue rows with person.id 42. The item must have an action object and a
        // non-empty person list.
        DynamicObject chgActionDy = bizInfoNew.getChgActionDy();
        if (null != chgActionDy.get("createnewpersoninfo") &&
                !StringUtils.isEmpty(chgActionDy.getString("createnewpersoninfo")) &&
                !HRStringUtils.equals(chgActionDy.getString("createnewpersoninfo"), "1") &&
                !HRStringUtils.equals(chgActionDy.getString("createnewpersoninfo"), "true")) {

            List<PersonBean> personList = bizInfoNew.getPersonList();
            PersonBean personBean = personList.get(0);
            Long personId = personBean.getaPersonId() != 0 ? personBean.getaPersonId() : personBean.getbPersonId();
            LOG.info("PersonParamsUtils#dealDelParams personId is{}, targetNumber is {}", personId, targetNum);

            if (personId > 0 && personAttachEntityNumber.contains(targetNum)) {
                LOG.info("PersonParamsUtils#dealDelParams add data to DaelParam, targetNumber is {}", targetNum);
                QFilter perFilter = new QFilter("person.id", "=", personId);
                DynamicObject[] hrpiDys = RepositoryUtils
                        .queryDynamicObjects(targetNum, "", perFilter);
                if (HRArrayUtils.isEmpty(hrpiDys)) {
                    LOG.info("PersonParamsUtils#dealDelParams hrpiDys is empty, targetNumber is {}", targetNum);
                    return;
                }
                bizInfoNew.setDelParams(targetNum, hrpiDys);
            }
            return;
        }
        LOG.info("PersonParamsUtils#skip dealDelParams createnewpersoninfo is {}", chgActionDy.get("createnewpersoninfo"));
    }

    /**
     * For person three-entity targets, the first existing change record of the target receives the
     * candidate values in place. Without a record, hrpi_pertsprop is versioned from the after
     * person's stored row, or left alone when that row does not exist, and the other targets get a
     * new record. Every other target gets a new record for each candidate row, so two education
     * rows give two new records.
     */
    private static void dealHcfMapField(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry, String targetNum, DynamicObject sourceDy) {
        if (HpfsChgNew.PERSON3ENTITY.contains(targetNum)) {
            Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
            // 变动记录中没有该实体数据
            if (CollectionUtils.isEmpty(entityRecord.get(targetNum))) {
                if ("hrpi_pertsprop".equals(targetNum)) {
                    // 根据变动后人员查询已有数据
                    List<PersonBean> personList = bizInfoNew.getPersonList();
                    if (!CollectionUtils.isEmpty(personList)) {
                        PersonBean personBean = personList.get(0);
                        Long personId = personBean.getaPersonId();
                        QFilter filter = new QFilter("person.id", "=", personId);
                        // The after person's stored row is the base that the new version is copied
                        // from.
                        DynamicObject perTs = RepositoryUtils.queryDynamicObject("hrpi_pertsprop", "", filter);
                        if (null == perTs) {
                            return;
                        }
                        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
                        DynamicObject newHis = (DynamicObject) dyType.createInstance();
                        HRDynamicObjectUtils.copy(perTs, newHis);
                        long id = HPFSNewChgHelper.getId(dyType);
                        newHis.set("id", id);
                        HPFSNewChgHelper.setFieldMappingHCF(sourceDy, fieldEntry, bizInfoNew, newHis);
                        ChgRecordHelper.updIdsRecord(targetNum, perTs, newHis, bizInfoNew, ChgModeEnum.MODIFY.getChgMode());
                    }
                } else {
                    createFieldMapDyHCF(bizInfoNew, fieldEntry, targetNum, sourceDy);
                }
            } else {
                List<ChgRecordEntryDto> chgRecords = entityRecord.get(targetNum);
                DynamicObject targetDy = chgRecords.get(0).getDataDy();
                if (targetDy != null) {
                    HPFSNewChgHelper.setFieldMappingHCF(sourceDy, fieldEntry, bizInfoNew, targetDy);
                }
            }
        } else {
            createFieldMapDyHCF(bizInfoNew, fieldEntry, targetNum, sourceDy);
        }
    }

    private static void createFieldMapDy(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry,
                                         String targetNum, DynamicObject sourceDy) {
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        long id = HPFSNewChgHelper.getId(dyType);
        newHis.set("id", id);
        HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, newHis);
        dealAttach(bizInfoNew, sourceDy, newHis);
        bizInfoNew.setEntityRecord(targetNum, ChgRecordEntryDto
                .formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
    }

    /**
     * Creates a row with a fresh id and applies the candidate field mapping. dealAttach then links
     * attachments and education ids, and the row is registered as a new record with the
     * flow-unrelated type.
     */
    private static void createFieldMapDyHCF(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry,
                                            String targetNum, DynamicObject sourceDy) {
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        long id = HPFSNewChgHelper.getId(dyType);
        newHis.set("id", id);
        HPFSNewChgHelper.setFieldMappingHCF(sourceDy, fieldEntry, bizInfoNew, newHis);
        dealAttach(bizInfoNew, sourceDy, newHis);
        bizInfoNew.setEntityRecord(targetNum, ChgRecordEntryDto
                .formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
    }

    /**
     * For an hcf_caneduexp row, stores its id against the new row's id in the per-thread map. For
     * an hcf_educertificate row, sets pereduexp from that map using the certificate's edu id.
     * Example: education row 7 is mapped to new row 900, so a certificate with edu.id 7 gets
     * pereduexp 900. Attachments whose finterid equals the source row id are then re-pointed to
     * the new row and added to the item.
     */
    private static void dealAttach(PerChgBizInfoNew bizInfoNew, DynamicObject sourceDy,
                                   DynamicObject newHis) {
        if (null != sourceDy) {
            List<DynamicObject> attachs = new ArrayList<>(16);
            long newId = sourceDy.getLong("id");
            String name = sourceDy.getDynamicObjectType().getName();
            if ("hcf_caneduexp".equals(name)) {
                HCFEDUIDHRPIEDUID.get().put(newId, newHis.getLong("id"));
            }
            String hcfEntity = AttachmentEnum.getHcfByBusiness(name);
            // Entities with no attachment counterpart stop here. Any education id was already
            // stored above, so education rows still feed certificate linking.
            if (HRStringUtils.isEmpty(hcfEntity)) {
                LOG.info("==hcfEntity is empty==");
                return;
            }
            List<DynamicObject> bosAttachs = bizInfoNew.getEntitybosAttach().get(name);
            // Certificates continue even without attachments, so their pereduexp link is set
            // either way.
            if (CollectionUtils.isEmpty(bosAttachs) && !"hcf_educertificate".equals(name)) {
                LOG.info("==bosAttachs is empty==");
                return;
            }
            // 教育经历证书关联已生成的教育经历
            if ("hcf_educertificate".equals(name)) {
                long eduId = sourceDy.getLong("edu.id");
                Long hrpiEduId = HCFEDUIDHRPIEDUID.get().get(eduId);
                newHis.set("pereduexp", hrpiEduId);
                HPFSNewChgHelper.setSysField(newHis);
                HPFSNewChgHelper.setIdFromCache(bizInfoNew, newHis);
            }
            if (!CollectionUtils.isEmpty(bosAttachs)) {
                for (DynamicObject attach : bosAttachs) {
                    String fInterid = attach.getString("finterid");
                    // finterid is compared as text against the source row id.
                    if (fInterid.equals(String.valueOf(newId))) {
                        String hrpiEntity = newHis.getDynamicObjectType().getName();
                        attachs.add(HPFSNewChgHelper.formatAttachment(attach,
                                newHis.getLong("id"), hrpiEntity));
                    }
                }
            }
            if (!CollectionUtils.isEmpty(attachs)) {
                bizInfoNew.setBosAttachs(attachs);
            }

        }
    }

    private static DynamicObject addEduCert(PerChgBizInfoNew bizInfoNew, long eduId,
                                            DynamicObject certDy) {
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType("hcf_educertificate");
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        long certId = HPFSNewChgHelper.getId(dyType);
        newHis.set("id", certId);
        newHis.set("certtype", certDy.get("certtype"));
        newHis.set("businessstatus", "1");
        newHis.set("number", certDy.get("number"));
        newHis.set("isauthenticated", certDy.get("iscertification"));
        newHis.set("authcertnumber", certDy.get("certnumber"));
        newHis.set("pereduexp", eduId);
        HPFSNewChgHelper.setSysField(newHis);
        HPFSNewChgHelper.setIdFromCache(bizInfoNew, newHis);
        return newHis;
    }


    /**
     * Handles managing-scope rows. For modify or invalid, the queried current scope row is
     * versioned through addOrModify, and its hrpi_cmpemp row is versioned too, with the scope's
     * business fields copied across; a missing scope row is logged and skipped. For an add, a new
     * hrpi_cmpemp row is created first and the new scope row is linked to it. The added records of
     * the related entities are then pointed at it.
     */
    private static void dealCmpemp(Map<String, Map<Long, DynamicObject>> modifyIdDyMap,
                                   PerChgBizInfoNew bizInfoNew,
                                   DynamicObjectCollection fieldEntry, String targetNum,
                                   DynamicObjectCollection sourceTrueDataEntry,
                                   DataEntityPropertyCollection sourceProCol) {
        String chgTypeField = "";
        String tidField = "";
        for (IDataEntityProperty pro : sourceProCol) {
            String name = pro.getName();
            if (name.contains("_chgtype")) {
                chgTypeField = name;
            } else if (name.contains("_tid")) {
                tidField = name;
            }
        }
        if (!HRStringUtils.isEmpty(chgTypeField)
                && !HRStringUtils.isEmpty(tidField)) {
            for (DynamicObject sourceDy : sourceTrueDataEntry) {
                long entryId = sourceDy.getLong(tidField);
                String chgType = sourceDy.getString(chgTypeField);
                if (ChgModeEnum.MODIFY.getChgMode().equals(chgType)
                        || ChgModeEnum.INVALID.getChgMode().equals(chgType)) {
                    Map<Long, DynamicObject> manageDyMap = modifyIdDyMap.get(targetNum);
                    if (manageDyMap == null) {
                        LOG.error("==chgtype is modify but id not exist==");
                        continue;
                    }
                    DynamicObject manageDy = manageDyMap
                            .get(entryId);
                    if (manageDy == null) {
                        LOG.error("==chgtype is modify but id not exist==");
                        continue;
                    }
                    // hisManageDy is non-null here, since addOrModify returns null only for
                    // delete, for unchanged, or for a missing old row.
                    DynamicObject hisManageDy = addOrModify(sourceDy, fieldEntry,
                            chgType, manageDy, tidField,
                            targetNum, bizInfoNew);
                    // The cmpemp link is read from the old, stored scope row.
                    long cmpempId = manageDy.getLong("cmpemp.id");
                    DynamicObject cmpempDy = RepositoryUtils.queryById("hrpi_cmpemp", cmpempId);
                    if (null == cmpempDy) {
                        continue;
                    }
                    // The new cmpemp version starts as a full copy of the stored row with a fresh
                    // id, and the scope values are then laid on top.
                    DynamicObject newHis = (DynamicObject) CMPEMPTYPE.createInstance();
                    HRDynamicObjectUtils.copy(cmpempDy, newHis);
                    long id = HPFSNewChgHelper.getId(CMPEMPTYPE);
                    newHis.set("id", id);
                    // The copy leaves out id and system fields, so the new cmpemp version keeps
                    // its fresh id while taking the shared business fields of the new scope
                    // version.
                    wrapSameFieldFromSourceForInit(newHis, hisManageDy);
                    HPFSNewChgHelper.checkBusistatus(chgType, newHis);
                    ChgRecordHelper.updIdsRecord("hrpi_cmpemp", cmpempDy, newHis, bizInfoNew, chgType);
                }
                // 如果管理范围操作是新增，同时新增管理范围组织数据
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgType)) {
                    // 先生成管理范围数据
                    DynamicObject cmpNewHis =
                            (DynamicObject) CMPEMPTYPE.createInstance();
                    // The new cmpemp row gets its id first, so the scope row created below can
                    // reference it.
                    long id = HPFSNewChgHelper.getId(CMPEMPTYPE);
                    cmpNewHis.set("id", id);
                    bizInfoNew.setCmpempDy(cmpNewHis);
                    DynamicObject scopeNewHis = addOrModify(sourceDy, fieldEntry, chgType, null, tidField,
                            targetNum, bizInfoNew);
                    if (scopeNewHis != null) {
                        scopeNewHis.set("cmpemp", cmpNewHis);
                    }

                    if (cmpNewHis != null && scopeNewHis != null) {
                        wrapSameFieldFromSourceForInit(cmpNewHis, scopeNewHis);
                    }

                    ChgRecordHelper.addChgIdRecord("hrpi_cmpemp", bizInfoNew, id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), cmpNewHis);
                    // 有冗余管理范围字段的实体，更新这部分数据为新生成的管理范围
                    updateCmpEmp(PersonParamsUtils.ENTITYNAMES, cmpNewHis, bizInfoNew.getEntityRecord());
                }
            }
        }
    }

    /**
     * 将给定实体中新增的变动数据的管理范围更新为新生成的管理范围数据
     */
    private static void updateCmpEmp(String[] entityNames, DynamicObject newCmpEmp,
                                     Map<String, List<ChgRecordEntryDto>> entityRecordMap) {
        // Only records whose change mode is add_new are relinked; modified and unchanged records
        // keep their existing cmpemp. A return inside the lambda moves on to the next entity.
        Arrays.stream(entityNames).forEach(entityName -> {
            List<ChgRecordEntryDto> chgRecordEntryDTOs = entityRecordMap.get(entityName);
            if (CollectionUtils.isEmpty(chgRecordEntryDTOs)) {
                return;
            } else {
                for (ChgRecordEntryDto dto : chgRecordEntryDTOs) {
                    if (ChgModeEnum.ADD_NEW.getChgMode().equals(dto.getChgMode())) {
                        dto.getDataDy().set("cmpemp", newCmpEmp);
                    }
                }
            }
        });
        // hspm_ermanfile 特殊处理
        setErmanFileHbssCmpemp(newCmpEmp, entityRecordMap);
    }

    /**
     * hspm_ermanfile keeps the scope in hbsscmpemp, filled from the managingscope value of the new
     * cmpemp object, for added records only.
     */
    private static void setErmanFileHbssCmpemp(DynamicObject newCmpEmp,
                                               Map<String, List<ChgRecordEntryDto>> entityRecordMap) {
        List<ChgRecordEntryDto> chgRecordEntryDTOs = entityRecordMap.getOrDefault("hspm_ermanfile", new ArrayList<>());
        for (ChgRecordEntryDto dto : chgRecordEntryDTOs) {
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(dto.getChgMode())) {
                dto.getDataDy().set("hbsscmpemp", newCmpEmp.get("managingscope"));
            }
        }
    }

    /**
     * Stamps creator and modifier with the current user and both times with one timestamp, and
     * sets initstatus "2", the same value that queryEntityData and queryModifyData filter on.
     */
    public static void wrapCommonField(DynamicObject dy) {
        long currUserId = RequestContext.get().getCurrUserId();
        dy.set("creator", currUserId);
        dy.set("modifier", currUserId);
        Date currentDate = new Date();
        dy.set("createtime", currentDate);
        dy.set("modifytime", currentDate);
        dy.set("initstatus", "2");
    }

    /**
     * Applies template rows only to records already in the item's change records; with none, the
     * method returns without mapping. Each row is matched to records by link id, and hrpi_person
     * uses boid when it is nonzero, else the record id. Example: a row with tid 55 updates an
     * hrpi_empentrel record whose employee id is 55, and then its hrpi_employee copy.
     */
    private static void dealTemplate3PersonData(
            PerChgBizInfoNew bizInfoNew,
            DynamicObjectCollection fieldEntry,
            String targetNum,
            DynamicObjectCollection sourceTrueDataEntry,
            String tidField,
            String chgTypeField) {

        if (!HRStringUtils.isEmpty(chgTypeField)
                && !HRStringUtils.isEmpty(tidField)) {
            for (DynamicObject sourceDy : sourceTrueDataEntry) {
                long entryTid = sourceDy.getLong(tidField);
                Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
                List<ChgRecordEntryDto> entryDtos = entityRecord.get(targetNum);
                if (CollectionUtils.isEmpty(entryDtos)) {
                    // The record list does not depend on the row, so returning here ends
                    // processing for every row.
                    return;
                }
                for (ChgRecordEntryDto entryDto : entryDtos) {
                    DynamicObject targetDy = entryDto.getDataDy();
                    // The link field depends on the target: depemp, employee, the person's boid (its own
                    // id for an added person), or otherwise person.
                    long id = 0;
                    if (targetNum.equals("hrpi_empposorgrel")
                            || targetNum.equals("hspm_ermanfile")) {
                        id = getBasicDataValue(targetDy, "depemp");
                    } else if (targetNum.equals("hrpi_empentrel")) {
                        id = getBasicDataValue(targetDy, "employee");
                    } else if (targetNum.equals("hrpi_person")) {
                        id = targetDy.getLong("boid") != 0 ? targetDy.getLong("boid") : getBasicDataValue(targetDy, "id");
                    } else {
                        id = getBasicDataValue(targetDy, "person");
                    }
                    if (entryTid == id) {
                        HPFSNewChgHelper.setMappingField(sourceDy, fieldEntry, bizInfoNew, targetDy);
                        // copy 数据到关联的冗余数据中
                        copyData(bizInfoNew, targetDy, id, targetNum);
                    } else {
                        LOG.info("==id :{} temTid:{} ==", id, entryTid);
                        continue;
                    }
                }
            }
        }

    }

    /**
     * 将目标数据同步到关联的冗余实体数据中
     */
    private static void copyData(PerChgBizInfoNew bizInfoNew, DynamicObject sourceDy, long id, String targetNum) {
        // Pushes values from a changed record onto its redundant copies that are already in the
        // item's change records, matching each copy by its link field. hrpi_emporgrelall takes the
        // empExpAllProps fields, hrpi_depemp takes the depToEmpposProps fields plus isprimary, and
        // any other copy takes every same-named business field. Nothing is queried here, so copies
        // not yet in the records are not updated.
        List<Map<String, String>> needCopyEntity = ENTITYNEEDCOPY.get(targetNum);
        if (CollectionUtils.isEmpty(needCopyEntity)) {
            return;
        }
        Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
        for (Map<String, String> needCopyMap : needCopyEntity) {
            for (Map.Entry<String, String> entry : needCopyMap.entrySet()) {
                String idKey = entry.getKey();
                String entityNum = entry.getValue();
                List<ChgRecordEntryDto> entryDtos = entityRecord.getOrDefault(entityNum, new ArrayList<>());
                for (ChgRecordEntryDto entryDto : entryDtos) {
                    DynamicObject needCopyDy = entryDto.getDataDy();
                    long linkedId = getBasicDataValue(needCopyDy, idKey);
                    if (linkedId == id) {
                        if ("hrpi_emporgrelall".equals(entityNum)) {
                            wrapPropsFromSourceToDy(HpfsChgNew.empExpAllProps, sourceDy, needCopyDy);
                        } else if ("hrpi_depemp".equals(entityNum)) {
                            wrapPropsFromSourceToDy(HpfsChgNew.depToEmpposProps, sourceDy, needCopyDy);
                            // isprimary is set through setValue, separately from the
                            // depToEmpposProps list.
                            HPFSNewChgHelper.setValue(needCopyDy, "isprimary", sourceDy.get("isprimary"));
                        } else {
                            wrapSameFieldFromSourceForInit(needCopyDy, sourceDy);
                        }
                    }
                }
            }
        }
    }

    /**
     * For all other targets, each entry row goes through addOrModify with the queried row for its
     * tid, or null when none was queried. Here tidField is any name containing "tid" rather than
     * "_tid", and the last such name wins. Names with _chgtype are checked first, so they never
     * become the tid field.
     */
    private static void dealDefaultData(Map<String, Map<Long, DynamicObject>> modifyIdDyMap,
                                        PerChgBizInfoNew bizInfoNew,
                                        DynamicObjectCollection fieldEntry, String targetNum,
                                        DynamicObjectCollection sourceTrueDataEntry,
                                        DataEntityPropertyCollection sourceProCol) {
        String chgTypeField = "";
        String tidField = "";
        for (IDataEntityProperty pro : sourceProCol) {
            String name = pro.getName();
            if (name.contains("_chgtype")) {
                chgTypeField = name;
            } else if (name.contains("tid")) {
                tidField = name;
            }
        }

        // When nothing was queried for this target, an empty map makes every modify row count as
        // missing in addOrModify.
        Map<Long, DynamicObject> modifyMap =
                modifyIdDyMap.get(targetNum) == null ? new HashMap<>()
                        : modifyIdDyMap.get(targetNum);
        if (!HRStringUtils.isEmpty(chgTypeField) && !HRStringUtils.isEmpty(tidField)) {
            for (DynamicObject bDy : sourceTrueDataEntry) {
                long tId = bDy.getLong(tidField);
                String chgType = bDy.getString(chgTypeField);
                // Without a queried row, a modify or invalid row is skipped by addOrModify; an add
                // row does not need one.
                addOrModify(bDy, fieldEntry, chgType, modifyMap.get(tId), tidField, targetNum, bizInfoNew);
            }
        }
    }

    /**
     * Finds three fields by name: the change type, a link id field that depends on the target
     * (_did, _eid or _pid), and a tid field. For each row it takes one change record with the same
     * change mode. When that record's link id equals the row's id field, the record is updated in
     * place and copied to redundant entities; otherwise the row goes through addOrModify. Example:
     * for hrpi_empentrel, fields b_e_eid, b_e_tid and b_e_chgtype give idField b_e_eid.
     */
    private static void deal3PersonData(
            Map<String, Map<Long, DynamicObject>> modifyIdDyMap,
            PerChgBizInfoNew bizInfoNew,
            DynamicObjectCollection fieldEntry,
            String targetNum,
            DynamicObjectCollection sourceTrueDataEntry,
            DataEntityPropertyCollection sourceProCol) {
        String idField = "";
        String chgTypeField = "";
        String tidField = "";

        for (IDataEntityProperty pro : sourceProCol) {
            String name = pro.getName();
            if (name.contains("_chgtype")) {
                chgTypeField = name;
                continue;
            }
            if (targetNum.equals("hrpi_empposorgrel")
                    || targetNum.equals("hspm_ermanfile")) {
                if (name.contains("_did")) {
                    idField = name;
                }
            } else if (targetNum.equals("hrpi_empentrel")) {
                if (name.contains("_eid")) {
                    idField = name;
                }
            } else {
                if (name.contains("_pid")) {
                    idField = name;
                }
            }
            if (name.contains("tid")) {
                tidField = name;
            }
        }
        Map<Long, DynamicObject> modifyMap =
                modifyIdDyMap.get(targetNum) == null ? new HashMap<>()
                        : modifyIdDyMap.get(targetNum);
        if (!HRStringUtils.isEmpty(chgTypeField)
                && !HRStringUtils.isEmpty(idField) && !HRStringUtils.isEmpty(tidField)) {
            for (DynamicObject sourceDy : sourceTrueDataEntry) {
                long entryId = sourceDy.getLong(idField);
                long tid = sourceDy.getLong(tidField);
                String chgType = sourceDy.getString(chgTypeField);
                Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
                List<ChgRecordEntryDto> entryDtos = entityRecord.getOrDefault(targetNum, new ArrayList<>());
                // Only one record of the matching mode is compared, so a row whose id belongs to
                // another record of the same mode goes through addOrModify instead.
                Optional<ChgRecordEntryDto> entryDtoAny =
                        entryDtos.stream().filter(dto -> dto.getChgMode().equals(chgType)).findAny();
                if (entryDtoAny.isPresent()) {
                    DynamicObject targetDy = entryDtoAny.get().getDataDy();
                    long id = 0;
                    if (targetNum.equals("hrpi_empposorgrel")
                            || targetNum.equals("hspm_ermanfile")) {
                        id = getBasicDataValue(targetDy, "depemp");
                    } else if (targetNum.equals("hrpi_empentrel")) {
                        id = getBasicDataValue(targetDy, "employee");
                    } else if (targetNum.equals("hrpi_person")) {
                        // Unlike dealTemplate3PersonData, hrpi_person is matched by its own id
                        // here, with no boid preference.
                        id = getBasicDataValue(targetDy, "id");
                    } else {
                        id = getBasicDataValue(targetDy, "person");
                    }
                    if (entryId == id) {
                        HPFSNewChgHelper.setMappingField(sourceDy, fieldEntry, bizInfoNew, targetDy);
                        // copy 数据到关联的冗余数据中
                        copyData(bizInfoNew, targetDy, id, targetNum);
                    } else {
                        addOrModify(sourceDy, fieldEntry, chgType, modifyMap.get(tid), tidField, targetNum, bizInfoNew);
                    }
                } else {
                    addOrModify(sourceDy, fieldEntry, chgType, modifyMap.get(tid), tidField, targetNum, bizInfoNew);
                }
            }
        }
    }


    /**
     * 按变动类型新增或修改目标实体数据，删除和不变时不处理
     *
     * @param sourceDy   映射来源数据
     * @param fieldEntry 字段映射分录
     * @param chgType    变动类型
     * @param modifyDy   修改时的原数据
     * @param tidField   来源数据中的目标id字段
     * @param targetNum  目标实体编码
     * @param bizInfoNew 变动业务信息
     * @return 生成的新数据，不处理时返回null
     */
    public static DynamicObject addOrModify(DynamicObject sourceDy, DynamicObjectCollection fieldEntry,
                                            String chgType, DynamicObject modifyDy,
                                            String tidField, String targetNum, PerChgBizInfoNew bizInfoNew) {
        // A null or unknown change type is neither delete, unchanged nor add_new, so it takes the
        // modify branch and needs a modifyDy.
        if (ChgModeEnum.DELETE.getChgMode().equals(chgType)
                || ChgModeEnum.UNCHANGED.getChgMode().equals(chgType)) {
            return null;
        } else {
            DynamicObjectType dyType =
                    EntityMetadataCache.getDataEntityType(targetNum);
            DynamicObject newHis = (DynamicObject) dyType.createInstance();
            long id = 0;
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgType)) {
                // 来源数据已带id时沿用，否则生成新id
                if (sourceDy.get(tidField) == null || sourceDy.getLong(tidField) == 0) {
                    id = ORM.create().genLongId(dyType);
                } else {
                    // The tid value is reused as the id, and it must be held as a Long for this
                    // cast.
                    id = (Long) sourceDy.get(tidField);
                }
                newHis.set("id", id);
                // A new row starts with datastatus "0", and with businessstatus "1" only when the
                // entity defines it, before the init fields are set.
                newHis.set("datastatus", "0");
                if (Objects.nonNull(newHis.getDataEntityType().getProperties().get("businessstatus"))) {
                    newHis.set("businessstatus", "1");
                }
                HPFSNewChgHelper.setInit(newHis);
                bizInfoNew.setEntityRecord(targetNum,
                        ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
            } else {
                // 修改的原数据不存在则跳过
                if (modifyDy == null) {
                    LOG.info("===modify id not exist==", bizInfoNew);
                    return null;
                }
                // The new version copies the old row, takes a fresh id, gets the business status
                // for its change type, and is recorded against the old row.
                id = ORM.create().genLongId(dyType);
                HRDynamicObjectUtils.copy(modifyDy, newHis);
                newHis.set("id", id);
                LOG.info("==PersonParams id:{} targetNum:{}=", id, targetNum);
                HPFSNewChgHelper.checkBusistatus(chgType, newHis);
                ChgRecordHelper.updIdsRecord(targetNum, modifyDy,
                        newHis, bizInfoNew, chgType);
            }
            // The mapping runs last in both branches, so mapped values override the copied or
            // default ones.
            HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, newHis);
            return newHis;
        }
    }

    /**
     * Keeps only items still marked successful, in a new list; the input list is not changed.
     */
    private static List<PerChgBizInfoNew> initBizInfoNew(List<PerChgBizInfoNew> listBizInfo) {
        return listBizInfo.stream().filter(PerChgBizInfoNew::isSuccess).collect(Collectors.toList());
    }

    /**
     * 收集需要查询的修改数据id，并记录需要删除的数据
     */
    private static void buildModifyMap(DynamicObject chgcategoryDy, Map<String, Map<String, Set<Long>>> querySourceEntity,
                                       PerChgBizInfoNew bizInfoNew, DynamicObject tableDy) {

        // Runs for each item and mapping row. It skips rows with unset entities, header-level
        // entries, hcf_ sources when the event is in LICENSE_IN, and entries that are not entry
        // properties. For entries outside the before-side template, modify and invalid rows queue
        // their tid for querying, and delete rows add their stored rows to the delete parameters.
        // Stored target rows whose ids appear in no row are also queued for deletion.
        DynamicObject sourceEntity = tableDy.getDynamicObject("sourceentity");
        DynamicObject targetEntity = tableDy.getDynamicObject("targetentity");
        String sourceEntry = tableDy.getString("sourceentry");

        if (sourceEntity != null && targetEntity != null) {
            String sourceNum = sourceEntity.getString("number");
            String targetNum = targetEntity.getString("number");
            DynamicObject sourceTrueData = bizInfoNew.getDy();

            if (HRStringUtils.isEmpty(sourceEntry) || HRStringUtils.equals(sourceNum, sourceEntry)) {
                LOG.info("==sourceEntry is null or sourceNum == sourceEntry", bizInfoNew);
                return;
            }

            long eventId = chgcategoryDy.getLong("chgevent.id");

            if (sourceNum.contains("hcf_") && HpfsChgNew.LICENSE_IN.contains(eventId)) {
                return;
            }

            DataEntityPropertyCollection properties =
                    sourceTrueData.getDynamicObjectType().getProperties();
            IDataEntityProperty property = properties.get(sourceEntry);
            if (property instanceof EntryProp) {
                DynamicObjectCollection sourceTrueDataEntry =
                        sourceTrueData.getDynamicObjectCollection(sourceEntry);
                if (CollectionUtils.isEmpty(sourceTrueDataEntry)) {
                    LOG.info("==sourceTrueDataEntry is null :{}", bizInfoNew);
                    return;
                }
                DataEntityPropertyCollection sourceProCol =
                        sourceTrueDataEntry.get(0).getDynamicObjectType().getProperties();
                String tidField = "";
                String chgTypeField = "";
                for (IDataEntityProperty pro : sourceProCol) {
                    String name = pro.getName();
                    if (name.contains("_chgtype")) {
                        chgTypeField = name;
                    } else if (name.contains("_tid")) {
                        tidField = name;
                    }
                }
                // Without both a tid field and a change-type field the entry cannot be tracked, so
                // nothing is queued.
                if (HRStringUtils.isEmpty(tidField) || HRStringUtils.isEmpty(chgTypeField)) {
                    LOG.info("==hastId OR hasChgType is emptry==");
                    return;
                }
                if (!BENTRYNUM.contains(sourceEntry)) {
                    List<Long> trueDataIds = new ArrayList<>(sourceTrueDataEntry.size());
                    for (DynamicObject entryDy : sourceTrueDataEntry) {
                        String chgType = entryDy.getString(chgTypeField);
                        long trueDataId = entryDy.getLong(tidField);
                        trueDataIds.add(trueDataId);
                        if (ChgModeEnum.MODIFY.getChgMode().equals(chgType)
                                || ChgModeEnum.INVALID.getChgMode().equals(chgType)) {
                            // Only modify and invalid rows need their current stored row, which
                            // readFieldMapped loads in one query per entity.
                            formatQueryOrDel(querySourceEntity, targetNum, trueDataId, "id");
                        }
                        if (ChgModeEnum.DELETE.getChgMode().equals(chgType)) {
                            QFilter filter = new QFilter("id", "=", trueDataId);
                            DynamicObject[] delDys = RepositoryUtils
                                    .queryDynamicObjects(targetNum, "", filter);
                            // Delete rows add the stored row itself, queried by id, to the delete
                            // parameters.
                            bizInfoNew.setDelParams(targetNum, delDys);
                        }
                    }


                    // 已有数据不在分录中的，记录为删除
                    List<DynamicObject> targetEntityDys = PerChgNewBillUtils.getTargetEntityData(bizInfoNew.getDy(), tableDy, null);
                    if (!CollectionUtils.isEmpty(targetEntityDys)) {
                        targetEntityDys.forEach(targetEntityDy -> {
                            long existingId = targetEntityDy.getLong("id");
                            if (!trueDataIds.contains(existingId)) {
                                QFilter existingFilter = new QFilter("id", "=", existingId);
                                DynamicObject[] existingDelDys = RepositoryUtils
                                        .queryDynamicObjects(targetNum, "", existingFilter);
                                bizInfoNew.setDelParams(targetNum, existingDelDys);
                            }
                        });
                    }
                }
            }
        } else {
            LOG.info("==sourceEntity or targetEntity or pairType is not write", bizInfoNew);
        }
    }

    /**
     * Creates the inner map and set on first use; a duplicate id collapses in the set.
     */
    private static void formatQueryOrDel(Map<String, Map<String, Set<Long>>> sourceEntity,
                                         String targetNum, long trueDataId, String qryOrDelKey) {
        sourceEntity
                .computeIfAbsent(targetNum,
                        map -> new HashMap<>(1))
                .computeIfAbsent(qryOrDelKey, set -> new HashSet<>())
                .add(trueDataId);
    }

    /**
     * Marks every item failed and appends the same message to each.
     */
    public static void setPerChgBizInfoNewFail(List<PerChgBizInfoNew> bizInfoNews,
                                               String errMsg) {
        for (PerChgBizInfoNew bizInfoNew : bizInfoNews) {
            bizInfoNew.setSuccess(false);
            buildErrMsg(bizInfoNew, errMsg);
        }
    }

    /**
     * Wraps each non-empty collection in its own map under "hisDyns". Empty ones are skipped, so
     * the list can be shorter than the argument list.
     */
    public static List<Map<String, Object>> buildDatasByCollection(DynamicObjectCollection... collections) {
        List<Map<String, Object>> datas = Lists.newArrayListWithExpectedSize(collections.length);
        for (DynamicObjectCollection collection : collections) {
            if (!CollectionUtils.isEmpty(collection)) {
                Map<String, Object> item = Maps.newHashMapWithExpectedSize(1);
                item.put("hisDyns", collection);
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * 查询 使用key分组
     *
     * @param filter qfilter
     * @param entity 实体编码
     * @param key    key
     * @return 数据集合
     */
    public static Map<Long, DynamicObject> queryModifyDataSetKey(QFilter filter, String entity,
                                                                 String key) {
        // Keys each row by the long value of key; on duplicate keys the later row wins. A null
        // query result gives an empty map.
        DynamicObject[] modifyData = RepositoryUtils.queryDynamicObjects(entity, "", filter);
        if (modifyData != null) {
            return Arrays.stream(modifyData).collect(Collectors.toMap(dy -> dy.getLong(key),
                    dy -> dy, (oldVal, newVal) -> newVal));
        } else {
            return new HashMap<>(1);
        }
    }

    /**
     * 查询有效的当前版本数据 使用key分组
     *
     * @param ids    ids
     * @param entity 实体编码
     * @param key    key
     * @return 数据集合
     */
    public static Map<Long, DynamicObject> queryModifyDataSetKey(Set<Long> ids, String entity,
                                                                 String key) {
        // Restricts the query to current-version rows with datastatus "1" before keying.
        QFilter statusFilter = new QFilter("datastatus", "=",
                "1").and("iscurrentversion", "=", "1");
        QFilter filter = new QFilter(key, "in", ids).and(statusFilter);
        return queryModifyDataSetKey(filter, entity, key);
    }

    /**
     * 查询 修改数据 根据 ID分组
     *
     * @param filter qfilter
     * @param entity 实体编码
     * @return 数据集合
     */
    public static Map<Long, DynamicObject> queryModifyData(QFilter filter, String entity) {
        // Same as the keyed variant but always keyed by id. A null or empty result gives an empty
        // map.
        DynamicObject[] modifyDys = RepositoryUtils.queryDynamicObjects(entity, "", filter);
        if (modifyDys != null && modifyDys.length > 0) {
            return Arrays.stream(modifyDys)
                    .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy,
                            (oldval, newval) -> newval));
        } else {
            return new HashMap<>(1);
        }
    }

    /**
     * 查询 修改数据 根据 ID分组
     *
     * @param ids    ids
     * @param entity 实体编码
     * @return 数据集合
     */
    public static Map<Long, DynamicObject> queryModifyData(Set<Long> ids, String entity) {
        QFilter filter = new QFilter("id", "in", ids);
        return queryModifyData(filter, entity);
    }

    /**
     * 根据用工关系类型和任职类型查询文档类型
     *
     * @param labAndPosTypeSet set
     */
    public static Map<String, Long> initFileTypeMap(Set<String> labAndPosTypeSet) {
        return HPFSNewChgHelper.getFileTypeByLabAndPosType(labAndPosTypeSet);
    }

    /**
     * 查询有效、当前版本、已初始化且业务状态有效的数据
     *
     * @param ids        ids
     * @param entity     实体编码
     * @param key        key
     * @param selectPops selectPops
     */
    public static DynamicObject[] queryModifyData(Set<Long> ids, String entity, String key,
                                                  String selectPops) {
        // Besides the current version and datastatus "1", requires initstatus "2" and
        // businessstatus "1".
        QFilter statusFilter = new QFilter("datastatus", "=", "1")
                .and("iscurrentversion", "=", "1").and("initstatus", "=", "2")
                .and("businessstatus", "=", "1");
        QFilter filter = new QFilter(key, "in", ids).and(statusFilter);
        return RepositoryUtils.queryDynamicObjects(entity, selectPops, filter);
    }

    /**
     * Loads one current row whose queryKey equals queryId, with datastatus "1" and initstatus "2"
     * but no businessstatus filter. handleMainAndRedundanceData uses it to version a redundant
     * copy that is not yet in the change records, and it checks for a null result.
     */
    public static DynamicObject queryEntityData(String queryKey, String entity, long queryId) {
        QFilter statusFilter = new QFilter("datastatus", "=", "1")
                .and("iscurrentversion", "=", "1").and("initstatus", "=", "2");
        QFilter filter = new QFilter(queryKey, "in", queryId).and(statusFilter);
        return RepositoryUtils.queryDynamicObject(entity, "", filter);
    }

    /**
     * 查询职类不为1020的任职类型id
     */
    public static Set<Long> getPosCateGory(){
        // Returns the ids of position types whose postcategory differs from the constant, or an
        // empty set when there are none.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_postype");
        //过滤
        QFilter postFilter = new QFilter("postcategory", "!=", PerModelConstants.POSTCATEGORY_1020);
        DynamicObject[] posTypeDys = serviceHelper.query("id", new QFilter[]{postFilter});
        if (HRArrayUtils.isNotEmpty(posTypeDys)) {
            return Arrays.stream(posTypeDys).map(dy -> dy.getLong("id")).collect(Collectors.toSet());
        }
        return new HashSet<>(1);
    }
    /**
     * 获取基础数据的id
     */
    public static long getBasicDataValue(DynamicObject dy, String fieldName) {
        // For a basedata property, returns the referenced id. Any other property's value is cast
        // to long, so the field must exist and hold a non-null long. Example: depemp gives the
        // referenced row's id, while id or boid return their own value.
        DataEntityPropertyCollection properties = dy.getDynamicObjectType().getProperties();
        IDataEntityProperty dataEntityProperty = properties.get(fieldName);
        if (dataEntityProperty instanceof BasedataProp) {
            return getBasicDataValue(dy, (BasedataProp) dataEntityProperty);
        }
        return (long) dataEntityProperty.getValue(dy);
    }

    /**
     * 获取基础数据的id
     */
    public static long getBasicDataValue(DynamicObject dy, BasedataProp basedataProp) {
        // A value that is already a Long is returned as is. Otherwise the reference id property is
        // read, and a failure there is logged and rethrown.
        Object value = basedataProp.getValue(dy);
        if (value instanceof Long) {
            return (long) value;
        }
        try {
            return (long) basedataProp.getRefIdProp().getValue(dy);
        } catch (Exception ex) {
            LOG.error("getBasicDataValueError {} ==== {}", basedataProp, basedataProp.getRefIdProp().getValue(dy));
            throw ex;
        }
    }
}
