package kd.sdk.hr.hspm.business.helper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * The approval records of a file page: kept in its page cache under "GROUP-entrycache" keys and
 * mirrored, per person, in the hspm_infoapprovalcache table ("cachelog_tag": page-cache key to
 * records, as JSON).
 */
public class ApprovalHelper {

    private static final String SUFFIX = "-entrycache";

    /**
     * Writes the page's approval records into the person's cache row (the page cache's
     * "personId"), making the row when there is none.
     */
    public static void updateSyncCacheToDataBase(IFormView view) {
        // A missing personId throws NumberFormatException before anything is written.
        Long personId = Long.valueOf(view.getPageCache().get("personId"));
        Map<String, Object> cache = new HashMap<>(16);
        // The suffix is added back so the stored keys match the page-cache keys.
        getAuditFieldMap(view).forEach((group, records) -> cache.put(group + SUFFIX, records));
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_infoapprovalcache");
        // One cache row per person is assumed. The first match is updated.
        DynamicObject row = helper.loadDynamicObject(new QFilter("personid", "=", personId));
        if (row == null) {
            row = helper.generateEmptyDynamicObject();
            row.set("personid", personId);
        }
        // The whole JSON is replaced, so groups absent from the page cache drop out of the row.
        row.set("cachelog_tag", SerializationUtils.toJsonString(cache));
        row.set("modifytime", new Date());
        helper.save(row);
    }

    /** The approval records held in the page cache, by group name. */
    @SuppressWarnings("unchecked")
    public static Map<String, List<Map<String, Object>>> getAuditFieldMap(IFormView view) {
        Map<String, List<Map<String, Object>>> result = new HashMap<>(16);
        for (Map.Entry<String, String> entry : view.getPageCache().getAll().entrySet()) {
            // Keys with an empty value are skipped.
            if (entry.getKey().endsWith(SUFFIX) && HRStringUtils.isNotEmpty(entry.getValue())) {
                // The suffix is removed, for example "basic-entrycache" gives "basic".
                result.put(entry.getKey().substring(0, entry.getKey().length() - SUFFIX.length()),
                        SerializationUtils.fromJsonString(entry.getValue(), List.class));
            }
        }
        return result;
    }

    /**
     * Whether the record's edit and delete are hidden: its delete waits for approval (a record
     * of the page's approval cache with this dataid and "isdel" set).
     */
    public static boolean isHideDelBtnForDel(IFormView view, String dataId) {
        // dataid goes through String.valueOf so numeric ids still match. isdel must be Boolean
        // true, so the string "true" does not count. A null dataId matches nothing.
        return anyRecord(view, record -> String.valueOf(record.get("dataid")).equals(dataId) && Boolean.TRUE.equals(record.get("isdel")));
    }

    /** Whether a record of the page's approval cache meets the test. */
    public static boolean anyRecord(IFormView view, Predicate<Map<String, Object>> test) {
        // The page cache is parsed again on each call.
        return getAuditFieldMap(view).values().stream().anyMatch(records -> records.stream().anyMatch(test));
    }

    /** Puts the group's approval records back into the page cache. */
    public static void putRecords(IFormView view, String group, List<Map<String, Object>> records) {
        // This replaces the group's entry rather than adding to it.
        view.getPageCache().put(group + SUFFIX, SerializationUtils.toJsonString(records));
    }
}
