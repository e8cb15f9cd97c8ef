/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.id;

import kd.bos.standin.Store;

public class ID {
    public static long genLongId() {
        return Store.genLongId();
    }
}
