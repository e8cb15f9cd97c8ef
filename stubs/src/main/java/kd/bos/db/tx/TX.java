/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.db.tx;

/** Transactions on the stand-in's store: each handle opens one of its own. */
public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
