/*
 * Runs MapDataService.RequestMapService against a PgisMapServiceStub, served by the JDK HttpServer
 * on a loopback port that the system picks. The service address and version are static settings on
 * MapDataService, so the tests set them before each request. stop() puts them back to "" and "V6"
 * so that no test sees another test's settings. The tests cover a request of several elements
 * answered in order under "v6", a single element under "V7", and two refusals: one for an unset
 * address and one for the version "V5".
 */
package com.ralrelix.common.pgis;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

import com.ralrelix.stubs.PgisMapServiceStub;
import com.sun.net.httpserver.HttpServer;

/**
 * MapDataService against the PGIS map edit service stand-in on 127.0.0.1.
 */
public class MapDataServiceTest
{
	/**
	 * Stays null in the refusal test, which starts no server; that is why stop() checks for null.
	 */
	HttpServer server;

	@After
	public void stop()
	{
		if (null != server)
			server.stop(0);
		// Resetting here lets the refusal test rely on an empty address, whatever test ran before
		// it.
		MapDataService.setMapEditService("");
		MapDataService.setMapEditServiceVersion("V6");
	}

	@Test
	public void eachRequestElementIsSentAndAnsweredInOrder() throws Exception
	{
		// Port 0 makes the system choose a free port, which the address line below reads back with
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mapservice", new PgisMapServiceStub());
		server.start();
		MapDataService.setMapEditService("http://127.0.0.1:" + server.getAddress().getPort() + "/mapservice");
		// The lower-case "v6" must be accepted just as "V6" is.
		MapDataService.setMapEditServiceVersion("v6");

		// Two elements go in and two answers come out, with answers[n] belonging to the n-th
		// element; the Chinese layer name checks that non-ASCII text survives the round trip.
		Object[] answers = MapDataService.RequestMapService(
				"<ADD_FEATURE layer='道路' id='1'/><DELETE_FEATURE layer='GIS.ROADS' where=\"ID='2'\"/>");
		assertEquals(2, answers.length);
		// The message argument prints the whole answer when the expected fragment is missing.
		assertTrue(answers[0].toString(), answers[0].toString().contains("<ADD_FEATURE_RESULT status=\"OK\" layer=\"道路\" id=\"1\"/>"));
		assertTrue(answers[1].toString(), answers[1].toString().contains("<DELETE_FEATURE_RESULT status=\"OK\" layer=\"GIS.ROADS\" where=\"ID='2'\"/>"));
	}

	@Test
	public void newerVersionPostsEachElementInItsEnvelope() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mapservice", new PgisMapServiceStub());
		server.start();
		MapDataService.setMapEditService("http://127.0.0.1:" + server.getAddress().getPort() + "/mapservice");
		MapDataService.setMapEditServiceVersion("V7");

		Object[] answers = MapDataService.RequestMapService("<ADD_FEATURE layer='道路' id='3'/>");
		assertEquals(1, answers.length);
		assertTrue(answers[0].toString(), answers[0].toString().contains("<ADD_FEATURE_RESULT status=\"OK\" layer=\"道路\" id=\"3\"/>"));
	}

	@Test
	public void unsetAddressOrUnsupportedVersionIsRefused() throws Exception
	{
		try
		{
			// Runs with the empty address that stop() leaves, so the message must contain "未配置".
			MapDataService.RequestMapService("<A/>");
			fail("no address");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage().contains("未配置"));
		}
		// An address is set first so that the missing-address refusal cannot be the one caught;
		// the message must name the version in brackets, as "[V5]".
		MapDataService.setMapEditService("http://127.0.0.1:1/mapservice");
		MapDataService.setMapEditServiceVersion("V5");
		try
		{
			MapDataService.RequestMapService("<A/>");
			fail("version");
		}
		catch (Exception expected)
		{
			assertTrue(expected.getMessage().contains("[V5]"));
		}
	}
}
