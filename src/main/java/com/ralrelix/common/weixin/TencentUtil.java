/*
 * Talks to an HTTPS verification service over POST, with request and response bodies AES-encrypted
 * unless m_debug is set (upload encrypts its body in either case). The constructor derives the AES
 * key from the secret and fetches an access token at once. getURLResult, download and upload then
 * put that token in the URL, and getToken fetches a new one when none is held or when 100 seconds
 * or less remain. Each call opens its own HttpURLConnection through setURLConnectionProperties and
 * disconnects it in a finally block.
 */
package com.ralrelix.common.weixin;

import com.ralrelix.common.tools.NotSuitableException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONObject;


public class TencentUtil
{
	/**
	 * AES加密
	 * 
	 * @param content
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] content, String passwd) throws Exception
	{
		// Plain "AES" uses the provider's default mode and padding, which for the standard JDK
		// providers is ECB with PKCS5 padding. Equal 16-byte input blocks therefore give equal
		// output blocks, and the output length is rounded up to a multiple of 16.
		Cipher aesECB = Cipher.getInstance("AES"); // 创建密码器

		// The key is the password's bytes in the platform charset. AES accepts only 16, 24 or 32
		// bytes, so any other length makes init throw InvalidKeyException.
		SecretKeySpec key = new SecretKeySpec(passwd.getBytes(), "AES");

		aesECB.init(Cipher.ENCRYPT_MODE, key);// 初始化密码了必须为16位 加密

		byte[] byteArrayResult = aesECB.doFinal(content); // 加密

		return byteArrayResult;
	}

	/**
	 * AES解密
	 * 
	 * @param content
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] content, String passwd) throws Exception
	{
		// Must use the same transformation and key bytes as encrypt; input whose length is not a
		// multiple of 16, or whose padding is bad, makes doFinal throw.
		Cipher cipher = Cipher.getInstance("AES"); // 创建密码器

		SecretKeySpec key = new SecretKeySpec(passwd.getBytes(), "AES");

		cipher.init(Cipher.DECRYPT_MODE, key); // 初始化

		return cipher.doFinal(content); // 解密
	}

	/**
	 * AES加密
	 * 
	 * @param content
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public static String encrypt(String content, String passwd) throws Exception
	{
		// Same cipher setup as the byte[] overload; the string is turned into bytes with the
		// platform charset before encryption.
		Cipher aesECB = Cipher.getInstance("AES"); // 创建密码器

		SecretKeySpec key = new SecretKeySpec(passwd.getBytes(), "AES");

		aesECB.init(Cipher.ENCRYPT_MODE, key);// 初始化密码了必须为16位 加密

		byte[] byteArrayResult = aesECB.doFinal(content.getBytes()); // 加密

		// The MIME encoder splits the output into lines of at most 76 characters separated by
		// CRLF, and the MIME decoder in decrypt skips those line breaks.
		return Base64.getMimeEncoder().encodeToString(byteArrayResult);
	}

	/**
	 * AES解密
	 * 
	 * @param content
	 * @param passwd
	 * @return
	 * @throws Exception
	 */
	public static String decrypt(String content, String passwd) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES"); // 创建密码器

		SecretKeySpec key = new SecretKeySpec(passwd.getBytes(), "AES");

		cipher.init(Cipher.DECRYPT_MODE, key); // 初始化

