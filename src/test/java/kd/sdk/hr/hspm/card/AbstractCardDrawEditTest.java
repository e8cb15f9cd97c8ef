/*
 * Tests the card pages that draw one card per stored record of a person, with head, content,
 * attachment and operation labels, and the edit, delete and add actions on them. Records are saved
 * as current, in-effect rows of the person created in boot. Page parameters are built as JSON
 * listing the fields to show, and each page is opened through PreWorkExpCardEdit or
 * CredentialCardEdit. The tests read the drawn labels by control key, the dialogs and viewers
 * shown, the mutex lock on a record and the stored rows after a delete. Rights are perm_userperm
 * rows for user 1 on the page, its dialog and the credential page.
 */
package kd.sdk.hr.hspm.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.sdk.hr.Records;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.ManagePCDialogFormDrawEdit;

class AbstractCardDrawEditTest {
    private static final String PAGE = "hspm_preworkexp_dv";
    /**
     * Each field entry is number, control type and display name; the dates use type 6 and the
     * attachment panel type 26.
     */
    private static final String PARAMS = params(PAGE, "hrpi_preworkexp",
            "company:1:Company", "startdate:6:From", "enddate:6:To", "attachmentpanelap_std:26:Files");
    private static final String CREDENTIALS = "hspm_percre_dv";
    private static final String EDIT = "4715a0df000000ac";
    private static final String DELETE = "4715e1f1000000ac";
    private static final String ADD = "47156aff000000ac";

    private long personId;

    @BeforeEach
    void boot() {
        Host.boot();
        // A button control is laid out for button_add, so the add tests have a control to click.
        FormView.layout(PAGE, "button_add", Button::new);
        DynamicObject person = create("hrpi_person");
        person.set("number", "P1");
        Store.save(person);
        // The person's id is read after saving, since records and page parameters below refer to
        // it.
        personId = person.getLong("id");
    }

    private static DynamicObject create(String entity) {
        return Records.build(entity);
    }

    /**
     * Every work record shares boid 900 and source version 901; the delete test checks 900 as the
     * before id of its change record.
     */
    private long workExp(String company, Date start, Date end) {
        return record("hrpi_preworkexp", "company", company, "startdate", start, "enddate", end,
                "businessstatus", "1", "boid", 900L, "sourcevid", 901L);
    }

    /** A stored record of the entity for the person, current and in effect, with these field values. */
    private long record(String entity, Object... fieldValues) {
        DynamicObject row = create(entity);
        // The defaults are set first, so field values passed in can override them.
        Records.set(row, "person", personId, "iscurrentversion", true, "datastatus", "1", "initstatus", "2");
        Records.set(row, fieldValues);
        return Store.save(row)[0].getLong("id");
    }

    private static void grant(String... permItems) {
        for (String permItem : permItems) {
            // Each permission item is granted on the view page, its dialog and the credential page
            // together.
            for (String entity : new String[]{PAGE, "hspm_preworkexp_dg", CREDENTIALS}) {
                DynamicObject perm = create("perm_userperm");
                perm.set("userid", 1L);
                perm.set("entity", entity);
                perm.set("permitem", permItem);
                Store.save(perm);
            }
        }
    }

    /**
     * The parameters of the page over the entity's records, with the fields given as
     * "number:type:displayname".
     */
    private static String params(String page, String entity, String... fields) {
        List<String> items = new ArrayList<>();
        for (String field : fields) {
            // A field string without two colons makes this index throw.
            String[] parts = field.split(":");
            items.add("{\"number\":\"" + parts[0] + "\",\"type\":\"" + parts[1] + "\",\"displayname\":\"" + parts[2]
                    + "\",\"pnumber\":\"" + entity + "\",\"isedit\":true,\"isrequired\":false}");
        }
        // The dialog page number is the view page with "_dv" replaced by "_dg", for example
        // hspm_preworkexp_dg.
        return "{\"pagenumber\":\"" + page + "\",\"dialogpagenumber\":\"" + page.replace("_dv", "_dg")
                + "\",\"mappingFormid\":\"" + entity + "\",\"groups\":[{\"fields\":[" + String.join(",", items) + "]}]}";
    }

