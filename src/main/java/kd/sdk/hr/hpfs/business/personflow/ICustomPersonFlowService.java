package kd.sdk.hr.hpfs.business.personflow;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * @Description 人员流转数据扩展服务：生成人员流转数据后、保存前调用
 */
public interface ICustomPersonFlowService {
    /**
     * 设置人员流转数据的自定义字段
     *
     * @param personFlowCols 本次生成的人员流转数据
     * @param recordDy       变动记录
     * @param params         生成参数（flowTime、chgAction、chgCategory、chgRecord）
     */
    default void setCustomField(DynamicObjectCollection personFlowCols, DynamicObject recordDy, Map<String, Object> params) {
    }
}
