package kd.sdk.hr.hspm.common.enums;

/**
 * Base-data fields whose objects carry neither a name nor a number: each names the field of the
 * base entity that is shown instead. No field of the SDK's own pages needs one, so none is listed.
 */
public enum BaseRefEnum {
    /**
     * The lone semicolon ends an empty constant list. Any constant added before it must give a
     * code, a field and a base entity.
     */
    ;

    private final String code;

    private final String field;

    private final String baseEntity;

    BaseRefEnum(String code, String field, String baseEntity) {
        this.code = code;
        this.field = field;
        this.baseEntity = baseEntity;
    }

    /** The entry for the field number, or null. */
    public static BaseRefEnum getFieldTypeByCode(String code) {
        for (BaseRefEnum value : values()) {
            // With no constants the lookup always returns null. The constant's code is the
            // receiver, so a null argument never throws.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }

    /** The field of the base entity shown instead. */
    public String getField() {
        return field;
    }

    /** The base entity. */
    public String getBaseEntity() {
        return baseEntity;
    }
}
