package kd.sdk.hr.hom.business.onbrd;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 支持自定义按序执行
 *
 */
public interface INewPerChgBizParam {

	/**
	 * 设置入职自定义字段值
	 * @param bills
	 * @param perChgBizInfoNewMap key =任务单 id
	 */
	default void setCustomPersonParams(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap){}
}
