/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.form.IFormView;

/**
 * Edit locks on objects: a lock on (entity, object, operation) is held by the page that took it
 * until released; another page cannot take it meanwhile.
 */
public class MutexHelper {
    private static final Map<String, String> LOCKS = new HashMap<>();

    private static String key(String entityKey, Object pkId, String operationKey) {
        return entityKey + "|" + pkId + "|" + operationKey;
    }

    /** Takes the lock for the view's page; false with the reason in msg if another page holds it. */
    public static synchronized boolean require(IFormView view, String entityKey, Object pkId, String operationKey, Boolean isStrict, StringBuilder msg) {
        String holder = LOCKS.get(key(entityKey, pkId, operationKey));
        if (holder != null && !holder.equals(view.getPageId())) {
            if (msg != null) {
                msg.append("The data is being edited by another user.");
            }
            return false;
        }
        LOCKS.put(key(entityKey, pkId, operationKey), view.getPageId());
        return true;
    }

    public static synchronized boolean release(String entityKey, String operationKey, String pkId) {
        return LOCKS.remove(key(entityKey, pkId, operationKey)) != null;
    }

    /** Releases every lock that the view's page holds. */
    public static synchronized void release(IFormView view) {
        Iterator<Map.Entry<String, String>> it = LOCKS.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(view.getPageId())) {
                it.remove();
            }
        }
    }

    /** Whether a page holds the lock. */
    public static synchronized boolean isLocked(String entityKey, Object pkId, String operationKey) {
        return LOCKS.containsKey(key(entityKey, pkId, operationKey));
    }

    public static synchronized void clear() {
        LOCKS.clear();
    }
}
