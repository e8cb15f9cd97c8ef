package kd.sdk.hr.common.entity;

/**
 * One assignment (depemp) of a change: its id and change mode after ("a") and before ("b") the
 * change. An entity usually fills only one side.
 */
public class DepEmpEntity {

    /**
     * The fields are final. Either side may be null, and callers check the side they read.
     */
    private final Long aDepempId;

    private final String aChgMode;

    private final Long bDepempId;

    private final String bChgMode;

    public DepEmpEntity(Long aDepempId, String aChgMode, Long bDepempId, String bChgMode) {
        this.aDepempId = aDepempId;
        this.aChgMode = aChgMode;
        this.bDepempId = bDepempId;
        this.bChgMode = bChgMode;
    }

    /** The assignment id after the change. */
    public Long getaDepempId() {
        return aDepempId;
    }

    /** The change mode after the change. */
    public String getaChgMode() {
        return aChgMode;
    }

    /** The assignment id before the change. */
    public Long getbDepempId() {
        return bDepempId;
    }

    /** The change mode before the change. */
    public String getbChgMode() {
        return bChgMode;
    }

    @Override
    public String toString() {
        return "DepEmpEntity{a=" + aDepempId + "/" + aChgMode + ", b=" + bDepempId + "/" + bChgMode + "}";
    }
}
