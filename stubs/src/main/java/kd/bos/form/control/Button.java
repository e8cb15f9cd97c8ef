/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.control;

/** A button; clicks go to its click listeners, with the operation it is bound to. */
public class Button extends Control {
    private String operationKey;

    public Button() {
    }

    public Button(String key) {
        super(key);
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
