/*
 * Tests SqlExecutorSQLite on a database file made new in a temporary folder for each test. It
 * checks SplitRowSet paging, round trips of text and blob columns, and export of a table to a text
 * file.
 */
package com.ralrelix.datasource.sqlite;

import static org.junit.Assert.*;

import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor.CBinary;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqlExecutorSQLiteTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	DataSourceConnectionSQLite ds;
	SqlExecutorSQLite executor;

	@Before
	public void open() throws Exception
	{
		// A new file per test means T_City starts empty each time, so no drop is needed
		// afterwards.
		ds = new DataSourceConnectionSQLite("jdbc:sqlite:" + tmp.newFile("test.db").getPath(), "", "");
		executor = new SqlExecutorSQLite(ds);
		executor.Update("Create Table T_City (nId Integer, strName Text, nPeople Integer)");
	}

	@After
	public void close() throws Exception
	{
		ds.ReleaseConnection();
	}

	@Test
	public void examplePathPagesRowsTwoToThree() throws Exception
	{
		for (int n = 1; n <= 5; n++)
			executor.UpdatePrepared("Insert Into T_City Values (?, ?, ?)", new Object[] { n, "c" + n, n * 100 });
		assertEquals(5, executor.Query("Select * From T_City").RowCount());

		// The where clause 1 = 1 with null parameters selects all five rows, and positions 2 and
		// 3, counted from 1, give rows 2 and 3.
		RowSet page = executor.SplitRowSet(new SqlOfDataBase("nId, strName", "T_City", "1 = 1", "nId"),
				null, 2, 3);
		assertEquals(2, page.RowCount());
		assertArrayEquals(new String[] { "2", "c2" }, page.GetRow(0));
		assertArrayEquals(new String[] { "3", "c3" }, page.GetRow(1));

		// nPeople > 100 leaves rows 2 to 5, which read 5, 4, 3, 2 when sorted descending by nId,
		// so positions 1 and 2 are 5 and 4.
		page = executor.SplitRowSet(new SqlOfDataBase("nId", "T_City", "nPeople > ?", "nId Desc"),
				new Object[] { 100 }, 1, 2);
		assertEquals("5", page.GetFieldValue(0, 0));
		assertEquals("4", page.GetFieldValue(1, 0));
	}

	@Test
	public void largeTextAndBinaryFields() throws Exception
	{
		executor.Update("Create Table T_Doc (nId Integer, strText Text, bData Blob)");
		String text = "长文本\tlong text";
		// The values 0 and 255 check that zero and high bytes pass unchanged.
		byte[] data = { 0, 1, 2, (byte) 255 };
		Connection conn = ds.GetConnection();
		try
		{
			executor.EditTextField(conn, "Insert Into T_Doc (nId, strText) Values (?, ?)",
					new Object[] { 1 }, new String[] { text });
			executor.EditBinaryField(conn, "Insert Into T_Doc (nId, bData) Values (?, ?)",
					Arrays.asList(new CBinary(new Object[] { 2 }, new Object[] { data }),
							new CBinary(new Object[] { 3 }, new Object[] { new byte[] { 9 } })));
		}
		finally
		{
			conn.close();
		}
		assertEquals(text, executor.GetTextField("Select strText From T_Doc Where nId = 1", 1)[0]);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		executor.GetBinaryField("Select bData From T_Doc Where nId = ?", new Object[] { 2 }, out);
		assertArrayEquals(data, out.toByteArray());

		File[] files = { tmp.newFile(), tmp.newFile() };
		// Rows nId 2 and 3 land in the two files in query order.
		executor.GetBinaryField("Select bData From T_Doc Where nId > 1 Order By nId", files);
		assertArrayEquals(data, Files.readAllBytes(files[0].toPath()));
		assertArrayEquals(new byte[] { 9 }, Files.readAllBytes(files[1].toPath()));
	}

	@Test
	public void exportWritesTableRowsToFile() throws Exception
	{
		executor.UpdatePrepared("Insert Into T_City Values (?, ?, ?)", new Object[] { 1, "a b", 10 });
		// This row leaves strName and nPeople null, to show how E writes missing values.
		executor.UpdatePrepared("Insert Into T_City (nId) Values (?)", new Object[] { 2 });
		File file = new File(tmp.getRoot(), "out.txt");
		executor.E(file.getPath(), "T_City");
		// E writes one line per row with the columns joined by tabs. The null columns of row 2
		// come out as empty fields, so its line is 2 followed by two tabs.
		assertEquals(Arrays.asList("1\ta b\t10", "2\t\t"), Files.readAllLines(file.toPath()));
	}
}
