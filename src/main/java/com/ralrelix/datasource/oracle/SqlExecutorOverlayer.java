/*
 * Provides the Oracle overlayer executor: the batch insert and update calls pass straight to the
 * inherited Insert and Update, and queries are rewritten so each standalone SHAPE column comes
 * back as text before rows, column names and column types are packed into a RowSetOfColumnType on
 * the caller's connection.
 */
package com.ralrelix.datasource.oracle;

import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.RowSetOfColumnType;
import com.ralrelix.datasource.SqlExecutor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

public class SqlExecutorOverlayer extends com.ralrelix.datasource.SqlExecutorOverlayer
{

	/**
	* 功能说明： 插入一条记录
	* 返回参数： int 新记录的ObjectId号, 若为-1说明插入失败
	*/
	public int InsertBatch( Connection Conn, String strOwner, String strTableName, String strShape )
	   throws Exception
	{
		return Insert( Conn, strOwner, strTableName, strShape );
	}
	

	/**
	* 功能说明： 修改一条记录
	* 返回参数： boolean 有记录被修改时返回true
	*/
	public boolean UpdateBatch( Connection Conn, String strOwner, String strTableName, String strShape, String strWhere )
	   throws Exception
	{
		return Update( Conn, strOwner, strTableName, strShape, strWhere );
	}
	
	/**
     * 功能说明： 返回数据源内容
     */
	public RowSet QueryRowSet(Connection Conn, String strSql) throws Exception
	{
		if ( strSql == null || "".equals(strSql) )
			throw new NotSuitableException("Overlayer->Query函数执行的Sql语句不能为空!");
		// 替换形状内容
		strSql = strSql.replaceAll("(?i)\\bSHAPE\\b", "SDE.ST_ASTEXT(SHAPE)");
		
		Statement Stmt = null;
		ResultSet Rs = null;
		try
		{
			Stmt = Conn.createStatement();
			// Whatever the inherited SEMICOLON_OUTSIDE_QUOTES pattern matches is removed before
			// the statement runs.
			Rs = Stmt.executeQuery( strSql.replaceAll(SqlExecutor.SEMICOLON_OUTSIDE_QUOTES, "") );
			
			List<String[]> rsIndex  = null; 
			
			// Column names and types are read before the rows are collected, and the name count
			// sets how many columns each row holds.
			String[] columnInfo = ParseColumnInfo( Rs );
			String[] columnTypeInfo = ParseColumnTypeInfo( Rs );
			//放入序列
			rsIndex = GetTableRowSet( Rs, columnInfo.length );
			return new RowSetOfColumnType( rsIndex, columnInfo, columnTypeInfo );
		}
		finally
		{
			// 资源回收
			CloseResource( null, Stmt, Rs );
		}
	}
}