		// Decodes Base64 first, then decrypts, then builds the string in the platform charset, so
		// both ends must use the same charset for non-ASCII text.
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(content))); // 解密
	}

	/**
	 * Every endpoint URL is m_url_head + m_test + a path, so changing either field changes every
	 * request made through this class and WeiXin.
	 */
	public static String m_url_head = "https://api.weixin.qq.com/verify";
	public static String m_test = "_test";

	/**
	 * Token lifetime in seconds as reported by the service; -1 means no token has been fetched
	 * yet, which forces getToken to request one.
	 */
	private int m_expired_time = -1;
	private Date m_token_time  = null;
	private String m_app_id = "YOUR_APP_ID";
	private String m_secret = "YOUR_APP_SECRET_PLACEHOLDER";
	/**
	 * Set in the constructor from the first 16 characters of m_secret and used as the AES key for
	 * every request and response.
	 */
	private String m_aes_key = "";
	/**
	 * Empty while no token is held; getURLResult checks for empty to decide whether to append the
	 * token query parameter.
	 */
	private String m_token = "";
	/**
	 * When true, getURLResult and download send and return plain bytes; the flag is static, so it
	 * applies to all instances.
	 */
	private static boolean m_debug = false;

	/**
	 * m_expired_time is still -1 when getToken runs, so a token is fetched right away; substring
	 * throws if the secret is shorter than 16 characters.
	 */
	public TencentUtil() throws Exception
	{
		this.m_token_time  = new Date();
		this.m_aes_key = this.m_secret.substring(0, 16);
		getToken();
	}

	private String getToken() throws Exception
	{
		Date dNow = new Date();
		long lTokenTime = this.m_token_time.getTime();
		long lNow = dNow.getTime();
		// Seconds since the last fetch; for example, 7100 s after a token with expired_time 7200
		// only 100 s remain, which is not above 100 and triggers a refresh.
		int nElapsed = (int)((lNow - lTokenTime) / 1000);

		// 尚未获取或剩余有效期不超过100秒时重新获取token
		if (-1 == this.m_expired_time || (this.m_expired_time - nElapsed) <= 100)
		{
			// 请求新token时不带旧token,否则getURLResult会再次进入本方法
			this.m_token = "";
			JSONObject oJSON = new JSONObject();
			oJSON.put("app_id", this.m_app_id);
			oJSON.put("secret", this.m_secret);
			// Sent through getURLResult while m_token is empty, so the body is encrypted with the
			// AES key and no token parameter is added.
			String strResult = this.getURLResult(m_url_head + m_test + "/acquiretoken",oJSON.toString());

			JSONObject  jsonObject  = JSONObject.fromObject(strResult);
			// expired_time is read and stored before error_code is checked, so it is kept even
			// when the fetch then throws.
			this.m_expired_time = Integer.parseInt(jsonObject.get("expired_time").toString());
			// 如果可以返回token值
			String strErrorCode = jsonObject.get("error_code").toString();
			if (!"0".equals(strErrorCode))
			{
				throw new Exception(jsonObject.get("error_message").toString());
			}
			else
			{
				this.m_token = jsonObject.get("token").toString();
				// 有效期从本次获取时算起
				this.m_token_time = dNow;
				return this.m_token;
			}
		}

		return this.m_token;
	}

	/**
	 * Only configures the connection; nothing is sent until the caller opens the output stream or
	 * calls connect. The timeouts are in milliseconds: 3 s to connect and 30 s to read.
	 */
	private HttpURLConnection setURLConnectionProperties(String strURL) throws Exception
	{

		URL url = new URL(strURL);
		HttpURLConnection huc = (HttpURLConnection)url.openConnection();
		huc.setDoOutput(true); // 允许输出
		huc.setDoInput(true);
		huc.setUseCaches(false);
		huc.setRequestProperty("Content-type", "text/plain");
		huc.setRequestMethod("POST"); // Post方式
		huc.setConnectTimeout(3000); // 设置连接超时时间
		huc.setReadTimeout(30000);   // 读取超时时间
		return huc;
	}

	public static byte[] readStreamData(InputStream is) throws Exception
	{
		int nLen = 0;
		byte[] byteArrayOnceReceive = new byte[1024];
		byte[] byteArrayAllReceive = new byte[0];
		byte[] byteArrayTemp = new byte[0];
		// Each read grows the result by exactly nLen bytes; for example, reads of 1024 and then
		// 300 bytes give a 1324-byte array. A stream that ends at once gives a zero-length array,
		// and the stream is not closed here.
		while (-1 != (nLen = is.read(byteArrayOnceReceive)))
		{
			byteArrayTemp = new byte[byteArrayAllReceive.length + nLen];
			System.arraycopy(byteArrayAllReceive, 0, byteArrayTemp, 0, byteArrayAllReceive.length);
			System.arraycopy(byteArrayOnceReceive, 0, byteArrayTemp, byteArrayAllReceive.length, nLen);
			byteArrayAllReceive = byteArrayTemp;
		}

		return byteArrayAllReceive;
	}

	public String getURLResult(String strURL, String strPostJSon) throws Exception
	{
		// Calling getToken here can renew the token first, so once a token exists the URL carries
		// a current value.
		if (!"".equals(this.m_token)) strURL += "?token="+getToken();

		HttpURLConnection huc = null;
		try
		{
			huc = setURLConnectionProperties(strURL);

			// 发送请求
			OutputStream os = huc.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// Encrypts with the 16-character key set in the constructor; in debug mode the JSON is
			// sent unchanged.
			byte[] byteArraySendEncrypt = m_debug ? strPostJSon.getBytes() : this.encrypt(strPostJSon.getBytes(), this.m_aes_key);
			dos.write(byteArraySendEncrypt);
			dos.flush();

			// 获取返回结果
			InputStream is = huc.getInputStream();
			byte[] byteArrayAllReceive = readStreamData(is);

			// The error check runs on the raw bytes before decryption, so an error is recognised
			// only when the service returns it as plain JSON; in that case the whole body becomes
			// the exception message.
			String strResult = new String(byteArrayAllReceive);
			// {"error_code":xxxx,"error_message":"xxxxxxx"}
			if (-1 != strResult.indexOf("error_messag")) throw new Exception(strResult);

			// The decrypted bytes are turned into a string with the platform charset.
			return m_debug ? new String(byteArrayAllReceive) : new String(this.decrypt(byteArrayAllReceive, this.m_aes_key));
		}
		finally
		{
			if (null != huc)
			{
				huc.disconnect();
				huc = null;
			}
		}
	}

	public String download(String strVerifyId,String strResourceId,String strFile) throws Exception
	{
		// getToken is called before the URL is built, so a token close to expiry is renewed first;
		// unlike getURLResult, the token parameter is always added.
		String strURL = m_url_head + this.m_test + "/downloadstuff?token=" + this.getToken();
		HttpURLConnection huc = null;
		try
		{
			huc = setURLConnectionProperties(strURL);

			// 发送请求
			OutputStream os = new DataOutputStream(huc.getOutputStream());
			DataOutputStream dos = new DataOutputStream(os);
			// Form-style parameters, not JSON, are encrypted as the body, and the values are
			// inserted without URL encoding.
			String strPostParam = "verify_id=" + strVerifyId + "&resource_id=" + strResourceId;

			byte[] byteArraySendEncrypt = m_debug ? strPostParam.getBytes() : this.encrypt(strPostParam.getBytes(), this.m_aes_key);
			dos.write(byteArraySendEncrypt);
			dos.flush();
			dos.close();

			// 如果返回数据是文件，去取文件
			String strFileName = "";
			// Reading the header fields sends the request and waits for the response, so the body
			// must be written and closed before this point.
			Map<String,List<String>> m = huc.getHeaderFields();
			for (Map.Entry<String, List<String>> entry : m.entrySet())
			{
					String key = entry.getKey();
					if ("Content-Disposition".equalsIgnoreCase(key))
					{
						List<String> value = entry.getValue();
						for (String s : value)
						{
							int nPosition = s.indexOf("=");
							if (-1 != nPosition)
							{
								// Skips the '=' and the opening quote and drops the last
								// character; for example, filename="a%20b.doc" gives a%20b.doc,
								// which decodes to "a b.doc". If several values match, the last
								// one wins.
								strFileName = s.substring(nPosition+2,s.length()-1);
								strFileName = URLDecoder.decode(strFileName, "utf-8");
							}
						}
					}
			}

			// Without a file name the body is never read, and a JSON error string is returned
			// instead of an exception.
			if ("".equals(strFileName))
				return "{\"error_code\":-1,\"error_message\":\"can't receive filename\"}";

			InputStream is = huc.getInputStream();
			byte[] byteArrayAllReceive = readStreamData(is);
			// The whole response is decrypted in memory before anything is written, so a failed
			// decryption leaves no file behind.
			byte[] byteArrayDecrypt = m_debug ? byteArrayAllReceive : this.decrypt(byteArrayAllReceive, this.m_aes_key);

			// 因为有可能返回错误信息，所以先转换成字符串
			String strResult = new String(byteArrayDecrypt);

			// {"error_code":xxxx,"error_message":"xxxxxxx"}
			if (-1 != strResult.indexOf("error_code") && -1 != strResult.indexOf("error_message")) return strResult;

			// createNewFile does nothing if the file already exists, and the FileOutputStream then
			// truncates it, so an existing file at strFile is overwritten.
			File toFile = new File(strFile);
			toFile.createNewFile();

			FileOutputStream outImgStream = new FileOutputStream(toFile);
			try
			{
				outImgStream.write(byteArrayDecrypt);
			}
			finally
			{
				outImgStream.close();
			}

			// The success JSON carries the name taken from the response header, not strFile.
			return "{\"error_code\":0,\"error_message\":\"ok\",\"filename\":\""+strFileName+"\"}";
		}
		finally
		{
			if (null != huc)
			{
				huc.disconnect();
				huc = null;
			}
		}
	}

	public String upload(String strVerifyId,String strNo,String strFile) throws Exception
	{
		String strURL = m_url_head + this.m_test + "/uploadstuff?token=" + this.getToken();
		// A fixed boundary; the server splits the multipart body wherever this text appears.
		final String BOUNDARY = "---------------------------" + "tencent_weixin";

		HttpURLConnection huc = null;
		try
		{
			huc = setURLConnectionProperties(strURL);

			huc.setRequestProperty("Connection", "Keep-Alive");
			huc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			huc.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ BOUNDARY);

			// connect is called only after all request properties are set, because headers cannot
			// be changed once connected.
			huc.connect();

			OutputStream os = new DataOutputStream(huc.getOutputStream());
			DataOutputStream dos = new DataOutputStream(os);

			StringBuffer sbText = new StringBuffer();
			// The body starts with CRLF before the first boundary, then holds the text parts
			// verify_id and no, and then the file part.
			sbText.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
			sbText.append("Content-Disposition: form-data; name=\"verify_id\"\r\n\r\n").append(strVerifyId);
			sbText.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
			sbText.append("Content-Disposition: form-data; name=\"no\"\r\n\r\n").append(strNo);

			File oFile = new File(strFile);
			String strFileName = oFile.getName();
			String strContentType = new MimetypesFileTypeMap().getContentType(oFile);
			// The MIME map's result is replaced with image/jpeg for names ending in .jpg, and a
			// null or empty type falls back to application/octet-stream.
			if (strFileName.endsWith(".jpg"))
			{
			  strContentType = "image/jpeg";
			}
			if (strContentType == null || strContentType.equals(""))
			{
				strContentType = "application/octet-stream";
			}

			sbText.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
			sbText.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"").append(strFileName).append("\"").append("\r\n");
			sbText.append("Content-Type:").append(strContentType).append("\r\n\r\n");

			byte[] byteArrayHead = sbText.toString().getBytes();

			DataInputStream dis = new DataInputStream(new FileInputStream(oFile));
			int nLen = 0;
			// The whole file is read into one array sized from File.length, so the file must fit
			// in an int-sized array.
			byte[] byteArrayFile = new byte[(int) oFile.length()];
			try
			{
				// A file of length 0, which includes a missing file, is rejected before any read,
				// and the finally block still closes the stream.
				if(byteArrayFile.length<=0) throw new NotSuitableException("file size is 0!");
				dis.readFully(byteArrayFile);
			}
			finally
			{
				dis.close();
			}
			// The closing delimiter is CRLF, then "--", the boundary, "--" and CRLF.
			byte[] byteArrayEnd = new StringBuilder().append("\r\n--").append(BOUNDARY).append("--\r\n").toString().getBytes();

			byte[] byteArraySend = new byte[byteArrayHead.length + byteArrayFile.length + byteArrayEnd.length];
			System.arraycopy(byteArrayHead,0,byteArraySend,0,byteArrayHead.length);
			System.arraycopy(byteArrayFile,0,byteArraySend,byteArrayHead.length,byteArrayFile.length);
			System.arraycopy(byteArrayEnd,0,byteArraySend,(byteArrayHead.length + byteArrayFile.length),byteArrayEnd.length);

			// Head, file bytes and closing delimiter are encrypted together as one block whatever
			// m_debug is, and only the ciphertext is sent.
			byte[] byteArraySendEncrypt = this.encrypt(byteArraySend, this.m_aes_key);
			dos.write(byteArraySendEncrypt);
			dos.flush();
			dos.close();

			InputStream is = huc.getInputStream();
			byte[] byteArrayReceive = new byte[1024];
			byte[] byteArrayEncrypt = new byte[0];
			byte[] byteArrayTemp    = new byte[0];
			// Collects the response the same way readStreamData does.
			while (-1 != (nLen = is.read(byteArrayReceive)))
			{
				byteArrayTemp = new byte[byteArrayEncrypt.length + nLen];
				System.arraycopy(byteArrayEncrypt,0,byteArrayTemp,0,byteArrayEncrypt.length);
				System.arraycopy(byteArrayReceive,0,byteArrayTemp,byteArrayEncrypt.length,nLen);
				byteArrayEncrypt = byteArrayTemp;
			}
			is.close();

			// In debug mode the response is returned without decryption even though the request
			// was encrypted.
			return m_debug ? new String(byteArrayEncrypt) : new String(this.decrypt(byteArrayEncrypt, this.m_aes_key));
		}
		finally
		{
			if (null != huc)
			{
				huc.disconnect();
				huc = null;
			}
		}
	}

	/**
	 * Round-trips a Chinese string through the Base64 string encrypt/decrypt with a 16-byte key,
	 * printing the ciphertext with its byte length and then the recovered text.
	 */
	public static void main(String[] args) throws Exception
	{
		String str ="";
		str = encrypt("中华人民共和国", "1234567812345678");
		System.out.println(str + str.getBytes().length);
		str = decrypt(str, "1234567812345678");
		System.out.println(str);
	}
}
