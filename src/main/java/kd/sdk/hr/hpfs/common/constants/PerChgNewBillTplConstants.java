/*
 * Shared string keys for a personnel-change bill template, grouped so that values can be moved
 * between old bill fields and before/after entry fields. Field keys follow one scheme: a b_/a_ or
 * bb_/ba_ head for before or after, then p, e or d for the person, employee or depemp entry (as
 * ENTRY_PI_ID pairs them), then a field name that the SUFFIX_ keys also spell. The maps and lists
 * are built once, when the interface is initialised. The Guava maps cannot be changed. The
 * Arrays.asList lists are fixed-size but still allow set. Paired collections must be kept in step:
 * AFTER_BILL_FIELDS_AND_ENTRY is the inverse of ENTRY_AND_BILL_FIELDS for the four after fields,
 * and the before and after lists split THREE_PERSON_ORDERS.
 */
package kd.sdk.hr.hpfs.common.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Interface fields are implicitly public static final, so each list and map here is one instance
 * shared by every caller.
 */
public interface PerChgNewBillTplConstants {

    // 新增字段映射 - 新字段key, 单据上老字段key
    Map<String, String> ENTRY_AND_BILL_FIELDS = new ImmutableMap.Builder<String, String>()
            .put("b_e_laborreltype", "beforelaborreltype")
            .put("b_e_laborrelstatus", "beforelaborrelstatus")
            .put("a_e_laborreltype", "laborreltype")
            .put("a_e_laborrelstatus", "laborrelstatus")
            .put("b_d_postype", "beforepostype")
            .put("b_d_posstatus", "beforeposstatus")
            .put("a_d_postype", "postype")
            .put("a_d_posstatus", "posstatus")
            .build();

    // 人员任职经历变更前
    List<String> BEFORE_EMPLOYEE_FIELDS = Arrays.asList("beforelaborreltype", "beforelaborrelstatus");
    // 人员任职经历变更后
    List<String> AFTER_EMPLOYEE_FIELDS = Arrays.asList("laborreltype", "laborrelstatus");

    // 任职经历任前
    List<String> BEFORE_DEP_FIELDS = Arrays.asList("beforepostype", "beforeposstatus");
    // 任职经历变更后
    List<String> AFTER_DEP_FIELDS = Arrays.asList("postype", "posstatus");

    // 变更后
    List<String> AFTER_BILL_FIELDS = Arrays.asList(
            "laborreltype", "laborrelstatus",
            "postype", "posstatus"
    );

    /**
     * Holds the same eight bill keys that are the values of ENTRY_AND_BILL_FIELDS:
     * AFTER_BILL_FIELDS first, then the before-employee fields, then the before-depemp fields.
     */
    List<String> BILL_FIELDS = Arrays.asList(
            "laborreltype", "laborrelstatus",
            "postype", "posstatus",
            "beforelaborreltype", "beforelaborrelstatus",
            "beforepostype", "beforeposstatus"
    );
    // 变更后
    Map<String, String> AFTER_BILL_FIELDS_AND_ENTRY = new ImmutableMap.Builder<String, String>()
            .put("laborreltype", "a_e_laborreltype")
            .put("laborrelstatus", "a_e_laborrelstatus")
            .put("postype", "a_d_postype")
            .put("posstatus", "a_d_posstatus")
            .build();

    // 变前
    String ENTRY_B_PERSON = "entry_b_person";
    // 变后
    String ENTRY_A_PERSON = "entry_a_person";

    // 变前
    String ENTRY_B_EMPLOYEE = "entry_b_employee";
    // 变后
    String ENTRY_A_EMPLOYEE = "entry_a_employee";

    // 变前
    String ENTRY_B_DEP_EMP = "entry_b_depemp";
    // 变后
    String ENTRY_A_DEP_EMP = "entry_a_depemp";

    /**
     * Alternates before and after for person, employee and depemp, in that order.
     * BEFORE_THREE_PERSON and AFTER_THREE_PERSON are its even and odd positions, so a change to
     * one of these lists must be copied to the others.
     */
    List<String> THREE_PERSON_ORDERS = Arrays.asList(ENTRY_B_PERSON, ENTRY_A_PERSON, ENTRY_B_EMPLOYEE, ENTRY_A_EMPLOYEE,
            ENTRY_B_DEP_EMP, ENTRY_A_DEP_EMP);

