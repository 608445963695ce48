// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The CPR number of the citizen (patient) the call concerns.
 */
public class CitizenCivilRegistrationNumberAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:citizen_civil_registration_number";

    public CitizenCivilRegistrationNumberAttribute(String cpr) {
        super(NAME, cpr);
    }

    public static String getAttributeName() {
        return NAME;
    }
}
