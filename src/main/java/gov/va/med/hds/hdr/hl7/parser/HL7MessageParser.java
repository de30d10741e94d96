package gov.va.med.hds.hdr.hl7.parser;

import gov.va.med.hds.hdr.common.util.StringHelper;
import gov.va.med.hds.hdr.hl7.HL7MessageInfo;
import gov.va.med.hds.hdr.hl7.HL7MessageInfoImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Parses HL7 message structure.
 */
public class HL7MessageParser {
	/**
	 * In MSH the encoding characters sit in field 2; inside that field, separator and escape
	 * characters are literal data.
	 */
	private static final int DELIMETERS_FIELD_INDEX = 2;
	// state masks & flags
	private static final int M_SEGMENT_TYPE_FIELD = 1;
	/**
	 * The flags are separate bits, so field, component, subcomponent and escape states can be on
	 * at once in stateMask.
	 */
	private static final int M_PROCESSING_FIELD = 2;
	private static final int M_PROCESSING_COMPONENT = 4;
	private static final int M_PROCESSING_SUBCOMPONENT = 8;
	private static final int M_PROCESSING_ESCSEQUENCE = 16;
	/**
	 * Holds the original message text passed in by the user.
	 */
	protected String message = null;
	/**
	 * Holds the escaped text of the message.
	 */
	private StringBuffer escapedText = null;
	/**
	*	Maintains the state of the parser.
	*/
	private int stateMask = 0;
	/**
	 * Maintains the current text of the segment name.
	 */
	private StringBuffer currentSegmentName = null;
	/**
	 * An HL7 parser event object that is populated when an event is fired. 
	 */
	private HL7MessageParserEvent event = null;
	/**
	 * Maintains the current text of the field.
	 */
	private StringBuffer currentFieldText = null;
	/**
	 * Maintains the field inde within the current segment.
	 */
	private int fieldIndex = 0;
	/**
	 * Maintains a count of the number of times a field has been repeated. The first time
	 * the field is not considered repeated. The second time repeat should be set to 1. The
	 * third to 2 and so forth.
	 */
	private int repeatCount = 0;
	/**
	 * Maintains the current text of the component.
	 */
	private StringBuffer currentComponentText = null;
	/**
	 * Maintains the current component index within the current field.
	 */
	private int componentIndex = 0;
	/**
	 * Maintains the current text of the subcomponent;
	 */
	private StringBuffer currentSubcomponentText = null;
	/**
	 * Maintains the current subcomponent index within the current component.
	 */
	private int subcomponentIndex = 0;
	/**
	 * A list of all the event listeners.
	 */
	private List<HL7MessageParserListener> parserEventListeners = null;
	/**
	 * Holds all messge information annotated when the message is passed in.
	 */
	private HL7MessageInfo messageInfo = null;
	/**
	 * A character array representation of the message.
	 */
	private char[] buff = null;
	/**
	 * Maintains the position of the parser within the character array.
	 */
	private int i = 0;
	/**
	 * A mapper of escape sequence types and their respective handlers.
	 */
	private Map<Pattern, EscapeSequenceHandler> escSeqHandlers = null;
	/**
	 * Used when no registered handler's pattern matches; it re-wraps the text, so unknown
	 * sequences survive unchanged.
	 */
	private EscapeSequenceHandler defaultEscHandler;
	
	private final class DefaultEscapeHandler extends AbstractEscapeSequenceHandler {
		public DefaultEscapeHandler(HL7MessageInfo msgInfo) {
			super(msgInfo);
		}
		public String getSequenceType() {
			// Same alternatives as the body of escapePattern, without the surrounding escape
			// characters, because handlers see only the text between them.
			return "(?:[HNFSTRE]|"+EscapeSequenceHandler.ES_HEX_SEQUENCE+
				"|"+EscapeSequenceHandler.ES_USER_DEFINED_SEQUENCE+
				"|\\.(?:br|fi|nf|ce)"+
				"|\\.(?:sp|in|ti|sk)[+-]?\\d*)";
		}
	}
	
	/**
	 * Constructs a new HL7MessageParser with the message string passed in as
	 * a param.
	 */
	public HL7MessageParser(String message) throws MessageParserException {
		setMessage(message, new HL7MessageInfoImpl(message));
	}
    
