/*
 * Stand-in for the WeChat verification API that TencentUtil and WeiXin call. It is not the real
 * service: a handler for the JDK's com.sun.net.httpserver serving the paths the client builds,
 * <head>_test/<name>, on this machine. Request and answer bodies are AES ("AES" cipher) under the
 * first 16 characters of the app secret; errors are plain JSON {"error_code":…,"error_message":…}.
 */
package com.ralrelix.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class WeChatVerifyStub implements HttpHandler
{
	private final String appId;
	private final String secret;
	private final SecretKeySpec key;
	/** the token handed out last; requests must carry it */
	public String token = null;
	/** the lifetime in seconds given with each token */
	public int expiredTime = 7200;
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public WeChatVerifyStub(String appId, String secret)
	{
		this.appId = appId;
		this.secret = secret;
		this.key = new SecretKeySpec(secret.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
	}

	private byte[] aes(int mode, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while (-1 != (n = in.read(buffer)))
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException
	{
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void error(HttpExchange ex, int code, String message) throws IOException
	{
		JSONObject json = new JSONObject();
		json.put("error_code", code);
		json.put("error_message", message);
		send(ex, json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void answer(HttpExchange ex, JSONObject json) throws Exception
	{
		json.put("error_code", 0);
		json.put("error_message", "ok");
		send(ex, aes(Cipher.ENCRYPT_MODE, json.toString().getBytes(StandardCharsets.UTF_8)));
	}

	public void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String query = ex.getRequestURI().getRawQuery();
		byte[] body;
		try
		{
			body = aes(Cipher.DECRYPT_MODE, readAll(ex.getRequestBody()));
		}
		catch (Exception badKey)
		{
			error(ex, 40013, "body not encrypted with the app secret");
			return;
		}
		try
		{
			if ("acquiretoken".equals(name))
			{
				JSONObject request = JSONObject.fromObject(new String(body, StandardCharsets.UTF_8));
				if (!appId.equals(request.optString("app_id")) || !secret.equals(request.optString("secret")))
				{
					error(ex, 40013, "invalid app_id or secret");
					return;
				}
				token = UUID.randomUUID().toString();
				JSONObject json = new JSONObject();
				json.put("token", token);
				json.put("expired_time", expiredTime);
				answer(ex, json);
				return;
			}
			if (null == token || null == query || !query.equals("token=" + token))
			{
				error(ex, 40001, "invalid token");
				return;
			}
			if ("uploadstuff".equals(name))
				upload(ex, body);
			else if ("downloadstuff".equals(name))
				download(ex, new String(body, StandardCharsets.UTF_8));
			else
			{
				JSONObject json = new JSONObject();
				json.put("api", name);
				json.put("received", JSONObject.fromObject(new String(body, StandardCharsets.UTF_8)));
				answer(ex, json);
			}
		}
		catch (Exception fault)
		{
			error(ex, -1, String.valueOf(fault.getMessage()));
		}
	}

	private void upload(HttpExchange ex, byte[] body) throws Exception
	{
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int nName = text.indexOf("filename=\"") + 10;
		String fileName = new String(text.substring(nName, text.indexOf('"', nName)).getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8);
		int nStart = text.indexOf("\r\n\r\n", nName) + 4;
		int nEnd = text.lastIndexOf("\r\n" + boundary + "--");
		String resourceId = UUID.randomUUID().toString();
		names.put(resourceId, fileName);
		files.put(resourceId, text.substring(nStart, nEnd).getBytes(StandardCharsets.ISO_8859_1));
		JSONObject stuff = new JSONObject();
		stuff.put("resource_id", resourceId);
		JSONObject json = new JSONObject();
		json.put("stuff", stuff);
		answer(ex, json);
	}

	private void download(HttpExchange ex, String form) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&"))
			params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		String resourceId = params.get("resource_id");
		if (!files.containsKey(resourceId))
		{
			error(ex, 40007, "invalid resource_id");
			return;
		}
		ex.getResponseHeaders().add("Content-Disposition",
				"attachment; filename=\"" + URLEncoder.encode(names.get(resourceId), "UTF-8") + "\"");
		send(ex, aes(Cipher.ENCRYPT_MODE, files.get(resourceId)));
	}
}
