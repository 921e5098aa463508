/*
 * Lists the two kinds of app authentication: mobile and government service.
 */
package mo.gov.smart.common.api.auth;

public enum AppAuthType
{
    Mobile,
    GovService
}