	/**
	 * Constructs a new HL7MessageParser with the message string and a message 
	 * info object passed in as a param.
	 */	
	public HL7MessageParser(String message, HL7MessageInfo messageInfo) throws MessageParserException {
		setMessage(message, messageInfo);
	}
	
	/**
	 * Initializes all our internal state variables and parsing objects to
	 * their default values.
	 */
	private void initialize() {
		// Listeners and escape handlers are cleared too, so calling setMessage drops any
		// registered earlier. The escape pattern and default handler are renewed by setMessageInfo.
		i = 0;
		stateMask = 0;
		repeatCount = 0;
		fieldIndex = 0;
		componentIndex = 0;
		subcomponentIndex = 0;
		buff = null;
		message = null;
		messageInfo = null;
		escapedText = new StringBuffer();
		event = new HL7MessageParserEvent(this);
		currentSegmentName = new StringBuffer();
		currentFieldText = new StringBuffer();
		currentComponentText = new StringBuffer();
		currentSubcomponentText = new StringBuffer();
		parserEventListeners = new ArrayList<HL7MessageParserListener>();
		escSeqHandlers = new Hashtable<Pattern, EscapeSequenceHandler>();
	}
	
	/**
	 * Parses the HL7 message structure setting flags for the different segments
	 * and fields of the message. It also populates the HL7MessageParserEvent
	 * and fires any changes.
	 */
	public void parseMessage() throws MessageParserException {
		// put message in a character array to work with as we traverse...
		buff = message.toCharArray();
		setMask(M_SEGMENT_TYPE_FIELD);
		
		for (i = 0; i < buff.length; ++i) {
			// The first field delimiter ends the segment name, e.g. "PID|" names the segment
			// "PID".
			if (isFieldDelimeter(buff[i]) && isMasked(M_SEGMENT_TYPE_FIELD)) {
				fireBeginSegmentEvent();
			} else {
				if (isMasked(M_SEGMENT_TYPE_FIELD)) {
					currentSegmentName.append(buff[i]);
				}
                
				// The segment end closes the open field first, so endField always precedes
				// endSegment.
				if (isEndSegment(buff[i])) {
					fireEndSegmentEvent();
				} else {
					// Read once per character; in MSH-2 the escape, repetition, component and
					// subcomponent characters are kept as plain text.
					boolean delimitersField = isDelimetersField();
					
					if (!delimitersField && isEscapeCharacter(buff[i])) {
						// Only the rest of the current segment is tested, so a sequence must close
						// before the segment ends; otherwise the escape character is kept as
						// ordinary text.
						String escCandidate = new String(buff, i, buff.length - i);
						
						// Inside a sequence, any escape character is the closing one and needs no
						// pattern check.
						if (isMasked(M_PROCESSING_ESCSEQUENCE) || isEscapeSequence(
								StringHelper.split(escCandidate, HL7MessageInfo.LINE_DELIMETER)[0])) {
							onEscapeCharacter();
							continue;
						}
					}
					
					// process escape sequences
					if (isMasked(M_PROCESSING_ESCSEQUENCE)) {
						// Escaped text is held back and reaches field, component and subcomponent
						// text only once decoded at the closing character.
						escapedText.append(buff[i]);
						
					// end field
					} else if (isFieldDelimeter(buff[i])) {
						// Ending one field opens the next along with its first component and
						// subcomponent, so fields separated by "||" still fire a full set of
						// events.
						fireEndFieldEvent();
						fireBeginFieldEvent();
					
					// repeating field
					} else if (!delimitersField && isRepetitionSeparator(buff[i])) {
						// A repetition stays inside the same field: only the component level
						// restarts and repeatCount goes up.
						fireRepeatingFieldEvent();
						
					// begin processing field?
					} else {
						if (isMasked(M_PROCESSING_FIELD)) {
							// Field text keeps component and subcomponent separators, and
							// component text keeps subcomponent separators, e.g. "a^b&c" yields
							// field "a^b&c", components "a" and "b&c", subcomponents "a", "b",
							// "c".
							currentFieldText.append(buff[i]);
						}
						
						// start of component?
						if (!delimitersField && isComponentSeparator(buff[i])) {
							fireEndComponentEvent();
							fireBeginComponentEvent();
							
							
						// component processing?
						} else {
							if (isMasked(M_PROCESSING_COMPONENT)) {
								currentComponentText.append(buff[i]);
							}
							
							// start of subcomponent?
							if (!delimitersField && isSubcomponentSeparator(buff[i])) {
								fireEndSubcomponentEvent();
								fireBeginSubcomponentEvent();
							
							// subcomponent processing?
							} else if (isMasked(M_PROCESSING_SUBCOMPONENT)) {
								currentSubcomponentText.append(buff[i]);
							}
						}
					} // end of not delimterfield
				} // end of not end segment char
			}// end of not null segment name
		} // end of for loop
		// A last segment without a segment terminator is ended on its last character.
		if (!isMasked(M_SEGMENT_TYPE_FIELD)) {
			i = buff.length - 1;
			fireEndSegmentEvent();
		}
	}


