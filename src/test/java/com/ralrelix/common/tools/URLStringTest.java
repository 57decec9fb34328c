/*
 * Starts a local HttpServer on a port the system picks and reads three contexts through URLString:
 * a GBK page, a UTF-8 page and an echo of a posted form. Tests must use base, which is built from
 * the actual port. stop frees the server after each test.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class URLStringTest
{
	HttpServer server;
	String base;

	static void answer(HttpExchange ex, byte[] body) throws java.io.IOException
	{
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	@Before
	public void serve() throws Exception
	{
		// Port 0 lets the system choose a free port, so parallel runs do not collide.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Expecting '中文 页面第二行' shows that Read decodes GBK by default, trims each line and joins
		// the lines with no newline.
		server.createContext("/gbk", ex -> answer(ex, "  中文 页面 \n 第二行 ".getBytes("GBK")));
		server.createContext("/utf8", ex -> answer(ex, "编码\nok".getBytes("UTF-8")));
		// Echoes the request method and the URL-decoded value after the first '='. This shows that
		// the two-argument Read sends a POST whose UTF-8 body arrives intact.
		server.createContext("/post", ex -> {
			String form = new String(StreamFileTest.readAllQuietly(ex.getRequestBody()), "UTF-8");
			answer(ex, (ex.getRequestMethod() + " " + URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8"))
					.getBytes("UTF-8"));
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	@Test
	public void readsGbkByDefaultOrTheGivenEncoding() throws Exception
	{
		assertEquals("中文 页面第二行", URLString.Read(base + "/gbk"));
		assertEquals("编码ok", URLString.ReadByEncode(base + "/utf8", "UTF-8"));
	}

	@Test
	public void postsFormDataAsUtf8() throws Exception
	{
		assertEquals("POST <查询 a='1'/>", URLString.Read(base + "/post",
				"xml=" + java.net.URLEncoder.encode("<查询 a='1'/>", "UTF-8")));
	}
}
