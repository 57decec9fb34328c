/*
 * Uses a fixed local TCP port as a lock so that only one instance runs. A successful Is call keeps
 * the ServerSocket in a static field, which keeps the port bound for the life of the JVM.
 */
package com.ralrelix.common.tools;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;

/**
 * 功能说明:单例
 */
public class SingleInstance { 
	private static int m_srvPort = 12580;
	private static ServerSocket m_sSocket = null;

	/**
	 * Returns false only on BindException, meaning the port is already taken. Any other I/O error
	 * propagates.
	 */
	public static boolean Is() throws Exception {
		try {
			m_sSocket = new ServerSocket(m_srvPort);
			return true;
		} catch (IOException ex) {
			if (!(ex instanceof BindException)) {
				throw ex;
			}
			return false;
		}
	}

	/**
	 * Sets the shared port, which also applies to every later call of Is().
	 */
	public static boolean Is(int nSrvPort) throws Exception {
		m_srvPort = nSrvPort;
		return Is();
	}

}