	/** 
	 * Regular expression to be used for escape sequence matching. Simply
	 * emulates any escape character. See the other EscapSequences fields for 
	 * all defined escape sequences.
	 */
	private final String escapePattern = "^" + 
              "\\{0}(?:[" + 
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
              "|\\.(?:sp|in|ti|sk)" + "[+-]?" + "\\d*)" + // last char *
              "\\{0}.*"; 
	
	// patter buffer for matching escape sequences.
	private Pattern escapeSeq;
	
	/**
	 * Determines if the buffer passed in starts with a valid HL7 escape sequence.
	 */
	private boolean isEscapeSequence(String buff) {
		// Compiled on first use with this message's escape character; setMessageInfo clears it.
		if (null == escapeSeq) {
			// MessageFormat puts the escape character after a backslash, e.g. "\" becomes the
			// regex "\\", so it matches literally.
			String escPat = MessageFormat.format(escapePattern, 
				                 new Object [] {messageInfo.getEscapeCharacter()});
			// DOTALL lets the trailing ".*" cover anything after the closing escape, which turns
			// matches() into a prefix test.
			escapeSeq = Pattern.compile(escPat, Pattern.DOTALL);
		} 
		return escapeSeq.matcher(buff).matches();
	}
	
	/**
	 * Gets the current field the parser on.
	 */
	public String getCurrentField() {
		// Returns the decoded text so far plus the raw, undecoded characters up to the next field
		// delimiter, repetition separator or segment end. buff is only set by parseMessage.
		StringBuffer fieldText = new StringBuffer(currentFieldText.toString());
		if (!isFieldDelimeter(buff[i]) && !isEndSegment(buff[i]) && 
			 !isRepetitionSeparator(buff[i])) {

			for (int buffIdx = i + 1; buffIdx < buff.length && !isFieldDelimeter(buff[buffIdx]) && 
				    !isEndSegment(buff[buffIdx]) && !isRepetitionSeparator(buff[buffIdx]); ++buffIdx) {
				
				fieldText.append(buff[buffIdx]);
			}
		}
		return fieldText.toString();
	}
	
	/**
	 * Returns the raw text of the segment the parser is current on.
	 */
	public String getCurrentSegment() {
		String segment = null;
		
		// find segment end index
		int endIdx = i;
		int beginIdx = i;
		if (!isEndSegment(buff[endIdx])) {
			for (; endIdx < buff.length; ++endIdx) {
				if (isEndSegment(buff[endIdx])) {
					break;
				}
			}
		}
		
		//find begin index
		for(; beginIdx > 0; --beginIdx) {
			if (isEndSegment(buff[beginIdx - 1])) {
				break;
			}
		}
		segment = message.substring(beginIdx, endIdx);
		return segment;
	}
	
	
	/**
	 * Determines if the character passed in is the field delimeter character.
	 */
	private boolean isFieldDelimeter(char c) {
		// Only the first character of each delimiter string counts.
		return messageInfo.getFieldDelimeter().charAt(0) == c;
	}
	
	/**
	 * Determines if the character passed in is the repetition separator character.
	 */
	private boolean isRepetitionSeparator(char c) {
		if (messageInfo.getRepetitionSeparator().charAt(0) == c) {
			return true;
		}
		return false;
	}
	
