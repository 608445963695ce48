/*
 * Assembles, on each call, the HSUID, WS-Security and DGWS headers that go with a document service
 * request. getInvocationContext builds an HSUID user from the user context and adds patient and
 * consent-override data. It then serialises a SOSI request carrying the user's ID card to a DOM
 * document, from which both the Security and the Header objects are converted. The
 * consent-override flag and the flow id are instance state set through the setters and read on
 * every later call, so they must be set before getInvocationContext and stay in effect until
 * changed. System identification is read once, in the constructor.
 */
package dk.dortaren.documentsharing.docsharingservices.context.impl;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSSystemContextProvider;
import dk.dortaren.documentsharing.docsharingservices.context.DSSUserContextProvider;
import dk.dortaren.hsuid.consumer.HealthcareProfessionalHsuid;
import dk.dortaren.hsuid.consumer.HsuidConsumer;
import dk.dortaren.hsuid.consumer.impl.HsuidConsumerImpl;
import dk.dortaren.service.HeaderConverter;
import dk.sosi.seal.SOSIFactory;
import dk.sosi.seal.model.Request;
import dk.sosi.seal.model.SignatureUtil;
import dk.sosi.seal.model.UserIDCard;
import dk.sosi.seal.vault.EmptyCredentialVault;

import java.util.Properties;

import javax.xml.ws.Holder;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;
import org.w3c.dom.Document;

/**
 *  Implementation for providing HSUID, WSS and DGWS (MedCom) headers included 
 *  in all documentservice interactions
 *  
 */
public class DSSInvocationContextProviderImpl implements DSSInvocationContextProvider
{
    private static final String HSUID_HEADER_ISSUER = "DSSDocumentConsumer";
    
    private DSSSystemContextProvider systemContextProvider;
    private DSSUserContextProvider userContextProvider;
    private HsuidConsumer hsuidConsumer;
    private boolean doConsentOverride;
    private String flowId;
    
    // Provide system and user context information to the implementation.
    public DSSInvocationContextProviderImpl(DSSSystemContextProvider systemContextProvider, DSSUserContextProvider userContextProvider) 
    {
        this.systemContextProvider = systemContextProvider;
        this.userContextProvider = userContextProvider;
        // The four system identification values are read only here, so later changes in the system
        // context provider do not reach the HSUID consumer.
        hsuidConsumer = new HsuidConsumerImpl(systemContextProvider.getSystemOwnerName(), systemContextProvider.getSystemName(), 
                systemContextProvider.getSystemVersion(), systemContextProvider.getOperationsOrganisationName(), HSUID_HEADER_ISSUER);
    }

    public void setConsentOverride(boolean doOverride) {
        this.doConsentOverride = doOverride;
    }
 
    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    
    public DSSSystemContextProvider getSystemContextProvider() {
        return systemContextProvider;
    }

    
    public DSSInvocationContext getInvocationContext(ValueWithAssigningAuthority patientId) throws Exception 
    {
        // The patient id is added only when both the wrapper and its value are non-null; a null
        // patientId yields a context without a patient.
        HealthcareProfessionalHsuid user = createUser();
        // User context has been defined now add the patient id
        if(patientId!=null && patientId.getValue()!=null)
            user.addPatientId(patientId.getValue());

        // The flag comes from the last setConsentOverride call and is false until that method is
        // called.
        if(doConsentOverride)
            user.addConsentOverride();

        // Any exception thrown by the user context while fetching the ID card propagates unchanged
        // to the caller.
        Document requestDoc = prepareRequestDocument(userContextProvider.getUserIDCard()); 
        // Security and Header are both converted from the same DOM document, so they describe one
        // request; the Holder returned by getMedcomHeader is unwrapped at once.
        return new DSSInvocationContext(hsuidConsumer.getAsHeader(user), getSecurityHeader(requestDoc), getMedcomHeader(requestDoc).value);
    }
 
    
    private Document prepareRequestDocument(UserIDCard userIDCard) {
        // A new factory and request are built on every call, using the flow id from the last
        // setFlowId call; the request is tagged with DGWS version 1.0.1 before it is serialised.
        Request request = getFactory().createNewRequest(false, flowId);
        request.setIDCard(userIDCard);
        request.setDGWSVersion("1.0.1");
        return request.serialize2DOMDocument();
    }

    protected HealthcareProfessionalHsuid createUser()
    {
        HealthcareProfessionalHsuid user = null;
        // Chooses the responsible-user form when a responsible id exists and the user has no
        // authorization code of their own. Example: responsibleId set and userAuthorizationCode
        // null gives the three-argument call; if the user has a code, the responsible id is
        // ignored.
        if (userContextProvider.getResponsibleId() != null && userContextProvider.getUserAuthorizationCode() == null) {
            user = hsuidConsumer.createHealthcareProfessionalUser(
                    userContextProvider.getUserId(),
                    userContextProvider.getResponsibleId(),
                    userContextProvider.getResponsibleAuthorizationCode());
        } else {
            user = hsuidConsumer.createHealthcareProfessionalUser(
                    userContextProvider.getUserId(),
                    userContextProvider.getUserAuthorizationCode());
        }
        // Identify valid user organizationidentifiers 
        user.addOrganisationUsingIdBySor(userContextProvider.getUserOrganisationId());
        user.addOrganisationUsingIdByShak(userContextProvider.getUserOrganisationIdShak());
        user.addOrganisationUsingIdByGp(userContextProvider.getUserOrganisationIdYnumber());
        return user;
    }
    
    protected Security getSecurityHeader(Document doc) { 
        return HeaderConverter.SECURITY.documentToJaxb(Security.class, doc);
    }
    
    protected Holder<Header> getMedcomHeader(Document doc) { 
        return new Holder<Header>(HeaderConverter.MEDCOM.documentToJaxb(Header.class, doc));
    }
    
    /**
     * Called once per prepareRequestDocument, so the JVM crypto setup and the factory creation
     * with an empty credential vault repeat for every invocation context.
     */
    protected SOSIFactory getFactory() {
        Properties properties = SignatureUtil.setupCryptoProviderForJVM();
        return new SOSIFactory(new EmptyCredentialVault(), properties);  
    }
}
