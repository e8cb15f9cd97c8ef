/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.db.tx;

/** A transaction handle; it records a rollback mark and does nothing more. */
public class TXHandle implements AutoCloseable {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
    }
}
