/*
 * Tests PersonParamsBuilder and PersonParamsUtils, which turn a list of PerChgBizInfoNew items
 * into per-entity change records read from the bill each item points to. Items are first checked
 * for their required inputs; failures are written onto the item itself as a success flag and an
 * error message, and the rest of the batch carries on. The beans read from a transfer bill and the
 * ChgRecordEntryDto lists grouped under each entity name are then checked mode by mode. Each test
 * boots an empty store and builds its own EffectFixture, whose bills and records the assertions
 * compare against.
 */
package kd.sdk.hr.hpfs.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.Records;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;
import kd.sdk.hr.hpfs.utils.PersonParamsUtils;

/** The required inputs, the beans read from a bill and the records built for each change mode. */
class PersonParamsTest {

    private EffectFixture fx;

    @BeforeEach
    void boot() {
        Host.boot();
        fx = new EffectFixture();
    }

    /**
     * Builds an item holding only the inputs validMustInput checks; the bill number is derived
     * from the id, so id 21 gives "TB-21".
     */
    private static PerChgBizInfoNew info(Long billId, String billSource, Long actionId) {
        PerChgBizInfoNew info = new PerChgBizInfoNew();
        info.setBillId(billId);
        info.setBillNo("TB-" + billId);
        info.setBillSource(billSource);
        info.setChgActionId(actionId);
        return info;
    }

    /**
     * The bill's own entity name becomes the bill source, so transfer and template bills are both
     * accepted through this one helper.
     */
    private PerChgBizInfoNew build(DynamicObject bill) {
        PerChgBizInfoNew info = info((Long) bill.getPkValue(), bill.getDataEntityType().getName(), fx.action);
        new PersonParamsBuilder().validParamsAndBuildParams(Collections.singletonList(info));
        return info;
    }

    /** The item of a transfer bill whose person-properties row renames the person to Alicia. */
    private PerChgBizInfoNew renaming(String billNo, long action, long props) {
        // The bill is saved before the item is built so that the builder can load it back by its
        // primary key.
        DynamicObject bill = fx.transferBill(billNo, action);
        Records.set(bill.getDynamicObjectCollection("entry_pernontsprop").addNew(), "a_pn_tid", props, "a_pn_pid", fx.person,
                "a_pn_chgtype", "1", "a_pn_name", "Alicia");
        return info((Long) Store.save(bill)[0].getPkValue(), "hdm_transferbasebill", action);
    }

    private static Map<String, ChgRecordEntryDto> byMode(PerChgBizInfoNew info, String entity) {
        // toMap throws on a duplicate key, so every use of this helper also asserts that an entity
        // has at most one record per change mode.
        return info.getEntityRecord().get(entity).stream().collect(Collectors.toMap(ChgRecordEntryDto::getChgMode, Function.identity()));
    }

    @Test
    void validMustInputFailsEachMissingInput() {
        PerChgBizInfoNew nothing = new PerChgBizInfoNew();
        // A bill id of 0 counts as missing, just like a null id.
        PerChgBizInfoNew zeroBill = info(0L, "hdm_transferbasebill", 5L);
        PerChgBizInfoNew complete = info(1L, "hdm_transferbasebill", 5L);
        PersonParamsUtils.validMustInput(Arrays.asList(nothing, zeroBill, complete));
        assertFalse(nothing.isSuccess());
        // Each missing input adds its own message, so an empty item fails on all three together.
        for (String msg : new String[] {"billId不能为空", "billSource不能为空", "变动操作不能为空"}) {
            assertTrue(nothing.getErrMsg().contains(msg), nothing.getErrMsg());
        }
        assertFalse(zeroBill.isSuccess());
        // Messages end with a semicolon and are appended, so an item missing only the bill id
        // carries exactly one message; a complete item keeps an empty string rather than null.
        assertEquals("billId不能为空;", zeroBill.getErrMsg());
        assertTrue(complete.isSuccess());
        assertEquals("", complete.getErrMsg());
    }

