/*
 * Renders a throwable's full printed stack trace, including causes, into a String for logging. A
 * null argument yields an empty string.
 */
package com.ralrelix.common.tools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 基本功能：错误信息采取
 *
 */
public class ThrowableStackTrace {

	/**
	 * 功能说明：获取指定异常的堆栈信息
	 * @param t
	 * @return String 错误信息
	 */
	public static String GetStackTrace(Throwable t) {
		if (t == null) {
			return new String("");
		}
		Writer w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}

}
