/*
 * Sends ad hoc stored queries to the registry and marks results whose answer says that the consent
 * filter was applied. For each query, sendQuery asks the invocation context provider for the
 * patient's context and for the system endpoints. It builds a new registry port through
 * DSSDocumentSender.createPort and sends the security, Medcom and HSUID headers with the request.
 * The two addServiceSpecificResults overloads do the same for a full result and for a simple
 * result.
 */
package dk.dortaren.documentsharing.docsharingservices.impl;

import dk.dortaren.documentsharing.consumer.DocumentQuerySender;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.PreliminaryDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.PreliminarySimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSSystemContextProvider;

import ihe.iti.xds_b._2007.DocumentRegistryPortType;

import javax.xml.ws.Holder;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

/**
 * Sends stored queries to the DSS registry, with the invocation context of the patient.
 */
public class DSSDocumentQuerySender extends DSSDocumentSender implements DocumentQuerySender {

    public DSSDocumentQuerySender(DSSInvocationContextProvider invocationContextProvider) {
        super(invocationContextProvider);
    }

    @Override
    public AdhocQueryResponse sendQuery(AdhocQueryRequest queryObj, ValueWithAssigningAuthority sosiPatientId) throws Exception {
        // Fetched on each call with the patient id, so the headers belong to the patient of this
        // query.
        DSSInvocationContext invocationContext = invocationContextProvider.getInvocationContext(sosiPatientId);
        DSSSystemContextProvider systemContext = invocationContextProvider.getSystemContextProvider();
        // A new port is built on each call from the WSDL location, with its address overridden by
        // the endpoint. The service and port names must match the WSDL's names in the XDS
        // namespace.
        DocumentRegistryPortType registry = createPort(systemContext.getDocumentQueryWsdlLocation(), systemContext.getDocumentQueryServiceEndpoint(),
                "DocumentRegistry_Service", "DocumentRegistry_Port_Soap12", DocumentRegistryPortType.class);
        // The Medcom header is wrapped in a Holder because the port takes it as an in-out
        // parameter. The holder is not kept after the call.
        return registry.documentRegistryRegistryStoredQuery(queryObj, invocationContext.getSecurityHeader(), new Holder<>(invocationContext.getMedcomHeader()),
                invocationContext.getHsuidHeader());
    }

    @Override
    public void addServiceSpecificResults(AdhocQueryResponse result, PreliminaryDocumentMetadataQueryResult ret) {
        // Only ever sets the flag to true, so a flag already set on ret is never cleared here.
        if (isConsentFilterApplied(result)) {
            ret.setFilteredByConsent(true);
        }
    }

    @Override
    public void addServiceSpecificResults(AdhocQueryResponse result, PreliminarySimpleDocumentMetadataQueryResult ret) {
        if (isConsentFilterApplied(result)) {
            ret.setFilteredByConsent(true);
        }
    }
}
