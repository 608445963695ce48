/*
 * Wraps the consent administration client for callers that work with one citizen CPR at a time.
 * The constructor reads the WSDL location and the endpoint from configuration and creates a single
 * proxy. Each public method obtains an invocation context holding the DGWS and security headers,
 * builds a citizen HSUID header for the CPR and calls the matching remote operation. The context
 * and the last CPR are kept in fields that all calls on the instance share.
 */
package dk.dortaren.documentsharing.consent.helper;

import dk.dortaren.documentsharing.docsharingservices.ConfigurationProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;

import java.net.URL;
import java.util.List;

import javax.xml.ws.Holder;

public class ConsentAdministrationServiceHelper {
	
	private DSSInvocationContextProvider invocationContextProvider;
	private NationalProfileValueFactory valueFactory;
    private ConsentAdministration administration;
    
	/**
	 * Cached headers, built on demand by createOrReuseInvocationContext.
	 */
	private DSSInvocationContext invocationContext;
	/**
	 * The CPR the cached context was last rebuilt for; it is still null after the very first
	 * build.
	 */
	private String previousCpr;
    
    /**
     * A malformed WSDL location fails here with MalformedURLException, before any proxy exists.
     */
    public ConsentAdministrationServiceHelper(ConfigurationProvider config, DSSInvocationContextProvider invocationContextProvider, NationalProfileValueFactory valueFactory) throws Exception {
    	this.invocationContextProvider = invocationContextProvider;
    	this.valueFactory = valueFactory;
    	
        URL wsdl = new URL(config.getProperty(ConfigurationProvider.ConfigurationKey.consent_administration_wsdl));
        String wsendpoint = config.getProperty(ConfigurationProvider.ConfigurationKey.consent_administration_endpoint);
		administration = new ConsentAdministrationService(wsdl).getConsentAdministrationPort(wsendpoint);
	}
    
    /**
     * The headers sent here are built for the given CPR, or reused when it is the CPR of the last
     * call. An empty list makes no remote call.
     */
    public void addConsent(List<Consent> consents, String cpr) throws Exception{
    	// Skipping an empty list also skips header creation, so the cached context is neither
    	// built nor replaced.
    	if(!consents.isEmpty()) {
    		createOrReuseInvocationContext(cpr);
    		// A fresh Holder wraps the DGWS header on each call, so any header the service sends
    		// back lands in that temporary Holder and is not kept in the context.
    		administration.ConsentAdd(
    				consents,
    				new Holder<>(invocationContext.getMedcomHeader()),
    				invocationContext.getSecurityHeader(),
    				ConsentServiceHeaderFactory.getCitizenHsuidHeader(cpr));
    	}
    }
    
    public void modifyConsent(List<Consent> consents, String cpr) throws Exception{
    	if(!consents.isEmpty()) {
    		createOrReuseInvocationContext(cpr);
    		administration.ConsentModify(
    				consents,
    				new Holder<>(invocationContext.getMedcomHeader()),
    				invocationContext.getSecurityHeader(),
    				ConsentServiceHeaderFactory.getCitizenHsuidHeader(cpr));
    	}
    }
	
    public void revokeConsent(List<Consent> consents, String cpr) throws Exception{
    	if(!consents.isEmpty()) {
    		createOrReuseInvocationContext(cpr);
    		administration.ConsentRevoke(
    				consents,
    				new Holder<>(invocationContext.getMedcomHeader()),
    				invocationContext.getSecurityHeader(),
    				ConsentServiceHeaderFactory.getCitizenHsuidHeader(cpr));
    	}
    }
    
    /**
     * Unlike the three write methods, this always makes a remote call, even for a CPR that has no
     * registrations.
     */
    public List<Consent> getConsent(String cpr) throws Exception{
    	createOrReuseInvocationContext(cpr);
    	
        return administration.ConsentRegistrationsGet(
        		cpr,
        		new Holder<>(invocationContext.getMedcomHeader()),
        		invocationContext.getSecurityHeader(),
        		ConsentServiceHeaderFactory.getCitizenHsuidHeader(cpr));
    }
    
	/**
	 * Trace for three calls with CPR A: the first builds a context without recording A, the second
	 * sees previousCpr null and builds again while setting it to A, and the third reuses the
	 * context. A later call with CPR B rebuilds and records B.
	 */
	private void createOrReuseInvocationContext(String cpr) throws Exception {
		if (invocationContext == null){
			//Opret passende dgws og SOSI headers til kaldet
			invocationContext = invocationContextProvider.getInvocationContext(valueFactory.createPatientIdUsingCpr(cpr));
		}
		else if(previousCpr == null || previousCpr.compareTo(cpr) != 0){
			invocationContext = invocationContextProvider.getInvocationContext(valueFactory.createPatientIdUsingCpr(cpr));
			previousCpr = cpr;
		}
	}
}
