/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.bos.dataentity;

import java.io.Serializable;

/** Three values. */
public class ThreeTuple<T1, T2, T3> implements Serializable {
    private static final long serialVersionUID = 1L;

    public final T1 item1;
    public final T2 item2;
    public final T3 item3;

    public ThreeTuple(T1 item1, T2 item2, T3 item3) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
    }
}
