// Stand-in for the DSS repository. Working replacement: forwards RetrieveDocumentSet to the project's DocumentProviderWS.
package dk.dortaren.standin;

import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResultImpl;
import dk.dortaren.documentsharing.xds.impl.RetrieveDocumentSetResponseBuilder;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import ihe.iti.xds_b._2007.DocumentRepositoryPortType;
import ihe.iti.xds_b._2007.ProvideAndRegisterDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;
import javax.xml.ws.soap.SOAPBinding;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

/**
 * Forwards the documents that the patient's consents do not hide to the document provider, with
 * the caller's headers.
 */
@WebService(endpointInterface = "ihe.iti.xds_b._2007.DocumentRepositoryPortType", targetNamespace = "urn:ihe:iti:xds-b:2007", serviceName = "DocumentRepository_Service",
        portName = "DocumentRepository_Port_Soap12")
@BindingType(SOAPBinding.SOAP12HTTP_MTOM_BINDING)
public class DssRepositoryStandIn implements DocumentRepositoryPortType {

    private final DocumentRepositoryPortType provider;
    private final DssSeedEntries entries;
    private final ConsentAdministrationStandIn consents;

    DssRepositoryStandIn(DocumentRepositoryPortType provider, DssSeedEntries entries, ConsentAdministrationStandIn consents) {
        this.provider = provider;
        this.entries = entries;
        this.consents = consents;
    }

    @Override
    public RetrieveDocumentSetResponseType documentRepositoryRetrieveDocumentSet(RetrieveDocumentSetRequestType body, Security securityHeader, Holder<Header> medcomHeader,
            HsuidHeader hsuidHeader) {
        DssConsentFilter consentFilter = new DssConsentFilter(consents, hsuidHeader);
        RetrieveDocumentSetRequestType allowed = new RetrieveDocumentSetRequestType();
        for (RetrieveDocumentSetRequestType.DocumentRequest documentRequest : body.getDocumentRequest()) {
            DocumentMetadata entry = entries.get(documentRequest.getDocumentUniqueId());
            if (entry == null || !consentFilter.hides(entry)) {
                allowed.getDocumentRequest().add(documentRequest);
            }
        }
        RetrieveDocumentSetResponseType response = allowed.getDocumentRequest().isEmpty()
                ? new RetrieveDocumentSetResponseBuilder().buildSetResponse(new RetrievedDocumentsResultImpl())
                : provider.documentRepositoryRetrieveDocumentSet(allowed, securityHeader, medcomHeader, hsuidHeader);
        consentFilter.mark(response.getRegistryResponse());
        return response;
    }

    @Override
    public RegistryResponseType documentRepositoryProvideAndRegisterDocumentSetB(ProvideAndRegisterDocumentSetRequestType body) {
        return provider.documentRepositoryProvideAndRegisterDocumentSetB(body);
    }
}
