/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/** Base of the HR apps' operation plug-ins. */
public class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
