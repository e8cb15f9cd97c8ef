/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

/** A plug-in of a bill's edit form. */
public class AbstractBillPlugIn extends AbstractFormPlugin {
}
