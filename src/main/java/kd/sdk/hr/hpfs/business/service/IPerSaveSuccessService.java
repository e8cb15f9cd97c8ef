/*
 * Hooks that run after a person save: one unconditional follow-up path and one that also takes the
 * bill object.
 */
package kd.sdk.hr.hpfs.business.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public interface IPerSaveSuccessService {

    void doIfPerSaveSuccessOperate(PerChgBizInfoNew perChgBizInfoNew, Map<String,Object> res);

    void afterPerSaveSuccess(PerChgBizInfoNew perChgBizInfoNew, Map<String, Object> res,DynamicObject billDy);


}
