/*
 * Runs SQL against large text and binary columns and builds paged queries, using the data source
 * held in m_DSConnection. The Edit methods take a caller's connection and write strings or byte
 * arrays into the LOB columns returned by a parameterised query; CloseResource then closes their
 * statement and result set but not the connection. The Get methods open their own connection
 * through GetConnection and close it in finally. SplitRowSet turns an MSSQLOfDataBase description
 * into a Top/Not In paging statement and runs it with the inherited Query or QueryPrepared.
 * GetTableRowSet converts a result set into string arrays and shortens DATETIME values.
 */
package com.ralrelix.datasource.mssql;

import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.IDataSource;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor;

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
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * <p>MSSQL数据库执行Sql语句的类,主要用于特色数据类型字段(Blob/Clob)的操作。</p>
 */
public class SqlExecutorMSSQL extends SqlExecutor
{
	/**
	* <p>功能:类构造函数</p>
	* 
	* @param IDataSource
	* @exception NotSuitableException
	* @exception SQLException
	*/
	public SqlExecutorMSSQL( IDataSource m_DSConnection) throws NotSuitableException, SQLException
	{
		// GetTextField(String,int) and both GetBinaryField overloads pass this to GetConnection,
		// while the Edit methods use the connection the caller supplies.
		this.m_DSConnection	=	m_DSConnection ;
	}
	
