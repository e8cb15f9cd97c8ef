package kd.sdk.hr.hpfs.chgbill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;

/** How a mapped value is written onto a target record. */
class HPFSNewChgHelperTest {

    @Test
    void baseDataGivesItsIdOrNameAndBooleansGiveComboCodes() {
        Host.boot();
        DynamicObject person = ChgBillData.his("hrpi_person", "number", "P001", "name", "Li Lei");
        DynamicObject target = ChgBillData.newBill();
        HPFSNewChgHelper.setValue(target, "bb_p_tid", person);
        HPFSNewChgHelper.setValue(target, "billno", person);
        HPFSNewChgHelper.setValue(target, "ba_p_chgtype", Boolean.TRUE);
        HPFSNewChgHelper.setValue(target, "no_such_field", person);
        assertEquals(ChgBillData.id(person), target.getLong("bb_p_tid"));
        assertEquals("Li Lei", target.getString("billno"));
        assertEquals("1", target.getString("ba_p_chgtype"));
    }
}
