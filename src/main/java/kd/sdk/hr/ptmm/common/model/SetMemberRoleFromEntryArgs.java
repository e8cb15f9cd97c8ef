/*
 * Mutable holder of the four values passed to IBillExPoint.setMemberRoleFromEntry: the entry key,
 * the team-member role, the selected entry row and the owning bill. The fields have package
 * access, so code in this package can set them without the setters. No accessor checks for null or
 * copies its value.
 */
package kd.sdk.hr.ptmm.common.model;

import kd.bos.dataentity.entity.DynamicObject;

public class SetMemberRoleFromEntryArgs {
    /**
     * entry属性key
     */
    String entryKey;

    /**
     * 团队成员角色
     */
    DynamicObject teamMemberRole;

        /**
     * 选择的entry行
     */
    DynamicObject entryRow;

    /**
     * 所属单据
     */
    DynamicObject bill;

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public DynamicObject getTeamMemberRole() {
        return teamMemberRole;
    }

    public void setTeamMemberRole(DynamicObject teamMemberRole) {
        this.teamMemberRole = teamMemberRole;
    }

    public DynamicObject getEntryRow() {
        return entryRow;
    }

    public void setEntryRow(DynamicObject entryRow) {
        this.entryRow = entryRow;
    }

    public DynamicObject getBill() {
        return bill;
    }

    public void setBill(DynamicObject bill) {
        this.bill = bill;
    }
}
