/*
 * Holds the four fields needed to retrieve a document and defines value equality over them.
 * Subclasses with more fields, such as DocumentMetadataImpl, inherit this equality unchanged.
 */
package dk.dortaren.documentsharing.core.metadata.impl;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.Id;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.Objects;

/**
 * Equal by value: document unique id, home community id, repository unique id and patient id.
 */
public class SimpleDocumentMetadataImpl implements SimpleDocumentMetadata {

    private Id documentUniqueId;
    private String homeCommunityId;
    private String repositoryUniqueId;
    private ValueWithAssigningAuthority patientId;

    /**
     * Leaves all four fields null, to be filled by the setters.
     */
    public SimpleDocumentMetadataImpl() {
    }

    /**
     * The document unique id and the patient id stay null until they are set.
     */
    public SimpleDocumentMetadataImpl(String homeCommunityId, String repositoryUniqueId) {
        this.homeCommunityId = homeCommunityId;
        this.repositoryUniqueId = repositoryUniqueId;
    }

    @Override
    public Id getDocumentUniqueId() {
        return documentUniqueId;
    }

    public void setDocumentUniqueId(Id documentUniqueId) {
        this.documentUniqueId = documentUniqueId;
    }

    @Override
    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    public void setHomeCommunityId(String homeCommunityId) {
        this.homeCommunityId = homeCommunityId;
    }

    @Override
    public String getRepositoryUniqueId() {
        return repositoryUniqueId;
    }

    public void setRepositoryUniqueId(String repositoryUniqueId) {
        this.repositoryUniqueId = repositoryUniqueId;
    }

    @Override
    public ValueWithAssigningAuthority getPatientId() {
        return patientId;
    }

    public void setPatientId(ValueWithAssigningAuthority patientId) {
        this.patientId = patientId;
    }

    @Override
    public boolean equals(Object obj) {
        // The check is against the interface, so an instance can equal any SimpleDocumentMetadata
        // implementation, including a full metadata entry. A null argument fails the check and
        // gives false.
        if (!(obj instanceof SimpleDocumentMetadata)) {
            return false;
        }
        SimpleDocumentMetadata other = (SimpleDocumentMetadata) obj;
        // Objects.equals treats two nulls as equal. The id and patient id fields are compared with
        // their own equals methods.
        return Objects.equals(documentUniqueId, other.getDocumentUniqueId()) && Objects.equals(homeCommunityId, other.getHomeCommunityId())
                && Objects.equals(repositoryUniqueId, other.getRepositoryUniqueId()) && Objects.equals(patientId, other.getPatientId());
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(documentUniqueId, homeCommunityId, repositoryUniqueId, patientId);
    }

    @Override
    public String toString() {
        // Unset fields print as "null". The id and patient id print through their own toString.
        return String.format("[documentUniqueId: %s, homeCommunityId: %s, repositoryUniqueId: %s, patientId: %s]", documentUniqueId, homeCommunityId, repositoryUniqueId, patientId);
    }
}
