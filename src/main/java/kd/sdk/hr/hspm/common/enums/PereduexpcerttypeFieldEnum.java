/*
 * Maps each certificate type id to a comma-separated list of properties to select, and builds the
 * full select list by adding the extension fields found in the runtime metadata of
 * hrpi_pereduexpcert.
 */
package kd.sdk.hr.hspm.common.enums;

import java.util.List;

import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * 证书类型字段枚举
 */
@SdkPublic
public enum PereduexpcerttypeFieldEnum {
    GRADUATE_CERT_ID(1010L, "number,isauthenticated,authcertnumber,description"),//毕
    DEGREE_CERT_ID(1020L, "number,isauthenticated,authcertnumber,description"),//学
    FOREIGN_DEGREE_RECORD_CERT_ID(1030L, "authcertnumber,description"),//留
    DEGREE_REG_CERT_ID(1040L, "number,description"),
    DEGREE_RECORD_CERT_ID(1050L, "number,description"),
    OTHER(0L, "number,description");

    /**
     * 证书类型
     */
    private final long certtype;
    /**
     * 选择的属性
     */
    private final String selectProperties;

    PereduexpcerttypeFieldEnum(long certtype, String selectProperties) {
        this.certtype = certtype;
        this.selectProperties = selectProperties;
    }

    public long getCerttype() {
        return certtype;
    }

    public String getSelectProperties() {
        return selectProperties;
    }

    /**
     * Appends the list of each constant whose certtype equals certtypeId. The shown ids are all
     * distinct, so at most one list is appended. For example, 1030 yields
     * "authcertnumber,description" before extension fields are added.
     */
    public static String getSelectProperties(long certtypeId) {
        StringBuilder selectPropertiesSb = new StringBuilder();
        for (PereduexpcerttypeFieldEnum pereduexpcerttypeFieldEnum : PereduexpcerttypeFieldEnum.values()) {
            if (pereduexpcerttypeFieldEnum.getCerttype() == certtypeId) {
                selectPropertiesSb.append(pereduexpcerttypeFieldEnum.getSelectProperties());
            }
        }

        // An unknown id such as 9999 matches no constant and gets OTHER's "number,description". Id
        // 0 matches OTHER directly and gives the same list.
        if (HRStringUtils.isEmpty(selectPropertiesSb.toString())) {
            //如果没有找到对应的证书类型则给默认值
            selectPropertiesSb.append(OTHER.getSelectProperties());
        }

        //动态维护的字段
        String id = MetadataDao.getIdByNumber("hrpi_pereduexpcert", MetaCategory.Form);
        // When the form id is found, the key of every extension item is appended with a leading
        // comma, for example "number,description,<key>". When it is not found, only the fixed list
        // is returned.
        if (HRStringUtils.isNotEmpty(id)) {
            List<EntityItem<?>> entityItemList = ((EntityMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Entity)).getItems();
            for (EntityItem<?> entityItem : entityItemList) {
                //自定义属性、视图属性
                if (entityItem.isExt()) {
                    String fieldName = entityItem.getKey();
                    selectPropertiesSb.append(",").append(fieldName);
                }
            }
        }

        return selectPropertiesSb.toString();
    }

    @Override
    public String toString() {
        return "PereduexpcerttypeFieldEnum{" +
                "certtype=" + certtype +
                ", selectProperties='" + selectProperties + '\'' +
                '}';
    }
}
