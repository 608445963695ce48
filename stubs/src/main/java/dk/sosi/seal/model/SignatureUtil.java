// Stand-in for the SOSI library's signature utilities. Plain stand-in: no crypto provider, no XML signature.
package dk.sosi.seal.model;

import dk.sosi.seal.pki.SignatureProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * Empty properties; there is no crypto provider to set up.
     */
    public static Properties setupCryptoProviderForJVM() {
        return new Properties();
    }

    /**
     * Marks each element whose id attribute names one of the configuration's references with
     * signed="true" (for an ID card, the card then reads back as signed).
     */
    public static void sign(SignatureProvider signatureProvider, Document document, SignatureConfiguration configuration) {
        List<String> ids = Arrays.asList(configuration.referenceIds);
        NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (element.hasAttribute(configuration.idAttributeName) && ids.contains(element.getAttribute(configuration.idAttributeName))) {
                element.setAttribute("signed", "true");
            }
        }
    }
}
