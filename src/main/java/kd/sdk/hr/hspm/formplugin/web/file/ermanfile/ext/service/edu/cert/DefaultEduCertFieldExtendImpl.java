/*
 * Default extension that leaves education certificate field data untouched: it logs that it was
 * entered and hands back the same map it received, so callers see the input unchanged.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * 默认的，不扩展获取教育经历附件信息
 *
 */
public class DefaultEduCertFieldExtendImpl implements IEduCertFieldExtend {
	private static final Log LOGGER = LogFactory.getLog(DefaultEduCertFieldExtendImpl.class);

	@Override
	public Map<Long, List<DrawFormFieldDto>> treatEduCertDto(String source,
			Map<Long, List<DrawFormFieldDto>> certIdVsDtoListMap) {
		LOGGER.info("enter DefaultEduCertFieldExtendImpl");
		return certIdVsDtoListMap;
	}
}
