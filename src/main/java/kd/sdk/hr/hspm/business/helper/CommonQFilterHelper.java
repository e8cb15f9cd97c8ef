package kd.sdk.hr.hspm.business.helper;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Filters shared by the person-file queries, each on a reference field given by its path.
 */
public class CommonQFilterHelper {

    /** The file-type assignment of the main (primary) employee file. */
    public static final long MAIN_ERFILETYPEASSIGN = 1010L;

    /** Files whose file type (at the path) has the main file-type assignment. */
    public static QFilter getErfiletypeMainErfiletypeassign(String fileTypeField) {
        // The path is joined to the property with a dot, so pass it without a trailing dot.
        return new QFilter(fileTypeField + ".erfiletypeassign", "=", MAIN_ERFILETYPEASSIGN);
    }

    /** Labour-relation types (at the path) of one of the classes. */
    public static QFilter getLaborreltypeByClsList(String laborRelTypeField, List<Long> clsList) {
        // The status helper below uses the property "labrelstatuscls", not "laborrel…", which
        // differs from this one.
        return new QFilter(laborRelTypeField + ".laborreltypecls", "in", clsList);
    }

    /** Labour-relation statuses (at the path) of one of the classes. */
    public static QFilter getLaborrelstatusByClsList(String laborRelStatusField, List<Long> clsList) {
        return new QFilter(laborRelStatusField + ".labrelstatuscls", "in", clsList);
    }
}
