/*
 * Runs PostgreSQL-specific work on top of SqlExecutor: it pages results by appending Offset/Limit,
 * writes bytea and text columns through prepared-statement parameters, and reads them back as
 * streams or strings. Reads take a connection from the data source stored by the constructor
 * through GetConnection, and they release the connection, statement and result set with
 * CloseResource. The Edit methods instead use a connection the caller passes in, and they close
 * only their own statement. Binary writes and file-based binary reads are handed to the inherited
 * UpdateBinaryStream and WriteBinaryStream helpers.
 */
package com.ralrelix.datasource.postgresql;

import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.IDataSource;
import com.ralrelix.datasource.LongVarchar;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * <p>SqlExecutorPostgreSQL SqlExecutor执行类扩展(子类)
 * 具体数据库执行类,直接继承该类即可
 **/
public class SqlExecutorPostgreSQL extends SqlExecutor {
	/**
	 * <p>构造函数1,不带初始化
	 * @param m_DSConnection 数据库连接对象
	 **/
	public SqlExecutorPostgreSQL(IDataSource m_DSConnection) 
										throws NotSuitableException, SQLException {
		// Stores the data source in the inherited field, which GetBinaryField and
		// GetTextField(String, int) pass to GetConnection. It must be set before those reads run.
		this.m_DSConnection = m_DSConnection;
	}
	
	/**
	 * <P>使用Offset/Limit的SplitRowSet分页实现
	 **/
	@Override
	public RowSet SplitRowSet(Object Sql, Object[] SqlParam, int StartPos, int EndPos)
											throws NotSuitableException, SQLException, FileNotFoundException {
		// Both bounds are 1-based and inclusive. A range such as 5 to 3, or any bound below 1, is
		// rejected before any SQL runs.
		if (StartPos < 1 || EndPos < 1 || EndPos < StartPos)
			throw new NotSuitableException("分页范围不正确[StartPos = " + StartPos + ", EndPos = " + EndPos + "] 约束:StartPos >= 1,"
									+ "EndPos >= 1, EndPos >= StartPos");
		// Sql must be a SqlOfDataBase; any other object fails this cast with a ClassCastException.
		SqlOfDataBase oSql = (SqlOfDataBase) Sql;
		// The two paging markers come last, so the ? markers already in the caller's statement
		// keep their positions. For example, StartPos 11 and EndPos 20 bind Offset 10 and Limit 20
		// - 10 = 10, which returns rows 11 to 20.
		String SplitSql = oSql.GetSqlSen() + " Offset ? Limit ?";
			Object[] _SqlParam = null;
			if (SqlParam != null) {
				_SqlParam = new Object[SqlParam.length + 2];
				for (int nIndex = 0; nIndex < SqlParam.length; nIndex ++)
					_SqlParam[nIndex] = SqlParam[nIndex];
				_SqlParam[SqlParam.length] = new Integer(StartPos - 1);
				_SqlParam[SqlParam.length + 1] = new Integer(EndPos - (StartPos - 1));
			} else {
				_SqlParam = new Object[2];
				_SqlParam[0] = new Integer(StartPos - 1);
				_SqlParam[1] = new Integer(EndPos - (StartPos - 1));
			}
		return QueryPrepared(SplitSql, _SqlParam);
	}

	@Override
	public void EditBinaryField(Connection Conn, String Sql,
			List<CBinary> BinaryList) throws NotSuitableException,
			SQLException, IOException {
		// bytea columns take each byte array as a binary stream after the parameters.
		UpdateBinaryStream(Conn, Sql, BinaryList);
	}

	@Override
	public void EditTextField(Connection Conn, String Sql, Object[] Param,
			String[] ClobStr) throws NotSuitableException, SQLException,
			IOException {
		PreparedStatement PrepStatement = null;
		try {
			// 普通参数在前，长文本(text列)以字符流形式追加在后
			Object[] _SqlParam = null;
			if (Param != null) {
				// ClobStr must be non-null here. Its texts are bound after the ordinary
				// parameters, so the statement's text markers must be its last markers.
				_SqlParam = new Object[Param.length + ClobStr.length];
				for (int nIndex = 0; nIndex < Param.length; nIndex ++)
					_SqlParam[nIndex] = Param[nIndex];
				for (int nIndex = 0; nIndex < ClobStr.length; nIndex ++)
					_SqlParam[Param.length + nIndex] = new LongVarchar(new StringReader(ClobStr[nIndex]), ClobStr[nIndex]);
			}
			PrepStatement = Conn.prepareStatement(Sql);
			SetPreparedStatementParameter(PrepStatement, _SqlParam);
			PrepStatement.executeUpdate();
		} finally {
			// Only the statement is closed. The connection belongs to the caller and stays open.
			CloseResource(null, PrepStatement, null);
		}
	}

	@Override
	public void GetBinaryField(String Sql, Object[] SqlParam,
			OutputStream OStream) throws NotSuitableException, SQLException,
			IOException {
		if (Sql == null || "".equals(Sql))
			throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!");
		if (OStream == null)
			throw new NotSuitableException("SelectBinaryField函数参数Clob字段输出流不能为空!");
		Connection Conn = null;
		PreparedStatement PrepStatement = null;
		ResultSet Rs = null;
		try {
			Conn = GetConnection(m_DSConnection);
			PrepStatement = Conn.prepareStatement(Sql);
			SetPreparedStatementParameter(PrepStatement, SqlParam);
			Rs = PrepStatement.executeQuery();
			// PostgreSQL的getBlob读的是大对象编号,bytea列以二进制流读出
			if (Rs.next()) {
				// Only column 1 of the first row is copied, one byte at a time through the
				// buffers. Closing the buffered wrapper also closes the caller's OStream. When no
				// row matches, nothing is written and OStream stays open.
				BufferedOutputStream BuffOutputStream = new BufferedOutputStream(OStream);
				BufferedInputStream BuffInputStream = new BufferedInputStream(Rs.getBinaryStream(1));
				int nLen = -1;
				while (-1 != (nLen = BuffInputStream.read()))
					BuffOutputStream.write(nLen);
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
		if (Sql == null || "".equals(Sql))
			throw new NotSuitableException("SelectTextField函数执行的Sql语句不能为空!");
		Connection Conn = null;
		Statement Stmt = null;
		ResultSet Rs = null;
		String[] ClobStr = new String[nClobSum];
		try {
			Conn = GetConnection(m_DSConnection);
			Stmt = Conn.createStatement();
			Rs = Stmt.executeQuery(Sql);
			// PostgreSQL的getClob读的是大对象编号,text列以字符串读出
			while (Rs.next()) {
				// Each row overwrites the same array, so the texts of the last row read are
				// returned. With no rows, every entry stays null.
				for (int nIndex = 0; nIndex < nClobSum; nIndex ++)
					ClobStr[nIndex] = Rs.getString(nIndex + 1);
			}
		} finally {
			CloseResource(Conn, Stmt, Rs);
		}
		return ClobStr;
	}

	@Override
	public String GetTextField(Clob ClobObject) throws NotSuitableException,
			SQLException, IOException {
		// Clob positions start at 1, so this reads from the first character for the full length.
		return ClobObject.getSubString(1, (int) ClobObject.length());
	}
}
