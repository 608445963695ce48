package dk.dortaren.documentsharing.core.error;

import java.util.List;

/**
 * The errors and warnings of a result.
 */
public interface DocumentSharingErrorList extends List<DocumentSharingError> {

    /**
     * The entries of severity error.
     */
    List<DocumentSharingError> getErrors();

    /**
     * Every entry, errors and warnings.
     */
    List<DocumentSharingError> getAll();

    boolean hasErrors();

    boolean hasErrorsOrWarnings();

    /**
     * The errors and warnings with the given standard code.
     */
    List<DocumentSharingError> getErrorsOrWarnings(DocumentSharingError.ErrorCode errorCode);

}
