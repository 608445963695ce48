/*
 * Checks one document's metadata against a single provider configuration and returns at most one
 * error, or null when the document passes. Checks run in a fixed order, home community first and
 * repository second, so the first mismatch decides the error code and later fields are not
 * compared. The error's context holds the document's own ids, not the configured ones.
 */
package dk.dortaren.documentsharing.provider.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

/**
 * Decides per document whether its community and repository ids match this provider. Returns null
 * when the document is accepted.
 */
public class ProviderFilter {

    private final static String DIFFERING_HOME_COMMUNITY_ID = "This document provider has home community id which was not specified in the request";
    private final static String DIFFERING_REPOSITORY_UNIQUE_ID = "This document provider has repository unique id which was not specified in the request";
    private ProviderConfiguration configuration;

    public ProviderFilter(ProviderConfiguration configuration) {
        this.configuration = configuration;
    }

    public DocumentSharingError filter(SimpleDocumentMetadata simpleDocumentMetadata) {
        // MissingHomeCommunityId is chosen only when the document's community id is null or empty
        // and the configured one is not: document null with configuration "X" gives it, but
        // document null with configuration null falls through and then matches.
        if (!(simpleDocumentMetadata.getHomeCommunityId() != null &&
                !simpleDocumentMetadata.getHomeCommunityId().isEmpty() ||
                        configuration.getHomeCommunityId() == null ||
                        configuration.getHomeCommunityId().isEmpty())) {
            return createError(simpleDocumentMetadata, configuration,
                    DocumentSharingError.ErrorCode.MissingHomeCommunityId, DIFFERING_HOME_COMMUNITY_ID);
        } else if (!equals(simpleDocumentMetadata.getHomeCommunityId(), configuration.getHomeCommunityId())) {
            // Reached when both community ids are set but differ, or when the configured id is
            // empty and the document's is null, since the null-safe comparison treats null and
            // empty as different.
            return createError(simpleDocumentMetadata, configuration,
                    DocumentSharingError.ErrorCode.UnknownCommunity, DIFFERING_HOME_COMMUNITY_ID);
        }
        else if (!equals(simpleDocumentMetadata.getRepositoryUniqueId(), configuration.getRepositoryUniqueId())) {
            // Checked only once the community ids match; a null repository id on both sides counts
            // as a match.
            return createError(simpleDocumentMetadata, configuration,
                    DocumentSharingError.ErrorCode.UnknownRepositoryId, DIFFERING_REPOSITORY_UNIQUE_ID);
        }
        return null;
    }

    private DocumentSharingError createError(SimpleDocumentMetadata simpleDocumentMetadata, ProviderConfiguration providerConfiguration, DocumentSharingError.ErrorCode errorCode, String errorText) {
        DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
        // A document without a unique id gives an error with no document id in its context.
        if (simpleDocumentMetadata.getDocumentUniqueId() != null) {
            error.setDocumentUniqueIdFromContext(simpleDocumentMetadata.getDocumentUniqueId().getId());
        }
        error.setStandardErrorCode(errorCode);
        error.setHomeCommunityIdFromContext(simpleDocumentMetadata.getHomeCommunityId());
        error.setRepositoryUniqueIdFromContext(simpleDocumentMetadata.getRepositoryUniqueId());
        error.setSeverityError(true);
        return error;
    }

    /**
     * Null-safe comparison: null matches only null.
     */
    private boolean equals(String left, String right) {
        if (left == null) {
            return right == null;
        }
        else {
            return left.equals(right);
        }
    }
}
