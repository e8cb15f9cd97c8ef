/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.metadata.form.ControlAp;

/** A layout that holds child layouts; createControl() gives them under "items". */
public class ContainerAp extends ControlAp {
    private static final long serialVersionUID = 1L;
    private final List<ControlAp> items = new ArrayList<>();

    public List<ControlAp> getItems() {
        return items;
    }

    public void setCollapsible(boolean collapsible) {
        setSetting("collapsible", collapsible);
    }

    public void setOverflow(String overflow) {
        setSetting("overflow", overflow);
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> map = super.createControl();
        map.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return map;
    }
}
