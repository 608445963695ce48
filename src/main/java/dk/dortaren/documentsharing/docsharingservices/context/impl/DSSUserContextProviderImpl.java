/*
 * Holds the user, responsible-user and organisation values a DSSUserContextProvider returns;
 * subclasses fill them through protected setters. getUserIDCard stays abstract, and
 * setUserAndResponsibleUser derives the user fields from that card. The combination of user and
 * responsible authorization codes it leaves decides which HSUID user form
 * DSSInvocationContextProviderImpl.createUser builds.
 */
package dk.dortaren.documentsharing.docsharingservices.context.impl;

import dk.dortaren.documentsharing.docsharingservices.context.DSSUserContextProvider;
import dk.sosi.seal.model.UserIDCard;

/**
 * Abstract implementation of the interface.
 */
public abstract class DSSUserContextProviderImpl implements DSSUserContextProvider {

    private String userId;
    private String userAuthorizationCode;
    private String responsibleId;
    private String responsibleAuthorizationCode;
    private String userOrgIdSor;
    private String userOrgIdShak;
    private String userOrgIdYnumber;

    protected DSSUserContextProviderImpl() {
    }

    /**
     * Reads the ID card from the subclass and copies its CPR as the user id; when the card is null
     * it throws a plain Exception and leaves all fields as they were.
     */
    protected void setUserAndResponsibleUser(String responsibleCpr, String responsibleAuthorizationCode) throws Exception {
        UserIDCard userIdCard = getUserIDCard();
        if(userIdCard!=null) {
            setUserId(userIdCard.getUserInfo().getCPR());
            // The user keeps the card's own authorization code only when no responsible code is
            // given. Example: responsibleAuthorizationCode "X" leaves userAuthorizationCode null,
            // which together with a non-null responsibleCpr makes createUser pick the responsible
            // form.
            setUserAuthorizationCode(responsibleAuthorizationCode==null?userIdCard.getUserInfo().getAuthorizationCode():null);
            setResponsibleId(responsibleCpr);
            setResponsibleAuthorizationCode(responsibleAuthorizationCode);
        }
        else
            throw new Exception("Unable to get user ID card");
    }
    
    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserAuthorizationCode() {
        return userAuthorizationCode;
    }

    @Override
    public String getResponsibleId() {
        return responsibleId;
    }

    @Override
    public String getResponsibleAuthorizationCode() {
        return responsibleAuthorizationCode;
    }

    @Override
    public String getUserOrganisationId() {
        return userOrgIdSor;
    }

    @Override
    public String getUserOrganisationIdShak() {
        return userOrgIdShak;
    }

    @Override
    public String getUserOrganisationIdYnumber() {
        return userOrgIdYnumber;
    }

    protected void setUserId(String userId) {
        this.userId = userId;
    }

    protected void setUserAuthorizationCode(String userAuthorizationCode) {
        this.userAuthorizationCode = userAuthorizationCode;
    }

    protected void setResponsibleId(String responsibleId) {
        this.responsibleId = responsibleId;
    }

    protected void setResponsibleAuthorizationCode(String responsibleAuthorizationCode) {
        this.responsibleAuthorizationCode = responsibleAuthorizationCode;
    }

    /**
     * setUserAndResponsibleUser never sets the organisation ids; they stay null until a subclass
     * calls these setters.
     */
    protected void setUserOrganisationIdSor(String userOrgIdSor) {
        this.userOrgIdSor = userOrgIdSor;
    }

    protected void setUserOrganisationIdShak(String userOrgIdShak) {
        this.userOrgIdShak = userOrgIdShak;
    }

    protected void setUserOrganisationIdYnumber(String userOrgIdYnumber) {
        this.userOrgIdYnumber = userOrgIdYnumber;
    }
}
