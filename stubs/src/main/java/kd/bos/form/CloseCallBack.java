/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form;

import java.io.Serializable;

/** Whom to tell, and under which action id, when a form that was opened closes. */
public class CloseCallBack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Object plugin;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public Object getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
