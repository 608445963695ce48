/*
 * Mutable bean holding the home community id, repository unique id and unique id root, which
 * ProviderConfigurationHandler reads from and writes to XML under the alias ProviderConfiguration.
 */
package dk.dortaren.documentsharing.provider.impl;

public class ProviderConfiguration {
    private String homeCommunityId;
    private String repositoryUniqueId;
    private String uniqueIdRoot;


    /**
     * Sets no fields; the public constructor chains to it before assigning all three.
     */
    private ProviderConfiguration() {
    }

    public ProviderConfiguration(String homeCommunityId, String repositoryUniqueId, String uniqueIdRoot) {
        this();
        this.homeCommunityId = homeCommunityId;
        this.repositoryUniqueId = repositoryUniqueId;
        this.uniqueIdRoot = uniqueIdRoot;
    }

    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    public void setHomeCommunityId(String homeCommunityId) {
        this.homeCommunityId = homeCommunityId;
    }

    public String getRepositoryUniqueId() {
        return repositoryUniqueId;
    }

    public void setRepositoryUniqueId(String repositoryUniqueId) {
        this.repositoryUniqueId = repositoryUniqueId;
    }

    public String getUniqueIdRoot() {
        return uniqueIdRoot;
    }

    public void setUniqueIdRoot(String uniqueIdRoot) {
        this.uniqueIdRoot = uniqueIdRoot;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, for example [homeCommunity: null,
        // repositoryUniqueId: null, uniqueIdRoot: null].
        return String.format("[homeCommunity: %s, repositoryUniqueId: %s, uniqueIdRoot: %s]", homeCommunityId, repositoryUniqueId, uniqueIdRoot);
    }
}
