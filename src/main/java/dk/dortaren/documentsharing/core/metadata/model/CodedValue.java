package dk.dortaren.documentsharing.core.metadata.model;

/**
 * A code from a code system, with a readable description.
 */
public interface CodedValue {

    String getCode();

    String getCodeSystem();

    String getDescription();

}
