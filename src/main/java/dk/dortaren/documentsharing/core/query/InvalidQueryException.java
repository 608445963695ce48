package dk.dortaren.documentsharing.core.query;

/**
 * Thrown when a query lacks or mixes parameters so that it cannot be sent.
 */
public class InvalidQueryException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidQueryException(String message) {
        super(message);
    }
}
