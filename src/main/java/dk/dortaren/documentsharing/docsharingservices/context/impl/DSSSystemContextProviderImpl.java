/*
 * Stores the four system identification strings a DSSSystemContextProvider returns and leaves the
 * endpoint and WSDL URL methods to concrete subclasses. DSSInvocationContextProviderImpl reads
 * these values once, when it is constructed.
 */
package dk.dortaren.documentsharing.docsharingservices.context.impl;

import dk.dortaren.documentsharing.docsharingservices.context.DSSSystemContextProvider;

// Abstract implementation of a DSSSystemContextProvider

public abstract class DSSSystemContextProviderImpl implements DSSSystemContextProvider
{
    private String systemOwnerName;
    private String systemName;
    private String systemVersion;
    private String operationsOrganisationName;
    
    /**
     * Protected so that only subclasses can build it; values are kept as given, including null,
     * and there are no setters.
     */
    protected DSSSystemContextProviderImpl(String systemOwnerName, String systemName, String systemVersion, String operationsOrganisationName) 
    {
        this.systemOwnerName = systemOwnerName;
        this.systemName = systemName;
        this.systemVersion = systemVersion;
        this.operationsOrganisationName = operationsOrganisationName;
    }
    
    public String getSystemOwnerName() {
        return systemOwnerName;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }
    
    public String getOperationsOrganisationName() {
        return operationsOrganisationName;
    }
}
