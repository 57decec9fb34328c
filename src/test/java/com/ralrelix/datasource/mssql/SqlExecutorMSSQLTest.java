/*
 * Runs SqlExecutorMSSQL through DataSourceConnectionMSSQL on in-memory H2 in MSSQLServer mode.
 * DB_CLOSE_DELAY=-1 keeps the database alive between the executor's separate connections. The test
 * covers plain Query and Update and paged SplitRowSet. For SplitRowSet, MSSQLOfDataBase takes a
 * key column first, then fields, table and the optional condition, order and grouping.
 */
package com.ralrelix.datasource.mssql;

import static org.junit.Assert.*;

import com.ralrelix.datasource.RowSet;

import org.junit.Test;

/**
 * SqlExecutorMSSQL on H2 in MODE=MSSQLServer, the stand-in for SQL Server.
 */
public class SqlExecutorMSSQLTest
{
	static String ids(RowSet rs)
	{
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < rs.RowCount(); n++)
			sb.append(rs.GetFieldValue(n, "ID")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void queryAndTopNotInPageInEachForm() throws Exception
	{
		DataSourceConnectionMSSQL ds = new DataSourceConnectionMSSQL(
				"jdbc:h2:mem:mssql;MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
		try
		{
			SqlExecutorMSSQL executor = new SqlExecutorMSSQL(ds);
			executor.Update("Create Table T_CITY (ID Int Primary Key, NAME Varchar(20), AREA Int)");
			executor.Update("Insert Into T_CITY Values (1, 'a', 1), (2, 'b', 1), (3, 'c', 2), (4, 'd', 2), (5, 'e', 2)");
			assertEquals("e", executor.Query("Select NAME From T_CITY Where ID = 5").GetFieldValue(0, 0));

			// Bounds are 1-based and inclusive, so rows 2 to 4 in ID order are IDs 2 3 4. With
			// AREA = 2 and ID descending (5 4 3), rows 2 to 3 are 4 3.
			assertEquals("2 3 4", ids(executor.SplitRowSet(new MSSQLOfDataBase("ID", "ID, NAME", "T_CITY", "ID"),
					null, 2, 4)));
			assertEquals("4 3", ids(executor.SplitRowSet(
					new MSSQLOfDataBase("ID", "ID", "T_CITY", "AREA = ?", "ID Desc"), new Object[] { 2 }, 2, 3)));
			// Grouping by AREA gives two groups, area 1 with two rows and area 2 with three. Rows
			// 1 to 2 cover both, and the second has N = 3.
			RowSet grouped = executor.SplitRowSet(new MSSQLOfDataBase("AREA", "AREA, Count(*) As N", "T_CITY",
					"1 = 1", "AREA", "AREA"), null, 1, 2);
			assertEquals(2, grouped.RowCount());
			assertEquals("3", grouped.GetFieldValue(1, "N"));
		}
		finally
		{
			ds.ReleaseConnection();
		}
	}
}
