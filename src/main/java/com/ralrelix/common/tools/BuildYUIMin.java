/*
 * Minifies JS and then CSS files by calling YUICompressor's main through reflection once per file,
 * under a UI directory laid out as Images/js/src and Images/css/src, writing into the sibling min
 * directories. main builds the directory from user.dir plus UI, while the no-argument create uses
 * the static m_strUserConfigureDir. When bDelOldMin is true, each min directory is created if
 * needed and emptied before its src files are processed. A missing src directory only prints a
 * message, and the CSS pass still runs.
 */
package com.ralrelix.common.tools;

import com.yahoo.platform.yui.compressor.YUICompressor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 使用YUICompressor压缩JS|CSS文件
 *
 */
public class BuildYUIMin {
	/**
	 * Base directory for create(); it must be set before that overload is called.
	 */
	public static String m_strUserConfigureDir = "";
	/**
	 * When false, old min files stay and same-named outputs are overwritten by the compressor.
	 */
	public static boolean bDelOldMin = false;
	
	/**
	 * 压缩UI参数下所有JS|CSS文件,并不删除源文件
	 * 
	 * @param args
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 */
	public static void main(String[] args) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Properties property = System.getProperties();
		String strUserConfigureDir = property.getProperty("user.dir") + File.separator + "UI";
		create(strUserConfigureDir);
	}
	
	public static void create() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		create(m_strUserConfigureDir);
	}
	
	public static void create(String strUserConfigureDir) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		// Looked up once and reused, so each file becomes a separate command-line style call with
		// its own arguments.
		Method main = YUICompressor.class.getMethod("main", new Class[] { String[].class });
		File fMinJSDire = null;
		if(bDelOldMin){//若要求删除原min文件,则确保目录存在并清空
			fMinJSDire = new File(StringUtil.GetUnionString(new String[]{strUserConfigureDir,"Images","js","min"}, File.separator));
			// The directory is created first so that the following listing has a directory to
			// read.
			if(!fMinJSDire.isDirectory() || !fMinJSDire.exists()){
				fMinJSDire.mkdirs();
			}
			// Only entries directly in min are deleted.
			for(File fJs:fMinJSDire.listFiles()){
				fJs.delete();
			}
		}
		// Source files are read from Images/js/src; outputs go to the src directory's parent plus
		// min.
		File fSrcJSDire = new File(StringUtil.GetUnionString(new String[]{strUserConfigureDir,"Images","js","src"}, File.separator));
		if(fSrcJSDire.exists() && fSrcJSDire.isDirectory()){
			for(File fJs:fSrcJSDire.listFiles()){
				// Only direct files are scanned; subdirectories are skipped.
				// Images/js/src/a.js is written to Images/js/min/a-min.js, read as GBK. The
				// renaming is case-sensitive, so "A.JS" keeps its name.
				if(fJs.isFile() && fJs.getName().toLowerCase().endsWith(".js"))
					main.invoke(null, new Object[] { new String[] { fJs.getPath(), "-o", StringUtil.GetUnionString(new String[]{fJs.getParentFile().getParent(),"min",fJs.getName().replaceAll("\\.js$", "-min.js")}, File.separator), "--charset", "GBK" } });
			}
			System.out.println("JS Built!");
		}else{
			System.out.println("没有需要转换的JS文件!");
		}
		File fMinCSSDire = null;
		if(bDelOldMin){//若要求删除原min文件,则确保目录存在并清空
			fMinCSSDire = new File(StringUtil.GetUnionString(new String[]{strUserConfigureDir,"Images","css","min"}, File.separator));
			if(!fMinCSSDire.isDirectory() || !fMinCSSDire.exists()){
				fMinCSSDire.mkdirs();
			}
			for(File fCss:fMinCSSDire.listFiles()){
				fCss.delete();
			}
		}
		File fSrcCSSDire = new File(StringUtil.GetUnionString(new String[]{strUserConfigureDir,"Images","css","src"}, File.separator));
		if(fSrcCSSDire.exists() && fSrcCSSDire.isDirectory()){
			for(File fCss:fSrcCSSDire.listFiles()){
				// Same rule as for JS: Images/css/src/b.css becomes Images/css/min/b-min.css, read
				// as GBK.
				if(fCss.isFile() && fCss.getName().toLowerCase().endsWith(".css"))
					main.invoke(null, new Object[] {new String[] {fCss.getPath(), "-o",StringUtil.GetUnionString(new String[]{fCss.getParentFile().getParent(),"min",fCss.getName().replaceAll("\\.css$", "-min.css")}, File.separator), "--charset","GBK" } });
			}
			System.out.println("CSS Built!");
		}else{
			System.out.println("没有需要转换的CSS文件!");
		}
	}
}
