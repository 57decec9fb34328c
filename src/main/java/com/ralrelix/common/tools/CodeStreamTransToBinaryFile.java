/*
 * Converts a fixed string of space-separated two-character hex tokens into bytes and writes them
 * to a fixed file. Each token is turned into a byte through atoi, one character per nibble. ret
 * reads that file back in two-byte chunks.
 */
package com.ralrelix.common.tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 将源代码中以空格分隔的十六进制字节串转换成二进制文件
 *
 */
public class CodeStreamTransToBinaryFile {

	/**
	 * Digits map to 0-9 and letters of either case count up from 10, e.g. 'c' or 'C' gives 12; any
	 * other character gives -1.
	 */
	public static int atoi(char c) { // 将16进制中所使用的字符转换为数字
		if (c <= '9' && c >= '0') // 数字
			return c - '0';
		else if (c >= 'A' && c <= 'Z') { // 大写
			return (c - 'A' + 10);
		} else if (c >= 'a' && c <= 'z') { // 小写
			return (c - 'a' + 10);
		} else
			return -1;
	}

	public static void main(String[] args) throws IOException {
		FileOutputStream outFile = new FileOutputStream("X:\\0000.dat");
		DataOutputStream out = new DataOutputStream(outFile);
		String strCodeStream = "39 27 81 ef 04 46 00 03 9c 9a 8a 73 08 80 00 00 00 00 00 00 00";
		String[] strArrayCode = strCodeStream.split(" ");
		byte[] byteArrayCode = new byte[strArrayCode.length];
		int n = 0,i;
		int length = strArrayCode.length;
		for (i= 0; i < length; i++) {
			String c = strArrayCode[i];
			// The first character is the high nibble, e.g. "7c" gives 7*16+12 = 124; each token
			// needs at least two characters.
			byteArrayCode[n++] = (byte) (atoi(c.charAt(0)) * 16 + atoi(c.charAt(1)));
		}
		out.write(byteArrayCode);
		out.close();
	}

	// 从二进制文件中按2字节读取并输出
	public static void ret() throws IOException {
		FileInputStream inFile = new FileInputStream("X:\\0000.dat");
		DataInputStream in = new DataInputStream(inFile);
		OutputStream bos = new FileOutputStream("X:\\0000.txt");
		byte[] b = new byte[2];

		int x = 0;
		// The post-increment test runs the loop 11 times (x from 0 to 10), so up to 22 bytes are
		// read.
		while (x++ <= 10) {
			in.read(b);
			System.out.println(b);
		}
		bos.close();
		in.close();
	}
}
