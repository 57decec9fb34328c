/*
 * Tests SqlExecutorMySQL, with the members it inherits from SqlExecutor, against a
 * MySQL-compatible server. The server is reached through URL, USER and PASSWORD, each of which a
 * system property can override. One pooled DataSourceConnectionMySQL of three connections serves
 * the whole class. Each test gets a new executor and a freshly recreated t_person, t_doc and
 * p_double, all dropped again afterwards. A test that takes a connection from ds must close it, or
 * later tests can run out of pooled connections.
 */
package com.ralrelix.datasource.mysql;

import static org.junit.Assert.*;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.ralrelix.common.tools.NotSuitableException;
import com.ralrelix.datasource.IColumnType;
import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlExecutor;
import com.ralrelix.datasource.SqlExecutor.CBinary;
import com.ralrelix.datasource.SqlExecutor.IOParam;
import com.ralrelix.datasource.SqlOfDataBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shared SqlExecutor members and MySQL's own ones, on the MariaDB server named by the
 * settings test.mysql.url / test.mysql.user / test.mysql.password.
 */
public class SqlExecutorMySQLTest
{
	static final String URL = System.getProperty("test.mysql.url",
			"jdbc:mysql://127.0.0.1:3306/test?useSSL=false&characterEncoding=utf8");
	static final String USER = System.getProperty("test.mysql.user", "root");
	static final String PASSWORD = System.getProperty("test.mysql.password", "");

	static DataSourceConnectionMySQL ds;
	SqlExecutorMySQL executor;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void openPool() throws Exception
	{
		// Three pooled connections. The last argument bounds how long GetConnection waits, as the
		// pool test shows with 2000.
		ds = new DataSourceConnectionMySQL(URL, USER, PASSWORD, 3, 10000);
	}

	@AfterClass
	public static void closePool() throws Exception
	{
		ds.ReleaseConnection();
	}

	@Before
	public void createTables() throws Exception
	{
		executor = new SqlExecutorMySQL(ds);
		// Runs in order, so each drop comes before its create. p_double puts twice its input and
		// the input with '!' appended into its two OUT parameters.
		executor.UpdateBatch(new String[] {
				"Drop Table If Exists t_person", "Drop Table If Exists t_doc",
				"Drop Procedure If Exists p_double",
				"Create Table t_person (nId Int Primary Key, strName Varchar(20), fScore Decimal(6,2))",
				"Create Table t_doc (nId Int Primary Key, strText LongText, bData LongBlob)",
				"Create Procedure p_double (In nIn Int, Out nOut Int, Out strOut Varchar(9))"
						+ " Select nIn * 2, Concat(nIn, '!') Into nOut, strOut" });
	}

	@After
	public void dropTables() throws Exception
	{
		// Reset before the drop, so the static debug state does not carry into the next test even
		// if the drop throws.
		SqlExecutor.bDebug = false;
		executor.UpdateBatch(new String[] { "Drop Table t_person", "Drop Table t_doc",
				"Drop Procedure If Exists p_double" });
	}

	private void insertPeople(int nCount) throws Exception
	{
		// Row n is (n, 'name'+n, n*1.5); for example 2 is stored as (2, 'name2', 3.00) in the
		// Decimal(6,2) column.
		for (int n = 1; n <= nCount; n++)
			executor.UpdatePrepared("Insert Into t_person Values (?, ?, ?)",
					new Object[] { n, "name" + n, n * 1.5 });
	}

