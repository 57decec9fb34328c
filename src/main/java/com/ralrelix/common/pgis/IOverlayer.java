package com.ralrelix.common.pgis;

import java.sql.Connection;

/**
 * 图层的数据操作方法规范
 *
 */
public interface IOverlayer {

	/** 从图层查询要素对象
	 * @param connection 与图层关联的数据连接
	 * @param strOverlayerName 查询对象图层名称
	 * @param strCondition 查询条件
	 * @return true：查询成功；false：查询失败
	 */
	boolean Select(Connection connection, String strOverlayerName, String strCondition);
	
	/** 向图层中插入要素对象
	 * @param connection 与图层关联的数据连接
	 * @param strOverlayerName 要插入的图层名称
	 * @param strValue 要插入的数据
	 * @return true：插入成功；false：插入失败
	 */
	boolean Insert(Connection connection, String strOverlayerName, String strValue);
	
	/** 更新图层中要素对象
	 * @param connection 与图层关联的数据连接
	 * @param strOverlayerName 要更新的图层名称
	 * @param strValue 更新内容及条件
	 * @return true：更新成功；false：更新失败
	 */
	boolean Update(Connection connection, String strOverlayerName, String strValue);
	
	/** 从图层中删除要素对象
	 * @param connection 与图层关联的数据连接
	 * @param strOverlayerName 要删除要素对象的图层名称
	 * @param strCondition 删除条件
	 * @return true：删除成功；false：删除失败
	 */
	boolean Delete(Connection connection, String strOverlayerName, String strCondition);
}
