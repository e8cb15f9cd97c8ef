/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.business.servicehelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/** Service-length figures of employees. */
public class HRPerserlenHelper {

    /** The years served since joining the company (whole days / 365, one decimal) plus the adjustment. */
    public static BigDecimal calcComsercountByEmployeeId(Date joinComDate, BigDecimal adjustComTime, long employeeId) {
        BigDecimal years = BigDecimal.ZERO;
        if (joinComDate != null && joinComDate.before(new Date())) {
            long days = (System.currentTimeMillis() - joinComDate.getTime()) / 86_400_000L;
            years = BigDecimal.valueOf(days).divide(BigDecimal.valueOf(365), 1, RoundingMode.DOWN);
        }
        return adjustComTime == null ? years : years.add(adjustComTime);
    }
}
