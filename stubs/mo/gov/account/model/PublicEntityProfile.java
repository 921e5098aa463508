// Stand-in for the mo.gov.account SDK (一戶通 account library, not served): profile of a public (government) entity account.
package mo.gov.account.model;

public class PublicEntityProfile extends EntityProfile {
}
