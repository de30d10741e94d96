/*
 * Checks StringHelper's literal replace and split by expected output, with no regex meaning given
 * to search or separator strings.
 */
package gov.va.med.hds.hdr.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringHelperTest {
	@Test
	public void replaceAllReplacesLiteralMatchesLeftToRight() {
		// Matches don't overlap: "aa" at index 0 becomes "b" and the leftover "a" stays, giving
		// "ba".
		assertEquals("ba", StringHelper.replaceAll("aaa", "aa", "b"));
		assertEquals("a.b", StringHelper.replaceAll("a.b", "", "x"));
		assertEquals("a.b", StringHelper.replaceAll("a.b", ".", ""));
	}

	@Test
	public void replaceAllReplacesACharacter() {
		assertEquals("x/y/z", StringHelper.replaceAll("x.y.z", '.', '/'));
	}

	@Test
	public void splitKeepsInnerEmptiesAndDropsOneTrailingEmpty() {
		// The inner empty piece is kept; only the final empty piece is dropped.
		assertArrayEquals(new String[] {"a", "b", ""}, StringHelper.split("a|b||", "|"));
		assertArrayEquals(new String[] {"ab"}, StringHelper.split("ab", ""));
	}
}
