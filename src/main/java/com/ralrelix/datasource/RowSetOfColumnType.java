/*
 * Adds a per-column type array to RowSet, indexed like the column names, and uses it in both Sort
 * overloads so that columns typed NUMBER compare as numbers while the rest compare as text. Each
 * Sort resolves the chosen columns to positions, looks up their types, and passes positions and
 * types to the inherited ComparatorRow before sorting the row list in place. Types must be set,
 * through the three-argument constructor or SetColumnType, before sorting.
 */
package com.ralrelix.datasource;

import java.util.Collections;
import java.util.List;

/**
 * 类说明：带列数据类型的记录集
 * RowSetOfColumnType.java
 */
public class RowSetOfColumnType extends RowSet implements IColumnType {

	private static final long serialVersionUID = 1L;

	/**
	 * 编译环境的数据库字段类型名集合的拷贝,容量必须和列容量相同
	 *
	 * 注意:所有可变长类型一律为 VARCHAR,所有固定长类型一律为 CHAR,而不是类似ORACLE的 VARCHAR VARCHAR2,
	 * 固定长类型: CHAR CLOB BLOB
	 */
	protected String[] m_columnTypeInfo = null;

	/**
	 * Runs the RowSet no-argument constructor, so rows start as an empty ArrayList while names and
	 * types are null.
	 */
	public RowSetOfColumnType() {
	}

	/**
	 * @param RsIndex
	 * @param ColumnInfo
	 * @param ColumnTypeInfo
	 */
	public RowSetOfColumnType(List<String[]> RsIndex, String[] ColumnInfo,
			String[] ColumnTypeInfo) {
		super(RsIndex, ColumnInfo);
		this.m_columnTypeInfo = ColumnTypeInfo;
	}

	/**
	 * 构造函数
	 * 功能描述：
	 * 说明：
	 * @param RsIndex
	 */
	public RowSetOfColumnType(List<String[]> RsIndex) {
		super(RsIndex);
	}

	/**
	 * 修改历史：（修改人，修改日期，修改描述）
	 *
	 * @see com.ralrelix.datasource.IColumnType#GetColumnTypeName(int)
	 * @param nPosition
	 * @return
	 */
	public String GetColumnTypeName(int nPosition) {
		// Returns an empty string when no types are set; a position past the array throws
		// ArrayIndexOutOfBoundsException.
		if (this.m_columnTypeInfo != null)
			return this.m_columnTypeInfo[nPosition];
		return "";
	}

	/*
	 * (sub) @see com.ralrelix.datasource.IColumnType#SetColumnType(java.lang.String[])
	 */
	public void SetColumnType(String[] ColumnTypeInfo) {
		this.m_columnTypeInfo = ColumnTypeInfo;
	}

	/**
	 * 修改历史：（修改人，修改日期，修改描述）
	 *
	 * @see com.ralrelix.datasource.IColumnType#GetColumnType()
	 */
	public String[] GetColumnType() {
		return this.m_columnTypeInfo;
	}

	/*
	 * (sub) @see java.lang.Object#clone()
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy: RowSet is Cloneable, and the copy shares the row
		// list, names and types with this one.
		return super.clone();
	}

	/*
	 * (sub)
	 *
	 * @see com.ralrelix.datasource.RowSet#Sort(int[], boolean)
	 */
	@Override
	public void Sort(int[] nIndex, boolean bDesc) {
		// 定义字段类型
		String[] strColumnType = new String[nIndex.length];
		// 判断序号是否有效
		for (int x = 0; x < nIndex.length; x++) {
			// Types are read at the same positions as names, so m_columnTypeInfo must be non-null
			// and as long as m_columnInfo; positions {1} with types {VARCHAR,NUMBER} sort column 1
			// numerically.
			if ((0 <= nIndex[x]) && (this.m_columnInfo.length > nIndex[x])) {
				strColumnType[x] = this.m_columnTypeInfo[nIndex[x]];
			} else {
				throw new IllegalArgumentException("列序号" + nIndex[x] + "超出范围!");
			}
		}

		// 定义排序算法
		ComparatorRow comparator = this.new ComparatorRow(nIndex, strColumnType, bDesc);
		Collections.sort(this.m_rsIndex, comparator);
	}

	/*
	 * (sub)
	 *
	 * @see com.ralrelix.datasource.RowSet#Sort(java.lang.String[], boolean)
	 */
	@Override
	public void Sort(String[] strColumnName, boolean bDesc) {
		// 定义排序列的下标
		int[] nIndex = new int[strColumnName.length];
		// 定义字段类型
		String[] strColumnType = new String[strColumnName.length];
		for (int x = 0; x < strColumnName.length; x++) {
			// Names resolve ignoring case through RowSet.ColumnInfo, and an unknown one throws
			// before any type is read.
			nIndex[x] = super.ColumnInfo(strColumnName[x]);

			if (-1 == nIndex[x])
				throw new IllegalArgumentException("不能找到名称为" + strColumnName[x]
						+ "的列!");

			strColumnType[x] = this.m_columnTypeInfo[super
					.ColumnInfo(strColumnName[x])];
		}

		// 定义排序算法
		ComparatorRow comparator = this.new ComparatorRow(nIndex, strColumnType,  bDesc);
		Collections.sort(this.m_rsIndex, comparator);
	}
}
