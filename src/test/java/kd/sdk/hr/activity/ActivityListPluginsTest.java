/*
 * Runs the activity list's filter plug-ins over three stored tasks and checks which rows each
 * leaves. Setup stores tasks a and c under an instance with taskswitch "1" and task b under one
 * with "3"; a and b are created by user 1 and c by user 2. Each test opens the hrcs_activity list
 * through the host with one plug-in and compares the sorted task names.
 */
package kd.sdk.hr.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.sdk.hr.Records;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.Host;

class ActivityListPluginsTest {

    @BeforeEach
    void storeTasks() {
        Host.boot();
        DynamicObject personal = ins("1");
        DynamicObject shared = ins("3");
        task("a", personal, 1L);
        task("b", shared, 1L);
        task("c", personal, 2L);
    }

    private static DynamicObject ins(String taskswitch) {
        return Records.save("hrcs_activityins", "taskswitch", taskswitch);
    }

    private static void task(String name, DynamicObject ins, long creator) {
        Records.save("hrcs_activity", "name", name, "activityins", ins, "creator", creator);
    }

    private static ListShowParameter list() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("hrcs_activity");
        return parameter;
    }

    /**
     * Names are sorted so the assertions do not depend on the order in which the list returns
     * rows.
     */
    private static List<String> names(List<DynamicObject> rows) {
        return rows.stream().map(r -> r.getString("name")).sorted().collect(Collectors.toList());
    }

    @Test
    void taskswitchFilterHidesSharedServiceTasks() {
        // Only b sits under the taskswitch "3" instance, so b is the one task hidden.
        assertEquals(Arrays.asList("a", "c"), names(ListView.open(list(), null, new ActivityTaskswitchFilterPlugin()).getRows()));
    }

    @Test
    void sscFilterColumnMapsYesNoOntoTaskswitch() {
        ListView view = ListView.open(list(), null, new ActivitySSCFilterPlugin());
        assertEquals(Arrays.asList("a", "c"), names(view.getRows()));
        // The plug-in contributes a filter column on the instance's taskswitch, offered as the
        // values true and false in that order.
        CommonFilterColumn column = (CommonFilterColumn) view.getFilterColumns().get(0);
        assertEquals("activityins.taskswitch", column.getKey());
        assertEquals(Arrays.asList("true", "false"), column.getComboItems().stream().map(i -> i.getValue()).collect(Collectors.toList()));

        // Picking false keeps a and c, true keeps b alone, and picking both shows all three; the
        // last check shows that no filter stays applied once both values are picked.
        view.pickFilter("activityins.taskswitch", "false");
        assertEquals(Arrays.asList("a", "c"), names(view.getRows()));
        view.pickFilter("activityins.taskswitch", "true");
        assertEquals(Arrays.asList("b"), names(view.getRows()));
        view.pickFilter("activityins.taskswitch", Arrays.asList("true", "false"));
        assertEquals(Arrays.asList("a", "b", "c"), names(view.getRows()));
        assertEquals(0, view.getLastFilters().size());
    }

    @Test
    void sscEntryShowsOnlyTheCurrentUsersRows() {
        // As user 2 coming from the shared-service menu, only c, the task user 2 created, remains.
        RequestContext.get().setUserId("2");
        ListShowParameter parameter = list();
        parameter.setCustomParam("sourceSSCMenu", "true");
        assertEquals(Arrays.asList("c"), names(ListView.open(parameter, null, new SSCFilterListPlugin()).getRows()));
    }

    @Test
    void sscMarkerIsTakenFromTheParentViewOrIgnoredWhenMissing() {
        // Without the sourceSSCMenu marker the plug-in filters nothing.
        ListView plain = ListView.open(list(), null, new SSCFilterListPlugin());
        assertEquals(Arrays.asList("a", "b", "c"), names(plain.getRows()));

        ListShowParameter parentParameter = new ListShowParameter();
        parentParameter.setCustomParam("sourceSSCMenu", "true");
        FormView parent = FormView.open(parentParameter, null);
        ListShowParameter child = list();
        // With the marker only on the parent view, the child list copies it into its own parameter
        // and leaves out c, the only task created by user 2.
        ListView view = ListView.open(child, parent, new SSCFilterListPlugin());
        assertEquals(Arrays.asList("a", "b"), names(view.getRows()));
        assertEquals("true", child.getCustomParam("sourceSSCMenu"));
    }
}
