package dk.dortaren.documentsharing.docsharingservices.context;

import java.net.MalformedURLException;
import java.net.URL;

// Interface defining context for the DocumentService -- mainly to be used for pluggability
// for a given application. 
// Implement this interface to define the domain-specific context for the service.

public interface DSSSystemContextProvider
{
    // Common sense values needed to uniquely identify the requester
    public String getSystemOwnerName();
    /**
     * These four values are read once, when the invocation context provider is built, and go into
     * every HSUID header it creates.
     */
    public String getSystemName();
    public String getSystemVersion();
    public String getOperationsOrganisationName();
   
    // Endpoints and wsdl descriptors
    public URL getDocumentQueryServiceEndpoint() throws MalformedURLException;
    /**
     * URLs are built on demand, so a malformed address shows up as MalformedURLException at call
     * time, not at startup.
     */
    public URL getDocumentRetrieveServiceEndpoint() throws MalformedURLException;
    public URL getDocumentQueryWsdlLocation() throws MalformedURLException;
    public URL getDocumentRetrieveWsdlLocation() throws MalformedURLException;

}
