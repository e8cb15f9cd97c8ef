package kd.sdk.hr.hspm.common.vo;

/**
 * How a card page is drawn: with a time axis or not, the operation buttons of the card header and
 * of the time axis, and whether the time-axis buttons sit outside the card. By default the cards
 * have no time axis and their headers carry edit and delete.
 */
public class DefineSpecialVo {

    /**
     * Both flags default to false.
     */
    private boolean timeFlag;

    private boolean timeOutBut;

    /**
     * The header and time-axis buttons start from the same key prefixes, each ending in "_".
     */
    private String headEdit = "shamedit_";

    private String headDel = "shamdel_";

    private String timeEdit = "shamedit_";

    private String timeDel = "shamdel_";

    /**
     * Null by default.
     */
    private String viewContractBut;

    /** Whether the cards are drawn on a time axis. */
    public boolean getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(boolean timeFlag) {
        this.timeFlag = timeFlag;
    }

    /** Whether the time-axis buttons sit outside the card. */
    public boolean isTimeOutBut() {
        return timeOutBut;
    }

    public void setTimeOutBut(boolean timeOutBut) {
        this.timeOutBut = timeOutBut;
    }

    /** The edit button of the card header. */
    public String getHeadEdit() {
        return headEdit;
    }

    /** The delete button of the card header. */
    public String getHeadDel() {
        return headDel;
    }

    /** The edit button on the time axis. */
    public String getTimeEdit() {
        return timeEdit;
    }

    /** The delete button on the time axis. */
    public String getTimeDel() {
        return timeDel;
    }

    /** The contract-view button, none by default. */
    public String getViewContractBut() {
        return viewContractBut;
    }
}
