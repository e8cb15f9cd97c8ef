/*
 * Runs the effect step of a personnel-change bill once the operation transaction has finished.
 * Each bill first gets an operation record. The Base64 text that PerChgTplSubmitEffectValidator
 * stored in PER_CHG_BIZINFO is then decoded back into PerChgBizInfoNew objects and sent to the
 * hrpi person service. For each object the order is: save the person, discard the deleted-person
 * parameters, set the charge person, run the post-save handling, then recompute and save the bill
 * status. The save, discard and charge steps check the bill's recorded statuses and skip any step
 * already marked successful, so running the operation again continues past earlier successes.
 */
package kd.sdk.hr.hpfs.opplugin;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.service.impl.PerSaveSuccessService;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;
import kd.sdk.hr.hpfs.utils.HpfsSetSysAndEnddateUtils;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;

import org.apache.commons.lang3.SerializationUtils;

/**
 * @Description 个人信息变更模板生效操作插件
 */
public class PerChgTplSubmitEffectOp extends HRDataBaseOp {

    protected static final Log LOGGER = LogFactory.getLog(PerChgTplSubmitEffectOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // Loads every field of the bill entity, because the later steps read billNo, the status
        // fields and the serialized info from these same entities. The two checks below make sure
        // PER_CHG_BIZINFO and ERR_MSG are loaded even when getAllFields does not return them.
        args.getFieldKeys().addAll(this.billEntityType.getAllFields().keySet());
        if (!args.getFieldKeys().contains(PerChgNewBillTplConstants.PER_CHG_BIZINFO)) {
            args.getFieldKeys().add(PerChgNewBillTplConstants.PER_CHG_BIZINFO);
        }
        if (!args.getFieldKeys().contains(PerChgNewBillTplConstants.ERR_MSG)) {
            args.getFieldKeys().add(PerChgNewBillTplConstants.ERR_MSG);
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The submit checks run first, then the effect validator, which builds the person
        // parameters and stores them serialized on the bill for saveEffectData.
        super.onAddValidators(args);
        // 提交校验
        args.getValidators().add(new PerChgTplSubmitValidator());
        // 生效校验
        args.getValidators().add(new PerChgTplSubmitEffectValidator());

    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        saveEffectData(args.getDataEntities());
    }


    /**
     * 保存人员数据操作
     *
     * @param bills 单据DO
     */
    private void saveEffectData(DynamicObject[] bills) {
        // A null or empty batch returns at once, so no operation record is written.
        if (bills == null || bills.length < 1) {
            return;
        }
        // 生效操作记录
        for (DynamicObject dynamicObject : bills) {
            // A record is written for every bill, including bills that carry no serialized info
            // and are dropped just below.
            ChgRecordMsgUtils.perChangeRecord(dynamicObject, this.getOption());
        }
        // Bills with empty PER_CHG_BIZINFO are skipped. The others are Base64-decoded and then
        // Java-deserialized. A failure while decoding is not caught here and leaves the method.
        List<PerChgBizInfoNew> perChgBizInfoNews = Arrays.stream(bills)
                .filter(dy -> HRStringUtils.isNotEmpty(dy.getString(PerChgNewBillTplConstants.PER_CHG_BIZINFO)))
                .map(dy -> (PerChgBizInfoNew) SerializationUtils.deserialize(Base64.getDecoder().decode(dy.getString(PerChgNewBillTplConstants.PER_CHG_BIZINFO))))
                .collect(Collectors.toList());
        // If no bill carried info, a warning is logged and no person data is touched.
        if (CollectionUtils.isEmpty(perChgBizInfoNews)) {
            LOGGER.warn("==perChgTpl_saveEffectDataEmpty==");
            return;
        }
        saveBatchPersonAttach(perChgBizInfoNews, bills);
    }

    /**
     * 生效数据操作
     *
     * @param perChgBizInfoNews 人员入参对象
     * @param bills             单据DO
     */
    private void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        // Indexes the bills by billNo. On duplicate numbers the merge function keeps the later
        // bill: two bills both numbered B1 map to the second one.
        Map<String, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(dy -> dy.getString("billNo"), dy -> dy, (k1, k2) -> k2));
        // 设置系统日期和结束日期
        HpfsSetSysAndEnddateUtils.setSysDateAndEnddate(perChgBizInfoNews);
        // The dates are set on the whole list once, before this loop. Each info is then handled on
        // its own, and the catch at the end keeps one bill's failure from stopping the rest.
        perChgBizInfoNews.forEach(perChgBizInfoNew -> {
            try {
                // 单据DO
                DynamicObject billDy = billMap.get(perChgBizInfoNew.getBillNo());
                // Statuses are read once, before any step runs. The skip checks below therefore
                // reflect only earlier runs, not steps marked during this pass.
                List<String> existStatus = ChgRecordMsgUtils.getStatus(billDy);

                // Stays empty when the person save already succeeded earlier. That empty map is
                // what notSuccessTips and afterPerSaveSuccess then receive.
                Map<String, Object> result = new HashMap<>(4);
                if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_PERSON_S)) { //没有成功时才继续
                    // 人员异动保存 IHRPIPersonGenericService.saveBatch
                    result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonGenericService", "saveBatch", new Object[]{perChgBizInfoNew.getPersonParams()});
                    LOGGER.info("perChgTpl_saveBatchPersonAttach_PerChgTplSubmitOp:{}", result);
                }

                // 异常处理
                if (ChgRecordMsgUtils.notSuccessTips(perChgBizInfoNew, result, billDy)) {
                    // When notSuccessTips reports a failure, this bill stops here. The discard,
                    // charge, post-save and status-saving steps do not run for it.
                    return;
                }

                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_PERSON_S, true, perChgBizInfoNew);

