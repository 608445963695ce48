// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The name of the calling system.
 */
public class SystemNameAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:system_name";

    public SystemNameAttribute(String name) {
        super(NAME, name);
    }
}
