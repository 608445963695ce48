// Stand-in for the HSUID library: an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * The name of the calling system's vendor (owner).
 */
public class SystemVendorNameAttribute extends Attribute {
    private static final String NAME = "dk:hsuid:system_vendor_name";

    public SystemVendorNameAttribute(String name) {
        super(NAME, name);
    }
}
