/*
 * Collects the string keys and numeric IDs that the HR person-model code uses to name entity
 * pages, fields and status values, so callers use named constants instead of repeating literals.
 * As interface fields, every member is implicitly public static final, and the String and
 * primitive ones are compile-time constants inlined into the classes that read them, so a changed
 * value only reaches callers after they are recompiled. Several names share one value:
 * PAGE_EMPJOBREL and PAGE_EMP_JOB_REL are the same key, BIZSTATUS_* and BUSINESSSTATUS_* match,
 * and the data, process-version and person-change status families all use "0", "1", "2", "-1" and
 * "-2". So a code only has meaning together with the field it was read from.
 */
package kd.sdk.hr.hpfs.common.constants;

/**
 * @description: 人员信息模型常量
 */
public interface PerModelConstants {
    /**
     * 人员信息单据标识
     */
    String PAGE_PERSON = "hrpi_person";

    /**
     * Follows the same "his" suffix pattern as the commented plan-record pages such as
     * PAGE_EMPPOSORGRELHIS, paired here with PAGE_PERSON.
     */
    String PAGE_PERSONHIS = "hrpi_personhis";
    /**
     * 任职经历单据标识
     */
    String PAGE_EMPLOYEE = "hrpi_employee";

    /**
     * Counterpart key of PAGE_EMPLOYEE, built with the same "his" suffix.
     */
    String PAGE_EMPLOYEEHIS = "hrpi_employeehis";
    /**
     * 员工信息单据标识
     */
    String PAGE_CMPEMP = "hrpi_cmpemp";
    /**
     * 分管范围单据标识
     */
    String PAGE_MANAGING_SCOPE = "hrpi_managingscope";
    /**
     * 任职经历单据标识
     */
    String PAGE_CMPEMPHIS = "hrpi_cmpemphis";
    /**
     * 岗位任职经历单据标识
     */
    String PAGE_DEPEMP = "hrpi_depemp";

    /**
     * Counterpart key of PAGE_DEPEMP, built with the same "his" suffix.
     */
    String PAGE_DEPEMPHIS = "hrpi_depemphis";

    /**
     * Unlike the other page keys here, this one carries no module prefix.
     */
    String PAGE_DEFAULTENTITY = "defaultentity";
    /**
     * 任职经历|岗位任职经历-管理岗|岗位任职经历-专业岗
     */
    String PAGE_EMPPOSORGREL = "hrpi_empposorgrel";
    /**
     * 任职经历|岗位任职经历-管理岗|岗位任职经历-专业岗计划记录
     */
    String PAGE_EMPPOSORGRELHIS = "hrpi_empposorgrelhis";
    /**
     * 组织关系
     */
    String PAGE_EMPORGRELALL = "hrpi_emporgrelall";
    /**
     * 组织关系计划记录
     */
    String PAGE_EMPORGRELALLHIS = "hrpi_emporgrelallhis";

    /**
     *  雇佣关系|岗位任职经历|岗位任职经历-管理岗|岗位任职经历-专业岗
     */
    String PAGE_EMPJOBREL  = "hrpi_empjobrel";

    /**
     *  雇佣关系|岗位任职经历|岗位任职经历-管理岗|岗位任职经历-专业岗,计划记录
     */
    String PAGE_EMPJOBRELHIS  = "hrpi_empjobrelhis";

    /**
     *  发布记录|人员信息
     */
    String PAGE_EMPJOBEVAREC  = "hrpi_empjobevarec";

    /**
     *  发布记录|人员信息,  计划记录
     */
    String PAGE_EMPJOBEVARECHIS  = "hrpi_empjobevarechis";

    /**
     *  员工用工关系|人才盘点人员
     */
    String PAGE_EMPENTREL  = "hrpi_empentrel";

    /**
     *  员工用工关系计划记录|人才盘点人员计划记录
     */
    String PAGE_EMPENTRELHIS  = "hrpi_empentrelhis";

    /**
     *  外部人员用工关系|人才盘点人员
     */
    String PAGE_EMPNONENTREL  = "hrpi_empnonentrel";

    /**
     *  外部人员用工关系计划记录|人才盘点人员计划记录
     */
    String PAGE_EMPNONENTRELHIS  = "hrpi_empnonentrelhis";

    /**
     *  人员关系|人才盘点人员
     */
    String PAGE_ERMANFILE  = "hrpi_ermanfile";

    /**
     *  【虚拟】外包员工
     */
    String PAGE_PERSON_ENTITY_CONF  = "hrpi_personentityconf";

    /**
     * 附件单据标识
     */
    String PAGE_BOS_ATTACHMENT = "bos_attachment";

