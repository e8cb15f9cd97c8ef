package kd.sdk.hr.hspm.common.enums;

/**
 * The classification of an entity in the person information model (the "classify" of
 * hrpi_personentityconf) and the field that links its records to the model.
 */
public enum PersonModelClassificationEnum {
    /** 人员模型本身 */
    PERSONMODEL("1", "id"),
    /** 人员附属 */
    PERATTACHED("2", "person"),
    /** 雇佣附属 */
    EMPATTACHED("3", "employee"),
    /** 任职附属 */
    DEPEMPATTACHED("4", "depemp");

    private final String code;

    /**
     * The model entity links by its own "id"; each attached entity links by the field that names
     * its owner.
     */
    private final String mainKey;

    PersonModelClassificationEnum(String code, String mainKey) {
        this.code = code;
        this.mainKey = mainKey;
    }

    public String getCode() {
        return code;
    }

    /** The field of the entity that points at its person, employee or assignment. */
    public String getMainKey() {
        return mainKey;
    }

    /** The classification of that code, whose main key links its records; null for an unknown code. */
    public static PersonModelClassificationEnum getMainKeyByCode(String code) {
        for (PersonModelClassificationEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
