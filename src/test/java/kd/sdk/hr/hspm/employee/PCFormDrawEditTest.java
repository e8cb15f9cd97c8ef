/*
 * Opens the education dialog in view status through AbstractPCFormDrawEdit over one stored
 * education record. The tests check group drawing, editing and saving with required-field checks,
 * the confirmation on close, certificate subgroups, and a form spanning several entities of the
 * person. storeData registers an attachment panel on the dialog and saves a person, an employee
 * file, the record and two permission rows for user 1 on the dialog. open builds JSON params from
 * the groups, adds pkid, person, file and employee ids, and opens the dialog under a parent card
 * view. Every field built by field() is editable, and only schoolname and the nontsprop name are
 * required.
 */
package kd.sdk.hr.hspm.employee;

import kd.sdk.hr.Records;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.sdk.hr.hspm.formplugin.web.file.employee.base.AbstractPCFormDrawEdit;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert.DefaultEduCertFieldExtendImpl;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert.IEduCertFieldExtend;

class PCFormDrawEditTest {

    private static final String EDU = "hrpi_pereduexp";

    private static final String DIALOG = "hspm_pereduexp_dg";

    /**
     * The attachment panel key registered on the dialog layout, also passed as a custom parameter
     * under the same name.
     */
    private static final String ATTACH = "attachmentpanelap_std";

    private static final String NONTSPROP = "hrpi_pernontsprop";

    private static final String SERLEN = "hrpi_perserlen";

    private long person;

    private long record;

    private long file;

    /**
     * Stays 0 unless a test saves an employee before calling open; only the first across-entity
     * test does so.
     */
    private long employee;

    @BeforeEach
    void storeData() {
        Host.boot();
        FormView.layout(DIALOG, ATTACH, AttachmentPanel::new);
        person = save("hrpi_person", "number", "P001", "name", "Ann", "headsculpture", "ann.png", "iscurrentversion", true,
                "datastatus", "1");
        file = save("hspm_ermanfile", "person", person, "name", "Ann", "iscurrentversion", true, "datastatus", "1",
                "businessstatus", "1");
        record = save(EDU, "person", person, "schoolname", "North University", "major", "Physics",
                "iscurrentversion", true, "datastatus", "1", "initstatus", "2");
        // Grants user 1 both permission items on DIALOG.
        for (String item : new String[]{"4715a0df000000ac", "47156aff000000ac"}) {
            save("perm_userperm", "userid", 1L, "entity", DIALOG, "permitem", item);
        }
    }

    private static long save(String entity, Object... values) {
        // The cast assumes the saved entity has a Long primary key.
        return (Long) Records.save(entity, values).getPkValue();
    }

    private static Map<String, Object> field(String pnumber, String number, String name) {
        return field(pnumber, number, name, "1");
    }

