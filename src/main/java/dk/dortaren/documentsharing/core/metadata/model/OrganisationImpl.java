/*
 * Holds an immutable pair of an organisation name and its id. There are no setters, and equality
 * is by object identity.
 */
package dk.dortaren.documentsharing.core.metadata.model;

public class OrganisationImpl implements Organisation {

    private String name;
    private ValueWithAssigningAuthority id;

    public OrganisationImpl(String name, ValueWithAssigningAuthority id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ValueWithAssigningAuthority getId() {
        return id;
    }
}
