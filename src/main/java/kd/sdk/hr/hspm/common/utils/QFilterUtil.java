package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QFilter;

/**
 * The status filters of history-model records. Each call gives a fresh filter, since and() and
 * or() change the filter they are called on.
 */
public class QFilterUtil {

    /** Records in effect (datastatus 1). */
    public static QFilter getDataStatusFilter() {
        // The values are compared as text, as in every filter of this class.
        return new QFilter("datastatus", "=", "1");
    }

    /** The current version of each business object. */
    public static QFilter getCurrentQf() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    /** Business status in effect (businessstatus 1). */
    public static QFilter getBusinessStatus() {
        return new QFilter("businessstatus", "=", "1");
    }

    /** Records whose initialisation is finished (initstatus 2). */
    public static QFilter getInitStatusFinish() {
        // Finished is 2 here, where the other statuses use 1.
        return new QFilter("initstatus", "=", "2");
    }
}
