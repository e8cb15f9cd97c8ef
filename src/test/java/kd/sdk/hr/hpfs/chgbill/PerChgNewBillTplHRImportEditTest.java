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
import kd.hr.impt.common.plugin.AfterConvertDynamicObjectsEventArgs;
import kd.sdk.hr.hpfs.formplugin.chgimpplugin.PerChgNewBillTplHRImportEdit;

/** J9: an imported change bill takes its person and its before-change data from the file. */
class PerChgNewBillTplHRImportEditTest {
    private ChgBillData data;

    @BeforeEach
    void boot() {
        Host.boot();
        data = ChgBillData.stored();
        ChgBillData.template("4A0/J/2X1WQP");
    }

    @Test
    void importedPersonBecomesTheBillsFileAndFillsTheBeforeData() {
        DynamicObject bill = ChgBillData.newBill();
        bill.set("affaction", data.action);
        bill.set("b_effectivedate", date("2026-05-01"));
        bill.set("ermanfile", data.file);
        Map<String, DynamicObject[]> converted = new HashMap<>();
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
        assertEquals(1, bill.getDynamicObjectCollection("entry_b_depemp").size());
        // the person stays: the after-change person is the same one, not a new person
        assertEquals(id(data.person), bill.getLong("ba_p_tid"));
    }
}
