package kd.sdk.hr.hspm.common.enums;

/**
 * The operations of an information-category form, by operation key.
 */
public enum InfoClassifyFormOperateEnum {
    /**
     * "do_save" and "save" are separate keys and map to separate operations.
     */
    FORM_BTN_DO_SAVE("do_save"),
    FORM_BTN_SAVE("save"),
    FORM_BTN_UPDATE("update"),
    FORM_BTN_DELETE("delete"),
    FORM_BTN_SAVEIMPORT("saveimport");

    private final String operateKey;

    InfoClassifyFormOperateEnum(String operateKey) {
        this.operateKey = operateKey;
    }

    /** The operation of that key, or null when the key is none of them. */
    public static InfoClassifyFormOperateEnum getInfoClassifyListOperateEnumByOperateKey(String operateKey) {
        for (InfoClassifyFormOperateEnum value : values()) {
            // The constant's key is the receiver, so a null key returns null instead of throwing.
            // Keys match case-sensitively, so "Save" finds nothing.
            if (value.operateKey.equals(operateKey)) {
                return value;
            }
        }
        return null;
    }
}
