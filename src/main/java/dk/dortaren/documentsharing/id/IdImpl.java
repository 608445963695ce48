package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

/**
 * An id held as its string value; two ids with the same value are equal.
 */
public class IdImpl implements Id {

    private String id;

    public IdImpl(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Id)) {
            return false;
        }
        String other = ((Id) obj).getId();
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
