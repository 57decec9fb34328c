/*
 * Wraps JDBC behind one abstract base so database-specific subclasses only supply large-field
 * handling, paging and extra output-type checks. Most public operations come as a pair: one
 * overload takes a connection from the m_DSConnection data source and closes it in a finally
 * block, and one works on a caller-supplied connection and closes only its own statement and
 * result set. Queries flow through ParseColumnInfo, ParseColumnTypeInfo and GetTableRowSet, which
 * turn a ResultSet into string rows wrapped in a RowSetOfColumnType. Parameters are bound by type
 * through the two SetPreparedStatementParameter overloads. BeginTransaction, the connection-taking
 * overloads and then RollBack or EndTransaction must be called in that order to keep several
 * statements in one transaction.
 */
package com.ralrelix.datasource;

import com.mchange.v2.c3p0.impl.NewProxyCallableStatement;
import com.ralrelix.common.tools.NotSuitableException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleCallableStatement;

/**
 * Subclasses must assign m_DSConnection before any overload that opens its own connection is
 * called, since GetConnection rejects a null data source.
 */
public abstract class SqlExecutor
{
	// 输入输出参数类
	public static class IOParam
	{
		/**
		 * IN binds _Value as an input; OUT registers an output parameter whose SQL type code is
		 * read from _Value.
		 */
		public static enum IOEmun {
			IN, OUT
		}

		/**
		 * For IN this is the value to bind; for OUT it holds a java.sql.Types code as a number or
		 * numeric string, for example Types.VARCHAR, which the setter parses with
		 * Integer.parseInt.
		 */
		public Object _Value = null;
		/**
		 * When this is null the parameter setter takes neither branch, so that position is left
		 * unbound.
		 */
		public IOEmun _IO = null;

		public IOParam(Object Value, IOEmun IO)
		{
			this._Value = Value;
			this._IO = IO;
		}
	}

	// 数据源 
	protected IDataSource m_DSConnection = null;

	// 用于显示调试语句,记录最后执行的SQL语句(注:这些变量是非线程安全的,用完后最好设空,以免影响其它线程的正常运行)
	public static boolean bDebug = false;
	/**
	 * Static, so the last statement recorded by any instance overwrites this one; it changes only
	 * while bDebug is true.
	 */
	public static String m_strSQL = "";	
	/**
	 * Set only by the two UpdateBatch overloads; it holds the caller's array itself, not a copy.
	 */
	public static String[] m_strArraySQL = new String[0];

	// 单引号字符串之外的分号,执行前去掉
	public static final String SEMICOLON_OUTSIDE_QUOTES = ";(?=(?:[^']*'[^']*')*[^']*$)";
	
