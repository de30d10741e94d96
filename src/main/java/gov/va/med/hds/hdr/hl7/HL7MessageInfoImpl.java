package gov.va.med.hds.hdr.hl7;

/**
 * This class is used to store messages info (encoding, separators, version etc.)
 * and has static convenience functions to extract this information from an MSH segment.
 */
public class HL7MessageInfoImpl implements HL7MessageInfo
{
	/**
	 * Fixed positions in a message starting "MSH|^~\&": the field delimiter sits right after
	 * "MSH", followed by the four encoding characters. A non-empty message shorter than 8
	 * characters makes charAt throw StringIndexOutOfBoundsException.
	 */
	private final static int FIELD_DELIMITER_IDX = 3;
	private final static int COMPONENT_SEPARATOR_IDX = 4;
	private final static int REPETITION_SEPARATOR_IDX = 5;
	private final static int ESCAPE_CHARACTER_IDX = 6;
	private final static int SUBCOMPONENT_SEPARATOR_IDX = 7;
	/**
	 * Counted in field delimiters. The character at index 3 is the first one, so after the 11th
	 * the scan is inside MSH-12, the version field.
	 */
	private final static int VERSION_FIELD_IDX = 11;
	
	/**
	 * Used when the message is null or empty, and kept by the no-argument constructor.
	 */
	private final static String DEF_FIELD_DELIMETER = "^";
	private final static String DEF_COMPONENT_SEPARATOR = "~";
	private final static String DEF_REPETITION_SEPARATOR = "|";
	private final static String DEF_ESCAPE_CHARACTER = "\\";
	private final static String DEF_SUBCOMPONENT_SEPARATOR = "&";
	private final static String DEF_VERIONS_NUMBER = "2.4";
	
	private String fieldDelimeter = DEF_FIELD_DELIMETER;
	private String componentSeparator = DEF_COMPONENT_SEPARATOR;
	private String repetitionSeparator = DEF_REPETITION_SEPARATOR;
	private String escapeCharacter = DEF_ESCAPE_CHARACTER;
	private String subcomponentSeparator = DEF_SUBCOMPONENT_SEPARATOR;
	private String version = DEF_VERIONS_NUMBER;
	
	
	/**
	 * Function to extract message field delimeter
	 * @param message Hl7 message to parse for field delimeter
	 * @return field delimiter as a String
	 */
	public static String getFieldDelimeter(String message){
		String result = DEF_FIELD_DELIMETER;
		// Reads by position only; this method does not check that the message starts with "MSH".
		if(message!=null && !"".equals(message)){
			result = message.charAt(FIELD_DELIMITER_IDX) + "";
		}
		
		return result;
	}
	
	/**
	 * Function to extract message component separator
	 * @param message Hl7 message to parse for separator
	 * @return component separator as a String
	 */
	public static String getComponentSeparator(String message){
		String result = DEF_COMPONENT_SEPARATOR;
		if(message!=null && !"".equals(message)){
			result = message.charAt(COMPONENT_SEPARATOR_IDX) + "";
		}
		return result;
	}
	
	
	/**
	 * Function to extract message repetitin separator
	 * @param message Hl7 message to parse for separator
	 * @return repetition separator as a String
	 */	
	public static String getRepetitionSeparator(String message){
		String result = DEF_REPETITION_SEPARATOR;
		if(message!=null && !"".equals(message)){
			result = message.charAt(REPETITION_SEPARATOR_IDX) + "";
		}
		return result;
	}
	
	/**
	 * Function to extract message escape character
	 * @param message Hl7 message to parse for escape character
	 * @return escape character as a String
	 */	
	public static String getEscapeCharacter(String message){
		String result = DEF_ESCAPE_CHARACTER;
		if(message!=null && !"".equals(message)){
			result = message.charAt(ESCAPE_CHARACTER_IDX) + "";
		}
		return result;
	}
	
