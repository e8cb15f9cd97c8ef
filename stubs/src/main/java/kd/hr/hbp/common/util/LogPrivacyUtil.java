/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class LogPrivacyUtil {
    /** The object as log text, the values of the private fields (by name ending) masked. */
    public static String filterPrivacyPropForDynamicObj(DynamicObject dy, Collection<String> privacyProps) {
        if (dy == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(dy.getDataEntityType().getName()).append('{');
        for (IDataEntityProperty p : dy.getDataEntityType().getProperties()) {
            boolean hidden = privacyProps.stream().anyMatch(p.getName()::endsWith);
            Object v = dy.get(p);
            text.append(p.getName()).append('=').append(hidden && v != null ? "***"
                : v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v).append(',');
        }
        return text.append('}').toString();
    }
}
