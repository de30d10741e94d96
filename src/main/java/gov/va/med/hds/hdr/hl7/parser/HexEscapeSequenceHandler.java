package gov.va.med.hds.hdr.hl7.parser;

import gov.va.med.hds.hdr.hl7.HL7MessageInfo;

/**
 * A simple hex escape.
 */
public class HexEscapeSequenceHandler extends AbstractEscapeSequenceHandler {
    /**
     * Regular expression for hex escape sequences.
     */
    private static final String HEX_ESC_SEQ = EscapeSequenceHandler.ES_HEX_SEQUENCE;
    
	public HexEscapeSequenceHandler(HL7MessageInfo msgInfo) {
		super(msgInfo);
	}
	
	public String handleSequence(String value) {
        // skip the leading 'X' and decode each pair of hex digits into a byte
        byte[] bytes = new byte[value.length() / 2];
        // The loop starts at 1 to skip the 'X', e.g. "X0D0A" fills two bytes, 0x0D and 0x0A. The
        // pattern guarantees an odd length.
        for (int i = 1; i < value.length(); i += 2) {
            // Digits are parsed one at a time because "FF" would overflow parseByte; 15*16+15=255
            // casts to byte -1.
            bytes[i/2] = (byte)((Byte.parseByte(value.substring(i, i+1), 16) * 16) +
                          Byte.parseByte(value.substring(i+1, i+2), 16));
        }
		// Bytes are decoded with the platform default charset.
		return new String(bytes); 
	}

	public String getSequenceType() {
		return HEX_ESC_SEQ;
	}
}
