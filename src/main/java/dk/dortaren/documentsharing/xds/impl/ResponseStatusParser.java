/*
 * Holds the three registry response status values, which builders use to write a status and
 * parsers use to detect failure.
 */
package dk.dortaren.documentsharing.xds.impl;

/**
 * Reads the status of a registry response.
 */
public class ResponseStatusParser {

    public static final String SUCCESS = "urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success";
    public static final String PARTIAL_SUCCESS = "urn:ihe:iti:2007:ResponseStatusType:PartialSuccess";
    public static final String FAILURE = "urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure";

    public boolean isFailure(String status) {
        // Null or any other status, PartialSuccess included, is not a failure.
        return FAILURE.equals(status);
    }
}
