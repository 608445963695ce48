// Stand-in for the SOSI library: an ID card issued to a user. Plain stand-in.
package dk.sosi.seal.model;

import java.security.cert.X509Certificate;
import java.util.Date;

public class UserIDCard extends IDCard {
    private final UserInfo userInfo;

    public UserIDCard(String systemName, UserInfo userInfo, CareProvider careProvider, AuthenticationLevel authenticationLevel, Date createdDate,
                      Date expiryDate, X509Certificate certificate, boolean signed) {
        super(systemName, careProvider, authenticationLevel, createdDate, expiryDate, certificate, signed);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
