/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.base;

import kd.bos.form.FormShowParameter;

/** Opens the edit form of one stored object (pkId) or of a new one. */
public class BaseShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
