/*
 * Runs the education certificate extension point. It builds a plugin proxy with the pass-through
 * default implementation as fallback, calls treatEduCertDto on a replacement plugin when one is
 * present, and returns a copy of that result. The source constants tell which caller is asking,
 * and the value is passed to the plugin unchanged.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * 教育经历附件扩展插件调用帮助类
 *
 */
public class EduCertExtHelper {
	private static final Log LOGGER = LogFactory.getLog(EduCertExtHelper.class);

	/**
	 * 0：人员信息系信服务，1：人事档案（个人中心），2：人事档案（PC），3：人事档案（移动端）
	 */
	public static final String SOURCE_CLASSIFY = "0";
	public static final String SOURCE_ERMFILE_PERSON = "1";
	public static final String SOURCE_ERMFILE_PC = "2";
	public static final String SOURCE_ERMFILE_MOB = "3";

	public static Map<Long, List<DrawFormFieldDto>> getEduCertDto(String source,
			Map<Long, List<DrawFormFieldDto>> certIdVsDtoListMap) {
		// Results are copied into this linked map, which keeps the plugin's key order; this map is
		// what gets returned, not the one the plugin returns.
		Map<Long, List<DrawFormFieldDto>> resultCertIdVsDtoListMap = Maps.newLinkedHashMap();
		PluginProxy<IEduCertFieldExtend> extendPluginProxy =
				PluginProxy.create(new DefaultEduCertFieldExtendImpl(), IEduCertFieldExtend.class, IEduCertFieldExtend.EDU_CERT_FIELD_KEY);
		// --------------------------------------------------
		// 插件类型：IEduCertFieldExtend
		// 方法名：treatEduCertDto.
		// 参数：
		// 参数１：String source
		// 参数２：Map<Long, List<DrawFormFieldDto>> certIdVsDtoListMap
		// --------------------------------------------------
		extendPluginProxy.callReplaceIfPresent(plugin -> {
			LOGGER.info(String.format("proxy plugin: %s", plugin.getClass()));
			LOGGER.info("before callReplace getEduCertExtHelper");
			// putAll copies the plugin's entries, so a plugin that returns the input map unchanged
			// yields an equal but separate map.
			resultCertIdVsDtoListMap.putAll(plugin.treatEduCertDto(source, certIdVsDtoListMap));
			LOGGER.info("after callReplace getEduCertExtHelper");
			return resultCertIdVsDtoListMap;
		});
		LOGGER.info("EduCertExtHelper.getEduCertDto.resultCertIdVsDtoListMap={}", SerializationUtils.toJsonString(resultCertIdVsDtoListMap));
		return resultCertIdVsDtoListMap;
	}
}