    /**
     * 专业技术人员|专家信息
     */
    String PAGE_HSPM_ERMANFILE = "hspm_ermanfile";

    /**
     * 人员关系操作记录
     */
    String PAGE_ERMANFILEHIS = "hrpi_ermanfilehis";

    /**
     * 人员工作信息|专业技术人员|语言技能
     */
    String PAGE_LANGUAGE_SKILLS = "hrpi_languageskills";

    /**
     * Uses the bos_ prefix, like PAGE_BOS_ATTACHMENT, rather than the hrpi_ prefix of the person
     * pages.
     */
    String BOS_FORMMETA="bos_formmeta";

    /**
     * 字段联动单据标识
     */
    String PAGE_HPFS_CROSS_VALIDATION = "hpfs_crossvalidation";

    /**
     * Shares the hbss_ prefix with HBSS_POSTYPE and HBSS_POSTSTATE further down.
     */
    String PAGE_HBSS_LABOR_REL_STATUS = "hbss_laborrelstatus";

    /**
     * 劳动关系类别ID 员工
     */
    long ID_LABORRELTYPECLS_EMPLOYEE = 1010L;

    /**
     * 劳动关系类型ID 员工
     */
    long ID_LABORRELTYPE_EMPLOYEE = 101010L;
    /**
     * Sibling type ID next to ID_LABORRELTYPE_EMPLOYEE; these IDs are long values, so compare them
     * numerically and not as strings.
     */
    long ID_LABORRELTYPE_QUIT = 101020L;
    /**
     * Third type ID in the same group as the employee and quit types above.
     */
    long ID_LABORRELTYPE_RETIRE = 101030L;

    /**
     * 劳动关系状态阶段ID 劳动前
     */
    long ID_LABRELSTATUSPRD_BEFORELABOR = 1010L;
    /**
     * The period IDs 1010, 1020 and 1030 reuse values found elsewhere here: 1010 is also
     * ID_LABORRELTYPECLS_EMPLOYEE, and 1020 is also ON_BRD_STATUS_1020. An ID is therefore only
     * unique within its own kind of record.
     */
    long ID_LABRELSTATUSPRD_LABOR = 1020L;
    /**
     * Last of the three period IDs, next to the before-labor and labor periods.
     */
    long ID_LABRELSTATUSPRD_AFTERLABOR = 1030L;
    /**
     * Class-level IDs for the labor relation status, one group below the period IDs.
     */
    long ID_LABRELSTATUSCLS_PROBATION = 102010L;
    /**
     * Class ID next to the probation class ID.
     */
    long ID_LABRELSTATUSCLS_EMPLOYEE = 102020L;
    /**
     * Class ID next to the probation and employee class IDs.
     */
    long ID_LABRELSTATUSCLS_QUIT = 103010L;
    /**
     * Status-level IDs, the finest group after type, period and class.
     */
    long ID_LABORRELSTATUS_PROBATION =10102010L;
    /**
     * Status ID for the employee status, next to the probation status.
     */
    long ID_LABORRELSTATUS_EMPLOYEE = 10102020L;
    /**
     * Status ID next to the probation and employee statuses.
     */
    long ID_LABORRELSTATUS_QUIT = 10203010L;
    /**
     * Status ID next to the quit status; like all the IDs in this block, it is a primitive long
     * constant.
     */
    long ID_LABORRELSTATUS_RETIRE = 10303010L;

    //====================================基础字段==========================================================
    /**
     * 人员信息
     */
    String PERSON = "person";
    /**
     * 人员信息.ID
     */
    String PERSONID = "person.id";
    /**
     * 任职经历ID
     */
    String EMPLOYEE = "employee";
    /**
     * 任职经历ID
     */
    String EMPLOYEEID = "employee.id";
    /**
     * 员工信息
     */
    String CMPEMP = "cmpemp";
    /**
     * 员工信息ID
     */
    String CMPEMPID = "cmpemp.id";
    /**
     * 岗位任职经历ID
     */
    String DEPEMP = "depemp";
    /**
     * 岗位任职经历ID
     */
    String DEPEMPID = "depemp.id";

    /**当前人的直接上级
     */
    String SUPERIOR_EMPLOYEE = "superioremployee";
    /**当前人的直接上级
     */
    String SUPERIOR_DEPEMP = "superiordepemp";
    /**当前人的直接上级
     */
    String SUPERIOR_EMPLOYEEID = "superioremployee.id";
    /**当前人的直接上级
     */
    String SUPERIOR_DEPEMPID = "superiordepemp.id";




