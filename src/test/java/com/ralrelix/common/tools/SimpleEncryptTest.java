/*
 * Checks that SimpleEncrypt turns each character into three decimal digits: "ab" gives 098 and
 * 099, one more than each character's code. Decrypting reverses this, the empty string maps to
 * itself, and a length that is not a multiple of 3 (here 5) throws. main prints the cipher and
 * then the source text.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SimpleEncryptTest
{
	@Test
	public void roundTripAndBadLength() throws Exception
	{
		IEncrypt se = new SimpleEncrypt();
		assertEquals("098099", se.encrypt("ab"));
		assertEquals("Hello, world", se.decrypt(se.encrypt("Hello, world")));
		assertEquals("", se.decrypt(""));
		try
		{
			se.decrypt("09809");
			fail("length not a multiple of 3");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void programPrintsCipherAndText() throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Redirects standard output so the printed lines can be compared, and restores it in
		// finally even if main throws.
		System.setOut(new PrintStream(out, true));
		try
		{
			SimpleEncrypt.main(new String[] { "abc" });
		}
		finally
		{
			System.setOut(old);
		}
		assertEquals("Encrypt:098099100" + System.lineSeparator() + "Source:abc" + System.lineSeparator(),
				out.toString());
	}
}
