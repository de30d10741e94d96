/*
 * Keeps HL7 escape sequences as marked text instead of resolving them. Each sequence matched by
 * getSequenceType is wrapped in the character 255 marker rather than the escape character.
 */
package gov.va.med.hds.hdr.hl7.parser;

public class XMLEscapeSequenceHandler extends AbstractEscapeSequenceHandler {
	private final static String xmlEscEntity = Character.toString((char)255);// y with umlaut 
	
	public XMLEscapeSequenceHandler() {
		// With no message info the base class falls back to "\", which the overriding
		// handleSequence never uses.
		super(null);
	}
	
	/**
	 * For example "F" comes back as marker, "F", marker, so it never turns into a field separator.
	 */
	public String handleSequence(String value) {
		// wrap each escape sequence in the marker character instead of the escape character
		return new StringBuffer(xmlEscEntity).append(value).append(xmlEscEntity).toString();
	}

	public String getSequenceType() {
		return "(?:[" + 
			   EscapeSequenceHandler.ES_START_HIGHLIGHT + 
			   EscapeSequenceHandler.ES_START_NORMAL + 
			   EscapeSequenceHandler.ES_FIELD_SEPARATOR + 
				EscapeSequenceHandler.ES_COMPONENT_SEPARATOR + 
				EscapeSequenceHandler.ES_SUBCOMPONENT_SEPARATOR + 
				EscapeSequenceHandler.ES_REPETITION_SEPARATOR + 
				EscapeSequenceHandler.ES_ESCAPE_CHARACTER + 
				"]|" + 
				EscapeSequenceHandler.ES_HEX_SEQUENCE + 
				"|" + 
				EscapeSequenceHandler.ES_USER_DEFINED_SEQUENCE + 
				"|\\.(?:br|fi|nf|ce)" + 
				"|\\.(?:sp|in|ti|sk)" + "[+-]?" + "\\d*)";
	}
}