	/**
	 * <p>功能:更新Clob字段</p>
	 * <p>说明:查询得到的Clob字段按顺序写入对应的字符串</p>
	 * 
	 * @param Conn Connection
	 * @param Sql String
	 * @param Param Object[]
	 * @param ClobStr String[]	Clob字段的String
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception IOException
	 */
	@Override
	public void EditTextField( Connection Conn,
								String Sql,
								Object[] Param,
								String[] ClobStr) throws NotSuitableException, SQLException, IOException
	{
		// 判断参数
		if( null == Conn)
		{
			// Each check throws NotSuitableException before anything is prepared, so invalid input
			// never reaches the connection.
			throw new NotSuitableException("TextField函数数据库连接参数不能为空!") ;
		}
		if( null == Sql|| "".equals(Sql))
		{
			throw new NotSuitableException("TextField函数执行的Sql语句不能为空!") ;
		}
		if( null == Param || 0 == Param.length)
		{
			throw new NotSuitableException("TextField函数参数数组不能为空!") ;
		}
		if( null == ClobStr || 0 == ClobStr.length)
		{
			throw new NotSuitableException("TextField函数Clob参数数组不能为空!") ;
		}
		
		PreparedStatement	PrepStatement	=	null ;
		ResultSet			Rs				=	null ;
		// 执行数据库操作
		try
		{
			PrepStatement = Conn.prepareStatement(Sql) ;
			// 设定参数带入具体数值
			SetPreparedStatementParameter( PrepStatement, Param) ;
			// The query must select the LOB columns in the same order as ClobStr: element i goes
			// into column i+1 of the first row only. Further rows are ignored, and an empty result
			// writes nothing.
			Rs = PrepStatement.executeQuery() ;
			if( Rs.next())
			{
				// 取得输出流
				for( int nIndex = 0; nIndex < ClobStr.length; nIndex++)
				{
					BufferedWriter	BuffWriter	=	null ;
					CLOB	OracleClob = (CLOB)Rs.getClob( nIndex +1) ;
					// Writing starts at position 1 of the locator, so the new text overwrites the
					// stored value from its beginning.
					BuffWriter = new BufferedWriter( OracleClob.setCharacterStream(1L)) ;
					if( null == BuffWriter)
					{
						throw new NotSuitableException("操作CLOB字段时未能得到输出流!") ;
					}
					// 写字节文件
					BufferedReader BuffReader = new BufferedReader( new InputStreamReader( new ByteArrayInputStream( ClobStr[nIndex].getBytes()))) ;
					int nLen = -1 ;
					while( -1 != (nLen = BuffReader.read()))
					{
						BuffWriter.write(nLen) ;
					}
					BuffReader.close() ;
					// 刷新缓冲区
					BuffWriter.flush() ;
					// Flushing and closing finish this column before the next column's stream is
					// opened.
					BuffWriter.close() ;
				}
			}
		}
		finally
		{
			// A null connection argument leaves the caller's connection open, and this method does
			// not commit.
			CloseResource(null, PrepStatement, Rs) ;
		}
	}
	/**
	 * <p>功能:查询Clob字段</p>
	 * 
	 * @param Sql String
	 * @param nClobSum int
	 * @return String[] Clob字段的String
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception IOException
	 */
	@Override
	public String[] GetTextField( String Sql, int nClobSum) throws NotSuitableException, SQLException, IOException
	{
		// 判断参数
		if( null == Sql || "".equals(Sql))
		{
			throw new NotSuitableException("SelectTextField函数执行的Sql语句不能为空!") ;
		}
		Connection Conn = null ;
		Statement	Stmt	=	null ;
		ResultSet	Rs		=	null ;
		// The array length sets how many columns are read; slots stay null when the query returns
		// no row.
		String ClobStr[] =	new String[nClobSum] ;
		try
		{
			Conn = GetConnection(m_DSConnection) ;
			// 执行数据库操作
			Stmt = Conn.createStatement() ;
			ResultSet rs = Stmt.executeQuery(Sql) ;
			// Each row overwrites the same slots, so with several rows the result holds the last
			// row's columns.
			while( rs.next())
			{
				for( int nIndex = 0; nIndex < nClobSum; nIndex++)
				{
					// 读取Clob字段的文本
					ClobStr[nIndex] = GetTextField(rs.getClob(nIndex+1)) ;
				}
			}
			// The finally block still runs after this return and releases the connection and
			// statement.
			return ClobStr ;
		}
		catch( NotSuitableException ex)
		{
			throw ex ;
		}
		// 一定会执行
		finally
		{
			CloseResource( Conn, Stmt, Rs) ;
		}
	}
	/**
	 * <p>功能:根据CLOB字段获得字符串</p>
	 * @param Clob Clob
	 * @return String
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception IOException
	 */
	@Override
	public String GetTextField( Clob Clob)  throws NotSuitableException, SQLException, IOException
	{
		BufferedReader	BuffReader	=	null ;
		try
		{
			// 得到Clob字段的字符流	
			CLOB clob = (CLOB)Clob ;
			// The whole character stream is read one char at a time into the buffer, and finally
			// closes the reader whether or not reading succeeds.
			BuffReader = new BufferedReader( clob.getCharacterStream()) ;
			StringBuffer	StrBuffer	=	new StringBuffer("") ;
			int nChar	= 	-1 ;
			while( (nChar = BuffReader.read()) != -1)
			{
				StrBuffer.append((char)nChar) ;
			}
			return StrBuffer.toString() ;
		}
		finally
		{
			BuffReader.close() ;
		}
	}
	/**
	 * <p>功能:更新Blob字段</p>
	 * 
	 * @param Conn Connection
	 * @param Sql String
	 * @param BinaryList List	每项带有Sql参数和Binary字段字节数组
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception IOException
	 */
	@Override
	public void EditBinaryField( Connection Conn,
								String Sql,
								List<CBinary> BinaryList) throws NotSuitableException, SQLException, IOException
	{
		PreparedStatement ups = null ;
		ResultSet rs = null ;
		try
		{
			ups = Conn.prepareStatement( Sql) ;
			// Each CBinary entry carries its own parameter set, and the one prepared statement is
			// executed again for every entry.
			for( int nIndex = 0; nIndex < BinaryList.size(); nIndex++)
			{
				CBinary oBinary = BinaryList.get(nIndex) ;
				/// 设定Sql语句参数值
				SetPreparedStatementParameter( ups, oBinary._ParamArray) ;
				
				rs = ups.executeQuery() ;
				
				// The counter restarts for each entry, so the n-th returned row gets the n-th
				// element of that entry's _FileByteArray, written from position 1 of column 1. For
				// example, two rows take elements 0 and 1.
				int nArrayIndex = 0 ;
				while( rs.next())
				{
					BufferedOutputStream bos = null ;
					BLOB oBlobBinary = (BLOB)rs.getBlob(1) ;
					bos = new BufferedOutputStream( oBlobBinary.setBinaryStream(1L)) ;
					if( null == bos)
					{
						throw new NotSuitableException("操作BLOB字段时未能得到输出流!") ;
					}
					
					BufferedInputStream bis = new BufferedInputStream( new ByteArrayInputStream( (byte[])oBinary._FileByteArray[nArrayIndex++])) ;
					// 写字节文件
					int nLen = -1 ;
					while( -1 != ( nLen = bis.read()))
					{
						bos.write( nLen) ;
					}
					bis.close() ;
					bos.close() ;
				}
			}
			// All entries are committed together on the caller's connection after every BLOB is
			// written; an exception before this line skips this commit.
			Conn.commit() ;
		}
		finally
		{
			// A null connection argument keeps the caller's connection open.
			CloseResource( null, ups, rs) ;
		}
	}
	
