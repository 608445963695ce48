package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

import java.util.UUID;

/**
 * Creates OIDs by converting a random UUID to integer notation.
 */
public class RandomUUIDtoOIDFactory implements IdFactory {

    public Id createDocumentId() {
        // Always null, so this factory is only usable through createId, never directly for
        // document ids.
        return null;
    }

    public Id createId() {
        return new IdImpl(IdConverter.convertUuidToOid(UUID.randomUUID()));
    }

}
