// Stand-in for the HSUID library: the user type attribute. Working replacement.
package dk.dortaren.hsuid;

/**
 * The kind of the acting user: "citizen" or "healthcareprofessional".
 */
public class UserTypeAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:user_type";

    public UserTypeAttribute(boolean isCitizen) {
        super(NAME, isCitizen ? "citizen" : "healthcareprofessional");
    }
}
