/*
 * Holds string and number constants for the attached-panel pages of the person file module. They
 * cover control keys of layout panels, display type tags, width and percent texts, and prefixes
 * for building and splitting generated button keys. They also cover names of remote services and
 * their methods, and keys of request and response maps. As an interface, every field is implicitly
 * public, static and final, and nothing here holds state or runs logic.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * description: 附属面板的常量 <br>
 *
 */
@SdkPublic
public interface AttachConstants {
    /**
     * Keys of layout panel controls; the key text often differs from the constant name, for
     * example CONTENT_BIGONEAP holds contentbigsubap and HEAD_LEFT_PANELAP holds
     * contentbigthreeeleftap, so match forms by the value, not the name.
     */
    String HEAD_PANELAP = "headpanelap";
    String HEADDY_PANELAP = "headdypanelap";
    String DETAIL_PANELAP = "detailpanelap";
    String CONTENT_BIGONEAP = "contentbigsubap";
    String BIG_LEFT_SUBPANELAP = "contentbigsubleftap";
    String HEAD_LEFT_PANELAP = "contentbigthreeeleftap";
    String HEAD_RIGHT_PANELAP = "contentbigthreerightap";
    String TOP_MAIN_PANELAP = "contentsubtopap";
    String TOPONE_MAIN_PANELAP = "contentthreetopleftap";
    String TOPTWO_MAIN_PANELAP = "contentthreetoprightap";
    String TOPOP_PANELAP = "contenttthreeoperationap";
    String CEN_MAIN_PANELAP = "contentsubcenterap";
    String BOT_MAIN_PANELAP = "contentsubbottomap";
    String CONTENT_BIG = "contentap";
    String CHILD_CONTENT_PANELAP = "contentbigsubtwoap";
    String CHILDSUB_CONTENT_PANELAP = "contentsuboneap";
    String CUS_HEAD = "headcustap";
    String CUS_LEFT_HEAD = "headleftcustap";
    String CUS_RIGHT_HEAD = "headrightcustap";


    /**
     * Display type tags; TYPE_ATTACH and ATTACH both hold attach, TYPE_CONTENT and CONTENT both
     * hold content, and IDCARD_VIEW and CARD both hold card, so either constant of a pair compares
     * equal to the same string.
     */
    String TYPE_ALL = "all";
    String TYPE_TOP = "top";
    String TYPE_TIME = "time";
    String TYPE_HEAD = "head";
    String TYPE_TEXT = "text";
    String TYPE_OP = "operation";
    String TYPE_CONTENT = "content";
    String TYPE_ATTACH = "attach";
    String IDCARD_VIEW = "card";
    String TYPE_SPICE = "empspice";
    String TIME_FLEX ="timeflex";
    String TIME_FLEX_BUT ="timeflexbut";
    String TIME_BUT = "timebut";
    String HEAD_BUT = "headbut";
    String COUNT_TIMEIN_BUT ="timeinbut";
    String ATTACH ="attach";
    /**
     * TIME_OUT_BUT is the only key in this group with upper-case letters, and string comparison is
     * case sensitive, so the text must be matched exactly as timeOutBut.
     */
    String TIME_OUT_BUT ="timeOutBut";
    String VIEW_MAP_CONTRACT ="viewmapcontract";
    String CONTENT_MARGIN ="margincontent";
    String MARGIN_TOP = "margintop";
    String DY_FIELD = "dyfield";




    /**
     * Widths carry their unit or percent sign inside the text, so they are ready-made length
     * strings rather than numbers; STR_TWO is the text 2, not an int.
     */
    String CARD_WIDTH = "340px";
    String CARD_ENWIDTH = "420px";
    String PER_TWO = "24%";
    String PER_HALF = "50%";
    String PER_THE = "96%";
    String STR_TWO = "2";
    String CONTENT = "content";

