package dk.dortaren.documentsharing.xds;

/**
 * Thrown when values to send are missing or cannot be encoded.
 */
public class UnexpectedDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnexpectedDataException(String message) {
        super(message);
    }
}
