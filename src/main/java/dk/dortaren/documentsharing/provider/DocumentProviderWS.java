/*
 * Exposes a SOAP 1.2 document repository endpoint with MTOM and optional WS-Addressing, with calls
 * passing through SLALoggingInterceptor. Its retrieve operation wraps the HSUID, WS-Security and
 * MedCom headers into a DSSInvocationContext and hands the body to a ProviderRequestHandlerImpl
 * backed by the injected DocumentRetriever EJB. The class also produces, for CDI, an
 * SLALoggingDataHandler built from its own injected factory and web service context. Container
 * injection and init must finish before requests are served, since init sets up logging.
 */
package dk.dortaren.documentsharing.provider;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.dortaren.common.util.SLALogItemFactory;
import dk.dortaren.common.util.SLALoggingDataHandler;
import dk.dortaren.common.util.SLALoggingInterceptor;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.provider.impl.ProviderRequestHandlerImpl;
import dk.dortaren.documentsharing.util.configloading.Log4jConfigurationLoader;
import dk.dortaren.documentsharing.util.perflogger.PerformanceLogger;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import ihe.iti.xds_b._2007.DocumentRepositoryPortType;
import ihe.iti.xds_b._2007.ProvideAndRegisterDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.interceptor.Interceptors;
import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.Addressing;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

import org.apache.log4j.Logger;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

@WebService(endpointInterface = "ihe.iti.xds_b._2007.DocumentRepositoryPortType", targetNamespace = "urn:ihe:iti:xds-b:2007", serviceName = "DocumentRepository_Service", portName = "DocumentRepository_Port_Soap12")
@Addressing(enabled = true, required = false)
@Interceptors(SLALoggingInterceptor.class)
@BindingType(value = "http://www.w3.org/2003/05/soap/bindings/HTTP/?mtom=true")
public class DocumentProviderWS implements DocumentRepositoryPortType {
    /**
     * Static, yet assigned in init, so every new instance assigns it again after loading the log4j
     * configuration.
     */
    private static Logger logger;

    @Resource
    private WebServiceContext webServiceContext;

    @Inject
    private SLALogItemFactory slaLogItemFactory;

    @EJB
    private DocumentRetriever documentRetriever;
    
    /**
     * Loads documentsharing.log4j.properties through Log4jConfigurationLoader, then fetches this
     * class's logger.
     */
    @PostConstruct
    public void init() {

        new Log4jConfigurationLoader().loadConfiguration("documentsharing.log4j.properties");
        
        logger = Logger.getLogger(DocumentProviderWS.class);
    }

    /**
     * CDI producer: injection points of type SLALoggingDataHandler receive a new handler built
     * from this instance's slaLogItemFactory and webServiceContext, so both must already be
     * injected.
     */
    @Produces
    public SLALoggingDataHandler createSLALoggingDataHandler() {
        return new SLALoggingDataHandler(slaLogItemFactory, webServiceContext);
    }

    @Override
    public RetrieveDocumentSetResponseType documentRepositoryRetrieveDocumentSet(RetrieveDocumentSetRequestType body, Security securityHeader, Holder<Header> medcomHeader, HsuidHeader hsuidHeader) {
    	// Try-with-resources closes the monitor after the handler returns or throws, so the timing
    	// covers header wrapping, retrieval and response building.
    	try ( PerformanceLogger.Monitor monitor = new PerformanceLogger.Monitor("DocumentProviderWS.documentRepositoryRetrieveDocumentSet") )	{
    		// medcomHeader is a Holder, so only its current value is read. A new handler is
    		// created for each call, while the retriever is shared.
    		DSSInvocationContext invocationContext = new DSSInvocationContext(hsuidHeader, securityHeader, medcomHeader.value);
    		return new ProviderRequestHandlerImpl(documentRetriever).handleRequest(body, invocationContext);
    	} 
    }

    @WebMethod(exclude = true)

    @Override
    public RegistryResponseType documentRepositoryProvideAndRegisterDocumentSetB(ProvideAndRegisterDocumentSetRequestType body) {
        return null;
    }

}
