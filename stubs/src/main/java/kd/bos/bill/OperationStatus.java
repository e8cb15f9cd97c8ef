/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
