/*
 * Runs the follow-up work after a person save. It writes back the after-version ids, then runs the
 * change log, person flow and licence certificate in one new transaction. Attachments follow in a
 * second new transaction, then the employees are synced to system users, then a message goes out.
 * doIfPerSaveSuccessOperate runs each step and only logs failures. afterPerSaveSuccess reads the
 * step statuses already stored on the bill, skips steps that succeeded before, and records a
 * success or failure status for each step it runs.
 */
package kd.sdk.hr.hpfs.business.service.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.SendMsgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.business.service.IPerSaveSuccessService;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

public class PerSaveSuccessService implements IPerSaveSuccessService {
    private static final Log LOG = LogFactory.getLog(PerSaveSuccessService.class);

    @Override
    public void doIfPerSaveSuccessOperate(PerChgBizInfoNew perChgBizInfoNew, Map<String,Object> res) {
        LOG.info("==SAVE PERSON RESULT:{} ==",res);
        LOG.info("==SAVE PERSON perChgBizInfoNew:{} ==",perChgBizInfoNew);
        // A null info object, a failed info object or a null result map each end processing with a
        // log line only. No step runs.
        if (perChgBizInfoNew == null){
            LOG.info("===perChgBizInfoNew is null=");
            return;
        }
        if (!perChgBizInfoNew.isSuccess()){
            LOG.info("===perChgBizInfoNew is fail=");
            return;
        }

        if (res == null) {
            LOG.info("==doIfPerSaveSuccessOperate IHRPIPersonGenericService.validate api res is null");
            return;
        }

        // Follow-up work runs only when the save result reports success.
        if ((Boolean) res.get("success")) {
            List<PerChgBizInfoNew> perInfoNews = Collections.singletonList(perChgBizInfoNew);
            // The write-back runs before the new transaction opens, so a rollback of that
            // transaction does not cover it.
            ChgRecordHelper.doWriteBackVidAfterSuccess(perChgBizInfoNew, res);
            // The three steps share one new transaction. An exception in any of them skips the
            // rest of the block, rolls back the transaction and is only logged, so the attachment,
            // user-sync and message steps below still run.
            TXHandle txHandle = TX.requiresNew();
            try {
                // 写变更日志
                ChgRecordHelper.addFileChgRecord(perInfoNews);
                // 生成人员异动流程
                ChgRecordHelper.generatePersonFlow(perInfoNews);
                // 发放人员资质等级证书
                syncLicebseCert(perChgBizInfoNew);
            } catch (Exception e) {
                txHandle.markRollback();
                LOG.error(e);
            } finally {
                txHandle.close();
            }
            // Attachments use a separate transaction, so their failure cannot undo the change log,
            // flow or certificate work committed above.
            TXHandle attachTxHandle = TX.requiresNew();
            try {
                //附件同步
                saveBosAttach(perChgBizInfoNew);
            } catch (Exception e) {
                attachTxHandle.markRollback();
                LOG.error(e);
            } finally {
                attachTxHandle.close();
            }
            //同步人员到系统用户
            syncBosUser(perChgBizInfoNew);

            // A message is sent only when the change action exists and carries a non-empty
            // msgnumber. An exception from sendHpfsMsg is not caught here and reaches the caller.
            DynamicObject chgActionDy = perChgBizInfoNew.getChgActionDy();
            if (chgActionDy != null) {
                String msgNumber = chgActionDy.getString("msgnumber");
                if (HRStringUtils.isNotEmpty(msgNumber)) {
                    SendMsgHelper.sendHpfsMsg(msgNumber, perChgBizInfoNew);
                }
            }

        }
    }

