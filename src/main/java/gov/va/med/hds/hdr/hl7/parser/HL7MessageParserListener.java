package gov.va.med.hds.hdr.hl7.parser;

/**
 * An event listener interface to facilitates primatives for parsing HL7 text
 * by exposing events for segments, fields, components and sub-components.
 */
public interface HL7MessageParserListener {
	
	/**
	 * Called when the parser encounters a segment. For example, when the 
	 * parser gets to MSH, PID and OBR so on and so forth.
	 */
	public void beginSegment(HL7MessageParserEvent event);
	
	/**
	 * Called when the parser encounters the end of a segment.
	 */
	public void endSegment(HL7MessageParserEvent event);
	
	/**
	 * Called when a field is encountered.
	 */
	public void beginField(HL7MessageParserEvent event);
	
	/**
	 * Called when it is determined that a field is repeated.
	 */
	public void repeatField(HL7MessageParserEvent event);
	
	/**
	 * Called when the end of a field is encountered.
	 */
	public void endField(HL7MessageParserEvent event);
	
	/**
	 * Called when a component is encountered.
	 */
	public void beginComponent(HL7MessageParserEvent event);
	
	/**
	 * Called when the end of a component is encountered.
	 */
	public void endComponent(HL7MessageParserEvent event);
	
	/**
	 * Called when a sub-component is encountered.
	 */
	public void beginSubcomponent(HL7MessageParserEvent event);
	
	/**
	 * Called when the end of a sub-component is encountered.
	 */
	public void endSubcomponent(HL7MessageParserEvent event);
}
