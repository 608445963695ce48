/*
 * Checked exception thrown by the XStream helpers, carrying either a message or a wrapped
 * exception.
 */
package dk.dortaren.documentsharing.util.xmlhandling;

public class XStreamFileException extends Exception{

	private static final long serialVersionUID = 1L;

	public XStreamFileException(final String message)
	{
		super(message);
	}

	public XStreamFileException(final Exception exception){
		super(exception);
	}
}
