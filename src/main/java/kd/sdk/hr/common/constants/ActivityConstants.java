/*
 * Names the task switch field, its activityins. dotted path, and the hrcs_activityins business
 * object.
 */
package kd.sdk.hr.common.constants;

public interface ActivityConstants {
    String TASK_SWITCH="taskswitch";
    String ACTIVITYINS_TASKSWITCH="activityins.taskswitch";

    /**
     * Activityins挂靠活动信息实例(业务对象标识)
     */
    String HRCS_ACTIVITYINS="hrcs_activityins";
}
