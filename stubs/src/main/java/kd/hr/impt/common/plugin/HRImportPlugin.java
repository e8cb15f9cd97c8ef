/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.impt.common.plugin;

/** An import plug-in: the import runner fires these events while it imports rows. */
public interface HRImportPlugin {
    /** Once the import's context (settings) is made. */
    default void afterInitContext(AfterInitContextArgs args) {
    }

    /** Before the rows are checked and converted. */
    default void beforeValidate(BeforeValidateEventArgs args) {
    }

    /** Before the base data a row's field refers to is looked up. */
    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    /** After that base data was found, before one is chosen. */
    default void afterQueryRefBd(AfterQueryRefBdEventArgs args) {
    }

    /** Before the stored objects that the rows update are loaded. */
    default void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
    }

    /** After the rows were converted to data objects, before they are validated and saved. */
    default void afterConvertDynamicObjects(AfterConvertDynamicObjectsEventArgs args) {
    }

    /** Before the converted objects are handed to their operation. */
    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
