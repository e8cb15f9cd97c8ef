package kd.sdk.hr.htm.staff;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.org.staff.StaffUseInParam;

/**
 * @Description 离职名单人员设置扩展服务
 */
public interface IStaffQuitExtendService {
    /**
     * 设置人员调用参数
     *
     * @param staffUseInParam   人员调用服务入参
     * @param quitApply         离职业务单据
     */
    default void setStaffUseParamExtend(StaffUseInParam staffUseInParam, DynamicObject quitApply) {
    }

}
