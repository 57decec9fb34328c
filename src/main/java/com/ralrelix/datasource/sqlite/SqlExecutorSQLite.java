/*
 * Adapts SqlExecutor to SQLite: it pages with a Limit offset, count clause, writes and reads
 * binary and long-text columns through prepared-statement parameters and result-set streams, and
 * exports a whole table to a tab-separated text file. Reads get a connection from the data source
 * kept by the constructor and release it with CloseResource. The Edit methods work on a connection
 * the caller supplies and close only their own statement. The export method E is built on the
 * inherited Query and uses quoteDoubled to wrap the table name as a double-quoted identifier. A
 * main method serves as a small connection test.
 */
package com.ralrelix.datasource.sqlite;

import com.ralrelix.common.tools.LogUtil;
import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.DataSourceConnectionAbstract;
import com.ralrelix.datasource.IDataSource;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * <p>sqliteSqlExecutor抽象类实现
 **/
public class SqlExecutorSQLite extends SqlExecutor  implements ISqlExecutorSQLite {
	/**
	 * <p>构造函数1,不带初始化
	 * @param m_DSConnection 数据库连接对象
	 **/
	public SqlExecutorSQLite(IDataSource m_DSConnection) 
								throws NotSuitableException, SQLException {
		// Keeps the data source in the inherited field. GetBinaryField, GetTextField(String, int)
		// and, through Query, E all draw their connections from it.
		this.m_DSConnection = m_DSConnection;
	}
	
	/**
	 * {@inheritDoc} 
	 * @see com.ralrelix.datasource.SqlExecutor# EditBinaryField(java.sql.Connection, java.lang.String, java.util.List)
	 */
	@Override
	public void EditBinaryField(Connection Conn, String Sql, List<CBinary> BinaryList)
							throws NotSuitableException, SQLException, IOException {
		UpdateBinaryStream(Conn, Sql, BinaryList);
	}

	/**
	 * {@inheritDoc} 
	 * @see com.ralrelix.datasource.SqlExecutor# EditTextField(java.sql.Connection, java.lang.String, java.lang.Object[], java.lang.String[])
	 */
	@Override
	public void EditTextField(Connection Conn, String Sql, Object[] ParamArray, String[] ClobStr)
							throws NotSuitableException, SQLException, IOException {
		PreparedStatement PrepStatement = null;
		try {
			//普通参数在前，长文本以字节流形式追加在后
			Object[] _SqlParam = null;
			// ClobStr must be non-null here. Each text is bound after the ordinary parameters as a
			// byte stream, using String.getBytes() with the platform default charset. For example,
			// two ordinary parameters and one text give a three-slot array with the stream at
			// index 2.
			if (ParamArray != null) {
				_SqlParam = new Object[ParamArray.length + ClobStr.length];
				for (int nIndex = 0; nIndex < ParamArray.length; nIndex ++) {
					_SqlParam[nIndex] = ParamArray[nIndex];
				}
				ByteArrayInputStream bais = null;
				for (int nIndex = 0; nIndex < ClobStr.length; nIndex ++) {
					bais = new ByteArrayInputStream(ClobStr[nIndex].getBytes());
					_SqlParam[ParamArray.length + nIndex] = bais;
				}
			}
			PrepStatement = Conn.prepareStatement(Sql);
			SetPreparedStatementParameter(PrepStatement, _SqlParam);
			PrepStatement.executeUpdate();
		} finally {
			// The caller's connection is deliberately left open; only the statement is released.
			CloseResource(null, PrepStatement, null);
		} 
	}

	@Override
	public void GetBinaryField(String Sql, Object[] SqlParam, OutputStream OStream)
					throws NotSuitableException, SQLException, IOException {
		if (Sql == null || "".equals(Sql))
			throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!");
		
		if (OStream == null)
			throw new NotSuitableException("SelectBinaryField函数参数Clob字段输出流不能为空!");
		
		Connection Conn = null;
		ResultSet Rs = null;
		PreparedStatement PrepStatement = null;
		try {
			Conn = GetConnection(m_DSConnection);
			//取得Clob/Blob参数一定要用PreparedStatement
			PrepStatement = Conn.prepareStatement(Sql);
			SetPreparedStatementParameter(PrepStatement, SqlParam);
			Rs = PrepStatement.executeQuery();
			// Only column 1 of the first row is copied. OStream is closed together with its
			// buffered wrapper. When no row matches, OStream is left untouched.
			if (Rs.next()) {
				// sqlite-jdbc has no getBlob, so the column is read as a binary stream.
				BufferedOutputStream BuffOutputStream = new BufferedOutputStream(OStream);
				BufferedInputStream BuffInputStream = new BufferedInputStream( Rs.getBinaryStream(1) );
				int nLen = -1;
				while (-1 != (nLen = BuffInputStream.read()) ) {
					BuffOutputStream.write(nLen);
				}
				BuffInputStream.close();
				BuffOutputStream.flush();
				BuffOutputStream.close();
			}
		} finally {
			CloseResource(Conn, PrepStatement, Rs);
		}
	}
	
	@Override
	public void GetBinaryField(String Sql, File[] fBinaryArray)
					throws NotSuitableException, SQLException, IOException { 
		WriteBinaryStream(Sql, fBinaryArray);
	}
	
