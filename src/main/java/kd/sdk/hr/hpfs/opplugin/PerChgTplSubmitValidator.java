/*
 * Checks a submitted change bill in two stages. Each bill is first checked on its own: it fails if
 * its effective date is before the firstbsed date of its linked job or standard position. Its
 * cross-validation parameters are collected at the same time. A single crossValidateBatch call to
 * the hpfs service then checks all bills together. Each bill gets one error for every conflict
 * whose source bill number equals its own. If the batch call reports failure, every bill also gets
 * a generic error.
 */
package kd.sdk.hr.hpfs.opplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;

/**
 * @Description 个人信息变更模板提交校验插件，主要做一些提交前的校验
 */
public class PerChgTplSubmitValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(PerChgTplSubmitValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Holds one request map per bill, in bill order.
        List<Map<String, Object>> reqParamList = new ArrayList<>(10);
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String name = dataEntity.getDataEntityType().getName();
            Date effectDate = dataEntity.getDate(PerChgNewBillTplConstants.B_EFFECTIVEDATE);

            // 做一些基础的校验

            // 1、异动日期不早于职位、标准岗位的创建日期

            DynamicObject jobDy = dataEntity.getDynamicObject("ba_d_job");
            // 职位有效期是否在异动之前
            if (jobDy != null && HRDateTimeUtils.dayBefore(effectDate, jobDy.getDate("firstbsed"))) {
                // The message shows the job's firstbsed date, formatted with the format of the
                // b_effectivedate field.
                addErrorMessage(extendedDataEntity, String.format(ResManager
                                .loadKDString("输入信息有误，职位的创建晚于%s，请重新输入。", "PerChgTplSubmitValidator_3", "sdk-hr", new Object[0]),
                        HRInteDateTimeUtil.formatDate(name, "b_effectivedate", jobDy.getDate("firstbsed"))));
            }

            // The same check as for the job, applied to the standard position.
            DynamicObject stdPostDy = dataEntity.getDynamicObject("ba_d_stdposition");
            // 标准岗位有效期是否在异动之前
            if (stdPostDy != null && HRDateTimeUtils.dayBefore(effectDate, stdPostDy.getDate("firstbsed"))) {
                addErrorMessage(extendedDataEntity, String.format(ResManager
                                .loadKDString("输入信息有误，标准岗位的创建晚于%s，请重新输入。", "PerChgTplSubmitValidator_2", "sdk-hr", new Object[0]),
                        HRInteDateTimeUtil.formatDate(name, "b_effectivedate", stdPostDy.getDate("firstbsed"))));

            }

            // Parameters are added for every bill, even one that has just failed a date check.
            buildCrossValidParams(reqParamList, dataEntity);
        }


        // 调用交叉校验接口
        // 入参：list<map>，map：actionId、effectTime、personId、employeeId、depEmpId、billNo


        Map<String, Object> retMap = (Map<String, Object>) HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService",
                "crossValidateBatch", new Object[]{reqParamList});

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String billNo = dataEntity.getString("billNo");
            String manFileName = dataEntity.getString(PerChgNewBillTplConstants.MAN_FILE_NUMBER);
            String billActionName = dataEntity.getString(PerChgNewBillTplConstants.AFFACTION_NAME);
            // A failed batch call puts the generic error on every bill, and the detail goes to the
            // log. setCrossValidate still runs afterwards and returns early when data is empty.
            if (!(Boolean) retMap.get("success")) {
                LOGGER.error("==PerChgTplSubmitValidator_tip=={}", retMap.get("errorMsg"));
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("校验异常", "PerChgTplSubmitValidator_0", "sdk-hr", new Object[0]));
            }
            setCrossValidate(retMap, extendedDataEntity, billNo, manFileName, billActionName);
        }
    }

    /**
     * 交叉处理结果异常提示
     *
     * @param retMap              交叉校验接口返回结果
     * @param extendedDataEntity  校验DO
     * @param billNo              单据编号
     * @param manFileName         b_ermanfile.name
     * @param billActionName      业务操作名称
     */
    void setCrossValidate(Map<String, Object> retMap, ExtendedDataEntity extendedDataEntity, String billNo, String manFileName, String billActionName) {
        // data maps a Long key to lists of conflict entries. Each list is grouped by
        // BILL_NO_SOURCE, and only the group equal to this bill's billNo produces errors. Example:
        // for bill A, an entry with source A that matches bill X gives one message naming X, while
        // entries with source B are skipped. A missing source becomes the text "null".
        Map<Long, List<Map<String, Object>>> batchCrossValidateResult = (Map<Long, List<Map<String, Object>>>) retMap.get("data");
        if (HRMapUtils.isEmpty(batchCrossValidateResult)) {
            return;
        }
        for (Map.Entry<Long, List<Map<String, Object>>> result : batchCrossValidateResult.entrySet()) {
            List<Map<String, Object>> crossList = result.getValue();
            if (CollectionUtils.isEmpty(crossList)) {
                continue;
            }
            Map<String, List<Map<String, Object>>> crossMapRet = crossList.stream().collect(Collectors.groupingBy(cross -> String.valueOf(cross.get(PerChgNewBillTplConstants.BILL_NO_SOURCE))));
            for (Map.Entry<String, List<Map<String, Object>>> cross : crossMapRet.entrySet()) {
                String sourceBillNo = cross.getKey();
                List<Map<String, Object>> crossValidateList = cross.getValue();
                if (CollectionUtils.isEmpty(crossValidateList) || !billNo.equals(sourceBillNo)) {
                    continue;
                }
                for (Map<String, Object> crossMap : crossValidateList) {
                    String matchBillNo = (String) crossMap.get(PerChgNewBillTplConstants.BILL_NO);
                    String actionName = (String) crossMap.get(PerChgNewBillTplConstants.ACTION_NAME);
                    //提示语： 检测到[人员]已发生[业务操作]（[单据编号]），不可发起[业务操作]。
                    //业务操作名称取的是“交叉校验接口” 返回值的actionName
                    String tip = ResManager.loadKDString("检测到%1$s已发生%2$s（%3$s），不可发起%4$s。", "PerChgTplSubmitValidator_1", "sdk-hr", new Object[0]);
                    // The arguments are placed in order: person name, the conflicting action from
                    // the response, the matched bill number, then this bill's action name.
                    addErrorMessage(extendedDataEntity, String.format(tip, manFileName, actionName, matchBillNo, billActionName));
                }
            }
        }
    }


    /**
     * 构建交叉校验入参数据信息
     *
     * @param reqParamList 入参列表
     * @param dataEntity   校验DO
     */
    void buildCrossValidParams(List<Map<String, Object>> reqParamList, DynamicObject dataEntity) {
        Date effectDate = dataEntity.getDate(PerChgNewBillTplConstants.B_EFFECTIVEDATE);
        String billNo = dataEntity.getString("billNo");
        Map<String, Object> map = new HashMap<>(4);
        String actionId = dataEntity.getString(PerChgNewBillTplConstants.AFFACTION_ID);
        String pid = dataEntity.getString(PerChgNewBillTplConstants.BB_P_TID);
        String eid = dataEntity.getString(PerChgNewBillTplConstants.BB_E_TID);
        String did = dataEntity.getString(PerChgNewBillTplConstants.BB_D_TID);

        // 没有人员ID时取 ba_p_tid
        if (HRStringUtils.isEmpty(pid)) {
            // In this case all three ids take the BA_P_TID value, so the employee and dep-emp ids
            // sent equal the person id.
            pid = dataEntity.getString(PerChgNewBillTplConstants.BA_P_TID);
            eid = dataEntity.getString(PerChgNewBillTplConstants.BA_P_TID);
            did = dataEntity.getString(PerChgNewBillTplConstants.BA_P_TID);
        }
        map.put(PerChgNewBillTplConstants.ACTION_ID, actionId);
        // Sent as epoch milliseconds. When the bill has no effective date, the key is left out of
        // the request.
        if (effectDate != null) {
            map.put(PerChgNewBillTplConstants.EFFECT_TIME, effectDate.getTime());
        }
        map.put(PerChgNewBillTplConstants.PERSONID, pid);
        map.put(PerChgNewBillTplConstants.EMPLOYEEID, eid);
        map.put(PerChgNewBillTplConstants.DEPEMPID, did);
        map.put(PerChgNewBillTplConstants.BILL_NO, billNo);
        reqParamList.add(map);
    }
}