    List<String> BEFORE_THREE_PERSON = Arrays.asList(ENTRY_B_PERSON, ENTRY_B_EMPLOYEE, ENTRY_B_DEP_EMP);
    List<String> AFTER_THREE_PERSON = Arrays.asList(ENTRY_A_PERSON, ENTRY_A_EMPLOYEE, ENTRY_A_DEP_EMP);

    /**
     * The first two items of BEFORE_THREE_PERSON, leaving out the depemp entry.
     */
    List<String> BEFORE_PERSON_EMPLOYEE = Arrays.asList(ENTRY_B_PERSON, ENTRY_B_EMPLOYEE);

    String AFFACTION = "affaction";
    /**
     * Equals CONTAIN_B followed by ER_MANFILE; MAN_FILE_NUMBER adds ".name" to it.
     */
    String B_ER_MAN_FILE = "b_ermanfile";
    String B_EFFECTIVEDATE = "b_effectivedate";

    /**
     * The same character that CONTAIN_B starts with. A first-character test against it also
     * matches every bb_ and ba_ key and the before-prefixed bill fields, none of which pass
     * startsWith(CONTAIN_B).
     */
    char PRE_B = 'b';
    String CONTAIN_B = "b_";
    String CONTAIN_A = "a_";

    /**
     * Suffixes start with an underscore so they complete a head written without one: "bb_e" +
     * SUFFIX_BSED gives BB_E_BSED, and "a_d" + SUFFIX_CHGTYPE gives A_D_CHGTYPE.
     */
    String SUFFIX_ID = "_id";
    String SUFFIX_TID = "_tid";
    String SUFFIX_PID = "_pid";
    String SUFFIX_EID = "_eid";
    String SUFFIX_DID = "_did";

    String SUFFIX_BSED = "_bsed";
    String SUFFIX_CHGTYPE = "_chgtype";
    String SUFFIX_ENDDATE = "_enddate";

    /**
     * "a_d" + SUFFIX_MTID spells A_D_MTID, and "ba_d" + SUFFIX_MTID spells BA_D_MTID.
     */
    String SUFFIX_SYSENDDATE = "_sysenddate";
    String SUFFIX_MTID = "_mtid";
    String A_D_CHGTYPE = "a_d_chgtype";

    /**
     * 用户展示组织内兼职号
     */
    String B_D_CMPEMP = "b_d_cmpemp";
    /**
     * After-side twin of B_D_CMPEMP; both equal a head plus SUFFIX_CMPEMP, e.g. "a_d" + "_cmpemp".
     */
    String A_D_CMPEMP = "a_d_cmpemp";

    // 字段sytem前缀
    String PRE_ENTRY = "entry_";
    /**
     * Evaluates to "entry_a_", the shared start of ENTRY_A_PERSON, ENTRY_A_EMPLOYEE and
     * ENTRY_A_DEP_EMP; PRE_ENTRY_B fronts the before entries in the same way.
     */
    String PRE_ENTRY_A = PRE_ENTRY + "a_";
    String PRE_ENTRY_B = PRE_ENTRY + "b_";
    String ENTITY = "entity";
    String BEFORE = "before";
    String BB_P_PREFIX = "bb_p_";
    String BA_P_PREFIX = "ba_p_";
    String BB_E_PREFIX = "bb_e_";
    String BA_E_PREFIX = "ba_e_";
    String BB_D_PREFIX = "bb_d_";
    String BA_D_PREFIX = "ba_d_";
    String BB_PREFIX = "bb_";
    String BA_PREFIX = "ba_";
    /**
     * Holds every bb_ and ba_ prefix that carries an entity letter except BA_P_PREFIX, in the
     * order they are declared above.
     */
    List<String> AFTER_FIELD_DEP_PREFIX = Arrays.asList(BB_P_PREFIX, BB_E_PREFIX, BA_E_PREFIX, BB_D_PREFIX, BA_D_PREFIX);

