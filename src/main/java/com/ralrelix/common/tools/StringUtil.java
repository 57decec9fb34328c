/*
 * String helpers for joining and splitting paths, prefix padding, size formatting, HTML escaping,
 * MessageFormat with literal apostrophes, and mapping file suffixes to icon keys.
 * GetFileAssociatePng uses MatchSuff and expects suffixes in the ".ext" form that GetSuffName
 * returns.
 */
package com.ralrelix.common.tools;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * 功能说明：字符串转换类
 */
public class StringUtil {
    /**
     * The platform separator, used as the default joiner and splitter. It is public and non-final,
     * so reassigning it changes every default-separator call.
     */
    public static String SLASH = File.separator;

    public static String format(String strMessage, Object... strName) {
        // MessageFormat treats a single quote as a quoting character, and doubling it makes
        // apostrophes literal. For example, "it's {0}" with "x" gives "it's x". As a result,
        // quotes can no longer be used to escape braces.
        strMessage = strMessage.replaceAll("'", "''");
        return MessageFormat.format(strMessage, strName);
    }

    /**
     * 截取文件名后缀,如abc.txt 则截取.txt
     *
     * @param strFileName 文件名
     * @return
     */
    public static String GetSuffName(String strFileName) {
        // Uses the last dot, so "a.tar.gz" gives ".gz" and a name with no dot gives "". A dot in a
        // directory part also counts: "dir.v1/file" gives ".v1/file".
        int nPosition = strFileName.lastIndexOf(".");
        return (nPosition >= 0) ? strFileName.substring(nPosition) : "";
    }

    /**
     * 字符串数组合并成带斜杠的字符串
     *
     * @param UniStr
     * @return Uni
     */
    public static String GetUnionString(String[] UniStr) {
        return GetUnionString(UniStr, SLASH);
    }

    /**
     * 根据指定斜杠合并字符串数组生成字符串
     *
     * @param UniStr
     * @param Slash
     * @return UniString
     */
    public static String GetUnionString(String[] UniStr, String Slash) {
        // Appends the separator after every element, then cuts off the last one. Math.max keeps an
        // empty array from producing a negative end index. Example: {"a","b"} with "/" builds
        // "a/b/" and returns "a/b".
        StringBuffer bufStr = new StringBuffer();
        for (int i = 0; i < UniStr.length; i++) {
            bufStr.append(UniStr[i]).append(Slash);
        }

        return bufStr.substring(0, Math.max(0, bufStr.length() - Slash.length()));
    }

    /**
     * 目标字符串位于原字符串数组中的下标
     *
     * @param strNameStringArray
     * @param strName            目标数
     * @return int -1:找不到
     */
    public static int GetArrayIndex(String[] strNameStringArray, String strName) {
        // Matching ignores case and returns the first matching index. A null element in the array
        // never matches.
        if (strNameStringArray == null || strName == null) {
            return -1;
        }

        for (int x = 0; x < strNameStringArray.length; x++) {
            if (strName.equalsIgnoreCase(strNameStringArray[x])) {
                return x;
            }
        }
        return -1;
    }

    /**
     * 根据默认斜杠将字符串拆分成字符串数组
     *
     * @param Str 待拆分的字符串
     * @return String[]
     */
    public static String[] GetSlashArray(String Str) {
        // split takes a regex, and Pattern.quote makes a separator such as "\" match literally.
        // String.split drops trailing empty strings, so "a/b/" with "/" gives {"a","b"}.
        return Str.split(Pattern.quote(SLASH));
    }

    /**
     * 根据指定斜杠将字符串拆分成字符串数组
     *
     * @param Str   待拆分的字符串
     * @param Slash 斜杠
     * @return String[]
     */
    public static String[] GetSlashArray(String Str, String Slash) {
        return Str.split(Pattern.quote(Slash));
    }

    /**
     * 将字符串不足长度的，通过补零满足指定长度
     *
     * @param strDigit
     * @param nFormatLength 字符串应达到的长度
     * @return 满足长度的字符串
     */
    public static String GetZeroPrefixDigit(String strDigit, int nFormatLength) {
        return GetPrefixDigit(strDigit, nFormatLength, "0");
    }

    /**
     * 将字符串不足长度的，通过补前缀满足指定长度
     *
     * @param strDigit
     * @param nFormatLength 字符串应达到的长度
     * @param strPrefix     前缀
     * @return 满足长度的字符串
     */
    public static String GetPrefixDigit(String strDigit, int nFormatLength, String strPrefix) {
        // The prefix is repeated once per missing character. With "0", "7" padded to 3 gives
        // "007"; with "ab" it gives "abab7". Input already long enough is returned unchanged, not
        // truncated.
        int nDigitLength = strDigit.length();
        if (nDigitLength >= nFormatLength) {
            return strDigit;
        }

        StringBuffer bufZeroPrefix = new StringBuffer();
        for (int i = 1; i <= (nFormatLength - nDigitLength); i++) {
            bufZeroPrefix.append(strPrefix);
        }

        return bufZeroPrefix.append(strDigit).toString();
    }

