/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.container;

/** An advanced container: a titled, collapsible box. */
public class AdvConAp extends ContainerAp {
    private static final long serialVersionUID = 1L;
}
