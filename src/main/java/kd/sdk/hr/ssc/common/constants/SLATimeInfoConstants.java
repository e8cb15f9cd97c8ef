/*
 * Shared uppercase string keys naming SLA time fields and the record ID.
 */
package kd.sdk.hr.ssc.common.constants;

public interface SLATimeInfoConstants {
    String TASK_CREATE_TIME = "CREATETIME";//创建时间
    String REST_TIME = "RESTTIME";
    String COMPLETE_TIME = "COMPLETETIME";//完成时间
    String FIRST_COSTWAIT_TIME = "FIRSTCOSTWAITTIME";
    String ID = "ID";
}
