/*
 * Runs Oracle-specific work on top of the shared SqlExecutor: CLOB and BLOB columns are filled by
 * selecting them and writing into their streams, large values are read back as strings, bytes or
 * files, row ranges are paged with nested ROWNUM queries, and ref-cursor out parameters are
 * recognised and fetched. Methods given a Connection leave it open for the caller, while the rest
 * borrow one from the stored data source and release it in finally. The write paths cast to the
 * Oracle driver's CLOB and BLOB classes, so they need that driver's result objects.
 */
package com.ralrelix.datasource.oracle;

import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.IDataSource;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

public class SqlExecutorOracle extends SqlExecutor
{
	public SqlExecutorOracle( IDataSource  m_DSConnection )
	throws NotSuitableException, SQLException
	{
		this.m_DSConnection = m_DSConnection;
	}

	/**
	* 功能说明： 编辑大字段内容(参数中传入操作的连接对象)
	*            特别适于EJB环境下，这样可以是连接随着事物改变，而不是在EJB容器级关闭
	*/
	public void EditTextField( Connection Conn, String Sql, Object[] Param, String[] ClobStr )
	throws NotSuitableException, SQLException, IOException
	{
	    if ( Conn == null )
	        throw new NotSuitableException("TextField函数数据库连接参数不能为空!");
		if (Sql == null || "".equals(Sql))
		    throw new NotSuitableException("TextField函数执行的Sql语句不能为空!");
		if ( Param == null || Param.length == 0 )
			throw new NotSuitableException("TextField函数参数数组不能为空!");
		if ( ClobStr == null || ClobStr.length == 0 )
			throw new NotSuitableException("TextField函数Clob参数数组不能为空!");
		PreparedStatement PrepStatement = null;
		ResultSet Rs = null;
		try
		{
			PrepStatement = Conn.prepareStatement( Sql );
			SetPreparedStatementParameter( PrepStatement, Param );
			// Sql must be a query whose first ClobStr.length columns are CLOBs; only the first
			// returned row is written.
			Rs = PrepStatement.executeQuery();
			if ( Rs.next() )
			{
				for( int nIndex = 0; nIndex < ClobStr.length; nIndex++ )
				{
					BufferedWriter BuffWriter = null;
					// Column nIndex+1 receives ClobStr[nIndex], so the first string goes to column
					// 1.
					CLOB OracleClob = (CLOB)Rs.getClob(nIndex + 1);
					// The writer starts at position 1, so new text overwrites the stored value
					// from its beginning.
					BuffWriter = new BufferedWriter( OracleClob.setCharacterStream(1L) );
					if ( BuffWriter == null )
						throw new NotSuitableException("操作CLOB字段时未能得到输出流!");
					// The string is encoded and decoded again with the platform default charset,
					// then copied one character at a time.
					BufferedReader BuffReader = new BufferedReader( new InputStreamReader( new ByteArrayInputStream( ClobStr[nIndex].getBytes() ) ) );
					int nLen = -1;
					while( -1 != ( nLen = BuffReader.read() ) )
						BuffWriter.write( nLen );
					BuffReader.close();
					BuffWriter.flush();
					BuffWriter.close();
				}
			}
		}
		finally
		{
			// The connection is neither closed nor committed here, unlike in EditBinaryField.
			CloseResource( null, PrepStatement, Rs );
		}
	}
	
	
	