    /**
     * 变更前后对应任职经历业务状态
     */
    String UNDERLINE_B_STATUS = "bb_d_businessstatus";
    /**
     * Same as UNDERLINE_B_STATUS, with BA_D_PREFIX in place of BB_D_PREFIX in front of
     * "businessstatus".
     */
    String UNDERLINE_A_STATUS = "ba_d_businessstatus";

    // 人员任职经历生效日期
    String BB_E_BSED = "bb_e_bsed";
    String BA_E_BSED = "ba_e_bsed";

    String BB_E_BSLED = "bb_e_bsled";
    String BA_E_BSLED = "ba_e_bsled";

    String BB_D_BSED = "bb_d_bsed";
    String BA_D_BSED = "ba_d_bsed";

    /**
     * Before-side keys for the person, employee and depemp entries. ENTRY_PI_ID maps each entry
     * key to one of these keys or its ba_ twin, and BEFORE_THREE_PERSON_ID lists them in the order
     * of BEFORE_THREE_PERSON.
     */
    String BB_P_TID = "bb_p_tid";
    String BB_E_TID = "bb_e_tid";
    String BB_D_TID = "bb_d_tid";
    // 变后
    String BA_P_TID = "ba_p_tid";
    String BA_E_TID = "ba_e_tid";
    String BA_D_TID = "ba_d_tid";
    /**
     * 岗位关联数据版本id
     */
    String A_D_MTID = "a_d_mtid";
    String BA_D_MTID = "ba_d_mtid";
    String BA_D_CMPEMP = "ba_d_cmpemp";
    String BB_D_CMPEMP = "bb_d_cmpemp";

    /**
     * 变更类型
     */
    String A_P_CHGTYPE = "a_p_chgtype";
    /**
     * Change-type keys exist for all six bb_/ba_ heads, unlike the end-date keys further down.
     */
    String BA_P_CHGTYPE = "ba_p_chgtype";
    String BB_P_CHGTYPE = "bb_p_chgtype";
    String BB_E_CHGTYPE = "bb_e_chgtype";
    String BA_E_CHGTYPE = "ba_e_chgtype";
    String BB_D_CHGTYPE = "bb_d_chgtype";
    String BA_D_CHGTYPE = "ba_d_chgtype";
    /**
     * 变前-任职经历数据id
     */
    List<String> BEFORE_THREE_PERSON_ID = Arrays.asList(BB_P_TID, BB_E_TID, BB_D_TID);

    // 关联任职经历id
    Map<String, String> ENTRY_PI_ID = new ImmutableMap.Builder<String, String>()
            .put(ENTRY_B_PERSON, BB_P_TID)
            .put(ENTRY_A_PERSON, BA_P_TID)
            .put(ENTRY_B_EMPLOYEE, BB_E_TID)
            .put(ENTRY_A_EMPLOYEE, BA_E_TID)
            .put(ENTRY_B_DEP_EMP, BB_D_TID)
            .put(ENTRY_A_DEP_EMP, BA_D_TID)
            .build();


    /**
     * Each hrpi_ entity key is followed by a dotted key ending in ".id", e.g. HRPI_EMPLOYEE with
     * EMPLOYEE_ID.
     */
    String HSPM_ERMANFILE = "hspm_ermanfile";
    String HRPI_EMPLOYEE = "hrpi_employee";
    String EMPLOYEE_ID = "employee.id";
    String HRPI_PERSON = "hrpi_person";
    String PERSON_ID = "person.id";
    String HRPI_DEPEMP = "hrpi_depemp";
    String DEPEMP_ID = "depemp.id";

    // 任职经历ID
    String EMPPOSREL_ID = "empposrel.id";
    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";

    /**
     * Both are AFFACTION joined by a dot to another name: AFFACTION + "." + ISNEWCHGACTION, and
     * AFFACTION + ".id".
     */
    String AFFACTION_ISNEWCHGACTION = "affaction.isnewchgaction";
    String AFFACTION_ID = "affaction.id";

    String ENTRYENTITY = "entryentity";

    String PAIRTYPE = "pairtype";

    String SOURCEENTRY = "sourceentry";

    String SOURCEENTITY_NUMBER = "sourceentity.number";

