/*
 * Serializable holder for two parallel sets of fields, one prefixed b and one prefixed a, each
 * with organisation, position, job, status and date details. It has no logic beyond plain getters
 * and setters, so callers fill it and read it back. Nothing is validated or derived, and every
 * field starts as null. The a group has extra id-only fields and two string flags with no b
 * counterpart. toPrintString renders all of it as one line for logs, using getDyId to show
 * referenced objects by id.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class DepempBean implements Serializable {

    /**
     * Fixed so serialized instances stay readable after recompiling; changing it makes earlier
     * serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3830248008541878024L;
    /**
     * Fields prefixed b form one group. All are boxed types or references, so null means not set.
     */
    private Long bDepempId;
    private String bChgMethod;
    /**
     * Referenced records are kept as whole DynamicObject instances; toPrintString reads only their
     * "id" property.
     */
    private DynamicObject bAdminorg;
    private DynamicObject bPosition;
    private DynamicObject bStdposition;
    private DynamicObject bJob;
    private DynamicObject bPostype;
    private DynamicObject bPosstatus;
    /**
     * Setters store the passed Date instance itself, so a caller that later mutates its Date also
     * changes this bean.
     */
    private Date bStartdate;
    private Date bEnddate;
    private DynamicObject bManagescope;
    private String bBusinessStatus;
    private DynamicObject bEmpgroup;
    private DynamicObject bOrg;
    private DynamicObject bAffiliateadminorg;
    private DynamicObject bErfile;
    /**
     * bSysEnddate, bBsed and bBsled are set independently of bStartdate and bEnddate; no ordering
     * between these dates is enforced here.
     */
    private Date bSysEnddate;
    private Date bBsed;
    private Date bBsled;

    /**
     * Fields prefixed a form the second group. Its id field is spelled aDeempId, unlike bDepempId,
     * and its accessors follow that spelling.
     */
    private Long aDeempId;
    /**
     * The a group keeps some links as bare Long ids, where the b group holds DynamicObject
     * references such as bErfile.
     */
    private Long aEmpposId;
    private Long aEmpposAllId;
    private Long aErfileId;
    private String aChgMethod;
    private DynamicObject aAdminorg;
    private DynamicObject aPosition;
    private DynamicObject aStdposition;
    private DynamicObject aJob;
    private DynamicObject aPostype;
    private DynamicObject aPosstatus;
    private Date aStartdate;
    private Date aEnddate;
    private String aBusinessStatus;
    private DynamicObject aEmpgroup;
    private DynamicObject aOrg;
    /**
     * aManagescope and aManagescopeId are separate fields; setting one does not update the other,
     * so callers must keep them consistent.
     */
    private DynamicObject aManagescope;
    private Long aManagescopeId;
    private DynamicObject aAffiliateadminorg;
    private Date aSysEnddate;
    private Date aBsed;
    private Date aBsled;
    /**
     * aIsPrimary and aPositionType are plain strings with no b counterpart and no check on their
     * content.
     */
    private String aIsPrimary;
    private String aPositionType;

    /**
     * Accessors keep the lowercase prefix, as in getbDepempId. The JavaBeans Introspector derives
     * the property name bDepempId from it, while getBDepempId would yield BDepempId instead.
     */
    public Long getbDepempId() {
        return bDepempId;
    }

    public void setbDepempId(Long bDepempId) {
        this.bDepempId = bDepempId;
    }

    public String getbChgMethod() {
        return bChgMethod;
    }

    public void setbChgMethod(String bChgMethod) {
        this.bChgMethod = bChgMethod;
    }

    public Date getbStartdate() {
        return bStartdate;
    }

    public void setbStartdate(Date bStartdate) {
        this.bStartdate = bStartdate;
    }

    public Date getbEnddate() {
        return bEnddate;
    }

    public void setbEnddate(Date bEnddate) {
        this.bEnddate = bEnddate;
    }

    public String getbBusinessStatus() {
        return bBusinessStatus;
    }

    public void setbBusinessStatus(String bBusinessStatus) {
        this.bBusinessStatus = bBusinessStatus;
    }

    /**
     * Named after the field aDeempId, so any lookup by property name must use that spelling, not
     * aDepempId.
     */
    public Long getaDeempId() {
        return aDeempId;
    }

    public void setaDeempId(Long aDeempId) {
        this.aDeempId = aDeempId;
    }

    public String getaChgMethod() {
        return aChgMethod;
    }

    public void setaChgMethod(String aChgMethod) {
        this.aChgMethod = aChgMethod;
    }

    public Date getaStartdate() {
        return aStartdate;
    }

    public void setaStartdate(Date aStartdate) {
        this.aStartdate = aStartdate;
    }

    public Date getaEnddate() {
        return aEnddate;
    }

    public void setaEnddate(Date aEnddate) {
        this.aEnddate = aEnddate;
    }

    public String getaBusinessStatus() {
        return aBusinessStatus;
    }

    public void setaBusinessStatus(String aBusinessStatus) {
        this.aBusinessStatus = aBusinessStatus;
    }

    /**
     * Accessors are not in field order; each pair only reads or replaces one field, with no side
     * effects.
     */
    public DynamicObject getaAffiliateadminorg() {
        return aAffiliateadminorg;
    }

    public void setaAffiliateadminorg(DynamicObject aAffiliateadminorg) {
        this.aAffiliateadminorg = aAffiliateadminorg;
    }

    public DynamicObject getbPosition() {
        return bPosition;
    }

    public void setbPosition(DynamicObject bPosition) {
        this.bPosition = bPosition;
    }

    public DynamicObject getbStdposition() {
        return bStdposition;
    }

    public void setbStdposition(DynamicObject bStdposition) {
        this.bStdposition = bStdposition;
    }

    public DynamicObject getbJob() {
        return bJob;
    }

    public void setbJob(DynamicObject bJob) {
        this.bJob = bJob;
    }

    public DynamicObject getaPosition() {
        return aPosition;
    }

    public void setaPosition(DynamicObject aPosition) {
        this.aPosition = aPosition;
    }

    public DynamicObject getaStdposition() {
        return aStdposition;
    }

    public void setaStdposition(DynamicObject aStdposition) {
        this.aStdposition = aStdposition;
    }

    public DynamicObject getaJob() {
        return aJob;
    }

    public void setaJob(DynamicObject aJob) {
        this.aJob = aJob;
    }

    public DynamicObject getbAdminorg() {
        return bAdminorg;
    }

    public void setbAdminorg(DynamicObject bAdminorg) {
        this.bAdminorg = bAdminorg;
    }

    public DynamicObject getbPostype() {
        return bPostype;
    }

    public void setbPostype(DynamicObject bPostype) {
        this.bPostype = bPostype;
    }

    public DynamicObject getbPosstatus() {
        return bPosstatus;
    }

    public void setbPosstatus(DynamicObject bPosstatus) {
        this.bPosstatus = bPosstatus;
    }

    public DynamicObject getbEmpgroup() {
        return bEmpgroup;
    }

    public void setbEmpgroup(DynamicObject bEmpgroup) {
        this.bEmpgroup = bEmpgroup;
    }

    public DynamicObject getbOrg() {
        return bOrg;
    }

    public void setbOrg(DynamicObject bOrg) {
        this.bOrg = bOrg;
    }

    public DynamicObject getbAffiliateadminorg() {
        return bAffiliateadminorg;
    }

    public void setbAffiliateadminorg(DynamicObject bAffiliateadminorg) {
        this.bAffiliateadminorg = bAffiliateadminorg;
    }

    public DynamicObject getbErfile() {
        return bErfile;
    }

    public void setbErfile(DynamicObject bErfile) {
        this.bErfile = bErfile;
    }

    public DynamicObject getaAdminorg() {
        return aAdminorg;
    }

    public void setaAdminorg(DynamicObject aAdminorg) {
        this.aAdminorg = aAdminorg;
    }

    public DynamicObject getaPostype() {
        return aPostype;
    }

    public void setaPostype(DynamicObject aPostype) {
        this.aPostype = aPostype;
    }

    public DynamicObject getaPosstatus() {
        return aPosstatus;
    }

    public void setaPosstatus(DynamicObject aPosstatus) {
        this.aPosstatus = aPosstatus;
    }

    public DynamicObject getaEmpgroup() {
        return aEmpgroup;
    }

    public void setaEmpgroup(DynamicObject aEmpgroup) {
        this.aEmpgroup = aEmpgroup;
    }

    public DynamicObject getaOrg() {
        return aOrg;
    }

    public void setaOrg(DynamicObject aOrg) {
        this.aOrg = aOrg;
    }

    public DynamicObject getaManagescope() {
        return aManagescope;
    }

    public void setaManagescope(DynamicObject aManagescope) {
        this.aManagescope = aManagescope;
    }

    public Long getaEmpposId() {
        return aEmpposId;
    }

    public void setaEmpposId(Long aEmpposId) {
        this.aEmpposId = aEmpposId;
    }

    public Long getaEmpposAllId() {
        return aEmpposAllId;
    }

    public void setaEmpposAllId(Long aEmpposAllId) {
        this.aEmpposAllId = aEmpposAllId;
    }

    public Long getaErfileId() {
        return aErfileId;
    }

    public void setaErfileId(Long aErfileId) {
        this.aErfileId = aErfileId;
    }

    /**
     * Returns the stored Date itself, not a copy, so modifying the result alters the bean.
     */
    public Date getbSysEnddate() {
        return bSysEnddate;
    }

    public void setbSysEnddate(Date bSysEnddate) {
        this.bSysEnddate = bSysEnddate;
    }

    public Date getbBsed() {
        return bBsed;
    }

    public void setbBsed(Date bBsed) {
        this.bBsed = bBsed;
    }

    public Date getbBsled() {
        return bBsled;
    }

    public void setbBsled(Date bBsled) {
        this.bBsled = bBsled;
    }

    public Date getaSysEnddate() {
        return aSysEnddate;
    }

    public void setaSysEnddate(Date aSysEnddate) {
        this.aSysEnddate = aSysEnddate;
    }

    public Date getaBsed() {
        return aBsed;
    }

    public void setaBsed(Date aBsed) {
        this.aBsed = aBsed;
    }

    public Date getaBsled() {
        return aBsled;
    }

    public void setaBsled(Date aBsled) {
        this.aBsled = aBsled;
    }

    public DynamicObject getbManagescope() {
        return bManagescope;
    }

    public void setbManagescope(DynamicObject bManagescope) {
        this.bManagescope = bManagescope;
    }

    /**
     * Reads only the separately stored id; it is not derived from aManagescope.
     */
    public Long getaManagescopeId() {
        return aManagescopeId;
    }

    public void setaManagescopeId(Long aManagescopeId) {
        this.aManagescopeId = aManagescopeId;
    }

    public String getaIsPrimary() {
        return aIsPrimary;
    }

    public void setaIsPrimary(String aIsPrimary) {
        this.aIsPrimary = aIsPrimary;
    }

    public String getaPositionType() {
        return aPositionType;
    }

    public void setaPositionType(String aPositionType) {
        this.aPositionType = aPositionType;
    }

    /**
     * Builds a one-line dump of each instance field. String fields are wrapped in single quotes,
     * so a null aChgMethod prints as aChgMethod='null', while a null aAdminorg prints as
     * aAdminorg=- through getDyId. Dates use Date.toString. The method does not override toString,
     * so concatenating the bean still uses Object.toString.
     */
    public String toPrintString() {
        return "DepempBean{" + "bDepempId=" + bDepempId + ", bChgMethod='" + bChgMethod + '\'' + ", bAdminorg="
            + getDyId(bAdminorg) + ", bPosition=" + getDyId(bPosition) + ", bStdposition=" + getDyId(bStdposition)
            + ", bJob=" + getDyId(bJob) + ", bPostype=" + getDyId(bPostype) + ", bPosstatus=" + getDyId(bPosstatus)
            + ", bStartdate=" + bStartdate + ", bEnddate=" + bEnddate + ", bManagescope=" + getDyId(bManagescope)
            + ", bBusinessStatus='" + bBusinessStatus + '\'' + ", bEmpgroup=" + getDyId(bEmpgroup) + ", bOrg=" + bOrg
            + ", bAffiliateadminorg=" + getDyId(bAffiliateadminorg) + ", bErfile=" + getDyId(bErfile)
            + ", bSysEnddate=" + bSysEnddate + ", bBsed=" + bBsed + ", bBsled=" + bBsled + ", aDeempId=" + aDeempId
            + ", aEmpposId=" + aEmpposId + ", aEmpposAllId=" + aEmpposAllId + ", aErfileId=" + aErfileId
            + ", aChgMethod='" + aChgMethod + '\'' + ", aAdminorg=" + getDyId(aAdminorg) + ", aPosition="
            + getDyId(aPosition) + ", aStdposition=" + getDyId(aStdposition) + ", aJob=" + getDyId(aJob)
            + ", aPostype=" + getDyId(aPostype) + ", aPosstatus=" + getDyId(aPosstatus) + ", aStartdate=" + aStartdate
            + ", aEnddate=" + aEnddate + ", aBusinessStatus='" + aBusinessStatus + '\'' + ", aEmpgroup="
            + getDyId(aEmpgroup) + ", aOrg=" + getDyId(aOrg) + ", aManagescope=" + getDyId(aManagescope)
            + ", aManagescopeId=" + aManagescopeId + ", aAffiliateadminorg=" + getDyId(aAffiliateadminorg)
            + ", aSysEnddate=" + aSysEnddate + ", aBsed=" + aBsed + ", aBsled=" + aBsled + ", aIsPrimary='"
            + aIsPrimary + '\'' + ", aPositionType='" + aPositionType + '\'' + '}';
    }

    /**
     * Maps a missing reference to "-" so the dump does not throw on null; otherwise it returns the
     * object's "id" property through getString.
     */
    private String getDyId(DynamicObject dy) {
        return dy == null ? "-" : dy.getString("id");
    }
}
