package dk.dortaren.documentsharing.core.metadata.model;

/**
 * An identifier, such as a document unique id or an OID.
 */
public interface Id {

    String getId();

}
