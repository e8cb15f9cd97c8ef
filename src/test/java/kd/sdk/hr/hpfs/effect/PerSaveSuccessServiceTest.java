/*
 * Runs PerSaveSuccessService.afterPerSaveSuccess over a stored transfer bill whose perchgstatus
 * field holds a comma-wrapped list of step codes, and checks which follow-up steps run. boot
 * builds a fresh fixture and an info bean tied to that bill and its change action. runWithStatus
 * seeds the code list, runs the service and reads back the codes the service wrote into the same
 * field. Each test then looks at the store, the published message queue and the bill's error tag
 * to see what was done.
 */
package kd.sdk.hr.hpfs.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MQFactory;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.business.service.impl.PerSaveSuccessService;

/** The resumable steps after a person save: steps already marked successful are skipped. */
class PerSaveSuccessServiceTest {

    private EffectFixture fx;

    private DynamicObject bill;

    private PerChgBizInfoNew info;

    @BeforeEach
    void boot() {
        // Booting the host first gives each test an empty store, so finds and counts below see
        // only what this test created.
        Host.boot();
        fx = new EffectFixture();
        bill = fx.transferBill("TB-010", fx.action);
        info = new PerChgBizInfoNew();
        info.setBillId((Long) bill.getPkValue());
        info.setBillNo("TB-010");
        info.setBillSource("hdm_transferbasebill");
        info.setChgActionId(fx.action);
        // The info carries the loaded action record as well as its id, so the service needs no
        // second lookup of the action.
        info.setChgActionDy(Store.load("hpfs_chgaction", fx.action));
    }

    /**
     * Splitting ",30,80," gives an empty first element and drops the trailing one, so callers
     * check codes with contains rather than by position.
     */
    private List<String> runWithStatus(String status) {
        bill.set("perchgstatus", status);
        // The result map holds only success set to true, and the service writes its progress back
        // into the same bill object that is read on the next line.
        new PerSaveSuccessService().afterPerSaveSuccess(info, Collections.singletonMap("success", true), bill);
        return Arrays.asList(bill.getString("perchgstatus").split(","));
    }

    @Test
    void onlyTheStepsNotYetSuccessfulRun() {
        // log, flow, licence, user and message succeeded earlier; the attachments did not
        info.setBosAttachs(new ArrayList<>(Collections.singletonList(
                EffectFixture.build("bos_attachment", "finterid", "42", "fbilltype", "hrpi_pereduexp"))));
        // The seeded list has no 120 while one attachment waits on the info; afterwards that
        // attachment is stored and 120 is listed, and the checks that follow find no change
        // record, user or queued message and no code 65.
        List<String> codes = runWithStatus(",30,80,40,60,110,50,");
        assertEquals(1, Store.find("bos_attachment").size());
        assertTrue(codes.contains("120"));
        assertTrue(Store.find("hpfs_chgrecord").isEmpty());
        assertFalse(codes.contains("65"));
        assertTrue(Store.find("bos_user").isEmpty());
        assertTrue(MQFactory.published("hpfs_sendmsg_queue").isEmpty());
    }

    @Test
    void failedUserSyncKeepsItsError() {
        long employee = EffectFixture.his("hrpi_employee", "empnumber", "X01");
        // Only an employee change record is supplied, so that record is the input the remaining
        // steps can work on.
        info.setEntityRecord("hrpi_employee", ChgRecordEntryDto.formatRecord(employee, 0L, employee, null, "4", "0"));
        // Here 110 is missing from the seeded list and 120 is present, the reverse of the first
        // test.
        List<String> codes = runWithStatus(",30,80,40,60,120,50,");
        assertTrue(codes.contains("115"));
        // errmsg_tag holds a JSON object keyed by step code, so the failing code 115 can be
        // matched to its own error text.
        Map<?, ?> errors = kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(bill.getString("errmsg_tag"), Map.class);
        assertTrue(errors.containsKey("115"), String.valueOf(errors));
    }
}
