/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

/** A column of an entry grid. */
public class EntryFieldAp extends FieldAp {
    private static final long serialVersionUID = 1L;
}
