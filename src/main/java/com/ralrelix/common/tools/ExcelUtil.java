/*
 * Builds Excel workbooks from in-memory sheet descriptions and reads .xls sheets back into string
 * grids. Callers queue SheetData entries through the addSheet overloads, and then one toExcel call
 * does all the writing. toExcel opens or creates the workbook, builds the shared style map and
 * resolves a target sheet for each entry. It hands each sheet to toSheet, freezes panes, drops any
 * cloned template sheets and saves the file. The fromExcel overloads work on their own: they open
 * the file with HSSF only and return an empty array on any failure.
 */
package com.ralrelix.common.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil implements IExcel {
	
	/**
	 * Set by toExcel and read by toSheet, so toSheet only works during a toExcel call.
	 */
	protected Workbook m_workbook = null;
	/**
	 * Sheets are written in the order the addSheet calls were made.
	 */
	protected List<SheetData> m_data = new ArrayList<SheetData>();
	/**
	 * Starts with the named styles from createStyles; toSheet adds one entry per style code under
	 * the key "style" plus the code.
	 */
	protected Map<String, CellStyle> m_styles = null;

	public ExcelUtil() {
		
	}
	
	@Override
	public int getSheetNumber(File fSource) throws FileNotFoundException, IOException {
		// Reads with HSSF only, so this suits .xls files and not .xlsx.
		HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(fSource));
		
		return workbook.getNumberOfSheets();
	}
	
	@Override
	public String getSheetName(File fSource, int nIndex) throws FileNotFoundException, IOException {
		HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(fSource));
		
		return workbook.getSheetName(nIndex);
	}
	
	/**
	 * Writes every queued SheetData into fResult and saves it; a file that already exists is
	 * opened first, so its sheets are kept and can be reused or cloned.
	 */
	@Override
	public void toExcel(File fResult) throws Exception {		
		// An existing file is opened in the form its content has. A new file is .xls only if its
		// name ends in "xls", so "a.xlsx" gets an XSSF workbook.
		if ( fResult.exists() ) {
			m_workbook = WorkbookFactory.create(new FileInputStream(fResult));
		}
		else {
			if ( fResult.getName().endsWith("xls") )
				m_workbook = new HSSFWorkbook();		
			else
				m_workbook = new XSSFWorkbook();
		}

		// Styles belong to one workbook, so the map is rebuilt whenever the target workbook
		// changes.
		m_styles = createStyles(m_workbook);
		Sheet s = null;
		int nSheetIndex = 0;
		List<Integer> listCloneIndex = new ArrayList<Integer>();
		for ( int x=0; x<m_data.size(); x++ ) {
			SheetData sd = m_data.get(x);
			
			if ( ! sd.m_bReUse ) {
				// The counter is shared by all sheets in this call: if "T" and "T0" both exist,
				// the second pass turns "T0" into "T01".
				while( m_workbook.getSheet(sd.m_name) != null ) {
					sd.m_name = sd.m_name + nSheetIndex++;
				}
				try {
					s = m_workbook.createSheet(sd.m_name);
				}
				catch( IllegalArgumentException ae ) {
					// When the workbook rejects the name, the position of the entry in m_data
					// becomes the sheet name.
					s = m_workbook.createSheet( x + "");
				}
			}
			else {
				// A reused sheet is looked up by name; a clone copies the template at index
				// m_nClone and takes the entry's name.
				if ( -1 == sd.m_nClone ) {
					s = m_workbook.getSheet(sd.m_name);
				}
				else {
					s = m_workbook.cloneSheet(sd.m_nClone);
					m_workbook.setSheetName( m_workbook.getSheetIndex(s), sd.m_name );
				}
				
				if ( s == null )
					s = m_workbook.createSheet(sd.m_name);
			}
			
			toSheet( s, sd );
			freezePane( s, sd.m_freezeX, sd.m_freezeY );
			
			// Each template index is recorded once, however many entries were cloned from it.
			if ( (-1 != sd.m_nClone) && (! listCloneIndex.contains(sd.m_nClone)) ) {
				listCloneIndex.add( sd.m_nClone );
			}
		}
		
		// Removal shifts every later sheet down by one, so the indices are sorted and walked
		// backwards. Templates go only after every sheet is written, because cloning reads them by
		// index.
		Collections.sort( listCloneIndex );
		for ( int x = listCloneIndex.size()-1; x>=0; x-- ) {
			m_workbook.removeSheetAt( listCloneIndex.get(x) );
		}
		
		FileOutputStream fos = new FileOutputStream(fResult);
		try {
			m_workbook.write(fos);
		}
		finally {
			fos.close();
		}
	}
	
	/**
	 * Applies mergeArray to the most recently added SheetData, so at least one addSheet call must
	 * come first.
	 */
	public void toExcel(File fResult, int[][] mergeArray) throws Exception {
		SheetData sd = m_data.get( m_data.size()-1 );
		sd.m_mergeArray = mergeArray;
		
		toExcel(fResult);
	}
	
	/**
	 * Places rows in three passes: it creates the empty rows, then fills the cells, then writes
	 * the fill values and resizes the columns.
	 */
	private void toSheet( Sheet s, SheetData sd ) throws Exception {
		Row r = null;
		// With a header, the header takes row 0 with the "headstyle" style and the value rows
		// start at row 1.
		if ( sd.m_headArray.length != 0 ) {
			r = s.createRow(0);
		}

		Cell c = null;
		for (int x = 0; x < sd.m_headArray.length; x++) {
			c = r.createCell(x);
			c.setCellValue(sd.m_headArray[x]);
			c.setCellStyle(m_styles.get("headstyle"));
		}
		
		// The two decimal formats are registered once per sheet and shared by all cells that use
		// them.
		DataFormat format = m_workbook.createDataFormat();
		short sTwoBitDecimalCellDataFormat = format.getFormat("#,##0.00");
		short sFourBitDecimalCellDataFormat = format.getFormat("#,##0.0000");
		
		for ( int x=0; x<sd.m_valueArray.length; x++ ) {
			if ( sd.m_headArray.length == 0 ) {
				if ( -1 != sd.m_nAppendPosition ) {
					// Append mode writes value row x to sheet row m_nAppendPosition + x and leaves
					// existing rows in place.
					r = s.createRow( x + sd.m_nAppendPosition );
				}
				else if ( -1 != sd.m_nInsertPosition ) {
					// 将插入位置及其后的行下移一行，再在插入位置新建行
					s.shiftRows( sd.m_nInsertPosition, s.getLastRowNum(), 1 );
					// Each pass inserts one blank row at the same position, so N value rows push
					// the old rows down by N. With position 3 and 11 rows, the old row 3 ends up
					// at row 14.
					r = s.createRow( sd.m_nInsertPosition );
				}
			}
			else {
				// Without a header, rows are only placed through the append or insert position;
				// append is checked first when both are set.
				r = s.createRow(x+1);
			}
		}
		
		// Each merge entry is {firstRow, lastRow, firstCol, lastCol}; {0,0,1,5} joins columns B to
		// F of row 0.
		for ( int x=0; x<sd.m_mergeArray.length; x++ ) {
			s.addMergedRegion( new CellRangeAddress( sd.m_mergeArray[x][0], sd.m_mergeArray[x][1], sd.m_mergeArray[x][2], sd.m_mergeArray[x][3] ) );
		}
		
		// Height is in twentieths of a point, so 240 is 12 pt; this is the same face and size as
		// the shared styles.
		Font font = m_workbook.createFont();
		font.setFontHeight((short) 240);
		font.setFontName("仿宋");
		
		// Rows are looked up again using the same placement rules as the creation pass above.
		for (int x = 0; x < sd.m_valueArray.length; x++) {
			if ( sd.m_headArray.length == 0 ) {
				if ( -1 != sd.m_nAppendPosition ) {
					r = s.getRow( sd.m_nAppendPosition+x );
				}
				else if ( -1 != sd.m_nInsertPosition ) {
					r = s.getRow( sd.m_nInsertPosition+x );
				}
			}
			else {
				r = s.getRow( x+1 );
			}
		
			for (int y = 0; y < sd.m_valueArray[x].length; y++) {
				c = r.createCell(y);
				
				// Null and empty values give blank cells and skip the format and style handling.
				if ( sd.m_valueArray[x][y] == null || "".equals(sd.m_valueArray[x][y]) )
					c.setCellType(Cell.CELL_TYPE_BLANK);
				else {
					// Without a format array, every value is written as text.
					if ( sd.m_formatArray.length == 0 ) {
						c.setCellValue("" + sd.m_valueArray[x][y]);
					}
					else {
						// The format code is bit-tested in a fixed order and the first match wins,
						// so a code carrying several type bits is treated as the earliest of them.
						if ( nTypeString == (sd.m_formatArray[x][y] & nTypeString) ) {
							c.setCellType(Cell.CELL_TYPE_STRING);
							c.setCellValue("" + sd.m_valueArray[x][y]);
						}
						else if ( nTypeInteger == (sd.m_formatArray[x][y] & nTypeInteger) ) {
							// Numbers are parsed from the value's string form; a value that does
							// not parse throws NumberFormatException, which aborts toExcel before
							// anything is saved.
							int nValue = Integer.parseInt("" + sd.m_valueArray[x][y]);
							c.setCellType(Cell.CELL_TYPE_NUMERIC);
							c.setCellValue( nValue );
						}
						else if ( nTypeLong == (sd.m_formatArray[x][y] & nTypeLong) ) {
							long lValue = Long.parseLong("" + sd.m_valueArray[x][y]);
							c.setCellType(Cell.CELL_TYPE_NUMERIC);
							c.setCellValue( lValue );
						}
						else if ( nTypeFloat == (sd.m_formatArray[x][y] & nTypeFloat) ) {
							float fValue = Float.parseFloat("" + sd.m_valueArray[x][y]);
							c.setCellType(Cell.CELL_TYPE_NUMERIC);
							c.setCellValue( fValue );
						}
						else if ( nTypeDouble == (sd.m_formatArray[x][y] & nTypeDouble) ) {
							double dValue = Double.parseDouble("" + sd.m_valueArray[x][y]);
							c.setCellType(Cell.CELL_TYPE_NUMERIC);
							c.setCellValue( dValue );
						}
						else if ( nTypeFormula == (sd.m_formatArray[x][y] & nTypeFormula) ) {
							c.setCellType(Cell.CELL_TYPE_FORMULA);
							// The value is the formula text itself, for example SUM(C4:C13).
							c.setCellFormula(""+sd.m_valueArray[x][y]);
						}
						else if ( nTypeBoolean == (sd.m_formatArray[x][y] & nTypeBoolean) ) {
							boolean bValue = Boolean.parseBoolean("" + sd.m_valueArray[x][y]);
							c.setCellType(Cell.CELL_TYPE_BOOLEAN);
							c.setCellValue( bValue );
						}
						else {
							c.setCellValue("" + sd.m_valueArray[x][y]);
						}
						// Style bits are only applied when a format array is present too. Bit 1
						// gives a percent, 2 "#,##0.00" (1234.5 shows as 1,234.50), 8 a date and
						// 16 a yuan amount; anything else gets the bordered common style. Each
						// code has its own style, made once per workbook.
						if ( sd.m_styleArray.length != 0 ) {
							// A style is cached per code, so cells with the same code share one
							// CellStyle object and a change made through one cell affects all of
							// them.
							CellStyle style = m_styles.get("style" + sd.m_styleArray[x][y]);
							if ( style == null ) {
								style = m_workbook.createCellStyle();
								m_styles.put("style" + sd.m_styleArray[x][y], style);
							}
							c.setCellStyle(style);
							// The font and alignment are set again on every use; setting the same
							// values each time has no effect on the cached style.
							style.setFont(font);
							style.setAlignment(CellStyle.ALIGN_LEFT);
							if ( nStylePrecent == (sd.m_styleArray[x][y] & nStylePrecent) ) {
								style.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00%"));
								c.setCellStyle(style);
							}
							else if ( nStyleTwoBitDecimal == (sd.m_styleArray[x][y] & nStyleTwoBitDecimal) ) {
								c.getCellStyle().setDataFormat(sTwoBitDecimalCellDataFormat);
							}
							else if ( nStyleFourBitDecimal == (sd.m_styleArray[x][y] & nStyleFourBitDecimal) ) {
								c.getCellStyle().setDataFormat(sFourBitDecimalCellDataFormat);
							}
							else if ( nStyleDate == (sd.m_styleArray[x][y] & nStyleDate) ) {
								c.getCellStyle().setDataFormat(format.getFormat("yyyy-m-d"));
							}
							else if ( nStyleMoney == (sd.m_styleArray[x][y] & nStyleMoney) ) {
								c.getCellStyle().setDataFormat(format.getFormat("￥#,##0"));
							}
							else {
								// Codes that match no style bit fall back to the bordered common
								// style, which replaces the cached per-code style on this cell.
								c.setCellStyle(m_styles.get("commonstyle"));
							}
						}
					}
				}
			}
		}
		
		// Fill values are written last and overwrite whatever the value pass put in the same cell;
		// keys use the form "row,col".
		Iterator<String> iter = sd.m_listFillValue.keySet().iterator();
		while( iter.hasNext() ) {
			String strPosition = iter.next();
			String[] strArray = strPosition.split(",");
			// The row must already exist, because only the cell is created on demand; "0,1" writes
			// to row 0, column B.
			r = s.getRow( Integer.parseInt(strArray[0]) );
			c = r.getCell( Integer.parseInt(strArray[1]) );
			if ( c == null )
				c = r.createCell( Integer.parseInt(strArray[1]) );
			
			c.setCellValue( sd.m_listFillValue.get(strPosition) );
		}

		// Autosize columns
		for (int x = 0; x < s.getRow(s.getFirstRowNum()).getPhysicalNumberOfCells(); x++) {
			s.autoSizeColumn(x);
			// Widths are in 1/256 of a character, so adding 64 widens a column by a quarter
			// character, for example 2560 becomes 2624. The padding is added only while the width
			// stays under 255 characters.
			if ( 255 > (s.getColumnWidth(x)/256) )
				s.setColumnWidth(x, s.getColumnWidth(x) + 64);
		}
	}
	
	/**
	 * Reads one .xls sheet (the first one when strSheetName is null) from nStartLine on. Row
	 * nStartLine decides the column count, and any exception gives an empty array.
	 */
	public String[][] fromExcel(File fSource, String strSheetName, int nStartLine ) {
		String[][] oArrayRowCell = null;
		try {
			if (! fSource.exists()) {
				return new String[0][0];
			}

			HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(fSource));
			
			HSSFSheet sheet = null;
			if ( strSheetName == null )
				sheet = workbook.getSheetAt(0);
			else
				sheet = workbook.getSheet(strSheetName);

			if ( sheet == null ) {	
				return new String[0][0];
			}
						
			// Row numbers start at 0, so the last row index plus one is the number of rows, and
			// the output has nRows - nStartLine rows.
			int nRows = sheet.getLastRowNum() + 1;
			if ( nRows == 0 ) {
				return new String[0][0];
			}
			
			// Cells beyond this width are not read; missing rows and missing cells stay null in
			// the result rather than "".
			oArrayRowCell = new String[nRows-nStartLine][sheet.getRow(nStartLine).getPhysicalNumberOfCells()];
			
			// 遍历各行，读取单元格内容
			int nCells = sheet.getRow(nStartLine).getPhysicalNumberOfCells();
			for ( int x = nStartLine, nIndex=x-nStartLine; x<nRows; x++,nIndex++ ) {
		    	HSSFRow r = sheet.getRow(x);
		    	if (r == null)
		    		continue;

		    	for ( int y=0; y<nCells; y++ ) {
	    			HSSFCell c = r.getCell(y);
	    			if ( c == null )
	    				continue;
	    			
	    			switch (c.getCellType()) {
	    			case HSSFCell.CELL_TYPE_NUMERIC:
	    				if (HSSFDateUtil.isCellDateFormatted(c)) {
	                    	Date d = c.getDateCellValue();
	    					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
	    					String strDate = df.format(d);
	    					oArrayRowCell[nIndex][y] = strDate;
	                    } 
	    				else {
	    					// Non-date numbers are rounded to whole numbers using half-even
	    					// rounding, so 3.7 gives "4" and 12.5 gives "12".
	    					DecimalFormat df = new DecimalFormat("0");
	    					oArrayRowCell[nIndex][y] = df.format(c.getNumericCellValue());
	    				}
	
	    				break;
	    			case HSSFCell.CELL_TYPE_STRING:
	    				oArrayRowCell[nIndex][y] = c.getStringCellValue().trim();
	    				break;
	    			case HSSFCell.CELL_TYPE_BLANK:
	    				oArrayRowCell[nIndex][y] = "";
	    				break;
	    			// Formula cells come back empty; their cached results are not read.
	    			case HSSFCell.CELL_TYPE_FORMULA:
	    				oArrayRowCell[nIndex][y] = "";
	    				break;
	    			default:
	    				oArrayRowCell[nIndex][y] = "";
	    				break;
	    			}
	    		}
			}
		}
		catch (Exception ex) {
			return new String[0][0];
		}
		
		return oArrayRowCell;
	}
	
	/**
	 * Same as the overload above, except that nArrayType picks the number format per column: 1
	 * rounds to a whole number and any other value keeps Java's double text.
	 */
	public String[][] fromExcel(File fSource, String strSheetName, int nStartLine, int[] nArrayType ) {
		String[][] oArrayRowCell = null;
		try {
			if (! fSource.exists()) {
				return new String[0][0];
			}

			HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(fSource));
			
			HSSFSheet sheet = null;
			if ( strSheetName == null )
				sheet = workbook.getSheetAt(0);
			else
				sheet = workbook.getSheet(strSheetName);

			if ( sheet == null ) {	
				return new String[0][0];
			}
						
			int nRows = sheet.getLastRowNum() + 1;
			if ( nRows == 0 ) {
				return new String[0][0];
			}
			
			oArrayRowCell = new String[nRows-nStartLine][sheet.getRow(nStartLine).getPhysicalNumberOfCells()];
			
			// 遍历各行，读取单元格内容
			int nCells = sheet.getRow(nStartLine).getPhysicalNumberOfCells();
			for ( int x = nStartLine, nIndex=x-nStartLine; x<nRows; x++,nIndex++ ) {
		    	HSSFRow r = sheet.getRow(x);
		    	if (r == null)
		    		continue;

		    	for ( int y=0; y<nCells; y++ ) {
	    			HSSFCell c = r.getCell(y);
	    			if ( c == null )
	    				continue;
	    			
	    			switch (c.getCellType()) {
	    			case HSSFCell.CELL_TYPE_NUMERIC:
	    				if (HSSFDateUtil.isCellDateFormatted(c)) {
	                    	Date d = c.getDateCellValue();
	    					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
	    					String strDate = df.format(d);
	    					oArrayRowCell[nIndex][y] = strDate;
	                    } 
	    				else {
	    					// Columns past the end of nArrayType use the double text form, so 12
	    					// is read as "12.0".
	    					if ( y<nArrayType.length && nArrayType[y] == 1 ) {
	    						DecimalFormat df = new DecimalFormat("0");
	    						oArrayRowCell[nIndex][y] = df.format(c.getNumericCellValue());
	    					}
	    					else
	    						oArrayRowCell[nIndex][y] = ("" + c.getNumericCellValue()).trim();
	    				}
	
	    				break;
	    			case HSSFCell.CELL_TYPE_STRING:
	    				oArrayRowCell[nIndex][y] = c.getStringCellValue().trim();
	    				break;
	    			case HSSFCell.CELL_TYPE_BLANK:
	    				oArrayRowCell[nIndex][y] = "";
	    				break;
	    			case HSSFCell.CELL_TYPE_FORMULA:
	    				oArrayRowCell[nIndex][y] = "";
	    				break;
	    			default:
	    				oArrayRowCell[nIndex][y] = "";
	    				break;
	    			}
	    		}
			}
		}
		catch (Exception ex) {
			return new String[0][0];
		}
		
		return oArrayRowCell;
	}
	
	/**
	 * Describes one sheet to write: the names, values, per-cell format and style codes, merges,
	 * freeze pane and the placement mode.
	 */
	public static class SheetData {
		/**
		 * A name that is already taken gets a counter appended in toExcel.
		 */
		private String m_name = "T";
		private String[] m_headArray = new String[0];
		/**
		 * Entries may be any object, because toSheet converts each one with string concatenation
		 * before parsing.
		 */
		private Object[][] m_valueArray = new String[0][0];
		/**
		 * Per-cell type bits, indexed in the same way as m_valueArray; an empty array means all
		 * values are written as text.
		 */
		private int[][] m_formatArray = new int[0][0];
		private int[][] m_styleArray = new int[0][0];
		private int[][] m_mergeArray = new int[0][0];
		private boolean m_bReUse = false;	// 对已经存在的sheet重新使用
		/**
		 * -1 turns the mode off; the position is used only when the header is empty.
		 */
		private int m_nInsertPosition = -1;
		private int m_nAppendPosition = -1;
		private Map<String,String> m_listFillValue = new HashMap<String,String>();
		/**
		 * Freezing is skipped only when both coordinates are -1.
		 */
		private int m_freezeX = -1;
		private int m_freezeY = -1;
		/**
		 * Index of the template sheet to copy; -1 means no cloning. Templates are removed after
		 * writing.
		 */
		public int m_nClone = -1;
		
		/**
		 * The shorter constructors leave styles, merges, placement and fill values at their empty
		 * or -1 defaults.
		 */
		public SheetData( String name, String[] headArray, Object[][] valueArray, int[][] formatArray) {
			this.m_name = name;
			this.m_headArray = headArray;
			this.m_valueArray = valueArray;
			this.m_formatArray = formatArray;
		}
		
		public SheetData( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY ) {
			this(name,headArray,valueArray,formatArray);
			this.m_freezeX = freezeX;
			this.m_freezeY = freezeY;
		}
		
		public SheetData( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition ) {
			this(name,headArray,valueArray,formatArray);			
			this.m_freezeX = freezeX;
			this.m_freezeY = freezeY;
			this.m_mergeArray = mergeArray;
			this.m_bReUse = bReUse;
			this.m_nInsertPosition = nInsertPosition;
		}
		
		public SheetData( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition, int nAppendPosition ) {
			this(name,headArray,valueArray,formatArray);
			this.m_freezeX = freezeX;
			this.m_freezeY = freezeY;
			this.m_mergeArray = mergeArray;
			this.m_bReUse = bReUse;
			this.m_nInsertPosition = nInsertPosition;
			this.m_nAppendPosition = nAppendPosition;
		}		
		
		// 具体的某个单元格的具体内容
		public void AddFillValue( int x, int y, String v ) {
			// The key "x,y" is split on the comma in toSheet, so x is the row and y the column; a
			// second call with the same cell replaces the earlier value.
			m_listFillValue.put(x+","+y, v);
		}
		
	}
	
	/**
	 * Each overload queues one sheet; nothing is written until toExcel is called.
	 */
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray ) {
		this.m_data.add( new SheetData(name,headArray,valueArray,formatArray) );
	}
	
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY ) {
		this.m_data.add( new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY) );
	}	
		
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition  ) {
		this.m_data.add( new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY,mergeArray,bReUse,nInsertPosition) );
	}		
	
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition, int nAppendPosition  ) {
		this.m_data.add( new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY,mergeArray,bReUse,nInsertPosition,nAppendPosition) );
	}		
	
	/**
	 * The map passed in is stored as given, so later changes to it by the caller show up in the
	 * output.
	 */
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition, int nAppendPosition, Map<String,String> listFillValue  ) {
		SheetData sd = new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY,mergeArray,bReUse,nInsertPosition,nAppendPosition);
		sd.m_listFillValue = listFillValue;
		this.m_data.add( sd );		
	}	
	
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition, Map<String,String> listFillValue  ) {
		SheetData sd = new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY,mergeArray,bReUse,nInsertPosition);
		sd.m_listFillValue = listFillValue;
		this.m_data.add( sd );		
	}
	
	public void addSheet( String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int[][] styleArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition, Map<String,String> listFillValue  ) {
		SheetData sd = new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY,mergeArray,bReUse,nInsertPosition);
		sd.m_listFillValue = listFillValue;
		sd.m_styleArray = styleArray;
		this.m_data.add( sd );		
	}	
	
	/**
	 * nClone is only stored when bClone is true, otherwise the entry keeps -1 and is not cloned.
	 */
	public void addSheet( boolean bClone, int nClone, String name, String[] headArray, Object[][] valueArray, int[][] formatArray, int freezeX, int freezeY, int[][] mergeArray, boolean bReUse, int nInsertPosition, int nAppendPosition, Map<String,String> listFillValue  ) {
		SheetData sd = new SheetData(name,headArray,valueArray,formatArray,freezeX,freezeY,mergeArray,bReUse,nInsertPosition,nAppendPosition);
		sd.m_listFillValue = listFillValue;
		if ( bClone )
			sd.m_nClone = nClone;

		this.m_data.add( sd );		
	}
	
	/**
	 * Returns the live list, so changes made through it affect the next toExcel call.
	 */
	public List<SheetData> getSheetData() {
		return this.m_data;
	}
	
	/**
	 * Freezes freezeX columns and freezeY rows; (1, 3) keeps column A and rows 0 to 2 in view
	 * while scrolling.
	 */
	private void freezePane( Sheet s, int freezeX, int freezeY ) {
		if ( (-1 == freezeX) && (-1 == freezeY) )
			return;
		
		s.createFreezePane(freezeX, freezeY);
	}
	
    /** 
     * create a library of cell styles 
     */  
    protected static Map<String, CellStyle> createStyles(Workbook workbook) {
        // Every style here starts from the thin black border and left alignment, then adds its own
        // font or fill.
        Map<String, CellStyle> styles = new HashMap<String, CellStyle>();  
        CellStyle style = null;
        style = BuildBorderStyle(workbook);
        Font font = workbook.createFont();
        font.setFontHeight((short) 240);
        font.setFontName("仿宋");
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(font);
        styles.put("headstyle", style);    
        
        
        style = BuildBorderStyle(workbook);
        font = workbook.createFont();
        font.setFontHeight((short) 240);
        font.setFontName("仿宋");
        style.setFont(font);
        styles.put("commonstyle", style);        
        
        
        // No font is set here, so the workbook's default font applies.
        style = BuildBorderStyle(workbook);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);  
        styles.put("graystyle", style);
        
        style = BuildBorderStyle(workbook);
        style.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);  
        style.setWrapText(true);
        styles.put("yellowstyle", style);
        
          
        // Red bold text on a 25% grey fill, with wrapping.
        style = BuildBorderStyle(workbook);  
        font = workbook.createFont();
        font.setColor(IndexedColors.RED.getIndex());
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(font);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);  
        style.setWrapText(true);
        styles.put("redgraystyle", style); 
                    
        return styles;  
    }
    
    /**
     * Each call makes a new style in the workbook, so the styles built from it can be changed
     * independently.
     */
    protected static CellStyle BuildBorderStyle(Workbook wb) {
    	CellStyle style = wb.createCellStyle();
        style.setBorderRight(CellStyle.BORDER_THIN);  
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());  
        style.setBorderBottom(CellStyle.BORDER_THIN);  
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());  
        style.setBorderLeft(CellStyle.BORDER_THIN);  
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());  
        style.setBorderTop(CellStyle.BORDER_THIN);  
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        style.setAlignment(CellStyle.ALIGN_LEFT);
        
        return style;
    }
    
    /**
     * Example: fills a reused template sheet by inserting 10 data rows and a total row at row 3.
     */
    public static void main( String[] args ) throws FileNotFoundException, IOException, Exception {
		ExcelUtil excel = new ExcelUtil();
		File fExcel = new File("X:\\110短信回访评警情况统计总表 - 副本.xls");

		// 模板导出
		int nLen = 10;
		String[][] strValueArray = new String[nLen+1][10];
		int[][] formatArray = new int[nLen+1][10];
		int[][] styleArray = new int[nLen+1][10];
		String[] strHeadArray = new String[0];
		for ( int x=0; x<nLen; x++ ) {
			// A format code of 1 writes the column as text and 2 as an integer, so "10" becomes
			// the number 10.
			strValueArray[x] = new String[]{""+(1+x),"20110701","10","10","","","","","",""};
			formatArray[x] = new int[]{1,1,2,2,1,1,1,1,1,1};
			styleArray[x] = new int[10];
		}
		
		// Rows inserted at 0-based rows 3 to 12 are rows 4 to 13 in Excel, which the SUM ranges
		// cover. The total row lands on 0-based row 13, so its ratio cell divides C14 by D14.
		strValueArray[nLen] = new String[]{"合计：","","SUM(C4:C"+(3+nLen)+")","SUM(D4:D"+(3+nLen)+")","C"+(4+nLen)+"/D"+(4+nLen),"10.1","10.12","10.123","10.1234","10.12345"};
		formatArray[nLen] = new int[]{1,1,32,32,32,16,16,16,16,16};
		int[] styleRow = new int[10];
		styleRow[4]=1;
		styleRow[5]=2;
		styleArray[nLen] = styleRow;
		
		Map<String,String> listFillValue = new HashMap<String,String>();
		listFillValue.put("0,1", "2001年08月01日");
		// A single merge {0,0,1,5} joins row 0, columns B to F, and the fill value at "0,1" goes
		// into that merged cell.
		int[][] mergeArray = new int[1][];
		int[] mergeRow = new int[4];
		mergeRow[2] = 1;
		mergeRow[3] = 5;		
		mergeArray[0] = mergeRow;
		// Reuse is on and no clone index is set, so the sheet is looked up by name and created
		// only if the file lacks it.
		excel.addSheet("统计结果", strHeadArray, strValueArray, formatArray, styleArray, 1, 3, mergeArray, true, 3, listFillValue );

		excel.toExcel(fExcel);
		System.out.println("OK");
    }

}
