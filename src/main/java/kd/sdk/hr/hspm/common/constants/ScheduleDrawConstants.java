package kd.sdk.hr.hspm.common.constants;

/**
 * Constants of the pages drawn at run time.
 */
public interface ScheduleDrawConstants {
}