    //=================================数据状态===================================================================
    /**
     * 数据状态：准备中
     */
    String HISSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 数据状态：已生效
     */
    String HISSTATUS_EFFECT = "1";
    /**
     * 数据状态：已失效
     */
    String HISSTATUS_LOSEEFFECT = "2";
    /**
     * 数据状态：已废弃
     */
    String HISSTATUS_DISCARD = "-1";
    /**
     * 数据状态：逻辑删除
     */
    String HISSTATUS_LOGICALDELETE = "-2";


    //===================================业务状态====================================================================
    /**
     * 业务状态：准备中
     */
    String BIZSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 业务状态：已生效
     */
    String BIZSTATUS_EFFECT = "1";
    /**
     * 业务状态：已失效
     */
    String BIZSTATUS_LOSEEFFECT = "2";

    //===================================流程版本===================================================================
    /**
     * 流程版本：准备中
     */
    String EVENTSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 流程版本：已生效
     */
    String EVENTSTATUS_EFFECT = "1";
    /**
     * 流程版本：已失效
     */
    String EVENTSTATUS_LOSEEFFECT = "2";
    /**
     * 流程版本：已废弃
     */
    String EVENTSTATUS_DISCARD = "-1";
    /**
     * 流程版本：逻辑删除
     */
    String EVENTSTATUS_LOGICALDELETE   = "-2";


    //===================================人员异动状态===================================================================
    /**
     * 人员异动状态：准备中
     */
    String REDSTATUS_SCHEDULEEFFECT = "0";
    /**
     * 人员异动状态：已生效
     */
    String REDSTATUS_EFFECT = "1";
    /**
     * 人员异动状态：已失效
     */
    String REDSTATUS_LOSEEFFECT = "2";
    /**
     * 人员异动状态：已废弃
     */
    String REDSTATUS_DISCARD = "-1";
    /**
     * 人员异动状态：逻辑删除
     */
    String REDSTATUS_LOGICALDELETE = "-2";

    //======================================异动节点================================================================
    /**
     * 单据编号
     */
    String FIELD_FILECHGRED_BILLNUMBER = "billnumber";
    /**
     * 事件
     */
    String FIELD_FILECHGRED_EVENT = "event";
    /**
     * 人员信息
     */
    String FIELD_FILECHGRED_PERSON = "person";
    /**
     * 数据状态
     */
    String FIELD_FILECHGRED_DATASTATUS = "datastatus";
    /**
     * 保存单据编号
     */
    String FIELD_FILECHGRED_BILL = "bill";
    /**
     * 来源单据编号
     */
    String FIELD_FILECHGRED_BILLSOURCE = "billsource";
    /**
     * 在人员异动处理时，用于记录根据事件工作流得到的实体类型
     */
    String FIELD_FILECHGRED_EVENTENTITY = "evententity";

    /**
     * 任职经历
     */
    String FIELD_FILECHGRED_EMPLOYEE = "employee";

    /**
     * 岗位任职经历
     */
    String FIELD_FILECHGRED_DEPEMP = "depemp";

    /**
     * Field key in the change-node group, next to the event, person, bill and entity keys above.
     */
    String FIELD_FILECHGRED_PCHGCNF = "pchgcnf";
    //=========================================单据基础字段=========================================================
    /**
     * 业务事件
     */
    String FIELD_EVENT = "event";
    /**
     * 业务生效日期
     */
    String FIELD_BSED = "bsed";
    /**
     * 创建时间
     */
    String FIELD_CE = "ce";
    /**
     * 创建操作时间
     */
    String FIELD_CEDT = "cedt";
    /**
     * 最后更新时间
     */
    String FIELD_LME = "lme";
    /**
     * 最后更新操作时间
     */
    String FIELD_LMEDT = "lmedt";
    /**
     * 数据状态
     */
    String FIELD_DATASTATUS = "datastatus";
    /**
     * 业务失效日期
     */
    String FIELD_EE = "ee";
    /**
     * 失效操作时间
     */
    String FIELD_EEDT = "eedt";
    /**
     * 业务流程生效日期
     */
    String FIELD_BRLED = "brled";
    /**
     * 业务流程生效操作时间
     */
    String FIELD_BRLEDT = "brledt";
    /**
     * 业务流程失效操作时间
     */
    String FIELD_BREDT = "bredt";
    /**
     * 数据生效日期
     */
    String FIELD_DE= "de";
    /**
     * 数据生效操作时间
     */
    String FIELD_DEDT= "dedt";
    /**
     * 数据流程生效日期
     */
    String FIELD_LDE= "lde";
    /**
     * 数据流程生效操作时间
     */
    String FIELD_LDEDT= "ldedt";
    /**
     * 数据流程失效日期
     */
    String FIELD_LEE= "lee";
    /**
     * 数据流程失效操作时间
     */
    String FIELD_LEEDT= "leedt";

