import com.ralrelix.datasource.RowSet;
import com.ralrelix.datasource.SqlOfDataBase;
import com.ralrelix.datasource.sqlite.DataSourceConnectionSQLite;
import com.ralrelix.datasource.sqlite.SqlExecutorSQLite;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Example: a SQLite pool on a file in a temp folder, a table filled, one page of it sorted and printed.
 */
public class SQLiteExample
{
	public static void main(String[] args) throws Exception
	{
		File dir = Files.createTempDirectory("sqlite-example").toFile();
		DataSourceConnectionSQLite ds = new DataSourceConnectionSQLite(
				"jdbc:sqlite:" + new File(dir, "example.db").getPath(), "", "");
		try
		{
			SqlExecutorSQLite executor = new SqlExecutorSQLite(ds);
			executor.Update("Create Table T_City (nId Integer, strName Text, nPeople Integer)");
			executor.UpdatePrepared("Insert Into T_City Values (?, ?, ?)",
					new Object[] { 1, "Beijing", 2189 });

			List<Object[]> rows = new ArrayList<Object[]>();
			rows.add(new Object[] { 2, "Shanghai", 2487 });
			rows.add(new Object[] { 3, "Guangzhou", 1881 });
			rows.add(new Object[] { 4, "Shenzhen", 1768 });
			rows.add(new Object[] { 5, "Chengdu", 2119 });
			executor.UpdateSinglePreparedBatch("Insert Into T_City Values (?, ?, ?)", rows);

			// rows 2 to 4 by id, of the cities with more than ? people
			SqlOfDataBase sql = new SqlOfDataBase("nId, strName, nPeople", "T_City",
					"nPeople > ?", "nId");
			RowSet page = executor.SplitRowSet(sql, new Object[] { 1000 }, 2, 4);
			page.Sort(new String[] { "strName" }, false);
			System.out.print(page);
		}
		finally
		{
			ds.ReleaseConnection();
		}
	}
}
