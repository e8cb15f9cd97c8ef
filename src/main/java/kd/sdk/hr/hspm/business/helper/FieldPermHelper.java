package kd.sdk.hr.hspm.business.helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * The current user's field permissions on the information-group pages: a field he may not see
 * is left out, one he may only see is locked.
 */
public class FieldPermHelper {

    /**
     * Page-cache key that holds the JSON of the rules last applied to the page.
     */
    private static final String RULE_CACHE = "fieldpermrules";

    /**
     * Only "0" hides a field and only "1" locks it; any other value leaves the field as it is.
     */
    private static final String NO_VIEW = "0";

    private static final String VIEW_ONLY = "1";

    /**
     * Applies the field rules to the groups of the configuration and keeps them in the view's page
     * cache (when a view is given), so that a later change can be told.
     */
    public static void adjustConfigParamByFieldRules(Map<String, Object> tabList, IFormView view) {
        // With adjust set, the fields in tabList are removed or locked in place, and the caller's
        // map changes.
        Map<String, String> rules = readRules(tabList, true);
        if (view != null) {
            view.getPageCache().put(RULE_CACHE, SerializationUtils.toJsonString(rules));
        }
    }

    /**
     * Whether the user's field rules on the view's fields changed since the view was drawn.
     */
    public static boolean isFieldRuleChange(IFormView view) {
        String cached = view.getPageCache().get(RULE_CACHE);
        // A page that never cached its rules counts as unchanged.
        if (cached == null) {
            return false;
        }
        // The rules are read without adjusting so the current configuration is not altered. The
        // JSON is compared as text, which works because both sides come from a TreeMap.
        Map<String, String> now = readRules(ParamAnalysisUtil.getParams(view.getFormShowParameter()), false);
        return !SerializationUtils.toJsonString(now).equals(cached);
    }

    /**
     * Tells the user that the field permissions changed and the page must be opened again.
     */
    public static void showMessage(IFormView view) {
        view.showErrorNotification(ResManager.loadKDString("字段权限已变更，请刷新页面后重试。", "FieldPermHelper_0",
                "sdk-hr", new Object[0]));
    }

    /**
     * Whether the current user may see the field of the entity.
     */
    public static boolean hasViewFieldPerm(String entityName, String field) {
        // A field with no rule (null) counts as visible; only "0" hides it.
        return !NO_VIEW.equals(fieldPerms(entityName).get(field));
    }

    private static Map<String, String> readRules(Map<String, Object> tabList, boolean adjust) {
        // A TreeMap's sorted keys give the same JSON for the same rules, whatever order the fields
        // come in.
        Map<String, String> rules = new TreeMap<>();
        // Holds each entity's permissions for this read, so the permission service is called once
        // per entity.
        Map<String, Map<String, String>> perms = new HashMap<>();
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (groups == null) {
            return rules;
        }
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
            if (fields == null) {
                continue;
            }
            for (Iterator<Map<String, Object>> it = fields.iterator(); it.hasNext(); ) {
                Map<String, Object> field = it.next();
                String entity = (String) field.get("pnumber");
                String number = String.valueOf(field.get("number"));
                // A number may read "entity-field"; the part after the first '-' is the field. For
                // example, "hrpi_person-name" gives "name", and a number without '-' is used whole
                // (indexOf -1 + 1 = 0).
                String perm = perms.computeIfAbsent(entity, FieldPermHelper::fieldPerms).get(number.substring(number.indexOf('-') + 1));
                // Fields without a rule are neither recorded nor changed.
                if (perm == null) {
                    continue;
                }
                rules.put(entity + "." + number, perm);
                if (adjust && NO_VIEW.equals(perm)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping.
                    it.remove();
                } else if (adjust && VIEW_ONLY.equals(perm)) {
                    field.put("isedit", Boolean.FALSE);
                }
            }
        }
        return rules;
    }

    private static Map<String, String> fieldPerms(String entityName) {
        return PermissionServiceHelper.getUserFieldPerms(RequestContext.get().getCurrUserId(), entityName);
    }
}
