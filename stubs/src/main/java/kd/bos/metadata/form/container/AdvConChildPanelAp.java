/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.container;

/** The content panel of an advanced container. */
public class AdvConChildPanelAp extends FlexPanelAp {
    private static final long serialVersionUID = 1L;
}
