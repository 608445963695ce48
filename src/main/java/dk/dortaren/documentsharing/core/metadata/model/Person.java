package dk.dortaren.documentsharing.core.metadata.model;

/**
 * A person, such as a document author, identified by an id with its assigning authority.
 */
public interface Person {

    ValueWithAssigningAuthority getId();

    String getGivenName();

    String getMiddleName();

    String getSurname();

    String getSuffix();

    String getPrefix();

    String getDegree();

}