    @Test
    void transferBillGivesItsBeans() {
        DynamicObject bill = fx.transferBill("TB-020", fx.action);
        // Although postype is cleared on the bill, the later postype check still expects
        // fx.posType on the after-bean, so that value does not come from this field.
        bill.set("postype", null);
        // Called on the bill before the three readers below.
        PersonParamsUtils.setTplPropertyFromBill(bill);

        // One DepempBean pairs the record being ended (the b fields) with the new one (the a
        // fields), the ended one using change method "2" and the new one "0".
        DepempBean dep = PersonParamsUtils.setChgDepmListByDy(bill).get(0);
        assertEquals(fx.depemp, dep.getbDepempId().longValue());
        assertEquals("2", dep.getbChgMethod());
        // The old assignment ends the day before the new one takes effect: with an effective date
        // D the end date is D minus one day.
        assertEquals(HRDateTimeUtils.addDay(EffectFixture.EFFECTIVE, -1), dep.getbEnddate());
        assertEquals(bill.getLong("ba_d_tid"), dep.getaDeempId().longValue());
        assertEquals("0", dep.getaChgMethod());
        assertEquals(bill.getLong("ba_d_mtid"), dep.getaErfileId().longValue());
        assertEquals(fx.posType, dep.getaPostype().getLong("id"));
        assertEquals("1", dep.getaIsPrimary());
        assertEquals(EffectFixture.EFFECTIVE, dep.getaBsed());
        EmpBean emp = PersonParamsUtils.setChgEmpListByDy(bill).get(0);
        assertEquals(fx.employee, emp.getbEmpId().longValue());
        assertEquals(fx.laborRelType, emp.getbLaborreltypeDy().getLong("id"));
        assertEquals(fx.person, PersonParamsUtils.setChgPerListByDy(bill).get(0).getaPersonId().longValue());
    }

    @Test
    void eachChangeModeBuildsItsRecords() {
        DynamicObject transfer = fx.transferBill("TB-021", fx.action);
        // A plain transfer ends the old assignment and file and adds new ones, while the person
        // record is listed under mode "4".
        PerChgBizInfoNew moved = build(transfer);
        assertTrue(moved.isSuccess(), moved.getErrMsg());
        Map<String, ChgRecordEntryDto> depemps = byMode(moved, "hrpi_depemp");
        assertEquals(transfer.getLong("ba_d_tid"), depemps.get("0").getIdAfter().longValue());
        assertEquals("1", depemps.get("0").getFlowType());
        // The ending record refers to the old assignment both as its before id and as the boid of
        // its data, and uses flow type "2" against "1" for the added one.
        assertEquals(fx.depemp, depemps.get("2").getIdBefore().longValue());
        assertEquals("2", depemps.get("2").getFlowType());
        assertEquals(fx.depemp, depemps.get("2").getDataDy().getLong("boid"));
        Map<String, ChgRecordEntryDto> files = byMode(moved, "hspm_ermanfile");
        // The ended file's data carries businessstatus "-1".
        assertEquals("-1", files.get("2").getDataDy().getString("businessstatus"));
        assertEquals(transfer.getLong("ba_d_mtid"), files.get("0").getIdAfter().longValue());
        assertEquals("4", moved.getEntityRecord().get("hrpi_person").get(0).getChgMode());

        DynamicObject modify = fx.transferBill("TB-022", fx.action);
        // With the before row changed in place and no after row, only a mode "1" record is built,
        // and the file takes its businessstatus from bb_d_businessstatus.
        modify.set("bb_d_chgtype", "1");
        modify.set("bb_d_businessstatus", "1");
        modify.set("ba_d_chgtype", null);
        PerChgBizInfoNew modified = build(Store.save(modify)[0]);
        assertEquals(Collections.singleton("1"), byMode(modified, "hrpi_depemp").keySet());
        assertEquals("1", byMode(modified, "hspm_ermanfile").get("1").getDataDy().getString("businessstatus"));

        DynamicObject unknown = fx.transferBill("TB-023", fx.action);
        // An id with no stored assignment fails the item during building, with a message naming
        // depemid.
        unknown.set("bb_d_tid", 999L);
        PerChgBizInfoNew failed = build(Store.save(unknown)[0]);
        assertFalse(failed.isSuccess());
        assertTrue(failed.getErrMsg().contains("depemid不存在"), failed.getErrMsg());
    }

    @Test
    void anActionThatCannotBeMappedFailsOnlyItsOwnItems() {
        DynamicObject mapping = EffectFixture.build("hpfs_filemapping");
        // The mapping copies the after-row name of entry_pernontsprop into the name field of
        // hrpi_pernontsprop.
        Records.mapRow(mapping, "", "hdm_transferbasebill", "entry_pernontsprop", "hrpi_pernontsprop", "a_pn_name=name");
        long props = EffectFixture.his("hrpi_pernontsprop", "person", fx.person, "name", "Alice");
        // an action with a mapping but without a change category: its item fails, the batch goes on
        long uncategorised = (Long) EffectFixture.save("hpfs_chgaction", "number", "A-2", "filemapping", Store.save(mapping)[0]).getPkValue();
        PerChgBizInfoNew failed = renaming("TB-024", uncategorised, props);
        PerChgBizInfoNew mapped = renaming("TB-025", fx.action, props);
        // Both items go in one batch, so the failure of the first must not stop the second from
        // being mapped.
        new PersonParamsBuilder().validParamsAndBuildParams(Arrays.asList(failed, mapped));
        assertFalse(failed.isSuccess());
        assertTrue(failed.getErrMsg().contains("变动大类不存在"), failed.getErrMsg());
        assertTrue(mapped.isSuccess(), mapped.getErrMsg());

        // an action whose mapping cannot be loaded leaves the other items of the batch mapped
        fx.mapped(mapping);
        // Action 999 was never saved, so its mapping cannot be loaded.
        PerChgBizInfoNew unknown = info(1L, "hdm_transferbasebill", 999L);
        PersonParamsUtils.readFieldMapped(Arrays.asList(unknown, mapped));
        assertFalse(unknown.isSuccess());
        // The item mapped earlier still holds "Alicia" after the failed lookup for the other item
        // in the same call.
        assertEquals("Alicia", byMode(mapped, "hrpi_pernontsprop").get("1").getDataDy().getString("name"));
    }

