/*
 * Drives the ManagePCDialogFormDrawEdit dialog plug-in end to end. Each test stores records,
 * builds the JSON field-group parameters the plug-in draws from, opens the dialog under a parent
 * form and acts on it through FormView as a user would. The assertions then read back the drawn
 * control metadata, model values, client calls, confirms, opened forms and the rows in Store. The
 * setup before each test stores one person, that person's employee, two organisations, one current
 * record and two permission items, so every test starts from those same rows.
 */
package kd.sdk.hr.hspm.form;

import kd.sdk.hr.Records;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.template.ManagePCDialogFormDrawEdit;

class FormDrawEditTest {
    private static final String ENTITY = "hrpi_perprojexp";
    private static final String DIALOG = "hspm_perprojexp_dg";
    private static final String ATTACH = "attachmentpanelap_std";

    private long person;
    private long employee;
    private long orgA;
    private long orgB;
    private long record;

    @BeforeEach
    void storeData() {
        Host.boot();
        // Registers AttachmentPanel as the control behind the ATTACH key of the dialog's layout,
        // so getControl(ATTACH) can be cast to a panel in the attachment test.
        FormView.layout(DIALOG, ATTACH, AttachmentPanel::new);
        person = save("hrpi_person", "number", "P001");
        employee = save("hrpi_employee", "number", "E001", "person", person);
        orgA = save("haos_adminorghr", "number", "ORG-A");
        orgB = save("haos_adminorghr", "number", "ORG-B");
        record = version(true, "Alpha");
        // Grants user 1 two permission items on the dialog form, so the plug-in's permission
        // checks pass for the default user.
        for (String item : new String[]{"4715a0df000000ac", "47156aff000000ac"}) {
            save("perm_userperm", "userid", 1L, "entity", DIALOG, "permitem", item);
        }
    }

    private static long save(String entity, Object... values) {
        return (Long) Records.save(entity, values).getPkValue();
    }

    /**
     * Stores one row of the project-experience entity for the set-up person and employee, always
     * linked to orgA; a current version gets datastatus "1" and an older one gets "2", which the
     * revise test relies on.
     */
    private long version(boolean current, String name) {
        return save(ENTITY, "person", person, "employee", employee, "projectname", name,
                "startdate", new GregorianCalendar(2020, 0, 1).getTime(), "role", "1", "affiliateadminorg", orgA,
                "iscurrentversion", current, "datastatus", current ? "1" : "2", "initstatus", "2", "businessstatus", "1");
    }

