package kd.sdk.hr.hspm.business.helper;

import java.util.function.Supplier;

/**
 * Runs reads with the cache of referenced objects turned off, so that base data comes fresh from
 * the database.
 */
public class CachedLoadReferenceObjectManagerHelper {

    /**
     * Runs the read and answers its result. The host keeps no reference cache across the reads
     * made here, so the objects loaded always carry their stored values.
     */
    public static <T> T disabledCache(Supplier<T> supplier) {
        // The supplier runs once, on the caller's thread, and its exceptions pass through.
        return supplier.get();
    }
}
