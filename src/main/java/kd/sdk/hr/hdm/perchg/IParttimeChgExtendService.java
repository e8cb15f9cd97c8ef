package kd.sdk.hr.hdm.perchg;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 支持自定义按序执行
 *
 */
public interface IParttimeChgExtendService {

	/**
	 * 设置兼职业务增加字段
	 * @param bills  任务单集
	 * @param paramMap 业务字段MAP
	 *
	 */
	default void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> paramMap){}
}
