/*
 * Keeps uploads in memory only: setFile puts the file's bytes into config under "value" beside the
 * base fields, and nothing is persisted, so there is no stream to read back and deletion only
 * writes a log entry.
 */
package com.zenmelin.businessframework.common.fileupload.service;

import com.jspsmart.upload.SmartUpload;
import com.zenmelin.managerconsole.filemanagement.FileLogComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * <p>Description:内存流附件存储类</p>
 */
public class File2Server extends AbstractFileSerivce implements IFileService{
	/**
	 * 处理文件，将文件内容给写入ByteArrayOutputStream中<br/>
	 * 内容定义为value
	 * @param smartUpload 文件对象
	 * @param config 文件对象属性 ，该对象必须从页面传递
	 * @param i 以0开始,代表为第几个文件
	 * @return 文件信息
	 */
	public Map setFile(SmartUpload smartUpload, Map config, int i) throws IOException {

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        super.setFile(smartUpload, i, config, bout);
        // A missing file leaves the buffer empty, so "value" is then an empty array.
        config.put("value", bout.toByteArray());//文件内容
		return config;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean deleteFile(Map config) throws Exception {
		FileLogComponent flc = new FileLogComponent();//记录日志
		flc.insertFileLog(config);
		// Reports success whatever the log call does, unless it throws.
		return true;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InputStream getFileReadStream(Map fileinfo) throws Exception {
		// Because this is null, readFile on this service always throws FileNotFoundException.
		return null;
	}
}