	/**
	* 功能说明： 获取特殊的用于存储的数据的字符串数组
	*/
	public String[] GetTextField(String Sql, int nClobSum)
	throws NotSuitableException, SQLException, IOException
	{
	    if (Sql == null || "".equals(Sql))
		    throw new NotSuitableException("SelectTextField函数执行的Sql语句不能为空!");

		Connection Conn = null;
		Statement Stmt = null;
		ResultSet Rs = null;
		// Array length and column count both come from nClobSum; as in the MySQL version, later
		// rows overwrite earlier ones and with no rows every entry stays null.
		String[] ClobStr = new String[nClobSum];
		try
		{
			Conn = GetConnection(m_DSConnection);
			Stmt = Conn.createStatement();
			ResultSet rs=Stmt.executeQuery(Sql);
			while (rs.next())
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
	* 功能说明： 操作大字段  将内容-->字符串
	*/
	public String GetTextField(Clob Clob)
	throws NotSuitableException, SQLException, IOException
	{
		BufferedReader BuffReader = null;
		try
		{
			// The cast requires the Oracle driver's CLOB; the characters are gathered one at a
			// time into the buffer.
			CLOB clob = (CLOB)Clob;
			BuffReader = new BufferedReader( clob.getCharacterStream() );
			StringBuffer StrBuffer = new StringBuffer("");
			int nChar = -1;
			while( ( nChar = BuffReader.read() ) != -1 )
				StrBuffer.append( (char)nChar );
			return StrBuffer.toString();
		}
		finally
		{
			BuffReader.close();
		}
	}
	
	/**
	* 功能说明： 编辑二进制字段内容
	*/
	public void EditBinaryField( Connection Conn, String Sql, List<CBinary> BinaryList )
	throws NotSuitableException, SQLException, IOException
	{
		PreparedStatement ups = null;
	    ResultSet rs = null;
	    
		try
		{
			CBinary oBinary = null;
		
			ups = Conn.prepareStatement(Sql);
		
			// The same prepared query is run once for each CBinary, each with its own _ParamArray.
			for ( int nIndex = 0; nIndex < BinaryList.size(); nIndex++ )
			{
				oBinary = BinaryList.get(nIndex);
				SetPreparedStatementParameter( ups, oBinary._ParamArray );
				rs = ups.executeQuery();
				// n restarts for each CBinary, so row k of its query gets _FileByteArray[k], and
				// that array needs at least as many entries as the query returns rows.
				int n = 0;
				while (rs.next()) 
				{
					BufferedOutputStream bos = null;					 
					BLOB oBlobBinary = (BLOB)rs.getBlob(1);
					// Writing from position 1 replaces the BLOB content from its start.
					bos = new  BufferedOutputStream( oBlobBinary.setBinaryStream(1L) );
					if ( bos == null )
						throw new NotSuitableException("操作BLOB字段时未能得到输出流!");
					BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream((byte[])oBinary._FileByteArray[n++]));
					int nLen = -1;
					while( -1 != ( nLen = bis.read() ) )
					{
						bos.write(nLen);
					}
					bis.close();
					bos.close();
				}
			}
			// One commit on the caller's connection covers every BLOB written in the loop.
			Conn.commit();
		}
		finally
		{
			CloseResource( null, ups, rs );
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

			// Same single-row, first-column copy as the MySQL version; the caller's OStream is
			// closed once the copy completes.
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
		if (Sql == null || "".equals(Sql))
		    throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!");
		
		Connection Conn = null;
		Statement Stmt = null;
		ResultSet Rs = null;
		InputStream is = null;
		DataOutputStream dos = null;

		try
		{
			Conn = GetConnection(m_DSConnection);
			Stmt = Conn.createStatement();
			Rs=Stmt.executeQuery(Sql);
			
			// Files are paired with rows in order, so the first file gets the first row's BLOB;
			// when there are fewer rows than files, the remaining files are not written.
			for (File fBlob : fBinaryArray) {
				if ( Rs.next() ) {
					Blob OraBlob = Rs.getBlob(1);
					is = new BufferedInputStream(OraBlob.getBinaryStream()); 
					// FileOutputStream creates the file or truncates an existing one before the
					// bytes are copied.
					dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fBlob)));
					int nLen = -1;
					while( -1 != ( nLen = is.read() ) )
						dos.write(nLen);
					is.close();
					dos.close();
				}
			}
		}
		catch(SQLException sqlex)
		{				
			throw sqlex;
		}
		finally
		{
			CloseResource( Conn, Stmt, Rs );
			// These closes cover streams left open when a copy throws partway through.
			if ( null != is ) is.close();
			if ( null != dos ) dos.close();
		}
	}


	/**
	* 功能说明： 是否为不正常的数据类型，如ORACLE有游标对象在MYSQL则没有
	*/
	protected boolean JudgeUnusualDBTypesForOutParam( int nType )
	{
		// Returns true only for the Oracle ref-cursor type, so that out parameter type is handled
		// apart from ordinary ones.
		if ( OracleTypes.CURSOR == nType )
			return true;
		return false;
	}	
	
	
	
	/**
	* 功能说明： ORACLE分页返回rowset集合
	*/
	public RowSet SplitRowSet(Object Sql, Object[] SqlParam, int StartPos, int EndPos )
     throws NotSuitableException, SQLException, FileNotFoundException
	{

		if ( StartPos < 1 ||  EndPos < 1 || EndPos < StartPos )
			throw new NotSuitableException("分页范围不正确[StartPos = " + StartPos + ", EndPos = " + EndPos + "] 约束:StartPos >= 1,EndPos >= 1, EndPos >= StartPos" );
		SqlOfDataBase oSql = (SqlOfDataBase)Sql;
		String SplitSql = "";
		// The inner query caps the result at EndPos rows and the outer one keeps row numbers from
		// StartPos up: StartPos 11 and EndPos 20 return rows 11 through 20, and the final Order by
		// reorders only that page.
		SplitSql = "Select * From (Select Row_.*, Rownum Rownum_ From (" + oSql.GetSqlSen() + " ) Row_ Where Rownum <= ?) Where Rownum_ >= ? Order by " + oSql._OrderBy;
		Object[] _SqlParam = null;
		// Unlike the MySQL version, an empty parameter array also takes the two-value branch.
		if ( SqlParam != null && SqlParam.length != 0 )
		{
			_SqlParam = new Object[SqlParam.length+2];
			for( int nIndex = 0; nIndex < SqlParam.length; nIndex++ )
				_SqlParam[nIndex] = SqlParam[nIndex];
			// EndPos goes first and StartPos second, matching the order of the two placeholders in
			// SplitSql.
			_SqlParam[SqlParam.length] = new Integer(EndPos);
			_SqlParam[SqlParam.length+1] = new Integer(StartPos);
		}
		else
		{
			_SqlParam = new Object[2];
			_SqlParam[0] = new Integer(EndPos);
			_SqlParam[1] = new Integer(StartPos);
		}
		return QueryPrepared( SplitSql, _SqlParam );
	}
	
	protected ResultSet GetCursor(CallableStatement CallStatement)
	throws SQLException
	{
		// Reads out parameter 1 as a result set through the Oracle driver's cursor accessor, so
		// the cursor must be registered at index 1.
		return((OracleCallableStatement)CallStatement).getCursor(1);
	}
}
