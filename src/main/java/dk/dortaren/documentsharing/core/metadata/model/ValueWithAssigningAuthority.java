package dk.dortaren.documentsharing.core.metadata.model;

/**
 * A value issued by an assigning authority, such as a CPR number under the CPR authority OID.
 */
public interface ValueWithAssigningAuthority {

    String getValue();

    String getAssigningAuthority();

}
