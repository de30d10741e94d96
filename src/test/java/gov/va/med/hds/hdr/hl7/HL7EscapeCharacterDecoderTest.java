/*
 * Checks escape decoding against delimiters read from an MSH header, or against the defaults when
 * none are given.
 */
package gov.va.med.hds.hdr.hl7;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HL7EscapeCharacterDecoderTest {
	@Test
	public void decodesDelimiterAndHexEscapes() {
		HL7MessageInfo info = new HL7MessageInfoImpl("MSH|^~\\&|");
		assertEquals("a|bAc", HL7EscapeCharacterDecoder.decodeString("a\\F\\b\\X41\\c", info));
		// The default info maps \F\ to "^", not to the header-derived "|".
		assertEquals("a^bAc", HL7EscapeCharacterDecoder.decodeString("a\\F\\b\\X41\\c", new HL7MessageInfoImpl()));
	}

	@Test
	public void usesTheMessagesOwnEscapeCharacter() {
		HL7MessageInfo info = new HL7MessageInfoImpl("MSH|^~#&|");
		assertEquals("a|bAc", HL7EscapeCharacterDecoder.decodeString("a#F#b#X41#c", info));
		// Once "#" is the escape character, backslash sequences are left as written.
		assertEquals("\\X41\\", HL7EscapeCharacterDecoder.decodeString("\\X41\\", info));
		assertEquals("^~#&", HL7EscapeCharacterDecoder.decodeString("#S##R##E##T#", info));
	}

	@Test
	public void leavesAnOddNumberOfHexDigits() {
		HL7MessageInfo info = new HL7MessageInfoImpl("MSH|^~\\&|");
		// Three hex digits can't form whole bytes, so the sequence stays undecoded.
		assertEquals("\\X414\\", HL7EscapeCharacterDecoder.decodeString("\\X414\\", info));
	}
}