	/**
	 * <p>功能:查询Blob字段</p>
	 * 
	 * @param Sql String
	 * @param SqlParam Object[]
	 * @param OStream OutputStream 数据文流
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception IOException
	 */
	@Override
	public void GetBinaryField( String Sql, Object[] SqlParam,OutputStream OStream) throws NotSuitableException, SQLException, IOException
	{
		// 判断参数
		if( null == Sql || "".equals(Sql))
		{
			throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!") ;
		}
		if( null == OStream)
		{
			throw new NotSuitableException("SelectBinaryField函数参数Clob字段输出流不能为空!") ;
		}
		Connection Conn = null ;
		ResultSet	Rs		=	null ;
		
		PreparedStatement PrepStatement	=	null ;
		try
		{
			Conn = GetConnection(m_DSConnection) ;
			// 执行数据库操作
			PrepStatement = Conn.prepareStatement( Sql) ;
			// 设定Sql语句参数值
			SetPreparedStatementParameter( PrepStatement, SqlParam) ;
				
			Rs = PrepStatement.executeQuery() ;
			
			// Only column 1 of the first row is copied; an empty result leaves OStream untouched.
			if( Rs.next())
			{
				Blob OraBlob = Rs.getBlob(1) ;
				BufferedOutputStream	BuffOutputStream = new BufferedOutputStream( OStream) ;
				BufferedInputStream		BuffInputStream	= new BufferedInputStream( OraBlob.getBinaryStream()) ;
				
				int nLen = -1 ;
				while( -1 != (nLen = BuffInputStream.read()))
				{
					BuffOutputStream.write(nLen) ;
				}
				BuffInputStream.close() ;
				// 刷新缓冲区
				BuffOutputStream.flush() ;
				// Closing the buffered wrapper also closes the caller's OStream.
				BuffOutputStream.close() ;
			}
		}
		finally
		{
			CloseResource( Conn, PrepStatement, Rs) ;
		}
	}
	
	/**
	 * <p>功能:取得数据库文件的文件</p>
	 * 
	 * @param Sql String
	 * @param fBinaryArray File[] 存放数据库文件的文件
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception IOException
	 */
	@Override
	public void GetBinaryField( String Sql, File[] fBinaryArray) throws NotSuitableException, SQLException, IOException
	{
		// 判断参数
		if( null == Sql || "".equals(Sql))
		{
			throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!") ;
		}
		Connection		Conn	=	null ;
		Statement		Stmt = null ;
		ResultSet		Rs = null ;
		InputStream		is = null ;
		DataOutputStream dos = null ;
		
		try
		{
			Conn = GetConnection(m_DSConnection) ;
			// 执行数据库操作
			Stmt = Conn.createStatement();
			Rs = Stmt.executeQuery(Sql) ;
			// Files are filled in array order from successive rows: file i gets column 1 of row i.
			// Files past the last row are not opened, and rows past the last file are ignored.
			for( File fBlob : fBinaryArray)
			{
				if( Rs.next())
				{
					Blob OraBlob = Rs.getBlob(1) ;
					is = new BufferedInputStream( OraBlob.getBinaryStream() ) ;
					
					// FileOutputStream creates the target file or truncates it before copying
					// starts.
					dos = new DataOutputStream( new BufferedOutputStream(new FileOutputStream( fBlob)) ) ;
					
					int nLen = -1 ;
					while( -1 != (nLen = is.read()))
					{
						dos.write(nLen) ;
					}
					// 写完后关闭流,保证缓冲区写入文件
					is.close() ;
					dos.close() ;
				}
			}
		}
		catch( SQLException sqlex)
		{
			throw sqlex ;
		}
		finally
		{
			CloseResource( Conn, Stmt, Rs) ;
			// These closes cover the case where an exception left either stream open partway
			// through a copy.
			if( null != is) is.close() ;
			if( null != dos) dos.close() ;
		}
	}
	