    private FormView open(boolean timeAxis, String... preview) {
        return open(PAGE, PARAMS, new PreWorkExpCardEdit(timeAxis), preview);
    }

    private FormView open(String page, String params, PreWorkExpCardEdit plugin, String... preview) {
        FormShowParameter parameter = new FormShowParameter();
        // The preview value is passed only when one is given, otherwise null.
        parameter.setCustomParam("preview", preview.length == 0 ? null : preview[0]);
        parameter.setFormId(page);
        parameter.setCustomParam("params", params);
        parameter.setCustomParam("erfileid", 5L);
        parameter.setCustomParam("person", personId);
        return FormView.open(parameter, null, plugin);
    }

    /** The labels drawn in the page's panels: key to text, each panel in drawing order. */
    private static Map<String, String> labels(FormView view) {
        Map<String, String> labels = new LinkedHashMap<>();
        // A LinkedHashMap keeps drawing order; a key drawn twice keeps its later text.
        view.getControlMetadata().values().forEach(control -> collect(control, labels));
        return labels;
    }

    @SuppressWarnings("unchecked")
    private static void collect(Map<String, Object> control, Map<String, String> labels) {
        if (control.get("name") != null) {
            labels.put((String) control.get("key"), (String) control.get("name"));
        }
        // Children are walked depth first, so nested card labels are collected too.
        for (Map<String, Object> item : (List<Map<String, Object>>) control.getOrDefault("items", new ArrayList<>())) {
            collect(item, labels);
        }
    }