    private static Map<String, Object> field(String pnumber, String number, String name, String type) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("number", number);
        field.put("displayname", name);
        field.put("type", type);
        field.put("isedit", true);
        // For example, "schoolname" is required and "major" is not.
        field.put("isrequired", Arrays.asList("schoolname", NONTSPROP + "-name").contains(number));
        field.put("pnumber", pnumber);
        return field;
    }

    private static Map<String, Object> group(String name, Map<String, Object>... fields) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("gname", name);
        group.put("fields", Arrays.asList(fields));
        return group;
    }

    private FormView open(AbstractPCFormDrawEdit plugin, Map<String, Object>... groups) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("mappingFormid", EDU);
        params.put("targetkey", "edu");
        params.put("groups", Arrays.asList(groups));
        FormShowParameter param = new FormShowParameter();
        param.setFormId(DIALOG);
        // The form opens in VIEW status, and clicking "edit" switches it to EDIT.
        param.setStatus(OperationStatus.VIEW);
        param.setCustomParam("params", JSON.toJSONString(params));
        param.setCustomParam("pkid", String.valueOf(record));
        param.setCustomParam("pageId", EDU);
        param.setCustomParam(ATTACH, ATTACH);
        param.setCustomParam("person", person);
        // read only by forms over several entities of the person
        param.setCustomParam("typeConstant", "person");
        param.setCustomParam("erfileid", file);
        param.setCustomParam("employee", employee);
        FormShowParameter parentParam = new FormShowParameter();
        parentParam.setFormId("hspm_pereduexp_card");
        // The dialog is opened as a child of a separately opened card view.
        return FormView.open(param, FormView.open(parentParam, null), plugin);
    }

    private FormView openEdu(AbstractPCFormDrawEdit plugin) {
        return open(plugin, group("Education", field(EDU, "schoolname", "School"), field(EDU, "major", "Major")));
    }

    @Test
    void viewEditAndSaveTheRecord() {
        FormView view = openEdu(new AbstractPCFormDrawEdit());
        // The first group is drawn as "perrootcontainerFlex_0" and labelled with the group name.
        assertTrue(Records.names(view.getControlMetadata().get("container")).contains("perrootcontainerFlex_0=Education"));
        assertEquals("Physics", view.getModel().getValue("major"));
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());

        view.click("edit");
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        view.getModel().setValue("schoolname", "");
        view.click("btnsave");
        // Blanking the required School field gives a notification naming its displayname, and the
        // stored school name stays unchanged.
        assertEquals(Arrays.asList("请填写“School”。"), view.getNotifications());
        assertEquals("North University", Store.load(EDU, record).getString("schoolname"));
        view.getModel().setValue("schoolname", "South University");
        view.getModel().setValue("major", "Mathematics");
        view.click("btnsave");
        assertEquals("Mathematics", Store.load(EDU, record).getString("major"));
        // A save that passes the checks writes the record and closes the form.
        assertTrue(view.isClosed());
    }

    @Test
    void closingWithAChangeAsksFirst() {
        FormView view = openEdu(new AbstractPCFormDrawEdit());
        view.click("edit");
        view.getModel().setValue("major", "Mathematics");
        // Closing with an unsaved change opens one confirmation instead of closing; answering Yes
        // closes the form without saving, so the major stays Physics.
        view.close();
        assertFalse(view.isClosed());
        assertEquals(1, view.getConfirms().size());
        view.answerConfirm(MessageBoxResult.Yes);
        assertTrue(view.isClosed());
        assertEquals("Physics", Store.load(EDU, record).getString("major"));
    }

    @Test
    void saveRefusedByValidInputParamsKeepsTheRecordAndClosingStillAsks() {
        // With validInputParams returning false, the save is refused, the form stays open and the
        // change stays pending, so closing still asks for confirmation.
        FormView view = openEdu(new AbstractPCFormDrawEdit() {
            @Override
            protected boolean validInputParams() {
                return false;
            }
        });
        view.click("edit");
        view.getModel().setValue("major", "Mathematics");
        view.click("btnsave");
        assertEquals("Physics", Store.load(EDU, record).getString("major"));
        assertFalse(view.isClosed());
        view.close();
        assertFalse(view.isClosed());
        assertEquals(1, view.getConfirms().size());
    }

    @Test
    void theEducationGroupIsDrawnWhereverItStands() {
        FormView view = open(new AbstractPCFormDrawEdit(), group("Person", field("hrpi_person", "number", "Number")),
                group("Education", field(EDU, "schoolname", "School")));
        List<String> names = Records.names(view.getControlMetadata().get("container"));
        assertTrue(names.contains("perrootcontainerFlex_0=Education"), names.toString());
    }

    @Test
    void theCertificatesOfTheEducationAreDrawnOneGroupEach() {
        // Registers the default certificate field extension under its key so that the certificate
        // fields can be resolved.
        HRPlugInProxyFactory.register(IEduCertFieldExtend.EDU_CERT_FIELD_KEY, new DefaultEduCertFieldExtendImpl());
        List<Map<String, Object>> certs = Arrays.asList(group("Certificate A", field("hrpi_pereduexpcert", "certname-501", "Name")),
                group("Certificate B", field("hrpi_pereduexpcert", "certname-502", "Name")));
        FormView view = openEdu(new AbstractPCFormDrawEdit() {
            @Override
            protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
                FlexPanelAp certPanel = new FlexPanelAp();
                certPanel.setKey("flexpanel_pereduexpcertdy");
                drawMainFlex(certs, certPanel, "edu");
                flexPanelAp.getItems().add(certPanel);
            }
        });
        List<String> names = Records.names(view.getControlMetadata().get("container"));
        assertEquals(Arrays.asList("container=content", "perrootcontainerFlex_0=Education", "schoolname=School", "major=Major",
                "perrootcontainerFlex_0=Certificate A", "certname-501=Name",
                "perrootcontainerFlex_1=Certificate B", "certname-502=Name"), names);
    }

    /** A PC form over several entities of the person, as its subclass marks it. */
    private FormView openAcrossEntities() {
        // Both entities are registered in hrpi_personentityconf before the form is opened.
        save("hrpi_personentityconf", "entity", NONTSPROP, "classify", "2");
        save("hrpi_personentityconf", "entity", SERLEN, "classify", "2");
        return open(new AbstractPCFormDrawEdit() {
            @Override
            protected Map<String, Object> diffDialogOrForm() {
                super.diffDialogOrForm().put("across_entity", "across_entity");
                return diffMap;
            }
        }, group("Personal", field(NONTSPROP, NONTSPROP + "-name", "Name"), field(NONTSPROP, NONTSPROP + "-headsculpture", "Photo"),
                field(NONTSPROP, NONTSPROP + "-birthday", "Birthday", "6"), field(NONTSPROP, NONTSPROP + "-age", "Age", "3"),
                field(NONTSPROP, NONTSPROP + "-entservicelen", "Service years", "27")),
                group("Service", field(SERLEN, SERLEN + "-joinworktime", "Joined work", "6"),
                        field(SERLEN, SERLEN + "-adjustworktime", "Adjustment", "27"), field(SERLEN, SERLEN + "-workyear", "Work years", "27")));
    }

    /** The day before the date that many years ago, so that many whole years have passed. */
    private static Date yearsAgo(int years) {
        return Date.from(LocalDate.now().minusYears(years).minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void aFormOverSeveralEntitiesShowsAndSavesTheirRowsAndCopiesNameAndPhotoToThePerson() {
        // A second employee file for the same person; the save must rename both files.
        long otherFile = save("hspm_ermanfile", "person", person, "name", "Ann", "iscurrentversion", true, "datastatus", "1",
                "businessstatus", "1");
        // A birthday whose last anniversary was 27 years ago, which the form shows as age 27.
        long nontsprop = save(NONTSPROP, "person", person, "name", "Ann", "headsculpture", "ann.png", "birthday", yearsAgo(27),
                "iscurrentversion", true, "datastatus", "1", "initstatus", "2");
        // Joined work 10 years ago with an adjustment of 2.5, which the form shows as 12.5 work
        // years.
        long serlen = save(SERLEN, "person", person, "joinworktime", yearsAgo(10), "adjustworktime", new BigDecimal("2.5"),
                "iscurrentversion", true, "datastatus", "1", "initstatus", "2");
        employee = save("hrpi_employee", "number", "E001", "person", person);
        // Entry 5 years ago with an adjustment of 1.5, which the form shows as 6.5 years of
        // service.
        save("hrpi_empentrel", "employee", employee, "startdate", yearsAgo(5), "adjustlength", new BigDecimal("1.5"),
                "iscurrentversion", true, "businessstatus", "1");
        FormView view = openAcrossEntities();
        assertEquals("Ann", view.getModel().getValue(NONTSPROP + "-name"));
        assertEquals(27, view.getModel().getValue(NONTSPROP + "-age"));
        assertEquals(new BigDecimal("6.5"), view.getModel().getValue(NONTSPROP + "-entservicelen"));
        assertEquals(new BigDecimal("12.5"), view.getModel().getValue(SERLEN + "-workyear"));

        view.click("edit");
        view.getModel().setValue(NONTSPROP + "-name", "");
        // The required Name is blank, so the save is refused and the stored name stays "Ann".
        view.click("btnsave");
        assertEquals(Arrays.asList("请填写“Name”。"), view.getNotifications());
        assertEquals("Ann", Store.load(NONTSPROP, nontsprop).getString("name"));
        view.getModel().setValue(NONTSPROP + "-name", "Bea");
        view.getModel().setValue(NONTSPROP + "-headsculpture", "bea.png");
        view.getModel().setValue(SERLEN + "-adjustworktime", new BigDecimal("3.5"));
        // The save writes both entity rows and copies the new name and photo to the person and the
        // new name to every file of that person.
        view.click("btnsave");
        assertEquals("Bea", Store.load(NONTSPROP, nontsprop).getString("name"));
        assertEquals(new BigDecimal("3.5"), Store.load(SERLEN, serlen).getBigDecimal("adjustworktime"));
        assertEquals("bea.png", Store.load("hrpi_person", person).getString("headsculpture"));
        assertEquals("Bea", Store.load("hrpi_person", person).getString("name"));
        assertEquals("Bea", Store.load("hspm_ermanfile", file).getString("name"));
        assertEquals("Bea", Store.load("hspm_ermanfile", otherFile).getString("name"));
    }

    @Test
    void aFormOverSeveralEntitiesAddsTheMissingRowWithTheAge() {
        // No nontsprop row is stored for the person, so the save has to add one.
        FormView view = openAcrossEntities();
        view.click("edit");
        view.getModel().setValue(NONTSPROP + "-name", "Ann");
        view.getModel().setValue(NONTSPROP + "-birthday", yearsAgo(27));
        view.click("btnsave");
        List<DynamicObject> added = Store.find(NONTSPROP);
        assertEquals(1, added.size());
        assertEquals(person, added.get(0).getLong("person.id"));
        // The added row is linked to the person and has an age of 27, worked out from the birthday
        // set on the form.
        assertEquals(27, added.get(0).getInt("age"));
    }
}
