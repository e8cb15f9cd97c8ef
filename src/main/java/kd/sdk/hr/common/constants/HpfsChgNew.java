/*
 * Holds the string keys of a personnel change form's fields and the tables that translate them
 * into another form's field names. Each key is built from a prefix, a group letter and a field
 * name, as in b_e_enterprise: the group letter is p, e or d, and the prefix is b or a, with bb and
 * ba variants that the existing comments tie to part-time leave and part-time entry. Most keys
 * come as a before and after pair, and many also have a twin ending in .id. The Guava ImmutableMap
 * tables at the end are keyed by these strings and give the target field name as value; all are
 * built once, when the interface is first initialized.
 */
package kd.sdk.hr.common.constants;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public interface HpfsChgNew {



    /**
     * Entry for the before side of the person group; the b_p_ keys that follow are its fields.
     */
    String ENTRY_B_PERSON="entry_b_person";

    /**
     * Declared under the b entry, but its value carries the a_p_ prefix; lookups go by the string
     * value, not by the constant's name or place.
     */
    String P_A_CHGTYPE="a_p_chgtype";

    String P_B_PERSONID="b_p_tid";


    /**
     * Entry for the after side of the person group.
     */
    String ENTRY_A_PERSON="entry_a_person";

    /**
     * Declared under the a entry, but its value is b_p_chgtype.
     */
    String P_B_CHGTYPE="b_p_chgtype";


    String P_A_PERSONID="a_p_tid";



    /**
     * Entry for the before side of the employee group, whose fields use the b_e_ prefix and the
     * bb_e_ variant.
     */
    String ENTRY_B_EMPLOYEE="entry_b_employee";

    String E_B_EMPLOYEEID = "b_e_tid";

    String E_B_CHGTYPE = "b_e_chgtype";
    //入司
    String E_B_ENTERPRISE = "b_e_enterprise";
    //兼职离职离职
    String E_BB_ENTERPRISE = "bb_e_enterprise";

    /**
     * The .id form is the plain key with .id appended, giving a dotted path that ends in id rather
     * than a field name of its own.
     */
    String E_B_ENTERPRISE_ID = "b_e_enterprise.id";
    //劳动合同类型

    String E_B_LABORRELTYPE = "b_e_laborreltype";

    /**
     * These unprefixed names come in pairs where the before name is the after name with "before"
     * in front, for example laborreltype and beforelaborreltype.
     */
    String AFTER_LABORRELTYPE = "laborreltype";

    /**
     * In QUIT_FIELD_MAPPING this key maps to laborreltype, which is the same string as
     * AFTER_LABORRELTYPE.
     */
    String BEFORE_LABORRELTYPE = "beforelaborreltype";

    String AFTER_LABORRELSTATUS="laborrelstatus";

    /**
     * A key in two tables with different targets: laborrelstatus in REG_FIELD_MAPPING and
     * alaborrelstatus in QUIT_FIELD_MAPPING.
     */
    String BEFORE_LABORRELSTATUS="beforelaborrelstatus";

    String AFTER_POSTYPE="postype";
    /**
     * In PARTTIMEEND_FIELD_MAPPING this maps to the dotted path bdepemp.postype.
     */
    String BEFORE_POSTYPE="beforepostype";

    String AFTER_POSSTATUS="posstatus";
    /**
     * QUIT_FIELD_MAPPING maps this to posstatus.
     */
    String BEFORE_POSSTATUS="beforeposstatus";

    //劳动合同类型id

    String E_B_LABORRELTYPE_ID = "b_e_laborreltype.id";
    //用工关系状态

    String E_B_LABORRELSTATUS = "b_e_laborrelstatus";

    String E_B_LABORRELSTATUS_ID = "b_e_laborrelstatus.id";

    String E_B_EMPNUMBER = "b_e_empnumber";

    /**
     * QUIT_FIELD_MAPPING maps this to personnumber.
     */
    String E_BB_EMPNUMBER = "bb_e_empnumber";

    String E_B_STARTDATE = "b_e_startdate";
    String E_BB_STARTDATE = "bb_e_startdate";

    String E_B_ENDDATE = "b_e_enddate";
    /**
     * QUIT_FIELD_MAPPING maps this to contractenddate.
     */
    String E_BB_ENDDATE = "bb_e_enddate";

    //异动后
    String ENTRY_A_EMPLOYEE="entry_a_employee";

    /**
     * Entry for the after side of the employee group.
     */
    String E_A_EMPLOYEEID = "a_e_tid";

    String E_A_CHGTYPE = "a_e_chgtype";

    String E_A_ENTERPRISE = "a_e_enterprise";
    //兼职入司
    String E_BA_ENTERPRISE = "ba_e_enterprise";


    String E_A_ENTERPRISE_ID = "a_e_enterprise.id";

    //劳动合同类型

    String E_A_LABORRELTYPE = "a_e_laborreltype";
    //劳动合同类型id

    String E_A_LABORRELTYPE_ID = "a_e_laborreltype.id";

    //用工关系状态

    String E_A_LABORRELSTATUS = "a_e_laborrelstatus";

    String E_A_EMPNUMBER = "a_e_empnumber";
    //兼职入司
    String E_BA_EMPNUMBER = "ba_e_empnumber";

    /**
     * ONBRD_FIELD_MAPPING reads the ba_e_ form, not this a_e_ form, and maps it to effectdate.
     */
    String E_A_STARTDATE = "a_e_startdate";
    //兼职入司数据
    String E_BA_STARTDATE = "ba_e_startdate";

    String E_A_ENDDATE = "a_e_enddate";
    //兼职入司
    String E_BA_ENDDATE = "ba_e_enddate";


    /**
     * Entry for the before side of the d group, whose fields use the b_d_ prefix and the bb_d_
     * variant.
     */
    String ENTRY_B_DEPEMP="entry_b_depemp";

    String D_B_CHGTYPE="b_d_chgtype";

    String D_B_DEPEMPID="b_d_tid";

    String D_B_ADMINORG = "b_d_adminorg";

    /**
     * This key changes direction between tables: borg in TRANSFER_FIELD_MAPPING, deptout in
     * DISPATCH_FIELD_MAPPING, but deptin in DISPBACK_FIELD_MAPPING.
     */
    String BB_D_ADMINORG = "bb_d_adminorg";

    String D_B_ADMINORG_ID = "b_d_adminorg.id";


    String B_D_CMPEMP="b_d_cmpemp";
    String BB_D_CMPEMP="bb_d_cmpemp";

    //异动前数据   兼职离职
    String D_B_POSITION="b_d_position";

    String D_BB_POSITION="bb_d_position";

    String D_B_POSITION_ID="b_d_position.id";


    String D_B_JOB="b_d_job";

    String D_BB_JOB="bb_d_job";

    String D_B_JOB_ID="b_d_job.id";

    String D_B_STDPOSITION="b_d_stdposition";

    String D_BB_STDPOSITION="bb_d_stdposition";

    String D_B_STDPOSITION_ID="b_d_stdposition.id";

    String D_B_POSTYPE="b_d_postype";

    String D_B_POSTYPE_ID="b_d_postype.id";

    String D_B_POSSTATUS="b_d_posstatus";

    String D_B_POSSTATUS_ID="b_d_posstatus.id";


    String D_B_STARTDATE="b_d_startdate";
    String D_BB_STARTDATE="bb_d_startdate";

    String D_B_ENDDATE="b_d_enddate";
    /**
     * PARTTIMEEND_FIELD_MAPPING maps this to enddate.
     */
    String BB_D_ENDDATE="bb_d_enddate";


    String D_B_BUSINESSSTATUS = "b_d_businessstatus";
    //兼职离职
    String BB_D_BUSINESSSTATUS = "bb_d_businessstatus";

    /**
     * Value is b_d_org; the tables key on the bb_d_org and ba_d_org strings instead.
     */
    String D_B_HRBU="b_d_org";

    String BB_D_ORG="bb_d_org";

    String D_B_HRBU_ID="b_d_org.id";

    String D_B_EMPGROUP="b_d_empgroup";

    String BB_D_EMPGROUP="bb_d_empgroup";

    String D_B_EMPGROUP_ID="b_d_empgroup.id";

    /**
     * Used as a target value, for BA_D_EMPGROUP in ONBRD_FIELD_MAPPING and PARTTIME_FIELD_MAPPING.
     */
    String EMPGROUP="empgroup";
    //集团组织
    String D_B_AFFILIATEORG="b_d_affiliateadminorg";

    String BB_D_AFFILIATEADMINORG="bb_d_affiliateadminorg";

    String D_B_AFFILIATEORG_ID="b_d_affiliateadminorg.id";

    /**
     * Used as a target value, for BA_D_AFFILIATEADMINORG in ONBRD_FIELD_MAPPING and
     * PARTTIME_FIELD_MAPPING.
     */
    String AFFILIATEADMINORG="affiliateadminorg";


    /**
     * Declared ahead of the a entry below, yet carries the a_d_ prefix.
     */
    String D_A_CHGTYPE = "a_d_chgtype";


    /**
     * Entry for the after side of the d group.
     */
    String ENTRY_A_DEPEMP="entry_a_depemp";
    //任职序号

    String D_A_DEPEMP="a_d_tid";
    //任职组织

    String D_A_ADMINORG = "a_d_adminorg";
    //兼职任职
    String BA_D_ADMINORG = "ba_d_adminorg";


    String D_A_ADMINORG_ID = "a_d_adminorg.id";

    String D_A_POSITION="a_d_position";

    String BA_D_POSITION="ba_d_position";

    String D_A_POSITION_ID="a_d_position.id";

    //职位

    String D_A_JOB="a_d_job";

    /**
     * The constant name puts D first, but the value keeps the ba_d_ order, so it matches the other
     * ba_d_ keys in the tables.
     */
    String D_BA_JOB="ba_d_job";


    String D_A_JOB_ID="a_d_job.id";

    //标准岗位

    String D_A_STDPOSITION="a_d_stdposition";

    String BA_D_STDPOSITION="ba_d_stdposition";


    String D_A_STDPOSITION_ID="a_d_stdposition.id";

    //岗位类型

    String D_A_POSTYPE="a_d_postype";

    String D_A_POSTYPE_ID="a_d_postype.id";

    //岗位状态
    String D_A_POSSTATUS="a_d_posstatus";

    String D_A_POSSTATUS_ID="a_d_posstatus.id";



    String D_A_STARTDATE="a_d_startdate";
    //起始日期
    String D_BA_STARTDATE="ba_d_startdate";


    String D_A_ENDDATE="a_d_enddate";
    //终止日期
    String BA_D_ENDDATE="ba_d_enddate";

    //业务状态

    String D_A_BUSINESSSTATUS = "a_d_businessstatus";
    //业务状态
    String BA_D_BUSINESSSTATUS = "ba_d_businessstatus";

    //人事业务组织

    String D_A_HRBU="a_d_org";

    /**
     * Mapped to a different target in each table: hrbu for onboarding and part-time, ahrbu for
     * transfer, orgin for dispatch and orgback for dispatch return.
     */
    String BA_D_ORG="ba_d_org";


    String D_A_HRBU_ID="a_d_org.id";


    String D_A_EMPGROUP="a_d_empgroup";

    String BA_D_EMPGROUP="ba_d_empgroup";

    String D_A_EMPGROUP_ID="a_d_empgroup.id";

    //集团组织
    String D_A_AFFILIATEORG="a_d_affiliateadminorg";

    String BA_D_AFFILIATEADMINORG="ba_d_affiliateadminorg";

    String D_A_AFFILIATEORG_ID="a_d_affiliateadminorg.id";

    /**
     * Maps to acmpemp in PARTTIME_FIELD_MAPPING and to cmpempback in DISPBACK_FIELD_MAPPING.
     */
    String BA_D_CMPEMP="ba_d_cmpemp";

    /**
     * Value is a_d_cmpemp.
     */
    String D_A_MANAGESCOPE="a_d_cmpemp";
    //a_d_cmpemp_id

    String D_A_MANAGESCOPE_ID="a_d_cmpemp_id";


    /**
     * Unlike the dotted .id keys, this one ends in _id, so it must match that exact field name.
     */
    String BA_D_CMPEMP_ID= "ba_d_cmpemp_id";
    String D_A_M_ID="a_d_mtid";
    String BA_D_MTID="ba_d_mtid";


    /**
     * Each of the four prefixes b_d, bb_d, a_d and ba_d gets a bsed and bsled key.
     */
    String D_B_BSED = "b_d_bsed";
    String BB_D_BSED="bb_d_bsed";

    String D_B_BSLED = "b_d_bsled";
    String BB_D_BSLED="bb_d_bsled";

    String D_A_BSED = "a_d_bsed";
    String BA_D_BSED="ba_d_bsed";

    String D_A_BSLED = "a_d_bsled";
    String BA_D_BSLED="ba_d_bsled";


    String E_A_BSED = "a_e_bsed";

    String E_A_BSLED = "a_e_bsled";

    String E_A_SYSENDDATE = "a_e_sysenddate";
    //兼职离职用
    String E_BA_SYSENDDATE = "ba_e_sysenddate";

    String E_B_BSED = "b_e_bsed";

    String E_B_BSLED = "b_e_bsled";

    /**
     * Value is b_e_sysenddate, the same field as the a_e_ and bb_e_ sysenddate keys.
     */
    String E_B_SYSDATE = "b_e_sysenddate";


    //兼职离职用
    String E_BB_SYSDATE = "bb_e_sysenddate";


    /**
     * Sets.newHashSet returns a mutable HashSet, so any change is seen by every reader. The
     * elements are Long, so a lookup must pass a long: contains(1010) autoboxes to Integer and
     * returns false, while contains(1010L) returns true.
     */
    Set<Long> LICENSE_IN = Sets.newHashSet(1010L, 1060L, 1150L);

    /**
     * Bare field names without the a_ and b_ prefixes used by the keys above; the array is mutable
     * and shared by all readers.
     */
    String[] empExpAllProps=new String[]{"bsed","businessstatus","employee","person","cmpemp","depemp",
            "isprimary","startdate","enddate","lastworkdate","workplace","initstatus","apositiontype"};


    String[] depToEmpposProps =new String[]{"person","businessstatus","employee","cmpemp","adminorg","apositiontype",
            "startdate","enddate","postype","bsed","bsled","sysenddate","businessstatus"};

    /**
     * Four names, each also present in depToEmpposProps.
     */
    String[] ermanFileProps=new String[]{"startdate","enddate","bsed","sysenddate"};


    String BEFOREFLOWTYPE="beforeflowtype";

    String AFTERFLOWTYPE="afterflowtype";

   /**
    * Nine entity numbers held in a mutable HashSet, so membership tests must use these exact
    * strings.
    */
   Set<String> PERSON3ENTITY=Sets.newHashSet("hrpi_person","hrpi_pernontsprop","hrpi_pertsprop","hrpi_employee","hrpi_empentrel","hrpi_depemp","hrpi_empposorgrel","hrpi_emporgrelall","hspm_ermanfile");

    String A_D_APOSITIONTYPE="a_d_apositiontype";

    String A_D_ISPRIMARY="a_d_isprimary";



    String BA_D_APOSITIONTYPE="ba_d_apositiontype";
    String BA_D_ISPRIMARY="ba_d_isprimary";

    String BA_E_LABORRELTYPE="ba_e_laborreltype";

    String BA_E_LABORRELSTATUS="ba_e_laborrelstatus";

    /**
     * Target value for both ba_e_startdate and ba_d_startdate in ONBRD_FIELD_MAPPING, and for
     * ba_d_startdate in PARTTIME_FIELD_MAPPING, so reversing those tables cannot tell the two
     * sources apart.
     */
    String EFFECT_DATE="effectdate";

    /**
     * Key in DISPBACK_FIELD_MAPPING, mapped to deptlongnumbackvid; its bb_ counterpart appears
     * there only as the literal bb_d_orgnumbervid.
     */
    String BA_D_ORGNUMBERVID="ba_d_orgnumbervid";

    /**
     * 入职字段映射关系
     * key  异动单 字段
     * value  hcf 字段
     */
    Map<String, String> ONBRD_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put(E_BA_ENTERPRISE, "enterprise")
            .put(E_BA_EMPNUMBER, "employeeno")
            .put(E_BA_STARTDATE, EFFECT_DATE)
            .put(BA_E_LABORRELTYPE, "laborreltype")
            .put(BA_E_LABORRELSTATUS, "laborrelstatus")
            .put(BA_D_ADMINORG, "aadminorg")//任职数据
            .put(BA_D_POSITION, "aposition")
            .put(D_BA_JOB, "ajob")
            .put(BA_D_STDPOSITION, "stdposition")
            .put(BA_D_EMPGROUP, EMPGROUP)
            .put(BA_D_ORG, "hrbu")
            .put(BA_D_AFFILIATEADMINORG, AFFILIATEADMINORG)
            .put(BA_D_APOSITIONTYPE, "apositiontype")
            .put(D_BA_STARTDATE, EFFECT_DATE)
            .build();

    /**
     * Maps bb_e_tid to the dotted path ermanfile.employee.id. As with every table here,
     * ImmutableMap.Builder.build throws IllegalArgumentException on a repeated key, which would
     * stop this interface from initializing. Iteration follows insertion order.
     */
    Map<String, String> REG_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put("bb_e_tid", "ermanfile.employee.id")
            .put(HpfsChgNew.BEFORE_LABORRELSTATUS,HpfsChgNew.AFTER_LABORRELSTATUS)
            .build();


    /**
     * Two keys, b_effectivedate and ba_d_startdate, both map to realitydate. The ba_ keys map to
     * names starting with a, and the bb_ keys map to names starting with b.
     */
    Map<String, String> TRANSFER_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put("b_effectivedate", "realitydate")
            //任职数据
            .put(BA_D_ADMINORG, "arealityorg")
            .put(BA_D_POSITION, "arealityposition")
            .put(D_BA_JOB, "arealityjob")
            .put(BA_D_STDPOSITION, "arealitystposition")
            .put(BA_D_ORG, "ahrbu")
            .put(BA_D_EMPGROUP, "aempgroup")
            .put(BA_D_AFFILIATEADMINORG, "aaffiliateorg")
            .put(BA_D_APOSITIONTYPE, "postpattern")
            .put(D_BA_STARTDATE, "realitydate")
            //任职数据b
            .put(BB_D_ORG, "bhrbu")
            .put(BB_D_ADMINORG, "borg")
            .put(D_BB_POSITION, "bposition")
            .put(D_BB_STDPOSITION, "bstposition")
            .put(D_BB_JOB, "bjob")
            .put(BB_D_EMPGROUP, "bempgroup")
            .put(BB_D_AFFILIATEADMINORG, "baffiliateorg")
            .build();


    /**
     * 兼职字段映射关系
     * key  异动单 字段
     * value  hcf 字段
     */
    Map<String, String> PARTTIME_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put(BA_D_ADMINORG, "aadminorg")
            .put(BA_D_POSITION, "aposition")
            .put(BA_D_STDPOSITION, "astdposition")
            .put(D_BA_JOB, "ajob")
            .put(BA_D_EMPGROUP, EMPGROUP)
            .put(BA_D_ORG, "hrbu")
            .put(BA_D_CMPEMP, "acmpemp")
            .put(BA_D_AFFILIATEADMINORG, AFFILIATEADMINORG)
            .put(D_BA_STARTDATE, EFFECT_DATE)
            .build();

    /**
     * 兼职结束用工关系字段映射关系
     * key  异动单 字段
     * value  hcf 字段
     */
    Map<String, String> PARTTIMEEND_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put(BEFORE_POSTYPE,"bdepemp.postype")
            .put(BB_D_ENDDATE,"enddate")
            .build();

    /**
     * 员工借调 调出数据用工关系映射
     * key  异动单 字段
     * value  hcf 字段
     */

    Map<String, String> DISPATCH_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put(BA_D_ADMINORG, "deptin")
            .put(BA_D_POSITION, "positionin")
            .put(D_BA_JOB, "jobin")
            .put(BA_D_STDPOSITION, "standardposin")
            .put(BA_D_EMPGROUP, "empgroupin")
            .put(BA_D_ORG, "orgin")
            .put(BA_D_AFFILIATEADMINORG, "adminorgin")
            .put(BB_D_ORG, "orgout")
            .put(BB_D_ADMINORG, "deptout")
            .put(D_BB_POSITION, "positionout")
            .put(D_BB_STDPOSITION, "standardposout")
            .put(D_BB_JOB, "jobout")
            .put(BB_D_EMPGROUP, "empgroupout")
            .put(BB_D_AFFILIATEADMINORG, "adminorgout")
            .build();

    /**
     * 员工借调归还 数据用工关系映射
     * key  异动单 字段
     * value  hcf 字段
     */

    Map<String, String> DISPBACK_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put(BB_D_ADMINORG, "deptin")
            .put(D_BB_POSITION, "positionin")
            .put(D_BB_STDPOSITION, "poststandardin")
            .put(D_BB_JOB, "jobin")
            .put(BB_D_EMPGROUP, "empgroupin")
            .put(BB_D_AFFILIATEADMINORG, "adminorgin")
            .put("bb_d_orgnumbervid", "deptlongnuminvid")
            .put(BA_D_ADMINORG, "deptback")
            .put(BA_D_POSITION, "positionback")
            .put(D_BA_JOB, "jobback")
            .put(BA_D_STDPOSITION, "poststandardback")
            .put(BA_D_EMPGROUP, "empgroupback")
            .put(BA_D_ORG, "orgback")
            .put(BA_D_CMPEMP, "cmpempback")
            .put(BA_D_AFFILIATEADMINORG, "adminorgback")
            .put(BA_D_ORGNUMBERVID, "deptlongnumbackvid")
            .build();


    /**
     * 离职字段映射关系
     * key  异动单 字段
     * value  hcf 字段
     */
    Map<String, String> QUIT_FIELD_MAPPING = new ImmutableMap.Builder<String, String>()
            .put(E_BB_ENDDATE, "contractenddate")
            //用工关系状态编码
            .put(BEFORE_LABORRELSTATUS, "alaborrelstatus")
            //劳动合同类型编码
            .put(BEFORE_LABORRELTYPE, "laborreltype")
            .put(E_BB_EMPNUMBER, "personnumber")
            //BD任职经历岗位状态
            .put(BEFORE_POSSTATUS, "posstatus")
            .build();
}
