/*
 * Holds one error or warning and keeps two views of its context in step: the encoded context
 * string and the three ids decoded from it. Writing the string decodes all three ids. Writing any
 * one id encodes the whole string again from all three. Whichever was written last decides what
 * both views show.
 */
package dk.dortaren.documentsharing.core.error;

import dk.dortaren.documentsharing.xds.impl.ValueEncoderDecoder;

/**
 * An error, by default of severity error. Setting a context id writes the error code context in
 * the encoding of {@link ValueEncoderDecoder#encodeErrorCodeContext}; setting the context reads the
 * ids back out of it.
 */
public class DocumentSharingErrorImpl implements DocumentSharingError {

    /**
     * The code as text. It may be non-standard, and then getStandardErrorCode returns null.
     */
    private String errorCode;
    private String errorCodeContext;
    /**
     * New instances are errors until setSeverityError(false) turns them into warnings.
     */
    private boolean severityError = true;
    private String documentUniqueId;
    private String homeCommunityId;
    private String repositoryUniqueId;

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public ErrorCode getStandardErrorCode() {
        // Looked up again on each call, so it always follows the current text. Example:
        // "XDSRepositoryError" gives RepositoryError, and "Foo" gives null.
        return ErrorCode.fromCode(errorCode);
    }

    public void setStandardErrorCode(ErrorCode errorCode) {
        // Calling this with null throws a NullPointerException, because getCode is called on the
        // argument.
        this.errorCode = errorCode.getCode();
    }

    @Override
    public String getErrorCodeContext() {
        return errorCodeContext;
    }

    public void setErrorCodeContext(String errorCodeContext) {
        this.errorCodeContext = errorCodeContext;
        // A null context clears only the string. The ids decoded from an earlier context stay as
        // they were.
        if (errorCodeContext != null) {
            documentUniqueId = ValueEncoderDecoder.extractDocumentUniqueId(errorCodeContext);
            homeCommunityId = ValueEncoderDecoder.extractHomeCommunityId(errorCodeContext);
            repositoryUniqueId = ValueEncoderDecoder.extractRepositoryUniqueId(errorCodeContext);
        }
    }

    @Override
    public boolean isSeverityError() {
        return severityError;
    }

    public void setSeverityError(boolean severityError) {
        this.severityError = severityError;
    }

    @Override
    public String getDocumentUniqueIdFromContext() {
        return documentUniqueId;
    }

    public void setDocumentUniqueIdFromContext(String documentUniqueId) {
        this.documentUniqueId = documentUniqueId;
        // The whole context is encoded again, so any context string set earlier is replaced by the
        // encoding of the three current ids.
        encodeContext();
    }

    @Override
    public String getHomeCommunityIdFromContext() {
        return homeCommunityId;
    }

    public void setHomeCommunityIdFromContext(String homeCommunityId) {
        this.homeCommunityId = homeCommunityId;
        encodeContext();
    }

    @Override
    public String getRepositoryUniqueIdFromContext() {
        return repositoryUniqueId;
    }

    public void setRepositoryUniqueIdFromContext(String repositoryUniqueId) {
        this.repositoryUniqueId = repositoryUniqueId;
        encodeContext();
    }

    private void encodeContext() {
        // Ids that are still unset are passed on as null.
        errorCodeContext = ValueEncoderDecoder.encodeErrorCodeContext(documentUniqueId, homeCommunityId, repositoryUniqueId);
    }
}
