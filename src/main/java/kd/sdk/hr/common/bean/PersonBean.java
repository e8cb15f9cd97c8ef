/*
 * Holds two mirrored groups of person fields, one prefixed b and one prefixed a, each with three
 * Long ids, a change method, a number and a name. The getters and setters store and return the
 * values unchanged, and toString prints all twelve fields on one line.
 */
package kd.sdk.hr.common.bean;

import java.io.Serializable;

public class PersonBean implements Serializable {

    private static final long serialVersionUID = -1830248008541878024L;

    /**
     * These fields are package-private, so same-package code can read or write them without the
     * accessors. The ids default to 0L, so an unset id reads and prints as 0; the string fields
     * start as null. A setter given null replaces the 0 default.
     */
    Long bPersonId = 0L;
    Long bPernonId = 0L;
    Long bPerTsId = 0L;
    String bChgMethod;
    String bNumber;
    String bName;

    Long aPersonId = 0L;
    Long aPernonId = 0L;
    Long aPerTsId = 0L;
    String aChgMethod;
    String aNumber;
    String aName;

    /**
     * Leaves all ids at 0 and all strings null until the setters are called.
     */
    public PersonBean() {

    }

    public Long getbPersonId() {
        return bPersonId;
    }

    public void setbPersonId(Long bPersonId) {
        this.bPersonId = bPersonId;
    }

    public String getbChgMethod() {
        return bChgMethod;
    }

    public void setbChgMethod(String bChgMethod) {
        this.bChgMethod = bChgMethod;
    }

    public String getbNumber() {
        return bNumber;
    }

    public void setbNumber(String bNumber) {
        this.bNumber = bNumber;
    }

    public Long getaPersonId() {
        return aPersonId;
    }

    public void setaPersonId(Long aPersonId) {
        this.aPersonId = aPersonId;
    }

    public String getaChgMethod() {
        return aChgMethod;
    }

    public void setaChgMethod(String aChgMethod) {
        this.aChgMethod = aChgMethod;
    }

    public String getaNumber() {
        return aNumber;
    }

    public void setaNumber(String aNumber) {
        this.aNumber = aNumber;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public Long getbPernonId() {
        return bPernonId;
    }

    public void setbPernonId(Long bPernonId) {
        this.bPernonId = bPernonId;
    }

    public Long getbPerTsId() {
        return bPerTsId;
    }

    public void setbPerTsId(Long bPerTsId) {
        this.bPerTsId = bPerTsId;
    }

    public Long getaPernonId() {
        return aPernonId;
    }

    public void setaPernonId(Long aPernonId) {
        this.aPernonId = aPernonId;
    }

    public Long getaPerTsId() {
        return aPerTsId;
    }

    public void setaPerTsId(Long aPerTsId) {
        this.aPerTsId = aPerTsId;
    }

    /**
     * Lists the b fields, then the a fields, in declaration order. Strings are single-quoted, so
     * an unset name prints as bName='null', and an unset id prints as bPersonId=0.
     */
    @Override
    public String toString() {
        return "PersonBean{" +
                "bPersonId=" + bPersonId +
                ", bPernonId=" + bPernonId +
                ", bPerTsId=" + bPerTsId +
                ", bChgMethod='" + bChgMethod + '\'' +
                ", bNumber='" + bNumber + '\'' +
                ", bName='" + bName + '\'' +
                ", aPersonId=" + aPersonId +
                ", aPernonId=" + aPernonId +
                ", aPerTsId=" + aPerTsId +
                ", aChgMethod='" + aChgMethod + '\'' +
                ", aNumber='" + aNumber + '\'' +
                ", aName='" + aName + '\'' +
                '}';
    }
}
