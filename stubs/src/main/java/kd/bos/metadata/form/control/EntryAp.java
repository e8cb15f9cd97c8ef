/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.form.container.ContainerAp;

/** The grid of an entry: its columns are the items. */
public class EntryAp extends ContainerAp {
    private static final long serialVersionUID = 1L;
    private transient EntryEntity entry;

    public void setEntry(EntryEntity entry) {
        this.entry = entry;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> map = super.createControl();
        if (entry != null) {
            map.put("entry", entry.toMap());
        }
        return map;
    }
}
