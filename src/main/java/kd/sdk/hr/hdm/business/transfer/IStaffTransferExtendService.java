package kd.sdk.hr.hdm.business.transfer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.org.staff.StaffUseParam;

/**
 * @description 扩展点
 */
public interface IStaffTransferExtendService {

    /**
     * 设置占编参数
     *
     * @param staffUseParam   占编参数
     * @param transferBills   调动任务单
     * @param oldTransferBillMap   <任务单id,任务单>
     */
    default void setStaffUseParamExtend(StaffUseParam staffUseParam, List<DynamicObject> transferBills, Map<Long, DynamicObject> oldTransferBillMap){}

    /**
     * 需要占编吗
     * @param transferBills  调动任务单
     * @return <任务单id,是否占编>
     */
    default Map<Long, Boolean> occupyStaffOrNot(List<DynamicObject> transferBills){
        // By default every bill occupies staff, and an empty list gives an empty map. Two bills
        // with the same id make toMap throw IllegalStateException.
        return transferBills.stream().collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> Boolean.TRUE));
    }
}
