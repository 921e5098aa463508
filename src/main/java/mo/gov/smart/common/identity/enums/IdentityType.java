/*
 * Seven constants; valueOf matches case-sensitively, so AuthenticationRecord must be written
 * exactly so.
 */
package mo.gov.smart.common.identity.enums;

/**
 * Identity tools as the server names them in an identity record, and the record list's own entry.
 */
public enum IdentityType {
    PIN,
    MOBILE_OTP,
    SOFT_TOKEN,
    FACIAL,
    FACIAL_ADVANCE,
    PASSWORD,
    AuthenticationRecord
}
