/*
 * Mutable holder that pairs a depEmpId with an adminOrgId and carries a flag for excluding
 * manually chosen entries. All three values can be given at construction or changed later through
 * setters.
 */
package kd.sdk.hr.common.entity;

public class DiscardChargePerson {
    private Long depEmpId;
    private Long adminOrgId;
    /**
     * @Description 是否排除手动选择的废旧岗位的数据
     */
    private boolean isExcludeManual = false;

    /**
     * @param depEmpId 岗位责任人ID
     * @param adminOrgId 废旧岗位ID
     */
    public DiscardChargePerson(Long depEmpId, Long adminOrgId) {
        // This form leaves isExcludeManual at its false default.
        this.depEmpId = depEmpId;
        this.adminOrgId = adminOrgId;
    }

    public DiscardChargePerson(Long depEmpId, Long adminOrgId, boolean isExcludeManual) {
        this.depEmpId = depEmpId;
        this.adminOrgId = adminOrgId;
        this.isExcludeManual = isExcludeManual;
    }

    public Long getDepEmpId() {
        return depEmpId;
    }

    public void setDepEmpId(Long depEmpId) {
        this.depEmpId = depEmpId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public boolean isExcludeManual() {
        return isExcludeManual;
    }

    public void setExcludeManual(boolean excludeManual) {
        // Named without the is prefix, so bean tools see the property as excludeManual.
        isExcludeManual = excludeManual;
    }
}
