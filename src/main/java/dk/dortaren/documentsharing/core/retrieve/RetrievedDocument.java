package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

/**
 * A retrieved document: its ids, its mime type and its content.
 */
public interface RetrievedDocument extends SimpleDocumentMetadata {

    String getMimeType();

    byte[] getDocument();

}
