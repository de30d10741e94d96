package gov.va.med.hds.hdr.hl7.parser;

/**
 * Handles escape sequences. This interface was built with HL7 escape
 * sequences in mind. However, it may be implemented for other needs.
 */
public interface EscapeSequenceHandler {
	/** escape seq for start highlight char. */
	public final static char ES_START_HIGHLIGHT_CHAR = 'H';
	/** escape seq for end highlight char. */
	public final static char ES_START_NORMAL_CHAR = 'N';
	/** escape seq for field delimeter char. */
	public final static char ES_FIELD_SEPARATOR_CHAR = 'F';
	/** escape seq for component separator char. */
	public final static char ES_COMPONENT_SEPARATOR_CHAR = 'S';
	/** escape seq for sub-component separator char. */
	public final static char ES_SUBCOMPONENT_SEPARATOR_CHAR = 'T';
	/** escape seq for repetition separator char. */
	public final static char ES_REPETITION_SEPARATOR_CHAR = 'R';
	/** escape seq for escape character char. */
	public final static char ES_ESCAPE_CHARACTER_CHAR = 'E';

	/** escape seq for start highlight char. */
	public final static String ES_START_HIGHLIGHT = "H";
	/** escape seq for end highlight char. */
	public final static String ES_START_NORMAL = "N";
	/** escape seq for field separator char. */
	public final static String ES_FIELD_SEPARATOR = "F";
	/** escape seq for component separator char. */
	public final static String ES_COMPONENT_SEPARATOR = "S";
	/** escape seq for sub-component separator char. */
	public final static String ES_SUBCOMPONENT_SEPARATOR = "T";
	/** escape seq for repetition separator char. */
	public final static String ES_REPETITION_SEPARATOR = "R";
	/** escape seq for escape character char. */
	public final static String ES_ESCAPE_CHARACTER = "E";
	/** escape for hex data. */
	public final static String ES_HEX_SEQUENCE = "X(?:[0-9a-fA-F]{2})+";
	/** escape for user definable */
	public final static String ES_USER_DEFINED_SEQUENCE = "Z.+";

	// \.sp<n>\
	public final static String ES_VERTICAL_TAB_SEQUENCE = ".sp+?\\d*";

	// \.in+n-n\
	public final static String ES_INDENT_SEQUENCE = ".in[+-]?\\d*";

	// \.ti+n-n\
	public final static String ES_TEMPORARY_INDENT_SEQUENCE = ".ti[+-]?\\d*";

	// \.sk<n>\
	public final static String ES_SPACES_SEQUENCE = ".sk+?\\d*";

	// \.br\
	public final static String ES_NEWLINE_SEQUENCE = ".br";
	// \.fi\
	public final static String ES_START_WORDWRAP_SEQUENCE = ".fi";
	// \.nf\
	public final static String ES_START_NO_WORDWRAP_SEQUENCE = ".nf";
	// \.ce\
	public final static String ES_CENTER_SEQUENCE = ".ce";

	/**
	 * Handles supported escape sequences where value is the
	 * chars in between two escape characters not including the escape chars
	 * themselves. For example, \F\ is a field delimeter escape sequence.
	 * The value passed to this handler would only be F, or just one character.
	 * 
	 * @param value The value of the escaped text. The escape character needs to be 
	 * removed from this value. For example: \I\ would only be "I".
	 * @return The string that should be used in place of the escape.
	 */
	public String handleSequence(String value);

	/**
	 * Gets the type of escape sequence that this specifier handles. This should be
	 * a valid regular expresion.
	 */
	public String getSequenceType();
}
