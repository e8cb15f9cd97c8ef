package kd.sdk.hr.hspm.opplugin.ext;

import kd.sdk.hr.hspm.opplugin.InfoClassifyHRExportPlugin;

/**
 * @desc-description 信息类别逻辑扩展导出插件类
 */
public class InfoClassifyHRExtExportPlugin extends InfoClassifyHRExportPlugin {
}
