// Stand-in for the application server that hosts DocumentProviderWS. Plain stand-in: it sets what the container would inject.
package dk.dortaren.standin;

import dk.dortaren.common.util.SLALogItemFactory;
import dk.dortaren.documentsharing.provider.DocumentProviderWS;
import dk.dortaren.documentsharing.provider.impl.DocumentRetrieverImpl;

import java.lang.reflect.Field;

import javax.ejb.EJB;
import javax.inject.Inject;
import javax.xml.ws.Endpoint;

/**
 * Publishes the project's DocumentProviderWS with the project's DocumentRetriever as its EJB and
 * an SLALogItemFactory; JAX-WS injects the web service context and calls init().
 */
class DocumentProviderHost {

    static DocumentRetrieverImpl publish(String endpoint) throws IllegalAccessException {
        DocumentProviderWS provider = new DocumentProviderWS();
        DocumentRetrieverImpl retriever = new DocumentRetrieverImpl();
        for (Field field : DocumentProviderWS.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(EJB.class)) {
                field.set(provider, retriever);
            } else if (field.isAnnotationPresent(Inject.class)) {
                field.set(provider, new SLALogItemFactory());
            }
        }
        Endpoint.publish(endpoint, provider);
        return retriever;
    }
}
