import gov.va.med.hds.hdr.hl7.HL7MessageInfo;
import gov.va.med.hds.hdr.hl7.parser.HL7MessageParser;
import gov.va.med.hds.hdr.hl7.parser.HL7MessageParserEvent;
import gov.va.med.hds.hdr.hl7.parser.HL7MessageParserListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads an HL7 message from standard input, one segment a line, and prints each field
 * (each repetition on its own line) and the raw text of each segment.
 */
public class ParseMessage {
	/**
	 * Parses the message on standard input and prints its fields and segments.
	 */
	public static void main(String[] args) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		StringBuilder message = new StringBuilder();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			message.append(line).append(HL7MessageInfo.LINE_DELIMETER);
		}
		final HL7MessageParser parser = new HL7MessageParser(message.toString());
		parser.addParserEventListener(new HL7MessageParserListener() {
			public void beginSegment(HL7MessageParserEvent event) {
			}
			public void endSegment(HL7MessageParserEvent event) {
				System.out.println(event.getSegmentName() + " = " + parser.getCurrentSegment());
			}
			public void beginField(HL7MessageParserEvent event) {
			}
			public void repeatField(HL7MessageParserEvent event) {
				printField(event);
			}
			public void endField(HL7MessageParserEvent event) {
				printField(event);
			}
			public void beginComponent(HL7MessageParserEvent event) {
			}
			public void endComponent(HL7MessageParserEvent event) {
			}
			public void beginSubcomponent(HL7MessageParserEvent event) {
			}
			public void endSubcomponent(HL7MessageParserEvent event) {
			}
		});
		parser.parseMessage();
	}

	private static void printField(HL7MessageParserEvent event) {
		System.out.println(event.getSegmentName() + "-" + event.getFieldIndex() + ": " + event.getText());
	}
}
