/*
 * Drives PerChgAddEntryEdit through an opened FormView: setting the bill's before-employee,
 * before-assignment, action and file fields makes the plugin fill the entry_b_depemp rows of
 * before-change assignments. Which assignments appear, and with which change type and statuses,
 * depends on the template ChgBillData.template registers before the view is opened. Each test
 * boots the host and loads the stored fixture records, and one test reboots mid-way to check a
 * second template on a clean store.
 */
package kd.sdk.hr.hpfs.chgbill;

import static kd.sdk.hr.hpfs.chgbill.ChgBillData.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.sdk.hr.hpfs.formplugin.chgPlugin.PerChgAddEntryEdit;

/** J8: choosing the person of a change bill fills its before-assignment rows. */
class PerChgAddEntryEditTest {
    /**
     * Fixture records (person, employee, assignments, file, organisation, action); reloaded in
     * boot and again after a mid-test reboot.
     */
    private ChgBillData data;

    @BeforeEach
    void boot() {
        Host.boot();
        data = ChgBillData.stored();
    }

    /** Opens the bill, sets the before ids and the action, then the person: the rows by depemp id. */
    private Map<Long, DynamicObject> choosePerson(DynamicObject depemp) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(ChgBillData.BILL);
        // No parent view is passed; the plugin instance is attached directly to the view.
        FormView view = FormView.open(parameter, null, new PerChgAddEntryEdit());
        view.getModel().setValue("bb_e_tid", id(data.employee));
        view.getModel().setValue("bb_d_tid", id(depemp));
        view.getModel().setValue("affaction", id(data.action));
        view.getModel().setValue("b_ermanfile", id(data.file));
        Map<Long, DynamicObject> rows = new HashMap<>();
        DynamicObjectCollection entry = view.getModel().getDataEntity().getDynamicObjectCollection("entry_b_depemp");
        // Rows keyed by b_d_tid so assertions can pick them by assignment id; two rows with the
        // same id would leave only the last one.
        entry.forEach(row -> rows.put(row.getLong("b_d_tid"), row));
        return rows;
    }

    @Test
    void endTemplateTakesThePrimaryAndTheBillsAssignment() {
        ChgBillData.template("4A0/J/2X1WQP");
        // Choosing the part-time assignment still yields two rows: the primary is typed "1" with
        // position status 1020, the chosen one typed "2" with business status "2".
        Map<Long, DynamicObject> rows = choosePerson(data.partTime);
        assertEquals(2, rows.size());
        DynamicObject primary = rows.get(id(data.primary));
        assertEquals("1", primary.getString("b_d_chgtype"));
        assertEquals(1020L, primary.getLong("b_d_posstatus.id"));
        DynamicObject partTime = rows.get(id(data.partTime));
        assertEquals("2", partTime.getString("b_d_chgtype"));
        assertEquals("2", partTime.getString("b_d_businessstatus"));
        // the organisation comes from the file of the bill's assignment
        assertEquals(id(data.org), primary.getLong("b_d_org.id"));
        assertEquals(id(data.org), partTime.getLong("b_d_org.id"));
    }

    @Test
    void onboardingTemplateMarksEveryAssignmentInvalidAndOtherTemplatesNone() {
        ChgBillData.template("4A/NH6L97DAK");
        Map<Long, DynamicObject> rows = choosePerson(data.primary);
        assertEquals(2, rows.size());
        rows.values().forEach(row -> assertEquals("2", row.getString("b_d_chgtype")));
        // Rebooting and reloading clears the rows and template of the first scenario before a
        // template the plugin has no rule for is tried; it fills no rows.
        Host.boot();
        data = ChgBillData.stored();
        ChgBillData.template("OTHER");
        assertTrue(choosePerson(data.primary).isEmpty());
    }
}
