// Stand-in for the SOSI library: the user an ID card is issued to. Plain stand-in.
package dk.sosi.seal.model;

public class UserInfo {
    private final String cpr;
    private final String givenName;
    private final String surName;
    private final String email;
    private final String occupation;
    private final String role;
    private final String authorizationCode;

    public UserInfo(String cpr, String givenName, String surName, String email, String occupation, String role, String authorizationCode) {
        this.cpr = cpr;
        this.givenName = givenName;
        this.surName = surName;
        this.email = email;
        this.occupation = occupation;
        this.role = role;
        this.authorizationCode = authorizationCode;
    }

    public String getCPR() {
        return cpr;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getSurName() {
        return surName;
    }

    public String getEmail() {
        return email;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getRole() {
        return role;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