	@Override
	public String[] GetTextField(String Sql, int nClobSum)
					throws NotSuitableException, SQLException, IOException {
		// Each column is read as a Clob and turned into a String by GetTextField(Clob). Each row
		// overwrites the array, so the last row's texts are returned, and with no rows every entry
		// stays null.
		if (Sql == null || "".equals(Sql))
			throw new NotSuitableException("SelectTextField函数执行的Sql语句不能为空!");
		Connection Conn = null;
		Statement Stmt = null;
		ResultSet Rs = null;
		String[] ClobStr = null;
		try {
			Conn = GetConnection(m_DSConnection);
			Stmt = Conn.createStatement();
			ClobStr = new String[nClobSum];
			ResultSet rs = Stmt.executeQuery(Sql);
			while (rs.next()) {
				for (int nIndex = 0; nIndex < nClobSum; nIndex ++) {
					ClobStr[nIndex] = GetTextField(rs.getClob(nIndex + 1));
				}
			}
		} catch (NotSuitableException ex) {
			throw ex;
		} finally {
			CloseResource(Conn, Stmt, Rs);
		} return ClobStr;
	}

	/**
	 * {@inheritDoc} 
	 * @see com.ralrelix.datasource.sqlite.ISqlExecutorSQLite#E(java.lang.String, java.lang.String)
	 */
	public void E(String strFName, String strTName)
							throws NotSuitableException, SQLException, IOException {
		// SQLite has no SELECT ... INTO OUTFILE, so the table is read here and written in that
		// statement's default layout: fields separated by tabs, one line a row. The table name goes
		// through quoteDoubled, so a quote inside it cannot end the quoted text.
		RowSet Rs = Query("SELECT * FROM " + quoteDoubled(strTName));
		// Creates or truncates the output file and writes it as UTF-8. The finally block closes it
		// even when writing a row fails.
		Writer FileWriter = new OutputStreamWriter(new FileOutputStream(strFName), "UTF-8");
		try {
			for (int nRow = 0; nRow < Rs.RowCount(); nRow ++) {
				for (int nCol = 0; nCol < Rs.ColumnCount(); nCol ++) {
					// Each row becomes one line: the first column has no leading tab and each
					// later column gets exactly one. For example, a row (1, abc) is written as 1,
					// a tab, then abc.
					FileWriter.write((nCol == 0 ? "" : "\t") + Rs.GetRow(nRow)[nCol]);
				}
				FileWriter.write("\n");
			}
		} finally {
			FileWriter.close();
		}
	}
	
	/**
	 * <p>用双引号包围文本，文本内的双引号写为两个双引号
	 * @param strText 文件名或表名
	 * @return String 加引号后的文本
	 **/
	private static String quoteDoubled(String strText) {
		// Doubling each inner quote keeps the whole name one identifier. For example, the name a"b
		// becomes "a""b".
		return "\"" + strText.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * <p>参数:ClobObject Clob对象
	 * @return String Clob对象的文本内容
	 * @exception NotSuitableException 该异常是应用层的异常通常附带
	 * @exception SQLException 数据库发生错误，如连接失败
	 * @exception IOException
	 **/
	@Override
	public String GetTextField(Clob ClobObject)
					throws NotSuitableException, SQLException, IOException {
		// Clob positions start at 1, so this reads the entire text from its first character.
		return ClobObject.getSubString(1, (int) ClobObject.length()); 
	}
	
	@Override
	public RowSet SplitRowSet(Object Sql, Object[] SqlParam, int StartPos, int EndPos)
										throws NotSuitableException, SQLException, FileNotFoundException {
		// Bounds are 1-based and inclusive. A reversed range or any bound below 1 is rejected
		// before querying.
		if (StartPos < 1 || EndPos < 1 || EndPos < StartPos)
			throw new NotSuitableException("分页范围不正确[StartPos = " + StartPos + ", EndPos = " + EndPos + "] 约束:StartPos >= 1,"
									+ "EndPos >= 1, EndPos >= StartPos");
		SqlOfDataBase oSql = (SqlOfDataBase) Sql;
		String SplitSql = oSql.GetSqlSen() + " Limit ?, ?";
		Object[] _SqlParam = null;
		// StartPos first becomes the 0-based offset, and EndPos minus that offset becomes the row
		// count; for example, 11 to 20 gives offset 10 and count 10. In SQLite, Limit x, y reads x
		// as the offset and y as the count, so the values bind in that order after the caller's
		// own parameters.
		StartPos = StartPos - 1;
		EndPos = EndPos - StartPos;
		if (SqlParam != null) {
			_SqlParam = new Object[SqlParam.length + 2];
			for (int nIndex = 0; nIndex < SqlParam.length; nIndex ++)
				_SqlParam[nIndex] = SqlParam[nIndex];
			_SqlParam[SqlParam.length] = new Integer(StartPos);
			_SqlParam[SqlParam.length + 1] = new Integer(EndPos);
		} else {
			_SqlParam = new Object[2];
			_SqlParam[0] = new Integer(StartPos);
			_SqlParam[1] = new Integer(EndPos);
		} 
		return QueryPrepared(SplitSql, _SqlParam);
	}
	
	/**
	 * <p>SqlExecutorsqlite服务器入口测试函数
	 * @param args 输入参数 
	 **/
	public static void main(String[] args) throws Exception {
		// Test entry: builds a pooled source with pool size 5 and reconnect time 5000 ms, runs one
		// query and logs success. The query result itself is not used.
		DataSourceConnectionAbstract odscSource = new DataSourceConnectionSQLite("jdbc:sqlite://X:/PhotoDB.db", "", "", 5, 5000);
		SqlExecutor sexeSource = new SqlExecutorSQLite(odscSource);
		
		//查询所有记录测试
		sexeSource.Query("SELECT * FROM T_User");
		LogUtil.Info("", "初始化源数据库连接成功.");
	}
}
