/*
 * Holds a query result in memory as a list of String arrays, one per row, alongside a parallel
 * array of column names, and lets callers read, edit, add, remove and sort rows and columns. Name
 * lookups go through the names array ignoring case, so that array must be set (by constructor or
 * setColumnInfo) before any name-based or count-based method is used. A trailing column named
 * ROWNUM_ is treated as hidden: GetRow strips its cell and ColumnCount leaves it out, while the
 * stored rows still carry it. Sorting builds a ComparatorRow from resolved column positions and
 * reorders the row list in place.
 */
package com.ralrelix.datasource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述：用于数据库访问完后，封装数据的类 说明： RowSet.java 修改历史：（修改人，修改日期，修改描述）
 */
public class RowSet implements Serializable, Cloneable {

	/**
	 * 功能描述：取出记录集的行数据列表
	 * 
	 * @return
	 */
	public List<String[]> GetRsIndex() {
		// Returns the live list, not a copy, so changes made through it show in this RowSet and a
		// later Sort reorders it.
		return m_rsIndex;
	}

	/**
	 * 功能描述：设置记录集的行数据列表
	 * 
	 * @param rsIndex
	 */
	public void setRsIndex(List<String[]> rsIndex) {
		// Stored by reference; addColumn later clears whatever list is held here before swapping
		// in a new one.
		this.m_rsIndex = rsIndex;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * 形式为二位数组List, list中的一个对象 String[] 代表一条记录, 数组中的每一列是一个数据库的每一个字段的记录值.
	 */
	protected List<String[]> m_rsIndex = null;

	/**
	 * 该类含有该列所有字段的列名,该字段的容量代表了字段的列数
	 */
	protected String[] m_columnInfo = null;

	/**
	 * 当前记录集对象名称
	 */
	protected String m_name = "";

	/**
	 * 功能描述：对当前记录集的每行数据进行排序 说明：该处选择使用JAVA自带的Collections类进行排序
	 * 修改历史：（修改人，修改日期，修改描述）
	 * @param strColumnName
	 * @param bDesc
	 */
	public void Sort(String[] strColumnName, boolean bDesc) {

		// 定义排序列的下标
		int[] nIndex = new int[strColumnName.length];
		// Names are resolved to positions first, so an unknown name throws before any row moves;
		// names {"AGE"} against columns {"name","age"} give position 1 because matching ignores
		// case.
		for (int x = 0; x < strColumnName.length; x++) {
			nIndex[x] = this.ColumnInfo(strColumnName[x]);
			if (-1 == nIndex[x])
				throw new IllegalArgumentException("不能找到名称为" + strColumnName[x] + "的列!");
		}

		// 定义排序算法
		ComparatorRow comparator = new ComparatorRow(nIndex, bDesc);
		// Collections.sort is stable, so rows equal on every sort column keep their previous
		// order.
		Collections.sort(m_rsIndex, comparator);
	}

	/**
	 * 功能描述：根据序号对当前记录集的每行数据进行排序 说明：该处选择使用JAVA自带的Collections类进行排序
	 * 修改历史：（修改人，修改日期，修改描述）
	 * @param nIndex
	 *            记录集的序号
	 * @param bDesc
	 *            排序方式
	 */
	public void Sort(int[] nIndex, boolean bDesc) {
		// 判断序号是否有效
		for (int x = 0; x < nIndex.length; x++) {
			// Positions are checked against the names array, so m_columnInfo must be set; a valid
			// position runs from 0 to its length minus one.
			if ((0 <= nIndex[x]) && (m_columnInfo.length > nIndex[x]))
				continue;
			throw new IllegalArgumentException("列序号" + nIndex[x] + "超出范围!");
		}
		// 定义排序算法
		ComparatorRow comparator = new ComparatorRow(nIndex, bDesc);
		// This comparator gets no column types, so every column is compared as text, even numeric
		// ones: "10" sorts before "9".
		Collections.sort(m_rsIndex, comparator);
	}

	/**
	 * 内部类定义 定义关于记录集排序的类
	 */
	class ComparatorRow implements Comparator {

		// 定义排序列
		private int[] _nColumn = new int[0];

		// 字段类型
		private String[] _strColumnType = new String[0];
		
		// 定义排序方式
		private boolean _DESC = false;

		/**
		 * @param nColumn
		 * @param bDesc
		 */
		public ComparatorRow(int[] nColumn, boolean bDesc) {
			// Without types, _strColumnType stays empty, which makes compare use string order for
			// every column.
			this._nColumn = nColumn;
			this._DESC = bDesc;
		}

		/**
		 * 
		 * @param nColumn
		 * @param strColumnType
		 */
		public ComparatorRow(int[] nColumn, String[] strColumnType) {
			this._nColumn = nColumn;
			this._strColumnType = strColumnType;
		}

		/**
		 * strColumnType[x] is the type of the column at nColumn[x], so the type array needs an
		 * entry for each sort position.
		 */
		public ComparatorRow(int[] nColumn, String[] strColumnType,
				boolean bDesc) {
			this._nColumn = nColumn;
			this._strColumnType = strColumnType;
			this._DESC = bDesc;
		}

		/**
		 * 按排序列的下标依次比较两行记录,NUMBER类型的列按数值比较,其余按字符串比较
		 */
		public int compare(Object arg0, Object arg1) {

			String[] strArrRow01 = (String[]) arg0;
			String[] strArrRow02 = (String[]) arg1;

			int nFlag = 0;

			for (int x = 0; x < this._nColumn.length; x++) {
				// Type-aware comparison runs only when a type array was given; a type of NUMBER in
				// any case parses both cells as Float, so "9" sorts before "10", and Float.valueOf
				// throws NumberFormatException on text that is not a number.
				if (this._strColumnType.length != 0) {
					if ("NUMBER"
							.equalsIgnoreCase(this._strColumnType[x])) {

						// 降序
						if (this._DESC) {
							// Descending order is made by swapping the operands rather than
							// negating the result.
							Float value01 = Float.valueOf(strArrRow01[this._nColumn[x]]);
							Float value02 = Float.valueOf(strArrRow02[this._nColumn[x]]);
							nFlag = value02.compareTo(value01);
						}// 升序
						else {
							Float value01 = Float.valueOf(strArrRow01[this._nColumn[x]]);
							Float value02 = Float.valueOf(strArrRow02[this._nColumn[x]]);
							nFlag = value01.compareTo(value02);
						}
					} else {
						if (this._DESC) {
							nFlag = strArrRow02[this._nColumn[x]]
									.compareTo(strArrRow01[this._nColumn[x]]);

						} else {
							nFlag = strArrRow01[this._nColumn[x]]
									.compareTo(strArrRow02[this._nColumn[x]]);
						}
					}
				} else {
					if (this._DESC) {
						nFlag = strArrRow02[this._nColumn[x]]
								.compareTo(strArrRow01[this._nColumn[x]]);
					} else {
						nFlag = strArrRow01[this._nColumn[x]]
								.compareTo(strArrRow02[this._nColumn[x]]);
					}
				}
				// 前面的列已分出大小时不再比较后面的列
				if (nFlag != 0) {
					break;
				}
			}
			// Returns 0 only when every sort column ties; with columns {2,0} ascending on rows
			// [b,x,1] and [a,y,1], column 2 ties, then "a" comes before "b", so the second row
			// sorts first.
			return nFlag;
		}

	}

	/**
	 * 功能描述：构造函数
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param RsIndex
	 */
	public RowSet(List<String[]> RsIndex) {
		// The list is kept by reference, and m_columnInfo stays null until setColumnInfo is
		// called.
		this.m_rsIndex = RsIndex;
	}

	/**
	 * 功能描述：拷贝当前类 说明：注意，非深度拷贝，字段信息只能算浅拷贝，若要使用深度拷贝，必须强制扩充并重写其中的Clone函数
	 * 修改历史：（修改人，修改日期，修改描述）
	 * @return
	 * @throws java.lang.InstantiationException
	 * @throws java.lang.IllegalAccessException
	 */
	public RowSet Clone() throws java.lang.InstantiationException,
			java.lang.IllegalAccessException {
		// Returns null instead of a copy when there are no rows or the list class is not
		// Cloneable; ArrayList is Cloneable.
		if ((null == this.m_rsIndex)
				|| (!(this.m_rsIndex instanceof Cloneable))) {
			return null;
		}

		// 制造最终的集合对象
		List<String[]> CloneRsIndex = null;
		// The new list is made by the same class's no-argument constructor; a class without an
		// accessible one raises InstantiationException or IllegalAccessException.
		CloneRsIndex = this.m_rsIndex.getClass().newInstance();

		for (String[] values : this.m_rsIndex) {
			// Each row array is copied, so cell edits on the copy do not reach this RowSet; the
			// String values themselves are shared.
			CloneRsIndex.add(values.clone());
		}

		// 创建字段信息
		String[] CloneColumnInfo = null;
		// The copy gets the default name, because m_name is not passed to the new RowSet.
		if (null != this.m_columnInfo) {
			CloneColumnInfo = this.m_columnInfo.clone();
		}

		// 创建表视图对象
		return new RowSet(CloneRsIndex, CloneColumnInfo);
	}

	/**
	 * 功能描述：构造函数
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param RsIndex
	 * @param ColumnInfo
	 */
	public RowSet(List<String[]> RsIndex, String[] ColumnInfo) {
		this(RsIndex);
		this.m_columnInfo = ColumnInfo;

	}

	/**
	 * 功能描述：构造函数
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 */
	public RowSet() {
		// Starts with an empty ArrayList so addRow works at once, but m_columnInfo is still null.
		this.m_rsIndex = new ArrayList<String[]>(0);
	}

	/**
	 * 功能描述：增加一条记录至当前一维组的末尾
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param Row
	 */
	public void addRow(String[] Row) {
		// The row is copied so that later changes to the caller's array do not alter the stored
		// record.
		String[] strRow = new String[Row.length];
		System.arraycopy(Row, 0, strRow, 0, Row.length);
		this.m_rsIndex.add(strRow);
	}

	/**
	 * 功能描述：根据[行位置]取出一条记录
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param RowPosition
	 * @return 返回String数组,每个数组元素即为一个包含列值的字符串
	 */
	public String[] GetRow(int RowPosition) {
		// Only a ROWNUM_ name in the last slot is hidden: with columns {id,name,ROWNUM_} and row
		// {7,Ann,3} this returns a new array {7,Ann}; otherwise the stored array itself is
		// returned.
		if ("ROWNUM_".equals(this.m_columnInfo[this.m_columnInfo.length - 1])) {
			String[] strRowSource = this.m_rsIndex.get(RowPosition);
			String[] strRow = new String[strRowSource.length - 1];

			System.arraycopy(strRowSource, 0, strRow, 0, strRow.length);
			return strRow;
		} else {
			return this.m_rsIndex.get(RowPosition);
		}
	}

	/**
	 * 功能描述：取出当前集合的行数
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @return 返回当前集合的内记录数
	 */
	public int RowCount() {

		return this.m_rsIndex.size();
	}

	/**
	 * 功能描述：取出当前集合的列数
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @return 返回当前集合的列数,不计ROWNUM_列
	 */
	public int ColumnCount() {
		// A ROWNUM_ column anywhere, not only last, lowers the count by one; {id,ROWNUM_} gives 1.
		for (int x = 0; x < this.m_columnInfo.length; x++) {
			if ("ROWNUM_".equals(this.m_columnInfo[x])) {
				return (this.m_columnInfo.length - 1);
			}
		}
		return this.m_columnInfo.length;
	}

	/**
	 * 功能描述：清库函数
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 */
	public void Clear() {
		// Only rows are removed; the column names stay, so rows with the same layout can be added
		// again.
		this.m_rsIndex.clear();
	}

	/**
	 * 功能描述：设置集合的字段信息
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param ColumnInfo
	 */
	public void setColumnInfo(String[] ColumnInfo) {
		this.m_columnInfo = ColumnInfo;
	}

	/**
	 * 功能描述：取出当前记录集的字段信息
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @return 返回字段信息，为字符串数组，每个字符串对应该集合的某一列
	 */
	public String[] ColumnInfo() {
		return this.m_columnInfo;
	}

	/**
	 * 功能描述：取出当前记录集指定列的字段信息
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @return 返回指定列的列名
	 */
	public String ColumnInfo(int nIndex) {

		if ((-1 < nIndex) && (this.m_columnInfo.length > nIndex)) {
			return this.m_columnInfo[nIndex];
		}
		throw new IllegalArgumentException("列序号" + nIndex + "超出范围!");
	}

	/**
	 * 取得指定列名的列序号,找不到时返回-1
	 * 
	 * @param strColumnName
	 * @return
	 */
	public int ColumnInfo(String strColumnName) {

		// Names match ignoring case and the first match wins, so a duplicated name resolves to its
		// lower position.
		for (int x = 0; x < this.m_columnInfo.length; x++) {
			if (strColumnName.equalsIgnoreCase(this.m_columnInfo[x])) {
				return x;
			}
		}
		return -1;
	}

	/**
	 * 
	 * 标题: setFieldValue 功能描述: 描述：方法设置函数
	 * 
	 * 参数： @param nRowPos 参数： @param Column 参数： @param Value 修改历史:（修改人，修改日期，修改描述）
	 * 
	 */
	public void setFieldValue(int nRowPos, String Column, String Value) {
		int ColPos = -1;
		// The first name matching Column, ignoring case, gives the position, and the write goes to
		// the stored array rather than a GetRow copy.
		for (int i = 0, j = this.m_columnInfo.length; i < j; i++) {
			if (this.m_columnInfo[i].equalsIgnoreCase(Column)) {
				ColPos = i;
				break;
			}
		}
		if (-1 == ColPos) {
			throw new IllegalArgumentException("不能找到名称为" + Column + "的列!");
		}
		String[] row = this.m_rsIndex.get(nRowPos);
		row[ColPos] = Value;
		// The stored row is changed whole, so a trailing ROWNUM_ cell is kept.
		this.m_rsIndex.set(nRowPos, row);
	}

	/**
	 * 功能描述：根据指定的列的[名称和行]取出一条记录的值
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param nRowPos
	 * @param Column
	 * @return 执行结果,String型
	 */
	public String GetFieldValue(int nRowPos, String Column) {
		int ColPos = -1;
		for (int i = 0, j = this.m_columnInfo.length; i < j; i++) {
			if (this.m_columnInfo[i].equalsIgnoreCase(Column)) {
				ColPos = i;
				break;
			}
		}
		if (-1 == ColPos) {
			throw new IllegalArgumentException("不能找到名称为" + Column + "的列!");
		}
		// Reads through GetRow, so the row may lack its ROWNUM_ cell; an empty row or null cell
		// yields an empty string, and other values are trimmed, so "  A " returns "A".
		String[] row = this.GetRow(nRowPos);
		if ((row.length == 0) || row[ColPos] == null)
			return "";
		return row[ColPos].trim();
	}

	/**
	 * 功能描述：根据指定的列的[名称和行]取出一条记录的值,如果没有这个列名则返回默认值
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param nRowPos
	 * @param Column
	 * @return 执行结果,String型
	 */
	public String GetFieldValue(int nRowPos, String Column, String DefaultValue) {
		int ColPos = -1;
		for (int i = 0, j = this.m_columnInfo.length; i < j; i++) {
			if (this.m_columnInfo[i].equalsIgnoreCase(Column)) {
				ColPos = i;
				break;
			}
		}
		if (-1 == ColPos) {
			// A missing column returns DefaultValue only when that is not null; a null default
			// makes this throw like the two-argument form.
			if (null != DefaultValue) {
				return DefaultValue;
			} else {
				throw new IllegalArgumentException("不能找到名称为" + Column + "的列!");
			}
		}
		String[] row = this.GetRow(nRowPos);
		if ((row.length == 0) || row[ColPos] == null)
			return "";
		return row[ColPos].trim();
	}

	/**
	 * 功能描述：根据指定的列的[位置和行]取出一条记录的值
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param nRowPos
	 * @param nColumnPos
	 * @return 执行结果,String型
	 */
	public String GetFieldValue(int nRowPos, int nColumnPos) {
		// The position is checked against every name, including ROWNUM_, before the row is read.
		if ((0 <= nColumnPos) && (nColumnPos < this.m_columnInfo.length)) {
			String[] row = this.GetRow(nRowPos);
			if ((row.length == 0) || row[nColumnPos] == null)
				return "";
			return row[nColumnPos].trim();
		}
		throw new IllegalArgumentException("列位置不在限定的范围内!");
	}

	/**
	 * 功能描述：从集合中移除某一个一维对象,即移除指定的某一行
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @param nRowPos
	 */
	public void removeRow(int nRowPos) {
		// List.remove shifts later rows down, so every position after nRowPos drops by one.
		this.m_rsIndex.remove(nRowPos);
	}

	/**
	 * 功能描述：关闭或安全回收该类的资源
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 */
	public void Close() {
		// Only the references are dropped; the list itself is not cleared, and any method that
		// reads rows or names afterwards meets null.
		this.m_rsIndex = null;
		this.m_columnInfo = null;
	}

	/**
	 * 功能描述：增加字段的记录集
	 * 
	 * 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @throws Exception
	 * @param Column
	 *            新增的字段名
	 * @param RowValue
	 *            每条记录新的字段值,每条记录的一个字段值，其个数必须与原RowSet行数一致
	 */
	public void addColumn(String Column, String[] RowValue) throws Exception {
		if (null == this.m_rsIndex) {
			throw new Exception("AddColumn函数需要处理的RsIndex字段不能为null!");
		}

		// On a non-empty set RowValue must have one value per row; on an empty set any length is
		// accepted and each value becomes a new row.
		if (0 != this.m_rsIndex.size()) {
			if (this.m_rsIndex.size() != RowValue.length) {
				throw new Exception("RowSet集合增加列错误,增加的行值数目必须等于原行数!");
			}
		}

		String[] ToColumnInfo = null;
		if (null != this.m_columnInfo) {
			ToColumnInfo = new String[this.m_columnInfo.length + 1];
			for (int nIndex = 0; nIndex < this.m_columnInfo.length; nIndex++) {
				ToColumnInfo[nIndex] = this.m_columnInfo[nIndex];
			}
			ToColumnInfo[ToColumnInfo.length - 1] = Column;
		} else {
			ToColumnInfo = new String[1];
			ToColumnInfo[0] = Column;
		}

		List<String[]> ToRsIndex = null;
		ToRsIndex = this.m_rsIndex.getClass().newInstance();

		String[] Row = null;
		if (0 == this.m_rsIndex.size()) {
			// With no existing rows, each new row holds only the new cell, whatever the column
			// count.
			for (int nIndex = 0; nIndex < RowValue.length; nIndex++) {
				Row = new String[1];
				Row[0] = RowValue[nIndex];
				ToRsIndex.add(Row);
			}
		} else {
			String[] ToRow = null;
			// Rows [a,b] and [c,d] with RowValue {x,y} become [a,b,x] and [c,d,y] in a fresh list
			// of the same class.
			for (int nIndex = 0; nIndex < this.m_rsIndex.size(); nIndex++) {
				Row = this.m_rsIndex.get(nIndex);
				ToRow = new String[Row.length + 1];
				for (int nIndex1 = 0; nIndex1 < Row.length; nIndex1++) {
					ToRow[nIndex1] = Row[nIndex1];
				}
				ToRow[ToRow.length - 1] = RowValue[nIndex];
				ToRsIndex.add(ToRow);
			}
		}

		// The old list is emptied before being replaced, so a list taken earlier from GetRsIndex
		// ends up empty.
		this.m_rsIndex.clear();
		this.m_columnInfo = ToColumnInfo;
		this.m_rsIndex = ToRsIndex;
	}

	/**
	 * override 函数，表示 RowSet 的信息内容 功能描述： 说明： 修改历史：（修改人，修改日期，修改描述）
	 * 
	 * @return 集合内对象信息
	 */
	@Override
	public String toString() {
		StringBuffer RsInfo = new StringBuffer();

		// 打印列名
		if (null != this.m_columnInfo) {
			RsInfo.append("字段");
			for (int i = 0, j = this.m_columnInfo.length; i < j; i++) {
				RsInfo.append("\t" + this.m_columnInfo[i]);
			}
		} else {
			RsInfo.append("字段信息为空");
		}
		RsInfo.append("\n"
				+ "-----------------------------------------------" + "\n");

		// 打印内容
		String[] Row = null;
		// Rows are printed from the stored list, so a ROWNUM_ cell is shown, and each line starts
		// with its row position.
		if (null != this.m_rsIndex) {
			for (int i = 0, j = this.m_rsIndex.size(); i < j; i++) {
				RsInfo.append(i);
				Row = this.m_rsIndex.get(i);
				for (int x = 0, y = Row.length; x < y; x++) {
					RsInfo.append("\t" + Row[x]);
				}
				RsInfo.append("\n");
			}
		} else {
			RsInfo.append("记录信息为空");
		}
		RsInfo.append("\n");
		return RsInfo.toString();
	}

	/**
	 * @return 当前记录集对象名称
	 */
	public String GetName() {
		return this.m_name;
	}

	/**
	 * @param name
	 *            the m_name to set
	 */
	public void setName(String name) {
		this.m_name = name;
	}
}