    private static Date date(int year, int month, int day) {
        // GregorianCalendar counts months from zero, so date(2015, 3, 1) passes month 2, which is
        // March.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    @Test
    void drawsOneCardPerRecordWithHeadContentAndOperations() {
        grant(EDIT, DELETE);
        long first = workExp("Acme", date(2015, 3, 1), date(2018, 6, 30));
        long second = workExp("Globex", date(2018, 7, 1), HRBaseUtils.getMaxEndDate());
        FormView view = open(false);
        List<?> cards = (List<?>) view.getControlMetadata().get("contentappreworkexp").get("items");
        assertEquals(2, cards.size());
        Map<String, String> labels = labels(view);
        // Card controls end in the record's index in drawing order: company0 is the first card,
        // company1 the second.
        assertEquals("Acme", labels.get("company0"));
        assertEquals("Globex", labels.get("company1"));
        assertEquals("From：2015-03-01", labels.get("startdate0"));
        // A record ending on the maximum end date shows "-" as its end.
        assertEquals("To：-", labels.get("enddate1"));
        // Operation labels are keyed by page, operation and record id, so each card's buttons
        // point at its own record.
        assertEquals("修改", labels.get(PAGE + "_shamedit_" + first));
        assertEquals("删除", labels.get(PAGE + "_shamdel_" + second));
    }

    @Test
    void editTakesTheLockAndOpensTheDialogOnTheRecord() {
        grant(EDIT, DELETE);
        long id = workExp("Acme", date(2015, 3, 1), date(2018, 6, 30));
        FormView view = open(false);
        // Clicking edit opens the dialog on this record and takes the do_edit lock on it before
        // the dialog is handled.
        view.click(PAGE + "_shamedit_" + id);
        FormShowParameter dialog = view.getShownForms().get(0);
        assertEquals("hspm_preworkexp_dg", dialog.getFormId());
        assertEquals(String.valueOf(id), dialog.getCustomParam("pkid"));
        assertEquals("cus_edit", dialog.getCustomParam("cus_status"));
        assertEquals(OperationStatus.EDIT, dialog.getStatus());
        assertTrue(MutexHelper.isLocked(PAGE, String.valueOf(id), "do_edit"));

        // The dialog is opened with the card view as its parent, so saving it affects what the
        // card page draws next.
        FormView edit = FormView.open(dialog, view, new ManagePCDialogFormDrawEdit());
        ((AttachmentPanel) edit.getControl("attachmentpanelap_std")).upload(Collections.singletonMap("uid", "u1"));
        edit.click("btnsave");
        // The reopened page counts the uploaded file in the attachment label of that record's
        // card.
        assertEquals("附件(1)", labels(open(false)).get("0-hrpi_preworkexp-" + id + "-attachmentpanelap_std-" + PAGE + "attach0_0"));
    }

    @Test
    void confirmedDeleteRemovesTheRecordKeepsAChangeRecordAndReleasesTheLock() {
        grant(EDIT, DELETE);
        DynamicObject conf = create("hrpi_personentityconf");
        conf.set("entity", "hrpi_preworkexp");
        // The person entity configuration for hrpi_preworkexp uses classify "2", which is in place
        // before the delete.
        conf.set("classify", "2");
        Store.save(conf);
        long kept = workExp("Acme", date(2015, 3, 1), date(2018, 6, 30));
        long deleted = workExp("Globex", date(2018, 7, 1), HRBaseUtils.getMaxEndDate());
        FormView view = open(false);
        view.click(PAGE + "_shamdel_" + deleted);
        // The lock is taken as soon as delete is clicked, before the confirmation is answered.
        assertTrue(MutexHelper.isLocked(PAGE, String.valueOf(deleted), "do_edit"));
        view.answerConfirm(MessageBoxResult.Yes);
        assertNull(Store.load("hrpi_preworkexp", deleted));
        assertNotNull(Store.load("hrpi_preworkexp", kept));
        assertTrue(view.getNotifications().contains("删除成功"));
        assertFalse(MutexHelper.isLocked(PAGE, String.valueOf(deleted), "do_edit"));
        // Deleting leaves a change record whose first entry holds the record's boid as the before
        // id and change mode "3".
        DynamicObject entry = Store.find("hpfs_chgrecord").get(0).getDynamicObjectCollection("entryentity").get(0);
        assertEquals(900L, entry.getLong("idbefore"));
        assertEquals("3", entry.getString("chgmode"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void withNoRecordsTheNoDataPanelShowsAndAddOpensANewDialog() {
        grant(ADD);
        FormView view = open(false);
        // With no records, the content panel holds only the empty panel, and the add button has no
        // visibility set.
        assertEquals("emptyap", ((List<Map<String, Object>>) view.getControlMetadata().get("contentappreworkexp").get("items")).get(0).get("key"));
        assertNull(view.getVisible("button_add"));
        view.click("button_add");
        FormShowParameter dialog = view.getShownForms().get(0);
        assertEquals("hspm_preworkexp_dg", dialog.getFormId());
        assertEquals("cus_addnew", dialog.getCustomParam("cus_status"));
        assertEquals(OperationStatus.ADDNEW, dialog.getStatus());
    }

    @Test
    void withoutTheDeletePermissionNoDeleteIsOfferedAndADeleteIsRefused() {
        grant(EDIT);
        long id = workExp("Acme", date(2015, 3, 1), date(2018, 6, 30));
        FormView view = open(false);
        assertTrue(labels(view).containsKey(PAGE + "_shamedit_" + id));
        // Without the delete right no delete operation is drawn, and a delete click gives one
        // notification instead of a confirmation, leaving the record stored.
        assertFalse(labels(view).containsKey(PAGE + "_shamdel_" + id));
        view.click(PAGE + "_shamdel_" + id);
        assertTrue(view.getConfirms().isEmpty());
        assertEquals(1, view.getNotifications().size());
        assertNotNull(Store.load("hrpi_preworkexp", id));
    }

    @Test
    void timeAxisHeadReadsStartToEndAndTodayForAnOpenEnd() {
        grant(EDIT, DELETE);
        workExp("Acme", date(2015, 3, 1), date(2018, 6, 30));
        workExp("Globex", date(2018, 7, 1), HRBaseUtils.getMaxEndDate());
        Map<String, String> labels = labels(open(true));
        // The time axis head splits a card into start, separator and end labels.
        assertEquals("2015-03-01", labels.get("startdatefixtimeid0"));
        assertEquals("至", labels.get("startdatefix0"));
        assertEquals("2018-06-30", labels.get("enddatefixtimeid0"));
        // The second record ends on the maximum end date, so its end label shows the open-end text
        // instead of a date.
        assertEquals("今", labels.get("enddatefixtimeid1"));
    }

    @Test
    void previewDrawsOneCardOfTheConfiguredFieldsWithoutOperations() {
        grant(EDIT, DELETE);
        workExp("Acme", date(2015, 3, 1), date(2018, 6, 30));
        Map<String, String> labels = labels(open(false, "preview"));
        // In preview the card shows the configured display name instead of record data, dates have
        // the yyyy-MM-dd form, and only one card is drawn with no edit operation.
        assertEquals("Company", labels.get("company0"));
        assertTrue(labels.get("startdate0").matches("From：\\d{4}-\\d{2}-\\d{2}"));
        assertFalse(labels.containsKey("company1"));
        assertFalse(labels.values().contains("修改"));
    }

    @Test
    void credentialCardsShowTheImageSidesAndAFaceClickOpensTheViewerWithTheTypeAndImage() {
        grant("47150e89000000ac");
        DynamicObject type = Records.save("hbss_credentialstype", "number", "ID", "name", "Identity card");
        long typed = record("hrpi_percre", "number", "C1", "credentialstype", type, "frontimage", "front.png", "backimage", "back.png");
        long untyped = record("hrpi_percre", "number", "C2");
        FormView view = open(CREDENTIALS, params(CREDENTIALS, "hrpi_percre", "number:1:Number",
                "frontimage:1:Front", "backimage:1:Back"), new CredentialCardEdit());
        Map<String, String> labels = labels(view);
        // Image keys carry the side and card index: attach0 is the face and attach1 the reverse,
        // and the trailing number is the card's position.
        String face = "1_faceimage-hrpi_percre-" + typed + "-attachmentpanelap_std-" + CREDENTIALS + "attach0_0";
        assertEquals("Front", labels.get(face));
        assertEquals("Back", labels.get("1_reverseimage-hrpi_percre-" + typed + "-attachmentpanelap_std-" + CREDENTIALS + "attach1_0"));
        // A record with no type or images still gets a face label, at card position 1.
        assertEquals("Front", labels.get("1_faceimage-hrpi_percre-" + untyped + "-attachmentpanelap_std-" + CREDENTIALS + "attach0_1"));
        view.click(face);
        FormShowParameter viewer = view.getShownForms().get(0);
        assertEquals("hspm_attachment_dyview", viewer.getFormId());
        assertEquals(String.valueOf(typed), viewer.getCustomParam("pkid"));
        // The viewer receives the record id, the credential type's id as typenumber, and the face
        // image under a key that ends in the record id.
        assertEquals(String.valueOf(type.getLong("id")), viewer.getCustomParam("typenumber"));
        assertEquals("front.png", viewer.getCustomParam("imagetypeface" + typed));
    }

    @Test
    void aLanguageSkillCardShowsTheOtherCertificateWhereOneIsGiven() {
        // Only the first record has another certificate.
        record("hrpi_languageskills", "languagecert", "CET-6", "otherlanguagecert", "IELTS 7");
        record("hrpi_languageskills", "languagecert", "CET-6");
        String page = "hspm_languageskills_dv";
        Map<String, String> labels = labels(open(page, params(page, "hrpi_languageskills", "languagecert:1:Certificate"),
                new PreWorkExpCardEdit(false, new CardViewCompareVo(null, "languagecert", null, null, null))));
        // The first card shows the other certificate in place of the configured one, and the
        // second falls back to languagecert.
        assertEquals("IELTS 7", labels.get("languagecert0"));
        assertEquals("CET-6", labels.get("languagecert1"));
    }

    @Test
    void anEndedJobRelationShowsItsFutureEndDateAndACurrentOneToday() {
        // Both relations end in 2100, and only businessstatus differs between them.
        record("hrpi_empjobrel", "startdate", date(2015, 3, 1), "enddate", date(2100, 6, 30), "businessstatus", "2");
        record("hrpi_empjobrel", "startdate", date(2015, 3, 1), "enddate", date(2100, 6, 30), "businessstatus", "1");
        String page = "hspm_empjobrel_dv";
        Map<String, String> labels = labels(open(page, params(page, "hrpi_empjobrel", "startdate:6:From", "enddate:6:To"),
                new PreWorkExpCardEdit(true)));
        // The ended relation (status "2") shows its stored end date, while the current one (status
        // "1") shows the open-end text.
        assertEquals("2100-06-30", labels.get("enddatefixtimeid0"));
        assertEquals("今", labels.get("enddatefixtimeid1"));
    }
}
