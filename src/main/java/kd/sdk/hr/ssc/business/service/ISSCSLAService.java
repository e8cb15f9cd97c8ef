/*
 * Contract for SLA data on service tasks: a batch lookup of timing details by task id, and a
 * helper that formats the time between two dates as days and hours.
 */
package kd.sdk.hr.ssc.business.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

public interface ISSCSLAService {

    /**
     * 依据service task的实例id获取SLA时效信息
     */
    Map<Long, SLATimeInfoDTO> getSLAInfoByIds(List<Long> taskIds);

    /**
     * 计算两个时间之间的耗时，格式为x天x小时，不足1小时返回空字符串
     *
     * @param beginDate    被测服务开始计时的日期, 此入参作为被测服务进行耗时统计的开始日期
     * @param completeTime 被测服务结束计时的时间，此入参作为被测服务进行耗时统计的结束日期
     */
    String calcConsumingTime(Date beginDate, Date completeTime);
}
