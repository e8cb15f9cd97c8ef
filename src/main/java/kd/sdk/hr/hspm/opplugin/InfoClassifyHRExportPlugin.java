/*
 * Export plugin that blocks reference lookups for listed fields of two entities. When a field
 * appears in ignoreRefBdNameMap under its entity, beforeQueryRefBd adds a condition that no row
 * meets, so that lookup returns nothing. Other fields keep their filters.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.expt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

public class InfoClassifyHRExportPlugin implements HRExportPlugin {

	/**
	 * Maps an entity id to comma-separated field ids; for hspm_ermanfile the fields are empgroup
	 * and org.
	 */
	private static final Map<String, String> ignoreRefBdNameMap = new HashMap<String, String>() {
		{
			put("hrpi_empposorgrel", "adminorg,apositiontype,position,stdposition,job");
			put("hspm_ermanfile", "empgroup,org");
		}
	};

	@Override
	public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
		String entityId = args.getEntityId();
		String fieldId = args.getFieldId();
		String ignoreRefBdNameStr = ignoreRefBdNameMap.get(entityId);
		if (StringUtils.isNotEmpty(ignoreRefBdNameStr)) {
			List<String> ignoreRefBdNameList = Arrays.asList(ignoreRefBdNameStr.split(","));
			if (ignoreRefBdNameList.contains(fieldId)) {
				List<QFilter> sourceQFilters = Arrays.asList(args.getFilters());
				List<QFilter> filters = new ArrayList<>(sourceQFilters);
				// No row satisfies 1 != 1, so appending it empties the lookup while the original
				// filters stay in place.
				filters.add(new QFilter("1", "!=", 1));
				args.setFilters(filters.toArray(new QFilter[filters.size()]));
			}
		}
	}

}
