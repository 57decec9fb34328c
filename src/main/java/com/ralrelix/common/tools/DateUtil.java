/*
 * Builds, reads and shifts date-time text in the layout YYYY-MM-DD hh:mm:ss; some readers also
 * accept a bare YYYY-MM-DD date or an hh:mm:ss time. The Get* field readers cut the text at fixed
 * character offsets. Each arithmetic method loads those values into a GregorianCalendar in the
 * GMT+8 zone, applies Calendar.add and rebuilds the same layout. The difference methods turn both
 * inputs into epoch milliseconds and divide, while the DateFormat helpers leave parsing to
 * java.text. The field readers do no checking, so malformed text surfaces as
 * StringIndexOutOfBoundsException or NumberFormatException.
 */
package com.ralrelix.common.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil
{
    /*
     *  日期分隔符
     */
    public final static String SLASH="-";

    /**
     * Reads the current time in GMT+8, whatever the JVM default zone is, and formats it as 19
     * characters; GetCurrentDate, GetCurrentTime and LogUtil timestamps depend on that shape.
     */
    public static String GetCurrentDateTime()
    {
        Calendar   calendar=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        int        nYear  =calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), so one is added here and the parsers below
        // subtract it again.
        int        nMonth =calendar.get(Calendar.MONTH )+1;
        int        nDay   =calendar.get(Calendar.DAY_OF_MONTH);
        int        nHour  =calendar.get(Calendar.HOUR_OF_DAY);
        int        nMinute=calendar.get(Calendar.MINUTE);
        int        nSecond=calendar.get(Calendar.SECOND);

        String    strYear=""+nYear;
        // Each field goes through GetZeroPrefixDigit with width 2 so the fixed offsets of the Get*
        // readers line up; a month of 3 is expected to fill positions 5-6 as 03.
        String    strMonth=StringUtil.GetZeroPrefixDigit(""+nMonth,2);
        String    strDay  =StringUtil.GetZeroPrefixDigit(""+nDay  ,2);

        String    strHour  =StringUtil.GetZeroPrefixDigit(""+nHour  ,2);
        String    strMinute=StringUtil.GetZeroPrefixDigit(""+nMinute,2);
        String    strSecond=StringUtil.GetZeroPrefixDigit(""+nSecond,2);

        return(strYear+SLASH+strMonth+SLASH+strDay+" "+strHour+":"+strMinute+":"+strSecond);
    }

    public static String GetCurrentDate()
    {
        String DateTime=GetCurrentDateTime();
        String Date=DateTime.substring(0,DateTime.indexOf(' '));
        return(Date);
    }

    public static String GetCurrentTime()
    {
        String DateTime=GetCurrentDateTime();
        String Time=DateTime.substring(DateTime.indexOf(' ')+1);
        return(Time);
    }

    /**
     * Year, month and day come from the fixed spans [0,4), [5,7) and [8,10), so the text must
     * start with a full YYYY-MM-DD; the separator characters are never checked.
     */
    public static String GetYear(String DateTime)                                  //直接传入String Type的DateTime取回其中的时间值
    {
        return(DateTime.substring(0,4));
    }

    public static String GetMonth(String DateTime)                                 //直接传入String Type的DateTime取回其中的时间值
    {
        return(DateTime.substring(5,7));
    }

    public static String GetDay(String DateTime)                                   //直接传入String Type的DateTime取回其中的时间值
    {
        return(DateTime.substring(8,10));
    }

    public static String GetHour(String DateTime)                                  //直接传入String Type的DateTime取回其中的时间值
    {
        // A space marks a full date-time, with the hour at [11,13); without a space the text is
        // taken as hh:mm:ss and the hour is [0,2). GetMinute and GetSecond use [14,16) or [3,5)
        // and [17,19) or [6,8) by the same rule.
        if(DateTime.indexOf(' ')!=-1)
        {
            return(DateTime.substring(11,13));
        }
        return(DateTime.substring(0,2));
    }

    public static String GetMinute(String DateTime)                                //直接传入String Type的DateTime取回其中的时间值
    {
        if(DateTime.indexOf(' ')!=-1)
        {
            return(DateTime.substring(14,16));
        }
        return(DateTime.substring(3,5));
    }

    public static String GetSecond(String DateTime)                                //直接传入String Type的DateTime取回其中的时间值
    {
        if(DateTime.indexOf(' ')!=-1)
        {
            return(DateTime.substring(17,19));
        }
        return(DateTime.substring(6,8));
    }

    /**
     * 根据不同的长度转化时间
     * @param DateTime
     * @param nLen
     * @return
     * @throws Exception
     */
    public static String GetStringTime(String DateTime,int nLen) throws Exception
    {
        // Removing the dash, space and colon separators turns YYYY-MM-DD hh:mm:ss into 14 digits;
        // nLen 8 keeps only the date digits and nLen 14 keeps all of them.
        String RtnDateTimeString=DateTime.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
        // Asking for more digits than exist throws, e.g. nLen 9 on a bare date that has only 8.
        if(nLen>RtnDateTimeString.length())
            throw(new Exception("需要返回的长度小于日期能够提供的长度!"));

        return RtnDateTimeString.substring(0,nLen);
    }

    /**
     * Only the date part is read and returned, so any time of day in the input is dropped.
     */
    public static String AddMonths(String DateTime,int nMonths) throws Exception
    {
        Calendar   calendar=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.YEAR  ,Integer.parseInt(GetYear (DateTime)));
        calendar.set(Calendar.MONTH ,Integer.parseInt(GetMonth(DateTime))-1);
        calendar.set(Calendar.DATE  ,Integer.parseInt(GetDay  (DateTime)));
        // Calendar.add keeps the day inside the target month: day 31 moved into a 30-day month
        // becomes day 30, and a negative nMonths moves back across year ends.
        calendar.add(Calendar.MONTH, nMonths);

        int        nYear  =calendar.get(Calendar.YEAR);
        int        nMonth =calendar.get(Calendar.MONTH )+1;
        int        nDay   =calendar.get(Calendar.DAY_OF_MONTH);

        String    strYear=""+nYear;
        String    strMonth=StringUtil.GetZeroPrefixDigit(""+nMonth,2);
        String    strDay  =StringUtil.GetZeroPrefixDigit(""+nDay  ,2);

        return(strYear+SLASH+strMonth+SLASH+strDay);
    }

    /**
     * The output keeps the input's shape: a 10-character date yields a date, and longer input is
     * read and returned together with its time.
     */
    public static String AddDays(String DateTime,int nDays) throws Exception
    {
        Calendar   calendar=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.YEAR  ,Integer.parseInt(GetYear (DateTime)));
        calendar.set(Calendar.MONTH ,Integer.parseInt(GetMonth(DateTime))-1);
        calendar.set(Calendar.DATE  ,Integer.parseInt(GetDay  (DateTime)));

        if(10<DateTime.length())
        {
            calendar.set(Calendar.HOUR_OF_DAY   ,Integer.parseInt(GetHour  (DateTime)));
            calendar.set(Calendar.MINUTE   ,Integer.parseInt(GetMinute(DateTime)));
            calendar.set(Calendar.SECOND  ,Integer.parseInt(GetSecond  (DateTime)));
        }

        // Month and year ends roll over, e.g. the last day of a month plus 1 gives day 01 of the
        // next month.
        calendar.add(Calendar.DATE, nDays);

        int        nYear  =calendar.get(Calendar.YEAR);
        int        nMonth =calendar.get(Calendar.MONTH )+1;
        int        nDay   =calendar.get(Calendar.DAY_OF_MONTH);

        String    strYear=""+nYear;
        String    strMonth=StringUtil.GetZeroPrefixDigit(""+nMonth,2);
        String    strDay  =StringUtil.GetZeroPrefixDigit(""+nDay  ,2);

        if(10==DateTime.length())
        {
            return(strYear+SLASH+strMonth+SLASH+strDay);
        }

        int        nHour  =calendar.get(Calendar.HOUR_OF_DAY);
        int        nMinute=calendar.get(Calendar.MINUTE );
        int        nSecond=calendar.get(Calendar.SECOND );

        String    strHour  =StringUtil.GetZeroPrefixDigit(""+nHour  ,2);
        String    strMinute=StringUtil.GetZeroPrefixDigit(""+nMinute,2);
        String    strSecond=StringUtil.GetZeroPrefixDigit(""+nSecond,2);

        return(strYear+SLASH+strMonth+SLASH+strDay+" "+strHour+":"+strMinute+":"+strSecond);
    }

    /**
     * The input must carry a time part because hour, minute and second are read from it; the
     * result is a full date-time.
     */
    public static String AddHours(String DateTime,int nHours) throws Exception
    {
        Calendar   calendar=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.YEAR   ,Integer.parseInt(GetYear   (DateTime)));
        calendar.set(Calendar.MONTH  ,Integer.parseInt(GetMonth  (DateTime))-1);
        calendar.set(Calendar.DATE   ,Integer.parseInt(GetDay    (DateTime)));
        calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(GetHour   (DateTime)));
        calendar.set(Calendar.MINUTE ,Integer.parseInt(GetMinute (DateTime)));
        calendar.set(Calendar.SECOND ,Integer.parseInt(GetSecond (DateTime)));
        // Hours past midnight carry into the date, e.g. 23:00:00 plus 2 hours gives 01:00:00 on
        // the next day.
        calendar.add(Calendar.HOUR_OF_DAY, nHours);

        int        nYear  =calendar.get(Calendar.YEAR);
        int        nMonth =calendar.get(Calendar.MONTH )+1;
        int        nDay   =calendar.get(Calendar.DAY_OF_MONTH);
        int        nHour  =calendar.get(Calendar.HOUR_OF_DAY);
        int        nMinute=calendar.get(Calendar.MINUTE );
        int        nSecond=calendar.get(Calendar.SECOND );

        String    strYear=""+nYear;
        String    strMonth=StringUtil.GetZeroPrefixDigit(""+nMonth,2);
        String    strDay  =StringUtil.GetZeroPrefixDigit(""+nDay  ,2);

        String    strHour  =StringUtil.GetZeroPrefixDigit(""+nHour  ,2);
        String    strMinute=StringUtil.GetZeroPrefixDigit(""+nMinute,2);
        String    strSecond=StringUtil.GetZeroPrefixDigit(""+nSecond,2);

        return(strYear+SLASH+strMonth+SLASH+strDay+" "+strHour+":"+strMinute+":"+strSecond);
    }

    public static String AddMinutes(String DateTime,int nMinutes) throws Exception
    {
        Calendar   calendar=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.YEAR   ,Integer.parseInt(GetYear   (DateTime)));
        calendar.set(Calendar.MONTH  ,Integer.parseInt(GetMonth  (DateTime))-1);
        calendar.set(Calendar.DATE   ,Integer.parseInt(GetDay    (DateTime)));
        calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(GetHour   (DateTime)));
        calendar.set(Calendar.MINUTE ,Integer.parseInt(GetMinute (DateTime)));
        calendar.set(Calendar.SECOND ,Integer.parseInt(GetSecond (DateTime)));
        // Minutes carry into hours and days, e.g. 23:59:30 plus 1 minute gives 00:00:30 on the
        // next day; a negative nMinutes moves back.
        calendar.add(Calendar.MINUTE, nMinutes);

        int        nYear  =calendar.get(Calendar.YEAR);
        int        nMonth =calendar.get(Calendar.MONTH )+1;
        int        nDay   =calendar.get(Calendar.DAY_OF_MONTH);
        int        nHour  =calendar.get(Calendar.HOUR_OF_DAY);
        int        nMinute=calendar.get(Calendar.MINUTE );
        int        nSecond=calendar.get(Calendar.SECOND );

        String    strYear=""+nYear;
        String    strMonth=StringUtil.GetZeroPrefixDigit(""+nMonth,2);
        String    strDay  =StringUtil.GetZeroPrefixDigit(""+nDay  ,2);

        String    strHour  =StringUtil.GetZeroPrefixDigit(""+nHour  ,2);
        String    strMinute=StringUtil.GetZeroPrefixDigit(""+nMinute,2);
        String    strSecond=StringUtil.GetZeroPrefixDigit(""+nSecond,2);

        return(strYear+SLASH+strMonth+SLASH+strDay+" "+strHour+":"+strMinute+":"+strSecond);
    }

    /**
     * Returns DateTime02 minus DateTime01 in milliseconds, so it is positive when the second value
     * is later. A bare date counts from 00:00:00.
     */
    public static long Different(String DateTime01,String DateTime02)
    {
        Calendar calendar01=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // clear() drops the current time, milliseconds included, that getInstance filled in, so
        // the result depends only on the parsed text and two equal strings give 0.
        calendar01.clear();
        calendar01.set(Calendar.YEAR  ,Integer.parseInt(GetYear (DateTime01)));
        calendar01.set(Calendar.MONTH ,Integer.parseInt(GetMonth(DateTime01))-1);
        calendar01.set(Calendar.DATE  ,Integer.parseInt(GetDay  (DateTime01)));
        if(DateTime01.indexOf(' ')!=-1)
        {
            calendar01.set(Calendar.HOUR_OF_DAY ,Integer.parseInt(GetHour   (DateTime01)));
            calendar01.set(Calendar.MINUTE      ,Integer.parseInt(GetMinute (DateTime01)));
            calendar01.set(Calendar.SECOND      ,Integer.parseInt(GetSecond (DateTime01)));
        }

        Calendar calendar02=GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar02.clear();
        calendar02.set(Calendar.YEAR  ,Integer.parseInt(GetYear (DateTime02)));
        calendar02.set(Calendar.MONTH ,Integer.parseInt(GetMonth(DateTime02))-1);
        calendar02.set(Calendar.DATE  ,Integer.parseInt(GetDay  (DateTime02)));
        if(DateTime02.indexOf(' ')!=-1)
        {
            calendar02.set(Calendar.HOUR_OF_DAY ,Integer.parseInt(GetHour   (DateTime02)));
            calendar02.set(Calendar.MINUTE      ,Integer.parseInt(GetMinute (DateTime02)));
            calendar02.set(Calendar.SECOND      ,Integer.parseInt(GetSecond (DateTime02)));
        }

        long Milliseconds01=calendar01.getTimeInMillis();//一个时间表示时间轴上某时刻之前（或之后）所有毫秒数
        long Milliseconds02=calendar02.getTimeInMillis();

        return(Milliseconds02-Milliseconds01);
    }

    /**
     * Divides the millisecond gap by 86,400,000 with Java's truncating integer division, so 36
     * hours gives 1, -36 hours gives -1 and any gap under a full day gives 0.
     */
    public static long DayDifferent(String DateTime01,String DateTime02)
    {
        long    Milliseconds=Different(DateTime01,DateTime02);
        long    DayMilliseconds=(long)24*60*60*1000;
        long    Days=Milliseconds/DayMilliseconds;
        return(Days);
    }

    /**
     * Truncates the same way at 3,600,000 ms per hour: a 90-minute gap gives 1.
     */
    public static long HourDifferent(String DateTime01,String DateTime02)
    {
        long    Milliseconds=Different(DateTime01,DateTime02);
        long    HourMilliseconds=60*60*1000;
        long    Hours=Milliseconds/HourMilliseconds;
        return(Hours);
    }

    /**
     * At 60,000 ms per minute, leftover seconds are discarded, so 119 seconds gives 1.
     */
    public static long MinuteDifferent(String DateTime01,String DateTime02)
    {
        long    Milliseconds=Different(DateTime01,DateTime02);
        long    MinuteMilliseconds=60*1000;
        long    Minutes=Milliseconds/MinuteMilliseconds;
        return(Minutes);
    }

    /**
     * Parses both strings with the caller's DateFormat, so its pattern and time zone apply, and
     * returns the second minus the first in milliseconds; a ParseException propagates.
     */
    public static long Subduction(String strDateTime1,String strDateTime2,DateFormat df) throws Exception
    {
        Date d1=df.parse(strDateTime1);
        Date d2=df.parse(strDateTime2);
        return(d2.getTime()-d1.getTime());
    }

    /**
     * An empty string falls back to 1900-01-01, and a 10-character date gets " 00:00:00" appended
     * so that the hour, minute and second reads below find a time part.
     */
    public static Calendar GetCalendar(String strDateTime) throws Exception
    {
        if("".equals(strDateTime))
        {
            strDateTime="1900-01-01";
        }
        if(10==strDateTime.length())
        {
            strDateTime=strDateTime+" 00:00:00";
        }
        Calendar calendar =GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.YEAR        ,Integer.parseInt(GetYear   (strDateTime)));
        calendar.set(Calendar.MONTH       ,Integer.parseInt(GetMonth  (strDateTime))-1);
        calendar.set(Calendar.DATE        ,Integer.parseInt(GetDay    (strDateTime)));
        calendar.set(Calendar.HOUR_OF_DAY ,Integer.parseInt(GetHour   (strDateTime)));
        calendar.set(Calendar.MINUTE      ,Integer.parseInt(GetMinute (strDateTime)));
        calendar.set(Calendar.SECOND      ,Integer.parseInt(GetSecond (strDateTime)));
        return(calendar);
    }

    public static Date GetDate(String strDateTime,DateFormat df) throws Exception
    {
        return(df.parse(strDateTime));
    }

    /**
     * Uses a fixed 24-hour pattern and the JVM default time zone, not the GMT+8 of the
     * Calendar-based methods.
     */
    public static Date GetDate(String strDateTime) throws Exception
    {
        DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return(df.parse(strDateTime));
    }

    /**
     * Formats with the same pattern and default zone, which gives text that the Get* readers and
     * GetDate(String) accept.
     */
    public static String GetString(Date d) throws Exception
    {
        DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return(df.format(d));
    }

    public static void main (String[]args) throws Exception
    {
       System.out.println(GetCalendar(""));
    }
}
