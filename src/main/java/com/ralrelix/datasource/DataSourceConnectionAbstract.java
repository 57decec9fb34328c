package com.ralrelix.datasource;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.DataSources;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 类说明：数据源连接抽象类,支持容器DataSource和c3p0连接池
 * DataSourceConnectionAbstract.java
 */
public abstract class DataSourceConnectionAbstract implements IDataSource {

	// 容器的DataSource对象
	protected DataSource m_ds = null;

	// c3p0连接池对象
	protected ComboPooledDataSource m_cpds = null;

	/**
	 * 功能描述：容器DataSource构造函数 
	 * 说明： 
	 * 修改历史：（修改人，修改日期，修改描述）
	 * @param strJNDIName
	 * @throws javax.naming.NamingException
	 * @throws java.sql.SQLException
	 */
	public DataSourceConnectionAbstract(String strJNDIName)
			throws NamingException, SQLException {
		Context ctx = new InitialContext();
		m_ds = (javax.sql.DataSource) ctx.lookup(strJNDIName);

	}

	/**
	 * 功能描述：c3p0连接池构造函数,使用默认的连接池大小和超时时间 
	 * 说明： 
	 * 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param driveclass
	 * @param url
	 * @param username
	 * @param password
	 * @throws java.beans.PropertyVetoException
	 * @throws java.sql.SQLException
	 */
	public DataSourceConnectionAbstract(String driveclass, String url,
			String username, String password) throws PropertyVetoException,
			SQLException {
		// Defaults to a pool maximum of 1. A timeout of -1 is never applied, so c3p0 keeps its own
		// checkout timeout.
		this(driveclass, url, username, password, 1, -1);

	}

	/**
	 * 功能描述：c3p0连接池构造函数 
	 * 说明： 
	 * 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param driveclass
	 * @param url
	 * @param username
	 * @param password
	 * @param nPoolSize
	 * @param nTimeOut
	 * @throws java.beans.PropertyVetoException
	 * @throws java.sql.SQLException
	 */
	public DataSourceConnectionAbstract(String driveclass, String url,
			String username, String password, int nPoolSize, int nTimeOut)
			throws PropertyVetoException, SQLException {

		// 释放已有的c3p0连接池对象
		this.ReleaseConnection();

		// 创建c3p0实例
		this.m_cpds = new ComboPooledDataSource();

		// 设置驱动类
		this.m_cpds.setDriverClass(driveclass);

		// 设置jdbc的URL
		this.m_cpds.setJdbcUrl(url);

		// 设置数据库登录用户
		if (username != null && !"".equals(username)) {
			// A null or empty user name leaves c3p0's own user setting in place.
			this.m_cpds.setUser(username);
		}

		// 设置数据库登录密码
		if (password != null && !"".equals(password)) {
			// A null or empty password leaves c3p0's own password setting in place.
			this.m_cpds.setPassword(password);
		}

		// 设置连接池最小值
		this.m_cpds.setMinPoolSize(1);

		// Any size below 1, such as 0 or -10, becomes 5, so the maximum never falls below the
		// fixed minimum of 1.
		if (1 > nPoolSize)
			nPoolSize = 5;

		// 设置c3p0数据库连接池最大值
		this.m_cpds.setMaxPoolSize(nPoolSize);

		// 设置获取连接的最大等待时间
		if (nTimeOut > 0)
			this.m_cpds.setCheckoutTimeout(nTimeOut);
	}

	/**
	 * 功能描述：释放c3p0连接池对象
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @throws java.sql.SQLException
	 */
	public void ReleaseConnection() throws SQLException {
		if (m_cpds != null) {
			// Shuts down the pool and its pooled connections. The field still holds the reference
			// afterwards.
			DataSources.destroy(m_cpds);
		}
	}

	/**
	 * 获取连接
	 */
	public synchronized Connection GetConnection() throws SQLException {
		// The c3p0 pool takes precedence. The JNDI DataSource is used only when no pool was built.
		Connection con = this.m_cpds == null ? this.m_ds.getConnection() : this.m_cpds.getConnection();
		return con;
	}
}
