package dk.dortaren.documentsharing.docsharingservices.impl;

import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

/**
 * Common part of the DSS senders: the ports of the DSS services, and the consent filter flag of
 * their answers.
 */
abstract class DSSDocumentSender {

    private static final String XDS_NAMESPACE = "urn:ihe:iti:xds-b:2007";
    private static final String CONSENT_FILTER_APPLIED = "ConsentFilterApplied";

    protected DSSInvocationContextProvider invocationContextProvider;

    protected DSSDocumentSender(DSSInvocationContextProvider invocationContextProvider) {
        this.invocationContextProvider = invocationContextProvider;
    }

    /**
     * A port of the service described at the WSDL location, sending to the endpoint.
     */
    protected <T> T createPort(URL wsdlLocation, URL endpoint, String serviceName, String portName, Class<T> portType) {
        T port = Service.create(wsdlLocation, new QName(XDS_NAMESPACE, serviceName)).getPort(new QName(XDS_NAMESPACE, portName), portType);
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint.toString());
        return port;
    }

    /**
     * True when the DSS says, in the response slot ConsentFilterApplied, that it left documents
     * out because of the patient's consents.
     */
    protected static boolean isConsentFilterApplied(RegistryResponseType response) {
        if (response != null && response.getResponseSlotList() != null) {
            for (SlotType1 slot : response.getResponseSlotList().getSlot()) {
                if (CONSENT_FILTER_APPLIED.equals(slot.getName()) && slot.getValueList() != null && slot.getValueList().getValue().contains("true")) {
                    return true;
                }
            }
        }
        return false;
    }
}