    /**
     * Generated key prefixes are SHAME plus an action word plus an underscore: sham plus edit
     * gives shamedit_, and DEL and EXPIRE follow the same pattern with del and expire. Appending a
     * suffix builds a key, and removing the prefix gives the suffix back.
     */
    String EDIT = "shamedit_";
    String DEL = "shamdel_";
    String EXPIRE = "shamexpire_";
    String EMPTY_EDIT = "edit";
    String EMPTY_DEL = "del";
    String EMPTY_EXPIRE = "expire";
    String SHAME = "sham";
    /**
     * DO_SPLIT is the shared head of the DO_ keys below: do_ plus edit, del or expire gives
     * DO_EDIT, DO_DEL and DO_EXPIRE.
     */
    String DO_SPLIT = "do_";
    String VIEW_CONTRACT ="shamview_contract_";

    String IMAGE ="image";
    String SUPERIOR_IMAGE = "superiorimagecard";
    String CUT ="cut_";
    String SPACE = " ";
    String SOLID ="solid";
    String POSTYPE ="postype";
    String ISEXISTPROBATION ="isexistprobation";
    String ISPRIMARY ="isprimary";
    String ISPRIMARYSCOPE ="isprimaryscope";
    String ISLATESTRECORD ="islatestrecord";
    String FORCOLOR ="forColor";
    String BACKCOLOR ="backColor";
    String POSTYPT_ALL ="1010_S";
    String POSTYPT_PART ="1020_S";
    /**
     * SCOPE_PRIMARY and SCOPE_NON_PRIMARY are boxed Long values, so compare them with equals; ==
     * between two Long objects compares references, not numbers.
     */
    Long SCOPE_PRIMARY = 1L;
	Long SCOPE_NON_PRIMARY = 0L;
    String POSTYPT_OUT= "1040_S";
    /**
     * SIGN is the full-width colon, not the ASCII one, and SIGN_CHAR is the same character as a
     * char for char-based searches or splits.
     */
    String SIGN = "：";
    char SIGN_CHAR = '：';
    String LABORREL_TYPE = "laborreltype";
    String LABORRE_LSTATUS ="laborrelstatus";

    /**
     * CODE is the text 200 and DEFALUR_BU the text 00, both strings, so equals matches them only
     * against string values, never against the int 200 or 0.
     */
    String RESPONSE_CODE ="responseCode";
    String CODE ="200";
    String BIZAPP = "bizApp";
    String SCENE_NUMBER ="sceneNumber";
    String BU_NUMBER ="buNumber";
    String DEFALUR_BU ="00";
    String INPUT_PARAMS ="inputParams";
    String RESULT ="result";
    String RECORD_FILTER ="recordfilter";
    String EMPNEW_RECORD ="empnewrecord";
    String EMPNEW_RECORD_HIND ="empnewrecord1";
    String SCPNEW_RECORD ="scpnewrecord";
    String SUCCESS = "success";
    String MESSAGE ="message";
    String ERROR_MSG ="errorMsg";
    String DATA ="data";
    /**
     * Service interface names and the method names used with them are plain strings, so the
     * compiler cannot check them and a misspelling shows up only at run time.
     */
    String HRPI_SERVICE ="IHRPIPersonService";
    String HRPI_GENERIC_SERVICE = "IHRPIPersonGenericService";
    String HPFS_SERVICE = "IHPFSPersonChgService";
    String SAVEOR_UPDATEINFO ="saveOrUpdateInfo";
    String SAVE_BATCH = "saveBatch";
    String REVISE_VERSION_BATCH = "reviseVersionBatch";
    String DISCARD_BATCH = "discardBatch";
    String GET_ACTION_PERSONAL_CHANGE = "getActionPersonalChange";
    String EXECUTE_ACTION_PERSONAL_CHANGE = "executeActionPersonalChange";

