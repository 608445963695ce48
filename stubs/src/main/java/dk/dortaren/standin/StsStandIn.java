// Stand-in for the STS (security token service) that signs ID cards. Plain stand-in: it is sign-in.
package dk.dortaren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dk.sosi.seal.SOSIFactory;
import dk.sosi.seal.model.IDCardXml;
import dk.sosi.seal.model.SignatureConfiguration;
import dk.sosi.seal.model.SignatureUtil;
import dk.sosi.seal.model.UserIDCard;
import dk.sosi.seal.model.UserInfo;
import dk.sosi.seal.vault.EmptyCredentialVault;
import dk.sosi.seal.xml.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers "Issue" with the ID card of the request, signed, for the user CPR of its own setting.
 * A request without an ID card gets a SOAP fault.
 */
public class StsStandIn {

    private final String userCpr;
    private final SOSIFactory factory = new SOSIFactory(new EmptyCredentialVault(), new Properties());

    public StsStandIn(String userCpr) {
        this.userCpr = userCpr;
    }

    public void publish(URL endpoint) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()), 0);
        server.createContext(endpoint.getPath(), this::issue);
        server.start();
    }

    /**
     * The ID card is taken from the request without checking its signature, unlike the SOSI STS,
     * which verifies the signed request before it issues a card.
     */
    private void issue(HttpExchange exchange) throws IOException {
        Element card = IDCardXml.find(IDCardXml.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String response;
        int status = 200;
        if (card == null) {
            status = 500;
            response = "<soap:Envelope xmlns:soap=\"" + IDCardXml.SOAP_NS + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>No ID card in the request</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        } else {
            UserIDCard requested = IDCardXml.read(card);
            UserInfo user = requested.getUserInfo();
            UserIDCard issued = factory.createNewUserIDCard(requested.getSystemName(), new UserInfo(userCpr, user.getGivenName(), user.getSurName(), user.getEmail(),
                    user.getOccupation(), user.getRole(), user.getAuthorizationCode()), requested.getCareProvider(), requested.getAuthenticationLevel(), null, null,
                    requested.getCertificate(), null);
            Document document = IDCardXml.envelope(issued);
            SignatureUtil.sign(null, document, new SignatureConfiguration(new String[] {"IDCard"}, "IDCard", "id"));
            response = XmlUtil.node2String(document, false, true);
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
