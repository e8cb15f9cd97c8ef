package example;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.activity.ActivityTaskswitchFilterPlugin;
import kd.sdk.hr.activity.SSCFilterListPlugin;

/**
 * Does the host's part: boots the stand-in host, stores a few activity tasks, opens two lists
 * with the SDK's list plug-ins and prints the rows each shows.
 */
public class HostExample {
    public static void main(String[] args) {
        Host.boot();
        DynamicObject personal = activityIns("INS-1", "1");
        DynamicObject shared = activityIns("INS-3", "3");
        task("task A (user 1, personal)", personal, 1L);
        task("task B (user 1, shared service)", shared, 1L);
        task("task C (user 2, personal)", personal, 2L);

        ListShowParameter all = new ListShowParameter();
        all.setBillFormId("hrcs_activity");
        print("Activity list without shared-service tasks",
            ListView.open(all, null, new ActivityTaskswitchFilterPlugin()).getRows());

        ListShowParameter ssc = new ListShowParameter();
        ssc.setBillFormId("hrcs_activity");
        ssc.setCustomParam("sourceSSCMenu", "true");
        RequestContext.get().setUserId("2");
        print("Opened from the shared-service entry by user 2",
            ListView.open(ssc, null, new SSCFilterListPlugin()).getRows());
    }

    private static DynamicObject activityIns(String number, String taskswitch) {
        DynamicObject ins = new DynamicObject(EntityMetadataCache.getDataEntityType("hrcs_activityins"));
        ins.set("number", number);
        ins.set("taskswitch", taskswitch);
        return Store.save(ins)[0];
    }

    private static void task(String name, DynamicObject ins, long creator) {
        DynamicObject task = new DynamicObject(EntityMetadataCache.getDataEntityType("hrcs_activity"));
        task.set("name", name);
        task.set("activityins", ins);
        task.set("creator", creator);
        Store.save(task);
    }

    private static void print(String title, List<DynamicObject> rows) {
        System.out.println(title + ":");
        for (DynamicObject row : rows) {
            System.out.println("  " + row.getString("name") + " [taskswitch " + row.getString("activityins.taskswitch") + "]");
        }
    }
}
