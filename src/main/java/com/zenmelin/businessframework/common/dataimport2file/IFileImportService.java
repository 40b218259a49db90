package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.managerconsole.filedataimportsetting.FDIConfig;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 该导入系统按照如下方式处理导入的数据。
 * 导入的数据本身和数据操作事务本身分事务处理。
 * 对于导入的数据采用批录入模式
 */
public interface IFileImportService {
	
	/**
	 * 设置导入方案
	 * @param config
	 */
	public void setConfig(FDIConfig config);
	
	/** 设置解析文件编码格式
	 * @param encoding
	 */
	public void setEncoding(String encoding);
	
	/**
	 * @param cols 导入的列对应。
	 * 需要导入的列与数据库表的列的对应。
	 */
	public void setColumns(List cols);
	
	/**
	 * 设置导入用的数据源
	 * @param ds
	 */
	public void setDataSource(DataSource ds);
	
	/**
	 * 设置导入文件路径
	 * @param realPath
	 */
	public void setFile(String realPath)throws Exception;
	
	/**
	 * 设置导入文件
	 * @param file
	 */
	public void setFile(File file)throws Exception;
	
	public void setFile(byte[] data) throws Exception;
	
	public void setFile(InputStream reader) throws Exception;
	
	/**
	 * 获得所有数据
	 */
	public List getData() ;
	
	/**
	 * 获得数据
	 */
	public List getData(int ignoreRows) ;

	/**
	 * 获得数据
	 */
	public List getData(int ignoreRows, int endRows);
	
	/**
	 * 导入所有数据
	 */
	public int importData();
	
	/**
	 * 导入数据
	 */
	public int importData(int ignoreRows);
	
	/**
	 * 导入数据    包含导入日志
	 */
	public int importData(int ignoreRows , int endRows);
	
	/**
	 * 对数据先进行处理才存入数据库
	 * 具体类相关的数据处理需要进行覆盖（例如对date进行转换需要进行覆盖）
	 * @param data 表的一条数据
	 * @param line 数据所在行
	 */
	public Map analyticData(Map data , int line);
	
	/**
	 * 存入数据库
	 */
	public void save(Map data) throws Exception;
	
}
