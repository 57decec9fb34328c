/*
 * Tests RowSet, a list of String[] rows with column names. rows and column are helpers that other
 * tests in the package use to build input and print one column. The cases cover the hidden ROWNUM_
 * column, trimmed reads, name lookup ignoring case, adding and removing rows and columns,
 * multi-key sorting as text, cloning, and the tab-separated toString.
 */
package com.ralrelix.datasource;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RowSetTest
{
	static List<String[]> rows(String[]... values)
	{
		// Copied into an ArrayList so the list supports add and remove, which the fixed-size list
		// from Arrays.asList does not.
		return new ArrayList<String[]>(Arrays.asList(values));
	}

	static String column(RowSet rs, int nColumn)
	{
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < rs.RowCount(); n++)
			sb.append(rs.GetFieldValue(n, nColumn)).append(' ');
		return sb.toString().trim();
	}

	RowSet people()
	{
		return new RowSet(rows(new String[] { "2", "Wu", "9" }, new String[] { "1", "Li", "10" },
				new String[] { "3", "Li", "8" }), new String[] { "ID", "NAME", "AGE" });
	}

	@Test
	public void rowNumColumnIsLeftOut()
	{
		// A column named ROWNUM_ is dropped from the rows and from ColumnCount but stays in
		// ColumnInfo(), so the two counts differ by one. GetRow returns raw values, while
		// GetFieldValue trims.
		RowSet rs = new RowSet(rows(new String[] { "a", " b ", "1" }), new String[] { "X", "Y", "ROWNUM_" });
		assertArrayEquals(new String[] { "a", " b " }, rs.GetRow(0));
		assertEquals(2, rs.ColumnCount());
		assertEquals(3, rs.ColumnInfo().length);
		assertEquals("b", rs.GetFieldValue(0, "y"));
		rs.setFieldValue(0, "X", "c");
		assertArrayEquals(new String[] { "c", " b " }, rs.GetRow(0));
	}

	@Test
	public void fieldValuesAreTrimmedNullIsEmptyUnknownColumnGivesDefault()
	{
		// A null field reads as ''. The default applies only to an unknown column name, so B's
		// empty value wins over 'dflt'.
		RowSet rs = new RowSet(rows(new String[] { " v ", null }), new String[] { "A", "B" });
		assertEquals("v", rs.GetFieldValue(0, "A"));
		assertEquals("", rs.GetFieldValue(0, 1));
		assertEquals("dflt", rs.GetFieldValue(0, "C", "dflt"));
		assertEquals("", rs.GetFieldValue(0, "B", "dflt"));
		assertEquals(1, rs.ColumnInfo("b"));
		assertEquals(-1, rs.ColumnInfo("C"));
		assertEquals("B", rs.ColumnInfo(1));
		// An unknown name or index, a null default for an unknown name, a negative index and
		// setting an unknown column all throw IllegalArgumentException.
		for (Runnable bad : new Runnable[] { () -> rs.GetFieldValue(0, "C"), () -> rs.GetFieldValue(0, 2),
				() -> rs.GetFieldValue(0, "C", null), () -> rs.ColumnInfo(-1),
				() -> rs.setFieldValue(0, "C", "x") })
		{
			try
			{
				bad.run();
				fail();
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
		rs.setFieldValue(0, "b", "w");
		assertEquals("w", rs.GetFieldValue(0, "B"));
	}

	@Test
	public void addRowCopiesRemoveRowClearClose()
	{
		RowSet rs = people();
		String[] row = { "4", "Zhao", "7" };
		// addRow stores a copy, so changing row afterwards leaves 'Zhao' in the set.
		rs.addRow(row);
		row[1] = "changed";
		assertEquals("Zhao", rs.GetFieldValue(3, "NAME"));
		rs.removeRow(0);
		assertEquals("1 3 4", column(rs, 0));
		rs.Clear();
		assertEquals(0, rs.RowCount());
		// After Close the row list is null, and toString reports the empty field information.
		rs.Close();
		assertNull(rs.GetRsIndex());
		assertTrue(rs.toString().contains("字段信息为空"));
	}

	@Test
	public void addColumnNeedsOneValueARowOrMakesRowsOfAnEmptySet() throws Exception
	{
		RowSet rs = people();
		// The list held before addColumn ends up empty, so a reference taken earlier does not
		// follow the set's rows after a column is added.
		List<String[]> old = rs.GetRsIndex();
		rs.addColumn("CITY", new String[] { "a", "b", "c" });
		assertEquals(4, rs.ColumnCount());
		assertEquals("c", rs.GetFieldValue(2, "CITY"));
		assertTrue(old.isEmpty());
		try
		{
			// One value is needed per existing row. On an empty set the values create the rows
			// instead, one per value.
			rs.addColumn("X", new String[] { "a" });
			fail("count mismatch");
		}
		catch (Exception expected)
		{
		}
		RowSet empty = new RowSet();
		empty.addColumn("ONLY", new String[] { "x", "y" });
		assertEquals(2, empty.RowCount());
		assertArrayEquals(new String[] { "ONLY" }, empty.ColumnInfo());
	}

	@Test
	public void sortByNamesAndIndexesOnSeveralKeys()
	{
		RowSet rs = people();
		// Ascending by NAME then ID gives Li 1, Li 3, Wu 2. Descending on both keys reverses that
		// to 2 3 1.
		rs.Sort(new String[] { "name", "ID" }, false);
		assertEquals("1 3 2", column(rs, 0));
		rs.Sort(new String[] { "NAME", "ID" }, true);
		assertEquals("2 3 1", column(rs, 0));
		rs.Sort(new int[] { 2 }, false);
		assertEquals("1 3 2", column(rs, 0)); // text order: "10" before "8"
		// Descending by NAME then AGE as text: Wu comes first, then among the Li rows '8' sorts
		// above '10', so 2 3 1.
		rs.Sort(new int[] { 1, 2 }, true);
		assertEquals("2 3 1", column(rs, 0));
	}

	@Test
	public void badSortKeyThrowsAndLeavesRows()
	{
		RowSet rs = people();
		try
		{
			// A bad second key, by name or index, throws, and the rows keep their order 2 1 3.
			rs.Sort(new String[] { "ID", "NOPE" }, false);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		try
		{
			rs.Sort(new int[] { 0, 3 }, false);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		assertEquals("2 1 3", column(rs, 0));
	}

	@Test
	public void cloneCopiesRowsAndToStringListsThem() throws Exception
	{
		RowSet rs = people();
		RowSet copy = rs.Clone();
		// Clone copies the rows and the column-name array, so edits to the copy stay there.
		copy.setFieldValue(0, "NAME", "Other");
		assertEquals("Wu", rs.GetFieldValue(0, "NAME"));
		assertArrayEquals(rs.ColumnInfo(), copy.ColumnInfo());
		assertNotSame(rs.ColumnInfo(), copy.ColumnInfo());
		// Layout: a header of the literal label and the tab-separated names, a dash rule, then
		// each row prefixed by its index, and a closing blank line.
		assertEquals("字段\tID\tNAME\tAGE\n-----------------------------------------------\n"
				+ "0\t2\tWu\t9\n1\t1\tLi\t10\n2\t3\tLi\t8\n\n", rs.toString());
	}
}
