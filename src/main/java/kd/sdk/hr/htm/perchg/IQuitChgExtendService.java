package kd.sdk.hr.htm.perchg;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * @Description 离职人员信息变动扩展服务,注意：扩展接口只适用于离职操作
 */
public interface IQuitChgExtendService {
    /**
     * 设置业务明细参数
     *
     * @param bills
     * @param paramMap
     */
    default void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> paramMap) {
    }

}
