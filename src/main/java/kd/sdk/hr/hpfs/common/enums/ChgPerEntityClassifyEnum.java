package kd.sdk.hr.hpfs.common.enums;

/**
 * The classes of the person entity configuration ("classify" of hrpi_personentityconf) and the
 * field through which the records of each class belong to the person model.
 */
public enum ChgPerEntityClassifyEnum {

    /** 人员模型本身（人员、雇佣、任职） */
    PERSON_MODEL("1", "id"),
    /** 人员附属信息 */
    PERSON_ATTACH("2", "person.id"),
    /** 雇佣附属信息 */
    EMPLOYEE_ATTACH("3", "employee.id"),
    /** 任职附属信息 */
    DEPEMP_ATTACH("4", "depemp.id");

    private final String classify;

    /**
     * PERSON_MODEL links by its own id. The attachment classes link through a reference id.
     */
    private final String foreign;

    ChgPerEntityClassifyEnum(String classify, String foreign) {
        this.classify = classify;
        this.foreign = foreign;
    }

    public String getClassify() {
        return classify;
    }

    /** The field that links a record of this class to its person, employee or assignment. */
    public String getForeign() {
        return foreign;
    }

    /** The class of that code, or null. */
    public static ChgPerEntityClassifyEnum getQueryFieldByClassify(String classify) {
        // A null or unknown code matches nothing and gives null.
        for (ChgPerEntityClassifyEnum value : values()) {
            if (value.classify.equals(classify)) {
                return value;
            }
        }
        return null;
    }
}
