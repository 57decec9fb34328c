/*
 * Checks that RowSetOfColumnType sorts by each column's declared type. NUMBER columns compare as
 * numbers, giving '8.5 9 10' ascending where text order would give '10 8.5 9'. Other types compare
 * as text. Keys work by name, ignoring case, or by index. An index past the last column throws
 * IllegalArgumentException.
 */
package com.ralrelix.datasource;

import static org.junit.Assert.*;

import org.junit.Test;

public class RowSetOfColumnTypeTest
{
	RowSetOfColumnType typed()
	{
		// The second array names the columns and the third gives their type names, position by
		// position.
		return new RowSetOfColumnType(RowSetTest.rows(new String[] { "9", "b" }, new String[] { "10", "a" },
				new String[] { "8.5", "c" }), new String[] { "N", "S" }, new String[] { "NUMBER", "VARCHAR" });
	}

	@Test
	public void numberColumnsCompareAsNumbersByNameAndByIndex()
	{
		RowSetOfColumnType rs = typed();
		rs.Sort(new String[] { "N" }, false);
		assertEquals("8.5 9 10", RowSetTest.column(rs, 0));
		rs = typed();
		rs.Sort(new int[] { 0 }, false);
		assertEquals("8.5 9 10", RowSetTest.column(rs, 0));
		rs.Sort(new int[] { 0 }, true);
		assertEquals("10 9 8.5", RowSetTest.column(rs, 0));
	}

	@Test
	public void otherColumnsCompareAsTextWhateverTheKeyPosition()
	{
		RowSetOfColumnType rs = typed();
		rs.Sort(new int[] { 1 }, false);
		assertEquals("a b c", RowSetTest.column(rs, 1));
		rs.Sort(new String[] { "s" }, true);
		assertEquals("c b a", RowSetTest.column(rs, 1));
		assertEquals("VARCHAR", rs.GetColumnTypeName(1));
		try
		{
			rs.Sort(new int[] { 2 }, false);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
