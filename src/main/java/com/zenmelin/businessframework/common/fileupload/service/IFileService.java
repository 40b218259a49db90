package com.zenmelin.businessframework.common.fileupload.service;

import com.jspsmart.upload.SmartUpload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * <p>Description:附件引用主要接口</p>
 */
public interface IFileService {
	/**
	 * 文件上传主要接口<br/>
	 * config 必须提供下面字段
	 * filesize  文件大小
     * ext	 文件后缀
     * name 文件名称<br/>
	 * @param smartUpload 文件对象
	 * @param config 文件对象属性 ，该对象必须从页面传递
	 * @param i 以0开始,代表为第几个文件
	 * @return 文件信息
	 */
	public Map setFile(SmartUpload smartUpload, Map config, int i) throws IOException;


	/**
	 * 文件删除方法<br/>
	 * @param config 文件信息
	 * @return 是否删除成功
	 */
	public boolean deleteFile(Map config) throws Exception;

	/**
	 * 文件读取方法
	 * 直接读取到客户端
	 *
	 * @param out 读取文件内容，调用方法负责关闭outputstream
	 * @param config config对象的属性有信息存储的对应路径(如数据库id，磁盘地址)<br/>
	 *
	 */
	public void readFile(OutputStream out, Map config)throws Exception;


	/**
	 * 取得文件读取流，主要用于类的不同实现方式的选择
	 * @param config
	 * @return
	 */
	public InputStream  getFileReadStream(Map config)throws Exception;

}
