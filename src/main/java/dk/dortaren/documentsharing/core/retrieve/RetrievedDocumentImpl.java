/*
 * Adds a mime type and the content bytes to the document ids, and the code that builds the
 * retrieved document sets them.
 */
package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;

public class RetrievedDocumentImpl extends SimpleDocumentMetadataImpl implements RetrievedDocument {

    private String mimeType;
    private byte[] document;

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public byte[] getDocument() {
        // Returns the stored array as it is, so changes a caller makes show up in this document.
        return document;
    }

    public void setDocument(byte[] document) {
        this.document = document;
    }
}
