package com.ralrelix.datasource.postgresql;

import com.ralrelix.datasource.DataSourceConnectionAbstract;

import java.beans.PropertyVetoException;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * <P>PostgreSQL数据库连接适配类，根据它来创建与PostgreSQL数据库的连接.</p>
 *
 * <P>JDBC配置连接串:</p>
 * <p>
	jdbc:postgresql://localhost:5432/DatabaseName 
 * </p>
 **/
public class DataSourceConnectionPostgreSQL extends DataSourceConnectionAbstract  {
	/**
	 * Driver class name passed to the base class by the pooled constructors. The JNDI constructor
	 * does not use it.
	 */
	private static final String m_strDriverClass = "org.postgresql.Driver";
	
    /**
     * <p>参数:连接串jdbc:postgresql://localhost:5432/DatabaseName 
	 * @param     String url 数据库连接串
     * @param     String username 数据库用户名
     * @param     String password 数据库用户口令
     * @exception PropertyVetoException C3P0连接池创建失败时会抛出。 
     * @exception SQLException IDataSource数据源创建失败时会抛出 
     * @exception SQLException 数据库连接失败时会抛出 
	 **/
	public DataSourceConnectionPostgreSQL(String url, String username
									, String password)
							throws PropertyVetoException, SQLException { 
		super(m_strDriverClass, url, username, password);
	}

    /**
     * <p>参数:连接串jdbc:postgresql://localhost:5432/DatabaseName 
     * @param     String url 数据库连接串
     * @param     String username 数据库用户名
     * @param     String password 数据库用户口令
     * @param     int nPoolSize 数据连接池池块数量
     * @param     int nTimeOut 数据连接池重新连接时间(毫秒)
     * @exception PropertyVetoException C3P0连接池创建失败时会抛出。 
     * @exception SQLException IDataSource数据源创建失败时会抛出 
     * @exception SQLException 数据库连接失败时会抛出 
	 **/
	public DataSourceConnectionPostgreSQL(String url, String username
										, String password, int nPoolSize
										, int nTimeOut)
								throws PropertyVetoException, SQLException { 
		// nTimeOut is in milliseconds, per the parameter notes.
		super(m_strDriverClass, url, username, password, nPoolSize, nTimeOut);
	}
	
    /**
     * <p>参数:连接串jdbc:postgresql://localhost:5432/DatabaseName 
     * @param     String strJNDIName JNDI数据源名新
     * @exception SQLException IDataSource数据源创建失败时会抛出 
     * @exception NamingException 数据库连接失败时会抛出 
	 **/
	public DataSourceConnectionPostgreSQL(String strJNDIName)
								throws NamingException, SQLException { 
		// Only the JNDI name reaches the base class. No driver class, URL or credentials are
		// passed.
		super(strJNDIName);
	}

}
