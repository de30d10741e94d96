package gov.va.med.hds.hdr.hl7;

import gov.va.med.hds.hdr.hl7.parser.MessageParserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Encodes the HL7 reserved characters in message content as HL7 escape
 * sequences, and re-delimits HL7 strings from one set of delimiters to another.
 * <p>
 * Characters outside the printable ASCII range are written as \Xhh..\ hex
 * escape sequences, wrapped in the escape character of the message.
 */
public class HL7DelimiterEncoder {
    /* Cache of precomputed encoding lists, keyed by the message separators */
    private static Hashtable<String, List> encodingPatternsHash = new Hashtable<String, List>();;

    private static final String FIELD_SEPERATOR= "F";
    private static final String COMPONENT_SEPERATOR= "S";
    private static final String REPETITION_SEPERATOR = "R";
    private static final String ESCAPE_SEPERATOR = "E";
    private static final String SUBCOMPONENT_SEPERATOR = "T";

    private static final int FIELD_SEPERATOR_POSITION= 0;
    private static final int COMPONENT_SEPERATOR_POSITION = 1;
    private static final int REPETITION_SEPERATOR_POSITION = 2;
    private static final int ESCAPE_SEPERATOR_POSITION = 3;
    private static final int SUBCOMPONENT_SEPERATOR_POSITION = 4;
    
    private static final int HL7_SEPERATORS_LENGTH = 5;
    private static final int ESCAPE_SEPERATOR_INDEX = 255;
    private static final int ENCODING_ARRAY_SIZE = 256;

    /**
     * Method to encode HL7 reserved characters that are part of the message as escape HL7 character sequences.  
     * Each HL7 message specifies its 5 reserved characters in the HL7 MSH segment.
     * All reserved characters within the data element (such as PID, NK1 or OBX) that are part of that data element
     * must be escaped using an HL7 escape string.
     * 
     * In order to escape the reserved characters, 
     * we follow the following simple algorithm:
     * <UL>
     * <LI>We use a list that is 256 long. Each item in the list 
     * represents a character within the string to be encoded.
     * <LI> Each item in the encoding list contains the escaped string for the character at that position.
     * <LI>For ASCII characters between 32 and 126 i.e. characters like digits, English letters, punctuation etc.,
     * 	   the encoding maps to a String representing that character, except for the special characters.
     * <LI>In the encoding list, the characters 0 - 31 and 127 - 255 are encoded by the hex value of their integer values.
     * <LI>The position of the 5 HL7 reserved characters in the encoding list are replaced by the corresponding escape HL7 character
     * <LI>Character 255 is replaced by the escape character itself.
     * <LI>Characters above 255 are encoded dynamically by their hex value.
     * </UL>
     * <p/>
     * The encoding list for each set of message separators is built once and cached.
     *
     *
     * @param aMessageToEncode the message content to encode
     * @param aHL7MessageSeparators contains the 5 HL7 delimiter characters: field, component, repetition,
     * escape and subcomponent separator, in that order.
     * @return a String containing the original message with all the HL7 special 5 reserved characters that are part of the message content
     * escaped to their respective HL7 character sequences, or an empty string for null or empty input
     * @throws MessageParserException if the message separators are missing or too short
     */
    public static String encodeHL7Delimiters(String aMessageToEncode, String aHL7MessageSeparators) throws MessageParserException {
        //short-cutting for null or empty input - return empty string.
    	String encodedMessage = "";
        if ((aMessageToEncode != null) && (aMessageToEncode.length() > 0))
        {
        	StringBuffer encodedMessageBuffer = new StringBuffer();
	        char[] messageCharArray = aMessageToEncode.toCharArray();
	        int lengthOfMessageCharArray = messageCharArray.length;
	        int messageCharacter;
        	ArrayList encodingList = getEncodingList(aHL7MessageSeparators);
	        char escapeSeparatorChar = aHL7MessageSeparators.charAt(ESCAPE_SEPERATOR_POSITION);
	        //if we have a character that is not covered by the escaped list, we build an escaped hex string dynamically
	        StringBuffer workBuffer = new StringBuffer();
	        String hexEquivalent;
	
	        for (int i = 0; i < lengthOfMessageCharArray; i++) {
	            messageCharacter = messageCharArray[i];
	            if (messageCharacter < ENCODING_ARRAY_SIZE) {
	            	encodedMessageBuffer.append(encodingList.get(messageCharacter));
	            }
	            else {
	            	workBuffer.setLength(0);
	            	hexEquivalent = Integer.toHexString(messageCharacter);
	                // if we have uneven number of digits - need to add 0
	                if (hexEquivalent.length() % 2 != 0)
	                {
	                	encodedMessageBuffer.append(
	                    wrapEscapeSeparator(workBuffer,"X0"+hexEquivalent,escapeSeparatorChar));
	                }
	                else
	                {
	                	encodedMessageBuffer.append(
	                    wrapEscapeSeparator(workBuffer,"X"+hexEquivalent,escapeSeparatorChar));
	                }
	            }
	        }
	        encodedMessage = encodedMessageBuffer.toString();
        }
        return encodedMessage;
    }
    