    /**
     * Builds one field entry of the drawing parameters; every field is editable and belongs to
     * ENTITY, and only "projectname" is required, which the required-field test depends on.
     */
    private static Map<String, Object> field(String number, String name, String type, String refkey) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("number", number);
        field.put("displayname", name);
        field.put("type", type);
        field.put("isedit", true);
        field.put("isrequired", "projectname".equals(number));
        field.put("pnumber", ENTITY);
        field.put("refkey", refkey);
        return field;
    }

    /**
     * Wraps each field list in its own group named by position, so two lists give "Group 0" and
     * "Group 1". An empty list still yields a group with no fields, which the empty-group and
     * currency tests use.
     */
    @SafeVarargs
    private static String params(List<Map<String, Object>>... groupFields) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (List<Map<String, Object>> fields : groupFields) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("gname", "Group " + groups.size());
            group.put("fields", fields);
            groups.add(group);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("mappingFormid", ENTITY);
        params.put("groupname", "Project experience");
        params.put("groups", groups);
        return JSON.toJSONString(params);
    }

    /**
     * Returns a mutable list so that tests can add an attachment field or insert a field of
     * another entity before drawing.
     */
    private static List<Map<String, Object>> fourFields() {
        return new ArrayList<>(Arrays.asList(field("projectname", "Project name", "1", null),
                field("startdate", "Start date", "6", null), field("role", "Role", "11", null),
                field("affiliateadminorg", "Organisation", "13", "haos_adminorghr")));
    }

    /**
     * Opens the parent form "hspm_perprojexp_dv" first and then the dialog under it. The person,
     * employee and file id are always passed, and pkid is null for a new record.
     */
    private FormView open(OperationStatus status, Long pkId, String params, ManagePCDialogFormDrawEdit plugin,
            String... extraParams) {
        FormShowParameter parentParam = new FormShowParameter();
        parentParam.setFormId("hspm_perprojexp_dv");
        FormView parent = FormView.open(parentParam, null);
        FormShowParameter param = new FormShowParameter();
        param.setFormId(DIALOG);
        param.setStatus(status);
        param.setCustomParam("params", params);
        param.setCustomParam("pkid", pkId == null ? null : String.valueOf(pkId));
        param.setCustomParam("person", person);
        param.setCustomParam("employee", employee);
        param.setCustomParam("erfileid", 9L);
        // Reads extraParams as key and value pairs, so "preview", "1" sets the custom parameter
        // preview to "1".
        for (int i = 0; i < extraParams.length; i += 2) {
            param.setCustomParam(extraParams[i], extraParams[i + 1]);
        }
        return FormView.open(param, parent, plugin);
    }

    private FormView openEdit() {
        return open(OperationStatus.EDIT, record, params(fourFields()), new ManagePCDialogFormDrawEdit());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> ap) {
        return (List<Map<String, Object>>) ap.get("items");
    }

    /** The keys of the fields drawn in the first group of the container. */
    private static List<Object> drawnFields(FormView view) {
        // Walks container, then its first group, then that group's first item, then that item's
        // first item, the field panel, whose items are the drawn fields in order.
        Map<String, Object> group = items(view.getControlMetadata().get("container")).get(0);
        Map<String, Object> fieldPanel = items(items(group).get(0)).get(0);
        return items(fieldPanel).stream().map(f -> f.get("key")).collect(Collectors.toList());
    }

    /**
     * The edit dialog shows the stored values, including orgA as an object, and saving a changed
     * name writes it back while leaving the organisation as it was. The dialog then closes and
     * returns success true.
     */
    @Test
    void editDialogShowsTheStoredRecordAndSavesTheChange() {
        FormView view = openEdit();

        assertEquals(Arrays.asList("projectname", "startdate", "role", "affiliateadminorg"), drawnFields(view));
        assertEquals("Alpha", view.getModel().getValue("projectname"));
        assertEquals("1", view.getModel().getValue("role"));
        assertEquals(orgA, ((DynamicObject) view.getModel().getValue("affiliateadminorg")).getPkValue());

        view.getModel().setValue("projectname", "Beta");
        view.click("btnsave");

        assertEquals("Beta", Store.load(ENTITY, record).getString("projectname"));
        assertEquals(orgA, Store.load(ENTITY, record).getLong("affiliateadminorg.id"));
        assertTrue(view.isClosed());
        assertEquals(Boolean.TRUE, ((Map<?, ?>) view.getReturnData()).get("success"));
    }

    /**
     * A new record saved from an ADDNEW dialog gets the dialog's person and is marked as the
     * current version. The filter on "Gamma" finds only this row, because the setup record is
     * named "Alpha".
     */
    @Test
    void addNewDialogStoresANewCurrentRecordOfThePerson() {
        FormView view = open(OperationStatus.ADDNEW, null, params(fourFields()), new ManagePCDialogFormDrawEdit());
        view.getModel().setValue("projectname", "Gamma");
        view.getModel().setValue("role", "2");
        view.getModel().setValue("affiliateadminorg", orgB);
        view.click("btnsave");

        List<DynamicObject> added = Store.find(ENTITY, new QFilter("projectname", "=", "Gamma"));
        assertEquals(1, added.size());
        assertEquals(person, added.get(0).getLong("person.id"));
        assertEquals(orgB, added.get(0).getLong("affiliateadminorg.id"));
        assertTrue(added.get(0).getBoolean("iscurrentversion"));
        assertTrue(view.isClosed());
    }

    /**
     * Closing with an unsaved change first raises one confirm and leaves the dialog open.
     * Answering Yes closes it, and the stored name stays "Alpha", so nothing was saved.
     */
    @Test
    void cancelWithChangesAsksAndYesClosesWithoutSaving() {
        FormView view = openEdit();
        view.getModel().setValue("projectname", "Changed");
        view.close();
        assertFalse(view.isClosed());
        assertEquals(1, view.getConfirms().size());

        view.answerConfirm(MessageBoxResult.Yes);
        assertTrue(view.isClosed());
        assertEquals("Alpha", Store.load(ENTITY, record).getString("projectname"));
    }

    /**
     * Leaving the required project name empty keeps the dialog open and notifies with the field's
     * display name. Store still holds only the one record from the setup.
     */
    @Test
    void requiredFieldLeftEmptyStopsTheSave() {
        FormView view = open(OperationStatus.ADDNEW, null, params(fourFields()), new ManagePCDialogFormDrawEdit());
        view.getModel().setValue("role", "2");
        view.click("btnsave");

        assertFalse(view.isClosed());
        assertTrue(view.getNotifications().stream().anyMatch(n -> n.contains("Project name")));
        assertEquals(1, Store.find(ENTITY).size());
    }

    /**
     * The organisation F7 lists only what the user's dimension rows on hspm_erfilequery allow. No
     * row shows 0, a row naming orgA shows 1, and a "*" row shows both stored organisations.
     */
    @Test
    void organisationF7ShowsWhatTheUserMaySee() {
        FormView view = openEdit();
        BasedataEdit edit = view.getControl("affiliateadminorg");
        assertEquals(0, edit.showF7().size());

        save("perm_userdim", "userid", 1L, "entity", "hspm_erfilequery", "field", "affiliateadminorg", "dimvalue", String.valueOf(orgA));
        List<DynamicObject> shown = edit.showF7();
        assertEquals(1, shown.size());
        assertEquals(orgA, shown.get(0).getPkValue());

        save("perm_userdim", "userid", 1L, "entity", "hspm_erfilequery", "field", "affiliateadminorg", "dimvalue", "*");
        assertEquals(2, edit.showF7().size());
    }

    /**
     * u1 is uploaded with a temp-cache url and u2 without one, then u2 is removed before saving.
     * Only u1 is stored against the record's pkid, under the ATTACH panel, with a url the
     * attachment file service reports as existing.
     */
    @Test
    void uploadedAttachmentsAreKeptWithTheRecordShownAgainAndRemoved() {
        List<Map<String, Object>> fields = fourFields();
        fields.add(field(ATTACH, "Attachments", "26", null));
        FormView view = open(OperationStatus.EDIT, record, params(fields), new ManagePCDialogFormDrawEdit());
        AttachmentPanel panel = view.getControl(ATTACH);
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl("cv.txt", new ByteArrayInputStream("cv".getBytes()), 60);
        panel.upload(attachment("u1", url), attachment("u2", null));
        panel.remove(attachment("u2", null));
        view.click("btnsave");

        List<DynamicObject> kept = Store.find("bos_attachment", new QFilter("pkid", "=", String.valueOf(record)));
        assertEquals(1, kept.size());
        assertEquals("u1", kept.get(0).getString("uid"));
        assertEquals(ATTACH, kept.get(0).getString("panel"));
        assertTrue(FileServiceFactory.getAttachmentFileService().exists(kept.get(0).getString("url")));

        FormView reopened = open(OperationStatus.EDIT, record, params(fields), new ManagePCDialogFormDrawEdit());
        // On reopening, the first setFieldProperty client call carries the stored attachments as
        // the third value of its argument array; removing u1 there and saving leaves no attachment
        // rows.
        Object[] shown = reopened.getClientCalls().stream().filter(call -> "setFieldProperty".equals(call[0]))
                .findFirst().get();
        assertEquals("u1", ((List<Map<String, Object>>) ((Object[]) shown[1])[2]).get(0).get("uid"));
        ((AttachmentPanel) reopened.getControl(ATTACH)).remove(attachment("u1", null));
        reopened.click("btnsave");
        assertTrue(Store.find("bos_attachment").isEmpty());
    }

    private static Map<String, Object> attachment(String uid, String url) {
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("uid", uid);
        attachment.put("name", uid + ".txt");
        attachment.put("url", url);
        return attachment;
    }

    /**
     * The subclass names ENTITY as the base entity. With only the current version stored,
     * do_revise opens no form and raises a confirm whose callback id is do_revise. Once an older,
     * non-current version exists, it opens hspm_personrevise with the entity name and employee id.
     */
    @Test
    void reviseOpensTheReviseFormOnlyWhenOlderVersionsExist() {
        ManagePCDialogFormDrawEdit plugin = new ManagePCDialogFormDrawEdit() {
            @Override
            protected String getBaseEntityName() {
                return ENTITY;
            }
        };
        FormView view = open(OperationStatus.EDIT, record, params(fourFields()), plugin);
        view.invokeOperation("do_revise");
        assertTrue(view.getShownForms().isEmpty());
        assertEquals("do_revise", ((kd.bos.form.ConfirmCallBackListener) view.getConfirms().get(0)[1]).getCallBackId());

        version(false, "Older");
        view.invokeOperation("do_revise");
        FormShowParameter revise = view.getShownForms().get(0);
        assertEquals("hspm_personrevise", revise.getFormId());
        assertEquals(ENTITY, revise.getCustomParam("entityname"));
        assertEquals(employee, (long) (Long) revise.getCustomParam("employeeid"));
    }

    /**
     * A field permission of "0" on startdate does not change option_label outside preview, where
     * its visibility stays unset. With preview "1", startdate is left out of the drawn fields and
     * option_label is hidden.
     */
    @Test
    void drawingHonoursPreviewFieldPermissionsAndEmptyGroups() {
        save("perm_fieldperm", "userid", 1L, "entity", ENTITY, "field", "startdate", "perm", "0");
        assertEquals(null, openEdit().getVisible("option_label"));
        FormView view = open(OperationStatus.EDIT, record, params(fourFields()), new ManagePCDialogFormDrawEdit(),
                "preview", "1");
        assertEquals(Arrays.asList("projectname", "role", "affiliateadminorg"), drawnFields(view));
        assertEquals(Boolean.FALSE, view.getVisible("option_label"));

        // With one group that has no fields, the container holds only the image and text label
        // items, and the save button is hidden.
        FormView empty = open(OperationStatus.EDIT, record, params(new ArrayList<>()), new ManagePCDialogFormDrawEdit());
        List<Object> keys = items(empty.getControlMetadata().get("container")).stream()
                .map(ap -> ap.get("key")).collect(Collectors.toList());
        assertEquals(Arrays.asList("imageapfields", "textlblapnofields"), keys);
        assertEquals(Boolean.FALSE, empty.getVisible("btnsave"));
    }

    /**
     * The configuration row, the record's changed businessstatus and a field of another entity
     * placed first in the group together make the plug-in hide both save and edit.
     */
    @Test
    void invalidRecordOfARelatedPageHidesEditAndSave() {
        save("hrpi_personentityconf", "entity", ENTITY, "classify", "3");
        DynamicObject stored = Store.load(ENTITY, record);
        stored.set("businessstatus", "2");
        Store.save(stored);
        List<Map<String, Object>> fields = fourFields();
        Map<String, Object> other = field("remark", "Remark", "1", null);
        other.put("pnumber", "hrpi_perremark");
        fields.add(0, other);

        FormView view = open(OperationStatus.EDIT, record, params(fields), new ManagePCDialogFormDrawEdit());
        assertEquals(Boolean.FALSE, view.getVisible("btnsave"));
        assertEquals(Boolean.FALSE, view.getVisible("edit"));
    }

    /**
     * The overridden getEntityFields adds an entry entity with a base-data field on
     * haos_adminorghr. Picking orgA in row 0 fills both the field's object and its entryorg_id
     * value.
     */
    @Test
    void entryRowF7TakesTheObjectOfTheFieldsBaseEntity() {
        FormView view = open(OperationStatus.ADDNEW, null, params(fourFields()), new ManagePCDialogFormDrawEdit() {
            @Override
            protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
                return Collections.singletonMap("entryentity", Collections.singletonList(new DrawFormFieldDto()
                        .setField("entryorg").setName("Org").setClassSimpleName("BasedataProp")
                        .setBaseEntityId("haos_adminorghr")));
            }
        });
        view.getModel().createNewEntryRow("entryentity");
        BasedataEdit edit = view.getControl("entryorg");
        edit.selectF7(0, orgA);

        DynamicObject row = view.getModel().getEntryEntity("entryentity").get(0);
        assertEquals(orgA, row.getDynamicObject("entryorg").getPkValue());
        assertEquals(orgA, row.get("entryorg_id"));
    }

    /**
     * Currency and salary sit in the second group behind an empty first group, so the link from
     * salary to its currency is found beyond group 0. Setting the currency sends an updateFmt
     * action for salary.
     */
    @Test
    void changingTheCurrencyRefreshesItsAmountsWhateverGroupComesFirst() {
        long cny = save("bd_currency", "number", "CNY", "sign", "CNY", "amtprecision", 2);
        FormView view = open(OperationStatus.ADDNEW, null, params(new ArrayList<>(), Arrays.asList(
                field("salarycurrency", "Currency", "21", "bd_currency"), field("salary", "Salary", "27", "salarycurrency"))),
                new ManagePCDialogFormDrawEdit());
        view.getModel().setValue("salarycurrency", cny);

        assertTrue(view.getClientCalls().stream().anyMatch(call -> "addAction".equals(call[0])
                && Arrays.asList("updateFmt", "salary").equals(Arrays.asList((Object[]) call[1]))));
    }

    /**
     * isSkipMiddleLevel answers true when nothing has been configured.
     */
    @Test
    void skippingTheMiddleLevelIsTheDefaultOfTheConfiguration() {
        assertTrue(MultiViewTempService.isSkipMiddleLevel());
    }
}
