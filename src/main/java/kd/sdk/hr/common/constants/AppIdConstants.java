package kd.sdk.hr.common.constants;

/**
 * App标识常量
 *
 */
public interface AppIdConstants {
    /**
     * 人力云app标识
     */
    String HOM_APP_ID = "1WXB5G9/BL46";// app编码：hom

}
