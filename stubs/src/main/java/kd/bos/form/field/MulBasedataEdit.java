/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.field;

/** The edit of a multi-select base-data field. */
public class MulBasedataEdit extends BasedataEdit {
}
