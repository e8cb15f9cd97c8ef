/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.constants.newhismodel;

/** The data status of a history version (datastatus). */
public enum EnumHisDataVersionStatus {
    TEMP("0"), EFFECTING("1"), INVALIDED("2"), REVISED("3"), DISCARDED("-2"), DELETED("-1");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
