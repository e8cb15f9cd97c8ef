package kd.sdk.hr.hpfs.business.perchg.executor.enums;

/**
 * The candidate (hcf) entities whose rows carry attachments that a change copies onto the person
 * records mapped from them.
 */
public enum AttachmentEnum {
    /** 候选人教育经历 */
    CAN_EDU_EXP("hcf_caneduexp"),
    /** 候选人学历证书 */
    EDU_CERTIFICATE("hcf_educertificate");

    private final String hcfEntity;

    AttachmentEnum(String hcfEntity) {
        this.hcfEntity = hcfEntity;
    }

    public String getHcfEntity() {
        return hcfEntity;
    }

    /**
     * The hcf entity that holds the attachments of the given business (source) entity, or null
     * when its rows carry none.
     */
    public static String getHcfByBusiness(String business) {
        // The argument is compared with the hcf entity names, so it is returned only when it is
        // one of them.
        for (AttachmentEnum value : values()) {
            if (value.hcfEntity.equals(business)) {
                return value.hcfEntity;
            }
        }
        // A null or unlisted argument gives null.
        return null;
    }
}
