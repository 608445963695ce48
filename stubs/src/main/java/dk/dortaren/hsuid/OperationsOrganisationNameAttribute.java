// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The name of the organisation operating the calling system.
 */
public class OperationsOrganisationNameAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:operations_organisation_name";

    public OperationsOrganisationNameAttribute(String name) {
        super(NAME, name);
    }
}
