/*
 * Fetches SLA timing for service tasks through an OpenAPI call and shapes it into per-task DTOs.
 * getSLAInfoByIds sends the ids, checks the reply, indexes the returned rows by id with
 * convertToDataMap, then builds one DTO per requested id. It formats hour amounts with
 * formatDayAndHours and derives the latest finish time with calcLatestdFinishTime.
 * calcConsumingTime applies the same day-and-hour text format to the gap between two dates.
 */
package kd.sdk.hr.ssc.business.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.openapi.common.util.OpenApiSdkUtil;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sdk.hr.ssc.business.service.ISSCSLAService;
import kd.sdk.hr.ssc.common.constants.SLATimeInfoConstants;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

public class SSCSLAServiceImpl implements ISSCSLAService {

    private static final Log LOGGER = LogFactory.getLog(SSCSLAServiceImpl.class);

    @Override
    public Map<Long, SLATimeInfoDTO> getSLAInfoByIds(List<Long> taskIds) {

        // A null or empty id list skips the remote call; Collections.emptyMap is immutable, so
        // callers must not add to any of the early-return results.
        if (HRCollUtil.isEmpty(taskIds)) {
            LOGGER.warn("###SSCSLAServiceImpl.getSLAInfoByIds, taskIds is empty!", taskIds);
            return Collections.emptyMap();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", taskIds);
        LOGGER.info("###SSCSLAServiceImpl.getSLAInfoByIds, ids:{}", JSON.toJSONString(taskIds));
        // The whole id list goes out in one request under the parameter "id".
        OpenApiResult invokeResult = OpenApiSdkUtil.invoke("/v2/ssc/getTaskTimeById", params);
        LOGGER.info("###SSCSLAServiceImpl.getSLAInfoByIds, invokeResult:{}", JSON.toJSONString(invokeResult));
        // A failed status or empty data yields an empty map, not a map of nulls, so callers cannot
        // tell a failed call from tasks with no SLA data.
        if (Boolean.FALSE.equals(invokeResult.isStatus()) || HRMapUtils.isEmpty((Map<String, Object>) invokeResult.getData())) {
            return Collections.emptyMap();
        }

        Map<String, Object> dataMap = (Map<String, Object>) invokeResult.getData();
        // The rows are expected under the "result" key of the data map.
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMap.get("result");
        if (HRCollUtil.isEmpty(dataList)) {
            return Collections.emptyMap();
        }

        // Indexing by id makes each lookup in the loop below constant-time, whatever order the
        // rows come back in.
        Map<Long, Map<String, Object>> slaTimeInfoMap = this.convertToDataMap(dataList);

        Map<Long, SLATimeInfoDTO> result = new HashMap<>(taskIds.size());

        // Each requested id gets a key, so a repeated id yields one entry.
        for (long taskId : taskIds) {
            Map<String, Object> slaTimeInfo = slaTimeInfoMap.get(taskId);
            // An id with no returned row is kept with a null value, so callers must null-check
            // values even when containsKey is true.
            if (HRObjectUtils.isEmpty(slaTimeInfo)) {
                result.put(taskId, null);
                continue;
            }

            SLATimeInfoDTO slaTimeFieldDto = new SLATimeInfoDTO();
            Date createTime = (Date) slaTimeInfo.get(SLATimeInfoConstants.TASK_CREATE_TIME);
            Date realfinishTime = (Date) slaTimeInfo.get(SLATimeInfoConstants.COMPLETE_TIME);
            // 剩余时效，单位：小时
            BigDecimal remainingHours = (BigDecimal) slaTimeInfo.get(SLATimeInfoConstants.REST_TIME);
            // 首次处理耗时，单位：小时
            BigDecimal consumingHours = (BigDecimal) slaTimeInfo.get(SLATimeInfoConstants.FIRST_COSTWAIT_TIME);

            slaTimeFieldDto.setCreateTime(createTime);
            slaTimeFieldDto.setRemainingDays(this.formatDayAndHours(remainingHours));

            // 返回的RESTTIME字段转换为秒
            if (remainingHours != null) {
                // The fraction of a second is dropped: 1.5 hours gives 1.5 × 3600 = 5400 seconds,
                // and 0.0001 hours gives 0.
                long remainingSeconds = remainingHours.multiply(new BigDecimal(3600)).longValue();
                // The latest finish time is the creation time plus the remaining seconds; a negative
                // remainder (overdue) moves it earlier. With no remaining time it stays empty.
                slaTimeFieldDto.setLatestdFinishTime(this.calcLatestdFinishTime(createTime, remainingSeconds));
            }

            // Formatted the same way as the remaining time, for example 30.5 hours gives 1 day and
            // 6 hours.
            slaTimeFieldDto.setConsumingDays(this.formatDayAndHours(consumingHours));
            slaTimeFieldDto.setRealFinishTime(realfinishTime);

            result.put(taskId, slaTimeFieldDto);
        }

        LOGGER.info("###SSCSLAServiceImpl.getSLAInfoByIds, result:{}", JSON.toJSONString(result));

        return result;

    }

    @Override
    public String calcConsumingTime(Date beginDate, Date completeTime) {

        String dayStr = ResManager.loadKDString("天", "SSCSLAServiceImpl_0", "sdk-hr");
        String hourStr = ResManager.loadKDString("小时", "SSCSLAServiceImpl_1", "sdk-hr");

        // A missing date on either side gives an empty string, not an exception.
        if (HRObjectUtils.isEmpty(beginDate) || HRObjectUtils.isEmpty(completeTime)) {
            return "";
        }


        // The millisecond gap is truncated to whole seconds.
        long consumingTime = (completeTime.getTime() - beginDate.getTime()) / 1000;

        // For a gap of 93,600 seconds: days = 93600 / 86400 = 1, hours = 7200 / 3600 = 2, giving
        // "1天2小时".
        long days = consumingTime / (60 * 60 * 24);
        long hours = (consumingTime % (60 * 60 * 24)) / 3600;

        // Gaps under one hour, such as 1800 seconds, truncate to 0 days and 0 hours and return an
        // empty string.
        if (days == 0 && hours == 0) {
            return "";
        }

        if (days == 0) {
            return hours + hourStr;
        }

        return days + dayStr + hours + hourStr;

    }

    /**
     * 转换为taskId-time的Map
     */
    private Map<Long, Map<String, Object>> convertToDataMap(List<Map<String, Object>> dataList) {
        // If two rows carry the same id, the later one replaces the earlier.
        Map<Long, Map<String, Object>> slaTimeInfoJsonMap = Maps.newHashMapWithExpectedSize(dataList.size());
        for (Map<String, Object> item : dataList) {
            slaTimeInfoJsonMap.put((Long) item.get(SLATimeInfoConstants.ID), item);
        }
        return slaTimeInfoJsonMap;
    }

    /**
     * 格式化天数和小时，500小时转换为20天20小时
     */
    private String formatDayAndHours(BigDecimal totalHours) {

        String dayStr = ResManager.loadKDString("天", "SSCSLAServiceImpl_0", "sdk-hr");
        String hourStr = ResManager.loadKDString("小时", "SSCSLAServiceImpl_1", "sdk-hr");

        if (HRObjectUtils.isEmpty(totalHours)) {
            return "";
        }

        // Division by 24 rounds toward zero at scale 0, so 30.5 hours gives 1 day.
        BigDecimal days = totalHours.divide(BigDecimal.valueOf(24), 0, RoundingMode.DOWN);
        // The remainder keeps the fraction and is then cut toward zero: 30.5 % 24 = 6.5, which
        // becomes 6.
        BigDecimal hours = totalHours.remainder(BigDecimal.valueOf(24)).setScale(0, RoundingMode.DOWN);

        // Totals under one hour return an empty string, which matches the rule in
        // calcConsumingTime.
        if (days.compareTo(BigDecimal.ZERO) == 0 && hours.compareTo(BigDecimal.ZERO) == 0) {
            return "";
        }

        if (days.compareTo(BigDecimal.ZERO) == 0) {
            return hours + hourStr;
        }

        return days + dayStr + hours + hourStr;
    }

    private Date calcLatestdFinishTime(Date beginDate, long remainingSeconds) {

        if (HRObjectUtils.isEmpty(remainingSeconds)) {
            return beginDate;
        }

        Instant instant = beginDate.toInstant();
        ZoneId zoneId = ZoneId.systemDefault();
        // The seconds are added to the wall-clock time in the JVM default zone, not to the instant
        // itself.
        LocalDateTime localBeginDateTime = instant.atZone(zoneId).toLocalDateTime();
        LocalDateTime result;

        // A non-negative remainder moves the time later; a negative (overdue) remainder subtracts
        // its absolute value, so the result falls before the creation time.
        if (remainingSeconds >= 0) {
            result = localBeginDateTime.plusSeconds(remainingSeconds);
        } else {
            result = localBeginDateTime.minusSeconds(Math.abs(remainingSeconds));
        }

        // The shifted local time is resolved in the same default zone before it is turned back
        // into a Date.
        ZonedDateTime zonedDateTime = result.atZone(zoneId);
        return Date.from(zonedDateTime.toInstant());
    }
}
