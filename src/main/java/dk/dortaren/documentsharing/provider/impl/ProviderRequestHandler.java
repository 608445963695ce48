/*
 * Declares the single step that turns a retrieve document set request, with the caller's
 * invocation context, into its SOAP response.
 */
package dk.dortaren.documentsharing.provider.impl;

import dk.dortaren.documentsharing.docsharingservices.context.DSSInvocationContext;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

public interface ProviderRequestHandler {
    RetrieveDocumentSetResponseType handleRequest(RetrieveDocumentSetRequestType retrieveDocumentSetRequestType, DSSInvocationContext invocationContext);
}
