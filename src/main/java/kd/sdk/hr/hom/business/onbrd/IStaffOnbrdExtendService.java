package kd.sdk.hr.hom.business.onbrd;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.org.staff.StaffUseInParam;

/**
 * @Description: 入职单处理占编扩展接口
 */
public interface IStaffOnbrdExtendService {

    /**
     * 设置占编参数
     *
     * @param staffUseInParam   占编参数
     * @param onbrdBill        入职单
     */
    default void setStaffUseInParamExtend(StaffUseInParam staffUseInParam, DynamicObject onbrdBill){}

    /**
     * 是否需要占编
     * @param onbrdBill  入职单
     * @return true：需要占编；false：不需要占编；
     */
    default boolean occupyStaffOrNot(DynamicObject onbrdBill){
        // By default every onboarding bill occupies staff. Override and return false to skip
        // occupation.
        return true;
    }
}
