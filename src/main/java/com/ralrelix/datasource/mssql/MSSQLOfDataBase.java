package com.ralrelix.datasource.mssql;

import com.ralrelix.datasource.SqlOfDataBase;

/**
 * 重新定义SqlOfDataBase,用于MSSQL方言的分页操作
 * @param Keys			数据表主关键字
 * @param Fileds		查询的列(Select和From间的字符串)
 * @param DataTable		数据表表名(From后的表名)
 * @param Condition		查询的条件(Where后的条件)
 * @param GroupBy		查询的分组(Group by)
 * @param OrderBy		查询的排序(Order by)	
 */
public class MSSQLOfDataBase extends SqlOfDataBase
{
	/** 主关键字名称*/
	public	String	_Keys	=	"" ;
	
	public MSSQLOfDataBase( String Keys, String Fileds, String DataTable, String OrderBy) throws Exception 
	{
		super( Fileds, DataTable, OrderBy) ;
		_Keys = Keys ;
	}
	
	public MSSQLOfDataBase( String Keys, String Fileds, String DataTable, String Condition, String OrderBy) throws Exception 
	{
		super( Fileds, DataTable, Condition, OrderBy) ;
		_Keys = Keys ;
	}
	
	public MSSQLOfDataBase( String Keys, String Fileds, String DataTable, String Condition, String GroupBy, String OrderBy) throws Exception 
	{
		super( Fileds, DataTable, Condition, GroupBy, OrderBy) ;
		_Keys = Keys ;
	}
}
