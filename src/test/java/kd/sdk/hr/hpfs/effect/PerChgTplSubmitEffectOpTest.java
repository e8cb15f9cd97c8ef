package kd.sdk.hr.hpfs.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mq.MQFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.hpfs.opplugin.PerChgTplSubmitEffectOp;

/** J11: the submit-and-take-effect operation on stored transfer and hire bills, as the host runs it. */
class PerChgTplSubmitEffectOpTest {

    private EffectFixture fx;

    @BeforeEach
    void boot() {
        Host.boot();
        fx = new EffectFixture();
    }

    private OperationResult submitEffect(DynamicObject bill) {
        DynamicObject loaded = Store.load("hdm_transferbasebill", bill.getPkValue());
        return new OperationServiceImpl().invokeOperation("submiteffect", "hdm_transferbasebill",
                new DynamicObject[] {loaded}, OperateOption.create(), new PerChgTplSubmitEffectOp());
    }

    @Test
    void transferTakesEffect() {
        DynamicObject bill = fx.transferBill("TB-001", fx.action);
        OperationResult result = submitEffect(bill);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        // the new assignment and its file are current; the old ones are ended
        long newDepemp = bill.getLong("ba_d_tid");
        DynamicObject added = Store.load("hrpi_depemp", newDepemp);
        assertEquals(fx.orgB, added.getLong("adminorg.id"));
        assertTrue(added.getBoolean("iscurrentversion"));
        assertEquals("2", Store.load("hrpi_depemp", fx.depemp).getString("businessstatus"));
        List<DynamicObject> oldVersions = Store.find("hrpi_depemp", new QFilter("boid", "=", fx.depemp),
                new QFilter("iscurrentversion", "=", false));
        assertTrue(oldVersions.stream().anyMatch(v -> HRDateTimeUtils.addDay(EffectFixture.EFFECTIVE, -1).equals(v.getDate("bsled"))));
        assertEquals(1, Store.find("hspm_ermanfile", new QFilter("depemp", "=", newDepemp), new QFilter("iscurrentversion", "=", true)).size());
        assertEquals("-1", Store.load("hspm_ermanfile", fx.file).getString("businessstatus"));
        // the new all-relations row is stamped with its creator like every other new record
        assertEquals(1L, Store.find("hrpi_emporgrelall", new QFilter("depemp", "=", newDepemp),
                new QFilter("iscurrentversion", "=", true)).get(0).getLong("creator.id"));
        assertEquals(1, Store.find("hrpi_empposorgrel", new QFilter("depemp", "=", newDepemp)).stream()
                .filter(r -> r.getBoolean("iscurrentversion")).count());

        // the leader position got its person in charge, the person a system user, the message went out
        assertEquals(1, Store.find("hrpi_chargeperson", new QFilter("depemp", "=", newDepemp)).size());
        assertEquals(1, Store.find("bos_user", new QFilter("number", "=", "E001")).size());
        assertEquals(1, MQFactory.published("hpfs_sendmsg_queue").size());

        // step codes: the licence step refused (65), so the bill is not "99", and its transaction's
        // change record and person flows are rolled back
        List<String> codes = Arrays.asList(Store.load("hdm_transferbasebill", bill.getPkValue()).getString("perchgstatus").split(","));
        assertTrue(codes.containsAll(Arrays.asList("30", "90", "85", "45", "65", "120", "110", "50")), codes.toString());
        assertFalse(codes.contains("99"));
        assertTrue(Store.find("hpfs_chgrecord").isEmpty());
        assertTrue(Store.find("hpfs_personflow").isEmpty());
    }

    @Test
    void newHireTakesEffect() {
        DynamicObject bill = fx.hireBill("HB-001");
        OperationResult result = submitEffect(bill);
        assertTrue(result.getAllErrorOrValidateInfo().isEmpty(), result.getAllErrorOrValidateInfo().toString());

        // the new person, employment, enterprise relation, assignment and file, from the bill's values
        DynamicObject person = Store.load("hrpi_person", bill.getLong("ba_p_tid"));
        assertEquals("E002", person.getString("number"));
        assertTrue(person.getBoolean("ishrcreate"));
        DynamicObject employee = Store.load("hrpi_employee", bill.getLong("ba_e_tid"));
        assertEquals(fx.enterprise, employee.getLong("enterprise.id"));
        assertEquals(EffectFixture.EFFECTIVE, employee.getDate("startdate"));
        assertEquals(fx.laborRelStatus, employee.getLong("laborrelstatus.id"));
        DynamicObject relation = Store.find("hrpi_empentrel", new QFilter("employee", "=", bill.getLong("ba_e_tid")),
                new QFilter("iscurrentversion", "=", true)).get(0);
        assertEquals(fx.enterprise, relation.getLong("enterprise.id"));
        assertEquals(1010L, relation.getLong("labrelstatusprd"));
        assertEquals("E002", relation.getString("empnumber"));
        assertEquals(fx.orgB, Store.load("hrpi_depemp", bill.getLong("ba_d_tid")).getLong("adminorg.id"));
        assertEquals(bill.getLong("ba_d_tid"), Store.load("hspm_ermanfile", bill.getLong("ba_d_mtid")).getLong("depemp.id"));
    }

    @Test
    void retryDoesNotRepeatSuccessfulChargePersonStep() {
        DynamicObject bill = fx.transferBill("TB-003", fx.action);
        submitEffect(bill);
        submitEffect(bill);
        assertEquals(1, Store.find("hrpi_chargeperson", new QFilter("depemp", "=", bill.getLong("ba_d_tid"))).size());
    }

    @Test
    void billWithoutActionIsRefused() {
        OperationResult result = submitEffect(fx.transferBill("TB-002", null));
        assertTrue(result.getAllErrorOrValidateInfo().stream().anyMatch(e -> e.getMessage().contains("变动操作不能为空")),
                result.getAllErrorOrValidateInfo().toString());
        assertTrue(Store.find("hpfs_chgrecord").isEmpty());
    }
}