	@Test
	public void queryAndUpdateWithAndWithoutConnection() throws Exception
	{
		assertEquals(1, executor.Update("Insert Into t_person Values (1, 'one', 1.5)"));
		// Both forms return the number of affected rows. The prepared form accepts Integer, String
		// and Float parameters.
		assertEquals(1, executor.UpdatePrepared("Insert Into t_person Values (?, ?, ?)",
				new Object[] { 2, "two", 2.5f }));
		RowSet rs = executor.Query("Select nId, strName, fScore From t_person Order By nId");
		assertArrayEquals(new String[] { "nId", "strName", "fScore" }, rs.ColumnInfo());
		// The RowSet from Query also implements IColumnType and reports each column's database
		// type name.
		assertEquals("VARCHAR", ((IColumnType) rs).GetColumnTypeName(1));
		assertEquals(2, rs.RowCount());
		assertEquals("two", rs.GetFieldValue(1, "strName"));
		// Decimal(6,2) values come back as text with two decimals, so 2.5f reads as '2.50'.
		assertEquals("2.50", rs.GetFieldValue(1, "fScore"));

		// The test owns this connection and closes it in finally so the pool of three gets it
		// back.
		Connection conn = ds.GetConnection();
		try
		{
			assertEquals(1, executor.Update(conn, "Update t_person Set strName = 'uno' Where nId = 1"));
			assertEquals(1, executor.UpdatePrepared(conn, "Delete From t_person Where nId = ?",
					new Object[] { 2L }));
			RowSet one = executor.QueryPrepared(conn, "Select strName From t_person Where nId = ?",
					new Object[] { 1 });
			assertEquals("uno", one.GetFieldValue(0, 0));
			assertEquals(1, executor.Query(conn, "Select * From t_person").RowCount());
		}
		finally
		{
			conn.close();
		}
		assertEquals(1, executor.QueryPrepared("Select * From t_person Where strName = ?",
				new Object[] { "uno" }).RowCount());

		// a semicolon inside a literal is kept, the one that ends the statement is not sent
		assertEquals(1, executor.Update("Insert Into t_person Values (3, 'a;b', 3);"));
		assertEquals("a;b", executor.Query("Select strName From t_person Where strName = 'a;b';").GetFieldValue(0, 0));
	}

	@Test
	public void batchesAreAllOrNothing() throws Exception
	{
		// Each statement counts one row, and the trailing semicolon on the second is accepted.
		int[] n = executor.UpdateBatch(new String[] { "Insert Into t_person Values (1, 'a', 1)",
				"Insert Into t_person Values (2, 'b', 2);" });
		assertArrayEquals(new int[] { 1, 1 }, n);
		try
		{
			// The second insert repeats key 1. The row count of 2 checked later shows that the
			// whole batch was undone, insert 3 included, and likewise the prepared batch's insert
			// 4.
			executor.UpdateBatch(new String[] { "Insert Into t_person Values (3, 'c', 3)",
					"Insert Into t_person Values (1, 'dup', 1)" });
			fail("duplicate key");
		}
		catch (SQLException expected)
		{
		}
		try
		{
			executor.UpdateSinglePreparedBatch("Insert Into t_person Values (?, ?, ?)", Arrays.asList(
					new Object[] { 4, "d", 4 }, new Object[] { 2, "dup", 2 }));
			fail("duplicate key");
		}
		catch (SQLException expected)
		{
		}
		assertEquals(2, executor.Query("Select * From t_person").RowCount());
		// UpdateSinglePreparedBatch runs the one statement once per parameter array and returns
		// one count per array.
		assertArrayEquals(new int[] { 1, 1 }, executor.UpdateSinglePreparedBatch(
				"Insert Into t_person Values (?, ?, ?)",
				Arrays.asList(new Object[] { 5, "e", 5 }, new Object[] { 6, "f", 6 })));
		assertEquals(4, executor.Query("Select * From t_person").RowCount());
	}

	@Test
	public void transactionRollsBackOrCommits() throws Exception
	{
		// RollBack discards the first insert but leaves the connection usable. EndTransaction
		// commits the second, so only nId 2 is seen from a new query.
		Connection conn = executor.BeginTransaction();
		executor.Update(conn, "Insert Into t_person Values (1, 'a', 1)");
		executor.RollBack(conn);
		executor.Update(conn, "Insert Into t_person Values (2, 'b', 2)");
		executor.EndTransaction(conn);
		RowSet rs = executor.Query("Select nId From t_person");
		assertEquals(1, rs.RowCount());
		assertEquals("2", rs.GetFieldValue(0, 0));
	}

	@Test
	public void procedureWithInAndOutParameters() throws Exception
	{
		// An IOParam holds either a value with IN or a java.sql.Types code with OUT.
		// CallProcedurePreparedGetObject returns only the OUT values, in order, so 21 gives 42 and
		// '21!'.
		IOParam[] params = { new IOParam(21, IOParam.IOEmun.IN),
				new IOParam(Types.INTEGER, IOParam.IOEmun.OUT), new IOParam(Types.VARCHAR, IOParam.IOEmun.OUT) };
		executor.CallProcedurePrepared("call p_double(?, ?, ?)", params);
		List<Object> out = executor.CallProcedurePreparedGetObject("call p_double(?, ?, ?)", params);
		assertEquals(Arrays.<Object> asList(42, "21!"), out);
		try
		{
			// A parameter of a type the executor cannot bind, here a plain Object, is refused with
			// NotSuitableException.
			executor.CallProcedurePrepared("call p_double(?, ?, ?)", new IOParam[] {
					new IOParam(new Object(), IOParam.IOEmun.IN) });
			fail("unsupported type");
		}
		catch (NotSuitableException expected)
		{
		}
	}

