package gov.va.med.hds.hdr.hl7;

import gov.va.med.hds.hdr.common.util.StringHelper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes HL7 escape sequences (delimiter escapes and \X..\ hex sequences)
 * back into their original characters.
 */
public class HL7EscapeCharacterDecoder {
	
	private static final String REGEX_ESC_CHAR = "\\";
	private static final List SPECIAL_CHARS = Arrays.asList(new String[]{"[", "\\", "^", "$", ".", "|", "?", "*", "+", "(", ")"});
	
	/**
	 * The five delimiter escapes are replaced one after another, each pass over the whole string,
	 * so text produced by an earlier pass is seen by the later ones. Hex sequences are decoded
	 * after all of them.
	 */
	public static String decodeString(String s, HL7MessageInfo messageInfo)
	{
		String esc = messageInfo.getEscapeCharacter();

		// Decode field delemeters.
		String regexField = esc + "F" + esc;
		String decoded = StringHelper.replaceAll(s, regexField, messageInfo.getFieldDelimeter());
		
		// Decode component separators.
		String regexComponent = esc + "S" + esc;
		decoded = StringHelper.replaceAll(decoded, regexComponent, messageInfo.getComponentSeparator());
		
		// Decode subcomponent separators.
		String regexSubcomponent = esc + "T" + esc;
		decoded = StringHelper.replaceAll(decoded, regexSubcomponent, messageInfo.getSubcomponentSeparator());

		// Decode repetition characters.
		String regexRepetition = esc + "R" + esc;
		decoded = StringHelper.replaceAll(decoded, regexRepetition, messageInfo.getRepetitionSeparator());
		
		// Decode escape characters.
		String regexEscape = esc + "E" + esc;
		decoded = StringHelper.replaceAll(decoded, regexEscape, messageInfo.getEscapeCharacter());
		
		// Matches the escape character, X, one or more pairs of hex digits and a closing escape
		// character. An odd number of digits is not matched and is left as it is.
		Pattern hex = Pattern.compile(escapeRegex(esc) + "X(?:[0-9a-fA-F]{2})+" + escapeRegex(esc));
		Matcher matcher = hex.matcher(decoded);
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			String sub = decoded.substring(matcher.start(), matcher.end());
			// quoteReplacement keeps a decoded backslash or dollar sign from being read as an
			// escape or group reference by appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(hexToBytes(sub)));
		}
		matcher.appendTail(sb);
		decoded = sb.toString();
		
		return decoded;
	}

	private static String escapeRegex(String unEscaped)
	{
		StringBuilder escaped = new StringBuilder();
		char[] chars = unEscaped.toCharArray();
		for (int i = 0; i < chars.length; i ++)
		{
			switch (chars[i]) {
			case '[':
			case '\\': 
			case '^':
			case '$':
			case '.':
			case '|':
			case '+':
			case '?':
			case '*':
			case '(':
			case ')':
				escaped.append(REGEX_ESC_CHAR);
				break;
			default:
				break;
			}
			escaped.append(chars[i]);
		}
		return escaped.toString();
	}

	private static String hexToBytes(String value)
	{
		// Strips the leading escape character and X and the closing escape character, then turns
		// each digit pair into one byte: "\X41\" becomes 0x41, which is 'A'.
		value = value.substring(2, value.length() - 1);
		byte[] bytes = new byte[value.length() / 2];

		for (int i = 0; i < value.length(); i += 2)
		{
			bytes[i / 2] = (byte) (Byte.parseByte(value.substring(i, i +1), 16) * 16  
									+ Byte.parseByte(value.substring(i + 1, i + 2), 16));
		}
		// The bytes are turned into text with the platform default charset.
		return new String(bytes);
	}
}
