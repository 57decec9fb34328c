package com.ralrelix.datasource.sqlite;

import com.ralrelix.common.tools.NotSuitableException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * <p>SQLite数据库操作类继承
 * 主要用于将数据库中某个表的数据导出为文件
 **/
public interface ISqlExecutorSQLite {
	/**
	 * <p>参数:导出文件名称
	 * @param  strFName 导出的磁盘文件名称
	 * @param  strTName 需要导出的表名
	 * @exception NotSuitableException 该异常是应用层的异常通常附带 
	 * @exception SQLException 数据库发生错误，如连接失败
	 * @exception IOException
	 **/
	public void E(String strFName, String strTName)
						throws NotSuitableException, SQLException, IOException;
}