    @Test
    void mappingsReachBillsWithoutRecordsOfTheDerivedEntities() {
        DynamicObject mapping = EffectFixture.build("hpfs_filemapping");
        // One row maps a bill entry to managing scope; the other maps a template entry to
        // hrpi_empposorgrel.
        Records.mapRow(mapping, "", "hdm_transferbasebill", "entry_managingscope", "hrpi_managingscope", "a_ms_managingscope=managingscope");
        Records.mapRow(mapping, "", "hpfs_chgbilltpl", "entry_b_depemp", "hrpi_empposorgrel", "b_d_adminorg=adminorg");
        fx.mapped(mapping);
        // a new managing scope on a bill that leaves the assignment and its file as they are
        DynamicObject transfer = fx.transferBill("TB-026", fx.action);
        // The before row is set to change type "4" and the after row and its file ids are cleared,
        // so the assignment and file are left as they are while the managing scope entry is still
        // mapped.
        Records.set(transfer, "bb_d_chgtype", "4", "ba_d_chgtype", null, "ba_d_tid", 0L, "ba_d_mtid", 0L);
        Records.set(transfer.getDynamicObjectCollection("entry_managingscope").addNew(), "a_ms_chgtype", "0", "a_ms_managingscope", fx.enterprise);
        PerChgBizInfoNew scoped = build(Store.save(transfer)[0]);
        // The managing scope is read through its id path, which shows the mapped value is stored
        // as a reference.
        assertEquals(fx.enterprise, byMode(scoped, "hrpi_managingscope").get("0").getDataDy().getLong("managingscope.id"));

        // a template bill that modifies the assignment, which has no all-relations record
        DynamicObject template = fx.templateBill("TPL-020");
        // Clearing the after entry leaves the template bill with a modified before row only.
        template.getDynamicObjectCollection("entry_a_depemp").clear();
        Records.set(template.getDynamicObjectCollection("entry_b_depemp").get(0), "b_d_chgtype", "1", "b_d_adminorg", fx.orgB);
        PerChgBizInfoNew moved = build(Store.save(template)[0]);
        // The same admin org appears on both the mapped relation record and the assignment's own
        // mode "1" record.
        assertEquals(fx.orgB, byMode(moved, "hrpi_empposorgrel").get("1").getDataDy().getLong("adminorg.id"));
        assertEquals(fx.orgB, byMode(moved, "hrpi_depemp").get("1").getDataDy().getLong("adminorg.id"));
    }

    @Test
    void candidatePropertiesModifyThePersonsStoredOnes() {
        // The person already has a stored record holding maritalstatus "married".
        long stored = EffectFixture.his("hrpi_pertsprop", "person", fx.person, "maritalstatus", "married");
        DynamicObject mapping = EffectFixture.build("hpfs_filemapping");
        // This row uses the "_c" prefix and no entry, mapping candidate base information straight
        // onto hrpi_pertsprop.
        Records.mapRow(mapping, "_c", "hcf_canbaseinfo", null, "hrpi_pertsprop", "maritalstatus=maritalstatus");
        fx.mapped(mapping);
        Object candidate = EffectFixture.save("hcf_candidate").getPkValue();
        EffectFixture.save("hcf_canbaseinfo", "candidate", candidate, "maritalstatus", "single");
        DynamicObject transfer = fx.transferBill("TB-027", fx.action);
        transfer.set("candidate", candidate);
        // The mode "1" record points at the stored record as its before id and takes the
        // candidate's value "single".
        ChgRecordEntryDto record = byMode(build(Store.save(transfer)[0]), "hrpi_pertsprop").get("1");
        assertEquals(stored, record.getIdBefore().longValue());
        assertEquals("single", record.getDataDy().getString("maritalstatus"));
    }
}
