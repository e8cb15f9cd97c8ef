/*
 * Declares reading a revise log's first entry row and saving a revise log from before and after
 * row ids, with or without a given revise record id.
 */
package kd.sdk.hr.hspm.business.revise.service;

import kd.bos.dataentity.entity.DynamicObject;

public interface IPersonReviseLogService {
    DynamicObject getReviseVersionEntry(long id);

    DynamicObject saveReviseLogDyn(DynamicObject baseInfoDyn, Long beforeId, Long afterId, String reviseType);

    DynamicObject saveReviseLogDyn(DynamicObject baseInfoDyn, Long beforeId, Long afterId, String reviseType, Long reviseRecordId);
}
