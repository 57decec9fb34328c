package com.ralrelix.datasource;

/**
 * 类说明：记录移动接口
 * IMoveColumn.java
 */
public interface IMoveColumn {
	//记录指向第一条记录
	public void toFirstRow(int nRowPos);
	
	//记录指向最后一条记录
	public void toLastRow(int nRowPos);
}