    String DELETE_INFO ="deleteInfo";
    String SAVE_TEMP_ATTACHMENTS ="saveTempAttachments";
    String REMOVE_TEMP_ATTACHMENTS ="removeTempAttachments";
    String BO_ID ="boid";
    String BUSINESSSTATUS = "businessstatus";
    String DATASTATUS ="datastatus";
    String ISCURRENT_VERSION ="iscurrentversion";
    String START_DATE = "startdate";
    String SYS_ENDDATE = "sysenddate";
    String ENDDATE = "enddate";
    String ENTRY_ENTITY = "entryentity";
 String PER_ROOT ="perroot";
    String PER_TYPE = "pertype";
    String PER_ATTACH ="perattach";
    String PER_FIELD ="perfield";
    String IMAGE_TYPE_FACE ="imagetypeface";
    String IMAGE_TYPE_BACK ="imagetypeback";

    String DO_EDIT ="do_edit";
    String DO_DEL ="do_del";
    String DO_ADD ="do_add";
    String DO_EXPIRE ="do_expire";
    String DO_ABANDON ="do_abandon";
    String DO_VIEW_CONTRACT = "do_viewcontract";
    String RESET_AP ="resetap";
    String SPECIAL_CARD ="specialcard";
    String SPECIAL_ATTMENT ="specialattment";

    String HSPM_PERCRE_DV = "hspm_percre_dv";

    String CACHE_IGN_SET = "cacheingore";
    String CACHE_IGN_FEILD = "cacheingorefield";
    String TYPE_NUMBER ="typenumber";
    String DEL_ATTACH = "delattach";
    String DEL_ATTACH_FORM = "delattachform";
    String VIEW_SHOW_DIALOG = "viewshowdialog";
    String NAME_FIELD = "namefield";
    String INIT = "init";
    String CHANGE = "change";
    String CLICK_SAVE = "clicksave";
   String SUPERIOR = "superior";
    String NEW_SUPERIOR = "newsuperior";
    /**
     * NEW_SUPERIOR_1010 and SUPERIOR_1010 are NEW_SUPERIOR and SUPERIOR followed by
     * SUPERIOR_SUFFIX, so appending or stripping _1010 moves between the plain key and the
     * suffixed key.
     */
    String NEW_SUPERIOR_1010 = "newsuperior_1010";
    String SUPERIOR_1010 ="superior_1010";
    String SUPERIOR_SUFFIX ="_1010";

    String REPORT_TYPE ="reporttype";
    String CARD ="card";
    String PKID_SET ="cardpkidset";
    String FORM_ID_SET ="formidset";
   String HIDE_EIDT ="hideEidt";
    String FIX_ID = "fix";
    String FIX_TIME_ID = "fixtimeid";
    String ATTACH_NAME = "attachnamelabel";
    String URL ="url";
    String PATH ="path";
    String KD_EDC_BA = "&kdedcba";
    String SHOW_CARD_ADD ="showcardadd";
    String SHOW_CARD_CHG ="showcardchg";
    String SHOW_FORM_LOSE ="showformlose";
    String ITEM_MODIFY = "4715a0df000000ac";
    String ITEM_DELETE = "4715e1f1000000ac";
    String ITEM_EXPIRE = "0=KX5+RE6N4X";
    String ITEM_VIEW_CONTRACT = "2PAWSCYV2YAE";
    String P_NUMBER = "pnumber";
    String NEST ="nest";
    String LETTER_PIC ="letterpic";
    String LETTER_PIC_AP ="lepicap";
    String BUT_LAB ="butlab";
    String NEW_VERSION ="cachenewversion";

    String NEW_FORM_VERSION ="formnewversion";
    String MAP_NEW_VERSION ="mapnewversion";
    String CHECK_PK_ID ="checkpkid";
    String NEW_SPECIAL_CARD ="newspecialcard";
    String PLEAN_WIDTH ="pleanwidth";

    String HSPM_EMPSUPREL_DG = "hspm_empsuprel_dg";

}
