/*
 * Declares the user-side values a provider must supply: the identities and authorization codes of
 * the acting and responsible user, three organisation identifiers and the user ID card.
 */
package dk.dortaren.documentsharing.docsharingservices.context;

import dk.sosi.seal.model.UserIDCard;

/**
 * User/contextual related information.
 */
public interface DSSUserContextProvider {
    String getUserId();
    String getUserAuthorizationCode();
    String getResponsibleId();
    String getResponsibleAuthorizationCode();
    String getUserOrganisationId();
    String getUserOrganisationIdShak();
    String getUserOrganisationIdYnumber();
    UserIDCard getUserIDCard() throws Exception;
}
