/*
 * Declares the getters and setters for a message's five delimiter strings and version, plus shared
 * constants; the escape decoder reads these getters to turn escape sequences back into delimiters.
 */
package gov.va.med.hds.hdr.hl7;

public interface HL7MessageInfo
{

	/**
	 * The version scan stops at this character, so only the first segment is read.
	 */
	public static final String LINE_DELIMETER = "\r";
	public static final String NULL_STRING = "NIL";
	public static final String MSH_SEGMENT_ID = "MSH";
	
	
	public abstract String getComponentSeparator();

	public abstract void setComponentSeparator(String componentSeparator);

	public abstract String getEscapeCharacter();

	public abstract void setEscapeCharacter(String escapeCharacter);

	public abstract String getFieldDelimeter();

	public abstract void setFieldDelimeter(String fieldDelimeter);

	public abstract String getRepetitionSeparator();

	public abstract void setRepetitionSeparator(String repetitionSeparator);

	public abstract String getSubcomponentSeparator();

	public abstract void setSubcomponentSeparator(String subcomponentSeparator);

	public abstract String getVersion();

	public abstract void setVersion(String version);

}
