package gov.va.med.hds.hdr.common.util;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A set of helper functions for manipulating strings.
 */
public class StringHelper
{
	/**
	 * Replaces every occurrence of the (multi-character) matching segment in
	 * the target string with the replacement string, without using regular
	 * expressions. If the target string is empty, or the matching segment or
	 * the replacement string is null or empty, the target string is returned
	 * unchanged.
	 * @param pTargetString the target that will have the replacements made
	 * @param pMatchingSegmentString the segment that should be replaced
	 * @param pReplacementString the string that should replace the segment
	 * @return the target string with all occurances of the (multi-character)
	 * matching segment string replaced by the replacement string.
	 */
	public static String replaceAll(String pTargetString,String pMatchingSegmentString,String pReplacementString)
	{
		//sort out any uncatered-for input
		if (  ((pTargetString != null) && (!(pTargetString.length() > 0))  )
			||
			 (pMatchingSegmentString == null)
			||
			(!(pMatchingSegmentString.length() > 0))
			||
			(pReplacementString == null)
			||
			(!(pReplacementString.length() > 0)))
		{
			// An empty target, or a null or empty segment or replacement, comes back as given. An
			// empty segment would never move the search forward in the loop below.
			return pTargetString;
		}
		StringBuilder returnSB = new StringBuilder();
		int currentIndex = 0;
		int lengthOfTargetString = pTargetString.length();
		int matchedIndex = 0;
		int matchingStringLength = pMatchingSegmentString.length();
		while(
				(lengthOfTargetString > currentIndex)&&(matchedIndex >= 0)
				)
		{
			// Matches are found left to right and never overlap: replacing "aa" with "b" in "aaa"
			// gives "ba".
			matchedIndex = pTargetString.indexOf(pMatchingSegmentString,currentIndex);
			if (matchedIndex >= 0)
			{
				returnSB.append(pTargetString.substring(currentIndex, matchedIndex));
				returnSB.append(pReplacementString);
				// Jumps past the whole match. If the match ends at the last character, the loop
				// stops and nothing more is appended.
				currentIndex = matchedIndex + matchingStringLength;
			}
			else if (lengthOfTargetString > currentIndex)
			{
				//append the rest of the string
				returnSB.append(pTargetString.substring(currentIndex));
			}
		}
		return returnSB.toString();
	}
	
	/**
	 * Character version of the replaceAll function above...
	 * @param pTargetString the target that will have the replacements made
	 * @param pMatchingSegmentString the segment that should be replaced
	 * @param pReplacementString the string that should replace the segment
	 * @return the target string with all occurances of the this character replaced by
	 * the replacement string.
	 */
	public static String replaceAll(String pTargetString,char pMatchingSegmentString,char pReplacementString)
	{
		// Each char becomes a one-character string, so the guard in the String version never
		// rejects the segment or the replacement here.
		return replaceAll(pTargetString, ""+pMatchingSegmentString, ""+pReplacementString);
	}
	
	/**
     * Splits a string into an array of strings according to
     * the specified literal delimiter. Unlike String.split(String), the
     * delimiter is not treated as a regular expression.
	 * @param pString the string to split
	 * @param pDelimter the delimiter; empty elements between delimiters are kept,
	 * but no trailing empty element is added; an empty delimiter gives the whole string as one element
	 * @return the elements of the string between the delimiters
     */    
    public static final String[] split(String pString, String pDelimter)
    {
        Collection<String> strings = new LinkedList<String>();
        int len = pDelimter.length();
        int StringLen = pString.length();
        int previousEnd = 0; // where a search will start
        int nextMatchPos = pString.indexOf(pDelimter, previousEnd);
        // An empty delimiter would match at the same place forever, so it splits nothing.
        while (len > 0 && nextMatchPos != -1)
        {
            // Two adjacent delimiters yield an empty element.
            strings.add(pString.substring(previousEnd, nextMatchPos));
            previousEnd = nextMatchPos + len; // look from end of pattern this time
            nextMatchPos = pString.indexOf(pDelimter, previousEnd);
        }
        // Only a non-empty remainder is added, so just one trailing empty element is dropped:
        // "a|b||" split on "|" gives "a", "b", "". An empty input gives an empty array.
        if (previousEnd < StringLen)
        {
        	strings.add(pString.substring(previousEnd));
        }
        // better create an array of the right size straight off..
        String[] returnStringArray = new String[strings.size()];
        return strings.toArray(returnStringArray);
    }
	
   
}