    String TARGETENTITY_NUMBER = "targetentity.number";

    String SUBENTRYENTITY = "subentryentity";

    String SOURCEFIELD = "sourcefield";

    String TARGETFIELD = "targetfield";

    String CLASSIFY = "classify";

    String ISNEWCHGACTION = "isnewchgaction";

    String ENTRY_ID = "entryId";

    String NEWENTRY = "_newentry";

    String DELENTRY = "_delentry";

    String CALLBACKID_ERMANFILE = "callBackId_erManFile";

    /**
     * Names, through "employee.", the same two fields that make up AFTER_EMPLOYEE_FIELDS.
     */
    String EMPLOYEE_LABORRELTYPE = "employee.laborreltype";

    String EMPLOYEE_LABORRELSTATUS = "employee.laborrelstatus";
    String MULPERSONLABORRELTYPE = "mulpersonlaborreltype";
    String MULPERSONLABORRELSTATUS = "mulpersonlaborrelstatus";
    String MULEMPLABORRELTYPE = "mulemplaborreltype";
    String MULEMPLABORRELSTATUS = "mulemplaborrelstatus";
    /**
     * End-date keys exist only for the e and d heads; there is no bb_p_ or ba_p_ version.
     */
    String BB_E_ENDDATE = "bb_e_enddate";
    String BA_E_ENDDATE = "ba_e_enddate";
    String BB_D_ENDDATE = "bb_d_enddate";
    String BA_D_ENDDATE = "ba_d_enddate";

    String CREATENEWPERSONINFO = "createnewpersoninfo";

    String SUFFIX_CMPEMP = "_cmpemp";
    /**
     * Equals "b_d" + SUFFIX_TID.
     */
    String B_D_TID = "b_d_tid";

    /**
     * The commas on both sides mean a substring test hits only a whole comma-separated item:
     * ",12," does not contain WRITE, while ",1,2," does.
     */
    String WRITE = ",2,";
    String LOAD = ",1,";

    String PART_PERSON = "partperson";

    String ER_MANFILE = "ermanfile";

    /**
     * 调用入参字段
     */
    String ACTION_ID = "actionId";
    /**
     * String equals is case-sensitive, so these camelCase names must keep their exact case.
     */
    String EFFECT_TIME = "effectTime";
    String PERSONID = "personId";
    String EMPLOYEEID = "employeeId";
    String DEPEMPID = "depEmpId";
    String BILL_NO = "billNo";
    String BILL_NO_SOURCE = "billNoSource";
    String ACTION_NAME = "actionName";
    /**
     * Equals AFFACTION + ".name".
     */
    String AFFACTION_NAME = "affaction.name";

    String PER_CHG_BIZINFO = "perchgbizinfo_tag";
    String QUEUE_PER_CHG = "hpfs_chgrecord_queue";
    String HR = "hr";
    String NEW_SUBMIT = "newsubmit";
    String NEW_SUBMIT_EFFECT = "newsubmiteffect";

    String PARAM_APP_ID = "paramappid";
    String PARAM_BILL_NAME = "parambillname";

    String PER_CHG_STATUS = "perchgstatus";

    String ERR_MSG = "errmsg_tag";
    String MSG_NUMBER = "msgnumber";

    /**
     * 同步数据状态
     */
    String NOT_EXE = "10";
    /**
     * Each SYN_ step has a success code ending in 0 and a failure code five higher, e.g.
     * SYN_PERSON_S "30" and SYN_PERSON_F "35"; SYN_SUCCESS "99" stands apart from that pattern.
     * The codes are strings, so compare them with equals, and note that sorting them as text puts
     * "100" before "20".
     */
    String EXE_PRO = "20";
    String SYN_PERSON_S = "30";
    String SYN_PERSON_F = "35";
    String SYN_FLOW_S = "40";
    String SYN_FLOW_F = "45";
    String SYN_MSG_S = "50";
    String SYN_MSG_F = "55";
    String SYN_LINENCE_S = "60";
    String SYN_LINENCE_F = "65";
    String SYN_VALIDATE_S = "70";
    String SYN_VALIDATE_F = "75";
    String SYN_LOG_S = "80";
    String SYN_LOG_F = "85";
    String SYN_CHA_PERSON_S = "90";
    String SYN_CHA_PERSON_F = "95";
    String SYN_DISCARD_S = "100";
    String SYN_DISCARD_F = "105";
    String SYN_BOSUSER_S = "110";
    String SYN_BOSUSER_F = "115";
    String SYN_ATTMENT_S = "120";
    String SYN_ATTMENT_F = "125";
    String SYN_SUCCESS = "99";
    /**
     * Equals B_ER_MAN_FILE + ".name".
     */
    String MAN_FILE_NUMBER = "b_ermanfile.name";

