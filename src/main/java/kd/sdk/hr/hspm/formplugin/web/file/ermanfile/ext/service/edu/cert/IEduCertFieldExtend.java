/*
 * Contract for extensions that adjust, per certificate id, the list of form field data shown for
 * education records; the key constant names the extension point.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert;

import java.util.List;
import java.util.Map;

import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * 教育经历具体每条数据扩展获取附件
 *
 */
public interface IEduCertFieldExtend {

	/**
	 * 扩展插件的标识
	 */
	String EDU_CERT_FIELD_KEY = "kd.hr.hspm.formplugin.web.infoclassify.pereduexpinfo.ext.EduCertExtHelper.getEduCertExtHelper";

	Map<Long, List<DrawFormFieldDto>> treatEduCertDto(String source,
			Map<Long, List<DrawFormFieldDto>> certIdVsDtoListMap);
}
