/*
 * The values IdentityChangedEvent carries. MelvaVoStore posts IDENTITY_INITIAL_SUCCESS after
 * adding a token and IDENTITY_SYNC_SUCCESS after removing one.
 */
package mo.gov.smart.common.session.event;

/**
 * What changed about the user's identity tools.
 */
public enum IdentityEventType {
    Face,
    SMS,
    FaceAndSMS,
    FINISHED,
    UPDATED,
    IDENTITY_INITIAL_SUCCESS,
    IDENTITY_SEND_OLD_LEVEL_SUCCESS,
    IDENTITY_STOP_SUCCESS,
    IDENTITY_SYNC_SUCCESS
}
