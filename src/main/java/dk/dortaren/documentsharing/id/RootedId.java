package dk.dortaren.documentsharing.id;

import dk.dortaren.documentsharing.core.metadata.model.Id;

public class RootedId {

    private String root;
    private String extension;
    private static final String SEPARATOR = ".";

    public RootedId(String root, String extension) {
        this.root = root;
        this.extension = extension;
    }

    /**
     * Create a rooted id from an existing id
     */
    public static RootedId createRootedId(String root, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id cannot be null or empty");
        }
        // Including the dot in the prefix makes root "1.2" reject "1.23.4" rather than taking
        // "3.4".
        String prefix = root + SEPARATOR;
        if (!id.startsWith(prefix)) {
            throw new IllegalArgumentException("id does not have the provided root");
        }

        return new RootedId(root, id.substring(prefix.length()));
    }

    public Id getId() {
        return new IdImpl(getIdAsString());
    }

    public String getIdAsString() {
        return root+SEPARATOR+extension;
    }

    public String getRoot() {
        return root;
    }

    public String getExtension() {
        return extension;
    }

    public Id getExtensionAsId() {
        return new IdImpl(getExtension());
    }
}
