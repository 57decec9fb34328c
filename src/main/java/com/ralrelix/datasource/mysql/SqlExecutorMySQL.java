/*
 * Runs MySQL-specific work on top of the shared SqlExecutor: writing and reading large text and
 * binary fields, exporting a table to a file, and paging rows with LIMIT. Methods that take a
 * Connection use the caller's connection and leave it open, while the others borrow one from the
 * stored data source and release it with the statement and result set in a finally block. Extra
 * values are appended after the caller's own parameters, so their placeholders must come last in
 * the SQL.
 */
package com.ralrelix.datasource.mysql;

import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.IDataSource;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class SqlExecutorMySQL extends SqlExecutor implements ISqlExecutorMySQL
{
	public SqlExecutorMySQL(IDataSource  m_DSConnection)
	throws NotSuitableException, SQLException
	{
		// m_DSConnection is the inherited field that every GetConnection call in this class reads.
		this.m_DSConnection = m_DSConnection;
	}
	
	/**
	* 功能说明： 编辑二进制字段内容
	*/
	public void EditBinaryField( Connection Conn, String Sql, List<CBinary> BinaryList )
	throws NotSuitableException, SQLException, IOException
	{
		// MySQL uses the inherited UpdateBinaryStream unchanged rather than its own BLOB writing.
		UpdateBinaryStream( Conn, Sql, BinaryList );
	}
	
	/**
	* 功能说明： 编辑特殊数据类型的内容
	*/
	public void EditTextField( Connection Conn, String Sql, Object[] ParamArray, String[] ClobStr )
	throws NotSuitableException, SQLException, IOException
	{
		PreparedStatement PrepStatement = null;
		try
		{
			Object[] _SqlParam = null;
			// With ParamArray null the text values are dropped as well and the statement runs with
			// no parameters; otherwise ClobStr must be non-null.
			if ( ParamArray != null )
			{
				// Text values follow the ordinary parameters: 2 parameters and 1 string give an
				// array of 3 with the stream at index 2.
				_SqlParam = new Object[ParamArray.length+ClobStr.length];
				for( int nIndex = 0; nIndex < ParamArray.length; nIndex++ )
					_SqlParam[nIndex] = ParamArray[nIndex];
				ByteArrayInputStream bais = null;
				for ( int nIndex = 0; nIndex < ClobStr.length; nIndex++ )
				{
					// Each string is sent as its bytes in the platform default charset, wrapped in
					// a stream for the parameter setter.
					bais = new ByteArrayInputStream(ClobStr[nIndex].getBytes());
					_SqlParam[ParamArray.length+nIndex] = bais;
				}
			}


			PrepStatement = Conn.prepareStatement( Sql );
			SetPreparedStatementParameter( PrepStatement, _SqlParam );
			PrepStatement.executeUpdate();
		}
		finally
		{
			// Only the statement is closed; the caller owns the connection and any commit.
			CloseResource( null, PrepStatement, null );
		}
	}
	
	
	
    /**
	* 功能说明： 获取二进制内容数组
	*/
	public void GetBinaryField(String Sql, Object[] SqlParam, OutputStream OStream)
	throws NotSuitableException, SQLException, IOException
	{
		if (Sql == null || "".equals(Sql))
		    throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!");
		if ( OStream == null )
			throw new NotSuitableException("SelectBinaryField函数参数Clob字段输出流不能为空!");

		Connection Conn = null;
		ResultSet Rs = null;
        PreparedStatement PrepStatement = null;
		try
		{
			Conn = GetConnection(m_DSConnection);
			PrepStatement  = Conn.prepareStatement(Sql);
			SetPreparedStatementParameter( PrepStatement, SqlParam );
			Rs = PrepStatement.executeQuery();

			// Only the first column of the first row is copied; further rows are ignored, and with
			// no row the stream is not written or closed.
			if ( Rs.next() )
			{
				Blob OraBlob = Rs.getBlob(1);
				BufferedOutputStream BuffOutputStream = new BufferedOutputStream( OStream );
				BufferedInputStream BuffInputStream = new BufferedInputStream( OraBlob.getBinaryStream() );
				int nLen = -1;
				while( -1 != ( nLen = BuffInputStream.read() ) )
					BuffOutputStream.write( nLen );
				BuffInputStream.close();
				BuffOutputStream.flush();
				// Closing the buffered wrapper also closes the caller's OStream, so it cannot be
				// reused afterwards.
				BuffOutputStream.close();				
			}
		}
		finally
		{
			CloseResource( Conn, PrepStatement, Rs );
		}
	}
	
	/**
	* 功能说明： 操作二进制大字段  将二进制内容-->文件
	*/
	public void GetBinaryField(String Sql, File[] fBinaryArray)
	throws NotSuitableException, SQLException, IOException
	{
		WriteBinaryStream( Sql, fBinaryArray );
	}
	
	
	
	/**
	* 功能说明： 获取特殊的用于大字符串存储的数据类型的内容字符串数组
	*/
	public String[] GetTextField(String Sql, int nClobSum)
	throws NotSuitableException, SQLException, IOException
	{
		if (Sql == null || "".equals(Sql))
		    throw new NotSuitableException("SelectTextField函数执行的Sql语句不能为空!");

		Connection Conn = null;
		Statement Stmt = null;
		ResultSet Rs = null;
		// nClobSum sets both the array length and how many leading columns are read, starting at
		// column 1.
		String[] ClobStr = new String[nClobSum];
		try
		{
			Conn = GetConnection(m_DSConnection);
			Stmt = Conn.createStatement();
			ResultSet rs=Stmt.executeQuery(Sql);

			// Each row overwrites the same slots, so the array holds the last row's values; with
			// no rows every entry stays null.
			while ( rs.next() )
			{
				for( int nIndex = 0; nIndex < nClobSum; nIndex++ )
					ClobStr[nIndex] = GetTextField(rs.getClob(nIndex + 1));
			}
		}
		catch(NotSuitableException ex)
		{
			throw ex;
		}
		finally
		{
			CloseResource( Conn, Stmt, Rs );
		}
		return ClobStr;
	}
	
	
	/**
	* 内部函数：将表内容导出到文件
	*/
	public void E(String strFName, String strTName)
	  throws NotSuitableException, SQLException, IOException
	{
		Connection Conn = null;
		Statement stmt = null;
		try
		{
			Conn = GetConnection(m_DSConnection);
			stmt = Conn.createStatement();
			// The file name and table name are concatenated into the statement text; MySQL writes
			// the file on the database server's host and refuses to overwrite an existing file.
			stmt.execute("SELECT * INTO OUTFILE \"" + strFName + "\" FROM " + strTName);
		}
		finally
		{
			CloseResource( Conn, stmt, null );
		}
	}

	/**
	* 功能说明： 获取特殊的大字符数据内容
	*/
	public String GetTextField(Clob ClobObject)
	throws NotSuitableException, SQLException, IOException
	{
		// Reads the whole CLOB as one String; positions start at 1 and the length is narrowed to
		// int.
		return ClobObject.getSubString(1,(int)ClobObject.length());
		
	}
	

    /**
	* 功能说明： Mysql分页返回rowset集合
	*/
	public RowSet SplitRowSet(Object Sql, Object[] SqlParam, int StartPos, int EndPos )
     throws NotSuitableException, SQLException, FileNotFoundException
	{
		if ( StartPos < 1 ||  EndPos < 1 || EndPos < StartPos )
			throw new NotSuitableException("分页范围不正确[StartPos = " + StartPos + ", EndPos = " + EndPos + "] 约束:StartPos >= 1,EndPos >= 1, EndPos >= StartPos" );
		SqlOfDataBase oSql = (SqlOfDataBase)Sql;
		// The two LIMIT placeholders come after any placeholders already in the caller's SQL,
		// matching the appended parameters below.
		String SplitSql = oSql.GetSqlSen() + " Limit ?, ?";
		Object[] _SqlParam = null;
		// Limit 参数：起始偏移量, 记录条数
		if ( SqlParam != null )
		{
			_SqlParam = new Object[SqlParam.length+2];
			for( int nIndex = 0; nIndex < SqlParam.length; nIndex++ )
				_SqlParam[nIndex] = SqlParam[nIndex];
			// LIMIT takes a zero-based offset and a row count: StartPos 11 and EndPos 20 give
			// offset 10 and count 10, which is rows 11 through 20 inclusive.
			_SqlParam[SqlParam.length] = new Integer(StartPos-1);
			_SqlParam[SqlParam.length+1] = new Integer(EndPos-(StartPos-1));
		}
		else
		{
			_SqlParam = new Object[2];
			_SqlParam[0] = new Integer(StartPos-1);
			_SqlParam[1] = new Integer(EndPos-(StartPos-1));
		}
		
		return QueryPrepared( SplitSql, _SqlParam );
	}
	
}
