/*
 * A probe socket takes a free port and releases it. The first Is(port) then wins the port, a
 * second call is refused, and Is() returns false as well.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

public class SingleInstanceTest
{
	@Test
	public void firstHolderOfThePortWinsTheOthersAreRefused() throws Exception
	{
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		assertTrue(SingleInstance.Is(port));
		assertFalse(SingleInstance.Is(port));
		assertFalse(SingleInstance.Is());
	}
}
