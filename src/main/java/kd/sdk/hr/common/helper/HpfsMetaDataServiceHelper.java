/*
 * Walks the parent chain of bos_formmeta records, one queryOne per level.
 * getAllParentAndSelfEntityName drives getParentEntityName, which appends each level to a shared
 * set. isInhTpl and isHomTpl drive getParentId, which reports a match through an AtomicBoolean.
 * getChildDys separately loads object types for metadata whose inherit path names either of two
 * template pages.
 */
package kd.sdk.hr.common.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.common.constants.PageIdConstants;

/**
 * 组织效能元数据
 */
public class HpfsMetaDataServiceHelper {
    /**
     * Shared by every method here; all lookups go against bos_formmeta.
     */
    public static final HRBaseServiceHelper FORMMETA_SERVICE_HELPER = new HRBaseServiceHelper("bos_formmeta");
    private static final String PARENTID_NUMBER = "parentid.number";
    private static final String HPFS_HRHOMBILLORGTPL = "hpfs_hrhombillorgtpl";
    private static final String HPFS_HRHOMBILLORGTPL_ID = "3VJ+MQIXAJL3";
    private static final String INHERITPATH = "inheritpath";

    /**
     * get parent entityNumber and self
     */
    public static Set<String> getAllParentAndSelfEntityName(String entityNum, String bizAppId) {
        // The starting number is always in the result, even when no metadata row exists for it.
        Set<String> entityNums = new HashSet<>(16);
        entityNums.add(entityNum);
        // Without a bizAppId, the app is read from the entity's own record; if that record is
        // missing, only the entity itself is returned.
        if (StringUtils.isBlank(bizAppId)) {
            DynamicObject dynamicObject = FORMMETA_SERVICE_HELPER.queryOne(PARENTID_NUMBER + ",bizappid", new QFilter[]{new QFilter("number", "=", entityNum)});
            if (Objects.isNull(dynamicObject)) {
                return entityNums;
            }
            bizAppId = dynamicObject.getString("bizappid");
        }
        String currentEntityNum = entityNum;
        // Goes up one level per call until null comes back. For example, if A has parent B, B has
        // parent C and C has none, all in one app, the set ends as {A, B, C}.
        do {
            currentEntityNum = getParentEntityName(currentEntityNum, bizAppId, entityNums);
        } while (currentEntityNum != null);

        return entityNums;
    }

    private static String getParentEntityName(String entityNum, String bizAppId,Set<String> entityNums) {
        // The bizAppId filter keeps the walk inside one app: a level stored under another app ends
        // the chain and is not added.
        DynamicObject dynamicObject = FORMMETA_SERVICE_HELPER.queryOne(PARENTID_NUMBER + ",bizappid", new QFilter[]{new QFilter("number", "=", entityNum),new QFilter("bizappid", "=", bizAppId)});
        if (Objects.isNull(dynamicObject)){
            return null;
        }
        entityNums.add(entityNum);

        String parentNum = dynamicObject.getString(PARENTID_NUMBER);
        // A blank parent, or one equal to the entity itself, marks the top of the chain.
        if (!StringUtils.isBlank(parentNum) && !parentNum.equals(entityNum)) {
            return parentNum;
        }
        return null;
    }

    public static boolean isInhTpl(String parentEntityNum, String pageParentId, String entityNum) {
        //本身
        if (parentEntityNum.equals(entityNum)) {
            return true;
        }

        String parentNum = entityNum;
        AtomicBoolean matched = new AtomicBoolean(false);
        // Stops when a level's parent id equals pageParentId or when the chain ends; the flag, not
        // the null return, tells these two cases apart.
        do {
            parentNum = getParentId(pageParentId, parentNum, matched);
        } while (parentNum != null && !matched.get());

        return matched.get();
    }

    public static boolean isHomTpl(String entityNum) {
        //本身
        if (HPFS_HRHOMBILLORGTPL.equals(entityNum)) {
            return true;
        }
        String parentNum = entityNum;
        AtomicBoolean matched = new AtomicBoolean(false);
        do {
            parentNum = getParentId(HPFS_HRHOMBILLORGTPL_ID, parentNum, matched);
        } while (parentNum != null && !matched.get());

        return matched.get();
    }

    /**
     * Returns the next number to visit, or null; matched is set to true only when this record's
     * parent id equals pageParentId.
     */
    private static String getParentId(String pageParentId, String entityNum, AtomicBoolean matched) {
        DynamicObject dynamicObject = FORMMETA_SERVICE_HELPER.queryOne(PARENTID_NUMBER, new QFilter[]{new QFilter("number", "=", entityNum)});
        if (Objects.isNull(dynamicObject)){
            return null;
        }

        String parentId = dynamicObject.getString("parentid.id");
        if (pageParentId.equals(parentId)) {
            matched.set(true);
            return null;
        }

        String parentNum = dynamicObject.getString(PARENTID_NUMBER);
        if (!StringUtils.isBlank(parentNum) && !parentNum.equals(entityNum)) {
            return parentNum;
        }
        return null;
    }

    public static DynamicObject[] getChildDys(){
        // Substring matches on inheritpath select records whose inherit path contains either
        // template page id.
        QFilter candidateRelTplFilter = new QFilter(INHERITPATH, "like", "%" + PageIdConstants.HCF_CANDIDATERELTPL_PAGE_ID + "%");
        QFilter nonTimeSeqTplFilter = new QFilter(INHERITPATH, "like", "%" + PageIdConstants.HCF_NONTIMESEQTPL_PAGE_ID + "%");
        QFilter qFilter = candidateRelTplFilter.or(nonTimeSeqTplFilter);
        DynamicObject[] childMetas = FORMMETA_SERVICE_HELPER.query("number", new QFilter[]{qFilter});
        // The collected numbers are the keys used to load the matching bos_objecttype records.
        List<String> childNumbers = Arrays.stream(childMetas).map(data -> data.getString("number")).collect(Collectors.toList());
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_objecttype");
        return serviceHelper.loadDynamicObjectArray(childNumbers.toArray(new String[]{}));
    }
}
