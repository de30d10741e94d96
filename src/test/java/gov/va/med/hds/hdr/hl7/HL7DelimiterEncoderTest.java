package gov.va.med.hds.hdr.hl7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.va.med.hds.hdr.hl7.parser.MessageParserException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HL7DelimiterEncoderTest {
	@Test
	public void encodesReservedControlAndHighCharacters() throws Exception {
		assertEquals("a\\F\\b\\S\\c\\R\\d\\E\\e\\T\\f\\X01\\\\X7f\\\\Xe9\\\\",
			HL7DelimiterEncoder.encodeHL7Delimiters("a|b^c~d\\e&f\u0001\u007f\u00e9\u00ff", "|^~\\&"));
		assertEquals("#F#", HL7DelimiterEncoder.encodeHL7Delimiters("|", "|^~#&"));
		assertEquals("", HL7DelimiterEncoder.encodeHL7Delimiters(null, "|^~\\&"));
		assertEquals("", HL7DelimiterEncoder.encodeHL7Delimiters("", "|^~\\&"));
	}

	@Test
	public void encodesCharactersAbove255AsEvenHexDigits() throws Exception {
		assertEquals("\\X0fff\\\\Xff88\\", HL7DelimiterEncoder.encodeHL7Delimiters("\u0fff\uff88", "|^~\\&"));
	}

	@Test
	public void missingOrShortSeparatorsThrow() {
		String[][] calls = {{"a", "|^~\\"}, {"a", null}, {"a", "|^~\\&", "|^~"}, {"a", null, "|^~\\&"}};
		for (String[] call : calls) {
			try {
				if (call.length == 2) {
					HL7DelimiterEncoder.encodeHL7Delimiters(call[0], call[1]);
				} else {
					HL7DelimiterEncoder.reDelimitHL7StringWithNewDelimiters(call[0], call[1], call[2]);
				}
				fail("no exception for " + call[1]);
			} catch (MessageParserException expected) {
			}
		}
	}

	@Test
	public void reDelimitsAMessage() throws Exception {
		assertEquals("MSH|^-\\@|field 1\\R\\2|a-b^c@d\\T\\",
			HL7DelimiterEncoder.reDelimitHL7StringWithNewDelimiters(
				"MSH^~|\\&^field 1-2^a|b~c&d@", "^~|\\&", "|^-\\@"));
		assertEquals("PID|a^b",
			HL7DelimiterEncoder.reDelimitHL7StringWithNewDelimiters("PID^a~b", "^~|\\&", "|^-\\@"));
		assertEquals("a-b", HL7DelimiterEncoder.reDelimitHL7StringWithNewDelimiters("a-b", "^~|\\&", "^~|\\&"));
	}

	@Test
	public void replacesACharWithAString() {
		assertEquals("a<CR>b", HL7DelimiterEncoder.replaceCharWithString("a\rb", '\r', "<CR>"));
	}

	@Test
	public void demoPrintsTheReDelimitedAndEncodedStrings() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			HL7DelimiterEncoder.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("Output message: MSH|^-\\@|field 1\\R\\2|field 3-field 3r1-"));
		assertTrue(printed, printed.contains("Encoded result:  \t\\Xffff\\\\X0fff\\\\\\X0f\\"));
	}
}
