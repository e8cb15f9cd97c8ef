package kd.sdk.hr.ssc.common.util;

import kd.bos.form.IFormView;

public class SSCCommonUtil {
    private static final String APPID_HSTC = "hstc";

    /**
     * 判断当前页面显示参数 showway 是否为 hstc
     * @param view 页面
     * @return 是：true,否：false.
     */
    public static boolean showParameterAppIdIsHstc(IFormView view) {
        // A null view is treated as not hstc instead of failing.
        if (null == view) {
            return false;
        }
        // Constant comes first so a missing showway parameter gives false rather than an
        // exception.
        return APPID_HSTC.equals(view.getFormShowParameter().getCustomParam("showway"));
    }
}
