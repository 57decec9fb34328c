/*
 * Tests WeiXin against a WeChatVerifyStub served by a local HttpServer. serve points the static
 * TencentUtil.m_url_head at that server, so WeiXin.factory has to run after serve. The stub
 * exposes its current token and expiry, so tests can read and change them between calls. The tests
 * cover posting JSON to each API, uploading and downloading a file, renewing a token close to
 * expiry, and error answers becoming exceptions.
 */
package com.ralrelix.common.weixin;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralrelix.stubs.WeChatVerifyStub;
import com.sun.net.httpserver.HttpServer;

/**
 * WeiXin and TencentUtil against the WeChat verification stand-in on 127.0.0.1.
 */
public class WeiXinTest
{
	static final String APP_ID = "YOUR_APP_ID";
	static final String SECRET = "YOUR_APP_SECRET_PLACEHOLDER";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	WeChatVerifyStub stub;

	/**
	 * The context path is '/verify_test/' while m_url_head ends in '/verify'. A request only
	 * reaches the stub if the path WeiXin appends begins with '_test/'.
	 */
	void serve(WeChatVerifyStub handler) throws Exception
	{
		stub = handler;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/verify_test/", stub);
		server.start();
		// m_url_head is static, so every later WeiXin or TencentUtil request goes to this port
		// until serve runs again.
		TencentUtil.m_url_head = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
	}

	@Before
	public void start() throws Exception
	{
		serve(new WeChatVerifyStub(APP_ID, SECRET));
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	@Test
	public void factoryAcquiresATokenAndEachApiPostsItsJson() throws Exception
	{
		WeiXin wx = WeiXin.factory();
		// The stub holds a token right after factory returns, so the token is acquired when the
		// object is created, before any API call.
		assertNotNull(stub.token);
		String[] apis = { "submitverifyresult", "refill", "revisenickname", "chargeBack", "brandexpired",
				"middleresult", "updatestate", "verifyinfo" };
		for (String api : apis)
		{
			// Each body has its own verify_id and a non-ASCII note. The stub answers with the API
			// name and the JSON it received, so a wrong endpoint or broken encoding shows up as a
			// mismatch.
			String sent = "{\"verify_id\":\"v-" + api + "\",\"note\":\"认证\"}";
			String answer;
			if ("submitverifyresult".equals(api))
				answer = wx.submitVerifyResult(sent);
			else if ("refill".equals(api))
				answer = wx.refill(sent);
			else if ("revisenickname".equals(api))
				answer = wx.reviseNickname(sent);
			else if ("chargeBack".equals(api))
				answer = wx.chargeBack(sent);
			else if ("brandexpired".equals(api))
				answer = wx.brandExpired(sent);
			else if ("middleresult".equals(api))
				answer = wx.middleResult(sent);
			else if ("updatestate".equals(api))
				answer = wx.updateState(sent);
			else
				answer = wx.verifyInfo(sent);
			JSONObject json = JSONObject.fromObject(answer);
			assertEquals(api, 0, json.getInt("error_code"));
			assertEquals(api, json.getString("api"));
			assertEquals(JSONObject.fromObject(sent), json.getJSONObject("received"));
		}
	}

	@Test
	public void uploadThenDownloadGivesTheFileBack() throws Exception
	{
		WeiXin wx = WeiXin.factory();
		// The name has a space and non-ASCII characters, and the 5000 patterned bytes are not all
		// alike. Download must restore both the name and every byte.
		File photo = tmp.newFile("证明 1.jpg");
		byte[] data = new byte[5000];
		for (int n = 0; n < data.length; n++)
			data[n] = (byte) (n * 31);
		Files.write(photo.toPath(), data);

		JSONObject uploaded = JSONObject.fromObject(wx.uploadStuff("v-1", "10001", photo.getPath()));
		assertEquals(0, uploaded.getInt("error_code"));
		// The resource_id from the upload answer is the key for downloadStuff. An unknown id comes
		// back as a nonzero error_code, not as an exception.
		String resourceId = uploaded.getJSONObject("stuff").getString("resource_id");

		File copy = new File(tmp.getRoot(), "copy.jpg");
		JSONObject downloaded = JSONObject.fromObject(wx.downloadStuff("v-1", resourceId, copy.getPath()));
		assertEquals(0, downloaded.getInt("error_code"));
		assertEquals("证明 1.jpg", downloaded.getString("filename"));
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

		JSONObject missing = JSONObject.fromObject(wx.downloadStuff("v-1", "no-such-id", copy.getPath()));
		assertNotEquals(0, missing.getInt("error_code"));
		try
		{
			// An empty file is refused with NotSuitableException carrying the message 'file size
			// is 0!'.
			wx.uploadStuff("v-1", "10002", tmp.newFile("empty.jpg").getPath());
			fail("empty file");
		}
		catch (com.ralrelix.common.tools.NotSuitableException expected)
		{
			assertEquals("file size is 0!", expected.getMessage());
		}
	}

	@Test
	public void aTokenAboutToExpireIsAcquiredAgainAndAFreshOneKept() throws Exception
	{
		// With a 60 s expiry the token counts as about to expire, so the refill after the 1.1 s
		// pause acquires a new one, and first and second differ. The new token gets 101 s.
		stub.expiredTime = 60;
		WeiXin wx = WeiXin.factory();
		String first = stub.token;
		Thread.sleep(1100);
		stub.expiredTime = 101;
		assertEquals(0, JSONObject.fromObject(wx.refill("{\"a\":1}")).getInt("error_code"));
		String second = stub.token;
		assertNotEquals(first, second);
		// 101 s counted from the second token's own acquisition: more than 100 s are left
		wx.refill("{\"a\":2}");
		assertEquals(second, stub.token);
	}

	@Test
	public void errorAnswersBecomeExceptions() throws Exception
	{
		WeiXin wx = WeiXin.factory();
		// Changing the stub's token makes the client's cached token invalid. The stub's error
		// answer, which has an error_message field, must reach the caller as the exception
		// message.
		stub.token = "revoked";
		try
		{
			wx.refill("{}");
			fail("stale token");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage(), expected.getMessage().contains("\"error_message\""));
		}
		server.stop(0);
		// This stub expects a different secret, so factory itself fails, with code 40013 in the
		// exception message.
		serve(new WeChatVerifyStub(APP_ID, "ANOTHER_SECRET_OF_THE_APP"));
		try
		{
			WeiXin.factory();
			fail("bad credentials");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage(), expected.getMessage().contains("40013"));
		}
	}
}
