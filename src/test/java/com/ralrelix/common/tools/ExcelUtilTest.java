/*
 * Writes workbooks with ExcelUtil.addSheet and toExcel, then reads them back either through POI or
 * through fromExcel. The file name decides the format: .xls files are opened as HSSF and .xlsx
 * files as XSSF. VALUES holds every cell as text or null, and FORMATS gives a type code for each
 * cell: row 0 uses the named IExcel constants and row 1 uses plain numbers. Together they check
 * how each cell ends up stored. Other tests cover styles, merges, fill values, writing into an
 * existing file, inserting into template sheets and cloning them.
 */
package com.ralrelix.common.tools;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String[] HEAD = { "text", "int", "long", "float", "double", "formula", "bool" };
	static final Object[][] VALUES = { { "a", "12", "34", "3.7", "2.25", "B2*2", "true" },
			{ "b", "7", "", null, "1", "B3+1", "false" } };
	static final int[][] FORMATS = { { IExcel.nTypeString, IExcel.nTypeInteger, IExcel.nTypeLong,
			IExcel.nTypeFloat, IExcel.nTypeDouble, IExcel.nTypeFormula, IExcel.nTypeBoolean },
			{ 1, 2, 3, 8, 16, 32, 64 } };

	/**
	 * Chooses the POI workbook class from the extension, so the test checks that toExcel wrote the
	 * format its name asks for.
	 */
	static Workbook read(File file) throws Exception
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			return file.getName().endsWith("xlsx") ? new XSSFWorkbook(in) : new HSSFWorkbook(in);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * The row must exist; a missing row fails with a NullPointerException here rather than in the
	 * assertion.
	 */
	static Cell cell(Sheet s, int r, int c)
	{
		return s.getRow(r).getCell(c);
	}

	@Test
	public void newXlsAndXlsxHoldHeaderAndTypedValues() throws Exception
	{
		for (String name : new String[] { "new.xls", "new.xlsx" })
		{
			File file = new File(tmp.getRoot(), name);
			ExcelUtil excel = new ExcelUtil();
			// The trailing 1, 1 are checked below as a freeze pane split after the first column
			// and the first row.
			excel.addSheet("Data", HEAD, VALUES, FORMATS, 1, 1);
			excel.toExcel(file);

			Workbook wb = read(file);
			assertEquals(name.endsWith("xlsx"), wb instanceof XSSFWorkbook);
			Sheet s = wb.getSheet("Data");
			assertEquals("formula", cell(s, 0, 5).getStringCellValue());
			// The header row is written in a bold font.
			assertEquals(Font.BOLDWEIGHT_BOLD, wb.getFontAt(cell(s, 0, 0).getCellStyle().getFontIndex()).getBoldweight());
			assertEquals(Cell.CELL_TYPE_STRING, cell(s, 1, 0).getCellType());
			assertEquals(12, cell(s, 1, 1).getNumericCellValue(), 0);
			// Although the type code is for long, the cell holds the text "34".
			assertEquals("34", cell(s, 1, 2).getStringCellValue()); // 3 = 1|2: text wins
			assertEquals(3.7, cell(s, 1, 3).getNumericCellValue(), 1e-6);
			assertEquals(2.25, cell(s, 1, 4).getNumericCellValue(), 0);
			assertEquals("B2*2", cell(s, 1, 5).getCellFormula());
			assertTrue(cell(s, 1, 6).getBooleanCellValue());
			// VALUES[1][2] is "", so the cell is written blank rather than as an empty string.
			assertEquals(Cell.CELL_TYPE_BLANK, cell(s, 2, 2).getCellType());
			assertEquals(1, s.getPaneInformation().getVerticalSplitPosition());
			assertEquals(1, s.getPaneInformation().getHorizontalSplitPosition());

			// an existing file of either form takes a further sheet
			excel = new ExcelUtil();
			// The file already has a sheet named "Data", so the new sheet is stored as "Data0" at
			// index 1.
			excel.addSheet("Data", HEAD, VALUES, FORMATS);
			excel.toExcel(file);
			assertEquals("Data0", read(file).getSheetName(1));
		}
	}

	@Test
	public void fromExcelRoundsOrKeepsNumbersPerColumnType() throws Exception
	{
		File file = new File(tmp.getRoot(), "read.xls");
		ExcelUtil excel = new ExcelUtil();
		excel.addSheet("Data", HEAD, VALUES, FORMATS);
		excel.addSheet("Dates", new String[] { "when" }, new Object[][] { { "45000" } },
				new int[][] { { IExcel.nTypeDouble } }, new int[][] { { IExcel.nStyleDate } }, -1, -1,
				new int[0][0], false, -1, new HashMap<String, String>());
		excel.toExcel(file);

		// A null sheet name reads the first sheet, and 1 skips the header row. Numbers are rounded
		// (3.7 becomes "4", 2.25 becomes "2"), the formula and boolean cells read as "", and the
		// null cell reads as "".
		String[][] rows = excel.fromExcel(file, null, 1);
		assertEquals(2, rows.length);
		assertArrayEquals(new String[] { "a", "12", "34", "4", "2", "", "" }, rows[0]);
		assertArrayEquals(new String[] { "b", "7", "", "", "1", "", "" }, rows[1]);
		String[][] typed = excel.fromExcel(file, "Data", 1, new int[] { 0, 1, 0, 0 });
		// This overload keeps the stored number: 3.7, written with float precision, reads back as
		// 3.700000047683716, and 2.25 stays 2.25.
		assertArrayEquals(new String[] { "a", "12", "34", "3.700000047683716", "2.25", "", "" }, typed[0]);
		// A number with the date style reads back as a date string in both overloads.
		assertEquals("2023-03-15", excel.fromExcel(file, "Dates", 1)[0][0]);
		assertEquals("2023-03-15", excel.fromExcel(file, "Dates", 1, new int[0])[0][0]);

		excel = new ExcelUtil();
		excel.addSheet("Data", HEAD, VALUES, FORMATS);
		excel.toExcel(file);
		// The file now holds Data, Dates and Data0, because the repeated name got the suffix
		// again.
		assertEquals(3, excel.getSheetNumber(file));
		assertEquals("Data0", excel.getSheetName(file, 2));
		// A missing file or an unknown sheet name gives an empty array instead of throwing, in
		// both overloads.
		assertEquals(0, excel.fromExcel(new File(tmp.getRoot(), "none.xls"), null, 0).length);
		assertEquals(0, excel.fromExcel(file, "Nope", 0).length);
		assertEquals(0, excel.fromExcel(file, "Nope", 0, new int[0]).length);

		// an empty row in the middle: the rows after it are read too
		HSSFWorkbook gap = new HSSFWorkbook();
		Sheet g = gap.createSheet("G");
		g.createRow(0).createCell(0).setCellValue("first");
		g.createRow(2).createCell(0).setCellValue("last");
		FileOutputStream out = new FileOutputStream(file);
		gap.write(out);
		out.close();
		// Row 1 was never created, so it reads as a single null entry, and reading goes on to row
		// 2.
		assertArrayEquals(new String[][] { { "first" }, { null }, { "last" } }, excel.fromExcel(file, "G", 0));
		assertArrayEquals(new String[][] { { "first" }, { null }, { "last" } }, excel.fromExcel(file, "G", 0, new int[0]));
	}

	@Test
	public void styleBitsGiveTheirFormats() throws Exception
	{
		// Each cell gets its own style. The last style, 4, has no format string, so its cell is
		// checked by its thin top border instead.
		int[] styles = { IExcel.nStylePrecent, IExcel.nStyleTwoBitDecimal, IExcel.nStyleDate, IExcel.nStyleMoney, 4 };
		String[] formats = { "0.00%", "#,##0.00", "yyyy-m-d", "￥#,##0", null };
		int d = IExcel.nTypeDouble;
		File file = new File(tmp.getRoot(), "style.xls");
		ExcelUtil excel = new ExcelUtil();
		// every style in one sheet: each cell keeps its own format
		excel.addSheet("S", new String[] { "a", "b", "c", "d", "e" },
				new Object[][] { { "0.5", "0.5", "0.5", "0.5", "0.5" } }, new int[][] { { d, d, d, d, d } },
				new int[][] { styles }, -1, -1, new int[0][0], false, -1, new HashMap<String, String>());
		excel.toExcel(file);
		Sheet s = read(file).getSheetAt(0);
		for (int n = 0; n < styles.length; n++)
		{
			CellStyle style = cell(s, 1, n).getCellStyle();
			if (formats[n] != null)
				assertEquals(formats[n], style.getDataFormatString());
			else
				assertEquals(CellStyle.BORDER_THIN, style.getBorderTop());
		}
	}

	@Test
	public void mergesAndFillValues() throws Exception
	{
		File file = new File(tmp.getRoot(), "merge.xls");
		ExcelUtil excel = new ExcelUtil();
		Map<String, String> fill = new HashMap<String, String>();
		// The keys are "row,column": "0,1" overwrites the header cell in column 1, and "1,9"
		// creates a cell beyond the seven data columns.
		fill.put("0,1", "filled");
		fill.put("1,9", "new cell");
		excel.addSheet("M", HEAD, VALUES, new int[0][0], -1, -1, new int[0][0], false, -1, fill);
		// The merge array {1, 2, 0, 0} gives rows 1 to 2 and column 0, which is A2:A3 in sheet
		// notation.
		excel.toExcel(file, new int[][] { { 1, 2, 0, 0 } });
		Sheet s = read(file).getSheet("M");
		CellRangeAddress merged = s.getMergedRegion(0);
		assertEquals("A2:A3", merged.formatAsString());
		assertEquals("filled", cell(s, 0, 1).getStringCellValue());
		assertEquals("new cell", cell(s, 1, 9).getStringCellValue());
		// With an empty format array, every value is written as text, so 3.7 stays the string
		// "3.7".
		assertEquals("3.7", cell(s, 1, 3).getStringCellValue()); // no format array: text
	}

	@Test
	public void existingSheetsAreReusedWithInsertAndAppendAndTemplatesCloned() throws Exception
	{
		File file = new File(tmp.getRoot(), "template.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet t = wb.createSheet("Template");
		for (int r = 0; r < 3; r++)
			t.createRow(r).createCell(0).setCellValue("t" + r);
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();

		ExcelUtil excel = new ExcelUtil();
		Object[][] two = { { "x" }, { "y" } };
		// Targets the existing sheet "Template" with no header, inserting at row 1. The two new
		// rows push t1 and t2 down, giving t0, x, y, t1, t2.
		excel.addSheet("Template", new String[0], two, new int[0][0], -1, -1, new int[0][0], true, 1);
		excel.toExcel(file);
		Sheet s = read(file).getSheet("Template");
		String[] col = new String[s.getLastRowNum() + 1];
		for (int r = 0; r < col.length; r++)
			col[r] = cell(s, r, 0).getStringCellValue();
		assertArrayEquals(new String[] { "t0", "x", "y", "t1", "t2" }, col);

		excel = new ExcelUtil();
		// Clones template index 0 as "Copy" and writes from row 5. The saved file then has one
		// sheet, so the template that was cloned is dropped; the clone keeps t0 at row 0 and gets
		// x and y at rows 5 and 6.
		excel.addSheet(true, 0, "Copy", new String[0], two, new int[0][0], -1, -1, new int[0][0], true, -1, 5,
				new HashMap<String, String>());
		excel.addSheet(false, 0, "Template", new String[0], new Object[][] { { "z" } }, new int[0][0], -1, -1,
				new int[0][0], true, -1, 0, new HashMap<String, String>());
		excel.toExcel(file);
		Workbook result = read(file);
		assertEquals(1, result.getNumberOfSheets());
		Sheet copy = result.getSheet("Copy");
		assertEquals("t0", cell(copy, 0, 0).getStringCellValue());
		assertEquals("x", cell(copy, 5, 0).getStringCellValue());
		assertEquals("y", cell(copy, 6, 0).getStringCellValue());

		// templates cloned in descending order are removed, and only they
		file = new File(tmp.getRoot(), "two-templates.xls");
		wb = new HSSFWorkbook();
		wb.createSheet("T0").createRow(0).createCell(0).setCellValue("t0");
		wb.createSheet("T1").createRow(0).createCell(0).setCellValue("t1");
		out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		excel = new ExcelUtil();
		excel.addSheet(true, 1, "C1", new String[0], two, new int[0][0], -1, -1, new int[0][0], true, -1, 1,
				new HashMap<String, String>());
		excel.addSheet(true, 0, "C0", new String[0], two, new int[0][0], -1, -1, new int[0][0], true, -1, 1,
				new HashMap<String, String>());
		excel.toExcel(file);
		result = read(file);
		assertEquals(2, result.getNumberOfSheets());
		assertEquals("t1", cell(result.getSheet("C1"), 0, 0).getStringCellValue());
		assertEquals("t0", cell(result.getSheet("C0"), 0, 0).getStringCellValue());

		// no header, appended from row 2 of a new sheet
		file = new File(tmp.getRoot(), "appended.xls");
		excel = new ExcelUtil();
		// Without a header and starting at row 2, row 0 is never created and the second value
		// lands in row 3.
		excel.addSheet("A", new String[0], two, new int[0][0], -1, -1, new int[0][0], false, -1, 2);
		excel.toExcel(file);
		s = read(file).getSheet("A");
		assertNull(s.getRow(0));
		assertEquals("y", cell(s, 3, 0).getStringCellValue());
	}
}
