package dk.dortaren.documentsharing.xds;

/**
 * Thrown when a received value is not encoded in an accepted format.
 */
public class UnexpectedEncodingException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnexpectedEncodingException(String message) {
        super(message);
    }
}