	/**
	 * Function to extract message subcomponent separator 
	 * @param message HL7 message string for which you want to get subcomponent separator
	 * @return subcomponent separator as a 1 character string
	 */
	public static String getSubcomponentSeparator(String message){
		String result = DEF_SUBCOMPONENT_SEPARATOR;
		if(message!=null && !"".equals(message)){
			result = message.charAt(SUBCOMPONENT_SEPARATOR_IDX) + "";
		}
		return result;
	}
	
	/**
	 * Get the version of the message by parsing MSH segment.
	 */
	public static String getVersion(String message)
	{
		String version = "";
		if(message!=null && !"".equals(message)){
			//TODO: What if the MSH Segment is split into multiple lines?
			char[] buff = message.toCharArray();			
			char fieldDelimeter = getFieldDelimeter(message).charAt(0);
			char componentSeparator = getComponentSeparator(message).charAt(0);
			char subcomponentSeparator = getSubcomponentSeparator(message).charAt(0);
			boolean copy = false;
			for (int i=0,j=0;i<buff.length;i++){

				// Stops at the end of the first segment.
				if (buff[i]==LINE_DELIMETER.charAt(0)){
					break;
				}
				// A component or subcomponent separator inside the version field ends it, so only
				// the first component is returned.
				if (   copy && (buff[i] ==componentSeparator)
					|| copy && (buff[i]==subcomponentSeparator)
					)
				{
					break;
				}
				if (copy && buff[i]!=fieldDelimeter){ //if we are in the VERSION field, get the chars
					version+=buff[i];
				}else{
					if (buff[i]==fieldDelimeter){
						// Each field delimiter advances the count. Copying is on only between the
						// 11th and the 12th delimiter.
						copy = (++j==VERSION_FIELD_IDX);
					}
					
					//If we already found the version and we have copied, break;
					if (!copy && version.length()>0){
						// Leaving the version field after copying ends the scan.
						break;
					}
				}
			}
		}
		// An empty or absent version field yields the default "2.4". Example:
		// "MSH|^~\&|a|b|c|d|t||e|f|P|2.5\r" gives "2.5".
		return (version.length()>0 ?version:DEF_VERIONS_NUMBER);
	}
	
	public HL7MessageInfoImpl()
	{
	}

	public HL7MessageInfoImpl(String message)
	{
		init(message);
	}

	private void init(String mshSegment){
		//Setup format info
		if(mshSegment!=null && mshSegment.startsWith(HL7MessageInfo.MSH_SEGMENT_ID)){
			setComponentSeparator(HL7MessageInfoImpl.getComponentSeparator(mshSegment));
			setEscapeCharacter(HL7MessageInfoImpl.getEscapeCharacter(mshSegment));
			setFieldDelimeter(HL7MessageInfoImpl.getFieldDelimeter(mshSegment));
			setRepetitionSeparator(HL7MessageInfoImpl.getRepetitionSeparator(mshSegment));
			setSubcomponentSeparator(HL7MessageInfoImpl.getSubcomponentSeparator(mshSegment));
			setVersion(HL7MessageInfoImpl.getVersion(mshSegment));
		}
		
	}

	public String getComponentSeparator() {
		return componentSeparator;
	}

	public void setComponentSeparator(String componentSeparator) {
		this.componentSeparator = componentSeparator;
	}

	public String getEscapeCharacter() {
		return escapeCharacter;
	}

	public void setEscapeCharacter(String escapeCharacter) {
		this.escapeCharacter = escapeCharacter;
	}

	public String getFieldDelimeter() {
		return fieldDelimeter;
	}

	public void setFieldDelimeter(String fieldDelimeter) {
		this.fieldDelimeter = fieldDelimeter;
	}

	public String getRepetitionSeparator() {
		return repetitionSeparator;
	}

	public void setRepetitionSeparator(String repetitionSeparator) {
		this.repetitionSeparator = repetitionSeparator;
	}

	public String getSubcomponentSeparator() {
		return subcomponentSeparator;
	}

	public void setSubcomponentSeparator(String subcomponentSeparator) {
		this.subcomponentSeparator = subcomponentSeparator;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}	

	

}
