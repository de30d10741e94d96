package gov.va.med.hds.hdr.hl7.parser;

/**
 * Thrown when a message cannot be parsed or encoded: a null or empty message, or a missing
 * or too short set of delimiters.
 */
public class MessageParserException extends Exception {
	/**
	 * Constructs a new MessageParserException with the given message text.
	 */
	public MessageParserException(String message) {
		super(message);
	}
}
