package gov.va.med.hds.hdr.hl7.parser;

import gov.va.med.hds.hdr.hl7.HL7MessageInfo;

/**
 * Abstract implementation of an EscapeSequenceHandler object. Subclasses must
 * only implement the getSequenceType(). This abstract implementation handles
 * all sequences that are not implemented by subclasses by returning the
 * sequence wrapped in the escape character again.
 */
public abstract class AbstractEscapeSequenceHandler implements EscapeSequenceHandler {
	/**
	 * The escape character defined for the message being parsed.
	 */
	private final String hl7EscChr;

	/**
	 * Constructs a new AbstractEscapeSequenceHandler take as input a 
	 * HL7MessageInfo object. Without one, "\" is used as the escape character.
	 */
	protected AbstractEscapeSequenceHandler(HL7MessageInfo msgInfo) {
		// A null info falls back to the backslash, so a handler built without message context
		// still wraps sequences in a usable character.
		hl7EscChr =  null != msgInfo ? msgInfo.getEscapeCharacter() : "\\";
	}
	
	/**
	 * Returns the escape sequence unchanged, wrapped in the escape character.
	 * For example, "I" would return "\I\".
	 */
	public String handleSequence(String value) {
		// A value with no specific translation is put back in escaped form, e.g. "F" with "\"
		// gives "\F\", so the output keeps the original escape.
		return new StringBuffer(hl7EscChr).append(value).append(hl7EscChr).toString();
	}

	/**
	 * Subclasses must return a regular expression for the kind of escaped text they handle.
	 */
	abstract public String getSequenceType();
}
