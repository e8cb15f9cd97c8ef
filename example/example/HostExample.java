/*
 * Runs end to end against the host's Store. Host.boot() comes first; after that, seeded rows are
 * read back by two list views, a form view and the operation service, each given one SDK plug-in.
 * The lists and the change bill share only the Store and RequestContext, so the user id set for
 * the second list is still in effect when the change bill runs. All results go to standard out.
 */
package example;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mq.MQFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.standin.Host;
import kd.bos.standin.Store;
import kd.sdk.hr.activity.ActivityTaskswitchFilterPlugin;
import kd.sdk.hr.activity.SSCFilterListPlugin;
import kd.sdk.hr.hpfs.formplugin.chgPlugin.PerChgAddEntryEdit;
import kd.sdk.hr.hpfs.opplugin.PerChgTplSubmitOp;

/**
 * Does the host's part: boots the stand-in host, stores a few activity tasks, opens two lists
 * with the SDK's list plug-ins and prints the rows each shows; then stores a person with an
 * assignment, opens a change bill form that fills its rows from the person, and submits the bill.
 */
public class HostExample {
    public static void main(String[] args) {
        Host.boot();
        // The two activity instances differ only in number and taskswitch ("1" against "3"). Each
        // task points at one of them, so the activityins.taskswitch printed for a row shows which
        // instance it uses.
        DynamicObject personal = activityIns("INS-1", "1");
        DynamicObject shared = activityIns("INS-3", "3");
        task("task A (user 1, personal)", personal, 1L);
        task("task B (user 1, shared service)", shared, 1L);
        // Task C is the only task whose creator is 2, the user id set before the second list
        // opens.
        task("task C (user 2, personal)", personal, 2L);

        ListShowParameter all = new ListShowParameter();
        all.setBillFormId("hrcs_activity");
        print("Activity list without shared-service tasks",
            ListView.open(all, null, new ActivityTaskswitchFilterPlugin()).getRows());

        ListShowParameter ssc = new ListShowParameter();
        ssc.setBillFormId("hrcs_activity");
        // These are set before ListView.open so the list opens with them in place. The user id is
        // given as a string, while task creators are stored as longs.
        ssc.setCustomParam("sourceSSCMenu", "true");
        RequestContext.get().setUserId("2");
        print("Opened from the shared-service entry by user 2",
            ListView.open(ssc, null, new SSCFilterListPlugin()).getRows());

        changeBill();
    }

    /** A change bill: the form fills its rows from the person's assignments, the submit posts the change record. */
    private static void changeBill() {
        // The change-bill form's metadata row (number hpfs_chgbilltpl) names the first row as its
        // parent through parentid. Both rows are stored before FormView.open runs on that form id.
        save("bos_formmeta", "id", "4A0/J/2X1WQP", "number", "parent_tpl");
        save("bos_formmeta", "id", "TPL1", "number", "hpfs_chgbilltpl", "parentid", "4A0/J/2X1WQP");
        // Person, employee and the primary assignment (depemp) are linked through reference
        // fields. current() also marks the person, depemp, position relation and file as current
        // and effective.
        DynamicObject person = current("hrpi_person", "number", "P001", "name", "Li Lei");
        DynamicObject employee = save("hrpi_employee", "number", "E001");
        DynamicObject depemp = current("hrpi_depemp", "person", person, "employee", employee, "isprimary", "1");
        current("hrpi_empposorgrel", "person", person, "employee", employee, "depemp", depemp, "isprimary", "1");
        DynamicObject file = current("hspm_ermanfile", "number", "F001", "person", person, "employee", employee, "depemp", depemp);
        // isnewchgaction is stored as a boolean, unlike the "1" strings used for isprimary.
        DynamicObject action = save("hpfs_chgaction", "number", "A01", "name", "Transfer", "isnewchgaction", true);

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hpfs_chgbilltpl");
        FormView view = FormView.open(parameter, null, new PerChgAddEntryEdit());
        // The five values go through the model in the order person, employee, assignment, action,
        // file. The entry rows are read only after the last one is set.
        view.getModel().setValue("bb_p_tid", person.getPkValue());
        view.getModel().setValue("bb_e_tid", employee.getPkValue());
        view.getModel().setValue("bb_d_tid", depemp.getPkValue());
        view.getModel().setValue("affaction", action.getPkValue());
        view.getModel().setValue("b_ermanfile", file.getPkValue());
        DynamicObject bill = view.getModel().getDataEntity();
        System.out.println("Change bill form, rows filled from the person's assignments:");
        for (DynamicObject row : bill.getDynamicObjectCollection("entry_b_depemp")) {
            System.out.println("  assignment " + row.getLong("b_d_tid") + " [change type " + row.getString("b_d_chgtype") + "]");
        }

        // The bill is stored with a number and status "A" before submit. The status printed
        // afterwards is reloaded from Store, so it shows what was stored, not the in-memory copy.
        bill.set("billno", "B1");
        bill.set("billstatus", "A");
        Store.save(bill);
        OperationResult result = new OperationServiceImpl().invokeOperation("submit", "hpfs_chgbilltpl",
            new DynamicObject[] {bill}, OperateOption.create(), new PerChgTplSubmitOp());
        System.out.println("Submit of the change bill: " + (result.isSuccess() ? "success" : result.getAllErrorOrValidateInfo())
            + " [bill status " + Store.load("hpfs_chgbilltpl", bill.getPkValue()).getString("billstatus") + "]");
        System.out.println("  change-record messages posted: " + MQFactory.published("hpfs_chgrecord_queue"));
    }

    /**
     * fieldValues is read as name/value pairs, so ("number", "E001") sets number to E001. An odd
     * count throws ArrayIndexOutOfBoundsException when i + 1 runs past the end. The method returns
     * the first element of Store.save's answer.
     */
    private static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return Store.save(obj)[0];
    }

    /** A current, effective history-model record. */
    private static DynamicObject current(String entity, Object... fieldValues) {
        // The record is saved twice: once with the given fields, then again with datastatus "1",
        // businessstatus "1" and iscurrentversion true. The object from the second save is
        // returned.
        DynamicObject obj = save(entity, fieldValues);
        obj.set("datastatus", "1");
        obj.set("businessstatus", "1");
        obj.set("iscurrentversion", true);
        return Store.save(obj)[0];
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

    /**
     * activityins.taskswitch is read through the task's reference to its instance.
     */
    private static void print(String title, List<DynamicObject> rows) {
        System.out.println(title + ":");
        for (DynamicObject row : rows) {
            System.out.println("  " + row.getString("name") + " [taskswitch " + row.getString("activityins.taskswitch") + "]");
        }
    }
}