    /**
     * Return the list that provides the set of escape substitutions for characters in the 0-255 range.
     * @param aHL7MessageSeparators the 5 HL7 delimiter characters
     * @return the cached or newly created encoding list
     * @throws MessageParserException if the message separators are missing or too short
     */
    private static ArrayList getEncodingList(
			String aHL7MessageSeparators) throws MessageParserException {
		ArrayList encodingList = null;
        if (null == aHL7MessageSeparators || aHL7MessageSeparators.length() < HL7_SEPERATORS_LENGTH) {
            throw new MessageParserException ("Message separators are a required parameter");
        }
        if (!encodingPatternsHash.containsKey(aHL7MessageSeparators)) {
        	encodingList = createEncodingList(aHL7MessageSeparators);
        	encodingPatternsHash.put(aHL7MessageSeparators,encodingList);
        }
        else
        {
        	encodingList = (ArrayList) encodingPatternsHash.get(aHL7MessageSeparators);
        }
        return encodingList;
	}

	private static ArrayList createEncodingList(
			String aHL7MessageSeparators) throws MessageParserException {
        if (null == aHL7MessageSeparators || aHL7MessageSeparators.length() < HL7_SEPERATORS_LENGTH) {
            throw new MessageParserException ("Message separators are a required parameter");
        }
        char escapeSeparatorChar = aHL7MessageSeparators.charAt(ESCAPE_SEPERATOR_POSITION);

        int fieldSeparator = aHL7MessageSeparators.charAt(FIELD_SEPERATOR_POSITION);
        int componentSeparator = aHL7MessageSeparators.charAt(COMPONENT_SEPERATOR_POSITION);
        int repetitionSeparator = aHL7MessageSeparators.charAt(REPETITION_SEPERATOR_POSITION);
        int escapeSeparator = aHL7MessageSeparators.charAt(ESCAPE_SEPERATOR_POSITION);
        int subComponentSeparator = aHL7MessageSeparators.charAt(SUBCOMPONENT_SEPERATOR_POSITION);

        // Create a list such that each HL7 reserved character maps to its escape sequence,
        // printable characters (32 - 126) map to themselves and all others map to an escaped hex code.
        // The item at index 255 is replaced by a single escape character.
        ArrayList<String> lookupList = new ArrayList<String>();
        String hexEquivalent;
        StringBuffer workBuffer = new StringBuffer();
        // Build the HL7 escaped characters in the list for character values between 0 and 255
        for (int count = 0; count < ENCODING_ARRAY_SIZE; count++) {
            workBuffer.setLength(0);
             if (count < 32 || count >= 127)
             {
                hexEquivalent = Integer.toHexString(count);
                // if we have uneven number of digits - need to add 0
                if (hexEquivalent.length() == 1)
                {
                    lookupList.add(wrapEscapeSeparator(workBuffer,"X0"+hexEquivalent,escapeSeparatorChar));
                }
                else
                {
                    lookupList.add(wrapEscapeSeparator(workBuffer,"X"+hexEquivalent,escapeSeparatorChar));
                }
            }
            else {
                // current character
                lookupList.add(""+(char) count); // characters i.e. digits, English letters, punctuation etc.
            }
        }
        // Replace item at index fieldSeparator with the wrapped fieldSeparator
        workBuffer.setLength(0);
        lookupList.set(fieldSeparator,wrapEscapeSeparator(workBuffer,FIELD_SEPERATOR,escapeSeparatorChar));
        // Replace item at index componentSeparator with the wrapped componentSeparator
        workBuffer.setLength(0);
        lookupList.set(componentSeparator,wrapEscapeSeparator(workBuffer,COMPONENT_SEPERATOR,escapeSeparatorChar));
        // Replace item at index repetitionSeparator with the wrapped repetitionSeparator
        workBuffer.setLength(0);
        lookupList.set(repetitionSeparator,wrapEscapeSeparator(workBuffer,
        						REPETITION_SEPERATOR,escapeSeparatorChar));
        // Replace item at index escapeSeparatorChar with the wrapped escapeSeparatorChar
        workBuffer.setLength(0);
        lookupList.set(escapeSeparator,wrapEscapeSeparator(workBuffer,
        		ESCAPE_SEPERATOR,escapeSeparatorChar));
        // Replace item at index subComponentSeparator with the wrapped subComponentSeparator
        workBuffer.setLength(0);
        lookupList.set(subComponentSeparator,wrapEscapeSeparator(workBuffer,
        		SUBCOMPONENT_SEPERATOR,escapeSeparatorChar));
        // Replace item at index ESCAPE_SEPERATOR_INDEX with only the escapeSeparatorChar
        lookupList.set(ESCAPE_SEPERATOR_INDEX,""+escapeSeparatorChar);
       return (lookupList);

	}

