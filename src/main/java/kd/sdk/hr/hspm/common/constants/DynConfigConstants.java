package kd.sdk.hr.hspm.common.constants;

/**
 * Constants of the dynamically configured employee-file pages.
 */
public interface DynConfigConstants {
}
