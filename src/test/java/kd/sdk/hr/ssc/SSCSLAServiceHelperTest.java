/*
 * Checks how SSCSLAServiceHelper turns a task's stored rest time and first wait time, both counted
 * in hours, into day-and-hour texts and a latest finish time, and how it measures the time between
 * two dates.
 */
package kd.sdk.hr.ssc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.sdk.hr.Records;
import kd.bos.standin.Host;
import kd.sdk.hr.ssc.business.mservice.helper.SSCSLAServiceHelper;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

class SSCSLAServiceHelperTest {
    private static final long HOUR = 3600_000L;

    @BeforeEach
    void boot() {
        Host.boot();
    }

    @Test
    void slaInfoOfStoredTasks() {
        Date created = new Date(1_700_000_000_000L);
        long id = (Long) Records.save("ssc_task", "createtime", created, "resttime", new BigDecimal("50.7"),
            "firstcostwaittime", new BigDecimal("-3")).getPkValue();

        // Id 42 has no stored task, yet the map still holds it as a key with a null value, while
        // an empty id list gives an empty map.
        Map<Long, SLATimeInfoDTO> info = SSCSLAServiceHelper.getSLAInfoByIds(Arrays.asList(id, 42L));
        SLATimeInfoDTO dto = info.get(id);
        // 50.7 hours is 2 days and 2.7 hours, and the fraction of an hour is dropped, giving
        // "2天2小时". The negative wait time is kept as "-3小时".
        assertEquals("2天2小时", dto.getRemainingDays());
        assertEquals("-3小时", dto.getConsumingDays());
        // The latest finish time is the creation time plus the rest time: 50.7 × 3,600,000 ms =
        // 182,520,000 ms.
        assertEquals(created.getTime() + 182_520_000L, dto.getLatestdFinishTime().getTime());
        assertTrue(info.containsKey(42L));
        assertNull(info.get(42L));
        assertTrue(SSCSLAServiceHelper.getSLAInfoByIds(Collections.emptyList()).isEmpty());

        // a task with no remaining time still answers, with no remaining days and no latest finish time
        long open = (Long) Records.save("ssc_task", "createtime", created, "resttime", null).getPkValue();
        dto = SSCSLAServiceHelper.getSLAInfoByIds(Arrays.asList(open, id)).get(open);
        assertEquals("", dto.getRemainingDays());
        assertNull(dto.getLatestdFinishTime());
    }

    @Test
    void consumingTimeInDaysAndHours() {
        Date begin = new Date(0);
        // 26 hours 30 minutes gives "1天2小时", dropping the minutes. A span under one hour, or a
        // null begin date, gives the empty text.
        assertEquals("1天2小时", SSCSLAServiceHelper.calcConsumingTime(begin, new Date(26 * HOUR + 30 * 60_000L)));
        assertEquals("5小时", SSCSLAServiceHelper.calcConsumingTime(begin, new Date(5 * HOUR)));
        assertEquals("", SSCSLAServiceHelper.calcConsumingTime(begin, new Date(HOUR - 1)));
        assertEquals("", SSCSLAServiceHelper.calcConsumingTime(null, begin));
    }
}
