package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Information-group helpers of the employee file.
 */
public class InfoGroupHelper {

    /** The person-information templates whose pages hold one row: single row, non-time-history single, time history. */
    private static final String[] SINGLE_ROW_TPL_IDS = {"15AY49FHMMO6", "21ZNULG+9Q7D", "21YR3KJ5/NUQ"};

    /**
     * Whether the page (entity number) inherits from one of the single-row templates, read from
     * its inherit path in the form metadata. An unknown page is not single-row.
     */
    public static boolean isSingleRowTpl(String pageNumber) {
        // An empty number skips the query entirely.
        if (HRStringUtils.isEmpty(pageNumber)) {
            return false;
        }
        DynamicObject formMeta = new HRBaseServiceHelper("bos_formmeta").queryOne("inheritpath",
                new QFilter[]{new QFilter("number", "=", pageNumber)});
        // A page that is not in the form metadata, or has no inherit path, counts as not
        // single-row.
        String inheritPath = formMeta == null ? null : formMeta.getString("inheritpath");
        if (HRStringUtils.isEmpty(inheritPath)) {
            return false;
        }
        for (String tplId : SINGLE_ROW_TPL_IDS) {
            // contains matches a template anywhere on the path, so inheriting through other forms
            // also counts.
            if (inheritPath.contains(tplId)) {
                return true;
            }
        }
        return false;
    }
}
