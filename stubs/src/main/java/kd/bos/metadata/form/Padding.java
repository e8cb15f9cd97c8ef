/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form;

/** The padding of a control's style. */
public class Padding extends Sides {
    private static final long serialVersionUID = 1L;
}
