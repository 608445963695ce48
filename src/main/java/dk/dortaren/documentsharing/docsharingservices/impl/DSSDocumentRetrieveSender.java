/*
 * Sends RetrieveDocumentSet requests to the repository and marks results whose registry response
 * says that the consent filter was applied. For each request, sendRetrieve gets the patient's
 * invocation context and the system endpoints from the provider. It builds a new repository port
 * through DSSDocumentSender.createPort and passes the security, Medcom and HSUID headers along.
 * The call blocks until the repository answers, and any exception from it goes to the caller.
 */
package dk.dortaren.documentsharing.docsharingservices.impl;

import dk.dortaren.documentsharing.consumer.DocumentRetrieveSender;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.PreliminaryRetrievedDocumentsResult;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSSystemContextProvider;

import ihe.iti.xds_b._2007.DocumentRepositoryPortType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import javax.xml.ws.Holder;

/**
 * Sends RetrieveDocumentSet requests to the DSS repository, with the invocation context of the
 * patient.
 */
public class DSSDocumentRetrieveSender extends DSSDocumentSender implements DocumentRetrieveSender {

    public DSSDocumentRetrieveSender(DSSInvocationContextProvider invocationContextProvider) {
        super(invocationContextProvider);
    }

    @Override
    public RetrieveDocumentSetResponseType sendRetrieve(RetrieveDocumentSetRequestType requestObj, ValueWithAssigningAuthority sosiPatientId) throws Exception {
        // Looked up on each call with the patient id, so each request carries the headers of its
        // own patient.
        DSSInvocationContext invocationContext = invocationContextProvider.getInvocationContext(sosiPatientId);
        DSSSystemContextProvider systemContext = invocationContextProvider.getSystemContextProvider();
        // A new port on each call, with the address set to the retrieve endpoint. The names must
        // match the repository service in the WSDL.
        DocumentRepositoryPortType repository = createPort(systemContext.getDocumentRetrieveWsdlLocation(), systemContext.getDocumentRetrieveServiceEndpoint(),
                "DocumentRepository_Service", "DocumentRepository_Port_Soap12", DocumentRepositoryPortType.class);
        // The Medcom header goes in a Holder because the port takes it as an in-out parameter.
        return repository.documentRepositoryRetrieveDocumentSet(requestObj, invocationContext.getSecurityHeader(), new Holder<>(invocationContext.getMedcomHeader()),
                invocationContext.getHsuidHeader());
    }

    /**
     * Only ever sets the flag, so the per-document fallback keeps it once any answer had it.
     */
    @Override
    public void addServiceSpecificResults(RetrieveDocumentSetResponseType result, PreliminaryRetrievedDocumentsResult ret) {
        // The slot is read from the registry response inside the retrieve response. When that
        // registry response is null, isConsentFilterApplied gives false.
        if (isConsentFilterApplied(result.getRegistryResponse())) {
            ret.setFilteredByConsent(true);
        }
    }
}
