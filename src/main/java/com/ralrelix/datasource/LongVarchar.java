package com.ralrelix.datasource;

import java.io.Reader;

/**
 * 这个类代表长文本类型
 * <br>其数据类型为Reader<br>
 * <br>如果设置了ReaderObject就优先取出ReaderObject的值
 * 
 * 功能描述：LongVarchar 数据类型
 * 
 */
public class LongVarchar {
	
	/**
	 * Reader数据类型的存放实例
	 */
	public Reader ReaderObject = null;
	
	/**
	 * Text form of the value. The class comment gives ReaderObject precedence when it is set.
	 */
	public String StrObject = null;
	
	/**
	 * 构造函数
	 * 功能描述：
	 * 说明：
	 * @param ReaderParam
	 * @param StrParam
	 */
	public LongVarchar(Reader ReaderParam, String StrParam) {
	    this.ReaderObject = ReaderParam;
	    this.StrObject = StrParam;
	}

	public static void main(String[] args) {
	}

}
