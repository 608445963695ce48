// Stand-in for the HSUID library: the consent override attribute. Working replacement.
package dk.dortaren.hsuid;

/**
 * "true" when the acting user overrides the patient's consents (break the glass).
 */
public class ConsentOverrideAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:consent_override";

    public ConsentOverrideAttribute(boolean override) {
        super(NAME, Boolean.toString(override));
    }

    public static String getAttributeName() {
        return NAME;
    }
}
