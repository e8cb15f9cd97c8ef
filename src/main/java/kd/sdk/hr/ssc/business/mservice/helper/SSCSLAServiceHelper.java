/*
 * Static entry point for SLA lookups. Each call is passed unchanged to one shared
 * SSCSLAServiceImpl, so callers get the same empty-input and formatting rules without creating the
 * service.
 */
package kd.sdk.hr.ssc.business.mservice.helper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.sdk.hr.ssc.business.service.ISSCSLAService;
import kd.sdk.hr.ssc.business.service.impl.SSCSLAServiceImpl;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

public class SSCSLAServiceHelper {

    /**
     * Created once when the class loads and shared by all callers; the implementation's only field
     * is its static logger.
     */
    private static ISSCSLAService sscSlaService = new SSCSLAServiceImpl();

    /**
     * 依据service task的实例id获取SLA时效信息
     */
    public static Map<Long, SLATimeInfoDTO> getSLAInfoByIds(List<Long> taskIds) {

        return sscSlaService.getSLAInfoByIds(taskIds);
    }

    /**
     * 计算两个时间之间的耗时，格式为x天x小时，不足1小时返回空字符串
     *
     * @param beginDate    被测服务开始计时的日期, 此入参作为被测服务进行耗时统计的开始日期
     * @param completeTime 被测服务结束计时的时间，此入参作为被测服务进行耗时统计的结束日期
     */
    public static String calcConsumingTime(Date beginDate, Date completeTime) {
        return sscSlaService.calcConsumingTime(beginDate, completeTime);
    }
}
