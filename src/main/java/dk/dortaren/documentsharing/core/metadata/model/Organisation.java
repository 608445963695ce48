package dk.dortaren.documentsharing.core.metadata.model;

/**
 * An organisation, such as an author institution, identified by an id (e.g. a SOR code) with its
 * assigning authority.
 */
public interface Organisation {

    String getName();

    ValueWithAssigningAuthority getId();

}
