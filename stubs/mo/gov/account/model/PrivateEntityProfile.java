// Stand-in for the mo.gov.account SDK (the account library, not served): profile of a private (corporate) entity account.
package mo.gov.account.model;

public class PrivateEntityProfile extends EntityProfile {
}
