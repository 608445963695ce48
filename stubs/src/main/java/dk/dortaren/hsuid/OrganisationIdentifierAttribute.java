// Stand-in for the HSUID library: the attribute naming an organisation the user acts for. Working replacement.
package dk.dortaren.hsuid;

/**
 * An organisation the acting user acts for, valued "format:id" (e.g. "sor:368061000016003"); a
 * null id gives a null value.
 */
public class OrganisationIdentifierAttribute extends Attribute {
    public static final String SOR = "sor";
    public static final String SHAK = "shak";
    public static final String YNUMBER = "ynumber";
    private static final String NAME = "dk:hsuid:user_organisation_identifier";

    public OrganisationIdentifierAttribute(String format, String id) {
        super(NAME, id == null ? null : format + ":" + id);
    }
}
