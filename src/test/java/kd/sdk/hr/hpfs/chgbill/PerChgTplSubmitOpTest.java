/*
 * Submits change bills through OperationServiceImpl with PerChgTplSubmitOp and checks the
 * operation result and what MQFactory records on hpfs_chgrecord_queue. A passing bill publishes
 * one JSON message carrying the action, person, employee and assignment ids, the bill source, the
 * bill id and the app id. A refused bill publishes nothing. The refusals covered are an
 * after-change job created later than the effective date and a second bill for the same person and
 * action while an earlier one is in progress. Each test boots the host and reloads fixture data.
 */
package kd.sdk.hr.hpfs.chgbill;

import static kd.sdk.hr.hpfs.chgbill.ChgBillData.date;
import static kd.sdk.hr.hpfs.chgbill.ChgBillData.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mq.MQFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.hpfs.opplugin.PerChgTplSubmitOp;

/** J10: submitting a change bill runs the cross checks and posts the change-record message. */
class PerChgTplSubmitOpTest {
    /**
     * Fixture records, reloaded before every test and after the mid-test reboot.
     */
    private ChgBillData data;

    @BeforeEach
    void boot() {
        Host.boot();
        data = ChgBillData.stored();
    }

    /**
     * Builds and saves a bill with the given number, status and effective date, the fixture action
     * and file, and the before ids of person, employee and primary assignment; saving gives it the
     * id the message carries and lets later bills' conflict checks find it.
     */
    private DynamicObject bill(String billNo, String status, String effective) {
        DynamicObject bill = ChgBillData.newBill();
        bill.set("billno", billNo);
        bill.set("billstatus", status);
        bill.set("affaction", data.action);
        bill.set("b_ermanfile", data.file);
        bill.set("b_effectivedate", date(effective));
        bill.set("bb_p_tid", id(data.person));
        bill.set("bb_e_tid", id(data.employee));
        bill.set("bb_d_tid", id(data.primary));
        Store.save(bill);
        return bill;
    }

    /**
     * Runs "submit" on the single bill with default options and the plugin instance attached.
     */
    private static OperationResult submit(DynamicObject bill) {
        return new OperationServiceImpl().invokeOperation("submit", ChgBillData.BILL, new DynamicObject[] {bill},
            OperateOption.create(), new PerChgTplSubmitOp());
    }

    /**
     * Flattens every error and validation message into a list for assertions and failure output.
     */
    private static List<String> errors(OperationResult result) {
        return result.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage).collect(Collectors.toList());
    }

    @Test
    void goodBillIsSubmittedAndItsChangeRecordPublished() {
        DynamicObject bill = bill("B1", "A", "2026-05-01");
        OperationResult result = submit(bill);
        // The error list is the assertion message, so a refusal reports its reason.
        assertTrue(result.isSuccess(), errors(result).toString());
        List<Object> messages = MQFactory.published("hpfs_chgrecord_queue");
        assertEquals(1, messages.size());
        JSONObject message = JSONObject.parseObject((String) messages.get(0));
        assertEquals(id(data.action), message.getLongValue("actionId"));
        assertEquals(id(data.person), message.getLongValue("personId"));
        assertEquals(id(data.employee), message.getLongValue("employeeId"));
        assertEquals(id(data.primary), message.getLongValue("depEmpId"));
        assertEquals(ChgBillData.BILL, message.getString("billSource"));
        assertEquals(id(bill), message.getLongValue("billId"));
        assertEquals("hpfs", message.getString("appId"));
    }

    @Test
    void changeRecordOfANewPersonCarriesTheAfterIds() {
        DynamicObject bill = bill("B1", "A", "2026-05-01");
        // With the before ids set to 0 and after ids 71 to 73 set, the message carries the after
        // ids 71, 72 and 73.
        bill.set("bb_p_tid", 0L);
        bill.set("bb_e_tid", 0L);
        bill.set("bb_d_tid", 0L);
        bill.set("ba_p_tid", 71L);
        bill.set("ba_e_tid", 72L);
        bill.set("ba_d_tid", 73L);
        assertTrue(submit(bill).isSuccess());
        JSONObject message = JSONObject.parseObject((String) MQFactory.published("hpfs_chgrecord_queue").get(0));
        assertEquals(71L, message.getLongValue("personId"));
        assertEquals(72L, message.getLongValue("employeeId"));
        assertEquals(73L, message.getLongValue("depEmpId"));
        // another new person's bill of the same action is no conflict: an id of 0 names no person
        DynamicObject other = bill("B2", "A", "2026-05-01");
        // B2 is saved with the fixture person, then its before person id is set to 0 only in
        // memory before submitting.
        other.set("bb_p_tid", 0L);
        other.set("ba_p_tid", 81L);
        assertTrue(submit(other).isSuccess());
    }

    @Test
    void billBeforeTheJobExistsIsRefused() {
        DynamicObject job = ChgBillData.his("hbjm_jobhr", "number", "J1", "firstbsed", date("2026-06-01"));
        DynamicObject bill = bill("B1", "A", "2026-05-01");
        // The job's first date lies after the bill's effective date, so the submit fails with the
        // job error and no message is posted.
        bill.set("ba_d_job", job);
        OperationResult result = submit(bill);
        assertFalse(result.isSuccess());
        assertEquals("输入信息有误，职位的创建晚于2026-06-01，请重新输入。", errors(result).get(0));
        assertTrue(MQFactory.published("hpfs_chgrecord_queue").isEmpty());
    }

    @Test
    void billOfAPersonWithTheSameActionInProgressIsRefused() {
        // the first bill's submit marks it submitted, so the second one for the same person and action is refused
        assertTrue(submit(bill("B0", "A", "2026-04-01")).isSuccess());
        OperationResult result = submit(bill("B1", "A", "2026-05-01"));
        assertFalse(result.isSuccess());
        // The refusal names the person, the action and the number of the bill already in progress,
        // B0.
        assertEquals("检测到Li Lei已发生Transfer（B0），不可发起Transfer。", errors(result).get(0));
        // a finished bill of the same action, or one of another action, is no conflict
        Host.boot();
        data = ChgBillData.stored();
        // After the reboot, B0 is stored with status "C" and B2 with status "B" under a separate
        // action, and neither stops B1.
        bill("B0", "C", "2026-04-01");
        DynamicObject other = bill("B2", "B", "2026-04-01");
        other.set("affaction", ChgBillData.save("hpfs_chgaction", "name", "Leave"));
        Store.save(other);
        assertTrue(submit(bill("B1", "A", "2026-05-01")).isSuccess());
    }
}
