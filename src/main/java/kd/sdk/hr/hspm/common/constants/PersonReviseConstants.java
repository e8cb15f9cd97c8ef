/*
 * Collects the keys used by the person revise pages: page and entity names, custom control event
 * names, and revise type codes. It also holds field names of the revise log and revise record
 * entities, business status and probation unit codes, and message publish settings. Every field is
 * implicitly public static final. That includes entityNameVsPubNumMap, which is filled once when
 * the interface is initialised and maps each of the three revised base entities to its publish
 * number.
 */
package kd.sdk.hr.hspm.common.constants;

import java.util.HashMap;
import java.util.Map;

public interface PersonReviseConstants {

    /* 标识各异动页面的标识符 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    String PAGE_REVISELOG = "hrpi_reviselog";
    String PAGE_PERSON_REVISE = "hspm_personrevise";
    String PAGE_REVISE_EMPPOSORGREL = "hspm_revempposorgrel";
    String PAGE_REVISE_EMPENTREL = "hspm_revempentrel";
    String PAGE_REVISE_TRIALPERIOD = "hspm_revtrialperiod";
    /* 各异动子页面所修改的基本信息集合的标记名称 */
    String PAGE_EMPPOSORGREL = "hrpi_empposorgrel";
    String PAGE_EMPENTREL = "hrpi_empentrel";
    String PAGE_TRIALPERIOD = "hrpi_trialperiod";
    /* 异动记录 */
    String PAGE_REVISE_RECORD = "hrpi_reviserecord";
    String PAGE_REVISE_SEND_RECORD = "hrpi_revisesendrecord";
    /* 异动记录详情 */
    String PAGE_REVISELOG_DETAIL = "hspm_reviselogdetail";
    /* value split string */
    String VALUE_SEPARATOR = ",";
    /* 自定义控件 */
    String CUSTOM_CONTROL_AP = "customcontrolap";
    /* 自定义控件事件名称 */
    String CUSTOM_EVENT_NAME = "changeselect";
    /* 事件名称标记 开始 */
    String EVENTSTATUS_INIT = "init";
    String EVENTSTATUS_UPDATE = "update";
    String EVENTSTATUS_DELETE = "delete";
    /**
     * EVENTNAME_INIT has the same text as EVENTSTATUS_INIT, and EVENTNAME_CHANGESELECT the same as
     * CUSTOM_EVENT_NAME, so string equality alone cannot tell a status from an event name.
     */
    String EVENTNAME_INIT = "init";
    String EVENTNAME_CHANGESELECT = "changeselect";
    /* 更新人员列表 */
    String EVENTNAME_UPDATE_LIST = "updatelist";
    String EVENTNAME_CANCEL_NEW_BO = "cancelnewbo";
    String EVENTNAME_NEW_BO = "newbo";

    /* 是否是增加版本 */
    String ISADDVERSION = "isadd";
    /* 基本信息集合 类型 */
    String TYPE_ESTABLISHMENTDATE_PROP = "1";
    String TYPE_EFFDT_PROP = "2";
    String TYPE_OTHER_PROP = "3";
    /* 事件名称标记 结束 */
    /* 标识控件或动作名称的标识符 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    //异动类型
    String REVISE_TYPE = "revisetype";
    /**
     * Revise type codes are the strings 0 to 5: the three _BO codes (new, delete, change) come
     * first and the three _VERSION codes follow in the same order, so 3 is a new version and 5 a
     * changed version.
     */
    String REVISE_TYPE_NEW_BO = "0";
    String REVISE_TYPE_DEL_BO = "1";
    String REVISE_TYPE_CHA_BO = "2";
    String REVISE_TYPE_NEW_VERSION = "3";
    String REVISE_TYPE_DEL_VERSION = "4";
    String REVISE_TYPE_CHA_VERSION = "5";
    String REVISE_EDIT = "reviseedit";
    String REVISE_SAVE = "revisesave";
    String REVISE_CANCEL = "revisecancel";
    String REVISE_LOG = "reviselog";
    String REVISE_NEW_BO = "revisenewbo";
    String REVISE_SAVE_CONFIRM = "saveconfirm";
    String REVISE_DELETE_BO = "revisedeletebo";
    String REVISE_DELETE_BO_CONFIRM = "deleteboconfirm";
    String PAGE_FROM_REVISE = "fromRevise";
    String IS_EDITING = "isediting";
    String TO_CHANGE_HISID = "toChangeHisid";
    /* 异动日志实体字段标识符 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    String COL_REVISELOG_ENTITYNAME = "revisenumber";
    String COL_REVISELOG_BO = "revisebo";
    String COL_REVISELOG_REVISETYPE = "revisetype";
    String COL_REVISELOG_REVISEREASON = "revisereason";
    String COL_REVISELOG_REVISEDESC = "revisedesc";
    String COL_REVISELOG_REVISEDATE = "revisedate";
    String COL_REVISELOG_REVISERECORED = "reviserecord";
    String COL_REVISELOGENTRY_FIELDNAME = "revisefieldname";
    String COL_REVISELOGENTRY_BEFORE = "revisebefore";
    String COL_REVISELOGENTRY_AFTER = "reviseafter";
    String COL_REVISERECORED_REVISENUMBER = "revisenumber";
    String COL_REVISERECORED_RECORDDATE = "recorddate";
    String COL_REVISERECORED_ISSEND = "issend";
    String REVISE_BUTTON_FLEX = "revisebuttonflex";
    /**
     * REVISE_TYPE_NEW_BO_FLAG holds newbo, the same text as EVENTNAME_NEW_BO, so both match the
     * same string.
     */
    String REVISE_TYPE_NEW_BO_FLAG = "newbo";
    String REVISE_TYPE_DELETE_BO_FLAG = "deletebo";
    String REVISE_TYPE_REVISE_VERSION_FLAG = "reviseversion";
    String FORM_SOURCE = "formSource";
    String NO_DATA_ERMANFILE_NEW_BO = "nodata_from_ermafile";
    String NO_DATA_NEW_BO = "nodatanewbo";
    String REVISE_END_AND_NOTICE = "reviseendandnotice";
    String CALLBACK_ID_CONTINUE_CANCEL = "continue_cancel";
    /**
     * Same text as REVISE_DELETE_BO, so this callback id and that action key compare equal.
     */
    String CALLBACK_ID_DELETE_BO = "revisedeletebo";

