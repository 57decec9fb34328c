/*
 * Declares the single MySQL-only export call, taking the target file name first and the table name
 * second, implemented by SqlExecutorMySQL.
 */
package com.ralrelix.datasource.mysql;

import com.ralrelix.common.tools.NotSuitableException;

import java.io.IOException;
import java.sql.SQLException;

public interface ISqlExecutorMySQL {
	
	/**
	* 内部函数：将表内容导出到文件
	*/
	public void E(String strFName, String strTName)
	  throws NotSuitableException, SQLException, IOException;
}
