/*
 * Builds a data source connection by passing a fixed JDBC driver class name to the abstract base
 * class, along with the caller's URL and credentials (optionally a pool size and timeout). The
 * JNDI constructor passes only a name, and the base class does all connection work.
 */
package com.ralrelix.datasource.mssql;

import com.ralrelix.datasource.DataSourceConnectionAbstract;

import java.beans.PropertyVetoException;
import java.sql.SQLException;

import javax.naming.NamingException;

public class DataSourceConnectionMSSQL extends DataSourceConnectionAbstract
{
	/**
	 * Only the two URL constructors use this; the JNDI constructor leaves driver selection to the
	 * named resource.
	 */
	private static final String m_strDriverClass = "com.microsoft.jdbc.sqlserver.SQLServerDriver" ;
	
	public DataSourceConnectionMSSQL(	String URL,
										String UserName,
										String Password
										) throws PropertyVetoException, SQLException
	{
		super( m_strDriverClass,URL, UserName, Password) ;
	}
	
	public DataSourceConnectionMSSQL(	String URL,
										String UserName,
										String Password,
										int nPoolSize,
										int nTimeOut
										) throws PropertyVetoException, SQLException
	{
		super( m_strDriverClass, URL, UserName, Password, nPoolSize, nTimeOut) ;
	}
	
	
	public DataSourceConnectionMSSQL( String strJNDIName) throws NamingException, SQLException
	{
		super( strJNDIName) ;
	}
}
