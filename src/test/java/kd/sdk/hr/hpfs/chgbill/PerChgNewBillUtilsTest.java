/*
 * Checks the rules of PerChgNewBillUtils. setEntryAndBillFields and setEntryFields refuse a bill
 * without an effective date or action by throwing a KDBizException that names the field. Rows
 * loaded through a file mapping are appended after the rows the bill already has.
 * setChgTypeDefaultValue fills the person, employee and assignment change types in the header and
 * in the first entry row, from the header value, the field's default and whether a before-change
 * person exists. Each test boots the host and loads the fixture records.
 */
package kd.sdk.hr.hpfs.chgbill;

import static kd.sdk.hr.hpfs.chgbill.ChgBillData.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.Records;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

/** Rules of the change-bill helper: the required fields and the default change types. */
class PerChgNewBillUtilsTest {
    /**
     * Fixture records, reloaded before every test.
     */
    private ChgBillData data;

    @BeforeEach
    void boot() {
        Host.boot();
        data = ChgBillData.stored();
    }

    @Test
    void effectiveDateAndActionAreRequired() {
        DynamicObject bill = ChgBillData.newBill();
        bill.set("affaction", data.action);
        // The action is present and the date is missing, so the message names b_effectivedate.
        assertEquals("b_effectivedate cannot be empty",
            assertThrows(KDBizException.class, () -> PerChgNewBillUtils.setEntryAndBillFields(bill)).getMessage());
        bill.set("affaction", null);
        bill.set("b_effectivedate", date("2026-05-01"));
        // Now the date is set and the action cleared, and setEntryFields alone also refuses the
        // bill, naming affaction.
        assertEquals("affaction cannot be empty",
            assertThrows(KDBizException.class, () -> PerChgNewBillUtils.setEntryFields(bill)).getMessage());
    }

    @Test
    void mappedRowsAreLoadedAfterTheRowsTheBillAlreadyHas() {
        String transfer = "hdm_transferbasebill";
        ChgBillData.save("bos_formmeta", "id", transfer, "number", transfer);
        ChgBillData.save("hrpi_personentityconf", "entity", "hrpi_pereduexp", "classify", "2");
        ChgBillData.his("hrpi_pereduexp", "person", data.person, "schoolname", "Tech");
        DynamicObject mapping = Records.build("hpfs_filemapping", "personnelbusinessbill", ChgBillData.save("bos_objecttype", "id", transfer));
        // Only hrpi_pereduexp is registered and mapped, copying schoolname into a_pe_schoolname.
        Records.mapRow(mapping, "", transfer, "entry_pereduexp", "hrpi_pereduexp", "a_pe_schoolname=schoolname");
        data.action.set("filemapping", Store.save(mapping)[0]);
        Store.save(data.action);
        DynamicObject bill = Records.build(transfer, "affaction", data.action, "b_effectivedate", date("2026-05-01"), "b_ermanfile", data.file);
        // The bill already holds one row, "Arts", before the call.
        bill.getDynamicObjectCollection("entry_pereduexp").addNew().set("a_pe_schoolname", "Arts");
        // without a form view the loaded rows come after the bill's own row, which is kept
        PerChgNewBillUtils.setEntryAndBillFields(bill);
        assertEquals("Arts", bill.getDynamicObjectCollection("entry_pereduexp").get(0).getString("a_pe_schoolname"));
        assertEquals("Tech", bill.getDynamicObjectCollection("entry_pereduexp").get(1).getString("a_pe_schoolname"));
    }

    /**
     * Reads the first row of an entry; it throws if the entry is empty, so each check also proves
     * the helper added a row.
     */
    private static String chgType(DynamicObject bill, String entry, String field) {
        return bill.getDynamicObjectCollection(entry).get(0).getString(field);
    }

    @Test
    void changeTypesDefaultFromTheHeaderTheFieldAndThePerson() {
        DynamicObject bill = ChgBillData.newBill();
        bill.set("affaction", data.action);
        bill.set("ba_d_chgtype", "2");
        // The order list is copied into a fresh ArrayList on every call, so the constant itself is
        // never handed over; the third argument is null.
        PerChgNewBillUtils.setChgTypeDefaultValue(bill, new ArrayList<>(PerChgNewBillTplConstants.THREE_PERSON_ORDERS), null);
        // no person before the change: a new person
        assertEquals("0", bill.getString("ba_p_chgtype"));
        assertEquals("0", chgType(bill, "entry_a_person", "a_p_chgtype"));
        // the header's type wins; else the field's default, copied to the header
        assertEquals("2", chgType(bill, "entry_a_depemp", "a_d_chgtype"));
        // The employee has no header type, so the field's default "4" is used for the row and
        // written back to ba_e_chgtype.
        assertEquals("4", chgType(bill, "entry_a_employee", "a_e_chgtype"));
        assertEquals("4", bill.getString("ba_e_chgtype"));
    }

    @Test
    void existingPersonIsNewOnlyWhenTheActionCreatesOne() {
        DynamicObject bill = ChgBillData.newBill();
        bill.set("affaction", data.action);
        // A before-person row makes the person an existing one, so with the plain action both
        // person change types stay blank.
        bill.getDynamicObjectCollection("entry_b_person").addNew().set("b_p_tid", ChgBillData.id(data.person));
        PerChgNewBillUtils.setChgTypeDefaultValue(bill, new ArrayList<>(PerChgNewBillTplConstants.THREE_PERSON_ORDERS), null);
        assertTrue(StringUtils.isBlank(bill.getString("ba_p_chgtype")));
        assertTrue(StringUtils.isBlank(chgType(bill, "entry_a_person", "a_p_chgtype")));
        // With createnewpersoninfo set on the action, the same existing person is typed "0" in
        // header and row.
        data.action.set("createnewpersoninfo", true);
        bill.set("affaction", data.action);
        PerChgNewBillUtils.setChgTypeDefaultValue(bill, new ArrayList<>(PerChgNewBillTplConstants.THREE_PERSON_ORDERS), null);
        assertEquals("0", bill.getString("ba_p_chgtype"));
        assertEquals("0", chgType(bill, "entry_a_person", "a_p_chgtype"));
    }
}
