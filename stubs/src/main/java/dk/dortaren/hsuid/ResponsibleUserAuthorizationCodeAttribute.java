// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The authorization code of the responsible user.
 */
public class ResponsibleUserAuthorizationCodeAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:responsible_user_authorization_code";

    public ResponsibleUserAuthorizationCodeAttribute(String authorizationCode) {
        super(NAME, authorizationCode);
    }
}
