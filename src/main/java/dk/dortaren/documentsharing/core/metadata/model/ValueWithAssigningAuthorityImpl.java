/*
 * Holds an immutable value together with its assigning authority, and compares by both fields.
 * Such values can serve as map keys and as parts of document equality.
 */
package dk.dortaren.documentsharing.core.metadata.model;

import java.util.Objects;

/**
 * Equal by value and assigning authority.
 */
public class ValueWithAssigningAuthorityImpl implements ValueWithAssigningAuthority {

    private String value;
    private String assigningAuthority;

    public ValueWithAssigningAuthorityImpl(String value, String assigningAuthority) {
        this.value = value;
        this.assigningAuthority = assigningAuthority;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getAssigningAuthority() {
        return assigningAuthority;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks against the interface, so this can equal other implementations. A null argument
        // gives false.
        if (!(obj instanceof ValueWithAssigningAuthority)) {
            return false;
        }
        ValueWithAssigningAuthority other = (ValueWithAssigningAuthority) obj;
        return Objects.equals(value, other.getValue()) && Objects.equals(assigningAuthority, other.getAssigningAuthority());
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, assigningAuthority);
    }

    @Override
    public String toString() {
        // Writes the pair as value, then "^^^&", the authority, then "&ISO". Example: value "123"
        // and authority "1.2.3" give "123^^^&1.2.3&ISO". A null field prints as "null".
        return value + "^^^&" + assigningAuthority + "&ISO";
    }
}
