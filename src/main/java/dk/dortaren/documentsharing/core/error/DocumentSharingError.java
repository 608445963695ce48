package dk.dortaren.documentsharing.core.error;

/**
 * An error or warning from a registry, a repository or the parsing of their answers. The error code
 * context names the document, home community and repository it concerns, where known.
 */
public interface DocumentSharingError {

    /**
     * The standard XDS error codes; each travels as "XDS" + its name, e.g. XDSUnknownCommunity.
     */
    enum ErrorCode {
        DocumentUniqueIdError,
        MissingHomeCommunityId,
        RegistryError,
        RegistryMetadataError,
        RepositoryError,
        UnavailableCommunity,
        UnknownCommunity,
        UnknownRepositoryId,
        UnknownStoredQuery;

        public String getCode() {
            return "XDS" + name();
        }

        /**
         * The standard code with the given text, or null for a code that is not standard.
         */
        public static ErrorCode fromCode(String code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.getCode().equals(code)) {
                    return errorCode;
                }
            }
            return null;
        }
    }

    /**
     * The code as it travels, e.g. "XDSRepositoryError".
     */
    String getErrorCode();

    /**
     * The standard code, or null when the code is not a standard one.
     */
    ErrorCode getStandardErrorCode();

    String getErrorCodeContext();

    /**
     * True for an error, false for a warning.
     */
    boolean isSeverityError();

    String getDocumentUniqueIdFromContext();

    String getHomeCommunityIdFromContext();

    String getRepositoryUniqueIdFromContext();

}
