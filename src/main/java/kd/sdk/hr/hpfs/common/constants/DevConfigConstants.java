/*
 * Holds one string key, staff_adminorg, as a shared interface constant.
 */
package kd.sdk.hr.hpfs.common.constants;

public interface DevConfigConstants {


    String STAFF_ADMINORG = "staff_adminorg";

}
