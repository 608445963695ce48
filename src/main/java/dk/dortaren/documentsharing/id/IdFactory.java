/*
 * Contract for producing fresh ids, keeping document ids apart from other ids.
 */
package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

public interface IdFactory {

    public Id createDocumentId();
    
    public Id createId();

}
