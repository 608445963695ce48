/*
 * Hands out general ids and document ids from two separate delegate factories, and returns a
 * document id only when its text is 1 to 128 characters long, while general ids pass unchecked.
 * With the root-only constructor, both delegates prefix the root onto a random UUID-derived OID.
 */
package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

/**
 * Default implementation of IdFactory.
 *
 * Created document ids are checked to be between DOCUMENT_ID_MIN_LENGTH and DOCUMENT_ID_MAX_LENGTH characters long.
 */
public class DefaultIdFactory implements IdFactory {
    private IdFactory idFactory;
    private IdFactory documentIdFactory;

    private int DOCUMENT_ID_MAX_LENGTH = 128;
    private int DOCUMENT_ID_MIN_LENGTH = 1;

    public DefaultIdFactory(IdFactory idFactory, IdFactory documentIdFactory) {
        this.idFactory = idFactory;
        this.documentIdFactory = documentIdFactory;
    }

    public DefaultIdFactory(String orgRoot) {
        idFactory = new DefaultRootedIdFactory(orgRoot, new RandomUUIDtoOIDFactory());
        documentIdFactory = new DefaultRootedIdFactory(orgRoot, new RandomUUIDtoOIDFactory());
    }

    @Override
    public Id createDocumentId() {
        Id id = documentIdFactory.createDocumentId();

        // A null Id, null text or text outside the bounds (for example 0 or 129 characters) skips
        // the return and ends in the exception.
        if (id != null && id.getId() != null && id.getId().length() >= DOCUMENT_ID_MIN_LENGTH && id.getId().length() <= DOCUMENT_ID_MAX_LENGTH) {
            return id;
        }

        throw new IllegalStateException("Invalid document id created");
    }

    @Override
    public Id createId() {
        return idFactory.createId();
    }
}
