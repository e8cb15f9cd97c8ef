/*
 * Pairs a certificate type id and its name, both fixed at construction, with the DrawFormFieldDto
 * entries describing the fields to draw for that certificate; only the field list can be replaced
 * later.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

import kd.sdk.annotation.SdkPublic;

/**
 * 人事-证照动态
 *
 */
@SdkPublic
public class PereduexpcertDynDto {

    private final long certtype;

    private final String name;

    private List<DrawFormFieldDto> certFieldList;

    public PereduexpcertDynDto(long certtype, String name, List<DrawFormFieldDto> certFieldList) {
        this.certtype = certtype;
        this.name = name;
        this.certFieldList = certFieldList;
    }

    public long getCerttype() {
        return certtype;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list reference, so callers editing it change this object's list.
     */
    public List<DrawFormFieldDto> getCertFieldList() {
        return certFieldList;
    }

    public void setCertFieldList(List<DrawFormFieldDto> certFieldList) {
        this.certFieldList = certFieldList;
    }
}
