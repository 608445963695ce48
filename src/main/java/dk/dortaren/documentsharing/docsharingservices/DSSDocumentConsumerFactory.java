/*
 * Builds DocumentConsumer instances that talk to the document sharing service through a query
 * sender and a retrieve sender. Both senders are created once in the constructor from the same
 * invocation context provider. Every consumer handed out therefore shares those senders and
 * whatever state the provider holds.
 */
package dk.dortaren.documentsharing.docsharingservices;

import dk.dortaren.documentsharing.consumer.DocumentConsumer;
import dk.dortaren.documentsharing.consumer.DocumentConsumerImpl;
import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContextProvider;
import dk.dortaren.documentsharing.docsharingservices.impl.DSSDocumentQuerySender;
import dk.dortaren.documentsharing.docsharingservices.impl.DSSDocumentRetrieveSender;

/**
 * Factory class for creating and holding DSS implementations of DocumentQuerySender and DocumentRetrieveSender,
 * used by a DocumentConsumer
 * 
 */
public class DSSDocumentConsumerFactory {
    protected DSSDocumentQuerySender querySender;
    protected DSSDocumentRetrieveSender retrieveSender;
   
    public DSSDocumentConsumerFactory(DSSInvocationContextProvider invocationContextProvider) {
        querySender = new DSSDocumentQuerySender(invocationContextProvider);
        retrieveSender = new DSSDocumentRetrieveSender(invocationContextProvider);
    }
    
    /**
     * Returns a new consumer on each call, but each one is wired to the same two sender objects
     * held in the fields.
     */
    public DocumentConsumer getInstance() {
        return new DocumentConsumerImpl(querySender, retrieveSender);
    }
}
