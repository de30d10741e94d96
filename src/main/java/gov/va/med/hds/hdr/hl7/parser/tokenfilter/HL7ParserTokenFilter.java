/*
 * Contract for HL7 parser token filters: each supplies a key and acts on a token with its parser
 * event.
 */
package gov.va.med.hds.hdr.hl7.parser.tokenfilter;

import gov.va.med.hds.hdr.hl7.parser.HL7MessageParserEvent;

public interface HL7ParserTokenFilter
{

    public String getTokenFilterKey();

    /**
     * Returns nothing, so any effect must land on the event or elsewhere.
     */
    public void applyFilter( String orignalToken, HL7MessageParserEvent event );

}
