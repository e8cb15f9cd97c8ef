/*
 * Holds two opaque page identifiers for the non-time-sequence templates, matched as exact strings.
 */
package kd.sdk.hr.common.constants;

public interface PageIdConstants {
    /**
     * 非时序候选关系单-新格式模板
     */
    String HCF_CANDIDATERELTPL_PAGE_ID = "15VVWN7=X+QW";
    /**
     * 非时序异动申请流程模板-新格式模板
     */
    String HCF_NONTIMESEQTPL_PAGE_ID = "29W29SXLSB7N";

}
