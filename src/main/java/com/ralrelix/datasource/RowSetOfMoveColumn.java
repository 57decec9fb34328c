/*
 * Keeps a second list of style rows next to the data rows held by the parent RowSet in m_rsIndex,
 * plus its own list of style column names, which can be the data columns followed by extra
 * columns. Each method that adds, removes, clears or moves rows changes both lists in the same
 * way, so style row i stays paired with data row i. Style cells are read and written by column
 * position or by a column name matched without regard to case. A cell that is null reads back as
 * "".
 */
package com.ralrelix.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * 对列进行动态管理的数据集
 */
public class RowSetOfMoveColumn extends RowSet implements IMoveColumn {
	/**
	 * Serialize ID 序列ID
	 */
	private static final long serialVersionUID = 1L;
	/** Style集合 */
	private List<String[]> m_rsStyle = null;
	/** Style字段信息 */
	protected String[] m_StyleColumnInfo = null;
	/** 额外添加列名 */
	private String[] m_ExtraCol = null;

	/**
	 * 构造函数(行的Style样式相同).
	 */
	public RowSetOfMoveColumn(RowSet rs) {
		// The parent takes the source set's rows and columns, and then one empty style row is
		// built for each source row, with the same length as that data row.
		super(rs.GetRsIndex(), rs.ColumnInfo());

		this.setName(rs.GetName());

		m_rsStyle = new ArrayList<String[]>();

		for (int i = 0; i < rs.RowCount(); i++) {
			String[] StyleRow = new String[rs.GetRow(i).length];

			m_rsStyle.add(StyleRow);
		}

		// Style column names start as a copy of the data column names that the parent constructor
		// just set.
		m_StyleColumnInfo = this.m_columnInfo.clone();
	}

	/**
	 * 构造函数(行的Style样式相同,额外列Style样式相同)
	 */
	public RowSetOfMoveColumn(RowSet rs, String[] ExtraCol) {
		super(rs.GetRsIndex(), rs.ColumnInfo());

		// A null ExtraCol fails with a NullPointerException at the array sizing below.
		m_ExtraCol = ExtraCol;

		this.setName(rs.GetName());

		m_rsStyle = new ArrayList<String[]>();
		// Style names are the data columns followed by the extras, so 3 data columns and 2 extras
		// give 5 names, with the extras at positions 3 and 4.
		m_StyleColumnInfo = new String[this.m_columnInfo.length
				+ m_ExtraCol.length];

		for (int i = 0; i < m_columnInfo.length; i++) {
			m_StyleColumnInfo[i] = m_columnInfo[i];
		}

		for (int i = 0; i < ExtraCol.length; i++) {
			m_StyleColumnInfo[m_columnInfo.length + i] = ExtraCol[i];
		}

		for (int i = 0; i < rs.RowCount(); i++) {
			// Each style row is as wide as its data row plus the extras, which matches the width
			// of the style name list.
			String[] StyleRowValue = new String[rs.GetRow(i).length
					+ m_ExtraCol.length];
			m_rsStyle.add(StyleRowValue);
		}
	}

	/**
	 * 构造函数.
	 * 
	 * @param RsIndex
	 *            行信息
	 * @param ColumnInfo
	 *            列字段
	 * @param rsStyle
	 *            每条行的Style样式集合
	 * @param StyleColumnInfo
	 *            Style字段列表
	 */
	public RowSetOfMoveColumn(List<String[]> RsIndex, String[] ColumnInfo,
			List<String[]> rsStyle, String[] StyleColumnInfo) {
		super(RsIndex, ColumnInfo);

		// Both lists are stored as given, with no check that rsStyle has as many rows as RsIndex.
		m_StyleColumnInfo = StyleColumnInfo;

		m_rsStyle = rsStyle;
	}