	/**
	 * Determines if the charater passed in is the component separator character.
	 */
	private boolean isComponentSeparator(char c) {
		return messageInfo.getComponentSeparator().charAt(0) == c;
	}
	
	/**
	 * Determines if the character passed in is the subcomponent separator character.
	 */
	private boolean isSubcomponentSeparator(char c) {
		return messageInfo.getSubcomponentSeparator().charAt(0) == c;
	}
	
	/**
	 * Exact "MSH" here, while isDelimetersField ignores case.
	 */
	private boolean isMessageHeaderSegment() {
		return "MSH".equals(currentSegmentName.toString());
	}
	
	/**
	 * Adds an EscapeSequenceHandler to the HL7MessageParser that is used for parsing
	 * HL7 message escape sequences.
	 */
	public void addEscapeSequenceHandler(EscapeSequenceHandler esh) {
		// The pattern is compiled once at registration. Pattern keys compare by identity, so
		// registering the same handler twice adds two entries.
		escSeqHandlers.put(Pattern.compile(esh.getSequenceType()), esh);
	}
	
	/**
	 * Gets the corresponding escape seqeunce handler from the internal defined
	 * mapping of sequence types and their handlers, or null if none matches.
	 */
	private EscapeSequenceHandler getEscapeSequenceHandler(String escSeq) {
		// Hashtable iteration order is unspecified; if two patterns match the same text, which
		// handler wins is not defined.
		Map.Entry handler = null;
		Set keyValSet = escSeqHandlers.entrySet();
		
		for (Iterator iter = keyValSet.iterator(); iter.hasNext(); ) {
			handler = (Map.Entry) iter.next();
			if ( ((Pattern) handler.getKey()).matcher(escSeq).matches() )
				return (EscapeSequenceHandler) handler.getValue();
		}
		
		return null;
	}
	
	/**
	 * Called when an escape character is encountered.
	 */
	private void onEscapeCharacter() {
		// If default escape specifiers have not be specified
		// add the default specifiers.
		if (escSeqHandlers.isEmpty()) {
			// Defaults are added only when no handler is registered yet, so registering any
			// handler before parsing replaces both defaults.
			addEscapeSequenceHandler(new DelimiterEscapeSequenceHandler(messageInfo));
			addEscapeSequenceHandler(new HexEscapeSequenceHandler(messageInfo));
		}
		
		
		if (!isMasked(M_PROCESSING_ESCSEQUENCE)) {
			setMask(M_PROCESSING_ESCSEQUENCE);
		} else {
			// Closing escape character: let the matching handler, or the
			// default handler, translate the escaped text.
			EscapeSequenceHandler esh = getEscapeSequenceHandler(escapedText.toString());
			// Text no registered handler matches, such as "H", ".br" or "Z...", goes to the
			// default handler and stays escaped.
			String s = null != esh ? esh.handleSequence(escapedText.toString()) :
					defaultEscHandler.handleSequence(escapedText.toString()) ;

			// Cleared so the next sequence starts empty.
			escapedText = new StringBuffer();
			
			// now propogate the processed data.
			if (isMasked(M_PROCESSING_FIELD)) {
				// Decoded text goes into every level still open, just like an ordinary character.
				currentFieldText.append(s);
			}
			
			if (isMasked(M_PROCESSING_COMPONENT)) {
				currentComponentText.append(s);
			}
			
			if (isMasked(M_PROCESSING_SUBCOMPONENT)) {
				currentSubcomponentText.append(s);
			}
			
			resetMask(M_PROCESSING_ESCSEQUENCE);
		}
	}
	
	/**
	 * Determines if the character passed in is the escape charater character.
	 */
	private boolean isEscapeCharacter(char c) {
		return messageInfo.getEscapeCharacter().charAt(0) == c;
	}
	
	/**
	 * Determines if the character passed in is the new line character that
	 * is the terminating character of a segment.
	 */
	private boolean isEndSegment(char c) {
		// A segment ends only at the first character of LINE_DELIMETER.
		if (HL7MessageInfo.LINE_DELIMETER.charAt(0) == c) {
			return true;
		}
		return false;
	}
	
