// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The authorization code of the acting user.
 */
public class UserAuthorizationCodeAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:user_authorization_code";

    public UserAuthorizationCodeAttribute(String authorizationCode) {
        super(NAME, authorizationCode);
    }
}
