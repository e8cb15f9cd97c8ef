package kd.sdk.hr.hspm.opplugin.ext;

import kd.sdk.hr.hspm.opplugin.InfoClassifyHRImportPlugin;

/**
 * @desc-description 信息类别逻辑扩展导入插件类
 */
public class InfoClassifyHRExtImportPlugin extends InfoClassifyHRImportPlugin {
}
