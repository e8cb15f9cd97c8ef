package kd.sdk.hr.ssc.common.dto;

import java.util.Date;

/**
 * Plain holder for one task's SLA times; nothing is validated, so any field may be null.
 */
public class SLATimeInfoDTO {
    //创建时间
    Date createTime;
    //承诺完成时间
    Date latestdFinishTime;
    //剩余天数
    String  remainingDays;
    //实际完成时间
    Date realFinishTime;
    //消耗天数
    String consumingDays;

    /**
     * 获取 创建时间
     * @return createTime
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 设置 创建时间
     * @param createTime 创建时间
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取 承诺完成时间
     * @return latestdFinishTime
     */
    public Date getLatestdFinishTime() {
        return latestdFinishTime;
    }

    /**
     * 设置 承诺完成时间
     * @param latestdFinishTime 承诺完成时间
     */
    public void setLatestdFinishTime(Date latestdFinishTime) {
        this.latestdFinishTime = latestdFinishTime;
    }

    /**
     * 获取 剩余天数
     * @return remainingDays
     */
    public String getRemainingDays() {
        return remainingDays;
    }

    /**
     * 设置 剩余天数
     * @param remainingDays 剩余天数
     */
    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    /**
     * 获取 实际完成时间
     * @return realFinishTime
     */
    public Date getRealFinishTime() {
        return realFinishTime;
    }

    /**
     * 设置 实际完成时间
     * @param realFinishTime 实际完成时间
     */
    public void setRealFinishTime(Date realFinishTime) {
        this.realFinishTime = realFinishTime;
    }

    /**
     * 获取 消耗天数
     * @return consumingDays
     */
    public String getConsumingDays() {
        return consumingDays;
    }

    /**
     * 设置 消耗天数
     * @param consumingDays 消耗天数
     */
    public void setConsumingDays(String consumingDays) {
        this.consumingDays = consumingDays;
    }
}
