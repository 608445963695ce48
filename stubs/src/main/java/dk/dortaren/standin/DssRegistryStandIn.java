// Stand-in for the DSS registry. Working replacement: FindDocuments through the project's MetadataProviderQueryImpl, GetDocuments by ids.
package dk.dortaren.standin;

import dk.dortaren.documentsharing.core.query.QueryParameterFormatter;
import dk.dortaren.documentsharing.metadataprovider.impl.MetadataProviderQueryImpl;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryRequestBuilder;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryResponseBuilder;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import ihe.iti.xds_b._2007.DocumentRegistryPortType;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;
import javax.xml.ws.soap.SOAPBinding;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

/**
 * Answers stored queries from the seed entries, leaving out what the patient's consents hide.
 */
@WebService(endpointInterface = "ihe.iti.xds_b._2007.DocumentRegistryPortType", targetNamespace = "urn:ihe:iti:xds-b:2007", serviceName = "DocumentRegistry_Service",
        portName = "DocumentRegistry_Port_Soap12")
@BindingType(SOAPBinding.SOAP12HTTP_BINDING)
public class DssRegistryStandIn implements DocumentRegistryPortType {

    private final DssSeedEntries entries;
    private final ConsentAdministrationStandIn consents;

    DssRegistryStandIn(DssSeedEntries entries, ConsentAdministrationStandIn consents) {
        this.entries = entries;
        this.consents = consents;
    }

    /**
     * Here the security and MedCom headers are never read, and the HSUID header serves only the
     * consent filter, whereas a DGWS registry refuses a call without a valid signed ID card.
     */
    @Override
    public AdhocQueryResponse documentRegistryRegistryStoredQuery(AdhocQueryRequest body, Security securityHeader, Holder<Header> medcomHeader, HsuidHeader hsuidHeader) {
        DssConsentFilter consentFilter = new DssConsentFilter(consents, hsuidHeader);
        AdhocQueryResponse response;
        if (body.getAdhocQuery() != null && AdhocQueryRequestBuilder.GET_DOCUMENTS_QUERY_ID.equals(body.getAdhocQuery().getId())) {
            response = new AdhocQueryResponseBuilder().createAdhocQueryResponse(entries.get(values(body, "$XDSDocumentEntryUniqueId"),
                    values(body, "$XDSDocumentEntryEntryUUID"), consentFilter));
        } else {
            response = new MetadataProviderQueryImpl(query -> entries.find(query, consentFilter)).handleRequest(body);
        }
        consentFilter.mark(response);
        return response;
    }

    private List<String> values(AdhocQueryRequest request, String parameter) {
        List<String> values = new ArrayList<String>();
        for (SlotType1 slot : request.getAdhocQuery().getSlot()) {
            if (parameter.equals(slot.getName())) {
                for (String value : slot.getValueList().getValue()) {
                    values.addAll(QueryParameterFormatter.parseQueryParameterValues(value));
                }
            }
        }
        return values;
    }
}