    /* 常用字段名称标记 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    String PERSON_ID = "personid";
    String EMPLOYEE_ID = "employeeid";
    String CMP_EMP_ID = "cmpempid";
    String ERMAN_FILE_ID = "ermanfileid";
    String REVISE_RECORED_ID = "reviserecordid";

	/* 信息集合描述 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    // 分组名称
    String GROUP_NAME = "groupname";
    // 雇员－公司关系分组名称
    String EMP_ENTREL_GROUP_NAME = "empentrelgroupname";
    // 实体名称
    String ENTITY_NAME = "entityname";
    // 基础实体名称
    String BASE_ENTITY_NAME = "baseentityname";
    // 异动子页面实体名称
    String REVISE_ENTITY_NAME = "reviseentityname";
    String PERSON = "person";
    String EMPLOYEE = "employee";
    String CMP_EMP = "cmpemp";
    String START_DATE = "startdate";
    String END_DATE = "enddate";
    // 业务状态
    String BUSINESS_STATUS = "businessstatus";
    /**
     * Business status values are the strings 1 for effect and 2 for invalid, so compare them with
     * equals against string field values, not as numbers.
     */
    String BUSINESS_STATUS_EFFECT = "1";
    String BUSINESS_STATUS_INVALID = "2";

    /* 雇员－工作-异动 工作信息实体常用字段修饰 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    // 任职类型
    String A_POSITION_TYPE = "apositiontype";
    // 岗位
    String POSITION = "position";
    // 岗位版本
    String POSITION_VID = "positionvid";
    // 入职时间
    String ENTRY_DATE = "entrydate";
    // 试用期限时长
    String PROBATION = "probation";
    // 试用期时长时间单位
    String PROBATION_UNIT = "probationunit";
    // 转正日期
    String PRE_REGULAR_DATE = "preregulardate";

    /* 试用期时长单位 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    String PROBATIONUNIT_MONTH = "1";
    /**
     * Together with PROBATIONUNIT_MONTH as 1, the probation units run month 1, week 2, day 3, all
     * held as strings.
     */
    String PROBATIONUNIT_WEEK = "2";
    String PROBATIONUNIT_DAY = "3";
	/* 异动记录相关字段标记 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    String SEND_RECORD_REVISE_NUMBER = "revisenumber";
    String SEND_DATE = "senddate";
    String SEND_PARAM = "sendparam";
    String SEND_COUNT = "sendcount";
    String SEND_STATUS = "sendstatus";
    String REVISE_RECORD = "reviserecord";
    String REVISE_REVISETYPE = "revisetype";
    String REVISE_FIELDNAME = "revisefieldname";
    String REVISE_BEFORE = "revisebefore";
    String REVISE_AFTER = "reviseafter";

	/* 实体及异动事件的字符 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    /* 消息发布页面与编码 */
    String PAGE_MSG_PUBLISHER = "hrcs_msgpublisher";
    String PUBLISH_NUMBER = "number";
    String EMPENTREL_PUB_NUM = "MP20240416003010";
    String EMPPOSORGREL_PUB_NUM = "MP20240416003011";
    String TRIALPERIOD_PUB_NUM = "MP20240416003012";
    /* 实体和事件编码的映射 */
    Map<String, String> entityNameVsPubNumMap = new HashMap<String, String>() {{
        put(PAGE_EMPPOSORGREL, EMPPOSORGREL_PUB_NUM);
        put(PAGE_EMPENTREL, EMPENTREL_PUB_NUM);
        put(PAGE_TRIALPERIOD, TRIALPERIOD_PUB_NUM);
    }};

    /* 消息发布实体的字符 +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+ */
    String ACTION_APP = "actionapp";
    String ACTION = "action";
    String MSG_TAG = "msgtag";
    String PUBLISHER = "puber";
    String SUB_BUS_FIELD = "subbusfield";
    String PUB_DESCRIPTION = "description";
    int PUBLISH_LENGTHLIMIT = 100;
}
