/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.db.tx;

/** Transactions: the stand-in's store has none, so a transaction is a plain handle. */
public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    public static TXHandle required() {
        return new TXHandle();
    }
}
