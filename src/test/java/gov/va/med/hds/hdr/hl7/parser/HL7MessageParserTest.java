/*
 * Drives HL7MessageParser with listeners that record each event as a string, then compares the
 * recorded lists. The tests pin down event order and indexes, escape decoding and its pluggable
 * handlers, the raw current field and segment, reuse with a new message or info, and the
 * delimiters taken from a caller-supplied info.
 */
package gov.va.med.hds.hdr.hl7.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.va.med.hds.hdr.hl7.HL7MessageInfo;
import gov.va.med.hds.hdr.hl7.HL7MessageInfoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HL7MessageParserTest {
	/** Records each event as "name SEG-field.component.subcomponent rRepeat text". */
	private static class Recorder implements HL7MessageParserListener {
		/**
		 * Filled in event order; the parse helper hands back this same list.
		 */
		final List<String> events = new ArrayList<String>();

		void record(String name, HL7MessageParserEvent e) {
			events.add(name + " " + e.getSegmentName() + "-" + e.getFieldIndex() + "." + e.getComponentIndex()
				+ "." + e.getSubcomponentIndex() + " r" + e.getRepeat() + " " + e.getText());
		}
		public void beginSegment(HL7MessageParserEvent e) { record("bSeg", e); }
		public void endSegment(HL7MessageParserEvent e) { record("eSeg", e); }
		public void beginField(HL7MessageParserEvent e) { record("bF", e); }
		public void repeatField(HL7MessageParserEvent e) { record("rep", e); }
		public void endField(HL7MessageParserEvent e) { record("eF", e); }
		public void beginComponent(HL7MessageParserEvent e) { record("bC", e); }
		public void endComponent(HL7MessageParserEvent e) { record("eC", e); }
		public void beginSubcomponent(HL7MessageParserEvent e) { record("bS", e); }
		public void endSubcomponent(HL7MessageParserEvent e) { record("eS", e); }
	}

	/**
	 * Registers the recorder, then parses once.
	 */
	private static List<String> parse(HL7MessageParser parser, Recorder recorder) throws MessageParserException {
		parser.addParserEventListener(recorder);
		parser.parseMessage();
		return recorder.events;
	}

	/** The texts of the endField and repeatField events, as "SEG-field text". */
	private static List<String> fields(HL7MessageParser parser) throws MessageParserException {
		List<String> fields = new ArrayList<String>();
		for (String event : parse(parser, new Recorder())) {
			if (event.startsWith("eF ") || event.startsWith("rep ")) {
				// Keeps the segment, the field index and the text: "eF PID-1.0.0 r0 w|" becomes
				// "PID-1 w|".
				fields.add(event.replaceFirst("^\\w+ (\\w+-\\d+)\\S* r\\d+ ", "$1 "));
			}
		}
		return fields;
	}

	private static List<String> fields(String message) throws MessageParserException {
		return fields(new HL7MessageParser(message));
	}

	@Test
	public void firesEventsWithIndexesAndDecodedText() throws Exception {
		// In PID, "~" fires repeatField with repeat 1 and the first repetition "x^y&z" as its
		// text. The second repetition's events carry r1, and its endField carries r0 and the
		// decoded "w|". The trailing "|" still yields an empty field 2.
		assertEquals(Arrays.asList(
			"bSeg MSH-1.0.0 r0 ", "bF MSH-2.0.0 r0 ", "bC MSH-2.1.0 r0 ", "bS MSH-2.1.1 r0 ",
			"eS MSH-2.1.1 r0 ^~\\&", "eC MSH-2.1.0 r0 ^~\\&", "eF MSH-2.0.0 r0 ^~\\&", "eSeg MSH-0.0.0 r0 ",
			"bSeg PID-0.0.0 r0 ", "bF PID-1.0.0 r0 ", "bC PID-1.1.0 r0 ", "bS PID-1.1.1 r0 ",
			"eS PID-1.1.1 r0 x", "eC PID-1.1.0 r0 x", "bC PID-1.2.0 r0 ", "bS PID-1.2.1 r0 ",
			"eS PID-1.2.1 r0 y", "bS PID-1.2.2 r0 ", "eS PID-1.2.2 r0 z", "eC PID-1.2.0 r0 y&z",
			"rep PID-1.0.0 r1 x^y&z", "bC PID-1.1.0 r1 ", "bS PID-1.1.1 r1 ", "eS PID-1.1.1 r1 w|",
			"eC PID-1.1.0 r1 w|", "eF PID-1.0.0 r0 w|", "bF PID-2.0.0 r0 ", "bC PID-2.1.0 r0 ",
			"bS PID-2.1.1 r0 ", "eS PID-2.1.1 r0 ", "eC PID-2.1.0 r0 ", "eF PID-2.0.0 r0 ", "eSeg PID-0.0.0 r0 "),
			parse(new HL7MessageParser("MSH|^~\\&\rPID|x^y&z~w\\F\\|\r"), new Recorder()));
	}

	@Test
	public void keepsUnknownSequencesAndStrayEscapesAsWritten() throws Exception {
		// Unknown sequences, a lone escape and an unclosed \F keep their backslashes. The closed
		// \F\ in OBX decodes to "^", since without an MSH header the field delimiter defaults to
		// "^".
		assertEquals(Arrays.asList("PID-1 a\\H\\b\\.br\\c\\Zq\\d", "PID-2 \\x", "PID-3 a\\F", "OBX-1 ^"),
			fields("PID^a\\H\\b\\.br\\c\\Zq\\d^\\x^a\\F\rOBX^\\F\\\r"));
	}

	@Test
	public void escapeHandlersArePluggable() throws Exception {
		HL7MessageParser parser = new HL7MessageParser("PID^a\\F\\b\r");
		parser.addEscapeSequenceHandler(new XMLEscapeSequenceHandler());
		assertEquals(Arrays.asList("PID-1 a\u00ffF\u00ffb"), fields(parser));

		parser = new HL7MessageParser("PID^\\H\\x\\F\\\\X0D0A\\\r");
		HL7MessageInfo info = parser.getMessageInfo();
		// Claims type "H" and answers "<b>"; with the delimiter and hex handlers added, \F\ gives
		// "^" and \X0D0A\ gives CR LF.
		parser.addEscapeSequenceHandler(new AbstractEscapeSequenceHandler(info) {
			public String handleSequence(String value) {
				return "<b>";
			}
			public String getSequenceType() {
				return "H";
			}
		});
		parser.addEscapeSequenceHandler(new DelimiterEscapeSequenceHandler(info));
		parser.addEscapeSequenceHandler(new HexEscapeSequenceHandler(info));
		assertEquals(Arrays.asList("PID-1 <b>x^\r\n"), fields(parser));
	}

	@Test
	public void anyRegisteredHandlerReplacesTheDefaults() throws Exception {
		// Only the hex handler is registered, so \F\ stays undecoded: registered handlers replace
		// the built-in ones.
		HL7MessageParser parser = new HL7MessageParser("PID^\\F\\\\X41\\\r");
		parser.addEscapeSequenceHandler(new HexEscapeSequenceHandler(parser.getMessageInfo()));
		assertEquals(Arrays.asList("PID-1 \\F\\A"), fields(parser));
	}

	@Test
	public void giveTheRawCurrentFieldAndSegment() throws Exception {
		final HL7MessageParser parser = new HL7MessageParser("MSH|^~\\&|APP|FAC\rPID|1|a^\\F\\b\rOBX|1^2");
		List<String> events = parse(parser, new Recorder() {
			void record(String name, HL7MessageParserEvent e) {
				events.add(name + " " + parser.getCurrentField() + " = " + parser.getCurrentSegment());
			}
		});
		// At beginField the current field is still empty.
		assertTrue(events.contains("bF  = MSH|^~\\&|APP|FAC"));
		assertTrue(events.contains("eF FAC = MSH|^~\\&|APP|FAC"));
		assertTrue(events.contains("eSeg FAC = MSH|^~\\&|APP|FAC"));
		// endComponent sees the raw field with its escapes, while endField and endSegment see it
		// decoded.
		assertTrue(events.contains("eC a^\\F\\b = PID|1|a^\\F\\b"));
		assertTrue(events.contains("eF a^|b = PID|1|a^\\F\\b"));
		assertTrue(events.contains("eSeg a^|b = PID|1|a^\\F\\b"));
		// OBX has no trailing CR, yet its field and segment are still reported.
		assertTrue(events.contains("eC 1^2 = OBX|1^2"));
		assertTrue(events.contains("eSeg 1^2 = OBX|1^2"));
	}

	@Test
	public void reusesTheParserForAnotherMessage() throws Exception {
		HL7MessageParser parser = new HL7MessageParser("MSH|^~\\&|a\\F\\b\r");
		Recorder first = new Recorder();
		assertTrue(parse(parser, first).contains("eF MSH-3.0.0 r0 a|b"));
		int before = first.events.size();

		// The delimiters are reread from the new header, so "#" escapes, and #H# is kept as an
		// unknown sequence.
		parser.setMessage("MSH|^~#&|c#F#d#H#e\r");
		assertEquals("MSH|^~#&|c#F#d#H#e\r", parser.getMessage());
		assertEquals("#", parser.getMessageInfo().getEscapeCharacter());
		assertEquals(Arrays.asList("MSH-2 ^~#&", "MSH-3 c|d#H#e"), fields(parser));
		// The first recorder gets no events from the second parse.
		assertEquals(before, first.events.size());

		parser.setMessage("MSH|^~\\&|c#F#d#H#e\r");
		HL7MessageInfo info = new HL7MessageInfoImpl("MSH|^~#&|");
		// An info set after setMessage wins: "#" escapes decode although the header names "\".
		parser.setMessageInfo(info);
		assertSame(info, parser.getMessageInfo());
		assertEquals(Arrays.asList("MSH-2 ^~\\&", "MSH-3 c|d#H#e"), fields(parser));
	}

	@Test
	public void nullOrEmptyMessageThrows() throws Exception {
		// Both setMessage and the two-argument constructor reject null and empty text.
		HL7MessageParser parser = new HL7MessageParser("PID|a\r");
		for (String message : new String[] {null, ""}) {
			try {
				parser.setMessage(message);
				fail("no exception for " + message);
			} catch (MessageParserException expected) {
			}
			try {
				new HL7MessageParser(message, new HL7MessageInfoImpl());
				fail("no exception for " + message);
			} catch (MessageParserException expected) {
			}
		}
	}

	@Test
	public void parsesWithTheCallersDelimiters() throws Exception {
		// This info makes "^" the field delimiter and "|" the repetition separator, so PID-1
		// repeats as "a" and then "b~c^".
		HL7MessageInfo info = new HL7MessageInfoImpl("MSH^~|#&");
		assertEquals(Arrays.asList("PID-1 a", "PID-1 b~c^"),
			fields(new HL7MessageParser("PID^a|b~c#F#\r", info)));
	}
}
