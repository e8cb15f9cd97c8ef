/*
 * Extension point whose one abstract method lets implementers fill PerChgBizInfoNew entries, keyed
 * by bill id, for given bills.
 */
package kd.sdk.hr.ham.business.newchgaction;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public interface IDispatchChgExtendService {

	/**
	 * 支持自定义按序执行
	 * @param bills 任务单集合
	 * @param infoMap <billid,perChgBizInfoNew>
	 */
	void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, ? extends PerChgBizInfoNew> infoMap);
}