    /**
     * 将byte为单位的文件大小，转化为以B/KB/MB为单位的大小
     *
     * @param strByteSize
     * @return String
     */
    public static String TransFileSize(String strByteSize) {
        // Units step by 1024 and keep at most two decimals; values under 1024 echo the original
        // text with "B". Example: "1536" gives "1.5KB", and "3145728" gives "3MB". Non-numeric
        // text throws NumberFormatException. The output uses the default locale's number symbols.
        if (strByteSize == null || strByteSize.trim().length() == 0) {
            return "";
        }
        double DouBytes = Double.parseDouble(strByteSize);
        String strFileSize = null;
        DecimalFormat DF = new DecimalFormat();
        DF.setMaximumFractionDigits(2);
        if (DouBytes < 1024) {
            strFileSize = strByteSize + "B";
        } else if (DouBytes < 1024 * 1024) {
            strFileSize = DF.format(DouBytes / 1024) + "KB";
        } else {
            strFileSize = DF.format(DouBytes / 1024 / 1024) + "MB";
        }
        return strFileSize;
    }

    /**
     * 匹配后缀
     *
     * @param strMatchSuffStr 待匹配后缀字符串
     * @param Suff            后缀
     * @return boolean
     */
    protected static boolean MatchSuff(String strMatchSuffStr, String[] Suff) {
        // Case-insensitive exact comparison against each listed suffix.
        for (int i = 0; i < Suff.length; i++) {
            if (strMatchSuffStr.equalsIgnoreCase(Suff[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * html特殊字符转换
     *
     * @param strSourceString
     * @return String 转换后的字符串
     */
    public static String TransHtmlChar(String strSourceString) {
        // "&" must be replaced first; otherwise the ampersands of the entities added afterwards
        // would be escaped again. Newlines become <br> last, so that tag is not escaped.
        return strSourceString.replaceAll("&", "&amp;").replaceAll(" ", "&nbsp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("\n", "<br>");
    }

    /**
     * 通过后缀得到文件关联的图标
     *
     * @param Suff
     * @return String 图标路径
     */
    public static String GetFileAssociatePng(String Suff) {
        String ImgIndex = "";
        if (Suff == null || Suff.trim().length() == 0) {
            return ImgIndex;
        }
        // The checks run in order and the first match wins. ".jsp" therefore resolves to Icon08
        // and never reaches the script group further down.
        if (MatchSuff(Suff, new String[] { ".bmp", ".jpg", ".jpeg", ".psd", ".ttf", ".png", ".gif" })) { // 图片
            ImgIndex = "Icon01";
        } else if (MatchSuff(Suff, new String[] { ".txt" })) { // 文本
            ImgIndex = "Icon06";
        } else if (MatchSuff(Suff, new String[] { ".pdf" })) { // PDF
            ImgIndex = "Icon03";
        } else if (MatchSuff(Suff, new String[] { ".java", ".class" })) { // Java
            ImgIndex = "Icon07";
        } else if (MatchSuff(Suff, new String[] { ".jsp" })) { // JSP
            ImgIndex = "Icon08";
        } else if (MatchSuff(Suff, new String[] { ".ppt" })) { // PPT
            ImgIndex = "Icon09";
        } else if (MatchSuff(Suff, new String[] { ".rar", ".zip", ".jar", ".tar" })) { // rar
            ImgIndex = "Icon04";
        } else if (MatchSuff(Suff, new String[] { ".xls" })) { // xls
            ImgIndex = "Icon02";
        } else if (MatchSuff(Suff, new String[] { ".doc" })) { // doc
            ImgIndex = "Icon05";
        } else if (MatchSuff(Suff, new String[] { ".exe" })) { // exe
            ImgIndex = "Icon10";
        } else if (MatchSuff(Suff, new String[] { ".mdb" })) { // MDB
            ImgIndex = "Icon11";
        } else if (MatchSuff(Suff, new String[] { ".htm", ".html" })) { // HTML
            ImgIndex = "Icon12";
        } else if (MatchSuff(Suff, new String[] { ".js", ".jsp", ".asp", ".css" })) { // script
            ImgIndex = "Icon13";
        } else {
            // Any non-empty suffix that matches no group gets this fallback key.
            ImgIndex = "Icon99";
        }
        return ImgIndex;
    }

    public static void main(String[] args) {
        System.out.println(GetSuffName("abc.txt"));
    }
}
