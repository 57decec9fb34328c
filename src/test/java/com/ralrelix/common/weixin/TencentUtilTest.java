/*
 * Round-trips TencentUtil's encryption with a 16-byte key, once on raw bytes and once on Base64
 * text. The ciphertext length is a multiple of 16, the AES block size. Decrypting with a different
 * key ends in BadPaddingException.
 */
package com.ralrelix.common.weixin;

import static org.junit.Assert.*;

import org.junit.Test;

public class TencentUtilTest
{
	static final String KEY = "1234567812345678";

	@Test
	public void aesRoundTripInBytesAndBase64Text() throws Exception
	{
		byte[] plain = "中华人民共和国 verify".getBytes("UTF-8");
		byte[] cipher = TencentUtil.encrypt(plain, KEY);
		assertEquals(0, cipher.length % 16);
		assertArrayEquals(plain, TencentUtil.decrypt(cipher, KEY));

		// The text is long enough for the Base64 output to wrap, so decrypt has to accept the CRLF
		// line breaks that encrypt puts in.
		String text = TencentUtil.encrypt("a longer text that spans more than one line of Base64 output, "
				+ "so that the MIME line breaks are read back too", KEY);
		assertTrue(text.contains("\r\n"));
		assertTrue(TencentUtil.decrypt(text, KEY).startsWith("a longer text"));
	}

	@Test(expected = javax.crypto.BadPaddingException.class)
	public void aWrongKeyFails() throws Exception
	{
		TencentUtil.decrypt(TencentUtil.encrypt("secret".getBytes(), KEY), "8765432187654321");
	}
}
