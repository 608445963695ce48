/*
 * Declares the SOAP contract of the consent administration service as a JAX-WS endpoint interface,
 * which ConsentAdministrationService uses as the proxy type. Each of the four operations takes its
 * body argument plus the same three SOAP headers: a DGWS header passed in and out through a
 * Holder, a WS-Security header and an HSUID header. The three write operations send lists of
 * Consent and return nothing, while the read operation returns the registrations for one patient
 * identifier. Any of them can raise a DGWSFault.
 */
package dk.dortaren.documentsharing.consent.helper;

import dk.medcom.dgws._2006._04.dgws_1_0.DGWSFault;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.Holder;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

/**
 * WRAPPED style puts the non-header parameters inside a request element named after the operation,
 * and the result inside a response element.
 */
@WebService(name="service", targetNamespace=ConsentAdministration.TARGET_NAMESPACE)
@SOAPBinding(parameterStyle=SOAPBinding.ParameterStyle.WRAPPED)
public interface ConsentAdministration {
	/**
	 * ConsentAdministrationService repeats this string as NAMESPACE for its QNames. Here it
	 * prefixes every SOAPAction, so changing only one of the two makes them disagree.
	 */
	public static final String TARGET_NAMESPACE = "urn:dk:nsi:consentservices:administration:service:1";
	
	/**
	 * The SOAPAction is the namespace followed by a fragment naming the operation. The Header
	 * holder is INOUT, so a header returned in the response is written back into the Holder the
	 * caller passed.
	 */
	@WebResult(name="ConsentRegistrations")
	@WebMethod(action = TARGET_NAMESPACE + "#ConsentRegistrationsGet")
	public List<Consent> ConsentRegistrationsGet(
			@WebParam(name="PatientPersonCivilRegistrationIdentifier") String patientCpr,
			
			@WebParam(name="Header", header=true, mode=WebParam.Mode.INOUT, targetNamespace="http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd")
			Holder<Header> MedcomHeader,
			
			@WebParam(name="Security", header=true, targetNamespace="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
			Security securityHeader,
			
			@WebParam(name="HsuidHeader", header=true, targetNamespace="http://www.dortaren.dk/hsuid/2016/08/hsuid-1.1.xsd")
			HsuidHeader hsuidHeader
	) throws DGWSFault;
	
	/**
	 * Sends the consents to create as ConsentAdds elements, with the same three headers as
	 * ConsentRegistrationsGet.
	 */
	@WebResult
	@WebMethod(action = TARGET_NAMESPACE + "#ConsentAdd")
	public void ConsentAdd( 
			@WebParam(name="ConsentAdds") List<Consent> consentAdds,
			
			@WebParam(name="Header", header=true, mode=WebParam.Mode.INOUT, targetNamespace="http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd")
			Holder<Header> MedcomHeader,
			
			@WebParam(name="Security", header=true, targetNamespace="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
			Security securityHeader,
			
			@WebParam(name="HsuidHeader", header=true, targetNamespace="http://www.dortaren.dk/hsuid/2016/08/hsuid-1.1.xsd")
			HsuidHeader hsuidHeader
	) throws DGWSFault;
	
	/**
	 * Sends changed consents as ConsentModifications elements, with the same header set.
	 */
	@WebResult
	@WebMethod(action = TARGET_NAMESPACE + "#ConsentModify")
	public void ConsentModify(
			@WebParam(name="ConsentModifications") List<Consent> consentModifications,
			
			@WebParam(name="Header", header=true, mode=WebParam.Mode.INOUT, targetNamespace="http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd")
			Holder<Header> MedcomHeader,
			
			@WebParam(name="Security", header=true, targetNamespace="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
			Security securityHeader,
			
			@WebParam(name="HsuidHeader", header=true, targetNamespace="http://www.dortaren.dk/hsuid/2016/08/hsuid-1.1.xsd")
			HsuidHeader hsuidHeader
	) throws DGWSFault;
	
	/**
	 * Sends consents to withdraw as ConsentRevocations elements, with the same header set.
	 */
	@WebResult
	@WebMethod(action = TARGET_NAMESPACE + "#ConsentRevoke")
	public void ConsentRevoke(
			@WebParam(name="ConsentRevocations") List<Consent> consentRevocations,
			
			@WebParam(name="Header", header=true, mode=WebParam.Mode.INOUT, targetNamespace="http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd")
			Holder<Header> MedcomHeader,
			
			@WebParam(name="Security", header=true, targetNamespace="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
			Security securityHeader,
			
			@WebParam(name="HsuidHeader", header=true, targetNamespace="http://www.dortaren.dk/hsuid/2016/08/hsuid-1.1.xsd")
			HsuidHeader hsuidHeader
	) throws DGWSFault;
	
}
