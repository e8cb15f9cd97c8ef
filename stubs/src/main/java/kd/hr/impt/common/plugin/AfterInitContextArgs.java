/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

/** The import's settings, open to change once its context is made. */
public class AfterInitContextArgs {
    private boolean disableRepeatDataValidator;

    public boolean isDisableRepeatDataValidator() {
        return disableRepeatDataValidator;
    }

    /** Turns off the check that refuses a row repeating an earlier row of the same import. */
    public void setDisableRepeatDataValidator(boolean disableRepeatDataValidator) {
        this.disableRepeatDataValidator = disableRepeatDataValidator;
    }
}
