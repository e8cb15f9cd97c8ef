/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** Opens a list of the entity named by the bill form id. */
public class ListShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
