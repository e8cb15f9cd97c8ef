/*
 * Hides activity instances whose task switch equals TASKSWITCH_THREE (entered SSC) from a list by
 * appending a fixed != condition each time setFilter runs, after the parent class has built its
 * filters.
 */
package kd.sdk.hr.activity;

import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sdk.hr.common.constants.ActivityConstants;
import kd.sdk.hr.common.constants.ActivityinsTaskswitch;

public class ActivityTaskswitchFilterPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(ActivityTaskswitchFilterPlugin.class);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);

        // The condition is added alongside the filters already present rather than replacing them,
        // so user filter choices cannot bring those rows back.
        List<QFilter> qFilters = setFilterEvent.getQFilters();

        // 不查询进入共享(SSC)的数据
        qFilters.add(new QFilter(ActivityConstants.ACTIVITYINS_TASKSWITCH, "!=", ActivityinsTaskswitch.TASKSWITCH_THREE));
    }

}
