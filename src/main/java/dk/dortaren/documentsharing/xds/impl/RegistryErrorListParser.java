/*
 * Copies each RegistryError of a registry error list, in order, into a DocumentSharingErrorList.
 * It keeps the code and context and maps the severity to an error or warning flag. The severity
 * constants are also used by AdhocQueryResponseBuilder when it writes error lists.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryError;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryErrorList;

/**
 * Adds the entries of a registry error list to an error list. An entry is an error unless its
 * severity is warning.
 */
public class RegistryErrorListParser {

    public static final String SEVERITY_ERROR = "urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error";
    public static final String SEVERITY_WARNING = "urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Warning";

    public void parse(RegistryErrorList registryErrorList, DocumentSharingErrorList errors) {
        for (RegistryError registryError : registryErrorList.getRegistryError()) {
            DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
            error.setErrorCode(registryError.getErrorCode());
            error.setErrorCodeContext(registryError.getCodeContext());
            // Anything other than the exact warning severity, including a null or unknown
            // severity, counts as an error.
            error.setSeverityError(!SEVERITY_WARNING.equals(registryError.getSeverity()));
            errors.add(error);
        }
    }
}
