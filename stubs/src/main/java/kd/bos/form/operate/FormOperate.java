/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.operate;

/** An operation of a form: its key (as the form names it) and its type (save, submit, ...). */
public class FormOperate {
    private final String operateKey;
    private final String type;

    public FormOperate(String operateKey, String type) {
        this.operateKey = operateKey;
        this.type = type;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getType() {
        return type;
    }
}