    /**
     * 联系方式
     */
    String PAGE_PERCONTACT = "hrpi_percontact";

    /**
     * Counterpart key of PAGE_PERCONTACT, built with the same "his" suffix.
     */
    String PAGE_PERCONTACTHIS="hrpi_percontacthis";
    /**
     * 【虚拟】家庭成员通讯
     */
    String PAGE_PERTSPROP = "hrpi_pertsprop";
    /**
     * 【虚拟】专属经历
     */
    String PAGE_PERCRE = "hrpi_percre";

    /**
     * Counterpart key of PAGE_PERCRE.
     */
    String PAGE_PERCREHIS = "hrpi_percrehis";

    /**
     * Counterpart key of PAGE_PERTSPROP.
     */
    String PAGE_PERTSPROPHIS = "hrpi_pertsprophis";

    /**
     * 【虚拟】家庭成员信息
     */
    String PAGE_PERNONTSPROP = "hrpi_pernontsprop";

    /**
     * Counterpart key of PAGE_PERNONTSPROP.
     */
    String PAGE_PERNONTSPROPHIS = "hrpi_pernontsprophis";

    /**
     * 【虚拟】教育经历
     */
    String PAGE_PEREDUEXP = "hrpi_pereduexp";

    /**
     * Sits under the hrpi_ prefix, while HCF_PEREDUEXPCERT below names a similar page under the
     * hcf_ prefix; the two are different keys.
     */
    String PAGE_PEREDUEXPCERT = "hrpi_pereduexpcert";

    /**
     * Uses the HCF_ name prefix to match its hcf_ value, unlike the PAGE_ constants.
     */
    String HCF_PEREDUEXPCERT="hcf_educertificate";

    /**
     * Another hcf_ page key, next to the education certificate key.
     */
    String HCF_CANEDUEXP = "hcf_caneduexp";

    /**
     * 【虚拟】人员服务年限
     */
    String PAGE_PERSERLEN = "hrpi_perserlen";

    /**
     * Named with PAGE_ but holds an hcf_ key, so the prefix of the name does not tell the module.
     */
    String PAGE_CANBASEINFO="hcf_canbaseinfo";

    /**
     * 劳动关系
     */
    String PAGE_LABOR_REL_RECORD="hrpi_laborrelrecord";

    /**
     * 雇佣关系
     */
    String PAGE_EMP_JOB_REL = "hrpi_empjobrel";

    /**
     * 基础数据-工作地
     */
    String PAGE_BASE_LOCATION = "hrpi_baselocation";

    /**
     * 内部用户-合同
     */
    String PAGE_CONT_WORK = "hrpi_contrworkloc";

    /**
     * 工作地日历关联页面
     */
    String PAGE_WORK_CAL_REL = "hrpi_workcalenrel";
    /**
     * 共有字段ID
     */
    String FIELD_BO = "bo";
    /**
     * Plain field keys used across many entities; FIELD_BO above and FIELD_BO_ID further down are
     * separate keys ("bo" versus "boid").
     */
    String FIELD_ID = "id";
    /**
     * Version field key, used next to FIELD_ID.
     */
    String FIELD_VID = "vid";

    /**
     * Shared name field key.
     */
    String FIELD_NAME = "name";

    /**
     * 可作废列表变量，是否最新版本
     */
    String FIELD_ISLASTVERSION = "islastversion";
    /**
     * 可作废列表变量，是否为新单据
     */
    String FIELD_ISNEWBO = "isnewbo";

    /**
     * 返审流程业务状态字段
     */
    String FIELD_BUSINESSSTATUS = "businessstatus";

    /**
     * 业务状态-失效 = 2
     */
    String BUSINESSSTATUS_LOSEEFFECT = "2";

    /**
     * 业务状态-生效 = 1
     */
    String BUSINESSSTATUS_EFFECT = "1";


    //未处理
    String UN_EXECUTED = "0";

    //执行成功
    String EXECUTE_SUCCESS = "1";

    //执行失败
    String EXECUTE_FAIL="-1";

    //重试中
    String RETRYING = "3";

    //执行中
    String EXECUTING = "4";

    /**
     * Written in the DATE_FORMAT pattern below, so parse it with that same pattern.
     */
    String DEFAULT_HIS_BSLED = "2199-12-31";

    /**
     * Pattern string for the date constant above; it has no time part.
     */
    String DATE_FORMAT = "yyyy-MM-dd";

