/*
 * A thin front over one TencentUtil. factory builds it, and that fetches an access token at once,
 * so creating an instance already makes a network call. Eight methods post the caller's JSON
 * string to one endpoint each through getURLResult and return the response text. downloadStuff and
 * uploadStuff hand their arguments to the file-transfer methods instead.
 */
package com.ralrelix.common.weixin;

import net.sf.json.JSONObject;

public class WeiXin
{
	public static WeiXin factory() throws Exception
	{
		return new WeiXin();
	}

	/**
	 * One TencentUtil per WeiXin, so each instance keeps its own token and refresh timing.
	 */
	private TencentUtil m_tu = null;
	private WeiXin() throws Exception
	{
		m_tu = new TencentUtil();
	}

	public String submitVerifyResult(String strPostJSon) throws Exception
	{
		// The path is appended to m_url_head + m_test; getURLResult adds the token and encrypts
		// strPostJSon.
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/submitverifyresult", strPostJSon);
		return strResult;
	}

	public String refill(String strPostJSon) throws Exception
	{
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/refill", strPostJSon);
		return strResult;
	}

	public String reviseNickname(String strPostJSon) throws Exception//修改 信赖人 昵称
	{
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/revisenickname", strPostJSon);
		return strResult;
	}

	public String chargeBack(String strPostJSon) throws Exception
	{
		// Unlike the other paths, this one has an upper-case letter and is sent exactly as
		// written.
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/chargeBack", strPostJSon);
		return strResult;
	}

	/**
	 * @return {"error_code":0,"error_message":"ok","filename":"售后证明.doc"}
	 */
	public String downloadStuff(String strVerifyId, String strResourceId,String strFile)  throws Exception
	{
		// Returns a JSON error string instead of throwing when no file name header arrives or the
		// decrypted body is an error JSON.
		String strResult = m_tu.download(strVerifyId,strResourceId,strFile);
		return strResult;
	}

	public String uploadStuff(String strVerifyId, String strNo,String strFile)  throws Exception
	{
		String strResult = m_tu.upload(strVerifyId,strNo,strFile);
		return strResult;
	}

	public String brandExpired(String strPostJSon) throws Exception
	{
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/brandexpired", strPostJSon);
		return strResult;
	}

	public String middleResult(String strPostJSon) throws Exception
	{
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/middleresult", strPostJSon);
		return strResult;
	}

	public String updateState(String strPostJSon) throws Exception
	{
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/updatestate", strPostJSon);
		return strResult;
	}

	public String verifyInfo(String strPostJSon) throws Exception
	{
		String strResult = m_tu.getURLResult(TencentUtil.m_url_head + TencentUtil.m_test + "/verifyinfo", strPostJSon);
		return strResult;
	}

	/**
	 * Uploads a local file; on error_code 0 it reads resource_id from the reply's "stuff" object
	 * and downloads that resource to a second path, otherwise it prints error_message.
	 */
	public static void main(String[] args) throws Exception
	{
		WeiXin wx = WeiXin.factory();


		String strJSON = wx.uploadStuff("2390106768-1388994018-95144","10001","D:\\1.png");
		System.out.println(strJSON);
		JSONObject  jsonObject  = JSONObject.fromObject(strJSON);
		String strErrorCode = jsonObject.get("error_code").toString();
		if ("0".equals(strErrorCode))
		{
			JSONObject joStuff = (JSONObject)(jsonObject.get("stuff"));
			String strResourceId = joStuff.get("resource_id").toString();
			wx.downloadStuff("2390106768-1388994018-95144",strResourceId,"D://2.png");
			System.out.println("OK!");
		}
		else
		System.out.println(jsonObject.get("error_message").toString());

	}

}
