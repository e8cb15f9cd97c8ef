/*
 * Maps each of three base entities to the entity that holds its corrections, the entity that logs
 * them, and the sort clause for its time tree. It also keeps, per base entity, a list of fields to
 * skip when comparing and a list of fields to show in the tree. The static lookup methods scan the
 * constants in declaration order and match on either the base or the revise entity name, returning
 * an empty string when nothing matches. The field lists are assembled once in the static block,
 * which puts a shared exclusion list in front of each entity's own list before registering it
 * under the base entity name.
 */
package kd.sdk.hr.hspm.business.revise.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The first argument of each constant is the base entity name; the field maps below use the same
 * strings as keys, and the three names differ, so at most one constant matches a given base name.
 */
public enum ReviseEntityNameHelperEnum {

    // 任职经历校正
    REVISE_EMP_POS_ORG_RAL("hrpi_empposorgrel", "hspm_revempposorgrel", "hspm_revempposlog", "startdate desc,enddate desc,bsed desc"),
    // 雇佣关系校正
    REVISE_EMP_ENTREL("hrpi_empentrel", "hspm_revempentrel", "hspm_revempentrellog", "startdate desc,enddate desc,bsed desc"),
    // 试用期信息校正
    REVISE_TRIAL_PERIOD("hrpi_trialperiod", "hspm_revtrialperiod", "hspm_revtrialperiodlog", "startdate desc,enddate desc,bsed desc");

    /**
     * Keyed by base entity name, not by revise entity name, and filled only by the static block
     * below.
     */
    private static Map<String, List<String>> entityNameVsExcludePropListMap = new HashMap<>();

    /**
     * Fields skipped in every comparison; they are copied to the front of each entity's own list,
     * so every exclusion lookup returns these 28 names first.
     */
    private static List<String> COMMON_EXCLUDE_PROP = new ArrayList<>(Arrays.asList("id","multilanguagetext", "createtime", "modifytime", "modifier", "creator", "masterid", "initdatasource", "initstatus", "initbatch", "boid", "iscurrentversion", "datastatus", "sourcevid", "firstbsed", "changebsed", "bred", "brled", "brfd", "ismodify", "bsed", "bsled", "changedescription", "hisversion", "person","revisereason","revisedesc", "issingle"));

    /**
     * After the static block this list holds the 28 common names plus these 19, 47 in total; the
     * other two exclusion lists end with 40 and 33 entries.
     */
    private static List<String> REVEMPPOSORGREL_EXCLUDE_PROP = new ArrayList<>(Arrays.asList("positionvid", "isexistprobation", "depemp", "businessstatus", "isinsystem", "employee", "startprobation", "endprobation", "servicelength", "adminorgvid", "sysenddate", "jobvid", "number", "cmpemp", "workplace", "stdpositionvid", "darkposition", "laborrelrecord", "empposing"));
    private static List<String> REVEMPENTREL_EXCLUDE_PROP = new ArrayList<>(Arrays.asList("employee", "empnumber", "onboardsource", "businessstatus", "sysenddate", "preemployee", "oldempnumber", "laborsubcate", "number", "candidate","mid", "inheritnumber"));
    private static List<String> REVTRIALPERIOD_EXCLUDE_PROP = new ArrayList<>(Arrays.asList("employee", "businessstatus", "sysenddate", "regcomment", "regcategory"));

    private static Map<String, List<String>> entityNameVsTreePropNameListMap = new HashMap<>();

    /**
     * Unlike the exclusion lists, the tree lists get no common prefix and are registered as
     * written.
     */
    private static List<String> REVEMPPOSORGREL_TREE_PROP = new ArrayList<>(Arrays.asList("startdate", "enddate", "company", "adminorg", "apositiontype", "stdposition", "job", "position"));
    private static List<String> REVEMPENTREL_TREE_PROP = new ArrayList<>(Arrays.asList("startdate", "enddate", "enterprise", "laborreltype", "laborrelstatus"));
    private static List<String> REVTRIALPERIOD_TREE_PROP = new ArrayList<>(Arrays.asList("startdate", "enddate"));


    private String baseEntityName;
    private String reviseEntityName;
    private String reviseLogEntityName;
    /**
     * Comma-separated sort clause: newest start date first, then end date, then bsed, all
     * descending.
     */
    private String reviseTreeOrderBy;

    ReviseEntityNameHelperEnum(String baseEntityName, String reviseEntityName,String reviseLogEntityName,String reviseTreeOrderBy) {
        this.baseEntityName = baseEntityName;
        this.reviseEntityName = reviseEntityName;
        this.reviseLogEntityName = reviseLogEntityName;
        this.reviseTreeOrderBy = reviseTreeOrderBy;
    }

    /**
     * Linear scan, first match wins; the constant's own name is the receiver of equals, so a null
     * argument finds no match and yields an empty string.
     */
    public static String getLogEntityNameByBaseEntityName(String inBaseEntityName) {
        for(ReviseEntityNameHelperEnum value : ReviseEntityNameHelperEnum.values()) {
            String baseEntityName = value.getBaseEntityName();
            if (baseEntityName.equals(inBaseEntityName)) {
                return value.getReviseLogEntityName();
            }
        }
        return "";
    }

