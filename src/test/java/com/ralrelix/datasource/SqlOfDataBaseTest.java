/*
 * Checks the SELECT text that SqlOfDataBase builds from fields, table, optional condition,
 * optional group and order. The condition follows 'Where 1 = 1 And', with '1 = 1' repeated when
 * none is given, and Group By comes before Order By. GetSqlSen(db, n) wraps the sentence to take
 * the first n rows in a form that depends on the database.
 */
package com.ralrelix.datasource;

import static org.junit.Assert.*;

import com.ralrelix.common.tools.NotSuitableException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class SqlOfDataBaseTest
{
	@Test
	public void sentencesWithAndWithoutGroupAndCondition() throws Exception
	{
		assertEquals("Select a, b From t Where 1 = 1 And a > 1 Order By a",
				new SqlOfDataBase("a, b", "t", "a > 1", "a").GetSqlSen());
		assertEquals("Select a, Count(*) From t Where 1 = 1 And a > 1 Group By a Order By a",
				new SqlOfDataBase("a, Count(*)", "t", "a > 1", "a", "a").GetSqlSen());
		assertEquals("Select a From t Where 1 = 1 And 1 = 1 Order By a Desc",
				new SqlOfDataBase("a", "t", "a Desc").GetSqlSen());
		// GetSqlSen returns null for a database id it does not handle.
		assertNull(new SqlOfDataBase("a", "t", "a").GetSqlSen(3, 5));
		// plain digits, without a thousands separator
		assertTrue(new SqlOfDataBase("a", "t", "a").GetSqlSen(SqlOfDataBase.SQLSERVER, 1000).startsWith("Select Top 1000 a"));
		assertTrue(new SqlOfDataBase("a", "t", "a").GetSqlSen(SqlOfDataBase.ORACLE, 1000).contains("Rownum <= 1000)"));
	}

	@Test
	public void emptyFieldsTableOrOrderAreRefused() throws Exception
	{
		// The constructor refuses empty fields, a null table or an empty order. An order emptied
		// later through the public _OrderBy field is caught by the first-rows form of GetSqlSen
		// instead.
		String[][] bad = { { "", "t", "a" }, { "a", null, "a" }, { "a", "t", "" } };
		for (String[] args : bad)
		{
			try
			{
				new SqlOfDataBase(args[0], args[1], args[2]);
				fail();
			}
			catch (NotSuitableException expected)
			{
			}
		}
		SqlOfDataBase sql = new SqlOfDataBase("a", "t", "a");
		sql._OrderBy = "";
		try
		{
			sql.GetSqlSen(SqlOfDataBase.ORACLE, 2);
			fail();
		}
		catch (NotSuitableException expected)
		{
		}
	}

	@Test
	public void firstRowsOnOracleAndSqlServer() throws Exception
	{
		String[] modes = { "Oracle", "MSSQLServer" };
		int[] ids = { SqlOfDataBase.ORACLE, SqlOfDataBase.SQLSERVER };
		for (int m = 0; m < modes.length; m++)
		{
			// Each mode gets its own in-memory database, and the generated SQL is actually run. Of
			// the IDs below 4, in order, the first two are 1 and 2, in both the Rownum form and
			// the Top form.
			Connection conn = DriverManager.getConnection("jdbc:h2:mem:first" + m + ";MODE=" + modes[m]);
			try
			{
				conn.createStatement().execute("Create Table T (ID Int, NAME Varchar(9))");
				conn.createStatement().execute("Insert Into T Values (3, 'c'), (1, 'a'), (2, 'b'), (4, 'd')");
				String sql = new SqlOfDataBase("ID, NAME", "T", "ID < 4", "ID").GetSqlSen(ids[m], 2);
				ResultSet rs = conn.createStatement().executeQuery(sql);
				StringBuilder got = new StringBuilder();
				while (rs.next())
					got.append(rs.getString("ID"));
				assertEquals(modes[m], "12", got.toString());
			}
			finally
			{
				conn.close();
			}
		}
	}
}