	/**
	 * 添加某一行
	 * 
	 * @param Row
	 *            行信息
	 * @param StyleRow
	 *            行StyleRow信息
	 */
	public void addFirstRow(String[] Row, String[] StyleRow) {
		super.addRow(Row);
		// The data row arrives at the end, so it is moved to position 0 to sit beside the style
		// row that is inserted at 0 below.
		m_rsIndex.add(0, m_rsIndex.remove(m_rsIndex.size() - 1));

		m_rsStyle.add(0, StyleRow);
	}

	/**
	 * 添加某一行
	 * 
	 * @param Row
	 *            行信息
	 * @param StyleRow
	 *            行StyleRow信息
	 */
	public void addLastRow(String[] Row, String[] StyleRow) {
		addRow(Row, StyleRow);
	}

	/**
	 * 添加某一行
	 * 
	 * @param Row
	 *            字段集合
	 * @param StyleRow
	 *            字段值(样式)集合
	 */
	public void addRow(String[] Row, String[] StyleRow) {
		super.addRow(Row);

		// Appending after the data row gives both lists the same index for the new row.
		m_rsStyle.add(StyleRow);
	}

	/**
	 * 清空数据集合
	 */
	@Override
	public void Clear() {
		super.Clear();
		// Both lists are emptied together so their sizes stay equal.
		m_rsStyle.clear();
	}

	/**
	 * 复制当前对象
	 * 
	 * @return 对象各个参数与当前对象相同
	 */
	@Override
	@SuppressWarnings("unchecked")
	public RowSet Clone() throws InstantiationException, IllegalAccessException {
		// Returns null when there is no style list or when its list class does not implement
		// Cloneable.
		if ((null == m_rsStyle) || !(m_rsStyle instanceof Cloneable)) {
			return null;
		}

		RowSet rs = super.Clone();

		List<String[]> CloneRsStyle = null;// 克隆m_rsStyle[集合]
		// A fresh list of the same class comes from its no-argument constructor. Each style array
		// is cloned, so the copy shares no style arrays with this set.
		CloneRsStyle = (List<String[]>) m_rsStyle.getClass().newInstance();

		for (String[] values : m_rsStyle) {
			CloneRsStyle.add(values.clone());
		}

		String[] CloneStyleColumnInfo = null;

		if (null != m_StyleColumnInfo) {
			CloneStyleColumnInfo = m_StyleColumnInfo.clone();// 克隆列名
		}

		// The new set takes the rows and columns from the parent's clone and the style copies made
		// here.
		return new RowSetOfMoveColumn(rs.GetRsIndex(), rs.ColumnInfo(),
				CloneRsStyle, CloneStyleColumnInfo);
	}

	/**
	 * 释放内存
	 */
	@Override
	public void Close() {
		super.Close();

		// After this, m_rsStyle is null, so the style methods below cannot run until a new list is
		// set.
		m_rsStyle = null;
	}

	/**
	 * 删除一条记录
	 * 
	 * @param nRowPos
	 *            记录下标
	 */
	@Override
	public void removeRow(int nRowPos) {
		super.removeRow(nRowPos);

		// The same index is removed from the style list after the data list, which keeps the
		// pairing.
		m_rsStyle.remove(nRowPos);
	}

	/**
	 * 获取某一行的Style信息
	 */
	public String[] GetStyleRow(int RowPosition) {
		// Returns the stored array itself, so setStyleValue can write through it.
		return m_rsStyle.get(RowPosition);
	}

	/**
	 * 设置某一列值
	 * 
	 * @param nRowPos
	 *            行
	 * @param Column
	 *            列
	 * @param Value
	 *            值
	 */
	public void setStyleValue(int nRowPos, String Column, String Value) {
		int ColPos = -1;

		// The first name that matches wins, without regard to case, so "color" finds "COLOR".
		for (int i = 0, j = m_StyleColumnInfo.length; i < j; i++) {
			if (m_StyleColumnInfo[i].equalsIgnoreCase(Column)) {
				ColPos = i;
				break;
			}
		}

		// ColPos等于-1为未找到该字段
		if (-1 == ColPos) {
			throw new IllegalArgumentException("不能找到名称为" + Column + "的列!");
		}

		String[] row = GetStyleRow(nRowPos);
		row[ColPos] = Value;
	}

