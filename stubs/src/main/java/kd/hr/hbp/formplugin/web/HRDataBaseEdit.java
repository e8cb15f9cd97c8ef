/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

/** The HR apps' base of edit-form plug-ins. */
public class HRDataBaseEdit extends AbstractBillPlugIn {
}
