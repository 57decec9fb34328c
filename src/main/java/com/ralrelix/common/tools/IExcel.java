package com.ralrelix.common.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Excel工具接口
 *
 */
public interface IExcel
{
    /**
     * 数据类型：字符串
     */
    public static final int nTypeString=1;

    /**
     * 数据类型：整型
     */
    public static final int nTypeInteger=2;

    /**
     * 数据类型:长整型
     */
    public static final int nTypeLong=3;

    /**
     * 数据类型:浮点数
     */
    public static final int nTypeFloat=8;

    /**
     * 数据类型:双精度浮点数
     */
    public static final int nTypeDouble=16;

    /**
     * 数据类型:公式
     */
    public static final int nTypeFormula=32;

    /**
     * 数据类型:布尔
     */
    public static final int nTypeBoolean=64;

    /**
     * 自定义样式：百分比格式
     */
    public static final int nStylePrecent=1;

    /**
     * 自定义样式：保留两位小数
     */
    public static final int nStyleTwoBitDecimal=2;

    /**
     * 自定义样式：保留四位小数
     */
    public static final int nStyleFourBitDecimal=3;

    /**
     * 自定义样式：日期格式
     */
    public static final int nStyleDate=8;

    /**
     * 自定义样式：金额格式
     */
    public static final int nStyleMoney=16;

    /**
     * 从Excel中获得数据，只处理没有边框的Excel
     *
     * @param file
     *            Excel文件对象
     * @param sheetname
     *            可以根据工作表的名字读取Excel，如果sheetname为null,则根据sheetposition参数读取
     * @param sheetposition
     *            可以根据工作表的顺序号读取Excel
     * @return Excel中的数据对应的字符串二维数组
     */
    public String[][] fromExcel(File file,String sheetname,int sheetposition);

    /**
     * 从Excel中获得数据(只处理没有边框的Excel),文本（字符串）类型不够精确
     *
     * @param file
     *            Excel文件对象
     * @param sheetname
     *            可以根据工作表的名字读取Excel，如果sheetname为null,则根据sheetposition参数读取
     * @param sheetposition
     *            可以根据工作表的顺序号读取Excel
     * @param nColumnStyle
     *            可以指定每一列的数据类型,格式化输出字符串
     * @return Excel中的数据对应的字符串二维数组
     */
    public String[][] fromExcel(File file,String sheetname,int sheetposition,int[] nColumnStyle);

    /**
     * 添加工作表
     *
     * @param sheetname
     *            工作表名
     * @param columnnames
     *            列名
     * @param data
     *            数据
     */
    public void addSheet(String sheetname,String[] columnnames,Object[][] data,int [][]nValue);

    /**
     * @param sheetname
     *            工作表名
     * @param columnnames
     *            列名
     * @param data
     *            数据
     * @param startrow
     *            第一行的开始位置
     * @param startcolumn
     *            第一列的开始位置
     */
    public void addSheet(String sheetname,String [] columnnames,Object [][]data,int [][]nValue,int startrow,int startcolumn);

    /**
     *  需要添加标题可以将之放在data的[0][0]
     *  @param sheetname
     *          工作表名
     *  @param columnnames
     *          列名
     *  @param data
     *          数据
     *  @param startrow
     *          第一行的开始位置
     *  @param startcolumn
     *          第一列的开始位置
     *  @param showpercent  将数据的样式格式化,例如现实百分比
     *  @param needBorder  需不需要添加边框
     */
    public void addSheet(String sheetname,String [] columnnames,Object [][]data,int [][]nValue,int startrow,int startcolumn,int [][]showpercent,boolean needBorder,int nFontSize);

    /**
     * The type codes and style codes reuse the values 1, 2, 8 and 16. A code is therefore only
     * meaningful together with the parameter it is passed in, never on its own.
     */
    public List<ExcelUtil.SheetData> getSheetData();

    /**
     * 输出到Excel中
     *
     * @param file
     * @throws Exception
     */
    public void toExcel(File file) throws Exception;

    /**
     * 获取Excel文件的WorkSheet数目
     *
     * @param file
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */
    public int getSheetNumber(File file) throws FileNotFoundException,IOException;

    /**
     * 获取Excel文件的WorkSheet名称
     *
     * @param file
     * @param sheetposition
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */
    public String getSheetName(File file,int sheetposition) throws FileNotFoundException,IOException;
}
