/*
 * Builds SELECT statements from text pieces held in public fields: fields, table, condition, group
 * by and order by. Each constructor and each GetSqlSen call requires non-empty fields, table and
 * order text. One form returns a plain query, and the other limits the row count using the syntax
 * of the database id given, SQLSERVER or ORACLE.
 */
package com.ralrelix.datasource;

import com.ralrelix.common.tools.NotSuitableException;

import java.text.MessageFormat;

/**
 * 组装Sql语句的类<br>
 * 就是用簡單的方式組建Sql語句
 */
public class SqlOfDataBase {

	/**字段*/
	public String _Fileds = "";
	/**表名*/
	public String _DataTable = "";
	/**条件(不带条件的构造函数取恒真条件,语句才完整)*/
	public String _Condition = "1 = 1";
	/**分组*/
	public String _GroupBy = "";
	/**排列条件*/
	public String _OrderBy = "";

	public SqlOfDataBase(String Fileds, String DataTable, String Condition, String OrderBy) throws Exception {
		
		// Validation runs in the delegated constructor before the condition is set, and the
		// condition itself is never checked.
		this(Fileds, DataTable, OrderBy);
		_Condition = Condition;
	}

	public SqlOfDataBase(String Fileds, String DataTable, String Condition, String GroupBy, String OrderBy) throws Exception {
		
		// Leaving GroupBy empty produces a query with no Group By clause.
		this(Fileds, DataTable, OrderBy);		
		_GroupBy = GroupBy;	
		_Condition = Condition;
		
	}
	
	public SqlOfDataBase(String Fileds, String DataTable, String OrderBy) throws Exception {		
		_Fileds = Fileds;
		_DataTable = DataTable;
		_OrderBy = OrderBy;

		this.CheckMemberVariable();
	}

	public String GetSqlSen() throws NotSuitableException {

		// The check runs again because the public fields may have changed after construction.
		CheckMemberVariable();

		if("".equals(_GroupBy)){//无分组处理
			// With the default condition, fields "A,B", table "T" and order "A" give "Select A,B
			// From T Where 1 = 1 And 1 = 1 Order By A".
			return MessageFormat.format("Select {0} From {1} Where 1 = 1 And {2} Order By {3}"
				, _Fileds, _DataTable, _Condition, _OrderBy);
		}
		else{//有分组
			return MessageFormat.format("Select {0} From {1} Where 1 = 1 And {2} Group By {3} Order By {4}"
					, _Fileds, _DataTable, _Condition, _GroupBy, _OrderBy);
		}
	}

	public String GetSqlSen(int nDataSource, int nSum) throws NotSuitableException {

		CheckMemberVariable();
		
		if (SQLSERVER == nDataSource) {
			// nSum is passed as a String so that MessageFormat does not add number grouping, which
			// would turn 1000 into "1,000".
			return MessageFormat.format("Select Top {0} {1} From {2} Where 1 = 1 And {3} Order By {4}"
				, String.valueOf(nSum), _Fileds, _DataTable
				, _Condition, _OrderBy);
		}
		else if (ORACLE == nDataSource) {
			String Sql = MessageFormat.format("Select {0} From {1} Where 1 = 1 And {2} Order By {3}"
				, _Fileds, _DataTable
				, _Condition, _OrderBy);			
			
			// The ordered query is wrapped so that Rownum <= nSum keeps the first nSum rows. The
			// outer query then selects _Fileds again and reapplies the order.
			Sql = MessageFormat.format("Select {0} From (Select Row_.*, Rownum Rownum_ From ({1}) Row_ Where Rownum <= {2}) Where Rownum_ >= 0 Order By {3}"
				, _Fileds, Sql, String.valueOf(nSum), _OrderBy);
			
			return Sql;
		}		
		else {
			// Any other database id gives null.
			return null;
		}
	}


	private void CheckMemberVariable() throws NotSuitableException {

		if ((null == _Fileds) || "".equals(_Fileds)) {
			throw new NotSuitableException("SqlOfDataBase类的'字段'参数不能为空!");
		}

		if ((null == _DataTable) || "".equals(_DataTable)) {
			throw new NotSuitableException("SqlOfDataBase类的'表名'参数不能为空!");
		}

		if ((null == _OrderBy) || "".equals(_OrderBy)) {
			throw new NotSuitableException("SqlOfDataBase类的'排序'参数不能为空!");
		}
	}

	/**SQLSERVER 数据库标识*/
	public static final int SQLSERVER = 2;

	/**
	 * Returns the same id that GetSqlSen(int, int) compares against.
	 */
	public static int GetSqlServerDataSource() throws Exception{
		return SQLSERVER;
	}

	/**ORACLE 数据库标识*/
	public static final int ORACLE = 1;

	public static int GetOracleDataSource() throws Exception{
		return ORACLE;
	}

	public static void main(String[] args) {
	}

}
