package kd.sdk.hr.hpfs.common.constants;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

/**
 * Constants of the personnel-change service.
 */
public interface HPFSConstants {

    /** Personal fields whose values are masked when a bill is logged. */
    Set<String> HR_PRIVACY_PROPERTIES = ImmutableSet.of("phone", "email", "peremail", "certificatenumber",
            "birthday", "address");
}
