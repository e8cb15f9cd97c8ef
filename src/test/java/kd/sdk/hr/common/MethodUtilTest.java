/*
 * Checks the combo lookups on hrcs_activityins both ways: caption to value maps "shared service"
 * to "3", value to caption maps "1" to "personal", and a field that is not a combo gives an empty
 * map.
 */
package kd.sdk.hr.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.sdk.hr.importutil.MethodUtil;

class MethodUtilTest {

    @Test
    void comboCaptionsAndValuesBothWays() {
        assertEquals("3", MethodUtil.getComboValueKey("hrcs_activityins", "taskswitch").get("shared service"));
        assertEquals("personal", MethodUtil.getComboKeyValue("hrcs_activityins", "taskswitch").get("1"));
        assertTrue(MethodUtil.getComboKeyValue("hrcs_activityins", "number").isEmpty());
    }
}