    /**
     * Collects the employee ids from the "hrpi_employee" change entries, taking idAfter when it is
     * positive and idBefore otherwise. For example, idAfter 1001 gives 1001, while idAfter 0 or
     * null falls back to idBefore. The Set drops duplicate ids, so an employee is synced once.
     */
    public Map<String, Object> syncBosUser(PerChgBizInfoNew perChgBizInfoNew) {
        LOG.info("PerSaveSuccessService#syncBosUser begin");
        Map<String, Object> retMap = new HashMap<>();
        Set<Long> employeeIds = new HashSet<>();
        List<ChgRecordEntryDto> employeeRecordList = perChgBizInfoNew.getEntityRecord().get("hrpi_employee");
        for (ChgRecordEntryDto employeeRecord : employeeRecordList) {
            if (null != employeeRecord.getIdAfter() && employeeRecord.getIdAfter() > 0L) {
                employeeIds.add(employeeRecord.getIdAfter());
            } else {
                employeeIds.add(employeeRecord.getIdBefore());
            }
        }
        // Builds one parameter map per employee, all with the same action id, and sends them in a
        // single call. The result stays an empty map when there are no ids or the call throws,
        // which afterPerSaveSuccess treats as failure.
        if (employeeIds.size() > 0) {
            List<Map<String, Object>> syncParams = employeeIds.stream()
                    .map(employeeId -> {
                        Map<String, Object> param = new HashMap<>();
                        param.put("employeeId", employeeId);
                        param.put("actionId", perChgBizInfoNew.getChgActionId());
                        return param;
                    }).collect(Collectors.toList());

            try {
                retMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "syncHRPersonToSysUser", new Object[]{syncParams});

            } catch (Exception ex) {
                LOG.error("PerSaveSuccessService#syncBosUser exception", ex);
            }
        } else {
            LOG.info("PerSaveSuccessService#syncBosUser params is empty");
        }
        LOG.info("PerSaveSuccessService#syncBosUser end");
        return retMap;
    }

    @Override
    public void afterPerSaveSuccess(PerChgBizInfoNew perChgBizInfoNew, Map<String, Object> res, DynamicObject billDy) {
        LOG.info("==SAVE_PERSON RESULT:{} ==", res);
        LOG.info("==SAVE_PERSON perChgBizInfoNew:{} ==", perChgBizInfoNew);
        //非成功处理，不进行后续的步骤
        if (ChgRecordMsgUtils.notSuccessTips(perChgBizInfoNew, res, billDy)) {
            return;
        }
        // The statuses are read once, before any step runs. Statuses set during this call
        // therefore do not affect the skip checks below, and only a later retry skips the steps
        // that have succeeded.
        List<String> existStatus = ChgRecordMsgUtils.getStatus(billDy);
        List<PerChgBizInfoNew> perInfoNews = Collections.singletonList(perChgBizInfoNew);
        ChgRecordHelper.doWriteBackVidAfterSuccess(perChgBizInfoNew, res);
        TXHandle txHandle = TX.requiresNew();
        try {
            // 写变更日志
            if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_LOG_S)) {
                ChgRecordHelper.addFileChgRecord(perInfoNews);
                //更新状态值
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_LOG_S, true, perInfoNews.get(0));
            }
            // 生成人员异动流程
            if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_FLOW_S)) {
                ChgRecordHelper.generatePersonFlow(perInfoNews);
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_FLOW_S, true, perInfoNews.get(0));
            }
            // 发放人员资质等级证书
            if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, "60")) {
                syncLicebseCert(perChgBizInfoNew);
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_LINENCE_S, true, perChgBizInfoNew);
            }
        } catch (Exception e) {
            // Any exception in the block records failure for all three steps, even one that
            // already set its success status in this call. The shared transaction is rolled back
            // and the exception is not rethrown.
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy,PerChgStatusEnum.SYNC_LOG_F,false,perInfoNews.get(0));
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy,PerChgStatusEnum.SYNC_FLOW_F,false,perInfoNews.get(0));
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy,PerChgStatusEnum.SYNC_LINENCE_F,false,perChgBizInfoNew);
            txHandle.markRollback();
            LOG.error("==afterPerSaveSuccess_synInfo==", e);
        } finally {
            txHandle.close();
        }
        TXHandle attachTxHandle = TX.requiresNew();
        try {
            //附件同步
            if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_ATTMENT_S)) {
                saveBosAttach(perChgBizInfoNew);
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_ATTMENT_S, true, perChgBizInfoNew);
            }
        } catch (Exception e) {
            attachTxHandle.markRollback();
            LOG.error("==afterPerSaveSuccess_synAttach==", e);
            // An attachment failure records its failure status, rolls back only the attachment
            // transaction and lets the later steps continue.
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_ATTMENT_F, true, perChgBizInfoNew);
        } finally {
            attachTxHandle.close();
        }
        //同步人员到系统用户
        if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_BOSUSER_S)) {
            Map<String, Object> retMap = syncBosUser(perChgBizInfoNew);
            if (!HRMapUtils.isEmpty(retMap) && retMap.containsKey("success") && Boolean.TRUE.equals(retMap.get("success"))) {
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_BOSUSER_S, true, perChgBizInfoNew);
            } else {
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_BOSUSER_F, false, perChgBizInfoNew);
            }
        }
        DynamicObject chgActionDy = perChgBizInfoNew.getChgActionDy();
        if (chgActionDy != null) {
            // The msgnumber check comes before the status check, so an action without a message
            // number never records a message status.
            if (HRStringUtils.isNotEmpty(chgActionDy.getString("msgnumber"))) {
                try {
                    if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, PerChgNewBillTplConstants.SYN_MSG_S)) {
                        String msgNumber = chgActionDy.getString("msgnumber");
                        SendMsgHelper.sendHpfsMsg(msgNumber, perChgBizInfoNew);
                        ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_MSG_S, true, perChgBizInfoNew);
                    }
                } catch (Exception e) {
                    ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_MSG_F, false, perChgBizInfoNew);
                    LOG.error("==syncSendHpfsMsgError==", e);
                    // Unlike the other steps, a message failure is rethrown as a KDException. Its
                    // error code is SYN_MSG_F and its description is looked up from that code, so
                    // the caller sees the failure after the status is recorded.
                    throw new KDException(
                            e, new ErrorCode(PerChgNewBillTplConstants.SYN_MSG_F, PerChgStatusEnum.getFieldTypeByCode(PerChgNewBillTplConstants.SYN_MSG_F)));
                }
            }
        }
    }


    /**
     * 资质证书相关操作
     */
    private void syncLicebseCert(PerChgBizInfoNew perChgBizInfoNew) {
        LOG.info("==begin syncLicebseCert==");
        List<PersonBean> personList = perChgBizInfoNew.getPersonList();
        // Takes the last entry of the person list and of the employment list. An empty list throws
        // here, and the callers' catch turns that into a rollback of the shared transaction.
        PersonBean personBean = personList.get(personList.size() - 1);
        List<EmpBean> empList = perChgBizInfoNew.getEmpList();
        EmpBean empBean = empList.get(empList.size() - 1);
        //变更事件
        Long chgeventId = ChgRecordHelper.getChgEventId(perChgBizInfoNew);
        //旧人员id
        Long oldPersonId = personBean.getbPersonId();
        //新人员id
        Long newPersonId = personBean.getaPersonId();
        //旧任职经历
        Long oldEmpId = empBean.getbEmpId();
        //工号
        String number = HRStringUtils.isEmpty(empBean.getaEmpnumber()) ? empBean.getbEmpnumber() : empBean.getaEmpnumber();
        Map<String, Object> params = new HashMap<>(4);
        //变更事件
        params.put("chgeventId", chgeventId);
        //旧任职经历id
        params.put("oldEmpId", oldEmpId);
        //旧人员id
        params.put("oldPersonId", oldPersonId);
        //工号
        params.put("number", number);
        //新人员id
        params.put("newPersonId", newPersonId);
        // Sends the event id, old and new person ids, old employment id and employee number to the
        // certificate service. The return value is not used, so only an exception signals failure.
        HRMServiceHelper.invokeBizService("hr", "hpfs", "IHPFSLicenseService", "addOrDelCertService", new Object[]{params});
    }

    private void saveBosAttach(PerChgBizInfoNew perChgBizInfoNew) {
        List<DynamicObject> bosAttachs = perChgBizInfoNew.getBosAttachs();
        // Saves the attachments only when the list is non-empty. A null or empty list does
        // nothing.
        if (!CollectionUtils.isEmpty(bosAttachs)) {
            RepositoryUtils.saveDynamicObjects("bos_attachment", bosAttachs);
        }
    }
}
