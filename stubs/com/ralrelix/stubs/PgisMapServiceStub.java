/*
 * Stand-in for a PGIS map edit service, the host that MapDataService calls. It is not the real
 * service: a handler for the JDK's com.sun.net.httpserver that answers a GET with
 * xml=<EASYXML …><REQUEST><ELEMENT …/></REQUEST></EASYXML> in its query, or a POST with
 * xml=<EASYXML version="1.1" …><REQUEST><EXECUTE><ELEMENT …/></EXECUTE></REQUEST></EASYXML> as its
 * body, by an EASYXML response built from the request element's name and attributes, encoded GBK for a
 * GET and UTF-8 for a POST, as the client reads each.
 */
package com.ralrelix.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class PgisMapServiceStub implements HttpHandler
{
	public void handle(HttpExchange ex) throws IOException
	{
		byte[] body;
		boolean post = "POST".equals(ex.getRequestMethod());
		String charset = post ? "UTF-8" : "GBK";
		try
		{
			String query = post
					? new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next() : ex.getRequestURI().getRawQuery();
			String xml = URLDecoder.decode(query.substring(query.indexOf("xml=") + 4), "UTF-8");
			Document request = new SAXReader().read(new StringReader(xml));
			Element asking = request.getRootElement().element("REQUEST");
			List<?> elements = (null != asking.element("EXECUTE") ? asking.element("EXECUTE") : asking).elements();
			Document response = DocumentHelper.createDocument();
			response.setXMLEncoding(charset);
			Element answer = response.addElement("EASYXML").addAttribute("version", "1.0").addElement("RESPONSE");
			for (Object o : elements)
			{
				Element asked = (Element) o;
				Element result = answer.addElement(asked.getName() + "_RESULT").addAttribute("status", "OK");
				for (Object a : asked.attributes())
					result.addAttribute(((Attribute) a).getName(), ((Attribute) a).getValue());
			}
			body = response.asXML().getBytes(charset);
			ex.getResponseHeaders().add("Content-Type", "text/xml; charset=" + charset);
			ex.sendResponseHeaders(200, body.length);
		}
		catch (Exception bad)
		{
			body = ("<EASYXML version=\"1.0\"><ERROR>" + bad.getMessage() + "</ERROR></EASYXML>").getBytes(charset);
			ex.sendResponseHeaders(400, body.length);
		}
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