    String HOM_ONBRDBILLTPL = "hom_onbrdbilltpl";
    String HOM_ONBRDINFO = "hom_onbrdinfo";

    /**
     * 异动申请单基类
     */
    String HDM_REGBASEBILL = "hdm_regbasebill";
    /**
     * 调动申请单基类
     */
    String HDM_TRANSFERBASEBILL = "hdm_transferbasebill";
    /**
     * 一键生成调动单
     */
    String HDM_MYTRANSFERBILL = "hdm_mytransferbill";
    /**
     * 公司内部调出
     */
    String HDM_TRANSFEROUTBILL = "hdm_transferoutbill";
    /**
     * 公司内部调入
     */
    String HDM_TRANSFERINBILL = "hdm_transferinbill";
    /**
     * 调动申请
     */
    String HDM_TRANSFERAPPLY = "hdm_transferapply";
    /**
     * 借调申请单
     */
    String HDM_PARTTIMEAPPLYBILL = "hdm_parttimeapplybill";
    /**
     * 外派申请单
     */
    String HDM_BASEPARTTIMEBILL = "hdm_baseparttimebill";
    /**
     * 结束异动单
     */
    String HDM_PARTTIMEENDBILL = "hdm_parttimeendbill";

    // 派遣
    /**
     * 派遣单
     */
    String HAM_DISPATCH = "ham_dispatch";
    /**
     * 派遣到派出方单据
     */
    String HAM_DISPATCHIN = "ham_dispatchin";
    /**
     * 派遣到系统外单据
     */
    String HAM_DISPATCHOUT = "ham_dispatchout";
    /**
     * 派遣回调单据
     */
    String HAM_DISPBACK = "ham_dispback";
    //终止
    /**
     * 离职申请单基类
     */
    String HTM_QUITAPPLYBASEBILL = "htm_quitapplybasebill";
    /**
     * 解除/终止劳动关系申请单
     */
    String HTM_QUITAPPLY = "htm_quitapply";
    /**
     * 快速终止
     */
    String HTM_QUITAPPLYFAST = "htm_quitapplyfast";
    /**
     * 终止解除劳动关系个人单据
     */
    String HTM_QUITAPPLYEMP = "htm_quitapplyemp";

    //离职
    String HPFS_HRENDBILLORGTPLEXT = "hpfs_hrendbillorgtplext";
    /**
     * Literal identifier paired with HPFS_HRENDBILLORGTPLEXT; HPFS_HRHTMBILLORGTPLEXT_ID pairs
     * with its own entity key in the same way.
     */
    String HPFS_HRENDBILLORGTPLEXT_ID = "4A0/J/2X1WQP";


    //调岗
    String HPFS_HRHTMBILLORGTPLEXT = "hpfs_hrhtmbillorgtplext";
    String HPFS_HRHTMBILLORGTPLEXT_ID = "4A/NH6L97DAK";

    /**
     * One-character strings for the opening and closing curly brace and square bracket.
     */
    String PREFIX_BIG = "{";
    String END_BIG = "}";
    String PREFIX_MID = "[";
    String END_MID = "]";

    //离职新增字段
    String CANDIDATE = "candidate";
    /**
     * CANDIDATE_ID is CANDIDATE + ".id", and the b_ pair repeats both with CONTAIN_B in front:
     * CONTAIN_B + CANDIDATE_ID gives B_CANDIDATE_ID.
     */
    String CANDIDATE_ID = "candidate.id";
    String B_CANDIDATE = "b_candidate";
    String B_CANDIDATE_ID = "b_candidate.id";


}
