/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

/** A panel control; clicks on it go to its click listeners. */
public class Container extends Control {
    private final List<Control> items = new ArrayList<>();

    /** The controls inside the panel. */
    public List<Control> getItems() {
        return items;
    }
}
