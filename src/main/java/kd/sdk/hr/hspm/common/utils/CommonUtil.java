package kd.sdk.hr.hspm.common.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;

/**
 * Common helpers of the employee-file pages.
 */
public class CommonUtil {

    /**
     * Whether the current user holds the permission item on the entity. The app and view name the
     * caller's page; the rule is the one of {@link MultiViewTempService#hasPerm(String, String)}.
     */
    public static boolean hasPerm(String entityName, String permItemId, String appId, IFormView view) {
        // appId and view are ignored; only the entity and the permission item decide.
        return MultiViewTempService.hasPerm(entityName, permItemId);
    }

    /**
     * Whether the user holds the permission item on the view's page; when not, the click is
     * cancelled and the user told. The page kind (permType) does not change the rule.
     */
    public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt, String permType) {
        // The check always uses the "hspm" app and the view's own entity.
        if (hasPerm(view.getEntityId(), permItemId, "hspm", view)) {
            return true;
        }
        // Cancelling stops the clicked operation. The message is a resource string, so it appears
        // in the user's language.
        evt.setCancel(true);
        view.showErrorNotification(ResManager.loadKDString("无权限操作，请联系管理员授权。", "CommonUtil_0", "sdk-hr", new Object[0]));
        return false;
    }

    /** The strings joined by the separator. */
    public static String listToString(List<String> list, char separator) {
        // An empty list gives "".
        return String.join(String.valueOf(separator), list);
    }

    /** Whether the date is the open end date of history records (2999-12-31). */
    public static boolean getMaxDate(Date date) {
        // Any date on or after the maximum end date counts, not only an exact match.
        return date != null && !date.before(HRBaseUtils.getMaxEndDate());
    }

    /**
     * The fields shown on one line however long their text: none of the SDK's pages sets one.
     */
    public static Set<String> fullLineField() {
        return Collections.emptySet();
    }

    /** Whether the value is empty: null, blank text, an empty collection or array. */
    public static boolean objIsEmpty(Object obj) {
        // A locale string is judged by its current-locale value, so text that exists only in other
        // languages counts as empty.
        if (obj instanceof ILocaleString) {
            obj = ((ILocaleString) obj).getLocaleValue();
        }
        if (obj instanceof String) {
            // Whitespace alone counts as empty.
            return ((String) obj).trim().isEmpty();
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        // Only object arrays are checked here. A primitive array such as int[], like any number,
        // counts as not empty.
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        return obj == null;
    }

    /**
     * The rows of the person's (the page's "person") approval bill that is still open (status B,
     * D or G): the changes waiting for approval; none without such a bill.
     */
    public static DynamicObject[] getCurrentEntry(IFormView view) {
        // If no person id is found, nothing is queried and the result is empty.
        Long personId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));
        // Only one bill is loaded, in status B, D or G.
        DynamicObject bill = personId == null ? null : new HRBaseServiceHelper("hspm_infoapproval").loadDynamicObject(
                new QFilter("person", "=", personId), new QFilter("billstatus", "in", new String[]{"B", "D", "G"}));
        // The result is never null; with no bill it is an empty array.
        return bill == null ? new DynamicObject[0]
                : bill.getDynamicObjectCollection("entryentity").toArray(new DynamicObject[0]);
    }
}
