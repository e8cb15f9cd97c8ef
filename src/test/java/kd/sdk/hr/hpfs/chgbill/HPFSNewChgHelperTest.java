/*
 * Exercises two HPFSNewChgHelper entry points. setValue writes a value onto a named field of a
 * target record, converting it to suit that field. isSkipCreateNewPerson answers from the bill's
 * action chain, its person list and a switch record read from the store. Each test boots its own
 * host.
 */
package kd.sdk.hr.hpfs.chgbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.Records;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;

/** How a mapped value is written onto a target record. */
class HPFSNewChgHelperTest {

    @Test
    void baseDataGivesItsIdOrNameAndBooleansGiveComboCodes() {
        Host.boot();
        DynamicObject person = ChgBillData.his("hrpi_person", "number", "P001", "name", "Li Lei");
        DynamicObject target = ChgBillData.newBill();
        // A base-data value gives its id to an id field (bb_p_tid) and its name to a text field
        // (billno); TRUE becomes the combo code "1"; an unknown field name is ignored without an
        // exception.
        HPFSNewChgHelper.setValue(target, "bb_p_tid", person);
        HPFSNewChgHelper.setValue(target, "billno", person);
        HPFSNewChgHelper.setValue(target, "ba_p_chgtype", Boolean.TRUE);
        HPFSNewChgHelper.setValue(target, "no_such_field", person);
        assertEquals(ChgBillData.id(person), target.getLong("bb_p_tid"));
        assertEquals("Li Lei", target.getString("billno"));
        assertEquals("1", target.getString("ba_p_chgtype"));
    }

    @Test
    void theSwitchStoredOnSkipsCreatingAnUnchangedPersonOnAHire() {
        Host.boot();
        DynamicObject hire = ChgBillData.save("hbss_chgevent", "id", 1010L);
        PerChgBizInfoNew bizInfo = new PerChgBizInfoNew();
        // The action's category points to the saved event with id 1010, which the helper reaches
        // through the action record.
        bizInfo.setChgActionDy(Records.build("hpfs_chgaction", "chgcategory", ChgBillData.save("hpfs_chgcategory", "chgevent", hire)));
        PersonBean unchanged = new PersonBean();
        // The bill's single person carries change method "4".
        unchanged.setaChgMethod("4");
        bizInfo.setPersonList(Collections.singletonList(unchanged));
        // With no switch record the answer is false, and it stays false while the stored value is
        // "false".
        assertFalse(HPFSNewChgHelper.isSkipCreateNewPerson(bizInfo));
        DynamicObject config = ChgBillData.save("hpfs_devconfig", "businesskey", "person_model_switch", "businessvalue", "false");
        assertFalse(HPFSNewChgHelper.isSkipCreateNewPerson(bizInfo));
        config.set("businessvalue", "true");
        Store.save(config);
        // Only after the value is changed to "true" and saved does the answer become true, so the
        // helper reads the store on each call.
        assertTrue(HPFSNewChgHelper.isSkipCreateNewPerson(bizInfo));
    }
}
