/*
 * Runs SqlExecutorOracle against an in-memory H2 database in Oracle mode. It creates and fills a
 * six-row table, checks the insert and query counts, then checks how SplitRowSet pages rows.
 */
package com.ralrelix.datasource.oracle;

import static org.junit.Assert.*;

import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlOfDataBase;

import org.junit.Test;

/**
 * SqlExecutorOracle on H2 in MODE=Oracle, the stand-in for an Oracle server.
 */
public class SqlExecutorOracleTest
{
	@Test
	public void queryUpdateAndRownumPage() throws Exception
	{
		DataSourceConnectionOracle ds = new DataSourceConnectionOracle(
				"jdbc:h2:mem:ora;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "", 2, 5000);
		try
		{
			SqlExecutorOracle executor = new SqlExecutorOracle(ds);
			executor.Update("Create Table T_CITY (ID Number(5), NAME Varchar2(20))");
			for (int n = 1; n <= 6; n++)
				assertEquals(1, executor.UpdatePrepared("Insert Into T_CITY Values (?, ?)", new Object[] { n, "c" + n }));
			assertEquals(6, executor.Query("Select * From T_CITY").RowCount());

			// The filter leaves IDs 2 to 6. The page holds positions 2 to 4 of that ordered set,
			// counted from 1 with both ends included, so it holds IDs 3, 4 and 5.
			RowSet page = executor.SplitRowSet(new SqlOfDataBase("ID, NAME", "T_CITY", "ID > ?", "ID"),
					new Object[] { 1 }, 2, 4);
			assertArrayEquals(new String[] { "ID", "NAME" }, page.ColumnInfo());
			assertEquals(3, page.RowCount());
			assertArrayEquals(new String[] { "3", "c3" }, page.GetRow(0));
			assertArrayEquals(new String[] { "5", "c5" }, page.GetRow(2));
			// Only positions 5 and 6 of the six rows exist, so a range that ends past the last row
			// is cut short and gives two rows.
			assertEquals(2, executor.SplitRowSet(new SqlOfDataBase("ID", "T_CITY", "ID Desc"), null, 5, 9)
					.RowCount());
		}
		finally
		{
			ds.ReleaseConnection();
		}
	}
}
