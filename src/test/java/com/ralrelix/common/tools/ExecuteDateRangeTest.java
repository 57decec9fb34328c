/*
 * Times a 1.1 s sleep: GetInterval gives the whole seconds (1) and GetDescribe gives seconds and
 * then minutes. The millisecond form reports 20 ms as at least two digits.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExecuteDateRangeTest
{
	@Test
	public void intervalInSecondsOrMilliseconds() throws Exception
	{
		ExecuteDateRange range = new ExecuteDateRange();
		range.Begin();
		Thread.sleep(1100);
		range.End();
		assertEquals(1, range.GetInterval());
		assertEquals("耗时:1秒,合0分钟1秒.", range.GetDescribe());

		ExecuteDateRange milli = new ExecuteDateRange(true);
		milli.Begin();
		Thread.sleep(20);
		milli.End();
		assertTrue(milli.GetDescribe(), milli.GetDescribe().matches("耗时:\\d{2,}毫秒\\."));
	}
}
