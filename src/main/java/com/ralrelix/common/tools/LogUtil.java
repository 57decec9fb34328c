/*
 * Appends timestamped lines to one log file and can echo them to the console. A name setter fixes
 * the path, either under the working directory or as a full path. Each logging call reaches a
 * synchronized Inner overload that opens the file in append mode, writes each line through DoIt
 * and closes it; every overload except the one behind Total first drops messages below the level
 * threshold. The path, File object, threshold and console flag are static and shared by all
 * callers, and the class lock serialises writes. Write failures are printed and swallowed, not
 * thrown.
 */
package com.ralrelix.common.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * 日志功能
 * <pre>    存储日志信息,方便调试,分析执行情况</pre>
 */
public class LogUtil
{
    private static String m_strDir="";
    private static String m_strName="";
    private static File   fLogCommon=null;
    /**
     * The threshold is compared with GetLevel values (0 DEBUG, 1 INFO, 2 WARN, 3 ERROR); the
     * default of 1 drops only Debug messages.
     */
    private static int    m_nLevel=1;
    private static long   m_nSize=1024000;//单文件大小上限,单位为字节
    /**
     * Any non-zero value echoes each line to standard output as well as writing it to the file.
     */
    public    static int    m_nToConsole=1;

    static
    {
        Properties property = System.getProperties();
        // This is read once at class load, and SetName and ReName build paths under this
        // directory.
        m_strDir = property.getProperty("user.dir");
        m_strName="";
    }


    /**
     * Lines take the form "LEVEL datetime subject - message", e.g. Error("DB","timeout") writes
     * "ERROR <date-time> DB - timeout"; a null or empty subject is left out along with its space.
     * The caller owns the writer and closes it.
     */
    private static synchronized void DoIt(BufferedWriter bw,String strLevel,String strDateTime,String strSubject,String strMessage) throws IOException
    {
        StringBuffer bufLog=new StringBuffer();
        bufLog.append(strLevel).append(" ").append(strDateTime);
        if(strSubject!=null&&!"".equals(strSubject))
            bufLog.append(" ").append(strSubject);
        bufLog.append(" - ").append(strMessage);
        String strLog=bufLog.toString();
        if (m_nToConsole!=0)
        {
            System.out.println(strLog);
        }
        bw.write(strLog);
        bw.newLine();
    }

    public static void SetSize(int nkSize)throws Exception, IOException
    {
        // A kilobyte counts as 1000 bytes here, so nkSize 1024 restores the default of 1,024,000.
        m_nSize=nkSize*1000;//如果设置了单文件大小,就用设置的值
    }

    /**
     * Rotates only when the file at m_strName is larger than m_nSize. It is renamed to its base
     * name plus a 14-digit stamp plus its suffix (app.log becomes app<stamp>.log) inside m_strDir,
     * and an empty file is then created at the old path.
     */
    public static void ReName()throws Exception, IOException
    {
        File fWrite=new File(m_strName);
        if(fWrite.exists()&&(m_nSize<fWrite.length()))
        {
            String strName=fWrite.getName();
            int nPosition=strName.lastIndexOf(".");	//取后缀
            String strSuffix=(nPosition>=0)?strName.substring(nPosition):"";
            fWrite.renameTo(new File(m_strDir+File.separator+strName.replace(strSuffix,"")+DateUtil.GetStringTime(DateUtil.GetCurrentDateTime(),14)+strSuffix));
            fWrite.createNewFile();
        }
    }