    //是否是当前版本。当前版本是true
    String IS_CURRENT_VERSION="iscurrentversion";

    //员工用工关系 标识
    String EMP_ENT_REL="empentrel";

    //外部用工关系 标识
    String PER_NON_TS_PROP="pernontsprop";

    //人员关系 标识
    String EMP_POS_REL="empposrel";

    //教育经历 标识
    String PER_EDU_EXP="pereduexp";

    //人员模型的主子表单据
    String[] PERSON_MODEL_PAGES = {PAGE_PERSON, PAGE_EMPLOYEE, PAGE_CMPEMP, PAGE_DEPEMP};

    /**
     * 专属经历-部门负责人关系表
     */
    String HRPI_PERSONROLEREL="hrpi_personrolerel";

    /**
     * 人员信息-人员和直接上级 实体
     */
    String HRPI_EMPSUPREL="hrpi_empsuprel";

    /**
     * 专属经历-生效日期
     */
    String START_DATE="startdate";

    /**
     * Pairs with START_DATE in the exclusive-experience fields.
     */
    String END_DATE="enddate";

    /**
     * A separate key from END_DATE, so reading one does not give the other.
     */
    String SYS_END_DATE="sysenddate";
    /**
     * 专属经历-负责人关系表 职位
     */
    String ISPRIMARY="isprimary";

    /**
     * 专属经历-关系类型
     */
    String ROLE="role";

    /**
     * 专属经历-行政组织
     */
    String ADMINORG="adminorg";

    /**
     * Dotted ".id" path of ADMINORG, built the same way as PERSONID and EMPLOYEEID.
     */
    String ADMINORGID="adminorg.id";

    /**
     * 专属经历-是否主要负责人
     */
    String MAIN_PEOINCHARGE="mainpeoincharge";

    /**
     * 岗位任职经历 组织
     */
    String ORG="org";

    /**
     * Dotted ".id" path of ORG, built the same way as ADMINORGID.
     */
    String ORG_ID="org.id";

    /**
     * 初始化状态
     */
    String INIT_STATUS = "initstatus";

    /**
     *劳动关系
     */
    String LABORREL_RECORD = "laborrelrecord";
    /**
     * 劳动关系ID
     */
    String LABORREL_RECORD_ID = "laborrelrecord.id";


    /**
     * 岗位任职经历-岗位体系
     */
    String POSTCATEGORY_ID="postcategory.id";

    /**
     * Plain key whose ".id" path is POSTCATEGORY_ID above.
     */
    String POSTCATEGORY="postcategory";

    /**
     * Declared as boxed Long, not long, so it is not a compile-time constant like the long IDs.
     * Comparing it to another Long with == tests identity, so use equals or unbox it.
     */
    Long POSTCATEGORY_1020 = 1020L;

    /**
     * 岗位任职经历-岗位类型
     */
    String HBSS_POSTYPE="hbss_postype";

    /**
     * 岗位任职经历-状态
     */
    String HBSS_POSTSTATE="hbss_poststate";

    /**
     * 职务任岗经历-岗位类型
     */
    String DEPEMP_POSTYPE_ID="depemp.postype.id";

    /**
     * Page key under the hrpi_ prefix, next to HRPI_PERSONROLEREL and HRPI_EMPSUPREL.
     */
    String HRPI_CHARGEPERSON="hrpi_chargeperson";

    /**
     * Page key under the hrpi_ prefix.
     */
    String PAGE_EMP_CADRE="hrpi_empcadre";

    /**
     * Page key; PAGE_HRPI_TRIALPERIODRST below is a separate key with an "rst" suffix.
     */
    String PAGE_HRPI_TRIALPERIOD = "hrpi_trialperiod";

    /**
     * Separate key from PAGE_HRPI_TRIALPERIOD.
     */
    String PAGE_HRPI_TRIALPERIODRST = "hrpi_trialperiodrst";

    /**
     * Page key under the hrpi_ prefix.
     */
    String PAGE_EMP_TUTOR = "hrpi_emptutor";

    /**
     * A different key from FIELD_BO ("bo"), despite the similar name.
     */
    String FIELD_BO_ID="boid";

    //在职状态阶段-在职
    long ON_BRD_STATUS_1020 = 1020L;
    //在职类型-在岗
    long ON_BRD_TYPE_1020 = 1020L;
    //外派性质 - 分公司
    long DISPATCH_TYPE_1040 = 1040L;
    //外派性质 - 子公司
    long DISPATCH_TYPE_1050 = 1050L;
    //首次入职日期
    String FIRST_BSED = "firstbsed";
}
