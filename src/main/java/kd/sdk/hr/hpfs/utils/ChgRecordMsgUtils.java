/*
 * Tracks the processing state of a personnel change bill by keeping a comma-wrapped list of status
 * codes on the record, plus a JSON map of failure details keyed by code. It also stores the
 * business parameters as Base64 Java-serialized bytes and publishes a change-record message to a
 * queue. setStatusAndMsgByEnum and notSuccessTips route into setStatusAndMsg, which saves the
 * record only on failure. getStatus and notExistSuccessStep read the same status field back.
 * perChangeRecord builds a message map from the bill and hands its JSON to sendMQMessage.
 */
package kd.sdk.hr.hpfs.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Holds no instance state; every method is static and works only on the record and arguments it is
 * given.
 */
public class ChgRecordMsgUtils {

	private static final Log LOG = LogFactory.getLog(ChgRecordMsgUtils.class);

	/**
	 * 设置状态码并更新业务数据
	 *
	 * @param billDy           业务数据
	 * @param perChgStatusEnum 状态对象枚举
	 * @param success          是否是成功的
	 * @param params           业务对象参数
	 */
	public static void setStatusAndMsgByEnum(DynamicObject billDy, PerChgStatusEnum perChgStatusEnum, boolean success,
											 PerChgBizInfoNew params) {
		// The enum's code becomes the status entry and its description becomes the error text.
		String code = perChgStatusEnum.getCode();
		String desc = perChgStatusEnum.getDesc();
		setStatusAndMsg(billDy, desc, code, success, params);
	}

	/**
	 * 设置状态码并更新业务数据
	 *
	 * @param billDy   业务数据
	 * @param codeInfo 消息内容
	 * @param code     状态码
	 * @param success  是否成功（成功时不记录错误信息）
	 * @param params   业务参数
	 */
	public static void setStatusAndMsg(DynamicObject billDy, String codeInfo, String code, boolean success,
									   PerChgBizInfoNew params) {
		StringBuilder infoCode = new StringBuilder();
		// The status field holds codes wrapped in commas, such as ",A,B,", so each code can be
		// matched or removed as ",code,".
		String existCode = billDy.getString(PerChgNewBillTplConstants.PER_CHG_STATUS);
		if (HRStringUtils.isNotEmpty(existCode)) {
			// Splitting ",A,B," gives "", "A" and "B", so exact matching ignores the leading empty
			// part.
			boolean noMatch = Arrays.stream(existCode.split(",")).noneMatch(str -> str.equals(code));
			if (noMatch) {
				// A mapped code names a paired status that this new code replaces.
				String mappingCode = PerChgStatusEnum.getAllMappingCodes().get(code);
				if (HRStringUtils.isNotEmpty(mappingCode)) {
					// When the code has a mapping, the unexecuted marker and the paired code are
					// removed before the new code is appended.
					existCode = existCode.replace("," + PerChgStatusEnum.UNEXECUTED.getCode() + ",", ",")
							.replace("," + mappingCode + ",", ",");
				}
				// 如果当前状态是保存成功，则需要将之前失败的记录清理
				if (code.equals(PerChgStatusEnum.SUCCESS.getCode())) {
					// With existCode reset to ",", a success turns any earlier status into ",S,"
					// where S is the success code.
					existCode = ",";
				}
				// Example: existing ",A," and a new unmapped code B give ",A,B,"; the trailing
				// comma keeps the wrapping for the next call.
				infoCode.append(existCode).append(code).append(",");
			} else {
				// A code already there is kept once, with the others.
				infoCode.append(existCode);
			}
		} else {
			// An empty status starts the list fresh: code X gives ",X,".
			infoCode.append(",").append(code).append(",");
		}

		billDy.set(PerChgNewBillTplConstants.PER_CHG_STATUS, infoCode.toString());
		if (params != null) {
			// Binary serialized bytes are Base64-encoded so they fit a string field; getting them
			// back requires Base64 decoding, then deserialization.
			String encode = Base64.getEncoder().encodeToString(SerializationUtils.serialize(params));
			billDy.set(PerChgNewBillTplConstants.PER_CHG_BIZINFO, encode);
		}
		// On success the record is changed in memory only; the caller must persist it.
		if (success) {
			return;
		}
		String errInfo = billDy.getString(PerChgNewBillTplConstants.ERR_MSG);
		// The request trace id is stored with the message so a failure can be matched to its
		// request.
		String traceId = RequestContext.get().getTraceId();
		Map<Object, Object> detail = new HashMap<>();
		detail.put("codeInfo", codeInfo);
		detail.put("traceId", traceId);
		if (HRStringUtils.isNotEmpty(errInfo)) {
			Map<String, Object> errDetails = kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(errInfo,
					Map.class);
			// A second failure with the same code replaces the earlier entry for that code instead
			// of adding one.
			errDetails.put(code, detail);
			billDy.set(PerChgNewBillTplConstants.ERR_MSG, kd.bos.dataentity.serialization.SerializationUtils.toJsonString(errDetails));
		} else {
			Map<String, Object> errDetails = new HashMap<>();
			errDetails.put(code, detail);
			billDy.set(PerChgNewBillTplConstants.ERR_MSG, kd.bos.dataentity.serialization.SerializationUtils.toJsonString(errDetails));
		}
		// Only the failure path saves the bill here.
		SaveServiceHelper.update(new DynamicObject[]{billDy});
	}