    private static synchronized void Inner(String strLevel,String strSubject,String Message)
    {
        int nLevel=GetLevel(strLevel);
        // Levels ranked below the threshold are dropped; an unknown level maps to -1 and is always
        // dropped.
        if (nLevel<m_nLevel)
        {
        	return ;
        }
        // The File is built lazily from m_strName, so a name setter must run first to point it at
        // the intended path.
        if(fLogCommon==null)
        {
            fLogCommon=new File(m_strName);
        }
        File fWrite=fLogCommon;
        try
        {
            // Append mode keeps earlier lines; the file is opened and closed on every call.
            FileWriter fw=new FileWriter(fWrite,true);
            BufferedWriter bw=new BufferedWriter(fw);
            DoIt(bw,strLevel,DateUtil.GetCurrentDateTime(),strSubject,Message);
            bw.flush();
            bw.close();
            fw.close();
        }
        catch(Exception ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    private static synchronized void Inner(String strLevel,List<String[]>listMessage)
    {
        int nLevel=GetLevel(strLevel);
        if (nLevel<m_nLevel)
        {
        	return ;
        }
        if(fLogCommon==null)
        {
            fLogCommon=new File(m_strName);
        }
        File fWrite=fLogCommon;

        try
        {
            FileWriter fw=new FileWriter(fWrite,true);
            BufferedWriter bw=new BufferedWriter(fw);
            for(String[] strMessage:listMessage)
            {
                // Each array needs at least a subject and a message; shorter arrays are skipped,
                // extra elements are ignored, and each line gets its own timestamp.
                if(2>strMessage.length)
                {
                    continue;
                }
                DoIt(bw,strLevel,DateUtil.GetCurrentDateTime(),strMessage[0],strMessage[1]);
            }
            bw.flush();
            bw.close();
            fw.close();
        }
        catch(Exception ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Writes prepared entries as given, with no level filter: each array holds level, date-time,
     * subject and message in that order, and arrays with fewer than four elements are skipped.
     */
    private static synchronized void Inner(List<String[]>listMessage)
    {
        if(fLogCommon==null)
        {
            fLogCommon=new File(m_strName);
        }
        File fWrite=fLogCommon;

        try
        {
            FileWriter fw=new FileWriter(fWrite,true);
            BufferedWriter bw=new BufferedWriter(fw);
            for(String[] strMessage:listMessage)
            {
                if(4>strMessage.length)
                {
                    continue;
                }
                DoIt(bw,strMessage[0],strMessage[1],strMessage[2],strMessage[3]);
            }
            bw.flush();
            bw.close();
            fw.close();
        }
        catch(Exception ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    public static void Error(String strSubject,String Message)
    {
        Inner("ERROR",strSubject,Message);
    }

    public static void Warn(String strSubject,String Message)
    {
        Inner("Warn",strSubject,Message);
    }

    public static void Info(String strSubject,String Message)
    {
        Inner("Info",strSubject,Message);
    }

    public static void Debug(String strSubject,String Message)
    {
        Inner("Debug",strSubject,Message);
    }

    public static void Error(List<String[]>listMessage)
    {
        Inner("ERROR",listMessage);
    }

    public static void Warn(List<String[]>listMessage)
    {
        Inner("Warn",listMessage);
    }

    public static void Info(List<String[]>listMessage)
    {
        Inner("Info",listMessage);
    }

    public static void Total(List<String[]>listMessage)
    {
        Inner(listMessage);
    }

    public static void SetLevel(String strLevel)
    {
        // Matching ignores case; an unknown name keeps the current threshold and logs a warning
        // naming it.
        if("WARN".equalsIgnoreCase(strLevel))
            m_nLevel=2;
        else if("ERROR".equalsIgnoreCase(strLevel))
            m_nLevel=3;
        else if("INFO".equalsIgnoreCase(strLevel))
            m_nLevel=1;
        else if("DEBUG".equalsIgnoreCase(strLevel))
            m_nLevel=0;
        else
            Warn("","日志信息级别配置错误!采用默认配置:"+GetLevel());

    }

    /**
     * An unknown name logs a warning and returns -1. That warning goes through the known level
     * Warn, so the call does not recurse.
     */
    public static int GetLevel(String strLevel)
    {
        if("WARN".equalsIgnoreCase(strLevel))
            return(2);
        else if("ERROR".equalsIgnoreCase(strLevel))
            return(3);
        else if("INFO".equalsIgnoreCase(strLevel))
            return(1);
        else if("DEBUG".equalsIgnoreCase(strLevel))
        	return(0);
        else
        {
            Warn("","没有相应的日志信息级别配置!");
            return(-1);
        }

    }

    public static String GetLevel()
    {
    	if(2==m_nLevel)
    		return("WARN");
    	else if(3==m_nLevel)
    		return("ERROR");
    	else if(0==m_nLevel)
    		return("DEBUG");
    	else
    		return("INFO");
    }
    /**
     * The name is resolved under user.dir; the current File is replaced only if none exists yet or
     * its path is empty.
     */
    public static void SetName(String strName)
    {
    	//只能设置一次!
        if(!"".equals(m_strName))
        {
            return;
        }
        m_strName=m_strDir+File.separator+strName;
    	if(fLogCommon==null||"".equals(fLogCommon.getPath()))
    	{
    		fLogCommon=new File(m_strName);
    	}
    }

    /**
     * Unlike SetName, this can be called again and overrides any earlier name. A new File is made
     * only when the path changes, and any missing parent directories are created.
     */
    public static void SetFullPathName(String strFullPathName)
    {
		m_strName=strFullPathName;
    	if(fLogCommon==null||!m_strName.equals(fLogCommon.getPath()))
    	{
    		fLogCommon=new File(m_strName);
    		if(!fLogCommon.getParentFile().exists())
    		{
    			fLogCommon.getParentFile().mkdirs();
    		}
    	}
    }

    public static void main (String[]args)
    {
       Properties property = System.getProperties();
       String str = property.getProperty("user.dir");
       System.out.println(str);
    }
}
