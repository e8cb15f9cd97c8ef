package kd.sdk.hr.hpfs.business.mservice.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * Sends the message of a change action after the change took effect.
 */
public class SendMsgHelper {

    /**
     * Publishes the message number with the change's bill, action and record to the hpfs message
     * queue, from which the message centre sends it.
     */
    public static void sendHpfsMsg(String msgNumber, PerChgBizInfoNew perChgBizInfoNew) {
        Map<String, Object> params = new HashMap<>(8);
        params.put("msgNumber", msgNumber);
        params.put("billId", perChgBizInfoNew.getBillId());
        params.put("billNo", perChgBizInfoNew.getBillNo());
        params.put("billSource", perChgBizInfoNew.getBillSource());
        params.put("chgActionId", perChgBizInfoNew.getChgActionId());
        params.put("chgRecordId", perChgBizInfoNew.getChgRecordId());
        // fastjson leaves out null values by default, so a missing bill number or record id is
        // absent from the message rather than sent as null.
        ChgRecordMsgUtils.sendMQMessage(JSONObject.toJSONString(params), "hpfs_sendmsg_queue");
    }
}
