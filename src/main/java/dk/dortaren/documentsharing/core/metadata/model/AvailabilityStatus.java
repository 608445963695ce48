package dk.dortaren.documentsharing.core.metadata.model;

/**
 * Availability status of a document entry in the registry.
 */
public enum AvailabilityStatus {
    APPROVED,
    DEPRECATED;

    public boolean isApproved() {
        return this == APPROVED;
    }

    public boolean isDeprecated() {
        return this == DEPRECATED;
    }
}
