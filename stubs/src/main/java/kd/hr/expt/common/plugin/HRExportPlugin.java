/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.expt.common.plugin;

/** An export plug-in: the export runner fires these events while it writes rows. */
public interface HRExportPlugin {
    /** Before the base data of an exported field is read. */
    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }
}
