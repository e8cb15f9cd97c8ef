/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.servicehelper.workflow;

import kd.bos.dataentity.entity.DynamicObject;

/** The workflow of bills. The stand-in runs no workflow, so there is no process to withdraw. */
public class WorkflowServiceHelper {
    public static void withdraw(DynamicObject bill) {
    }
}
