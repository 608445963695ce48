/*
 * Builds every id, document or not, as the root, a dot and the text of a fresh suffix id, so root
 * "1.2.3" with suffix "2.25.42" yields "1.2.3.2.25.42".
 */
package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

/**
 * Prefixes the created ID by the configured root.
 */
public class DefaultRootedIdFactory implements IdFactory {

    private String orgRoot;
    private IdFactory suffixFactory;

    public DefaultRootedIdFactory(String orgRoot, IdFactory suffixFactory) {
        this.orgRoot = orgRoot;
        this.suffixFactory = suffixFactory;
    }

    public Id createDocumentId() {
        return createRooted();
    }

    public Id createId() {
        return createRooted();
    }

    private Id createRooted() {
        return new RootedId(orgRoot, createSuffix()).getId();
    }

    private String createSuffix() {
        // Only createId is asked of the suffix factory, for both kinds of id.
        return suffixFactory.createId().getId();
    }
}
