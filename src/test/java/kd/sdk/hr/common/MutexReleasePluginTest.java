/*
 * Checks when MutexReleasePlugin frees the modify lock on record 7 of hrcs_activity. lockedForm
 * opens the form with the plug-in and takes the lock; each case then runs one operation and asks
 * whether the lock is still held. Only a save that goes through in view status frees it; a
 * cancelled save, an edit-status submit and a refresh all keep it.
 */
package kd.sdk.hr.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.sdk.hr.common.plugin.MutexReleasePlugin;

class MutexReleasePluginTest {

    @BeforeEach
    void boot() {
        Host.boot();
    }

    private static FormView lockedForm(OperationStatus status, AbstractFormPlugin... more) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hrcs_activity");
        parameter.setStatus(status);
        // The release plug-in always comes first, followed by the extra plug-ins in their given
        // order.
        AbstractFormPlugin[] plugins = new AbstractFormPlugin[more.length + 1];
        plugins[0] = new MutexReleasePlugin();
        System.arraycopy(more, 0, plugins, 1, more.length);
        FormView view = FormView.open(parameter, null, plugins);
        // The lock must be held before the operation runs, or finding it free afterwards would
        // prove nothing.
        assertTrue(MutexHelper.require(view, "hrcs_activity", 7L, "modify", true, new StringBuilder()));
        return view;
    }

    @Test
    void successfulSaveInViewStatusReleasesTheLock() {
        lockedForm(OperationStatus.VIEW).invokeOperation("save");
        assertFalse(MutexHelper.isLocked("hrcs_activity", 7L, "modify"));
    }

    @Test
    void failedOperationOtherStatusOrOtherOperationKeepTheLock() {
        AbstractFormPlugin refusing = new AbstractFormPlugin() {
            @Override
            public void beforeDoOperation(BeforeDoOperationEventArgs e) {
                // Cancelling in beforeDoOperation makes the save fail, so the lock must stay.
                e.setCancel(true);
            }
        };
        lockedForm(OperationStatus.VIEW, refusing).invokeOperation("save");
        assertTrue(MutexHelper.isLocked("hrcs_activity", 7L, "modify"));
        // Rebooting lets the next lockedForm take the same lock afresh instead of meeting the one
        // the case before kept.
        Host.boot();
        lockedForm(OperationStatus.EDIT).invokeOperation("submit");
        assertTrue(MutexHelper.isLocked("hrcs_activity", 7L, "modify"));
        Host.boot();
        lockedForm(OperationStatus.VIEW).invokeOperation("refresh");
        assertTrue(MutexHelper.isLocked("hrcs_activity", 7L, "modify"));
    }
}
