/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.container;

/** A flex panel: its children laid out in a row or a column. */
public class FlexPanelAp extends ContainerAp {
    private static final long serialVersionUID = 1L;

    public void setWrap(boolean wrap) {
        setSetting("wrap", wrap);
    }

    public void setDirection(String direction) {
        setSetting("direction", direction);
    }

    public void setAlignItems(String alignItems) {
        setSetting("alignItems", alignItems);
    }

    public void setAlignContent(String alignContent) {
        setSetting("alignContent", alignContent);
    }

    public void setJustifyContent(String justifyContent) {
        setSetting("justifyContent", justifyContent);
    }
}