	/**
	 * 获取某一个字段值
	 * 
	 * @param nRowPos
	 *            行
	 * @param nColumnPos
	 *            列
	 * @return 字段值
	 */
	public String GetStyleFieldValue(int nRowPos, int nColumnPos) {
		// Only the column is range-checked here. A bad row index fails inside List.get.
		if ((nColumnPos < 0) || (nColumnPos >= m_StyleColumnInfo.length)) {
			throw new IllegalArgumentException("列位置不在限定的范围内!");
		}

		String[] row = GetStyleRow(nRowPos);
		return ((null == row[nColumnPos]) ? "" : row[nColumnPos].trim());
	}

	public void toFirstRow(int nPosition) {
		// Remove and insert at 0 move the row to the front and shift the rows before it down one,
		// so [A,B,C] with toFirstRow(2) becomes [C,A,B] in both lists.
		m_rsIndex.add(0, m_rsIndex.remove(nPosition));
		m_rsStyle.add(0, m_rsStyle.remove(nPosition));
	}

	public void toLastRow(int nPosition) {
		// The row goes to the end, so [A,B,C] with toLastRow(0) becomes [B,C,A].
		m_rsIndex.add(m_rsIndex.remove(nPosition));
		m_rsStyle.add(m_rsStyle.remove(nPosition));
	}

	/**
	 * 获取某一个字段值
	 * 
	 * @param nRowPos
	 *            行
	 * @param Column
	 *            列名
	 * @return 当前字段的值
	 */
	public String GetStyleFieldValue(int nRowPos, String Column) {
		int ColPos = -1;

		for (int i = 0, j = m_StyleColumnInfo.length; i < j; i++) {
			if (m_StyleColumnInfo[i].equalsIgnoreCase(Column)) {
				ColPos = i;
				break;
			}
		}

		if (-1 == ColPos) {
			throw new IllegalArgumentException("不能找到名称为" + Column + "的列!");
		}

		String[] row = GetStyleRow(nRowPos);
		return ((null == row[ColPos]) ? "" : row[ColPos].trim());
	}

	/**
	 * 取得Style字段数量
	 * 
	 * @return Style字段数量
	 */
	public int GetStyleColumnCount() {
		// This can exceed the data column count when extra columns were given.
		return m_StyleColumnInfo.length;
	}

	/**
	 * 以字符串的形式获取信息
	 */
	@Override
	public String toString() {

		StringBuffer RsInfo = new StringBuffer();

		// 追加Style字段信息
		if (null != m_StyleColumnInfo) {

			RsInfo.append("字段");
			for (int i = 0, j = m_StyleColumnInfo.length; i < j; i++) {
				RsInfo.append("\t" + m_StyleColumnInfo[i]);
			}
		} else {
			RsInfo.append("Style字段信息为空");
		}

		RsInfo.append("\n-----------------------------------------------\n");

		String[] Row = null;

		if (null != m_rsStyle) {

			int nSum = m_rsStyle.size();

			// With more than 1000 style rows, only the first 100 are listed and a note goes to
			// standard output. At 1000 rows or fewer, all rows are listed.
			if (1000 < nSum) {
				System.out.println("数据量大于1000,将只显示100条记录.");
				nSum = 100;
			}

			for (int i = 0, j = nSum; i < j; i++) {
				// Each output line starts with the row index, then the cells separated by tabs.
				RsInfo.append(i);
				Row = m_rsStyle.get(i);
				for (int x = 0, y = Row.length; x < y; x++) {
					RsInfo.append("\t" + Row[x]);
				}
				RsInfo.append("\n");
			}

		} else {
			RsInfo.append("Style记录信息为空");
		}

		RsInfo.append("\n");

		return RsInfo.toString();
	}
}
