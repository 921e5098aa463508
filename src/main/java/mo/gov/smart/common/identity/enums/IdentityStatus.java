/*
 * Four constants; valueOf throws IllegalArgumentException on any other name.
 */
package mo.gov.smart.common.identity.enums;

/**
 * State of an identity tool as the server reports it; NONE stands for no or an unknown state.
 */
public enum IdentityStatus {
    NONE,
    INITIAL,
    ENABLED,
    DISABLED
}
