// Stand-in for the HSUID library (dk.dortaren.hsuid): an attribute of an HSUID header. Working replacement.
package dk.dortaren.hsuid;

/**
 * A named HSUID attribute with one value. Each subclass is one attribute.
 */
public class Attribute {
    private final String name;
    private final String value;

    protected Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
