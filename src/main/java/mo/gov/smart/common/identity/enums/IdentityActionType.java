/*
 * Plain constants with no fields or behaviour; their declared order fixes ordinal().
 */
package mo.gov.smart.common.identity.enums;

/**
 * What an identity screen just did; IdentitySuccessActivity titles its page by it.
 */
public enum IdentityActionType {
    IdentitySuccess,
    Face,
    FaceAndSMS,
    FaceStop,
    FaceAndSMSStop,
    SCANQrCodeSuccess,
    DynacmicPWDStop,
    SimplePWD
}