	/**
	 * <p>功能:判断返回类型是否不正常</p>
	 * 
	 * @param nType int
	 * @return boolean
	 */
	@Override
	protected boolean JudgeUnusualDBTypesForOutParam( int nType)
	{
		// 游标类型是-10类型，这里做判断
		if( OracleTypes.CURSOR == nType)
		{
			return true ; 
		}
		// Every type code other than the cursor code counts as normal.
		return false ;
	}
	
	
	/**
	 * <p>功能:通过逐步取范围取得RowSet</p>
	 * 
	 * @param Sql Object 分页对象(MSSQLOfDataBase)
	 * @param SqlParam Object[] Sql语句的参数 
	 * @param StartPos int 
	 * @param EndPos int
	 * @return RowSet
	 * @exception NotSuitableException
	 * @exception SQLException
	 * @exception FileNotFoundException
	 */
	@Override
	public RowSet SplitRowSet( Object Sql, Object[] SqlParam, int	StartPos, int EndPos) throws NotSuitableException, SQLException, FileNotFoundException
	{
		// 判断参数是否有效
		if( 1 > StartPos || 1 > EndPos || EndPos < StartPos)
		{
			// Positions are 1-based and inclusive, so StartPos=1 and EndPos=10 ask for ten rows.
			throw new NotSuitableException("分页范围不正确[StartPos = " + StartPos + ", EndPos = " + EndPos + "] 约束:StartPos >= 1,EndPos >= 1, EndPos >= StartPos") ;
		}
		
		// Sql语句处理成为分页的Sql
		MSSQLOfDataBase oSql = (MSSQLOfDataBase)Sql ;
		String SplitSql = "" ;
		// 有分组时两处查询都带分组
		String GroupBy = "".equals(oSql._GroupBy) ? "" : " Group By " + oSql._GroupBy ;
		// With StartPos=11 and EndPos=20 this gives Select Top 10 fields From table Where (key Not
		// In (Select Top 10 key From table Where cond Order By o)) And cond Order By o. The
		// subquery skips the first ten keys in the same ordering, and the outer Top takes the next
		// ten. Both Where clauses insert _Condition exactly as given, and _Keys must name a single
		// column for Not In.
		SplitSql = "Select Top " + (EndPos - StartPos + 1) + " " + oSql._Fileds + " From " + oSql._DataTable + " Where " + "(" + oSql._Keys + " Not In (Select Top " +
					(StartPos - 1) + " " + oSql._Keys + " From " + oSql._DataTable + " Where " + oSql._Condition + GroupBy + " Order By " + oSql._OrderBy + "))" +
					" And " + oSql._Condition + GroupBy + " Order By " + oSql._OrderBy ;
		if( null == SqlParam || 0 == SqlParam.length)
		{
			// With no parameters the text runs as plain SQL through the inherited Query.
			return Query(SplitSql) ;
		}
		// 条件出现两次(Not In内外),参数也给两次
		Object[] _SqlParam = new Object[SqlParam.length * 2] ;
		// The inner subquery's placeholders come first in the text, so offsets 0..n-1 bind the
		// inner condition and n..2n-1 bind the outer one. For example, {a,b} becomes {a,b,a,b}.
		System.arraycopy( SqlParam, 0, _SqlParam, 0, SqlParam.length) ;
		System.arraycopy( SqlParam, 0, _SqlParam, SqlParam.length, SqlParam.length) ;
		return QueryPrepared( SplitSql, _SqlParam) ;
	}
	
	/**
	 * <p>功能:获取存储过程的输出游标</p>
	 * 
	 * @param CallStatement CallableStatement
	 * @return ResultSet
	 * @exception SQLException
	 */
	@Override
	protected	ResultSet	GetCursor( CallableStatement	CallStatement) throws SQLException
	{
		// The cursor is read from output parameter 1, so the procedure must return it there. The
		// statement must be an OracleCallableStatement, or the cast throws ClassCastException.
		return ((OracleCallableStatement)CallStatement).getCursor(1) ;
	}
	
	/**
	 * <p>功能:取得表格的各行数据,保存在List里</p>
	 * 
	 * @param Rs ResultSet 数据集合
	 * @param ColumnCount int	列的数量
	 * @return List
	 * @exception NotSuitableException
	 * @exception SQLException
	 */
	@Override
	protected List<String[]> GetTableRowSet( ResultSet	Rs, int	ColumnCount) throws NotSuitableException, SQLException
	{
		if( null == Rs)
		{
			throw new NotSuitableException("GetTableRowSet函数'数据集合Rs'参数不能为空!") ;
		}
		List<String[]> RsIndex = new ArrayList<String[]>() ;
		String[] Rows = null ;
		String FieldValue = "" ;
		// Each row becomes a new array of ColumnCount strings; columns are read 1-based and stored
		// 0-based.
		while( Rs.next())
		{
			Rows = new String[ColumnCount] ;
			/// 将记录各字段的值保存到数组中
			int nColumnCount = ColumnCount ;
			for( int nIndex = 1; nIndex <= nColumnCount; nIndex++)
			{
				FieldValue = Rs.getString(nIndex) ;
				/// DATETIME只保留前19位,去掉'.'和其后的字符
				if("DATETIME".equalsIgnoreCase(Rs.getMetaData().getColumnTypeName(nIndex))&& null != FieldValue && 19 < FieldValue.length())
				{
					FieldValue = FieldValue.substring(0,19) ;
				}
				// SQL NULL is stored as an empty string, so callers cannot tell NULL apart from an
				// empty value.
				Rows[nIndex - 1] = null == FieldValue ? "" : FieldValue ;
			}
			RsIndex.add(Rows) ;
		}
		// An empty result set gives an empty list rather than null.
		return RsIndex ;
	}
}
