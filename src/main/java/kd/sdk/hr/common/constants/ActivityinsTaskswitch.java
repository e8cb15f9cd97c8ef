/*
 * String codes "1" to "3" for the task switch; per its comments, code 3 closes what codes 1 and 2
 * close.
 */
package kd.sdk.hr.common.constants;

public interface ActivityinsTaskswitch {
    /**
     * 关闭面询
     */
    String TASKSWITCH_ONE="1";
    /**
     * 关闭测评
     */
    String TASKSWITCH_TWO="2";
    /**
     * 关闭面询和测评
     */
    String TASKSWITCH_THREE="3";
}
