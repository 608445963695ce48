// Stand-in for the DSS registry service contract (IHE XDS.b DocumentRegistry with the DGWS, WSS and HSUID headers). Working replacement.
package ihe.iti.xds_b._2007;

import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

/**
 * The registry's stored query (ITI-18), SOAP 1.2, document/literal bare. Implementations publish
 * it as DocumentRegistry_Service / DocumentRegistry_Port_Soap12 and repeat the SOAP 1.2
 * BindingType.
 */
@WebService(name = "DocumentRegistry_PortType", targetNamespace = "urn:ihe:iti:xds-b:2007")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
@XmlSeeAlso({ObjectFactory.class, oasis.names.tc.ebxml_regrep.xsd.query._3.ObjectFactory.class, oasis.names.tc.ebxml_regrep.xsd.rim._3.ObjectFactory.class,
        oasis.names.tc.ebxml_regrep.xsd.rs._3.ObjectFactory.class})
public interface DocumentRegistryPortType {

    /**
     * The MedCom header is INOUT: the service may answer with its own.
     */
    @WebMethod(operationName = "DocumentRegistry_RegistryStoredQuery", action = "urn:ihe:iti:2007:RegistryStoredQuery")
    @Action(input = "urn:ihe:iti:2007:RegistryStoredQuery", output = "urn:ihe:iti:2007:RegistryStoredQueryResponse")
    @WebResult(name = "AdhocQueryResponse", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0", partName = "body")
    AdhocQueryResponse documentRegistryRegistryStoredQuery(
            @WebParam(name = "AdhocQueryRequest", targetNamespace = "urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0", partName = "body")
            AdhocQueryRequest body,

            @WebParam(name = "Security", targetNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", header = true, partName = "securityHeader")
            Security securityHeader,

            @WebParam(name = "Header", targetNamespace = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd", header = true, mode = WebParam.Mode.INOUT, partName = "medcomHeader")
            Holder<Header> medcomHeader,

            @WebParam(name = "HsuidHeader", targetNamespace = "http://www.dortaren.dk/hsuid/2016/08/hsuid-1.1.xsd", header = true, partName = "hsuidHeader")
            HsuidHeader hsuidHeader);
}
