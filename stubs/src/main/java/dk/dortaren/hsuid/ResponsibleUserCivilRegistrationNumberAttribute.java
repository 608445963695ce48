// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The CPR number of the responsible user the acting user works on behalf of.
 */
public class ResponsibleUserCivilRegistrationNumberAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:responsible_user_civil_registration_number";

    public ResponsibleUserCivilRegistrationNumberAttribute(String cpr) {
        super(NAME, cpr);
    }
}
