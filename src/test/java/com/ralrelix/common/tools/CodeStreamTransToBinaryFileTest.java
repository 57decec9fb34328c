/*
 * Checks that atoi gives a character's value as a base-36 digit in either case ('7' is 7, 'F' is
 * 15, 'b' is 11, 'z' is 35) and gives -1 for '-'.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import org.junit.Test;

public class CodeStreamTransToBinaryFileTest
{
	@Test
	public void hexCharactersToNumbers()
	{
		assertEquals(7, CodeStreamTransToBinaryFile.atoi('7'));
		assertEquals(15, CodeStreamTransToBinaryFile.atoi('F'));
		assertEquals(11, CodeStreamTransToBinaryFile.atoi('b'));
		assertEquals(35, CodeStreamTransToBinaryFile.atoi('z'));
		assertEquals(-1, CodeStreamTransToBinaryFile.atoi('-'));
	}
}
