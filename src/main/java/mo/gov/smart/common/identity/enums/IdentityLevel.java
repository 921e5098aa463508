/*
 * Three constants; valueOf throws IllegalArgumentException on any other name.
 */
package mo.gov.smart.common.identity.enums;

/**
 * Identity assurance levels as the server names them in an identity record.
 */
public enum IdentityLevel {
    SATISFACTORY,
    HIGH,
    VERY_HIGH
}
