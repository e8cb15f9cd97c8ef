/*
 * Extension point for team-member roles on a bill entry, with two default no-op hooks: one
 * receives the role-editing arguments, the other approves or rejects a role row.
 */
package kd.sdk.hr.ptmm;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.ptmm.common.model.SetMemberRoleFromEntryArgs;

public interface IBillExPoint {

    String CASE_NAME = "kd.sdk.hr.hrmp.ptmm.expoint.IBillExPoint";

    /**
     * 设置成员角色参数的扩展点
     * @param setMemberRoleFromEntryArgs 角色编辑的参数
     */
    default void setMemberRoleFromEntry(SetMemberRoleFromEntryArgs setMemberRoleFromEntryArgs) {

    }

    /**
     * 成员角色的校验
     *
     * @param personTeamRoleDO entry数据
     * @param validateParam    校验规则参数信息
     * @return true-可以配置，false-不可以配置
     */
    default boolean memberRoleValidator(DynamicObject personTeamRoleDO, Map<String, Object> validateParam) {
        // By default every role row passes, so an implementation only needs to override this to
        // reject one.
        return true;
    }
}
