package kd.sdk.hr.hpfs.business.perchg.executor.enums;

/**
 * The flow type of a change record entry: the values of the change action's "beforeflowtype" and
 * "afterflowtype". Entries with FLOW_UNRELATED (or none) make no person flow row; the in and out
 * values are those of FlowTypeEnum.
 */
public enum ChgFlowTypeEnum {
    /** 与流转无关 */
    FLOW_UNRELATED("0");

    /**
     * Only "0" is defined here. The in and out values come from FlowTypeEnum.
     */
    private final String flowType;

    ChgFlowTypeEnum(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowType() {
        return flowType;
    }
}
