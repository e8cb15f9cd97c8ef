/*
 * Adds a multi-select "是否进入共享" enum column to the list's common filter panel and turns the user's
 * choice into a query on the activity-instance task-switch field. filterContainerInit builds the
 * column only when the entity type named by ActivityConstants.HRCS_ACTIVITYINS has the task-switch
 * property. setFilter then finds filters keyed by the same column key and rewrites them. The
 * options carry the strings "true" and "false" as values, so setFilter maps them onto
 * TASKSWITCH_THREE before the query runs.
 */
package kd.sdk.hr.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sdk.hr.common.constants.ActivityConstants;
import kd.sdk.hr.common.constants.ActivityinsTaskswitch;

/**
 * 按是否进入共享(SSC)过滤活动实例
 *
 */
public class ActivitySSCFilterPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(ActivitySSCFilterPlugin.class);

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        // 是否进入共享(SSC)入口：taskswitch type: mulcombofield
        DynamicProperty taskSwitchProp = EntityMetadataCache.getDataEntityType(ActivityConstants.HRCS_ACTIVITYINS)
            .getProperty(ActivityConstants.TASK_SWITCH);
        // Without the task-switch property in the entity metadata, no column is added, and
        // setFilter has nothing of its own to rewrite.
        if (HRObjectUtils.isEmpty(taskSwitchProp)) {
            return;
        }
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        // The column key must equal the property checked in setFilter; otherwise the
        // "true"/"false" strings reach the query unchanged.
        CommonFilterColumn taskSwitchColumn = new CommonFilterColumn(ActivityConstants.ACTIVITYINS_TASKSWITCH);
        // 标识
        taskSwitchColumn.setKey(ActivityConstants.ACTIVITYINS_TASKSWITCH);
        // 标题
        taskSwitchColumn.setCaption(ResManager.getLocaleString("是否进入共享", "ActivitySSCFilterPlugin_0", "sdk-hr"));
        // 非必输
        taskSwitchColumn.setMustInput(false);
        // 不可移除
        taskSwitchColumn.setCanRemove(false);
        // 类型设置为enum
        taskSwitchColumn.setType("enum");
        // 多值
        taskSwitchColumn.setMulti(true);
        // 取值
        List<ComboItem> comboItems = new ArrayList<>();

        // Each option keeps a boolean string as its value and a task-switch code as its id;
        // setFilter compares only against the strings "true" and "false".
        ComboItem trueItem = new ComboItem();
        trueItem.setId(ActivityinsTaskswitch.TASKSWITCH_THREE);
        trueItem.setValue(String.valueOf(Boolean.TRUE));
        trueItem.setCaption(ResManager.getLocaleString("是", "ActivitySSCFilterPlugin_1", "sdk-hr"));

        ComboItem falseItem = new ComboItem();
        falseItem.setId(ActivityinsTaskswitch.TASKSWITCH_ONE);
        falseItem.setValue(String.valueOf(Boolean.FALSE));
        falseItem.setCaption(ResManager.getLocaleString("否", "ActivitySSCFilterPlugin_2", "sdk-hr"));

        comboItems.add(trueItem);
        comboItems.add(falseItem);
        taskSwitchColumn.setComboItems(comboItems);
        // 默认值
        taskSwitchColumn.setDefaultValue(String.valueOf(Boolean.FALSE));
        commonFilterColumns.add(taskSwitchColumn);
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        Iterator<QFilter> iterator = qFilters.iterator();
        // An explicit Iterator lets the both-selected filter be removed during traversal without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            QFilter qFilter = iterator.next();
            if (ActivityConstants.ACTIVITYINS_TASKSWITCH.equals(qFilter.getProperty())) {
                Object value = qFilter.getValue();
                // Trace: the value "false" sets the compare to != and falls through, so the value
                // becomes TASKSWITCH_THREE, giving != TASKSWITCH_THREE. A List holding both "true"
                // and "false" drops the filter. Any other value, such as "true" or a one-item
                // List, keeps its operator and gets TASKSWITCH_THREE as its value.
                if (value instanceof String && value.equals(Boolean.FALSE.toString())) {
                    // 不是进入共享(SSC)，则为其他
                    qFilter.__setCP("!=");
                } else if (value instanceof List && ((List)value).contains("true") && ((List)value).contains("false")) {
                    // 是和否都选，则不过滤
                    iterator.remove();
                    // Skips the value rewrite below, so a filter already removed from the list is
                    // not touched.
                    continue;
                }
                // 是
                qFilter.__setValue(ActivityinsTaskswitch.TASKSWITCH_THREE);
            }
        }
        // Logs the filter list after all rewrites and removals, which is what the query will use.
        LOGGER.info("###ActivitySSCFilterPlugin.setFilter={}", setFilterEvent.getQFilters());

    }

}
