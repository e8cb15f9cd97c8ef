/*
 * Prepares the data for the effect operation. For each bill it fills the bill and entry summary
 * fields, then saves all bills together. It then builds one PerChgBizInfoNew per bill through
 * PersonParamsBuilder. A bill whose info reports failure gets that error message. Otherwise the
 * info is serialized with Base64 into PER_CHG_BIZINFO, which PerChgTplSubmitEffectOp decodes after
 * the transaction.
 */
package kd.sdk.hr.hpfs.opplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;

import org.apache.commons.lang3.SerializationUtils;

/**
 * @Description 个人信息变更模板提交校验插件，主要做一些提交前的校验
 * 1.计算人员入参信息
 */
public class PerChgTplSubmitEffectValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(PerChgTplSubmitEffectValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // A failure in either fill step adds the exception message to that bill only. The loop
            // continues with the remaining bills.
            try {

                // 单据主表和分录汇总表字段赋值
                PerChgNewBillUtils.setEntryAndBillFields(dataEntity);
                // 分录组字段
                PerChgNewBillUtils.setEntryFields(dataEntity);
            } catch (Exception exception) {
                LOGGER.error("==PerChgTplSubmitValidator=={} , error:", dataEntity.getString("id"), exception);
                addErrorMessage(extendedDataEntity, exception.getMessage());
            }
        }
        // Every bill goes on to saving and parameter building, including bills that got an error
        // in the loop above.
        DynamicObject[] bills = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);

        // 保存分录字段
        this.saveEntryFields(bills);

        // 人员信息校验，得到人员信息对象
        List<PerChgBizInfoNew> perChgBizInfoNews = this.buildPerChgBizInfos(bills);
        // Groups the infos by billNo. Only the first info in each group is used below.
        Map<String, List<PerChgBizInfoNew>> buildMap = perChgBizInfoNews.stream().collect(Collectors.groupingBy(PerChgBizInfoNew::getBillNo));

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String billNo = dataEntity.getString("billNo");
            // 人员错误信息封装
            buildSyncParam(buildMap, extendedDataEntity, billNo);
        }
    }

    private void saveEntryFields(DynamicObject[] bills) {
        // Uses the entity name of the first bill for the whole batch. This needs at least one
        // bill, and all bills must be of the same entity.
        String entityName = bills[0].getDataEntityType().getName();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entityName);
        hrBaseServiceHelper.save(bills);
    }


    /**
     * 构建提交更新结果对象,并序列化对象，用于下一步生效使用
     *
     * @param buildMap            buildMap
     * @param extendedDataEntity  校验实体
     * @param billNo              单据编号
     */
    private void buildSyncParam(Map<String, List<PerChgBizInfoNew>> buildMap, ExtendedDataEntity extendedDataEntity, String billNo) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        List<PerChgBizInfoNew> bizInfoNews = buildMap.get(billNo);
        // A bill with no built info gets neither an error nor serialized data.
        if (CollectionUtils.isNotEmpty(bizInfoNews)) {
            PerChgBizInfoNew perChgBizInfoNew = bizInfoNews.get(0);
            boolean success = perChgBizInfoNew.isSuccess();
            if (!success) {
                addErrorMessage(extendedDataEntity, perChgBizInfoNew.getErrMsg());
            } else {
                // SerializationUtils needs a Serializable object. Base64 turns the bytes into text
                // that can be stored in the string field.
                byte[] serialized = SerializationUtils.serialize(perChgBizInfoNew);
                dataEntity.set(PerChgNewBillTplConstants.PER_CHG_BIZINFO, Base64.getEncoder().encodeToString(serialized));
            }
        }
    }

    /**
     * 入参对象构建
     *
     * @param bills 异动单据集合
     */
    private List<PerChgBizInfoNew> buildPerChgBizInfos(DynamicObject[] bills) {
        // 构建人员入参集合
        PersonParamsBuilder builder = new PersonParamsBuilder();
        // Each info starts with only the bill id, billNo, entity name and action id.
        // validParamsAndBuildParams fills these same objects in place, so the list returned is the
        // one passed in.
        List<PerChgBizInfoNew> allPerList = new ArrayList<>();
        Arrays.stream(bills).forEach(bill -> {
            PerChgBizInfoNew perChgBizInfoNew = new PerChgBizInfoNew();
            perChgBizInfoNew.setBillId(bill.getLong("id"));
            perChgBizInfoNew.setBillNo(bill.getString("billNo"));
            perChgBizInfoNew.setBillSource(bill.getDataEntityType().getName());
            perChgBizInfoNew.setChgActionId(bill.getLong(PerChgNewBillTplConstants.AFFACTION_ID));
            allPerList.add(perChgBizInfoNew);
        });
        // 校验参数封装
        builder.validParamsAndBuildParams(allPerList);
        return allPerList;
    }
}
