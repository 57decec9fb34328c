/*
 * Checks that GetStackTrace renders a throwable as text that starts with its class and message and
 * lists the calling frames, and returns an empty string for null.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import org.junit.Test;

public class ThrowableStackTraceTest
{
	@Test
	public void traceOfAThrowableOrEmpty()
	{
		String trace = ThrowableStackTrace.GetStackTrace(new IllegalStateException("boom"));
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
		assertTrue(trace.contains("ThrowableStackTraceTest"));
		assertEquals("", ThrowableStackTrace.GetStackTrace(null));
	}
}
