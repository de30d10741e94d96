/*
 * Turns the letter of an HL7 delimiter escape back into the message's own delimiter character.
 * getSequenceType supplies the pattern the parser uses to pick this handler, and handleSequence
 * then maps the letter through the message info.
 */
package gov.va.med.hds.hdr.hl7.parser;

import gov.va.med.hds.hdr.hl7.HL7MessageInfo;

/**
 * An implementation of the HL7 escape sequence handler that handles any escapes for delimiters.
 */
public class DelimiterEscapeSequenceHandler extends AbstractEscapeSequenceHandler {
	private HL7MessageInfo msgInfo;

	public DelimiterEscapeSequenceHandler(HL7MessageInfo msgInfo) {
		super(msgInfo);
		this.msgInfo = msgInfo;
	}

	public String handleSequence(String value) {
		// Only the first character is read. The pattern below fully matches just one letter, so
		// for example "S" yields the message's component separator.
		char delimiter = value.charAt(0);

		switch(delimiter) {
			case EscapeSequenceHandler.ES_FIELD_SEPARATOR_CHAR:
				return msgInfo.getFieldDelimeter();
			case EscapeSequenceHandler.ES_COMPONENT_SEPARATOR_CHAR:
				return msgInfo.getComponentSeparator();
			case EscapeSequenceHandler.ES_SUBCOMPONENT_SEPARATOR_CHAR:
				return msgInfo.getSubcomponentSeparator();
			case EscapeSequenceHandler.ES_REPETITION_SEPARATOR_CHAR:
				return msgInfo.getRepetitionSeparator();
			case EscapeSequenceHandler.ES_ESCAPE_CHARACTER_CHAR:
				return msgInfo.getEscapeCharacter();
			// Reached only when called directly with another letter. For example "H" comes back as
			// "\H\", using the message's escape character.
			default:
				return super.handleSequence(value);
		}
	}

	public String getSequenceType() {
		// Builds the character class "[FSTRE]", which the parser compiles and matches against the
		// whole escaped text.
		StringBuffer sb = new StringBuffer("[");
		sb.append(EscapeSequenceHandler.ES_FIELD_SEPARATOR);
		sb.append(EscapeSequenceHandler.ES_COMPONENT_SEPARATOR);
		sb.append(EscapeSequenceHandler.ES_SUBCOMPONENT_SEPARATOR);
		sb.append(EscapeSequenceHandler.ES_REPETITION_SEPARATOR);
		sb.append(EscapeSequenceHandler.ES_ESCAPE_CHARACTER);
		sb.append("]");
		return sb.toString();
	}
}
