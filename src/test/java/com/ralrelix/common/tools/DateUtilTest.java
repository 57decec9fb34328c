/*
 * Pins DateUtil's string helpers to the "yyyy-MM-dd HH:mm:ss" layout. The tests cover the
 * current-time formats, picking out single fields, compact digit strings, arithmetic across month
 * and year ends, differences in several units, building a Calendar from empty or partial input,
 * and converting between Date and String. Every expected value is a fixed string, so a change to
 * the layout or the rounding shows up at once.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest
{
	@Test
	public void currentDateAndTimeKeepTheLayout()
	{
		String now = DateUtil.GetCurrentDateTime();
		assertTrue(now, now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertTrue(DateUtil.GetCurrentDate().matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(DateUtil.GetCurrentTime().matches("\\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void partsOfDateTimeAndTimeOnlyInput() throws Exception
	{
		String dt = "2024-03-05 07:08:09";
		// Fields come back as zero-padded strings: the month is "03", not 3.
		assertEquals("2024 03 05 07 08 09", DateUtil.GetYear(dt) + " " + DateUtil.GetMonth(dt) + " "
				+ DateUtil.GetDay(dt) + " " + DateUtil.GetHour(dt) + " " + DateUtil.GetMinute(dt) + " "
				+ DateUtil.GetSecond(dt));
		// With time-only input the hour, minute and second are still found, so the fields are not
		// read at fixed positions of the full layout.
		assertEquals("11 12 13", DateUtil.GetHour("11:12:13") + " " + DateUtil.GetMinute("11:12:13") + " "
				+ DateUtil.GetSecond("11:12:13"));
		// Keeps only the digits, cut to the given length: 14 gives all of them and 8 gives the
		// date.
		assertEquals("20240305070809", DateUtil.GetStringTime(dt, 14));
		assertEquals("20240305", DateUtil.GetStringTime(dt, 8));
		try
		{
			// Asking for 15 digits, more than the 14 the input has, must throw.
			DateUtil.GetStringTime(dt, 15);
			fail("longer than the date gives");
		}
		catch (Exception expected)
		{
		}
	}

	@Test
	public void addingRollsOverAndClampsTheDay() throws Exception
	{
		// January 31 plus one month is clamped to February 28 in 2023, which is not a leap year,
		// and only the date part is returned.
		assertEquals("2023-02-28", DateUtil.AddMonths("2023-01-31 10:00:00", 1));
		assertEquals("2025-01-01", DateUtil.AddDays("2024-12-31", 1));
		// 2024 is a leap year, so February 28 plus two days passes February 29 and lands on March
		// 1; the time part is kept.
		assertEquals("2024-03-01 23:59:58", DateUtil.AddDays("2024-02-28 23:59:58", 2));
		assertEquals("2024-01-01 01:30:00", DateUtil.AddHours("2023-12-31 23:30:00", 2));
		// Subtracting 20 minutes from 00:10 on February 1 crosses both midnight and the month
		// boundary.
		assertEquals("2024-01-31 23:50:00", DateUtil.AddMinutes("2024-02-01 00:10:00", -20));
	}

	@Test
	public void differencesCountWholeDaysOfTheDateParts() throws Exception
	{
		// The result is in milliseconds: 1 hour to midnight, plus the 24 hours of February 29,
		// plus 1 hour gives 26 hours.
		assertEquals(26L * 3600000, DateUtil.Different("2024-02-28 23:00:00", "2024-03-01 01:00:00"));
		// 2.5 hours is truncated to 2.
		assertEquals(2, DateUtil.HourDifferent("2024-01-01 08:00:00", "2024-01-01 10:30:00"));
		// The sign follows the argument order, so an earlier second argument gives a negative
		// result (−150 minutes).
		assertEquals(-150, DateUtil.MinuteDifferent("2024-01-01 10:30:00", "2024-01-01 08:00:00"));
		assertEquals(-366, DateUtil.DayDifferent("2025-01-01", "2024-01-01"));
		// Date-only input counts from midnight: 2 days are 48 hours, and 1 day is 1440 minutes.
		assertEquals(48, DateUtil.HourDifferent("2024-01-01", "2024-01-03"));
		assertEquals(1440, DateUtil.MinuteDifferent("2024-01-01", "2024-01-02"));
		// The given format parses time-only strings: 10:00:00 to 10:01:30 is 90 seconds, or 90000
		// ms.
		assertEquals(90000, DateUtil.Subduction("10:00:00", "10:01:30", new SimpleDateFormat("HH:mm:ss")));
	}

	@Test
	public void calendarFromEmptyBareAndFullInput() throws Exception
	{
		// Empty input gives a calendar in the year 1900 at hour 0, not the current time.
		Calendar c = DateUtil.GetCalendar("");
		assertEquals(1900, c.get(Calendar.YEAR));
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		c = DateUtil.GetCalendar("2024-05-06");
		// Calendar months start at zero, so May reads as 4.
		assertEquals(4, c.get(Calendar.MONTH));
		assertEquals(0, c.get(Calendar.MINUTE));
		c = DateUtil.GetCalendar("2024-05-06 13:14:15");
		assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, c.get(Calendar.SECOND));
	}

	@Test
	public void dateAndStringUseTheClassLayout() throws Exception
	{
		Date d = DateUtil.GetDate("2024-07-08 09:10:11");
		assertEquals("2024-07-08 09:10:11", DateUtil.GetString(d));
		// The overload with an explicit format reads day-first text as the same instant as the
		// default layout.
		assertEquals(d, DateUtil.GetDate("08/07/2024 09:10:11", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")));
	}
}
