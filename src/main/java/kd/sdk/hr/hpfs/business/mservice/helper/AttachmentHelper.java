package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.AttachmentEnum;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * Collects the attachments of the candidate data that a change maps onto the person.
 */
public class AttachmentHelper {

    /**
     * Fills each change's attachments by entity (entitybosAttach): the bos_attachment rows of the
     * rows of its bill's candidate in each entity of AttachmentEnum. Changes without a bill or a
     * candidate get none.
     */
    public static void buildAttachParams(List<PerChgBizInfoNew> perChgBizInfoNews) {
        for (PerChgBizInfoNew bizInfoNew : perChgBizInfoNews) {
            DynamicObject bill = bizInfoNew.getDy();
            if (bill == null) {
                continue;
            }
            DataEntityPropertyCollection props = bill.getDataEntityType().getProperties();
            // "candidate" is used over "b_candidate" when the bill has both. Neither one gives 0,
            // and the bill is skipped.
            long candidateId = props.containsKey("candidate") ? bill.getLong("candidate.id")
                    : props.containsKey("b_candidate") ? bill.getLong("b_candidate.id") : 0L;
            if (candidateId == 0L) {
                continue;
            }
            for (AttachmentEnum attachment : AttachmentEnum.values()) {
                String entity = attachment.getHcfEntity();
                // Each AttachmentEnum entity is queried by the candidate id. Only row ids are
                // selected.
                DynamicObject[] rows = RepositoryUtils.queryDynamicObjects(entity, "id", new QFilter("candidate", "=", candidateId));
                List<String> rowIds = new ArrayList<>(rows.length);
                Arrays.stream(rows).forEach(row -> rowIds.add(row.getString("id")));
                // This skips entities with no rows, so no "in" filter is built with an empty list.
                if (rowIds.isEmpty()) {
                    continue;
                }
                // For example, candidate 7 with hcf_caneduexp rows 11 and 12 gives fbilltype
                // "hcf_caneduexp" and finterid in ("11", "12"). The ids are strings because of
                // getString.
                QFilter filter = new QFilter("fbilltype", "=", entity).and(new QFilter("finterid", "in", rowIds));
                // The empty select loads the whole attachment objects.
                bizInfoNew.setEntitybosAttach(entity, Arrays.asList(RepositoryUtils.queryDynamicObjects("bos_attachment", "", filter)));
            }
        }
    }
}
