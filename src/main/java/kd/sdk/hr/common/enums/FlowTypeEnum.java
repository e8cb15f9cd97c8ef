package kd.sdk.hr.common.enums;

/**
 * The direction of a person flow row ("flowtype"): into or out of an organisation.
 */
public enum FlowTypeEnum {
    /** 流入 */
    IN("1"),
    /** 流出 */
    OUT("2");

    /**
     * These are the stored strings, so compare them as text.
     */
    private final String value;

    FlowTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
