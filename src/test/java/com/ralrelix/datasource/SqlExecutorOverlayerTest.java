/*
 * Runs the base SqlExecutorOverlayer and the one in the oracle package against an in-memory H2
 * database named SDE in Oracle mode. The classpath script arcsde.sql, run on connect, provides
 * SDE.TABLE_REGISTRY. layer creates GIS.ROADS and GIS.OTHER, registers both there, and starts
 * OTHER with OBJECTID 40. drop removes every object so the next test starts from a fresh script.
 * Shapes go in as text and come back upper-cased as well-known text.
 */
package com.ralrelix.datasource;

import static org.junit.Assert.*;

import com.ralrelix.common.tools.NotSuitableException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Both overlayers against the ArcSDE stand-in, stubs/arcsde.sql, in an H2 database named SDE.
 */
public class SqlExecutorOverlayerTest
{
	Connection conn;

	@Before
	public void layer() throws Exception
	{
		// H2 runs the INIT script each time a connection opens, and a plain in-memory database
		// only lives while a connection to it is open.
		conn = DriverManager.getConnection("jdbc:h2:mem:SDE;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:arcsde.sql'");
		conn.createStatement().execute("Create Schema GIS");
		conn.createStatement().execute("Create Table GIS.ROADS (OBJECTID Int, SHAPE Varchar(4000), NAME Varchar(20))");
		conn.createStatement().execute("Create Table GIS.OTHER (OBJECTID Int, SHAPE Varchar(4000))");
		conn.createStatement().execute("Insert Into SDE.TABLE_REGISTRY Values (7, 'OTHER', 'GIS'), (8, 'ROADS', 'GIS')");
		// Because of this row, the next Insert into OTHER returns 41, one above the existing ID,
		// not 1.
		conn.createStatement().execute("Insert Into GIS.OTHER Values (40, 'SRID=2;POINT (0 0)')");
	}

	@After
	public void drop() throws Exception
	{
		conn.createStatement().execute("Drop All Objects");
		conn.close();
	}

	@Test
	public void insertUpdateAndQueryShapes() throws Exception
	{
		SqlExecutorOverlayer overlayer = new SqlExecutorOverlayer();
		// Insert returns the OBJECTID it assigned: 1, 2, 3 in an empty table. Keywords in any case
		// are accepted.
		assertEquals(1, overlayer.Insert(conn, "GIS", "ROADS", "point (1 2)"));
		assertEquals(2, overlayer.Insert(conn, "GIS", "ROADS", "polyline (1 1, 2 2)"));
		assertEquals(3, overlayer.Insert(conn, "GIS", "ROADS", "Polygon ((0 0, 1 0, 1 1, 0 0))"));

		// Update reports whether any row matched. No OBJECTID 99 exists, so it returns false.
		assertTrue(overlayer.Update(conn, "GIS", "ROADS", "point (5 6)", "OBJECTID = 1"));
		assertFalse(overlayer.Update(conn, "GIS", "ROADS", "point (5 6)", "OBJECTID = 99"));

		List<String[]> rows = overlayer.Query(conn, "select objectid, shape from gis.roads order by objectid");
		assertArrayEquals(new String[] { "1", "POINT (5 6)" }, rows.get(0));
		assertArrayEquals(new String[] { "2", "POLYLINE (1 1, 2 2)" }, rows.get(1));
		assertArrayEquals(new String[] { "3", "POLYGON ((0 0, 1 0, 1 1, 0 0))" }, rows.get(2));
		assertEquals(41, overlayer.Insert(conn, "GIS", "OTHER", "POINT (9 9)"));

		// a well-known-text line, and a literal that keeps its case and its semicolon
		assertEquals(4, overlayer.Insert(conn, "GIS", "ROADS", "LineString (0 0, 3 4)"));
		// The name has a semicolon inside quotes. The query still finds the row, so the statement
		// is not cut at that semicolon and the literal keeps its case.
		conn.createStatement().execute("Update GIS.ROADS Set NAME = 'Ring;Road' Where OBJECTID = 4");
		rows = overlayer.Query(conn, "select shape from gis.roads where name = 'Ring;Road'");
		assertEquals(1, rows.size());
		assertArrayEquals(new String[] { "LINESTRING (0 0, 3 4)" }, rows.get(0));
	}

	@Test
	public void oracleOverlayerBatchesAndRowSet() throws Exception
	{
		com.ralrelix.datasource.oracle.SqlExecutorOverlayer overlayer = new com.ralrelix.datasource.oracle.SqlExecutorOverlayer();
		// The oracle variant's batch methods behave like Insert and Update here: ID 1 for the
		// first row, and true only when the condition matches.
		assertEquals(1, overlayer.InsertBatch(conn, "GIS", "ROADS", "POINT (1 2)"));
		assertTrue(overlayer.UpdateBatch(conn, "GIS", "ROADS", "POINT (3 4)", "OBJECTID = 1"));
		assertFalse(overlayer.UpdateBatch(conn, "GIS", "ROADS", "POINT (3 4)", "OBJECTID = 2"));
		RowSet rs = overlayer.QueryRowSet(conn, "Select ObjectId, Shape From GIS.ROADS");
		assertEquals(1, rs.RowCount());
		assertEquals("POINT (3 4)", rs.GetFieldValue(0, 1));
		// No match gives an empty RowSet, not null.
		assertEquals(0, overlayer.QueryRowSet(conn, "Select Shape From GIS.ROADS Where Name = 'Li'").RowCount());
		conn.createStatement().execute("Update GIS.ROADS Set NAME = 'Li'");
		assertEquals(1, overlayer.QueryRowSet(conn, "Select Shape From GIS.ROADS Where Name = 'Li'").RowCount());
	}

	@Test
	public void nullConnectionOrEmptySqlIsRefused() throws Exception
	{
		// Each call must end in NotSuitableException: a null connection for Insert and Update,
		// empty or null SQL for Query and QueryRowSet.
		com.ralrelix.datasource.oracle.SqlExecutorOverlayer overlayer = new com.ralrelix.datasource.oracle.SqlExecutorOverlayer();
		Object[] calls = { "insert", "update", "query", "rowset" };
		for (Object call : calls)
		{
			try
			{
				if ("insert".equals(call))
					overlayer.Insert(null, "GIS", "ROADS", "POINT (1 1)");
				else if ("update".equals(call))
					overlayer.Update(null, "GIS", "ROADS", "POINT (1 1)", "1 = 1");
				else if ("query".equals(call))
					overlayer.Query(conn, "");
				else
					overlayer.QueryRowSet(conn, null);
				fail(call.toString());
			}
			catch (NotSuitableException expected)
			{
			}
		}
	}
}
