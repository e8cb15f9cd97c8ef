/*
 * Runs PerChgNewBillTplHRImportEdit.afterConvertDynamicObjects on bills as an import would hand
 * them over, keyed by entity name. The first test builds a file mapping for a transfer bill type,
 * links it through the bill's action and checks that mapped entry rows and extension fields are
 * loaded from the person's records only while the mapping's bill type matches the bill. The second
 * test checks that the imported file becomes the bill's file and fills the before-change person,
 * employee and assignment fields. Each test boots the host, loads the fixture records and
 * registers the same template.
 */
package kd.sdk.hr.hpfs.chgbill;

import static kd.sdk.hr.hpfs.chgbill.ChgBillData.date;
import static kd.sdk.hr.hpfs.chgbill.ChgBillData.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.Records;
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.sdk.hr.hpfs.formplugin.chgimpplugin.PerChgNewBillTplHRImportEdit;

/** J9: an imported change bill takes its person and its before-change data from the file. */
class PerChgNewBillTplHRImportEditTest {
    /**
     * Fixture records, reloaded before every test.
     */
    private ChgBillData data;

    @BeforeEach
    void boot() {
        Host.boot();
        data = ChgBillData.stored();
        // Both tests run with this template registered, since the before-change data the plugin
        // loads depends on it.
        ChgBillData.template("4A0/J/2X1WQP");
    }

    /**
     * Wraps one bill in the map shape the event takes, keyed by its entity name, with an empty
     * first map, and returns the same instance the plugin changed in place.
     */
    private static DynamicObject imported(DynamicObject bill) {
        Map<String, DynamicObject[]> converted = new HashMap<>();
        converted.put(bill.getDataEntityType().getName(), new DynamicObject[] {bill});
        new PerChgNewBillTplHRImportEdit().afterConvertDynamicObjects(
            new AfterConvertDynamicObjectsEventArgs(Collections.emptyMap(), converted));
        return bill;
    }

    @Test
    void mappingOfTheBillLoadsThePersonsRowsAndExtensionFields() {
        String transfer = "hdm_transferbasebill";
        // The transfer bill gets a form metadata record, and both person entities are registered
        // with classify "2" before their records are saved.
        ChgBillData.save("bos_formmeta", "id", transfer, "number", transfer);
        for (String entity : new String[] {"hrpi_pereduexp", "hrpi_pertsprop"}) {
            ChgBillData.save("hrpi_personentityconf", "entity", entity, "classify", "2");
        }
        DynamicObject edu = ChgBillData.his("hrpi_pereduexp", "person", data.person, "schoolname", "Tech", "major", "Physics");
        ChgBillData.his("hrpi_pertsprop", "person", data.person, "maritalstatus", "married");
        // The mapping belongs to the transfer bill type; each mapRow links a bill entry or field
        // group to a person entity through "target=source" field pairs.
        DynamicObject mapping = Records.build("hpfs_filemapping", "personnelbusinessbill", ChgBillData.save("bos_objecttype", "id", transfer));
        Records.mapRow(mapping, "", transfer, "entry_pereduexp", "hrpi_pereduexp", "a_pe_schoolname=schoolname", "a_pe_major=major");
        Records.mapRow(mapping, "", transfer, "n_extinfo_fields", "hrpi_pertsprop", "ext_a_maritalstatus=maritalstatus");
        // The mapping is reached through the action, so the saved mapping is set on the action and
        // the action is saved again.
        data.action.set("filemapping", Store.save(mapping)[0]);
        Store.save(data.action);

        DynamicObject bill = imported(Records.build(transfer, "affaction", data.action, "b_effectivedate", date("2026-05-01"), "b_ermanfile", data.file));
        DynamicObject row = bill.getDynamicObjectCollection("entry_pereduexp").get(0);
        // The loaded row's a_pe_tid is the id of the education record it was copied from.
        assertEquals(id(edu), row.getLong("a_pe_tid"));
        assertEquals("Tech", row.getString("a_pe_schoolname"));
        assertEquals("Physics", row.getString("a_pe_major"));
        assertEquals("married", bill.getString("ext_a_maritalstatus"));

        // a mapping made for another bill is not applied
        mapping.set("personnelbusinessbill", ChgBillData.save("bos_objecttype", "id", ChgBillData.BILL));
        Store.save(mapping);
        bill = imported(Records.build(transfer, "affaction", data.action, "b_effectivedate", date("2026-05-01"), "b_ermanfile", data.file));
        // A row still exists but its a_pe_tid is 0 and the extension field stays empty, so nothing
        // was copied from the person's records.
        assertEquals(0L, bill.getDynamicObjectCollection("entry_pereduexp").get(0).getLong("a_pe_tid"));
        assertEquals("", bill.getString("ext_a_maritalstatus"));
    }

    @Test
    void importedPersonBecomesTheBillsFileAndFillsTheBeforeData() {
        DynamicObject bill = ChgBillData.newBill();
        bill.set("affaction", data.action);
        bill.set("b_effectivedate", date("2026-05-01"));
        // The file is set on "ermanfile", not "b_ermanfile"; the plugin copies it into
        // b_ermanfile, as the first assertion shows.
        bill.set("ermanfile", data.file);
        Map<String, DynamicObject[]> converted = new HashMap<>();
        // Keyed by the bill constant here rather than through imported, which reads the same name
        // from the bill's entity type.
        converted.put(ChgBillData.BILL, new DynamicObject[] {bill});
        new PerChgNewBillTplHRImportEdit().afterConvertDynamicObjects(
            new AfterConvertDynamicObjectsEventArgs(Collections.emptyMap(), converted));

        assertEquals(id(data.file), bill.getLong("b_ermanfile.id"));
        assertEquals(id(data.person), bill.getLong("bb_p_tid"));
        assertEquals("P001", bill.getString("bb_p_number"));
        assertEquals(id(data.employee), bill.getLong("bb_e_tid"));
        assertEquals(id(data.primary), bill.getLong("bb_d_tid"));
        assertEquals(id(data.person), bill.getDynamicObjectCollection("entry_b_person").get(0).getLong("b_p_tid"));
        assertEquals("E001", bill.getDynamicObjectCollection("entry_b_employee").get(0).getString("b_e_number"));
        // Exactly one before-assignment row is loaded for the person.
        assertEquals(1, bill.getDynamicObjectCollection("entry_b_depemp").size());
        // the person stays: the after-change person is the same one, not a new person
        assertEquals(id(data.person), bill.getLong("ba_p_tid"));
    }
}
