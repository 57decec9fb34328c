/*
 * Runs SQL on tables whose geometry is handled by spatial functions in the SDE schema. Insert
 * first reads the table's registration id and a new row id through Query, and Update skips that
 * step. Both then uppercase the shape text, wrap it in the constructor function that fits its
 * geometry prefix together with SRID, and run one INSERT or UPDATE. Query rewrites each SHAPE word
 * to its text form and copies the result into a list of String arrays through ParseColumnInfo and
 * GetTableRowSet. The caller owns the connection: every call here passes null for it to
 * CloseResource, so only statements and result sets are closed.
 */
package com.ralrelix.datasource;

import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.common.tools.StringUtil;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 图形数据叠加执行器
 */
public class SqlExecutorOverlayer {
	/**
	 * 该区域空间参考ID号
	 */
	public static int SRID = 2;
	
	/**
	 * 插入空间图数据 Insert
	 * @param Conn 数据库连接
	 * @param strOwner 所属者（用户名）
	 * @param strTableName 需要插入的数据表
	 * @param strShape 空间数据字符串
	 * @return 返回当前ObjectId号, 若为-1说明插入失败
	 */
	public int Insert(Connection Conn, String strOwner, String strTableName, String strShape) throws Exception {
		
		// Only the connection is checked. A null table name or owner fails at toUpperCase.
		if (null == Conn) { 
			throw new NotSuitableException("Overlayer->Insert函数数据库连接参数不能为空!");
		}		
		
		// 通过'TABLE_REGISTRY'表查出该表的注册ID
		List<String[]> listID= Query(Conn, StringUtil.format("SELECT REGISTRATION_ID FROM SDE.TABLE_REGISTRY WHERE TABLE_NAME = '{0}' AND OWNER = '{1}'", strTableName.toUpperCase(), strOwner.toUpperCase()));
		// Takes the first column of the first row, so an unregistered table fails with an
		// IndexOutOfBoundsException.
		String strId = listID.get(0)[0];
		
		// OBJECTID 为存入图产生的唯一ID号 
		List<String[]> listRowID = Query(Conn, StringUtil.format("SELECT SDE.VERSION_USER_DDL.NEXT_ROW_ID('{0}', {1}) FROM DUAL", strOwner.toUpperCase(), strId));
		// The new row id is kept as text for the SQL and parsed to int only for the return value.
		String strObjectID = listRowID.get(0)[0];
		
		//解析图形数据
		strShape = strShape.toUpperCase();//全部变为大写
		// For example, "point(1 2)" becomes SDE.ST_POINTFROMTEXT('POINT(1 2)',2). A prefix that
		// matches none of these branches leaves the text unchanged as the value expression.
		if(strShape.startsWith("POINT"))//点
		{
			strShape = "SDE.ST_POINTFROMTEXT('" + strShape + "'," + SRID + ")";
		}
		else if(strShape.startsWith("POLYLINE") || strShape.startsWith("LINESTRING"))//线
		{
			strShape = "SDE.ST_LINEFROMTEXT('" + strShape + "'," + SRID + ")";
		}
		else if(strShape.startsWith("POLYGON"))//面
		{
			strShape = "SDE.ST_POLYFROMTEXT('" + strShape + "'," + SRID + ")";
		}		
		
		// The table name is qualified with the owner, as in OWNER.TABLE.
		String strSql = StringUtil.format("INSERT INTO {0}(OBJECTID,SHAPE) VALUES({1}, {2})",
				strOwner + "." + strTableName, strObjectID, strShape);		
		
		Statement Stmt = null;
		try {
			Stmt = Conn.createStatement();
			
			// Matches of SqlExecutor.SEMICOLON_OUTSIDE_QUOTES are removed before the statement
			// runs.
			int nReturn = Stmt.executeUpdate(strSql.replaceAll(SqlExecutor.SEMICOLON_OUTSIDE_QUOTES, ""));
			// When no row is inserted, this returns -1. Otherwise it returns the object id that
			// was used.
			return (0 == nReturn) ? -1 : Integer.parseInt(strObjectID);
			
		} finally {
			// Only the statement is closed here, and the connection stays open for the caller.
			CloseResource(null, Stmt, null);
		}		
		
	}
	
