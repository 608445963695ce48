// Starts the stand-ins of the services the library talks to: STS, consent administration, DSS registry and repository, document provider host.
package dk.dortaren.standin;

import dk.dortaren.documentsharing.provider.impl.DocumentRetrieverImpl;

import ihe.iti.xds_b._2007.DocumentRepositoryPortType;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts every stand-in service on the localhost endpoints of the test client settings (the file
 * named by the system property testclient.properties, by default stubs/testclient.properties):
 * from main, or as a JUnit listener before the tests run.
 */
public class StandInServices extends RunListener {

    private static final String XDS_NAMESPACE = "urn:ihe:iti:xds-b:2007";
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in services started; stop with Ctrl-C");
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("testclient.properties", "stubs/testclient.properties")), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        new StsStandIn(settings.getProperty("sts_user_cpr")).publish(new URL(settings.getProperty("sts_service_endpoint")));
        ConsentAdministrationStandIn consents = new ConsentAdministrationStandIn();
        Endpoint.publish(settings.getProperty("administration_service_endpoint"), consents);

        String providerEndpoint = settings.getProperty("provider_service_endpoint");
        DocumentRetrieverImpl retriever = DocumentProviderHost.publish(providerEndpoint);
        DocumentRepositoryPortType provider = Service.create(new URL(providerEndpoint + "?wsdl"), new QName(XDS_NAMESPACE, "DocumentRepository_Service"))
                .getPort(new QName(XDS_NAMESPACE, "DocumentRepository_Port_Soap12"), DocumentRepositoryPortType.class);
        DssSeedEntries entries = new DssSeedEntries("dss-seed.txt", retriever.getProviderConfiguration());
        Endpoint.publish(settings.getProperty("ddsregistry_service_endpoint"), new DssRegistryStandIn(entries, consents));
        Endpoint.publish(settings.getProperty("ddsrepository_service_endpoint"), new DssRepositoryStandIn(provider, entries, consents));
        started = true;
    }
}
