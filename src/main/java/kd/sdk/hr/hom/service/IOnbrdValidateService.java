package kd.sdk.hr.hom.service;

/**
 * 入职提交校验扩展服务
 */
public interface IOnbrdValidateService {
    /**
     * 是否跳过生效日期校验
     *
     * @return boolean
     */
    boolean isSkipEffectDateValidate();
}
