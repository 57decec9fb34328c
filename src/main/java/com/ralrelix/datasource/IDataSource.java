package com.ralrelix.datasource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 接口说明
 * IDataSource.java
 * 功能描述：连接池接口
 */
public interface IDataSource {
	// 获取连接
	public Connection GetConnection() throws SQLException;

	//释放连接
	public void ReleaseConnection() throws SQLException;
}
