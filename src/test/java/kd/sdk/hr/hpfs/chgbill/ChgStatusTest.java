/*
 * Checks how ChgRecordMsgUtils.setStatusAndMsgByEnum rewrites a bill's comma-wrapped
 * "perchgstatus" list, its JSON error tag and its encoded business-info tag, and what the
 * PerChgStatusEnum lookups return. Each test starts from a freshly booted host holding one saved
 * bill numbered B1. The set helper applies one status and returns the resulting status text, so
 * each test reads as a sequence of status transitions.
 */
package kd.sdk.hr.hpfs.chgbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/** The step status codes a change bill keeps in "perchgstatus". */
class ChgStatusTest {
    /**
     * The saved bill that every test changes; boot replaces it before each test, so no status
     * carries over from one test to the next.
     */
    private DynamicObject bill;

    @BeforeEach
    void boot() {
        Host.boot();
        bill = ChgBillData.newBill();
        bill.set("billno", "B1");
        // Saving gives the bill a primary key, which the first test needs to reload it from the
        // store.
        Store.save(bill);
    }

    private String set(PerChgStatusEnum status) {
        // Passes the enum's own success flag and no business info, so only the status list and the
        // message tag are exercised.
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, status, status.isSuccess(), null);
        return bill.getString("perchgstatus");
    }

    @Test
    void failureIsKeptWithItsMessageAndReplacedByTheRetriedSuccess() {
        // Trace: failure 35 is stored alone; success 30 then replaces it; 40 is appended after 30;
        // a repeated 40 adds no duplicate; 99 replaces the whole list.
        assertEquals(",35,", set(PerChgStatusEnum.SYNC_PERSON_F));
        // Reloading shows the helper saved the status to the store, not only to the in-memory
        // bill.
        DynamicObject stored = Store.load(ChgBillData.BILL, bill.getPkValue());
        assertEquals(",35,", stored.getString("perchgstatus"));
        // errmsg_tag is a JSON object keyed by status code, and each entry holds the step's
        // message under codeInfo.
        assertEquals("同步人员失败", JSONObject.parseObject(stored.getString("errmsg_tag")).getJSONObject("35").getString("codeInfo"));
        assertEquals(",30,", set(PerChgStatusEnum.SYNC_PERSON_S));
        assertEquals(",30,40,", set(PerChgStatusEnum.SYNC_FLOW_S));
        assertEquals(",30,40,", set(PerChgStatusEnum.SYNC_FLOW_S));
        assertEquals(",99,", set(PerChgStatusEnum.SUCCESS));
    }

    @Test
    void businessInfoIsKeptOnTheBillAsText() {
        PerChgBizInfoNew info = new PerChgBizInfoNew();
        info.setBillNo("B1");
        info.setDy(bill);
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_PERSON_S, true, info);
        // The info is kept Java-serialized and Base64-encoded; decoding and deserializing both
        // layers restores it, including the bill record it carries.
        PerChgBizInfoNew kept = SerializationUtils.deserialize(Base64.getDecoder().decode(bill.getString("perchgbizinfo_tag")));
        assertEquals("B1", kept.getBillNo());
        assertEquals("B1", kept.getDy().getString("billno"));
    }

    @Test
    void unexecutedMarkerGoesWithoutCuttingLongerCodes() {
        // Code 10 is dropped once 100 arrives, yet 100 and 110 survive although both contain "10":
        // the commas delimit whole codes, so only the exact code is matched.
        assertEquals(",10,", set(PerChgStatusEnum.UNEXECUTED));
        assertEquals(",100,", set(PerChgStatusEnum.SYNC_DISCARD_S));
        assertEquals(",100,110,", set(PerChgStatusEnum.SYNC_BOSUSER_S));
        assertEquals(",100,110,30,", set(PerChgStatusEnum.SYNC_PERSON_S));
    }

    @Test
    void statusLookups() {
        assertEquals("同步附件失败", PerChgStatusEnum.getFieldTypeByCode("125"));
        assertNull(PerChgStatusEnum.getFieldTypeByCode("7"));
        Set<String> success = PerChgStatusEnum.getAllSuccessCode();
        assertTrue(success.contains("120") && success.contains("99"));
        assertFalse(success.contains("125") || success.contains("10"));
        Map<String, String> pairs = PerChgStatusEnum.getAllMappingCodes();
        // Twenty codes have a counterpart, each pair mapped in both directions (90 gives 95 and 95
        // gives 90); 99 has none; there are 23 codes in all.
        assertEquals(20, pairs.size());
        assertEquals("95", pairs.get("90"));
        assertEquals("90", pairs.get("95"));
        assertFalse(pairs.containsKey("99"));
        assertEquals(23, PerChgStatusEnum.getAllCodes().size());
    }
}
