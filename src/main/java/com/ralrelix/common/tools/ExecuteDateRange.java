/*
 * Times a span between a call to Begin and a call to End, both read from System.currentTimeMillis,
 * and reports it as whole seconds or as text. If End runs without Begin, the span counts from the
 * initial start value of zero.
 */
package com.ralrelix.common.tools;

public class ExecuteDateRange
{
    private Long    lStart=(long)0;
    private Long    lFinish=(long)0;
    private Long    lInterval=(long)0;
    private boolean m_bMilli=false;
    public ExecuteDateRange()
    {

    }

    public ExecuteDateRange(boolean bMilli)
    {
        m_bMilli=bMilli;
    }
    public void Begin()
    {
        lStart=System.currentTimeMillis();
    }

    public void End()
    {
        lFinish=System.currentTimeMillis();
        lInterval=lFinish-lStart;
    }

    public int GetInterval()
    {
        return((int)(lInterval/1000));
    }

    public String GetDescribe()
    {
        if(m_bMilli)
        {
            return("耗时:"+lInterval+"毫秒.");
        }
        int nSecond=(int)(lInterval/1000);
        // An interval of 125,000 ms gives 125 seconds, shown as 2 minutes 5 seconds.
        return("耗时:"+nSecond+"秒,合"+(nSecond/60)+"分钟"+(nSecond%60)+"秒.");
    }

    public static void main (String[]args)
    {
    }
}
