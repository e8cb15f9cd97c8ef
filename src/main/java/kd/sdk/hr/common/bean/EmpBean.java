/*
 * Holds two mirrored groups of employment fields, one prefixed b and one prefixed a, each made of
 * ids, a change method, an employee number, three DynamicObject references and five dates. The
 * getters and setters store and return references exactly as given, with no checks. toPrintString
 * renders every field on one line but reduces each DynamicObject to its id, so the dump stays
 * short even when the records are large.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class EmpBean  implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across rebuilds for as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = -2830248008541878024L;
    /**
     * The b-group ids have no initializer and start as null, unlike aEmpId and aEntId, so callers
     * reading them must allow for null.
     */
    private Long bEmpId;
    private Long bEntId;
    private String bChgMethod;
    /**
     * Whole records are held here, but toPrintString reads only their "id" property through
     * getDyId.
     */
    private DynamicObject bEnterpriseDy;
    private String bEmpnumber;
    private DynamicObject bLaborreltypeDy;
    private DynamicObject bLaborrelstatusDy;
    private Date bStartdate;
    private Date bEnddate;
    private Date bSysEnddate;
    private Date bBsed;
    private Date bBsled;

    /**
     * Only these two a-group ids default to 0L, so an unset value reads as 0 rather than null.
     * Every other field in both groups starts as null.
     */
    private Long aEmpId=0L;
    private Long aEntId=0L;
    private String aChgMethod;
    private DynamicObject aEnterpriseDy;
    private String aEmpnumber;
    private DynamicObject aLaborreltypeDy;
    private DynamicObject aLaborrelstatusDy;
    private Date aStartdate;
    private Date aEnddate;
    private Date aSysEnddate;
    private Date aBsed;
    private Date aBsled;

    /**
     * Leaves every field at its declared default; callers fill the bean through the setters.
     */
    public EmpBean() {
    }

    /**
     * Getters return the stored object itself, so a caller that mutates a returned Date or
     * DynamicObject changes the bean's state too.
     */
    public Long getbEmpId() {
        return bEmpId;
    }

    public void setbEmpId(Long bEmpId) {
        this.bEmpId = bEmpId;
    }

    public String getbChgMethod() {
        return bChgMethod;
    }

    public void setbChgMethod(String bChgMethod) {
        this.bChgMethod = bChgMethod;
    }

    public String getbEmpnumber() {
        return bEmpnumber;
    }

    public void setbEmpnumber(String bEmpnumber) {
        this.bEmpnumber = bEmpnumber;
    }

    public Date getbStartdate() {
        return bStartdate;
    }

    /**
     * The Date reference is stored as passed, not copied, and null is accepted.
     */
    public void setbStartdate(Date bStartdate) {
        this.bStartdate = bStartdate;
    }

    public Date getbEnddate() {
        return bEnddate;
    }

    public void setbEnddate(Date bEnddate) {
        this.bEnddate = bEnddate;
    }

    public Long getaEmpId() {
        return aEmpId;
    }

    public void setaEmpId(Long aEmpId) {
        this.aEmpId = aEmpId;
    }

    public String getaChgMethod() {
        return aChgMethod;
    }

    public void setaChgMethod(String aChgMethod) {
        this.aChgMethod = aChgMethod;
    }

    public String getaEmpnumber() {
        return aEmpnumber;
    }

    public void setaEmpnumber(String aEmpnumber) {
        this.aEmpnumber = aEmpnumber;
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

    public Long getbEntId() {
        return bEntId;
    }

    public void setbEntId(Long bEntId) {
        this.bEntId = bEntId;
    }

    public Long getaEntId() {
        return aEntId;
    }

    public void setaEntId(Long aEntId) {
        this.aEntId = aEntId;
    }

    public DynamicObject getbLaborrelstatusDy() {
        return bLaborrelstatusDy;
    }

    public void setbLaborrelstatusDy(DynamicObject bLaborrelstatusDy) {
        this.bLaborrelstatusDy = bLaborrelstatusDy;
    }

    public DynamicObject getaLaborrelstatusDy() {
        return aLaborrelstatusDy;
    }

    public void setaLaborrelstatusDy(DynamicObject aLaborrelstatusDy) {
        this.aLaborrelstatusDy = aLaborrelstatusDy;
    }

    public Date getbSysEnddate() {
        return bSysEnddate;
    }

    public void setbSysEnddate(Date bSysEnddate) {
        this.bSysEnddate = bSysEnddate;
    }

    public Date getaSysEnddate() {
        return aSysEnddate;
    }

    public void setaSysEnddate(Date aSysEnddate) {
        this.aSysEnddate = aSysEnddate;
    }

    public DynamicObject getbEnterpriseDy() {
        return bEnterpriseDy;
    }

    public void setbEnterpriseDy(DynamicObject bEnterpriseDy) {
        this.bEnterpriseDy = bEnterpriseDy;
    }

    public DynamicObject getbLaborreltypeDy() {
        return bLaborreltypeDy;
    }

    public void setbLaborreltypeDy(DynamicObject bLaborreltypeDy) {
        this.bLaborreltypeDy = bLaborreltypeDy;
    }

    public DynamicObject getaEnterpriseDy() {
        return aEnterpriseDy;
    }

    public void setaEnterpriseDy(DynamicObject aEnterpriseDy) {
        this.aEnterpriseDy = aEnterpriseDy;
    }

    public DynamicObject getaLaborreltypeDy() {
        return aLaborreltypeDy;
    }

    public void setaLaborreltypeDy(DynamicObject aLaborreltypeDy) {
        this.aLaborreltypeDy = aLaborreltypeDy;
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

    /**
     * Builds the dump with the b fields first, then the a fields, each group in declaration order.
     * Strings are wrapped in single quotes, dates use Date.toString and null values print as null.
     * Each DynamicObject goes through getDyId. For example, if bEnterpriseDy is null and
     * aEnterpriseDy has id 1001, the output contains "bEnterpriseDy=-" and later
     * "aEnterpriseDy=1001". There is no toString override, so this method is the only readable
     * form.
     */
    public String toPrintString() {
        return "EmpBean{" +
                "bEmpId=" + bEmpId +
                ", bEntId=" + bEntId +
                ", bChgMethod='" + bChgMethod + '\'' +
                ", bEnterpriseDy=" + getDyId(bEnterpriseDy) +
                ", bEmpnumber='" + bEmpnumber + '\'' +
                ", bLaborreltypeDy=" + getDyId(bLaborreltypeDy) +
                ", bLaborrelstatusDy=" + getDyId(bLaborrelstatusDy) +
                ", bStartdate=" + bStartdate +
                ", bEnddate=" + bEnddate +
                ", bSysEnddate=" + bSysEnddate +
                ", bBsed=" + bBsed +
                ", bBsled=" + bBsled +
                ", aEmpId=" + aEmpId +
                ", aEntId=" + aEntId +
                ", aChgMethod='" + aChgMethod + '\'' +
                ", aEnterpriseDy=" + getDyId(aEnterpriseDy) +
                ", aEmpnumber='" + aEmpnumber + '\'' +
                ", aLaborreltypeDy=" + getDyId(aLaborreltypeDy) +
                ", aLaborrelstatusDy=" + getDyId(aLaborrelstatusDy) +
                ", aStartdate=" + aStartdate +
                ", aEnddate=" + aEnddate +
                ", aSysEnddate=" + aSysEnddate +
                ", aBsed=" + aBsed +
                ", aBsled=" + aBsled +
                '}';
    }

    /**
     * Null maps to "-" so the printing never dereferences a missing record; otherwise the record's
     * "id" property is read as a string.
     */
    private String getDyId (DynamicObject dy) {
        return dy == null ? "-" : dy.getString("id");
    }

}