	@Test
	public void maxIdWithHeadString() throws Exception
	{
		// nId becomes text so IDs can carry a prefix. With head 'P' and width 4, an empty table
		// gives P0001, and P0009 gives P0010 while Q0099 is ignored. With a null head, '0041'
		// gives '0042'. An empty or null condition means no filter.
		executor.Update("Alter Table t_person Modify nId Varchar(20)");
		assertEquals("P0001", executor.GetMaxId("t_person", "nId", "", 4, "P"));
		executor.Update("Insert Into t_person Values ('P0009', 'a', 1)");
		executor.Update("Insert Into t_person Values ('Q0099', 'b', 1)");
		assertEquals("P0010", executor.GetMaxId("t_person", "nId", null, 4, "P"));
		assertEquals("P0010", executor.GetMaxId("t_person", "nId", "strName = 'a'", 4, "P"));
		executor.Update("Insert Into t_person Values ('0041', 'c', 1)");
		assertEquals("0042", executor.GetMaxId("t_person", "nId", "strName = 'c'", 4, null));
	}

	@Test
	public void splitRowSetPagesWithLimit() throws Exception
	{
		insertPeople(6);
		// Bounds are 1-based and inclusive. nId > 1 leaves 2..6, and rows 2 to 4 are 3, 4, 5. In
		// descending order, rows 6 to 9 hold only the sixth row, nId 1, so an end past the data is
		// cut short. A start greater than the end is refused.
		RowSet page = executor.SplitRowSet(new SqlOfDataBase("nId, strName", "t_person", "nId > ?",
				"nId"), new Object[] { 1 }, 2, 4);
		assertEquals(3, page.RowCount());
		assertEquals("3", page.GetFieldValue(0, "nId"));
		assertEquals("5", page.GetFieldValue(2, "nId"));
		page = executor.SplitRowSet(new SqlOfDataBase("nId", "t_person", "1 = 1", "nId Desc"),
				null, 6, 9);
		assertEquals(1, page.RowCount());
		assertEquals("1", page.GetFieldValue(0, 0));
		try
		{
			executor.SplitRowSet(new SqlOfDataBase("nId", "t_person", "1 = 1", "nId"), null, 3, 2);
			fail("bad range");
		}
		catch (NotSuitableException expected)
		{
		}
	}