	/**
     * Method to wrap an escape character string in 2 occurrences of the escape character<br>
     * ie escapeSeparator + aDataElementToEscape + escapeSeparator
     *
     * @param aStringBuffer the place to write the result
     * @param aDataElementToEscape  String to be escaped
     * @param aEscapeSeperator Escape character
     * @return aDataElementToEscape wrapped by the aEscapeSeperator
     */
    private static String wrapEscapeSeparator(StringBuffer aStringBuffer, String aDataElementToEscape, char aEscapeSeperator) {
        aStringBuffer.append(aEscapeSeperator);
        aStringBuffer.append(aDataElementToEscape);
        aStringBuffer.append(aEscapeSeperator);
        return aStringBuffer.toString();
    }
    
    /**
     * Method to re-delimit a HL7 string from one set of delimiters to another. Each old delimiter is
     * replaced by the corresponding new delimiter, and any character that is a new delimiter but not an
     * old one is replaced by the matching escape sequence using the new escape character. A leading
     * MSH declaration with the old delimiters is replaced by one with the new delimiters.
     *
     * @param aStringToReDelimit The String to be re-delimited.
     * @param aOldHL7Delimiters original HL7 delimiters: field, component, repetition, escape and subcomponent separator, in that order.
     * @param aNewHL7Delimiters new HL7 delimiters, in the same order.
     * @return result String with the new HL7 delimiters
     * @throws MessageParserException if either set of delimiters is missing or too short
     */
	public static String reDelimitHL7StringWithNewDelimiters(String aStringToReDelimit, String aOldHL7Delimiters, String aNewHL7Delimiters) throws MessageParserException{
		String reDelimitHL7String =aStringToReDelimit;
		if(reDelimitHL7String != null){
            if (null == aOldHL7Delimiters || aOldHL7Delimiters.length() < HL7_SEPERATORS_LENGTH) {
                throw new MessageParserException ("Original message separators are a required parameter");
            }
            if (null == aNewHL7Delimiters || aNewHL7Delimiters.length() < HL7_SEPERATORS_LENGTH) {
                throw new MessageParserException ("New message separators are a required parameter");
            }
			if(!aOldHL7Delimiters.equals(aNewHL7Delimiters)){
				StringBuffer keyBuffer = new StringBuffer();
				StringBuffer valueBuffer = new StringBuffer();
				
				HashMap<String,String> oldToNewMap = new HashMap<String,String>(HL7_SEPERATORS_LENGTH);
				HashMap<String,String> newToEscapeMap = new HashMap<String,String>(HL7_SEPERATORS_LENGTH); 
				char newEscapeSeparatorChar = aNewHL7Delimiters.charAt(ESCAPE_SEPERATOR_POSITION);
				
				keyBuffer.append(aOldHL7Delimiters.charAt(FIELD_SEPERATOR_POSITION));
				valueBuffer.append(aNewHL7Delimiters.charAt(FIELD_SEPERATOR_POSITION));
				oldToNewMap.put(keyBuffer.toString(),valueBuffer.toString());
				keyBuffer.setLength(0);
				newToEscapeMap.put(valueBuffer.toString(),
						wrapEscapeSeparator(keyBuffer,FIELD_SEPERATOR,newEscapeSeparatorChar));
				keyBuffer.setLength(0);	valueBuffer.setLength(0);
				
				keyBuffer.append(aOldHL7Delimiters.charAt(COMPONENT_SEPERATOR_POSITION));
				valueBuffer.append(aNewHL7Delimiters.charAt(COMPONENT_SEPERATOR_POSITION));
				oldToNewMap.put(keyBuffer.toString(),valueBuffer.toString());
				keyBuffer.setLength(0);
				newToEscapeMap.put(valueBuffer.toString(),
						wrapEscapeSeparator(keyBuffer,COMPONENT_SEPERATOR,newEscapeSeparatorChar));
				keyBuffer.setLength(0);	valueBuffer.setLength(0);
				
				keyBuffer.append(aOldHL7Delimiters.charAt(REPETITION_SEPERATOR_POSITION));
				valueBuffer.append(aNewHL7Delimiters.charAt(REPETITION_SEPERATOR_POSITION));
				oldToNewMap.put(keyBuffer.toString(),valueBuffer.toString());
				keyBuffer.setLength(0);
				newToEscapeMap.put(valueBuffer.toString(),
						wrapEscapeSeparator(keyBuffer,REPETITION_SEPERATOR,newEscapeSeparatorChar));
				keyBuffer.setLength(0);	valueBuffer.setLength(0);
				
				keyBuffer.append(aOldHL7Delimiters.charAt(ESCAPE_SEPERATOR_POSITION));
				valueBuffer.append(aNewHL7Delimiters.charAt(ESCAPE_SEPERATOR_POSITION));
				oldToNewMap.put(keyBuffer.toString(),valueBuffer.toString());
				keyBuffer.setLength(0);
				newToEscapeMap.put(valueBuffer.toString(),
						wrapEscapeSeparator(keyBuffer,ESCAPE_SEPERATOR,newEscapeSeparatorChar));
				keyBuffer.setLength(0);	valueBuffer.setLength(0);
				
				
				keyBuffer.append(aOldHL7Delimiters.charAt(SUBCOMPONENT_SEPERATOR_POSITION));
				valueBuffer.append(aNewHL7Delimiters.charAt(SUBCOMPONENT_SEPERATOR_POSITION));
				oldToNewMap.put(keyBuffer.toString(),valueBuffer.toString());
				keyBuffer.setLength(0);
				newToEscapeMap.put(valueBuffer.toString(),
						wrapEscapeSeparator(keyBuffer,SUBCOMPONENT_SEPERATOR,newEscapeSeparatorChar));
				int startingPosition = 0;
				valueBuffer.setLength(0);
				//Now do a character by character switch
				//there is a chance this is not an HL7 message that contains an MSH segment
				//so need to check and adjust accodingly
				String messageHeaderStartCheck = HL7MessageInfo.MSH_SEGMENT_ID + aOldHL7Delimiters;
				if (reDelimitHL7String.startsWith(messageHeaderStartCheck))
				{
					//we just leave the MSH declaration in, after changing the delimiters
					startingPosition = messageHeaderStartCheck.length();
					valueBuffer.append(HL7MessageInfo.MSH_SEGMENT_ID + aNewHL7Delimiters);
				}
				int messageLength = reDelimitHL7String.length();
				//do the switch
				for(int i=startingPosition;i<messageLength; i++){
					keyBuffer.setLength(0); // same buffer as before, so reset the length
                    keyBuffer.append(reDelimitHL7String.charAt(i));
					/* distinguish whether this is an old delimiter that becomes the
					 * corresponding new delimiter, a new delimiter in the content that
					 * must be escaped, or just a normal character.
					 */
                    if (oldToNewMap.containsKey(keyBuffer.toString()))
					{
						//old delimiter to new delimiter
						valueBuffer.append(oldToNewMap.get(keyBuffer.toString()));
					}
                    else if (newToEscapeMap.containsKey(keyBuffer.toString()))
                    {
						//content character that is a new delimiter, so escape it
						valueBuffer.append(newToEscapeMap.get(keyBuffer.toString()));
                    }
					else
                    {
						valueBuffer.append(keyBuffer.toString());
					}
					
				}
				reDelimitHL7String = valueBuffer.toString();
			}
		}
		return reDelimitHL7String;
	}

