package kd.sdk.hr.hdm.perchg;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 支持自定义按序执行
 *
 */
public interface IRegChgExtendService {

	/**
	 * 设置业务增加字段
	 * 
	 * @param bills
	 * @param paramMap
	 */
	default void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> paramMap){}
}
