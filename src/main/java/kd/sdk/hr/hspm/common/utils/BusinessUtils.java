package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.fileservice.FileService;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Business rules of the person files shared by pages, plug-ins and validators.
 */
public class BusinessUtils {

    /**
     * Whether the file page is a PC page: every file page but the mobile ones, whose form ids end
     * with "_mob".
     */
    public static boolean isPCFilePage(String formId) {
        // A null form id counts as not PC. The suffix test is case-sensitive, so "_MOB" counts as
        // a PC page.
        return formId != null && !formId.endsWith("_mob");
    }

    /**
     * Whether the hspm parameter allows batch maintenance of information categories for persons
     * whose employment ended; false while the parameter is not set.
     */
    public static Boolean isAllowInfoClassifyEdit() {
        // queryOne with no filter reads one parameter row. A missing row gives false, and the
        // Boolean is boxed from a primitive, so it is never null.
        DynamicObject param = new HRBaseServiceHelper("hspm_parameter").queryOne("allowinfoclassifyedit", new QFilter[0]);
        return param != null && param.getBoolean("allowinfoclassifyedit");
    }

    /**
     * Whether the revise button of an information-group page shows: only when the hspm parameter
     * allows revising history; false while the parameter is not set.
     */
    public static Boolean getReviseButtonVisible(IFormView view) {
        // The view does not change the answer; only the parameter does.
        DynamicObject param = new HRBaseServiceHelper("hspm_parameter").queryOne("allowrevise", new QFilter[0]);
        return param != null && param.getBoolean("allowrevise");
    }

    /**
     * Whether the employee file may be updated from its pages: unless the hspm parameter forbids it.
     */
    public static Boolean getUpdateButtonVisibleForErmanFile() {
        // The default is the opposite of the other flags: with no parameter row, updating is
        // allowed.
        DynamicObject param = new HRBaseServiceHelper("hspm_parameter").queryOne("forbidupdate", new QFilter[0]);
        return param == null || !param.getBoolean("forbidupdate");
    }

    /**
     * The whole months from the earlier date to the later one, in years with one decimal (rounded
     * down); zero when the earlier date is missing or not earlier.
     */
    public static BigDecimal calcYearsDiff(Date later, Date earlier) {
        // before() is false for equal instants, so equal dates also give zero.
        if (earlier == null || later == null || !earlier.before(later)) {
            return BigDecimal.ZERO;
        }
        // Both calendars use the default time zone, so dates near midnight may fall on a different
        // day than elsewhere.
        Calendar from = Calendar.getInstance();
        from.setTime(earlier);
        Calendar to = Calendar.getInstance();
        to.setTime(later);
        // Example: from 2020-03-15 to 2023-01-20 is (2023 - 2020) * 12 + 0 - 2 = 34 months.
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        // An unfinished last month is not counted. Example: 2020-03-31 to 2020-04-30 gives 0
        // months.
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // Rounding is down to one decimal: 34 months gives 2.8 and 11 months gives 0.9, never
        // rounding up to a whole year.
        return BigDecimal.valueOf(months).divide(BigDecimal.valueOf(12), 1, RoundingMode.DOWN);
    }

    /**
     * A number of the person's current service-length record; zero when there is none.
     */
    public static BigDecimal getPerserlenByPersonId(long personId, String field) {
        DynamicObject perserlen = currentPerserlen(personId, field);
        return perserlen == null ? BigDecimal.ZERO : perserlen.getBigDecimal(field);
    }

    /**
     * A date of the person's current service-length record; null when there is none.
     */
    public static Date getPerserlenDateByPersonId(long personId, String field) {
        DynamicObject perserlen = currentPerserlen(personId, field);
        return perserlen == null ? null : perserlen.getDate(field);
    }

    private static DynamicObject currentPerserlen(long personId, String field) {
        // Only the current version in a valid data status is read. Only the requested field is
        // selected, so the record holds that field and no other.
        return new HRBaseServiceHelper("hrpi_perserlen").queryOne(field, new QFilter[]{
                new QFilter("person", "=", personId), QFilterUtil.getCurrentQf(), QFilterUtil.getDataStatusFilter()});
    }

    /**
     * The service-length record of a page over several entities before its save. Its adjusted
     * times are those of the page, which are already in the record, so nothing more changes.
     */
    public static void changeAdjustTime(DynamicObject dbDy, String entityName,
            Map<String, DynamicObjectCollection> saveOrUpdateMap, IFormView view,
            boolean isAdd, boolean isImport, boolean isMob) {
    }

    /**
     * The personal record of a page over several entities before its save. Its service start date
     * is that of the page, which is already in the record, so nothing more changes.
     */
    public static void changeBeginServiceDate(DynamicObject dbDy, String entityName,
            Map<String, DynamicObjectCollection> saveOrUpdateMap, IFormView view, boolean isMob) {
    }

    /**
     * Points the attachment's "url" at a temporary download of its stored file.
     */
    public static void reSetAttachmentUrl(FileService fileService, TempFileCache tempFileCache,
            Map<String, Object> attachment) {
        String path = (String) attachment.get("url");
        // If there is no url, or no stored file at that path, the attachment is left unchanged.
        if (path == null || !fileService.exists(path)) {
            return;
        }
        // The caller's map is changed in place: the stored path in "url" is replaced by the
        // temporary download URL.
        attachment.put("url", tempFileCache.saveAsUrl((String) attachment.get("name"),
                fileService.getInputStream(path), 7200));
    }

    /**
     * The ids of the education certificates (hrpi_pereduexpcert) of the education record.
     */
    public static List<Long> getEduCertIdByEduId(long eduId) {
        DynamicObject[] certs = new HRBaseServiceHelper("hrpi_pereduexpcert").queryOriginalArray("id",
                new QFilter[]{new QFilter("pereduexp", "=", eduId)});
        // An education record with no certificates gives an empty list.
        return Arrays.stream(certs).map(cert -> cert.getLong("id")).collect(Collectors.toList());
    }
}
