/*
 * Checks that the five delimiters and the version are read from an MSH header, and that text
 * without one keeps the defaults.
 */
package gov.va.med.hds.hdr.hl7;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HL7MessageInfoImplTest {
	/**
	 * Joins the delimiters in field, component, repetition, escape, subcomponent order, so one
	 * assertion covers all five.
	 */
	private static String delimiters(HL7MessageInfo info) {
		return info.getFieldDelimeter() + info.getComponentSeparator() + info.getRepetitionSeparator()
			+ info.getEscapeCharacter() + info.getSubcomponentSeparator();
	}

	@Test
	public void readsDelimitersAndVersionFromMsh() {
		String msg = "MSH|^~\\&|a|b|c|d|t||e|f|P|2.5\r";
		assertEquals("|", HL7MessageInfoImpl.getFieldDelimeter(msg));
		assertEquals("^", HL7MessageInfoImpl.getComponentSeparator(msg));
		assertEquals("~", HL7MessageInfoImpl.getRepetitionSeparator(msg));
		assertEquals("\\", HL7MessageInfoImpl.getEscapeCharacter(msg));
		assertEquals("&", HL7MessageInfoImpl.getSubcomponentSeparator(msg));
		assertEquals("2.5", HL7MessageInfoImpl.getVersion(msg));
		// A header too short to reach the version field yields the default "2.4".
		assertEquals("2.4", HL7MessageInfoImpl.getVersion("MSH|^~\\&|a\r"));
		HL7MessageInfo info = new HL7MessageInfoImpl("MSH#$%!*#a#b#c#d#t##e#f#P#2.3\r");
		assertEquals("#$%!*", delimiters(info));
		assertEquals("2.3", info.getVersion());
	}

	@Test
	public void textWithoutMshKeepsTheDefaults() {
		// Without an MSH header the defaults hold: field "^", component "~", repetition "|".
		assertEquals("^~|\\&", delimiters(new HL7MessageInfoImpl("PID|1|a^b\r")));
		assertEquals("2.4", new HL7MessageInfoImpl("PID|1|a^b\r").getVersion());
	}

	@Test
	public void versionIsTheFirstComponentOfTheFirstSegmentOnly() {
		// Only the text before the first component separator counts, and a later segment's value
		// is ignored.
		assertEquals("2.5", HL7MessageInfoImpl.getVersion("MSH|^~\\&|a|b|c|d|t||e|f|P|2.5^x&y\r"));
		assertEquals("2.4", HL7MessageInfoImpl.getVersion("MSH|^~\\&|a\rOBX|b|c|d|t||e|f|P|2.5\r"));
	}
}
