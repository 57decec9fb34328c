package com.ralrelix.datasource;

/**
 * 接口说明：列数据类型接口
 * IColumnType.java
 */
public interface IColumnType {

	/**
	 * 功能描述：取出指定列的类型名称
	 * 
	 * @param nPosition
	 * @return
	 */
	public String GetColumnTypeName(int nPosition);

	/**
	 * 功能描述：设置列数据类型
	 * 
	 * @param Column
	 */
	public void SetColumnType(String[] Column);

	/**
	 * 功能描述：取出列数据类型
	 * 
	 * @return
	 */
	public String[] GetColumnType();
}