	@Test
	public void largeTextAndBinaryFields() throws Exception
	{
		// Over 5000 characters of text with non-ASCII content, and 70000 bytes of binary whose
		// byte values run through the whole range.
		String text = "长文本 long text\n" + new String(new char[5000]).replace('\0', 'x');
		byte[] data = new byte[70000];
		for (int n = 0; n < data.length; n++)
			data[n] = (byte) n;
		File photo = tmp.newFile("photo.bin");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		Connection conn = ds.GetConnection();
		try
		{
			// EditTextField binds the Object[] values first and the text values after them, in ?
			// order. EditBinaryField takes one CBinary per row, and its binary value may be a byte
			// array or a File whose contents are stored.
			executor.EditTextField(conn, "Insert Into t_doc (nId, strText) Values (?, ?)",
					new Object[] { 1 }, new String[] { text });
			executor.EditBinaryField(conn, "Insert Into t_doc (nId, bData) Values (?, ?)",
					Arrays.asList(new CBinary(new Object[] { 2 }, new Object[] { data }),
							new CBinary(new Object[] { 3 }, new Object[] { photo })));
		}
		finally
		{
			conn.close();
		}
		assertEquals(text, executor.GetTextField("Select strText From t_doc Where nId = 1", 1)[0]);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Given a stream, GetBinaryField writes the single field to it. Given an array of files,
		// it writes each row's field to the file at the same position, in the query's order.
		executor.GetBinaryField("Select bData From t_doc Where nId = ?", new Object[] { 2 }, out);
		assertArrayEquals(data, out.toByteArray());

		File[] files = { tmp.newFile(), tmp.newFile() };
		executor.GetBinaryField("Select bData From t_doc Where nId > 1 Order By nId", files);
		assertArrayEquals(data, Files.readAllBytes(files[0].toPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(files[1].toPath()));
	}

	@Test
	public void exportWritesTableRowsToFile() throws Exception
	{
		insertPeople(2);
		// as many exports as the shared pool holds connections, then a query on it
		for (int n = 0; n < 3; n++)
		{
			// A new name each round keeps the rounds apart. E writes each row tab-separated,
			// decimals as stored.
			File file = new File("/tmp", "e_" + System.nanoTime() + ".txt");
			try
			{
				executor.E(file.getPath(), "t_person");
				assertEquals(Arrays.asList("1\tname1\t1.50", "2\tname2\t3.00"),
						Files.readAllLines(file.toPath()));
			}
			finally
			{
				file.delete();
			}
		}
		assertEquals(2, executor.Query("Select * From t_person").RowCount());
	}

	@Test
	public void debugKeepsTheLastSql() throws Exception
	{
		// With bDebug on, the executor keeps the last statement in the static m_strSQL and the
		// last batch, as the same array instance, in m_strArraySQL.
		SqlExecutor.bDebug = true;
		executor.Query("Select 1");
		assertEquals("Select 1", SqlExecutor.m_strSQL);
		String[] batch = { "Delete From t_person" };
		executor.UpdateBatch(batch);
		assertSame(batch, SqlExecutor.m_strArraySQL);
	}

	@Test
	public void emptyOrUnsupportedArgumentsAreRefused() throws Exception
	{
		// Each pair is SQL and parameters. Empty SQL, an empty or null array, a null parameter and
		// an unsupported parameter type are all refused.
		Object[][] calls = { { "", null }, { "Select 1", new Object[0] }, { "Select 1", null },
				{ "Select ?", new Object[] { null } }, { "Select ?", new Object[] { new Object() } } };
		for (Object[] call : calls)
		{
			try
			{
				executor.QueryPrepared((String) call[0], (Object[]) call[1]);
				fail("accepted " + Arrays.toString(call));
			}
			catch (NotSuitableException expected)
			{
			}
		}
		try
		{
			executor.Update(null, "Delete From t_person");
			fail("null connection");
		}
		catch (NotSuitableException expected)
		{
		}
		try
		{
			// An empty list is refused rather than taken as nothing to do.
			executor.UpdateSinglePreparedBatch("Delete From t_person", Collections.<Object[]> emptyList());
			fail("empty list");
		}
		catch (NotSuitableException expected)
		{
		}
		try
		{
			executor.Query("");
			fail("empty sql");
		}
		catch (NotSuitableException expected)
		{
		}
	}

	@Test
	public void poolSizeBelowOneBecomesFiveAndJndiNameIsLookedUp() throws Exception
	{
		// A pool size of 0 is raised to five. Five connections can be held at once, and a sixth
		// fails with SQLException once the 2000 wait runs out.
		DataSourceConnectionMySQL small = new DataSourceConnectionMySQL(URL, USER, PASSWORD, 0, 2000);
		try
		{
			Connection[] held = new Connection[5];
			for (int n = 0; n < 5; n++)
				held[n] = small.GetConnection();
			try
			{
				small.GetConnection();
				fail("a sixth connection past the pool size");
			}
			catch (SQLException timeout)
			{
			}
			// The held connections go back to the pool before it is released.
			for (Connection conn : held)
				conn.close();
		}
		finally
		{
			small.ReleaseConnection();
		}

		// The one-argument constructor looks the name up by JNDI. Bound, set as the initial
		// context factory for the whole JVM, returns this pool for the name. The property is
		// cleared in finally so later lookups do not use Bound.
		ComboPooledDataSource container = new ComboPooledDataSource();
		container.setJdbcUrl(URL);
		container.setUser(USER);
		Bound.names.put("java:comp/env/jdbc/test", container);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Bound.class.getName());
		try
		{
			DataSourceConnectionMySQL jndi = new DataSourceConnectionMySQL("java:comp/env/jdbc/test");
			assertEquals(1, new SqlExecutorMySQL(jndi).Query("Select 1").RowCount());
		}
		finally
		{
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			container.close();
		}
	}

	/** A naming context as a container would give it: names bound to DataSources. */
	public static class Bound implements InitialContextFactory
	{
		/**
		 * Static, so every context this factory makes sees the same bindings.
		 */
		static final Map<String, Object> names = new HashMap<String, Object>();

		public Context getInitialContext(java.util.Hashtable<?, ?> env)
		{
			// A dynamic proxy for Context. lookup returns whatever is bound to the name, and every
			// other method returns null, which also covers close and the other void methods.
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(),
					new Class<?>[] { Context.class },
					(proxy, method, args) -> "lookup".equals(method.getName()) ? names.get(args[0]) : null);
		}
	}
}
