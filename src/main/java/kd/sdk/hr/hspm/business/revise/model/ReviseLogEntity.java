/*
 * Carries one revise log record: the entity names, the boId, before and after snapshots, the
 * revise type, reason and description, the revise record id, and the operate time and operator id.
 * Instances come from the ten-argument constructor, from the no-argument constructor plus setters,
 * or from the nested builder, whose build() copies every stored field through the setters into a
 * fresh object. No field is checked, so any of them may be null.
 */
package kd.sdk.hr.hspm.business.revise.model;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class ReviseLogEntity {

    private String entityName;
    private String reviseLogEntityName;
    private Long boId;
    /**
     * Snapshot references are stored as passed, not copied, so later changes to these
     * DynamicObject instances show through this record.
     */
    private DynamicObject before;
    private DynamicObject after;
    //异动类型
    private String reviseType;
    //校正记录id
    private Long reviseRecordId;
    //异动依据
    private DynamicObject reviseReason;
    //校正描述
    private String reviseDesc;
    private Date operateTime;
    private Long operatePersonId;

    /**
     * Takes every field except reviseRecordId, which stays null until setReviseRecordId is called;
     * the builder can set it in the same step as the rest.
     */
    public ReviseLogEntity(String entityName, String reviseLogEntityName, Long boId, DynamicObject before, DynamicObject after, String reviseType, DynamicObject reviseReason, String reviseDesc, Date operateTime, Long operatePersonId) {
        this.entityName = entityName;
        this.reviseLogEntityName = reviseLogEntityName;
        this.boId = boId;
        this.before = before;
        this.after = after;
        this.reviseType = reviseType;
        this.reviseReason = reviseReason;
        this.reviseDesc = reviseDesc;
        this.operateTime = operateTime;
        this.operatePersonId = operatePersonId;
    }


    /**
     * Leaves every field null; build() starts from this constructor and fills fields through the
     * setters.
     */
    public ReviseLogEntity() {
    }

    /**
     * Mirrors the outer fields one to one; each fluent method stores its argument and returns this
     * so calls chain, and any field never set reaches build() as null.
     */
    public static class ReviseLogEntityBuilder{
        private String entityName;
        private String reviseLogEntityName;
        private Long boId;
        private DynamicObject before;
        private DynamicObject after;
        //异动类型
        private String reviseType;
        //校正记录id
        private Long reviseRecordId;
        //异动依据
        private DynamicObject reviseReason;
        //校正描述
        private String reviseDesc;
        private Date operateTime;
        private Long operatePersonId;

        /**
         * Creates a new instance on each call, so one builder can produce several records, but
         * those records share the same DynamicObject references for before, after and
         * reviseReason.
         */
        public ReviseLogEntity build() {
            ReviseLogEntity reviseLogEntity = new ReviseLogEntity();
            reviseLogEntity.setEntityName(this.entityName);
            reviseLogEntity.setReviseLogEntityName(this.reviseLogEntityName);
            reviseLogEntity.setBoId(this.boId);
            reviseLogEntity.setBefore(this.before);
            reviseLogEntity.setAfter(this.after);
            reviseLogEntity.setReviseType(this.reviseType);
            reviseLogEntity.setReviseReason(this.reviseReason);
            reviseLogEntity.setReviseDesc(this.reviseDesc);
            reviseLogEntity.setOperateTime(this.operateTime);
            reviseLogEntity.setReviseRecordId(this.reviseRecordId);
            reviseLogEntity.setOperatePersonId(this.operatePersonId);
            return reviseLogEntity;
        }

        /**
         * Calling a fluent method twice keeps only the last value.
         */
        public ReviseLogEntityBuilder entityName(String entityName) {
            this.entityName = entityName;
            return this;
        }

        /**
         * Besides setReviseRecordId, this is the only way to fill the field, since the full
         * constructor does not take it.
         */
        public ReviseLogEntityBuilder reviseRecordId(Long reviseRecordId) {
            this.reviseRecordId = reviseRecordId;
            return this;
        }

        public ReviseLogEntityBuilder reviseLogEntityName(String reviseLogEntityName) {
            this.reviseLogEntityName = reviseLogEntityName;
            return this;
        }

        public ReviseLogEntityBuilder boId(Long boId) {
            this.boId = boId;
            return this;
        }

        public ReviseLogEntityBuilder before(DynamicObject before) {
            this.before = before;
            return this;
        }

        public ReviseLogEntityBuilder after(DynamicObject after) {
            this.after = after;
            return this;
        }

        public ReviseLogEntityBuilder reviseReason(DynamicObject reviseReason) {
            this.reviseReason = reviseReason;
            return this;
        }

        public ReviseLogEntityBuilder reviseType(String reviseType) {
            this.reviseType = reviseType;
            return this;
        }

        public ReviseLogEntityBuilder reviseDesc(String reviseDesc) {
            this.reviseDesc = reviseDesc;
            return this;
        }

        public ReviseLogEntityBuilder operateTime(Date operateTime) {
            this.operateTime = operateTime;
            return this;
        }

        public ReviseLogEntityBuilder operatePersonId(Long operatePersonId) {
            this.operatePersonId = operatePersonId;
            return this;
        }
    }

    public String getEntityName() {
        return entityName;
    }

    public Long getBoId() {
        return boId;
    }

    public DynamicObject getBefore() {
        return before;
    }

    public DynamicObject getAfter() {
        return after;
    }

    public String getReviseDesc() {
        return reviseDesc;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public Long getOperatePersonId() {
        return operatePersonId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setBoId(Long boId) {
        this.boId = boId;
    }

    public void setBefore(DynamicObject before) {
        this.before = before;
    }

    public void setAfter(DynamicObject after) {
        this.after = after;
    }

    public void setReviseType(String reviseType) {
        this.reviseType = reviseType;
    }

    public void setReviseDesc(String reviseDesc) {
        this.reviseDesc = reviseDesc;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperatePersonId(Long operatePersonId) {
        this.operatePersonId = operatePersonId;
    }

    public String getReviseType() {
        return reviseType;
    }

    public DynamicObject getReviseReason() {
        return reviseReason;
    }

    public void setReviseReason(DynamicObject reviseReason) {
        this.reviseReason = reviseReason;
    }

    public String getReviseLogEntityName() {
        return reviseLogEntityName;
    }

    public void setReviseLogEntityName(String reviseLogEntityName) {
        this.reviseLogEntityName = reviseLogEntityName;
    }

    /**
     * Null when the record came from the ten-argument constructor and neither the setter nor the
     * builder supplied a value.
     */
    public Long getReviseRecordId() {
        return reviseRecordId;
    }

    public void setReviseRecordId(Long reviseRecordId) {
        this.reviseRecordId = reviseRecordId;
    }
}