	/**
	 * 获取状态码
	 *
	 * @param billDy 业务数据
	 * @return 返回状态码
	 */
	public static List<String> getStatus(DynamicObject billDy) {
		// With an empty status, a modifiable empty list is returned.
		List<String> existStatus = new ArrayList<>(10);
		String chgStatus = billDy.getString(PerChgNewBillTplConstants.PER_CHG_STATUS);
		if (HRStringUtils.isNotEmpty(chgStatus)) {
			String[] statusArr = chgStatus.split(",");
			if (HRArrayUtils.isNotEmpty(statusArr)) {
				// Arrays.asList gives a fixed-size list; ",A,B," yields "", "A", "B", so adding or
				// removing throws.
				existStatus = Arrays.asList(statusArr);
			}
		}
		return existStatus;
	}

	/**
	 * 判断状态中是否不存在指定状态码
	 *
	 * @param existStatus 现有状态码
	 * @param step        指定状态码
	 * @return 是否不存在
	 */
	public static boolean notExistSuccessStep(List<String> existStatus, String step) {
		// Expects the list from getStatus and matches the step code exactly.
		return !existStatus.contains(step);
	}

	/**
	 * 判断业务对象参数及人员保存结果是否未通过校验，未通过时记录状态
	 *
	 * @param perChgBizInfoNew 业务对象参数集合
	 * @param res              人员保存结果
	 * @param billDy           业务数据
	 * @return 是否校验失败
	 */
	public static boolean notSuccessTips(PerChgBizInfoNew perChgBizInfoNew, Map<String, Object> res,
										 DynamicObject billDy) {
		// 业务对象参数为空时直接返回
		if (perChgBizInfoNew == null) {
			LOG.info("===perChgBizInfoNew_is null=");
			// Returns true without recording any status, since there are no parameters to store.
			return true;
		}
		// 判断对象值是否校验通过
		if (!perChgBizInfoNew.isSuccess()) {
			LOG.info("===perChgBizInfoNew_is fail=");
			// Records the validation failure and saves the bill before reporting failure.
			setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_VALIDATE_F, false, perChgBizInfoNew);
			return true;
		}

		// 判断是否信息集保存校验失败
		if (res == null) {
			LOG.info("==afterPerSaveSuccess_IHRPIPersonGenericService.validate api res is null");
			// A missing result also counts as a failure, but no status is written.
			return true;
		}
		// A result with no "success" key is treated as passed; the cast requires a Boolean value
		// when the key is present.
		if (res.containsKey("success") && !(boolean) res.get("success")) {
			LOG.info("==afterPerSaveSuccess_IHRPIPersonGenericService_fail");
			// The whole result map, as JSON, becomes the error text under the person-sync failure
			// code.
			setStatusAndMsg(billDy, kd.bos.dataentity.serialization.SerializationUtils.toJsonString(res),
					PerChgStatusEnum.SYNC_PERSON_F.getCode(), false, perChgBizInfoNew);
			return true;
		}
		return false;
	}

	/**
	 * 异动记录保存成功后发送消息到队列
	 *
	 * @param bill 异动数据
	 */
	public static void perChangeRecord(DynamicObject bill, final OperateOption operateOption) {
		Map<String, Object> params = new HashMap<>(16);
		params.put("operation", 1010L);
		params.put("actionId", bill.getLong(PerChgNewBillTplConstants.AFFACTION_ID));
		long pid = bill.getLong(PerChgNewBillTplConstants.BB_P_TID);
		long eid = bill.getLong(PerChgNewBillTplConstants.BB_E_TID);
		long did = bill.getLong(PerChgNewBillTplConstants.BB_D_TID);
		// An employee id of 0 means the bb ids are unset, so the after-change ids are taken
		// instead.
		if (eid == 0L) {
			pid = bill.getLong(PerChgNewBillTplConstants.BA_P_TID);
			eid = bill.getLong(PerChgNewBillTplConstants.BA_E_TID);
			did = bill.getLong(PerChgNewBillTplConstants.BA_D_TID);
		}
		params.put("personId", pid);
		params.put("employeeId", eid);
		params.put("depEmpId", did);
		IDataEntityType dataEntityType = bill.getDataEntityType();
		// 单据标识
		String name = dataEntityType.getName();
		params.put("billSource", name);

		// The bill's entity name is looked up in the metadata cache to find the application it
		// belongs to.
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(name);
		String appId = mainEntityType.getAppId();
		params.put("appId", appId);

		params.put("billId", bill.getLong("id"));
		params.put("billNo", bill.getString("billNo"));
		params.put("bsed", bill.getDate(PerChgNewBillTplConstants.B_EFFECTIVEDATE));
		// The message built here is logged before it is sent.
		LOG.info("==perChangeRecord_params：{}", JSONObject.toJSONString(params));
		// 将保存成功的数据发布同步到消息队列中 hpfs_chgrecord_queue
		sendMQMessage(JSONObject.toJSONString(params), PerChgNewBillTplConstants.QUEUE_PER_CHG);
	}

	public static void sendMQMessage(String params, String mqQueue) {
		// Creates a publisher in the "hr" region for the given queue; the finally block closes it
		// even if publishing throws.
		MessagePublisher pub = MQFactory.get().createSimplePublisher("hr", mqQueue);
		try {
			pub.publish(params);
		} finally {
			pub.close();
		}
	}
}
