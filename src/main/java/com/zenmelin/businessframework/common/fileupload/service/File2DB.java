/*
 * Stores uploads as rows through the FileService bean. setFile picks a reused or new code, lets
 * the base class buffer the bytes in memory, then hands bytes, extension and name to createFile
 * and keeps the returned id as "dbid". getFileReadStream and deleteFile both find the row by that
 * "dbid".
 */
package com.zenmelin.businessframework.common.fileupload.service;

import com.jspsmart.upload.SmartUpload;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.util.SpringContextAdapter;
import com.zenmelin.framework.util.StringUtil;
import com.zenmelin.managerconsole.filemanagement.FileManagementComponent;

import gov.calridor.fasp.file.FileDTO;
import gov.calridor.fasp.file.FileService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * <p>Description:数据库附件存储类</p>
 */
public class File2DB extends AbstractFileSerivce implements IFileService{
	//公共附件操作类
	private FileService fileutil = (FileService)SpringContextAdapter.getBean("framework.FileBPOTx");
	/**
	 * 处理文件，将文件内容给写入ByteArrayOutputStream中<br/>
	 * 1.判断是否已经有同名同格式的文件，如果有，则用存储源的编码，如果没有，则新生成
	 * @param smartUpload 文件对象
	 * @param config 文件对象属性 ，该对象必须从页面传递
	 * @param i 以0开始,代表为第几个文件
	 * @return 文件信息
	 */
	public Map setFile(SmartUpload smartUpload, Map config, int i) throws IOException {
        String filename = super.translationFileName(smartUpload, i);
        String code = new FileManagementComponent().findCode(config, filename);
        // A null code means no earlier file matched, so a fresh UUID marks an insert; otherwise
        // the found code is reused and the operation is marked as a change.
        if(code==null){
        	code = StringUtil.createUUID();
    		config.put("operation","新增");
    	}else{
    		config.put("operation","修改");
    	}
        
        config.put("code",code);
        ByteArrayOutputStream fout = new ByteArrayOutputStream();
        // Must run before createFile, which reads the ext and name this call puts into config.
        super.setFile(smartUpload, i, config, fout);
		try {
			int id = fileutil.createFile(fout.toByteArray(), (String)config.get("ext"), (String)config.get("name"));
			config.put("dbid", new Integer(id));
		} catch (Exception e) {
			// Only the message is kept; the original exception and its type are dropped.
			throw new IOException(e.getMessage());
		}
        fout.close();
		return config;
	}

	/**
	 * 文件删除方法，删除文件内容<br/>
	 * @param config map中有key值为dbid的registerid
	 */
	public boolean deleteFile(Map config) throws Exception{
		String sql = "delete from T_PUBFILE where id = ?";
		// dbid is bound as a string; the result is true when at least one row was removed.
		return CommonJdbcDaoSupport.instanceDao().update(sql, new Object[]{config.get("dbid").toString()})>0;
	}
	/**
	 * 文件读取方法,读取文件内容输出到inputStream
	 * 
	 * @param fileinfo map中有key值为dbid的registerid
	 * @return 文件内容流，调用方法负责关闭inputstream
	 */
	public InputStream getFileReadStream(Map fileinfo) throws Exception{
		FileDTO filedto = fileutil.getFile(Integer.parseInt(fileinfo.get("dbid").toString()));//根据文件id查找数据
		// The whole content is held in memory, and dbid must parse as an int.
		return new ByteArrayInputStream(filedto.getContent());
	}
}