                // 处理废弃人员参数
                handleDelParams(perChgBizInfoNew, billDy, existStatus);
                // 设置负责人
                setPersonCharge(perChgBizInfoNew, billDy, existStatus);
                // 异动成功后操作
                new PerSaveSuccessService().afterPerSaveSuccess(perChgBizInfoNew, result, billDy);

                // 设置异动单据状态
                setBillStatus(billDy);
            } catch (Exception e) {
                // The bill id is logged with the exception, and the loop goes on with the next
                // info.
                LOGGER.error("perChgTpl_saveBatchPersonAttach_PerChgTplSubmitOp_Error, billid is:{}", perChgBizInfoNew.getBillId(), e);
            }
        });
    }

    /**
     * Exceptions are caught here and recorded as SYNC_CHA_PERSON_F, not thrown. This lets
     * setBillStatus still run and save the failure.
     */
    private void setPersonCharge(PerChgBizInfoNew perChgBizInfoNew, DynamicObject billDy, List<String> existStatus) {
        try {
            if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_CHA_PERSON_S)) {
                new PersonParamsBuilder().setChargePersonByPerChgNew(perChgBizInfoNew);
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_CHA_PERSON_S, true, perChgBizInfoNew);
            }

        } catch (Exception ex) {
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_CHA_PERSON_F, false, perChgBizInfoNew);
            LOGGER.error("==perChgTpl_setChargePersonByPerChgNew==", ex);
        }
    }

    /**
     * Recomputes the overall status from the step statuses just written. Example: statuses of
     * success, empty and success give SYN_SUCCESS. A single non-empty code outside
     * getAllSuccessCode leaves PER_CHG_STATUS unchanged.
     */
    private void setBillStatus(DynamicObject billDy) {
        // 同步状态中非空值全部为成功状态时，单据状态修改为 99
        List<String> afterStatusList = ChgRecordMsgUtils.getStatus(billDy);
        Set<String> allSuccessCode = PerChgStatusEnum.getAllSuccessCode();
        boolean allSuccess = true;
        for (String status : afterStatusList) {
            // Empty status entries are ignored, so steps that never ran do not block the success
            // status.
            if (!allSuccessCode.contains(status) && HRStringUtils.isNotEmpty(status)) {
                allSuccess = false;
                break;
            }
        }
        if (allSuccess) {
            billDy.set(PerChgNewBillTplConstants.PER_CHG_STATUS, PerChgNewBillTplConstants.SYN_SUCCESS);
        }
        // Saved whether or not everything succeeded, so the step statuses and messages set on
        // billDy are kept.
        SaveServiceHelper.update(new DynamicObject[]{billDy});
    }

    /**
     * 处理删除人员参数，批量废弃
     *
     * @param perChgBizInfoNew 异动入参对象
     */
    private void handleDelParams(PerChgBizInfoNew perChgBizInfoNew, DynamicObject billDy, List<String> existStatus) {
        // A null or empty map means no discard is needed. No discard status is recorded in that
        // case.
        Map<String, Object> delPersonParams = perChgBizInfoNew.getDelPersonParams();

        if (delPersonParams != null && delPersonParams.size() > 0) {
            try {
                if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_DISCARD_S)) {

                    // A new hrpi_event id is generated on each attempt and written into the info's
                    // own parameter map.
                    long eventId = ORM.create().genLongId("hrpi_event");
                    delPersonParams.put("eventId", eventId);
                    LOGGER.info("perChgTpl_invokeDiscardBO_start_eventId:{}", eventId);
                    Map<String, Object> discardBatchResult = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonGenericService", "discardBatch", new Object[]{delPersonParams});
                    LOGGER.info("perChgTpl_deleteBatchResult_PerChgTplSubmitOp:{}", discardBatchResult);
                    // The result's success flag decides between SYNC_DISCARD_S and SYNC_DISCARD_F.
                    // A missing flag fails when unboxed and goes to the catch below as a failure.
                    if ((Boolean) discardBatchResult.get("success")) {
                        ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_DISCARD_S, true, perChgBizInfoNew);
                    } else {
                        ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_DISCARD_F, false, perChgBizInfoNew);
                    }
                }
            } catch (Exception ex) {
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_DISCARD_F, false, perChgBizInfoNew);
                LOGGER.error("==perChgTpl_deleteBatchResultError==", ex);
            }

        }
    }
}
