/*
 * Supplies the system identity and the registry and repository service addresses, all read from a
 * ConfigurationProvider. Owner, name and operations organisation go to the superclass at
 * construction, together with the manifest version. The endpoint and WSDL URLs are built from
 * configuration on each call.
 */
package dk.dortaren.documentsharing.docsharingservices;

import dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider.ConfigurationKey;
import dk.dortaren.documentsharing.docsharingservices.context.impl.DSSSystemContextProviderImpl;

import java.net.MalformedURLException;
import java.net.URL;

public class DSSSystemContextProviderSample extends DSSSystemContextProviderImpl {
	private String WSDL_POST_DESCRIPTOR = "?wsdl";
	private ConfigurationProvider config = null;
	
	public DSSSystemContextProviderSample(ConfigurationProvider config) {
        // getVersion must be static because it runs inside the super call, before this object
        // exists. config is assigned only after super returns, so these getters would see null if
        // called during the superclass constructor.
        super(config.getProperty(ConfigurationKey.system_owner),
              config.getProperty(ConfigurationKey.system_name), 
              getVersion(), 
              config.getProperty(ConfigurationKey.operations_organisation_name));
        this.config = config;
    }
    
	public URL getDocumentQueryServiceEndpoint() throws MalformedURLException {
		// A missing property makes the URL constructor throw MalformedURLException.
		return new URL(config.getProperty(ConfigurationKey.ddsregistry_service_endpoint));
	}
    
    public URL getDocumentRetrieveServiceEndpoint() throws MalformedURLException {
		return new URL(config.getProperty(ConfigurationKey.ddsrepository_service_endpoint));
	}
    
    public URL getDocumentQueryWsdlLocation() throws MalformedURLException {
    	String wsdlLocation = config.getProperty(ConfigurationKey.ddsregistry_wsdl_location); 
    	// A dedicated WSDL location takes precedence; otherwise the service endpoint is reused,
    	// and in both cases ?wsdl is appended, so an endpoint value X becomes X?wsdl.
    	if(wsdlLocation != null) {
    		return new URL(wsdlLocation + WSDL_POST_DESCRIPTOR);
    	}
    	return new URL(config.getProperty(ConfigurationKey.ddsregistry_service_endpoint) + WSDL_POST_DESCRIPTOR);
	}
    
    public URL getDocumentRetrieveWsdlLocation() throws MalformedURLException {
    	String wsdlLocation = config.getProperty(ConfigurationKey.ddsrepository_wsdl_location); 
    	// Uses the same precedence as the query WSDL: the repository WSDL location first, else the
    	// repository endpoint, each with ?wsdl appended.
    	if(wsdlLocation != null) {
    		return new URL(wsdlLocation + WSDL_POST_DESCRIPTOR);
    	}
		return new URL(config.getProperty(ConfigurationKey.ddsrepository_service_endpoint) + WSDL_POST_DESCRIPTOR);
	}
    
    /**
     * Returns the implementation version from the package manifest,
     * or "no-version" when none is available.
     */
    protected static String getVersion() {
        String version = DSSSystemContextProviderSample.class.getPackage().getImplementationVersion();
        if (version == null || version.isEmpty()) {
            version = "no-version";
        }
        return version;
    }
}
