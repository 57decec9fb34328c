/*
 * Reversible text encoding. Encrypt shifts each character's code up by one and writes it as a
 * three-digit decimal group; decrypt parses the groups back and shifts them down. For example, 'a'
 * (97) becomes "098", and "098" decodes back to 'a'.
 */
package com.ralrelix.common.tools;

/**
 * 简单的加解密
 * 简单的加密算法(对字符串中每位的ASCII码向后移动一位)
 */
public class SimpleEncrypt implements IEncrypt {
	/**
	 * 偏移值
	 */
	private final static int EXCURSION = 1;

	/**
	 * 密文中字符串长度
	 */
	private final static int CODE_LEN = 3;

	/**
	 * 解析加密的字符串
	 * @param cryptograph
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String decrypt(String cryptograph) throws Exception {
		if (cryptograph == null || "".equals(cryptograph)) {
			return "";
		}

		// The length must be a multiple of three, or the exception at the end is thrown. A group
		// that is not all digits makes parseInt throw NumberFormatException.
		if (0 == (cryptograph.length() % CODE_LEN)) {
			String s = "";
			int nc = 0;
			char c = (char) nc;
			String source = "";
			while (cryptograph.length() != 0) {
				s = cryptograph.substring(0, CODE_LEN);
				cryptograph = cryptograph.substring(CODE_LEN);
				nc = Integer.parseInt(s) - EXCURSION;
				c = (char) nc;
				source += c;
			}
			return source;
		}

		throw new Exception("密文校检失败!");
	}

	/**
	 * 加密成字符串
	 * @param source
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String encrypt(String source) throws Exception {
		if (source == null || "".equals(source)) {
			return "";
		}

		String s = "";
		char c = '0';
		String cryptograph = "";
		for (int i = 0; i < source.length(); i++) {
			c = source.charAt(i);
			s = (c + EXCURSION) + "";
			// Only one zero is added, so the group is exactly three digits only for character
			// codes 9 through 998 (shifted 10 to 999). Decrypt relies on that fixed width.
			if (CODE_LEN != s.length()) {
				s = "0" + s;
			}
			cryptograph += s;
		}

		return cryptograph;
	}

	public static void main(String[] args) throws Exception {
		String en = (args != null && args.length > 0) ? args[0] : "sampletext";

		SimpleEncrypt se = new SimpleEncrypt();
		String cryptograph = se.encrypt(en);
		System.out.println("Encrypt:" + cryptograph);
		String source = se.decrypt(cryptograph);
		System.out.println("Source:" + source);
	}
}
