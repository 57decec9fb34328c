/*
 * Tests RowSetOfMoveColumn, a RowSet that keeps a style row beside every data row. The style
 * columns are one per data column followed by the extra names given. Moving, adding and removing
 * rows must keep each data row with its style row. pairs prints each row's first field joined to
 * its COLOR style to make that visible.
 */
package com.ralrelix.datasource;

import static org.junit.Assert.*;

import org.junit.Test;

public class RowSetOfMoveColumnTest
{
	RowSetOfMoveColumn moving()
	{
		RowSet rs = new RowSet(RowSetTest.rows(new String[] { "1", "a" }, new String[] { "2", "b" },
				new String[] { "3", "c" }), new String[] { "ID", "NAME" });
		// Gives three rows (IDs 1 to 3) and one extra style column, COLOR.
		RowSetOfMoveColumn mc = new RowSetOfMoveColumn(rs, new String[] { "COLOR" });
		for (int n = 0; n < 3; n++)
			mc.setStyleValue(n, "color", "s" + (n + 1));
		return mc;
	}

	static String pairs(RowSetOfMoveColumn mc)
	{
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < mc.RowCount(); n++)
			sb.append(mc.GetFieldValue(n, 0)).append(mc.GetStyleFieldValue(n, "COLOR")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void movesKeepRowsAndStyleRowsPaired()
	{
		RowSetOfMoveColumn mc = moving();
		// toFirstRow(2) moves the third row to the front (3, 1, 2). toLastRow(0) then moves that
		// row to the end, restoring 1, 2, 3.
		mc.toFirstRow(2);
		assertEquals("3s3 1s1 2s2", pairs(mc));
		mc.toLastRow(0);
		assertEquals("1s1 2s2 3s3", pairs(mc));
		// A new style row has one entry per style column: two data columns plus COLOR, so the
		// COLOR value sits at index 2.
		mc.addFirstRow(new String[] { "0", "z" }, new String[] { "", "", "s0" });
		mc.addLastRow(new String[] { "4", "y" }, new String[] { "", "", "s4" });
		assertEquals("0s0 1s1 2s2 3s3 4s4", pairs(mc));
		mc.removeRow(1);
		assertEquals("0s0 2s2 3s3 4s4", pairs(mc));
	}

	@Test
	public void styleColumnsFollowTheDataColumnsThenTheExtras() throws Exception
	{
		RowSetOfMoveColumn mc = moving();
		assertEquals(3, mc.GetStyleColumnCount());
		// Style values are trimmed when read and unset ones read as ''. GetStyleRow returns the
		// stored array as it is, null and spaces included.
		mc.setStyleValue(0, "NAME", " bold ");
		assertEquals("bold", mc.GetStyleFieldValue(0, 1));
		assertEquals("", mc.GetStyleFieldValue(1, 0));
		assertArrayEquals(new String[] { null, " bold ", "s1" }, mc.GetStyleRow(0));
		try
		{
			// Index 3 is past the three style columns. An unknown style name is refused in the
			// same way.
			mc.GetStyleFieldValue(0, 3);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		try
		{
			mc.setStyleValue(0, "NOPE", "x");
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		assertTrue(mc.toString().startsWith("字段\tID\tNAME\tCOLOR\n"));

		// Editing the clone's style leaves the original alone, so Clone copies the style rows.
		RowSetOfMoveColumn copy = (RowSetOfMoveColumn) mc.Clone();
		copy.setStyleValue(0, "COLOR", "changed");
		assertEquals("s1", mc.GetStyleFieldValue(0, 2));
		assertEquals("1s1 2s2 3s3", pairs(copy).replace("changed", "s1"));

		// With no extra names, the style columns are just the data columns.
		RowSetOfMoveColumn plain = new RowSetOfMoveColumn(new RowSet(RowSetTest.rows(new String[] { "x" }),
				new String[] { "ID" }));
		assertEquals(1, plain.GetStyleColumnCount());
		plain.setStyleValue(0, "id", "s0");
		assertEquals("s0", plain.GetStyleFieldValue(0, "ID"));
		plain.addRow(new String[] { "y" }, new String[] { "s" });
		assertEquals("s", plain.GetStyleFieldValue(1, 0));
		plain.Clear();
		assertEquals(0, plain.RowCount());
		plain.Close();
		assertTrue(plain.toString().contains("Style记录信息为空"));
	}
}
