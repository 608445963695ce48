// Stand-in for the consent administration service. Working replacement, keeping consents in memory.
package dk.dortaren.standin;

import dk.dortaren.documentsharing.consent.helper.Consent;
import dk.dortaren.documentsharing.consent.helper.ConsentAdministration;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.xml.ws.Holder;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

/**
 * The project's ConsentAdministration: an id is given on add; modify and revoke find the consent
 * by its id.
 */
@WebService(endpointInterface = "dk.dortaren.documentsharing.consent.helper.ConsentAdministration", targetNamespace = ConsentAdministration.TARGET_NAMESPACE,
        serviceName = "ConsentAdministrationBeanService", portName = "servicePort")
public class ConsentAdministrationStandIn implements ConsentAdministration {

    private final Map<Long, Consent> consents = new LinkedHashMap<Long, Consent>();
    private long lastId;

    /**
     * The consents of the citizen.
     */
    public synchronized List<Consent> getConsents(String patientCpr) {
        List<Consent> result = new ArrayList<Consent>();
        for (Consent consent : consents.values()) {
            if (patientCpr.equals(consent.getCitizenCPR())) {
                result.add(consent);
            }
        }
        return result;
    }

    /**
     * Every operation here ignores the MedCom, security and HSUID headers, so no ID card is
     * checked, unlike a DGWS service, which rejects a call without a valid signed ID card.
     */
    @Override
    public List<Consent> ConsentRegistrationsGet(String patientCpr, Holder<Header> medcomHeader, Security securityHeader, HsuidHeader hsuidHeader) {
        return getConsents(patientCpr);
    }

    @Override
    public synchronized void ConsentAdd(List<Consent> consentAdds, Holder<Header> medcomHeader, Security securityHeader, HsuidHeader hsuidHeader) {
        for (Consent consent : consentAdds) {
            consents.put(++lastId, consent.setConsentId(lastId));
        }
    }

    @Override
    public synchronized void ConsentModify(List<Consent> consentModifications, Holder<Header> medcomHeader, Security securityHeader, HsuidHeader hsuidHeader) {
        for (Consent consent : consentModifications) {
            consents.replace(consent.getConsentId(), consent);
        }
    }

    @Override
    public synchronized void ConsentRevoke(List<Consent> consentRevocations, Holder<Header> medcomHeader, Security securityHeader, HsuidHeader hsuidHeader) {
        for (Consent consent : consentRevocations) {
            consents.remove(consent.getConsentId());
        }
    }
}