    /**
     * Method to replace every occurrence of a character in a string with a replacement string.
     * @param aString String in which to replace the character.
     * @param aChar the character to replace
     * @param aReplacement the string to put in place of each occurrence of aChar
     * @return aString with every aChar replaced by aReplacement
     */
    public static String replaceCharWithString(String aString, char aChar, String aReplacement)
    {
    	StringBuffer workBuffer = new StringBuffer();
        int messageLength = aString.length();
        char currentChar;
        for (int i=0;i<messageLength; i++)
        {
        	if ((currentChar = aString.charAt(i)) == aChar)
        	{
        		workBuffer.append(aReplacement);
        	}
        	else
        	{
        		workBuffer.append(currentChar);
        	}
        }
    	return workBuffer.toString();
    }
    
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		StringBuffer data = new StringBuffer();
		String msgFormat = "^~|\\&", result = null;
		long startTime=0, endTime=0, totalTimeTaken=0;;
	    
		try {
			String inputMessage = "MSH^~|\\&^field 1-2^field 3|field 3r1|field 3r2^field 4c1~field 4c2s1&field 4c2s2~field 4c3^field 5@6@7^";
			System.out.println("Input  message: " + inputMessage);
			String outputMessage = reDelimitHL7StringWithNewDelimiters(inputMessage, "^~|\\&","|^-\\@");
			System.out.println("Output message: " + outputMessage);
						
		    data.append('\uffff').append('\u0fff').append('\u00FF').append('\u000f').append('\uff88');
		    data.append('\u00FF').append("H").append('\u00FF');
		    data.append("Hello sr^e~e|~q\\a&d:e\u001cv*i k}c]r");
		    data.append('\u00FF').append("N").append('\u00FF');
		    data.append('\u00FF').append(".sp2").append('\u00FF');
		    data.append("^and~the~CDS~t&e&a&m");

		    startTime = System.currentTimeMillis();
		    for(int i=0; i< 5000; i++)
		    	result = encodeHL7Delimiters(data.toString(), msgFormat);
		    endTime = System.currentTimeMillis();
		    totalTimeTaken = endTime-startTime;

		} catch (Exception e){System.out.println("Exception: "+e.getMessage());}
		
		System.out.println("\n\nString to encode:\t"+data.toString());
		System.out.println("String Length: "+ data.length());
		System.out.println("Encoded result:  \t"+result);
		System.out.println("\n\nTotal time taken for 5000 calls to escapeHL7Delimiters(): "+totalTimeTaken);
		
	}

}