	/**
	 * 更新空间图数据 Update
	 * @param Conn 数据库连接
	 * @param strOwner 所属者（用户名）
	 * @param strTableName 需要更新数据表
	 * @param strShape 空间图形数据
	 * @param strWhere 过滤条件
	 */
	public boolean Update(Connection Conn, String strOwner, String strTableName, String strShape, String strWhere) throws Exception {
		
		if (null == Conn) { 
			throw new NotSuitableException("Overlayer->Update函数数据库连接参数不能为空!");
		}
		
		//解析图形数据
		strShape = strShape.toUpperCase();//全部变为大写
		// This is the same prefix-to-function mapping that Insert uses.
		if(strShape.startsWith("POINT"))//点
		{
			strShape = "SDE.ST_POINTFROMTEXT('" + strShape + "'," + SRID + ")";
		}
		else if(strShape.startsWith("POLYLINE") || strShape.startsWith("LINESTRING"))//线
		{
			strShape = "SDE.ST_LINEFROMTEXT('" + strShape + "'," + SRID + ")";
		}
		else if(strShape.startsWith("POLYGON"))//面
		{
			strShape = "SDE.ST_POLYFROMTEXT('" + strShape + "'," + SRID + ")";
		}
		
		// strWhere is placed after Where exactly as given.
		String strSql = StringUtil.format("UPDATE {0} Set SHAPE = {1} Where {2}",
				strOwner + "." + strTableName, strShape, strWhere);
		
		Statement Stmt = null;
		try {
			Stmt = Conn.createStatement();
			
			int nReturn = Stmt.executeUpdate(strSql.replaceAll(SqlExecutor.SEMICOLON_OUTSIDE_QUOTES, ""));
			// Returns true when at least one row changed.
			return (0 == nReturn) ? false : true;
			
		} finally {
			CloseResource(null, Stmt, null);
		}
			
	}
	
	/**
	 * 查询空间图形数据
	 * @param Conn 数据库连接 
	 * @param strSql 执行的Sql语句
	 * @return 查询结果的行信息
	 */
	public List<String[]> Query(Connection Conn, String strSql) throws Exception {

		if ((null == strSql) || ("".equals(strSql))) {
			throw new NotSuitableException("Overlayer->Query函数执行的Sql语句不能为空!");
		}
		
		// Every whole word SHAPE, in any case, is replaced, including in conditions, so "select
		// objectid, shape from t" becomes "select objectid, SDE.ST_ASTEXT(SHAPE) from t".
		strSql = strSql.replaceAll("(?i)\\bSHAPE\\b", "SDE.ST_ASTEXT(SHAPE)");
		
		Statement Stmt = null;
		ResultSet Rs = null;
		try {
			Stmt = Conn.createStatement();

			Rs = Stmt.executeQuery(strSql.replaceAll(SqlExecutor.SEMICOLON_OUTSIDE_QUOTES, ""));
			String[] columnInfo = ParseColumnInfo(Rs);
			List<String[]> rsIndex = GetTableRowSet(Rs, columnInfo.length);
			
			return rsIndex;
		} finally {
			// The rows have already been copied into strings, so the returned list stays usable
			// after the result set and statement are closed.
			CloseResource(null, Stmt, Rs);
		}
	}
	
	/**
	 * 该方法对ResultSet数据集合进行解析,返回字段信息
	 * 
	 * @param Rs
	 *            数据集合
	 * @return 字段信息
	 */
	protected String[] ParseColumnInfo(ResultSet Rs) throws SQLException,
			NotSuitableException {
		if ((null == Rs)) {
			throw new NotSuitableException("ParseColumnInfo函数'数据集合Rs'参数不能为空!");
		}

		ResultSetMetaData rsmd = Rs.getMetaData();

		int nLen = rsmd.getColumnCount();

		// 删除 Oracle 分页引接而入的特殊列
		String strColName = rsmd.getColumnName(nLen);
		if ("ROWNUM_".equals(strColName)) {
			--nLen;
		}

		String[] columnInfo = new String[nLen];

		// JDBC columns start at 1 while the array starts at 0, so column i goes into slot i-1.
		for (int i = 1, j = nLen; i <= j; ++i) {
			columnInfo[i - 1] = rsmd.getColumnName(i);
		}

		return columnInfo;
	}
	
