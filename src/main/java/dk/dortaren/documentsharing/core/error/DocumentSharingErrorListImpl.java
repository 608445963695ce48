/*
 * Holds a result's errors and warnings as a plain ArrayList. The query methods filter the list
 * each time they are called, so their answers always match its current contents. Each one returns
 * a new list, so changing the answer leaves this list untouched.
 */
package dk.dortaren.documentsharing.core.error;

import java.util.ArrayList;
import java.util.List;

public class DocumentSharingErrorListImpl extends ArrayList<DocumentSharingError> implements DocumentSharingErrorList {

    private static final long serialVersionUID = 1L;

    @Override
    public List<DocumentSharingError> getErrors() {
        List<DocumentSharingError> errors = new ArrayList<DocumentSharingError>();
        for (DocumentSharingError error : this) {
            if (error.isSeverityError()) {
                errors.add(error);
            }
        }
        return errors;
    }

    @Override
    public List<DocumentSharingError> getAll() {
        // A shallow copy: the entries are the same objects.
        return new ArrayList<DocumentSharingError>(this);
    }

    @Override
    public boolean hasErrors() {
        // Builds the filtered list just to test whether it is empty.
        return !getErrors().isEmpty();
    }

    @Override
    public boolean hasErrorsOrWarnings() {
        return !isEmpty();
    }

    @Override
    public List<DocumentSharingError> getErrorsOrWarnings(DocumentSharingError.ErrorCode errorCode) {
        List<DocumentSharingError> matching = new ArrayList<DocumentSharingError>();
        for (DocumentSharingError error : this) {
            // Compares by identity. Passing null matches the entries whose code is non-standard or
            // unset, since fromCode returns null for those.
            if (error.getStandardErrorCode() == errorCode) {
                matching.add(error);
            }
        }
        return matching;
    }
}
