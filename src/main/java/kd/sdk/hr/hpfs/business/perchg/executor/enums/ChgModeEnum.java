package kd.sdk.hr.hpfs.business.perchg.executor.enums;

/**
 * The change mode of a record: the values of the bills' "*_chgtype" combos and of the change
 * log's "chgmode".
 */
public enum ChgModeEnum {

    /** 新建 */
    ADD_NEW("0"),
    /** 修改 */
    MODIFY("1"),
    /** 失效 */
    INVALID("2"),
    /** 删除 */
    DELETE("3"),
    /** 不变 */
    UNCHANGED("4");

    /**
     * These are stored strings "0" to "4". Compare by getChgMode, not by ordinal.
     */
    private final String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }
}