	/**
	 * Determines if the parser is currently on the delimiters field.
	 */
	private boolean isDelimetersField() {
		if ("MSH".equalsIgnoreCase(currentSegmentName.toString()) && 
			fieldIndex == DELIMETERS_FIELD_INDEX) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the state mask flag.
	 */
	private void setMask(int mask) {
		stateMask |= mask;
	}
	
	/**
	 * Resets the state mask flag.
	 */
	private void resetMask(int mask) {
		// XOR toggles the bit: on a clear bit it would set it, so each caller resets only a flag
		// it has just seen set.
		stateMask ^= mask;
	}
	
	/**
	 * Determines if the mask is currently set.
	 */
	private boolean isMasked(int mask) {
		// True only when every bit of the mask is set.
		if ((stateMask & mask) == mask) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adds a listener to the parser to listen to all message parsing events.
	 */
	public void addParserEventListener(HL7MessageParserListener listener) {
		parserEventListeners.add(listener);	
	}

	
	/**
	 * Loads the HL7parserEvent object based on the state of the parser with
	 * the text param paased in.
	 */
	private void loadEvent(String text) {
		// One event object is reused for every callback, so listeners must copy any values they
		// keep.
		event.setFieldIndex(fieldIndex);
		event.setComponentIndex(componentIndex);
		event.setSubcomponentIndex(subcomponentIndex);
		event.setRepeat(repeatCount);
		event.setSegmentName(currentSegmentName.toString());
		event.setText(text);
	}
	
	/**
	 * Reset flags and fire the beginning of an HL7 Message Segment event.
	 */
	private void fireBeginSegmentEvent() {
		if (event == null) {
			event = new HL7MessageParserEvent(this);
		}
		
		// In the MSH segment the field separator itself counts as field 1.
		if (isMessageHeaderSegment()) {
			// In MSH the field separator counts as field 1. This increment plus the one in
			// fireBeginFieldEvent make "MSH|^~\&|APP" give "^~\&" index 2 and "APP" index 3, while
			// other segments start at 1.
			++fieldIndex;
		}
		
		loadEvent("");
		
		Iterator iter = parserEventListeners.iterator();
		while (iter.hasNext()) {
			((HL7MessageParserListener) iter.next()).beginSegment(event);
		}
		
		// Cleared before the first field opens, so the following characters are field data, not
		// part of the name.
		resetMask(M_SEGMENT_TYPE_FIELD);
		
		// start the first field of the segment.
		fireBeginFieldEvent();
	}	
	
	/**
	* Fires the end segment event.
	*/
	private void fireEndSegmentEvent() {
		//  reset flags & fire end segment event
		fireEndFieldEvent();
		// Reset after endField, so that event still carries the last field index.
		fieldIndex = 0;
		loadEvent("");
        
		Iterator iter = parserEventListeners.iterator();
		while (iter.hasNext()) {
			((HL7MessageParserListener) iter.next()).endSegment(event);
		}
		
		// The next characters build the name of the following segment.
		setMask(M_SEGMENT_TYPE_FIELD);
		currentSegmentName = new StringBuffer();
	}
	
	/**
	 * Fires the beginning field event.
	 */
	private void fireBeginFieldEvent() {
		currentFieldText = new StringBuffer();
		
		//turn on processing
		++fieldIndex;
		setMask(M_PROCESSING_FIELD);
        
		//fire event
		loadEvent("");
		Iterator iter = parserEventListeners.iterator();
		while (iter.hasNext()) {
			((HL7MessageParserListener) iter.next()).beginField(event);
		}
		
		// Every field opens component 1 and subcomponent 1, even when empty.
		fireBeginComponentEvent();
	}
	
	/**
	 * Fires the repeating field event.
	 */
	private void fireRepeatingFieldEvent() {		
		// A repeatField event carries the text of the repetition just finished and the new count,
		// e.g. "a~b" gives text "a" with repeat 1. No new beginField is fired.
		fireEndComponentEvent();
		componentIndex = 0;
		++repeatCount;
		loadEvent(currentFieldText.toString());
		  
		Iterator iter = parserEventListeners.iterator();
		while (iter.hasNext()) {
			((HL7MessageParserListener) iter.next()).repeatField(event);
		}
		currentFieldText = new StringBuffer();
		componentIndex = 0;
		fireBeginComponentEvent();
	}
	
	/**
	 * Fires the ending field event.
	 */
	private void fireEndFieldEvent() {
		fireEndComponentEvent();
		// Both are cleared before endField is loaded, so endField reports component 0 and repeat
		// 0.
		componentIndex = 0;
		repeatCount = 0;
		if(isMasked(M_PROCESSING_FIELD)) {
			loadEvent(currentFieldText.toString());
			
			Iterator iter = parserEventListeners.iterator();
			while (iter.hasNext()) {
				((HL7MessageParserListener) iter.next()).endField(event);
			}
			resetMask(M_PROCESSING_FIELD);
		}
	}
	
	/**
	 * Fires the begin component event.
	 */
	private void fireBeginComponentEvent() {
		componentIndex++;
		currentComponentText = new StringBuffer();
		setMask(M_PROCESSING_COMPONENT);
		loadEvent("");
		Iterator iter = parserEventListeners.iterator();
		while (iter.hasNext()) {
			((HL7MessageParserListener) iter.next()).beginComponent(event);
		}
        
		fireBeginSubcomponentEvent();
	}
	
	/**
	 * Fires the end component event.
	 */
	private void fireEndComponentEvent() {
		//fire end subcomponent event first in case subcomp wasn't
		//closed out.
		fireEndSubcomponentEvent();
		// Cleared before endComponent is loaded, so that event reports subcomponent 0.
		subcomponentIndex = 0;
		
		if (isMasked(M_PROCESSING_COMPONENT)) {
			loadEvent(currentComponentText.toString()); 
			Iterator iter = parserEventListeners.iterator();
			while (iter.hasNext()) {
				((HL7MessageParserListener) iter.next()).endComponent(event);
			}
			resetMask(M_PROCESSING_COMPONENT);
		}
	}
	
	/**
	 * Fires the beginning subcomponent event.
	 */
	private void fireBeginSubcomponentEvent() {
		subcomponentIndex++;
		currentSubcomponentText = new StringBuffer();
		setMask(M_PROCESSING_SUBCOMPONENT);
		loadEvent("");
		Iterator iter = parserEventListeners.iterator();
		while (iter.hasNext()) {
			((HL7MessageParserListener) iter.next()).beginSubcomponent(event);
		}	
	}
	
	/**
	 * Fires the end subcomponent event.
	 */
	private void fireEndSubcomponentEvent() {
		if (isMasked(M_PROCESSING_SUBCOMPONENT)) {
			loadEvent(currentSubcomponentText.toString());
			Iterator iter = parserEventListeners.iterator();
			while (iter.hasNext()) {
				((HL7MessageParserListener) iter.next()).endSubcomponent(event);
			}
			resetMask(M_PROCESSING_SUBCOMPONENT);
		}		
	}
	
	/**
	 * Gets the HL7MessageInfo object used by the parser to determine controle
	 * characters.
	 */
	public HL7MessageInfo getMessageInfo() {
		return messageInfo;
	}
    
	/**
	 * Sets the HL7MessageInfo object used by this parser.
	 */
	public void setMessageInfo(HL7MessageInfo messageInfo) {
		// The escape pattern is compiled anew and the default handler rebuilt, so both use the
		// new escape character.
		this.messageInfo = messageInfo;
		escapeSeq = null;
		defaultEscHandler = new DefaultEscapeHandler(messageInfo);
	}
    
	/**
	 * Gets the message string that is being parsed.
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Sets the message string to be parsed.
	 */
	public void setMessage(String message) throws MessageParserException {
		setMessage(message, null);
	}
    
	/**
	 * Sets the message string to be parsed.
	 */
	public void setMessage(String message, HL7MessageInfo messageInfo) throws MessageParserException {
		initialize();
		
		// initialize() has already run, so a rejected message still leaves the parser cleared.
		if (message == null || message.length() == 0) {
			throw new MessageParserException("Message parameter passed in may not be a null or zero-length String object.");
		}
		
		// A missing info object is derived from the message text itself.
		if (messageInfo == null) {
			messageInfo = new HL7MessageInfoImpl(message);
		}
		
		this.message = message;
		setMessageInfo(messageInfo);
	}
}
