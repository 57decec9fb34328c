/*
 * Oracle pool setup that pins the Oracle JDBC driver class and hands everything else to the
 * abstract base unchanged; the three constructors differ only in whether pool size and timeout are
 * given or a JNDI name is used.
 */
package com.ralrelix.datasource.oracle;

import com.ralrelix.datasource.DataSourceConnectionAbstract;

import java.beans.PropertyVetoException;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
* 功能说明： Oracle连接池实现
* 使用说明： 连接池参数一个错误都不能出现
*/
public class DataSourceConnectionOracle extends DataSourceConnectionAbstract {

	/**
	 * 数据库的驱动类
	 */
	 private static final String m_strDriverClass = "oracle.jdbc.driver.OracleDriver";
	
	 
	/**
	* 功能说明： 不带参数（池参数和超时参数）的构造器
	*/
	 public DataSourceConnectionOracle( String url, String username, String password)
	 	throws PropertyVetoException, SQLException
	 {
		// The driver name comes first, so callers supply only the URL and credentials.
		super( m_strDriverClass, url, username, password );
	 }


	/**
	* 功能说明： 带连接池大小和超时参数的构造函数
	*/
	public DataSourceConnectionOracle( String url, String username, String password, int nPoolSize, int nTimeOut )
	throws PropertyVetoException, SQLException
	{
		// Pool size and timeout are not range-checked here.
		super( m_strDriverClass, url, username, password, nPoolSize, nTimeOut );
	}


    /**
	* JNDI数据源
	*/
	public DataSourceConnectionOracle( String strJNDIName )
	throws NamingException, SQLException
	{
    		// The JNDI path passes no driver class or credentials.
    		super( strJNDIName );
	}
}
