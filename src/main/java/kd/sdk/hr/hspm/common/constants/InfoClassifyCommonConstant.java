/*
 * Holds constants shared by the information-set configuration. These are keys of one configuration
 * record, fixed status texts, a cache key, and pairs of entity names, each hspm_ page entity
 * listed beside an hrpi_ entity. The interface has no state or logic, and its fields are
 * implicitly public static final strings.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * description: 信息集合公共常量 <br>
 *
 */
@SdkPublic
public interface InfoClassifyCommonConstant {
    /**
     * SUCCESS_CODE is the string 200, so equals matches it only against a string status, never
     * against the int 200.
     */
    String LOG_VALIDATE = "not special validate.";
    String DATA_NO_CHANGED = "the entity has not changed.";
    String SUCCESS_CODE = "200";
    /**
     * Key names of one configuration record, covering form, list, query, tab and source keys and
     * the import settings.
     */
    String FORM_KEY = "formkey";
    String LIST_KEY = "listkey";
    String QUERY_KEY = "querykey";
    String TAB_KEY = "tabkey";
    String SOURCE_KEY = "sourcekey";
    String DEFAULT_IMPORT_TYPE = "defaultimporttype";
    String DEFAULT_LOCK_UIS = "defaultlockuis";
    String IMPORT_PLUGIN = "importplugin";
    String TYPE = "type";
    String HSPM_INFOCLASSIFYCNF = "hspm_infoclassifycnf";
    String CACHE_TIME = "cachetime";




    /**
     * Most pairs share the same suffix after the prefix, but HSPM_PERSONINFO pairs with
     * hrpi_pernontsprop and HSPM_PEREDUEXPINFO with hrpi_pereduexp, so the hrpi_ name cannot
     * always be derived by swapping hspm_ for hrpi_.
     */
    String HSPM_PERSONINFO = "hspm_personinfo";
    String HRPI_PERNONTSPROP = "hrpi_pernontsprop";

    String HSPM_PEREDUEXPINFO = "hspm_pereduexpinfo";
    String HRPI_PEREDUEXP = "hrpi_pereduexp";

    String HSPM_EMPPROEXP = "hspm_empproexp";
    String HRPI_EMPPROEXP = "hrpi_empproexp";

    String HSPM_PREWORKEXP = "hspm_preworkexp";
    String HRPI_PREWORKEXP = "hrpi_preworkexp";

    String HSPM_EMPTRAINFILE = "hspm_emptrainfile";
    String HRPI_EMPTRAINFILE = "hrpi_emptrainfile";

    String HSPM_PEROCPQUAL = "hspm_perocpqual";
    String HRPI_PEROCPQUAL = "hrpi_perocpqual";

    String HSPM_PERPRACTQUAL = "hspm_perpractqual";
    String HRPI_PERPRACTQUAL = "hrpi_perpractqual";

    String HSPM_PERPROTITLE = "hspm_perprotitle";
    String HRPI_PERPROTITLE = "hrpi_perprotitle";

    String HSPM_LANGUAGESKILLS = "hspm_languageskills";
    String HRPI_LANGUAGESKILLS = "hrpi_languageskills";

    String HSPM_RSMPROSKL = "hspm_rsmproskl";
    String HRPI_RSMPROSKL = "hrpi_rsmproskl";

    String HSPM_RSMPATINV = "hspm_rsmpatinv";
    String HRPI_RSMPATINV = "hrpi_rsmpatinv";

    String HSPM_PERRPRECORD = "hspm_perrprecord";
    String HRPI_PERRPRECORD = "hrpi_perrprecord";

    String HSPM_PERHOBBY = "hspm_perhobby";
    String HRPI_PERHOBBY = "hrpi_perhobby";

    String HSPM_PERCONTACT = "hspm_percontact";
    String HRPI_PERCONTACT = "hrpi_percontact";

    String HSPM_PERADDRESS = "hspm_peraddress";
    String HRPI_PERADDRESS = "hrpi_peraddress";

    String HSPM_FAMILYMEMB = "hspm_familymemb";
    String HRPI_FAMILYMEMB = "hrpi_familymemb";

    String HSPM_FERTILITYINFO = "hspm_fertilityinfo";
    String HRPI_FERTILITYINFO = "hrpi_fertilityinfo";

    String HSPM_EMRGCONTACT = "hspm_emrgcontact";
    String HRPI_EMRGCONTACT = "hrpi_emrgcontact";

    String HSPM_PERCRE = "hspm_percre";
    String HRPI_PERCRE = "hrpi_percre";

    /**
     * Unlike the other values, this cache key keeps upper-case letters and uses hspm: as a
     * namespace prefix, so it must be matched exactly as written.
     */
    String INFO_CACHE_KEY = "hspm:InfoClassifyEntityKeyDTO";

}
