package kd.sdk.hr.hspm.employee;

import kd.sdk.hr.Records;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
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

    private static final String ATTACH = "attachmentpanelap_std";

    private long person;

    private long record;

    @BeforeEach
    void storeData() {
        Host.boot();
        FormView.layout(DIALOG, ATTACH, AttachmentPanel::new);
        person = save("hrpi_person", "number", "P001");
        record = save(EDU, "person", person, "schoolname", "North University", "major", "Physics",
                "iscurrentversion", true, "datastatus", "1", "initstatus", "2");
        for (String item : new String[]{"4715a0df000000ac", "47156aff000000ac"}) {
            save("perm_userperm", "userid", 1L, "entity", DIALOG, "permitem", item);
        }
    }

    private static long save(String entity, Object... values) {
        return (Long) Records.save(entity, values).getPkValue();
    }

    private static Map<String, Object> field(String pnumber, String number, String name) {
        Map<String, Object> field = new LinkedHashMap<>();
        field.put("number", number);
        field.put("displayname", name);
        field.put("type", "1");
        field.put("isedit", true);
        field.put("isrequired", "schoolname".equals(number));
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
        param.setStatus(OperationStatus.VIEW);
        param.setCustomParam("params", JSON.toJSONString(params));
        param.setCustomParam("pkid", String.valueOf(record));
        param.setCustomParam("pageId", EDU);
        param.setCustomParam(ATTACH, ATTACH);
        param.setCustomParam("person", person);
        FormShowParameter parentParam = new FormShowParameter();
        parentParam.setFormId("hspm_pereduexp_card");
        return FormView.open(param, FormView.open(parentParam, null), plugin);
    }

    private FormView openEdu(AbstractPCFormDrawEdit plugin) {
        return open(plugin, group("Education", field(EDU, "schoolname", "School"), field(EDU, "major", "Major")));
    }

    @Test
    void viewEditAndSaveTheRecord() {
        FormView view = openEdu(new AbstractPCFormDrawEdit());
        assertTrue(Records.names(view.getControlMetadata().get("container")).contains("perrootcontainerFlex_0=Education"));
        assertEquals("Physics", view.getModel().getValue("major"));
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());

        view.click("edit");
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        view.getModel().setValue("schoolname", "");
        view.click("btnsave");
        assertEquals(Arrays.asList("请填写“School”。"), view.getNotifications());
        assertEquals("North University", Store.load(EDU, record).getString("schoolname"));
        view.getModel().setValue("schoolname", "South University");
        view.getModel().setValue("major", "Mathematics");
        view.click("btnsave");
        assertEquals("Mathematics", Store.load(EDU, record).getString("major"));
        assertTrue(view.isClosed());
    }

    @Test
    void closingWithAChangeAsksFirst() {
        FormView view = openEdu(new AbstractPCFormDrawEdit());
        view.click("edit");
        view.getModel().setValue("major", "Mathematics");
        view.close();
        assertFalse(view.isClosed());
        assertEquals(1, view.getConfirms().size());
        view.answerConfirm(MessageBoxResult.Yes);
        assertTrue(view.isClosed());
        assertEquals("Physics", Store.load(EDU, record).getString("major"));
    }

    @Test
    void saveRefusedByValidInputParamsKeepsTheRecord() {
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
}
