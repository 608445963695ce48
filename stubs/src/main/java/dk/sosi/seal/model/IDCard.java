// Stand-in for the SOSI library: an ID card. Plain stand-in (signed is a plain flag, no signature).
package dk.sosi.seal.model;

import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * An ID card: the system it is issued to, its care provider, authentication level, validity, and
 * whether it is signed. The certificate is kept but not written to XML.
 */
public abstract class IDCard {
    private final String systemName;
    private final CareProvider careProvider;
    private final AuthenticationLevel authenticationLevel;
    private final Date createdDate;
    private final Date expiryDate;
    private final X509Certificate certificate;
    private final boolean signed;

    protected IDCard(String systemName, CareProvider careProvider, AuthenticationLevel authenticationLevel, Date createdDate, Date expiryDate,
                     X509Certificate certificate, boolean signed) {
        this.systemName = systemName;
        this.careProvider = careProvider;
        this.authenticationLevel = authenticationLevel;
        this.createdDate = createdDate;
        this.expiryDate = expiryDate;
        this.certificate = certificate;
        this.signed = signed;
    }

    public String getSystemName() {
        return systemName;
    }

    public CareProvider getCareProvider() {
        return careProvider;
    }

    public AuthenticationLevel getAuthenticationLevel() {
        return authenticationLevel;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * True from the created date up to (not including) the expiry date.
     */
    public boolean isValidInTime() {
        Date now = new Date();
        return !now.before(createdDate) && now.before(expiryDate);
    }
}
