package kd.sdk.hr.hspm.business.helper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.events.OnGetControlArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * Masks the sensitive fields of a file form (configured with "isdesensitize") while it is
 * viewed; the form's "desensitizeop-" control shows them in plain text.
 */
public class HspmDesensitizeHelper {

    /**
     * The same text is also the page-cache key; a non-empty value there means the user chose plain
     * text for the rest of the page's life.
     */
    private static final String DESENSITIZE_OP = "desensitizeop-";

    /**
     * In view status, each sensitive field with a value shows it masked (all but its first and last
     * characters as "*"), unless the user asked for plain text; the data itself is left as it is.
     */
    public static void handleDesensitizeFieldForFrom(IFormView view, Map<String, Object> tabList) {
        // Outside VIEW status the fields can be edited and show their real values.
        if (tabList == null || view.getFormShowParameter().getStatus() != OperationStatus.VIEW
                || HRStringUtils.isNotEmpty(view.getPageCache().get(DESENSITIZE_OP))) {
            return;
        }
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        for (Map<String, Object> group : groups == null ? Collections.<Map<String, Object>>emptyList() : groups) {
            List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
            for (Map<String, Object> field : fields == null ? Collections.<Map<String, Object>>emptyList() : fields) {
                String number = (String) field.get("number");
                // Only fields flagged with exactly Boolean.TRUE are read from the model, by their
                // number.
                Object value = Boolean.TRUE.equals(field.get("isdesensitize")) ? view.getModel().getValue(number) : null;
                if (value != null && HRStringUtils.isNotEmpty(value.toString())) {
                    // Only the control's shown text changes; the model keeps the real value, so a
                    // save is not affected.
                    view.updateControlMetadata(number, Collections.singletonMap("text", mask(value.toString())));
                }
            }
        }
    }

    /**
     * When the form asks for its "desensitizeop-" control (the user clicked it), the form keeps
     * showing its sensitive fields in plain text.
     */
    public static void saveDesensitizeOpForFrom(IFormView view, OnGetControlArgs args) {
        if (args.getKey() != null && args.getKey().startsWith(DESENSITIZE_OP)) {
            // Any key with the prefix is stored, and any non-empty value stops masking on the next
            // call.
            view.getPageCache().put(DESENSITIZE_OP, args.getKey());
        }
    }

    /**
     * The text with all but its first and last characters as "*" (a text of two characters or
     * less is all "*").
     */
    private static String mask(String text) {
        // For example, "x" gives "*", "ab" gives "**" and "abcd" gives "a**d".
        if (text.length() <= 2) {
            return text.replaceAll(".", "*");
        }
        return text.charAt(0) + text.substring(1, text.length() - 1).replaceAll(".", "*") + text.charAt(text.length() - 1);
    }
}
