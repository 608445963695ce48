// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The CPR number of the acting user.
 */
public class ActingUserCivilRegistrationNumberAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:acting_user_civil_registration_number";

    public ActingUserCivilRegistrationNumberAttribute(String cpr) {
        super(NAME, cpr);
    }

    public static String getAttributeName() {
        return NAME;
    }
}
