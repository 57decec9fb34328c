/*
 * Tests the PostgreSQL executor on a live server, with a freshly created t_doc table for each test
 * that is dropped afterwards. It checks SplitRowSet paging and round trips of long text and bytea
 * columns, read back as strings, streams and files.
 */
package com.ralrelix.datasource.postgresql;

import static org.junit.Assert.*;

import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor.CBinary;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.Connection;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialClob;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PostgreSQL's own members, on the server named by the settings test.pg.url / test.pg.user.
 */
public class SqlExecutorPostgreSQLTest
{
	static final String URL = System.getProperty("test.pg.url", "jdbc:postgresql://127.0.0.1:5432/test");
	static final String USER = System.getProperty("test.pg.user", "postgres");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DataSourceConnectionPostgreSQL ds;
	SqlExecutorPostgreSQL executor;

	@Before
	public void open() throws Exception
	{
		ds = new DataSourceConnectionPostgreSQL(URL, USER, "", 2, 10000);
		executor = new SqlExecutorPostgreSQL(ds);
		// Dropping any table left by an earlier failed run lets the Create succeed.
		executor.UpdateBatch(new String[] { "Drop Table If Exists t_doc",
				"Create Table t_doc (nId Int, strText Text, bData Bytea)" });
	}

	@After
	public void close() throws Exception
	{
		executor.Update("Drop Table t_doc");
		ds.ReleaseConnection();
	}

	@Test
	public void splitRowSetPagesWithOffsetAndLimit() throws Exception
	{
		for (int n = 1; n <= 5; n++)
			executor.UpdatePrepared("Insert Into t_doc (nId) Values (?)", new Object[] { n });
		// The filter leaves rows 2 to 5, and positions 2 and 3 of that ordered set, counted from
		// 1, are rows 3 and 4.
		RowSet page = executor.SplitRowSet(new SqlOfDataBase("nId", "t_doc", "nId > ?", "nId"),
				new Object[] { 1 }, 2, 3);
		assertEquals(2, page.RowCount());
		assertEquals("3", page.GetFieldValue(0, 0));
		assertEquals("4", page.GetFieldValue(1, 0));
		// Of five rows only position 5 lies in the range 5 to 8, so one row comes back.
		assertEquals(1, executor.SplitRowSet(new SqlOfDataBase("nId", "t_doc", "1 = 1", "nId"),
				null, 5, 8).RowCount());
	}

	@Test
	public void largeTextAndByteaFields() throws Exception
	{
		// Chinese characters, a newline and 3000 more characters check that long, non-ASCII text
		// survives the round trip.
		String text = "长文本 text\n" + new String(new char[3000]).replace('\0', 'y');
		byte[] data = new byte[10000];
		// Multiplying by 7 and casting wraps past 127, so the array holds negative bytes as well
		// as positive ones.
		for (int n = 0; n < data.length; n++)
			data[n] = (byte) (n * 7);
		// The edit methods take this connection from the caller, and the finally block closes it
		// here.
		Connection conn = ds.GetConnection();
		try
		{
			executor.EditTextField(conn, "Insert Into t_doc (nId, strText) Values (?, ?)",
					new Object[] { 1 }, new String[] { text });
			// Each CBinary pairs ordinary parameters with binary values for one insert, so the
			// list writes two rows, nId 2 and nId 3.
			executor.EditBinaryField(conn, "Insert Into t_doc (nId, bData) Values (?, ?)",
					Arrays.asList(new CBinary(new Object[] { 2 }, new Object[] { data }),
							new CBinary(new Object[] { 3 }, new Object[] { new byte[] { 5 } })));
		}
		finally
		{
			conn.close();
		}
		assertEquals(text, executor.GetTextField("Select strText From t_doc Where nId = 1", 1)[0]);
		Clob clob = new SerialClob(text.toCharArray());
		assertEquals(text, executor.GetTextField(clob));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		executor.GetBinaryField("Select bData From t_doc Where nId = ?", new Object[] { 2 }, out);
		assertArrayEquals(data, out.toByteArray());

		File[] files = { tmp.newFile(), tmp.newFile() };
		// There is one file per selected row, filled in query order: nId 2 goes to the first file
		// and nId 3 to the second.
		executor.GetBinaryField("Select bData From t_doc Where nId > 1 Order By nId", files);
		assertArrayEquals(data, Files.readAllBytes(files[0].toPath()));
		assertArrayEquals(new byte[] { 5 }, Files.readAllBytes(files[1].toPath()));
	}
}
