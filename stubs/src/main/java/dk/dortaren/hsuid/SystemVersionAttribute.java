// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The version of the calling system.
 */
public class SystemVersionAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:system_version";

    public SystemVersionAttribute(String version) {
        super(NAME, version);
    }
}
