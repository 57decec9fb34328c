/*
 * Fetches text from a URL, either by GET with a fixed or chosen charset, or by form POST with
 * UTF-8 in both directions. Every reader trims each line and joins the lines with no separator, so
 * line breaks and edge spaces are lost: "a \n b" becomes "ab".
 */
package com.ralrelix.common.tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * 功能说明：URL读取类
 */
public class URLString {

	/**
	 * Decodes the response as GBK whatever the server declares; ReadByEncode takes the charset as
	 * a parameter.
	 */
	public static String Read(String strURL) throws IOException {
		StringBuffer sbReStr = new StringBuffer();
		URL Url = new URL(strURL);
		URLConnection UrlConnection = Url.openConnection();
		InputStream IS = UrlConnection.getInputStream();
		InputStreamReader ISR = new InputStreamReader(IS, "GBK");
		BufferedReader BufferedReader = new BufferedReader(ISR);
		String ReadLine = "";
		try {
			while ((ReadLine = BufferedReader.readLine()) != null) {
				sbReStr.append(ReadLine.trim());
			}
		} finally {
			// Closing the BufferedReader also closes the connection's input stream underneath it.
			BufferedReader.close();
		}
		return sbReStr.toString();
	}

	/**
	 * strEncode must name a supported charset, or UnsupportedEncodingException (an IOException) is
	 * thrown before anything is read.
	 */
	public static String ReadByEncode(String strURL, String strEncode) throws IOException {
		StringBuffer sbReStr = new StringBuffer();
		URL Url = new URL(strURL);
		URLConnection UrlConnection = Url.openConnection();
		InputStream IS = UrlConnection.getInputStream();
		InputStreamReader ISR = new InputStreamReader(IS, strEncode);
		BufferedReader BufferedReader = new BufferedReader(ISR);
		String ReadLine = "";
		try {
			while ((ReadLine = BufferedReader.readLine()) != null) {
				sbReStr.append(ReadLine.trim());
			}
		} finally {
			BufferedReader.close();
		}
		return sbReStr.toString();
	}

	/**
	 * Data must already be URL-encoded form text such as "key=value", and it is sent as UTF-8
	 * bytes. The body is written and closed before getInputStream, which completes the request and
	 * reads the reply. An HTTP error status makes getInputStream throw IOException.
	 */
	public static String Read(String strURL, String Data) throws IOException {
		StringBuffer sbReStr = new StringBuffer();
		URL Url = new URL(strURL);
		HttpURLConnection UrlConnection = (HttpURLConnection) Url.openConnection();
		UrlConnection.setDoInput(true);
		UrlConnection.setDoOutput(true);
		UrlConnection.setRequestMethod("POST");
		UrlConnection.setUseCaches(false);
		UrlConnection.setInstanceFollowRedirects(true);

		UrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		DataOutputStream dos = new DataOutputStream(UrlConnection.getOutputStream());
		try {
			dos.write(Data.getBytes("UTF-8"));
			dos.flush();
		} finally {
			dos.close();
		}

		InputStream IS = UrlConnection.getInputStream();
		InputStreamReader ISR = new InputStreamReader(IS, "UTF-8");
		BufferedReader BufferedReader = new BufferedReader(ISR);
		String ReadLine = "";
		try {
			while ((ReadLine = BufferedReader.readLine()) != null) {
				sbReStr.append(ReadLine.trim());
			}
		} finally {
			BufferedReader.close();
		}
		return sbReStr.toString();
	}

	/**
	 * Posts a fixed XML query as the form field "xml". The XML is URL-encoded first so that
	 * characters such as '&' and '=' inside it do not split the form. A refused connection is
	 * logged instead of thrown.
	 */
	public static void main(String args[]) throws Exception {
		String strResponse = "";
		String strXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><EASYXML version=\"1.0\"><REQUEST><GET_FEATURES featurelimit='1' beginrecord='1'><LAYER name='GIS440606000000.CS_QTCS_PT' id='5'><SPATIALQUERY subfields='FLDM:分类代码;MC:名称;DZ:地址;LXR:联系人;LXDH:联系电话;SJZGDW:上级主管单位;LX:类型;GXDWDM:管辖单位代码;GXSJ:更新时间;GATHSTATE:采集状态;CJRY:采集人员;SSXQ:采集单位;IMAGEPATH:图片地址;CJRQ:采集日期;BM:编码;DZBM:地址编码;BZDZ:标准地址;SSMJZDDM:所属民警中队代码;DLBM:地理编码;' dispfield ='' where=\"BM='896'\"></SPATIALQUERY></LAYER></GET_FEATURES></REQUEST></EASYXML>";

		String strURL = "http://gis.example:7001/PGIS_S_Map/MapService_v6/mapservice";

		strXML = "xml=" + URLEncoder.encode(strXML, "UTF-8");

		try {
			strResponse = Read(strURL, strXML);
			System.out.println(strResponse);
		} catch (ConnectException ce) {
			LogUtil.Error("", "获取服务信息失败!");
		}
	}
}
