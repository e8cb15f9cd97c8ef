/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.cache;

import kd.bos.form.IFormView;

/** The page cache of a view, reached through the view. */
public class HRPageCache {
    private final IFormView view;

    public HRPageCache(IFormView view) {
        this.view = view;
    }

    public void put(String key, String value) {
        view.getPageCache().put(key, value);
    }

    public String get(String key) {
        return view.getPageCache().get(key);
    }
}