    /**
     * Example: "hrpi_empentrel" returns "hspm_revempentrel", while an unknown name returns an
     * empty string rather than null.
     */
    public static String getEntityNameByBaseEntityName(String inBaseEntityName) {
        for(ReviseEntityNameHelperEnum value : ReviseEntityNameHelperEnum.values()) {
            String baseEntityName = value.getBaseEntityName();
            if (baseEntityName.equals(inBaseEntityName)) {
                return value.getReviseEntityName();
            }
        }
        return "";
    }

    /**
     * Here the argument is the receiver of equals, so a null argument throws NullPointerException
     * instead of returning an empty string. Example: "hspm_revtrialperiod" returns
     * "hrpi_trialperiod".
     */
    public static String getBaseEntityNameByReviseEntityName(String inEntityName) {
        for(ReviseEntityNameHelperEnum value : ReviseEntityNameHelperEnum.values()) {
            String entityName = value.getReviseEntityName();
            if (inEntityName.equals(entityName)) {
                return value.getBaseEntityName();
            }
        }
        return "";
    }

    /**
     * Same null behaviour as the lookup above, because the argument is again the receiver of
     * equals.
     */
    public static String getLogEntityNameByReviseEntityName(String inReviseEntityName) {
        for(ReviseEntityNameHelperEnum value : ReviseEntityNameHelperEnum.values()) {
            String entityName = value.getReviseEntityName();
            if (inReviseEntityName.equals(entityName)) {
                return value.getReviseLogEntityName();
            }
        }
        return "";
    }


    /**
     * All three constants carry the same clause, so the result only separates a known base name
     * from an unknown one, which gets an empty string.
     */
    public static String getReviseOrderByByBaseEntityName(String inBaseEntityName) {
        for(ReviseEntityNameHelperEnum value : ReviseEntityNameHelperEnum.values()) {
            String baseEntityName = value.getBaseEntityName();
            if (baseEntityName.equals(inBaseEntityName)) {
                return value.getReviseTreeOrderBy();
            }
        }
        return "";
    }

    /**
     * 获取当前比对字段中不需要比对的字段
     */
    public static List<String> getCompareExcludeFieldList(String baseEntityName) {
        // HashMap.get returns null, not an empty list, for a name outside the three keys. It also
        // hands back the live list, so a caller that adds or removes entries changes it for every
        // later caller.
        return entityNameVsExcludePropListMap.get(baseEntityName);
    }

    /**
     * 获取时间树显示类的字段
     */
    public static List<String> getTreeFieldList(String baseEntityName) {
        return entityNameVsTreePropNameListMap.get(baseEntityName);
    }



    static {
        // This block comes after the field initializers in the source, so it runs after them and
        // the lists it merges already exist; addAll at index 0 puts the common names ahead of the
        // entity-specific ones.
        REVEMPPOSORGREL_EXCLUDE_PROP.addAll(0, COMMON_EXCLUDE_PROP);
        entityNameVsExcludePropListMap.put("hrpi_empposorgrel", REVEMPPOSORGREL_EXCLUDE_PROP);
        REVEMPENTREL_EXCLUDE_PROP.addAll(0, COMMON_EXCLUDE_PROP);
        entityNameVsExcludePropListMap.put("hrpi_empentrel", REVEMPENTREL_EXCLUDE_PROP);
        REVTRIALPERIOD_EXCLUDE_PROP.addAll(0, COMMON_EXCLUDE_PROP);
        entityNameVsExcludePropListMap.put("hrpi_trialperiod", REVTRIALPERIOD_EXCLUDE_PROP);

        // Tree lists are registered unchanged, so "hrpi_trialperiod" yields just startdate and
        // enddate.
        entityNameVsTreePropNameListMap.put("hrpi_empposorgrel", REVEMPPOSORGREL_TREE_PROP);
        entityNameVsTreePropNameListMap.put("hrpi_empentrel", REVEMPENTREL_TREE_PROP);
        entityNameVsTreePropNameListMap.put("hrpi_trialperiod", REVTRIALPERIOD_TREE_PROP);
    }

    public String getBaseEntityName() {
        return baseEntityName;
    }

    /**
     * The setters change a shared enum constant, so every later lookup through these static
     * methods sees the new value.
     */
    public void setBaseEntityName(String baseEntityName) {
        this.baseEntityName = baseEntityName;
    }

    public String getReviseEntityName() {
        return reviseEntityName;
    }

    public void setReviseEntityName(String reviseEntityName) {
        this.reviseEntityName = reviseEntityName;
    }

    public String getReviseLogEntityName() {
        return reviseLogEntityName;
    }

    public void setReviseLogEntityName(String reviseLogEntityName) {
        this.reviseLogEntityName = reviseLogEntityName;
    }

    public String getReviseTreeOrderBy() {
        return reviseTreeOrderBy;
    }

    public void setReviseTreeOrderBy(String reviseTreeOrderBy) {
        this.reviseTreeOrderBy = reviseTreeOrderBy;
    }
}
