/*
 * Builds the JAX-WS client for the consent administration service from a WSDL location and hands
 * out proxies typed as ConsentAdministration. The service and port QNames both use the service
 * namespace. The second getter also points the proxy at an explicit endpoint address.
 */
package dk.dortaren.documentsharing.consent.helper;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(targetNamespace=ConsentAdministrationService.NAMESPACE)
public class ConsentAdministrationService extends Service{
	public static final String NAMESPACE = "urn:dk:nsi:consentservices:administration:service:1";
	/**
	 * Must name a service element in the WSDL passed to the constructor; otherwise the Service
	 * constructor throws.
	 */
	public static final QName QNAME = new QName(NAMESPACE, "ConsentAdministrationBeanService");
	
	public static final String CONFIG_KEY = "administration.wsdl.location";
	public static final String CONFIG_ENDPOINT = "administration.service.url";
	
	public ConsentAdministrationService(URL wsdlLoc){
		super(wsdlLoc, QNAME);
	}
	
	
	@WebEndpoint(name = "servicePort")
    public ConsentAdministration getConsentAdministrationPort() {
		return super.getPort(new QName(NAMESPACE, "servicePort"), ConsentAdministration.class);
	}
	
	/**
	 * Same proxy as the getter above, but bound to the given address.
	 */
	@WebEndpoint(name = "servicePort")
    public ConsentAdministration getConsentAdministrationPort(String endpoint) {
		ConsentAdministration port = super.getPort(new QName(NAMESPACE, "servicePort"), ConsentAdministration.class);
		
		BindingProvider bindingProvider = (BindingProvider) port;
		// Overrides the address from the WSDL for this proxy only, so the WSDL can be read from
		// one location while calls go to another.
		bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		
		return port;
	}
}