	/**
	 * 执行查询语句,返回展开的数据集.
	 * 
	 * @param strSql
	 *            String-查询语句(只允许Select语句)
	 * @return RowSet-展开的数据集
	 */
	public RowSet Query(String strSql) throws NotSuitableException,
			SQLException
	{
		// An empty string is rejected here, but a string of blanks passes through to the driver.
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"Query函数执行的Sql语句不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Connection Conn = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			// Delegates to the connection overload, which closes the statement and result set;
			// this outer finally then closes the connection it opened.
			return Query(Conn, strSql);
		}
		finally
		{
			this.CloseResource(Conn, null, null);
		}
	}

	/**
	 * Does not close Conn, so the caller can run further statements on it, for example inside
	 * BeginTransaction.
	 */
	public RowSet Query(Connection Conn, String strSql) throws SQLException,
			NotSuitableException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"Query函数执行的Sql语句不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Statement Stmt = null;
		ResultSet Rs = null;

		try
		{
			Stmt = Conn.createStatement();
			// The pattern removes a semicolon only when an even number of single quotes follows
			// it: in "select 'a;b' from t;" the inner semicolon has one quote after it and stays,
			// while the final one has none and is removed.
			Rs = Stmt.executeQuery(strSql.replaceAll(SEMICOLON_OUTSIDE_QUOTES, ""));
			// Column names and type names are read from metadata before the rows, and both calls
			// drop a trailing ROWNUM_ column so the arrays line up with the row width.
			String[] columnInfo = this.ParseColumnInfo(Rs);
			String[] columnTypeInfo = this.ParseColumnTypeInfo(Rs);
			// Passing the column count lets GetTableRowSet check whether the last column is
			// ROWNUM_ and shorten each row to match columnInfo.
			List<String[]> rsIndex = this.GetTableRowSet(Rs, columnInfo.length);
			return new RowSetOfColumnType(rsIndex, columnInfo, columnTypeInfo);
		}
		finally
		{
			this.CloseResource(null, Stmt, Rs);
		}
	}

	/**
	 * 执行预编译查询语句,返回展开的数据集.
	 * 
	 * @param strSql
	 *            String-查询语句(只允许Select语句)
	 * @param SqlParam
	 *            Object[]-条件参数的对象的数组
	 * @return RowSet-展开的数据集
	 */
	public RowSet QueryPrepared(String strSql, Object[] SqlParam)
			throws SQLException, NotSuitableException, FileNotFoundException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException("QueryPrepared函数执行的Sql语句不能为空!");
		}
		// 参数池不能为空
		if (null == SqlParam || 0 == SqlParam.length)
		{
			throw new NotSuitableException("QueryPrepared函数参数数组不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Connection Conn = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			return QueryPrepared(Conn, strSql, SqlParam);
		}
		finally
		{
			this.CloseResource(Conn, null, null);
		}
	}

	/**
	 * Unlike Query, the statement text is prepared as given, so a trailing semicolon is not
	 * removed here.
	 */
	public RowSet QueryPrepared(Connection Conn, String strSql,
			Object[] SqlParam) throws SQLException, NotSuitableException,
			FileNotFoundException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException("QueryPrepared函数执行的Sql语句不能为空!");
		}
		// 参数池不能为空
		if (null == SqlParam || 0 == SqlParam.length)
		{
			throw new NotSuitableException("QueryPrepared函数参数数组不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		PreparedStatement PrepStatement = null;
		ResultSet Rs = null;
		try
		{
			PrepStatement = Conn.prepareStatement(strSql);
			// Binds SqlParam[0] to placeholder 1, SqlParam[1] to placeholder 2, and so on; a null
			// element stops the call with NotSuitableException before execution.
			SetPreparedStatementParameter(PrepStatement, SqlParam);
			Rs = PrepStatement.executeQuery();
			String[] columnInfo = this.ParseColumnInfo(Rs);
			String[] columnTypeInfo = this.ParseColumnTypeInfo(Rs);
			List<String[]> rsIndex = this.GetTableRowSet(Rs, columnInfo.length);
			return new RowSetOfColumnType(rsIndex, columnInfo, columnTypeInfo);
		}
		finally
		{
			this.CloseResource(null, PrepStatement, Rs);
		}
	}

	/**
	 * 执行增删改Sql语句,返回受影响行数
	 * 
	 * @param strSql
	 *            String-要执行的sql语句(只允许'增,删,改',及被识别为可执行的语句,不允许'查'操作)
	 * @return int-执行成功,则返回受影响的行数;否则抛出异常
	 */
	public int Update(String strSql) throws NotSuitableException, SQLException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"Update函数执行的Sql语句不能为空!");
		}

		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Connection Conn = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			return Update(Conn, strSql);
		}
		finally
		{
			this.CloseResource(Conn, null, null);
		}
	}

	/**
	 * Checks for a null connection first, then the statement, and closes only its own Statement so
	 * the connection stays usable for the caller.
	 */
	public int Update(Connection Conn, String strSql)
			throws NotSuitableException, SQLException
	{
		if (null == Conn)
		{
			throw new NotSuitableException(
					"Update函数数据库连接参数不能为空!");
		}

		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"Update函数执行的Sql语句不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Statement Stmt = null;
		try
		{
			Stmt = Conn.createStatement();
			// The same semicolon removal as in Query applies before executeUpdate, which returns
			// the affected row count.
			int nReturn = Stmt.executeUpdate(strSql.replaceAll(SEMICOLON_OUTSIDE_QUOTES, ""));
			return nReturn;
		}
		finally
		{
			this.CloseResource(null, Stmt, null);
		}
	}

	/**
	 * 执行预编译的增删改Sql语句,返回受影响行数
	 * 
	 * @param strSql
	 *            String-要执行的sql语句(只允许'增,删,改',及被识别为可执行的语句,不允许'查'操作)
	 * @param SqlParam
	 *            Object[]-条件参数的对象的数组
	 * @return int-执行成功,则返回受影响的行数;否则抛出异常
	 */
	public int UpdatePrepared(String strSql, Object[] SqlParam)
			throws NotSuitableException, SQLException, FileNotFoundException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"UpdatePrepared函数执行的Sql语句不能为空!");
		}

		// 参数池不能为空
		if (null == SqlParam || 0 == SqlParam.length)
		{
			throw new NotSuitableException(
					"UpdatePrepared函数参数数组不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Connection Conn = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			return UpdatePrepared(Conn, strSql, SqlParam);
		}
		finally
		{
			this.CloseResource(Conn, null, null);
		}
	}

	/**
	 * Runs on the caller's connection and closes only the prepared statement, so several calls can
	 * share one transaction.
	 */
	public int UpdatePrepared(Connection Conn, String strSql, Object[] SqlParam)
			throws NotSuitableException, SQLException, FileNotFoundException 
	{
		if (null == Conn)
		{
			throw new NotSuitableException(
					"UpdatePrepared函数数据库连接参数不能为空!");
		}

		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"UpdatePrepared函数执行的Sql语句不能为空!");
		}

		// 参数池不能为空
		if (null == SqlParam || 0 == SqlParam.length)
		{
			throw new NotSuitableException(
					"UpdatePrepared函数参数数组不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		PreparedStatement PrepStatement = null;
		try
		{
			PrepStatement = Conn.prepareStatement(strSql);
			SetPreparedStatementParameter(PrepStatement, SqlParam);
			int nReturn = PrepStatement.executeUpdate();
			return nReturn;
		}
		finally
		{
			this.CloseResource(null, PrepStatement, null);
		}
	}

	/**
	 * 批量执行不同的增删改Sql语句,以数组的方式传入.若要求批量操作支持事务,调用此方法时,要控制好事务的开始,结束语句
	 * 
	 * @param SqlList
	 *            String[]-要批量执行的sql语句, String[i]表示第i条语句
	 * @return int[]-返回各条语句的返回值数组,int[i]表示第i条语句执行影响的行数
	 */
	public int[] UpdateBatch(String[] SqlList) throws NotSuitableException,
			SQLException
	{
		// 参数数组不能为空
		if (null == SqlList || 0 == SqlList.length)
		{
			throw new NotSuitableException(
					"UpdateBatch函数参数数组不能为空!");
		}

		
		// nReturnArray stays null until the inner call returns, so it is only returned after a
		// batch that completed.
		Connection Conn = null;
		int[] nReturnArray = null;
		
		// 记录语句
		if(bDebug)
			m_strArraySQL = SqlList;
		
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			// Auto-commit is turned off so every statement in the batch goes into one transaction
			// that is committed or rolled back together.
			Conn.setAutoCommit(false); // 关闭自动提交
			nReturnArray = UpdateBatch(Conn, SqlList);
		}
		catch (SQLException sqlex)
		{
			if (null != Conn)
			{
				// Rolls back work from the failed batch before the exception is rethrown to the
				// caller.
				Conn.rollback();
			}
			throw sqlex;
		}
		finally
		{
			if (null != Conn)
			{
				try
				{
					// Runs on every exit once a connection exists, including after the rollback
					// above, and auto-commit is restored before the connection goes back to the
					// pool; the inner finally closes the connection even if commit throws.
					Conn.commit();
					Conn.setAutoCommit(true); // 恢复自动提交
				}
				finally
				{
					this.CloseResource(Conn, null, null);
				}
			}
		}
		
		return nReturnArray;
	}

	/**
	 * Does not change auto-commit itself; the caller owns the transaction on Conn.
	 */
	public int[] UpdateBatch(Connection Conn, String[] SqlList) throws NotSuitableException, SQLException
	{
		if (null == Conn)
		{
			throw new NotSuitableException(
					"UpdateBatch函数数据库连接参数不能为空!");
		}

		// 参数数组不能为空
		if (null == SqlList || 0 == SqlList.length)
		{
			throw new NotSuitableException(
					"UpdateBatch函数参数数组不能为空!");
		}
		
		// 记录语句
		if(bDebug)
			m_strArraySQL = SqlList;

		Statement Stmt = null;
		int[] nReValueList = null;

		try
		{
			Stmt = Conn.createStatement();
			int j = SqlList.length;
			for (int i = 0; i < j; i++)
			{
				// Each statement has its outside-quote semicolons removed separately, and a null
				// element in SqlList fails here with a NullPointerException.
				Stmt.addBatch(SqlList[i].replaceAll(SEMICOLON_OUTSIDE_QUOTES, ""));
			}
			// The driver returns one count per statement in the order they were added, so
			// result[i] belongs to SqlList[i].
			nReValueList = Stmt.executeBatch();
			return nReValueList;
		}
		finally
		{
			this.CloseResource(null, Stmt, null);
		}
	}

	/**
	 * 批量执行某一条预编译增删改Sql语句,以列表的方式传入.若要求批量操作支持事务,调用此方法时,要控制好事务的开始,结束语句
	 * 
	 * @param strSql
	 *            String-预指定的sql语句(只允许'增,删,改',及被识别为可执行的语句,不允许'查'操作)
	 * @param ParamArray
	 *            List(Object[])-条件参数的对象的数组集合
	 * @return int[]-返回各条语句的返回值数组,int[i]表示第i条语句执行影响的行数
	 */
	public int[] UpdateSinglePreparedBatch(String strSql,
			List<Object[]> ParamArray) throws NotSuitableException, 
			SQLException, FileNotFoundException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"UpdateSinglePreparedBatch函数执行的Sql语句不能为空!");
		}

		// 测试参数集合不能为空
		if (null == ParamArray || 0 == ParamArray.size())
		{
			throw new NotSuitableException(
					"UpdateSinglePreparedBatch函数参数集合不能为空!");
		}

		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		Connection Conn = null;
		int[] nReValueList = null;
		
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			// Same transaction handling as UpdateBatch: auto-commit off, rollback and rethrow on
			// SQLException, then commit, restore auto-commit and close.
			Conn.setAutoCommit(false); // 关闭自动提交
			nReValueList = UpdateSinglePreparedBatch(Conn, strSql, ParamArray);
		}
		catch (SQLException sqlex)
		{
			if (null != Conn)
			{
				Conn.rollback();
			}
			throw sqlex;
		}
		finally
		{
			if (null != Conn)
			{
				try
				{
					Conn.commit();
					Conn.setAutoCommit(true); // 恢复自动提交
				}
				finally
				{
					this.CloseResource(Conn, null, null);
				}
			}
		}
		
		return nReValueList;
	}

	/**
	 * Prepares strSql once and adds one batch entry per parameter array, all on the caller's
	 * connection.
	 */
	public int[] UpdateSinglePreparedBatch(Connection Conn,
			String strSql, List<Object[]> ParamArray) throws NotSuitableException,
			SQLException, FileNotFoundException
	{
		if (null == Conn)
		{
			throw new NotSuitableException(
					"UpdateSinglePreparedBatch函数数据库连接参数不能为空!");
		}

		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException(
					"UpdateSinglePreparedBatch函数执行的Sql语句不能为空!");
		}

		// 测试参数集合不能为空
		if (null == ParamArray || 0 == ParamArray.size())
		{
			throw new NotSuitableException(
					"UpdateSinglePreparedBatch函数参数集合不能为空!");
		}

		// 记录语句
		if(bDebug)
			m_strSQL = strSql;

		PreparedStatement PrepStatement = null;
		int[] nReValueList = null;

		try
		{
			PrepStatement = Conn.prepareStatement(strSql);
			int j = ParamArray.size();
			for (int i = 0; i < j; i++)
			{
				// Each Object[] in the list overwrites the previous bindings before addBatch, so
				// every array must supply a value for every placeholder.
				SetPreparedStatementParameter(PrepStatement, ParamArray.get(i));
				PrepStatement.addBatch();
			}
			nReValueList = PrepStatement.executeBatch();
			return nReValueList;
		}
		finally
		{
			this.CloseResource(null, PrepStatement, null);
		}
	}

	/**
	 * 执行存储过程
	 * 
	 * @param strProcedureSql
	 *            String-要执行的存储过程体(注:存储过程体第一部分为"过程名(?,?, ... ,?)")
	 * @param IOParamArray
	 *            IOParam[]-第一部分参数池
	 */
	public void CallProcedurePrepared(String strProcedureSql,
			IOParam[] IOParamArray) throws NotSuitableException, SQLException,
			FileNotFoundException 
	{
		if (null == strProcedureSql || "".equals(strProcedureSql))
		{
			throw new NotSuitableException("存储过程名称不能为空!");
		}

		// 第一部分参数池不能为空
		if (null == IOParamArray || 0 == IOParamArray.length)
		{
			throw new NotSuitableException(
					"存储过程名称参数数组不能为空!");
		}

		Connection Conn = null;
		CallableStatement CallStatement = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			// Wraps the text in braces to form the JDBC escape call syntax, so the caller passes
			// "call name(?,?)" or a similar body without the braces.
			CallStatement = Conn.prepareCall("{" + strProcedureSql + "}");
			// The callable overload binds IN values and registers OUT parameters; output values
			// are not read back by this method.
			SetPreparedStatementParameter(CallStatement, IOParamArray);
			CallStatement.execute();
		}
		finally
		{
			this.CloseResource(Conn, CallStatement, null);
		}
	}
	
	/**
	 * 执行存储过程，并返回结果集(参数存储过程游标格式)
	 * 
	 * @param strProcedureSql
	 *            String-要执行的存储过程体(注:存储过程体第一部分为"过程名(?,?, ... ,?)")
	 * @param IOParamArray
	 *            IOParam[]-第一部分参数池
	 * @return rs 结果集
	 */
	public RowSet CallProcedurePreparedGetRs(String strProcedureSql,
			IOParam[] IOParamArray) throws NotSuitableException, SQLException,
			FileNotFoundException
	{
		if (null == strProcedureSql || "".equals(strProcedureSql))
		{
			throw new NotSuitableException("存储过程名称不能为空!");
		}

		// 第一部分参数池不能为空
		if (null == IOParamArray || 0 == IOParamArray.length)
		{
			throw new NotSuitableException(
					"存储过程名称参数数组不能为空!");
		}

		Connection Conn = null;
		CallableStatement CallStatement = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			CallStatement = Conn.prepareCall("{" + strProcedureSql + "}");
			SetPreparedStatementParameter(CallStatement, IOParamArray);
			CallStatement.execute();
			ResultSet rs = null;
			// Under a c3p0 pooled proxy the cursor is fetched with getObject; any other statement
			// is cast to the Oracle driver's callable statement to call getCursor.
			if (CallStatement instanceof NewProxyCallableStatement)
			{
				// Parameter 1 must have been registered as OUT with a type the setter accepts; any
				// code besides the five standard ones passes only if
				// JudgeUnusualDBTypesForOutParam returns true for it.
				rs = (ResultSet) CallStatement.getObject(1);
			}
			else
			{
				rs = ((OracleCallableStatement) CallStatement).getCursor(1);
			}
			// A null cursor gives an empty RowSet instead of an exception.
			if (null == rs)
			{
				return new RowSet();
			}
			String[] columnInfo = this.ParseColumnInfo(rs);
			String[] columnTypeInfo = this.ParseColumnTypeInfo(rs);
			List<String[]> rsIndex = this.GetTableRowSet(rs, columnInfo.length);
			// The cursor's ResultSet is not passed to CloseResource here; only the statement and
			// the connection are closed.
			RowSet _rs = new RowSetOfColumnType(rsIndex, columnInfo, columnTypeInfo);
			return _rs;
		}
		finally
		{
			this.CloseResource(Conn, CallStatement, null);
		}
	}
	
	/**
	 * 执行存储过程，并返回结果集及输出类型的值(参数存储过程游标及后续参数格式)
	 * 
	 * @param strProcedureSql
	 *            String-要执行的存储过程体(注:存储过程体第一部分为"过程名(?,?, ... ,?)")
	 * @param IOParamArray
	 *            IOParam[]-第一部分参数池, IOParamArray[0]为用于返回结果集的参数,
	 * 
	 * 	                  IOParamArray[1]~IOParamArray[i]为输入,输出参数的列表
	 *            
	 * @return Object[] 。Object[0]为RowSet表示结果集,Object[1]、Object[2]...输出参数列表
	 */
	public Object[] CallProcedurePreparedGetRsAndObject(String strProcedureSql,
			IOParam[] IOParamArray)  throws NotSuitableException, SQLException,
			FileNotFoundException
	{
		if (null == strProcedureSql || "".equals(strProcedureSql))
		{
			throw new NotSuitableException("存储过程名称不能为空!");
		}

		// 第一部分参数池不能为空
		if (null == IOParamArray || 0 == IOParamArray.length)
		{
			throw new NotSuitableException(
					"存储过程名称参数数组不能为空!");
		}

		Connection Conn = null;
		CallableStatement CallStatement = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			CallStatement = Conn.prepareCall("{" + strProcedureSql + "}");
			SetPreparedStatementParameter(CallStatement, IOParamArray);
			CallStatement.execute();
			ResultSet rs = null;
			if (CallStatement instanceof NewProxyCallableStatement)
			{
				rs = (ResultSet) CallStatement.getObject(1);
			}
			else
			{
				rs = ((OracleCallableStatement) CallStatement).getCursor(1);
			}
			
			// Holds the RowSet first when the cursor is present, followed by the output values in
			// parameter order.
			List<Object> listOutParam = new ArrayList<Object>();
			// When the cursor is null no RowSet is added, so the first output value moves to index
			// 0 of the returned array.
			if (null != rs)
			{
				String[] columnInfo = this.ParseColumnInfo(rs);
				String[] columnTypeInfo = this.ParseColumnTypeInfo(rs);
				List<String[]> rsIndex = this.GetTableRowSet(rs, columnInfo.length);
				RowSet _rs = new RowSetOfColumnType(rsIndex, columnInfo, columnTypeInfo);
				listOutParam.add(_rs);
			}
			// 不只返回RowSet，还有从第 2 个到第i个参数
			if (1 < IOParamArray.length)
			{
				IOParam io = null;
				Object Param = null;
				int nType = 0;
				// Starts at 1 because element 0 is the cursor; JDBC positions are one-based, hence
				// x + 1 below.
				for (int x = 1; x < IOParamArray.length; x++)
				{
					io = IOParamArray[x];
					Param = io._Value;
					// Any non-IN entry, including one whose _IO is null, is treated as an output
					// here.
					if (io._IO != IOParam.IOEmun.IN)
					{
						// Only VARCHAR, INTEGER, DECIMAL, FLOAT and DOUBLE codes are read; any
						// other accepted code adds nothing, so later outputs shift down one
						// position.
						nType = Integer.parseInt("" + Param);
						if (Types.VARCHAR == nType)
						{
							listOutParam.add(CallStatement.getString(x + 1));
						}
						else if (Types.INTEGER == nType)
						{
							listOutParam.add(CallStatement.getInt(x + 1));
						}
						else if (Types.DECIMAL == nType)
						{
							// DECIMAL outputs are read with getLong, so a fractional part is not
							// kept.
							listOutParam.add(CallStatement.getLong(x + 1));
						}
						else if (Types.FLOAT == nType)
						{
							listOutParam.add(CallStatement.getFloat(x + 1));
						}
						else if (Types.DOUBLE == nType)
						{
							listOutParam.add(CallStatement.getDouble(x + 1));
						}
					}
				}
			}
			// With one IN parameter and no cursor the array is empty, as nothing was added to the
			// list.
			return listOutParam.toArray();
		}
		finally
		{
			this.CloseResource(Conn, CallStatement, null);
		}
	}

	protected   ResultSet GetCursor(CallableStatement CallStatement) throws SQLException
	{
		return null;
	}
	
	/**
	 * 执行存储过程，返回输出类型参数的值(参数存储过程类型及后续参数格式)
	 * 
	 * @param strProcedureSql
	 *            String-要执行的存储过程体(注:存储过程体第一部分为"过程名(?,?, ... ,?)")
	 * @param IOParamArray
	 *            IOParam[]-第一部分参数池
	 * @return List<Object> 列表对象,类型依据jdbctype而定
	 */
	public List<Object> CallProcedurePreparedGetObject(String strProcedureSql,
			IOParam[] IOParamArray) throws NotSuitableException,
			SQLException, FileNotFoundException
	{
		if (null == strProcedureSql || "".equals(strProcedureSql))
		{
			throw new NotSuitableException("存储过程名称不能为空!");
		}

		// 第一部分参数池不能为空
		if (null == IOParamArray || 0 == IOParamArray.length)
		{
			throw new NotSuitableException(
					"存储过程名称参数数组不能为空!");
		}

		Connection Conn = null;
		CallableStatement CallStatement = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			CallStatement = Conn.prepareCall("{" + strProcedureSql + "}");
			SetPreparedStatementParameter(CallStatement, IOParamArray);
			CallStatement.execute();
			IOParam io = null;
			Object Param = null;
			List<Object> listOut = new ArrayList<Object>();
			// Walks every position, skipping IN entries, so the list holds one value per readable
			// OUT parameter in declaration order.
			for (int i = 0; i < IOParamArray.length; i++)
			{
				io = IOParamArray[i];
				if (io._IO == IOParam.IOEmun.IN)
				{
					continue;
				}
				Param = io._Value;
				// A non-numeric _Value on an OUT entry throws NumberFormatException here; the
				// setter would already have raised it while registering.
				int nType = Integer.parseInt("" + Param);
				if (Types.VARCHAR == nType)
				{
					listOut.add(CallStatement.getString(i + 1));
				}
				else if (Types.INTEGER == nType)
				{
					listOut.add(CallStatement.getInt(i + 1));
				}
				else if (Types.DECIMAL == nType)
				{
					// DECIMAL is read as a long, matching the method above.
					listOut.add(CallStatement.getLong(i + 1));
				}
				else if (Types.FLOAT == nType)
				{
					listOut.add(CallStatement.getFloat(i + 1));
				}
				else if (Types.DOUBLE == nType)
				{
					listOut.add(CallStatement.getDouble(i + 1));
				}
			}
			// 没有输出参数时返回空列表
			return listOut;
		}
		finally
		{
			this.CloseResource(Conn, CallStatement, null);
		}
	}
	
	/**
	 * 开始事务
	 * 
	 * @return Connection-开始事务时产生的连接
	 */
	public Connection BeginTransaction() throws NotSuitableException,
			SQLException
	{
		// Auto-commit is off, so nothing written through this connection is saved until
		// EndTransaction commits it.
		Connection Conn = this.GetConnection(this.m_DSConnection);
		Conn.setAutoCommit(false);
		return Conn;
	}

	/**
	 * 回滚事务
	 * 
	 * @param Conn
	 *            Connection-开始事务时产生的连接
	 */
	public void RollBack(Connection Conn) throws SQLException
	{

		if (null != Conn)
		{
			// Leaves the connection open and auto-commit off; EndTransaction is still needed to
			// restore auto-commit and close it.
			Conn.rollback();
		}
	}

	/**
	 * 结束事务
	 * 
	 * @param Conn
	 *            Connection-开始事务时产生的连接
	 */
	public void EndTransaction(Connection Conn) throws SQLException
	{

		if (null != Conn)
		{
			// Commits first, then restores auto-commit before CloseResource hands the connection
			// back, so the next user of a pooled connection starts in auto-commit mode.
			Conn.commit();
			Conn.setAutoCommit(true);
			this.CloseResource(Conn, null, null);
		}
	}

	/**
	 * 获得大字段,此方法适合获取一个字段值
	 * @param strSql  String-查询的Sql语句,格式为select 大字段名 from 表名 where 
	 * 				  其他条件,如果要获取该表的多个字段,可以在select 大字段名后加逗号,依次写其他字段名
	 * @param nIndex  int-字段顺序，从０开始      
	 * @return String 根据字段的顺序返回其字段值为大文本字段，其他字段为普通字段的存儲顺序的值数组
	 * @throws NotSuitableException
	 * @throws SQLException
	 * @throws IOException
	 */
	public abstract String[] GetTextField(String strSql, int nIndex) 
	throws NotSuitableException, SQLException, IOException;
	
	
	public abstract String GetTextField(Clob cObj) 
	throws NotSuitableException, SQLException, IOException;
	
	/**
	 * 获取最大被索引值
	 * 
	 * @param DataTable
	 *            String-表名称
	 * @param IdColumn
	 *            String-列名称
	 * @param Condition
	 *            String-指定限定条件
	 * @param nIdLength
	 *            int-所返回的主键固定长度
	 * @param HeadStr
	 *            String-自定义头字符串
	 * @return String-数据表中最大被索引值
	 */
	public String GetMaxId(String DataTable, String IdColumn,
			String Condition, int nIdLength, String HeadStr) throws NotSuitableException,
			SQLException
	{
		// Table, column and Condition are joined into the SQL text as given, and only the head
		// prefix is bound as a parameter.
		if (null == DataTable || "".equals(DataTable))
		{
			throw new NotSuitableException(
					"GetMaxId函数'表名称'参数不能为空!");
		}

		if (null == IdColumn || "".equals(IdColumn))
		{
			throw new NotSuitableException(
					"GetMaxId函数'列名称'参数不能为空!");
		}

		// 表达式拼装
		String Sql = "Select Max(" + IdColumn + ") As MaxId From " + DataTable
				+ " Where 1 = 1 "
				+ ((null == Condition || "".equals(Condition)) ? ""
						: " And " + Condition);
		// 只取以头字符串开头的值
		RowSet Rs = null;
		// 无头字符串(null)同空头字符串
		if (null == HeadStr)
		{
			// Treating null like an empty prefix lets the substring call below use
			// HeadStr.length() without a null check.
			HeadStr = "";
		}
		if (!"".equals(HeadStr))
		{
			// The Like filter with HeadStr followed by % limits the maximum to identifiers that
			// start with the prefix.
			Sql += " And " + IdColumn + " Like ?";
			try
			{
				// QueryPrepared declares FileNotFoundException for File parameters; a String
				// parameter cannot raise it, and it is rewrapped to keep this method's throws
				// list.
				Rs = this.QueryPrepared(Sql, new Object[] { HeadStr + "%" });
			}
			catch (FileNotFoundException fnfex)
			{
				throw new NotSuitableException(fnfex.getMessage());
			}
		}
		else
		{
			Rs = this.Query(Sql);
		}
		// Stays 0 when the table has no matching row, so the first generated number is 1.
		int nOldMaxId = 0;
		
		// 去掉头字符串后解析现有最大值
		if(Rs.GetFieldValue(0, "MaxId").trim().length() != 0)
		{
			// Example: HeadStr "AB", nIdLength 4 and a current maximum "AB0012" give "0012" after
			// the prefix is cut, parsed as 12, then "13", padded to "0013", returning "AB0013".
			String OldMaxId = Rs.GetFieldValue(0, "MaxId");
			OldMaxId = OldMaxId.substring(HeadStr.length());
			// The text left after the prefix must be a decimal integer within int range, or
			// parseInt throws NumberFormatException.
			nOldMaxId = Integer.parseInt(OldMaxId);
		}
		
		String NewMaxId = nOldMaxId + 1 + "";
		// Padding only lengthens; a number with more digits than nIdLength is returned
		// unshortened, and a length of 0 or less adds no zeros.
		while (NewMaxId.length() < nIdLength)
		{
			NewMaxId = "0" + NewMaxId;
		}

		return HeadStr + NewMaxId;
	}

	// 解析出RowSet中的列名数组,并检查数据集合的合法性,并解析出结果中的字段数
	protected String[] ParseColumnInfo(ResultSet Rs) throws
			SQLException, NotSuitableException
	{
		if (null == Rs)
		{
			throw new NotSuitableException(
					"ParseColumnInfo函数'数据集合Rs'参数不能为空!");
		}

		String[] columnInfo = null;
		ResultSetMetaData rsmd = Rs.getMetaData();
		int nLen = rsmd.getColumnCount();
		// Only the last column is compared with ROWNUM_, which is the position where it is
		// dropped.
		String strColName = rsmd.getColumnName(nLen);
		
		// Example: columns A, B and ROWNUM_ give a count of 3, reduced to 2, so the result is
		// ["A","B"].
		if ("ROWNUM_".equals(strColName))
			--nLen;

		columnInfo = new String[nLen];
		// 设置字段的顺序
		int j = nLen;
		for (int i = 1; i <= j; i++)
		{
			columnInfo[i - 1] = rsmd.getColumnName(i);
		}

		return columnInfo;
	}
	
	// 解析出RowSet中的列类型数组
	protected String[] ParseColumnTypeInfo(ResultSet Rs) throws
			SQLException, NotSuitableException
	{
		if (null == Rs)
		{
			throw new NotSuitableException(
					"ParseColumnInfo函数'数据集合Rs'参数不能为空!");
		}

		String[] columnTypeInfo = null;
		ResultSetMetaData rsmd = Rs.getMetaData();
		int nLen = rsmd.getColumnCount();
		// Applies the same ROWNUM_ check as ParseColumnInfo so the name and type arrays have the
		// same length.
		String strColName = rsmd.getColumnName(nLen);
		
		if ("ROWNUM_".equals(strColName))
			--nLen;

		columnTypeInfo = new String[nLen];
		// 设置字段的顺序
		int j = nLen;
		for (int i = 1; i <= j; i++)
		{
			// Stores the database's own type name, not the java.sql.Types code.
			columnTypeInfo[i - 1] = rsmd.getColumnTypeName(i);
		}
		

		return columnTypeInfo;
	}
	

	// 解析出RowSet中的数据
	protected List<String[]> GetTableRowSet(ResultSet Rs, int ColumnCount)
			throws NotSuitableException, SQLException
	{
		if (null == Rs)
		{
			throw new NotSuitableException(
					"GetTableRowSet函数'数据集合Rs'参数不能为空!");
		}

		List<String[]> RsIndex = new ArrayList<String[]>();
		String[] Rows = null;
		String FieldValue = "";
		int nColumnCount = 0;
		while (Rs.next())
		{
			nColumnCount = ColumnCount;
			// The trailing ROWNUM_ check is repeated for each row so the row array matches the
			// shortened column arrays.
			String strColName = Rs.getMetaData().getColumnName(ColumnCount);
			if ("ROWNUM_".equals(strColName))
			{
				Rows = new String[ColumnCount - 1];
				--nColumnCount;
			}
			else
				Rows = new String[ColumnCount];
			// 标号从1开始
			int n = nColumnCount;
			for (int nIndex = 1; nIndex <= n; nIndex++)
			{
				// Column types come from metadata one column at a time, and each branch decides
				// how the value becomes a string.
				if (Rs.getMetaData().getColumnType(nIndex) == Types.CLOB)
				{
					Clob Cb = Rs.getClob(nIndex);
					// A CLOB is read whole from position 1 for its full length, cast to int; a
					// null CLOB becomes an empty string.
					FieldValue = (null == Cb) ? "" : Cb.getSubString(1, (int) (Cb.length()));
				}
				else if (Rs.getMetaData().getColumnType(nIndex) == Types.NUMERIC)
				{// 数值型:以"."开头的小数改用浮点数的字符串形式(带前导0)
					String strStr = Rs.getString(nIndex);
					if(strStr == null)
					{
						FieldValue = null;
					}
					else
					{
						// Example: a NUMERIC value returned as ".5" reads as the float 0.5, whose
						// text begins "0.", so the value stored is "0.5".
						String strFloat = Float.toString(Rs.getFloat(nIndex));
						// Both tests must hold; a value that does not begin with "." is kept
						// exactly as the driver returned it.
						if(strStr.startsWith(".") && strFloat.startsWith("0."))
						{
							FieldValue = "0" + strStr;
						}
						else
						{
							FieldValue = strStr;	
						}	
					}
				}
				else
				{
					FieldValue = Rs.getString(nIndex);
				}
				// Every SQL NULL is stored as an empty string, so callers cannot tell NULL from an
				// empty value.
				Rows[nIndex - 1] = (null == FieldValue) ? "" : FieldValue;
			}
			RsIndex.add(Rows);
		}
		return RsIndex;
	}

	// 设置预编译Sql语句中的条件参数
	protected void SetPreparedStatementParameter(
			PreparedStatement PrepStatement, Object[] SqlParam)
			throws NotSuitableException, SQLException, FileNotFoundException
	{
		if (null == PrepStatement)
		{
			throw new NotSuitableException(
					"SetPreparedStatementParameter函数'表示预编译的Sql语句的对象'参数不能为空!");
		}

		if (null == SqlParam)
		{
			throw new NotSuitableException(
					"SetPreparedStatementParameter函数'条件参数的对象数组'参数不能为空!");
		}

		Object Param = null;
		int n = SqlParam.length;
		// JDBC placeholders start at 1, so array element nIndex binds to position nIndex + 1.
		for (int nIndex = 0; nIndex < n; nIndex++)
		{
			Param = SqlParam[nIndex];
			// The message counts from 0, one less than the placeholder number the driver would
			// report.
			if (null == Param)
			{
				throw new NotSuitableException("Sql语句第" + nIndex
						+ "个参数值不能为空!");
			}
			else if (Param instanceof String)
			{
				PrepStatement.setString(nIndex + 1, (String) Param);
			}
			else if (Param instanceof Integer)
			{
				PrepStatement.setInt(nIndex + 1, (Integer) Param);
			}
			else if (Param instanceof Long)
			{
				PrepStatement.setLong(nIndex + 1, (Long) Param);
			}
			else if (Param instanceof Float)
			{
				PrepStatement.setFloat(nIndex + 1, (Float) Param);
			}
			else if (Param instanceof Double)
			{
				PrepStatement.setDouble(nIndex + 1, (Double) Param);
			}
			else if (Param instanceof LongVarchar)
			{
				LongVarchar LongVarcharObject = (LongVarchar) Param;
				// The length passed is the length of StrObject, so that string has to hold the
				// same text the Reader supplies.
				PrepStatement.setCharacterStream(nIndex + 1,
						LongVarcharObject.ReaderObject,
						LongVarcharObject.StrObject.length());
			}
			else if (Param instanceof File)
			{
				File FileParam = (File) Param;
				// The stream length is the file size cast to int; the FileInputStream opened here
				// is handed to the driver and not closed by this method.
				PrepStatement.setBinaryStream(nIndex + 1, new FileInputStream(
						FileParam), (int) (FileParam.length()));
			}
			else if (Param instanceof ByteArrayInputStream)
			{
				ByteArrayInputStream bais = (ByteArrayInputStream) Param;
				// available() on a ByteArrayInputStream is the number of unread bytes, so a fresh
				// stream binds its whole array; this branch is what lets UpdateBinaryStream pass
				// byte arrays.
				PrepStatement.setBinaryStream(nIndex + 1, bais, bais.available());
			}
			else
			{
				// Any other type, such as Boolean or a date, ends binding at this element with
				// NotSuitableException.
				throw new NotSuitableException(
						"参数类型不支持, 暂时仅支持String, Integer, Long, Float, "
								+ "Double!当前为:" + Param.getClass());
			}
		}
	}

	// 设置预编译存储过程Sql语句中的条件参数
	protected void SetPreparedStatementParameter(
			CallableStatement CallStatement, IOParam[] IOParamArray)
			throws NotSuitableException, SQLException, FileNotFoundException
	{
		if (null == CallStatement)
		{
			throw new NotSuitableException(
					"SetPreparedStatementParameter函数'表示预编译的Sql语句的对象'参数不能为空!");
		}

		if (null == IOParamArray)
		{
			throw new NotSuitableException(
					"SetPreparedStatementParameter函数'条件参数的对象数组'参数不能为空!");
		}

		IOParam io = null;
		Object Param = null;
		IOParam.IOEmun ioEmun = null;
		int n = IOParamArray.length;
		for (int nIndex = 0; nIndex < n; nIndex++)
		{
			io = IOParamArray[nIndex];
			Param = io._Value;
			ioEmun = io._IO;
			// The null check also covers OUT entries, whose _Value must hold the type code.
			if (null == Param)
			{
				throw new NotSuitableException("存储过程语句第" + nIndex
						+ "个参数值不能为空!");
			}
			else if (ioEmun == IOParam.IOEmun.IN)
			{
				// IN values take the same type routes as the prepared-statement overload, except
				// that ByteArrayInputStream has no branch and is rejected.
				if (Param instanceof String)
				{
					CallStatement.setString(nIndex + 1, (String) Param);
				}
				else if (Param instanceof Integer)
				{
					CallStatement.setInt(nIndex + 1, (Integer) Param);
				}
				else if (Param instanceof Long)
				{
					CallStatement.setLong(nIndex + 1, (Long) Param);
				}
				else if (Param instanceof Float)
				{
					CallStatement.setFloat(nIndex + 1, (Float) Param);
				}
				else if (Param instanceof Double)
				{
					CallStatement.setDouble(nIndex + 1, (Double) Param);
				}
				else if (Param instanceof LongVarchar)
				{
					LongVarchar LongVarcharObject = (LongVarchar) Param;
					CallStatement.setCharacterStream(nIndex + 1,
							LongVarcharObject.ReaderObject,
							LongVarcharObject.StrObject.length());
				}
				else if (Param instanceof File)
				{
					File FileParam = (File) Param;
					CallStatement.setBinaryStream(nIndex + 1,
							new FileInputStream(FileParam), (int) (FileParam
									.length()));
				}
				else
				{
					throw new NotSuitableException(
							"存储过程输入参数类型不支持, 暂时仅支持String, Integer, Long, "
									+ "Float, Double, LongVarchar, File!当前为:"
									+ Param.getClass());
				}
			}
			else if (ioEmun == IOParam.IOEmun.OUT)
			{
				// Example: an OUT entry whose _Value is Types.INTEGER, the code 4, becomes "4" and
				// is parsed back to 4 before the check below.
				int nType = Integer.parseInt("" + Param);
				// A code outside the five standard types is accepted only when the
				// JudgeUnusualDBTypesForOutParam hook returns true for it.
				if (Types.VARCHAR != nType
						&& Types.INTEGER != nType
						&& Types.DECIMAL != nType
						&& Types.FLOAT != nType
						&& Types.DOUBLE != nType
						&& !JudgeUnusualDBTypesForOutParam(nType))
				{
					throw new NotSuitableException(
							"存储过程输出参数类型不支持, 暂时仅支持String, Integer, Long, "
									+ "Float, Double!当前为:" + Param.getClass());
				}
				// Registration uses the same one-based position as the IN binding, so the result
				// readers use i + 1 for array index i.
				CallStatement.registerOutParameter(nIndex + 1, nType);
			}
		}
	}

	/**
	 * Returns false here, so without an override only VARCHAR, INTEGER, DECIMAL, FLOAT and DOUBLE
	 * may be registered as outputs.
	 */
	protected boolean JudgeUnusualDBTypesForOutParam(int nType)
	{
		return false;
	}

	// 关闭数据库资源
	protected void CloseResource(Connection Conn, Statement Stmt, ResultSet Rs)
	{
		// Resources close in reverse order of opening: result set, then statement, then
		// connection.
		if (null != Rs)
		{
			try
			{
				// A SQLException on close is dropped so that the remaining closes still run and an
				// exception already on its way out of the caller's try block is not replaced.
				Rs.close();
			}
			catch (SQLException sqlex)
			{
			}
		}

		if (null != Stmt)
		{
			try
			{
				Stmt.close();
			}
			catch (SQLException sqlex)
			{
			}
		}

		// For a pooled data source, close usually returns the connection to the pool instead of
		// ending it.
		if (null != Conn)
		{
			try
			{
				Conn.close();
			}
			catch (SQLException sqlex)
			{
			}
		}
	}

	// 数据库连接池获得连接
	protected Connection GetConnection(IDataSource DSConnection)
			throws NotSuitableException, SQLException
	{
		if (null == DSConnection)
		{
			throw new NotSuitableException(
					"GetConnection函数'数据库连接抽象类'参数不能为空!");
		}

		// Each call asks the data source for a new connection, which the caller must pass to
		// CloseResource.
		return DSConnection.GetConnection();
	}

	/**
	 * 通过update的方式更新文本字段
	 * 
	 * @param Conn
	 *            Connection-数据库连接
	 * @param strSql
	 *            String-更新的Sql语句
	 * @param SqlParam
	 *            Object[]-语句参数
	 * @param ParamArg
	 *            String[]-附加参数
	 * @throws NotSuitableException
	 * @throws java.sql.SQLException
	 * @throws IOException
	 */
	public abstract void EditTextField(Connection Conn, String strSql,
			Object[] SqlParam, String[] ParamArg) throws NotSuitableException, SQLException, IOException;

	
	/**
	 * 获得二进制大字段,写入输出流
	 * @param strSql String-查询的Sql语句,格式为select 大字段名 from 表名 where 
	 * @param SqlParam
	 *            Object[]-语句参数
	 * @param Stream
	 *            OutPutStream-输出流                       
	 * @throws NotSuitableException
	 * @throws SQLException
	 * @throws IOException
	 */
	public abstract void GetBinaryField(String strSql, Object[] SqlParam,
			OutputStream Stream) throws NotSuitableException, SQLException, IOException;

	/**
	 * 上传多个大二进制字段(可以增加,也可以修改)
	 * 
	 * @param Conn	Connection 公用同一个链接
	 * @param strSql		String 上传大字段的Sql语句
	 * @param Stream    List<CBinary> 插入新记录的字段下标，及其对应的二进制文件
	 * @throws NotSuitableException
	 * @throws SQLException
	 * @throws IOException
	 */
	public abstract void EditBinaryField( Connection Conn, String strSql,
			List<CBinary> Stream) throws NotSuitableException, SQLException, IOException;
	
	
	/**
	 * The protected helper WriteBinaryStream takes the same query and file array.
	 */
	public abstract void GetBinaryField(String strSql, File[] FileArray) throws NotSuitableException, SQLException, IOException;
	
	// 在调用者的连接上逐条执行上传语句:普通参数在前，二进制字段以字节流形式追加在后
	protected void UpdateBinaryStream(Connection Conn, String strSql,
			List<CBinary> BinaryList) throws NotSuitableException, SQLException, IOException
	{
		PreparedStatement PrepStatement = null;
		try
		{
			// The statement is prepared once on the caller's connection and reused for each
			// CBinary entry; Conn is left open.
			PrepStatement = Conn.prepareStatement(strSql);
			for (CBinary oBinary : BinaryList)
			{
				// Example: _ParamArray [id] and _FileByteArray holding one byte[] give SqlParam
				// [id, stream], binding id to placeholder 1 and the bytes to placeholder 2.
				int nLen = oBinary._ParamArray.length;
				Object[] SqlParam = new Object[nLen + oBinary._FileByteArray.length];
				System.arraycopy(oBinary._ParamArray, 0, SqlParam, 0, nLen);
				for (int nIndex = 0; nIndex < oBinary._FileByteArray.length; nIndex++)
				{
					Object oFile = oBinary._FileByteArray[nIndex];
					// Byte arrays are wrapped in a stream so the setter binds them with
					// setBinaryStream; any other object, such as a File, is passed as it is.
					SqlParam[nLen + nIndex] = (oFile instanceof byte[]) ? new ByteArrayInputStream((byte[]) oFile) : oFile;
				}
				SetPreparedStatementParameter(PrepStatement, SqlParam);
				// One executeUpdate runs per CBinary entry instead of a JDBC batch, so a failure
				// stops the loop after earlier rows have already been written.
				PrepStatement.executeUpdate();
			}
		}
		finally
		{
			this.CloseResource(null, PrepStatement, null);
		}
	}
	
	// 查询结果第n行第一列的二进制内容写入第n个文件
	protected void WriteBinaryStream(String strSql, File[] FileArray)
			throws NotSuitableException, SQLException, IOException
	{
		if (null == strSql || "".equals(strSql))
		{
			throw new NotSuitableException("SelectBinaryField函数执行的Sql语句不能为空!");
		}

		Connection Conn = null;
		Statement Stmt = null;
		ResultSet Rs = null;
		try
		{
			Conn = this.GetConnection(this.m_DSConnection);
			Stmt = Conn.createStatement();
			Rs = Stmt.executeQuery(strSql);
			// Rows and files are paired in order; when there are fewer rows than files the
			// remaining files are left unchanged, and extra rows are never read.
			for (File fBinary : FileArray)
			{
				if (Rs.next())
				{
					// Only the first column of each row is copied, whatever else the query
					// selects.
					InputStream is = new BufferedInputStream(Rs.getBinaryStream(1));
					OutputStream os = new BufferedOutputStream(new FileOutputStream(fBinary));
					int nByte = -1;
					// Copies one byte at a time; the buffered wrappers keep this from making a
					// stream call per byte.
					while (-1 != (nByte = is.read()))
					{
						os.write(nByte);
					}
					is.close();
					os.close();
				}
			}
		}
		finally
		{
			this.CloseResource(Conn, Stmt, Rs);
		}
	}
	
	/**
	 * 获得包含大二进制字段(可以分页)的所有字段
	 * @param strSql				Object-查询的Sql语句
	 * @param SqlParam				Object[]-语句参数
	 * @param S						int-起始记录索引
	 * @param D						int-取出记录个数	      
	 * @return RowSet
	 * @throws NotSuitableException
	 * @throws SQLException
	 * @throws FileNotFoundException
	 */
	public abstract RowSet SplitRowSet(Object strSql, Object[] SqlParam, int S, int D) throws NotSuitableException, SQLException, FileNotFoundException;
	
	
	/**
	 * One upload row for UpdateBinaryStream: ordinary values for the leading placeholders and
	 * binary values for the ones after them.
	 */
	public static class CBinary
	{	
		// 各个字段值
		public Object[] _ParamArray = null;
		// 二进制字段对应的文件数组
		public Object[] _FileByteArray = null;
		
		/**
		 * Both arrays are kept as given, not copied, so later changes to them reach
		 * UpdateBinaryStream.
		 */
		public CBinary(Object[] ParamArray, Object[] FileByteArray)
		{
			this._ParamArray = ParamArray;			
			this._FileByteArray = FileByteArray;
		}
	}
}