	/**
	 * 该方法对ResultSet数据集合进行解析,返回字段类型信息
	 * 
	 * @param Rs
	 *            数据集合
	 * @return 字段类型信息
	 */
	protected String[] ParseColumnTypeInfo(ResultSet Rs) throws SQLException,
	NotSuitableException {
		if ((null == Rs)) {
			throw new NotSuitableException("ParseColumnInfo函数'数据集合Rs'参数不能为空!");
		}
	
		// Follows the same steps as ParseColumnInfo but collects database type names instead of
		// column names.
		ResultSetMetaData rsmd = Rs.getMetaData();
	
		int nLen = rsmd.getColumnCount();
	
		// 删除 Oracle 分页引接而入的特殊列
		String strColName = rsmd.getColumnName(nLen);
		if ("ROWNUM_".equals(strColName)) {
			--nLen;
		}
	
		String[] columnTypeInfo = new String[nLen];
	
		for (int i = 1, j = nLen; i <= j; ++i) {
			columnTypeInfo[i - 1] = rsmd.getColumnTypeName(i);
		}
	
		return columnTypeInfo;
	}
	
	/**
	 * 对数据集合进行再次处理，最终得到行、列信息.
	 * 
	 * @param Rs
	 *            数据集合
	 * @param ColumnCount
	 *            数据集合列大小
	 * @return 当前集合的行信息
	 */
	protected List<String[]> GetTableRowSet(ResultSet Rs, int ColumnCount)
			throws NotSuitableException, SQLException {
		if ((null == Rs)) {
			throw new NotSuitableException("GetTableRowSet函数'数据集合Rs'参数不能为空!");
		}

		List<String[]> RsIndex = new ArrayList<String[]>();

		String[] Rows = null;
		String FieldValue = "";

		while ((Rs.next())) {

			int nLocalColumnCount = ColumnCount;

			// 删除 Oracle 分页引接而入的特殊列
			String strColName = Rs.getMetaData().getColumnName(ColumnCount);
			// This is checked again for each row. When the column at position ColumnCount is
			// ROWNUM_, that column is left out of the row.
			if ("ROWNUM_".equals(strColName)) {
				Rows = new String[ColumnCount - 1];
				--nLocalColumnCount;
			} else {
				Rows = new String[ColumnCount];
			}

			for (int n = 1, nIndex = nLocalColumnCount; n <= nIndex; ++n) {
				
				if (java.sql.Types.CLOB == Rs.getMetaData().getColumnType(n)) {
					Clob Cb = Rs.getClob(n);
					// A CLOB is read whole into a string, and a null CLOB becomes "".
					FieldValue = (null == Cb) ? (""):(Cb.getSubString(1, (int)Cb.length()));
				} else if (java.sql.Types.NUMERIC == Rs.getMetaData().getColumnType(n)) {//处理当double类型的数据前有'.'的症状
					String strStr= Rs.getString(n);
					if(null == strStr){
						FieldValue = null;
					} else {
						String strFloat= Float.toString(Rs.getFloat(n));
						// A numeric string such as ".5" whose float form starts with "0." becomes
						// "0.5". Any other string is kept as given.
						if(strStr.startsWith(".") && strFloat.startsWith("0.")){
							FieldValue = "0" + strStr;//在系统中的float类的数，只给出0点以后的数
						}else{
							FieldValue = strStr;//无法处理，不进行处理.
						}
					}
					
				}else{					
					FieldValue = Rs.getString(n);
				}

				// Null values are stored as "", so no cell in the result is null.
				Rows[n - 1] = (null == FieldValue) ? ("") : FieldValue;
			}

			RsIndex.add(Rows);
		}

		return RsIndex;
	}
	
	/**
	 * 释放连接资源
	 * @param Conn 数据库连接实例
	 * @param Stmt Statement执行Sql语句对象
	 * @param Rs 数据集合
	 */
	protected void CloseResource(Connection Conn, Statement Stmt, ResultSet Rs) {
		// Close failures are ignored, so a failure on one resource does not stop the others from
		// closing.
		if (null != Rs) {
			try {
				Rs.close();
			} catch (SQLException ex) {
			}
		}

		if (null != Stmt) {
			try {
				Stmt.close();
			} catch (SQLException ex) {
			}
		}

		if (null != Conn) {
			try {
				Conn.close();
			} catch (SQLException ex) {
			}
		}
	}
}
