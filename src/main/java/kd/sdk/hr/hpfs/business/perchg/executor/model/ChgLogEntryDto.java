package kd.sdk.hr.hpfs.business.perchg.executor.model;

import java.io.Serializable;

/**
 * One change-log row of a change record, kept with the change bill's business info.
 */
public class ChgLogEntryDto implements Serializable {

    /**
     * A fixed id keeps serialized rows readable while the class gains no fields.
     */
    private static final long serialVersionUID = 1L;
}
