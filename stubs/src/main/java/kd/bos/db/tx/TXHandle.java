/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.db.tx;

import kd.bos.standin.Store;

/** A transaction handle on the store: marked for rollback, closing it undoes the store writes made since it opened. */
public class TXHandle implements AutoCloseable {
    private boolean rollback;

    TXHandle() {
        Store.begin();
    }

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
        Store.end(rollback);
    }
}
