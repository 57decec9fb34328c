/*
 * Wraps the caller's XML fragment in a ROOT element, parses it with one shared dom4j SAXReader,
 * and sends each direct child element as its own request to the map edit service, returning the
 * responses in the children's order. The service address and version are static state shared by
 * every caller, so setMapEditService must be called before RequestMapService. V6 appends the
 * encoded request to the address as a query string; V7 uses a namespaced 1.1 envelope and passes
 * the address and the encoded body separately to URLString.Read.
 */
package com.ralrelix.common.pgis;

import com.ralrelix.common.tools.URLString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * PGIS数据更新服务调用类<br>
 *
 */
public class MapDataService {
	private static SAXReader _saxReader = new SAXReader();
	private static String _MapEditService = "";
	private static String _MapEditServiceVersion = "V6";
	
	private MapDataService(){
		super();
	}
	
	/** 设置地图编辑服务地址<br>
	 * @param strMES 地图编辑服务地址
	 */
	public static void setMapEditService(String strMES){
		_MapEditService = strMES;
	}
	
	/**
	 * @param strMESV 地图编辑服务版本
	 */
	public static void setMapEditServiceVersion(String strMESV){
		_MapEditServiceVersion = strMESV;
	}
	
	/** 请求PGIS更新数据<br>
	 * @param strXML bo数据
	 * @return 处理结果
	 * @throws DocumentException xml文档解析异常
	 * @throws IOException IO异常
	 * @throws Exception 异常
	 */
	public static Object[] RequestMapService(String strXML) throws DocumentException, IOException, Exception
    {
		// Only the address has an empty default, so in practice this rejects an address that was
		// never set.
		if("".equals(_MapEditService) || "".equals(_MapEditServiceVersion))
			throw new Exception("PGIS数据更新服务地址或版本未配置!");

		String strRequestXML = "";
		String strURL = "";
		// The ROOT wrapper lets the input hold several sibling elements, e.g. "<A/><B/>" yields
		// two requests and a two-element result; empty input yields an empty array and no
		// requests.
		Document doc = _saxReader.read(new ByteArrayInputStream(("<ROOT>" + strXML + "</ROOT>").getBytes("UTF-8")));
		List<Element> listTable = doc.selectNodes("//ROOT");
		// elements() takes direct children only, so nested elements travel inside their parent's
		// request.
		listTable = listTable.get(0).elements();
        String[] strArrayResponseXML = null;
		
		Element ele;
	    if ("V6".equalsIgnoreCase(_MapEditServiceVersion))
        {
	    	strArrayResponseXML = new String[listTable.size()];
	        for (int n = 0; n < listTable.size(); n++)
            {
	    		ele = listTable.get(n);
	            strRequestXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<EASYXML version=\"1.0\">"
                    + "<REQUEST>"
                    + ele.asXML()
                    + "</REQUEST>"
                    + "</EASYXML>";

	            // The whole envelope is UTF-8 URL-encoded as the value of the xml parameter.
	            strURL = _MapEditService + "?xml=" + URLEncoder.encode(strRequestXML, "UTF-8");
	            strArrayResponseXML[n] = URLString.Read(strURL);
	       }
	       return strArrayResponseXML;
          }
	      else if ("V7".equalsIgnoreCase(_MapEditServiceVersion))
          {
	    	  strArrayResponseXML = new String[listTable.size()];
		      for (int n = 0; n < listTable.size(); n++){
	    		  ele = listTable.get(n);
		          strRequestXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
	                 + "<EASYXML version=\"1.1\" xmlns=\"http://mapservice.easymap.com\">"
	                 + "<REQUEST><EXECUTE >"
	                 + ele.asXML()
	                 + "</EXECUTE></REQUEST>"
	                 + "</EASYXML>";

		          // No address or "?" here, because the two-argument Read receives the address
		          // separately.
		          strURL = "xml=" + URLEncoder.encode(strRequestXML, "UTF-8");
		          strArrayResponseXML[n] = URLString.Read(_MapEditService, strURL);
		     }
		     return strArrayResponseXML;
          }
	      else { 
	    	  throw new Exception("不支持的PGIS数据更新服务版本![" + _MapEditServiceVersion + "]");
	      }
    }
}
