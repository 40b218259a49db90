/*
 * Stores uploads as files on disk. setFile picks a reused or new code, writes the bytes to
 * "code.ext" inside the folder returned by getFilePath, and records the absolute file path as
 * "path". Reads and deletes then work from that "path" entry.
 */
package com.zenmelin.businessframework.common.fileupload.service;

import com.jspsmart.upload.SmartUpload;
import com.zenmelin.framework.util.StringUtil;
import com.zenmelin.managerconsole.filemanagement.FileManagementComponent;
import com.zenmelin.managerconsole.globalconfig.GlobalConfigComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * <p>Description:磁盘附件存储类</p>
 */
public class File2Disk extends AbstractFileSerivce implements IFileService{
	/**
	 * 处理文件，将文件保存到硬盘中<br/>
	 * 1.判断是否已经有同名同格式的文件，如果有，则用存储源的编码，如果没有，则新生成
	 * @param smartUpload 文件对象
	 * @param config 文件对象属性 ，该对象必须从页面传递
	 * @param i 以0开始,代表为第几个文件
	 * @return 文件信息
	 */
	public Map setFile(SmartUpload smartUpload, Map config, int i) throws IOException {
        String filename = super.translationFileName(smartUpload, i);
        // Same reuse rule as the database store: a found code is reused, otherwise a new UUID is
        // generated.
        String code = new FileManagementComponent().findCode(config, filename);
        if(code==null){
        	code = StringUtil.createUUID();
    		config.put("operation","新增");
    	}else{
    		config.put("operation","修改");
    	}
        
        config.put("code",code);
        File path = new File(this.getFilePath()+"/"+ code
                + '.' + this.translationFileExt(smartUpload, i));
        // FileOutputStream truncates, so a reused code with the same extension in the same folder
        // overwrites the earlier file.
        FileOutputStream fout = new FileOutputStream(path);
        boolean done = false;
        try {
		super.setFile(smartUpload, i, config, fout);
		File newPath = new File(path.getAbsolutePath());
        path.renameTo(newPath);
        config.put("path", newPath.getAbsolutePath());//文件路径
        // Set only after the path is recorded; any exception before that leaves it false, so the
        // partial file is removed in finally.
        done = true;
        } finally {
        fout.close();
        if (!done) {
            path.delete();
        }
        }
		return config;
	}
	/**
     * 取得文件存储的路径
     * @return
     */
    private String getFilePath()
    {
        String path = GlobalConfigComponent.getConfig("framework_fileupload_path");
        // With no configured base, falls back to the deployed location:
        // "/srv/app/site/WEB-INF/classes/" becomes "/srv/app/site/", and a location holding ".war"
        // is cut just before that suffix; without ".war" the location must contain "WEB-INF".
        if(path==null||path.trim().length()==0)
        {
            path = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();//得到当前执行的路径
            if(path.indexOf(".war")>0)
            {
                path = path.substring(0,path.indexOf(".war"));
            }
            else
            {
                path = path.substring(0,path.indexOf("WEB-INF"));
            }
        }
        String folderrules = StringUtil.getDateBySimpleDateFormat(GlobalConfigComponent.getConfig("framework_fileupload_folderrules"));//文件磁盘路径匹配规则
        // The diskpath setting and the formatted folder rule are appended to the base, so separate
        // calls may resolve to different folders.
        path = path+ GlobalConfigComponent.getConfig("framework_fileupload_diskpath")+"/"+folderrules;
        File f = new File(path);
        if(!f.isDirectory())
        {
            // Also creates any missing parent folders; the result of mkdirs is not checked.
            f.mkdirs();//创建目录
        }
        return path;
    }
	/**
	 * 文件删除方法，删除文件内容
	 * 物理删除
	 * @param config map中有key值为path的文件路径
	 */
	public boolean deleteFile(Map config) throws Exception{
		File file = new File(config.get("path").toString());
		// false when the file could not be deleted, including when it no longer exists.
		return file.delete();//删除
	}
	/**
	 * 文件读取方法,读取文件内容输出到fileinputstream
	 * 
	 * @param fileinfo map中有key值为path的文件路径
	 * @return 文件内容流，调用方法负责关闭inputstream
	 */
	public InputStream getFileReadStream(Map fileinfo) throws Exception{
		// Throws FileNotFoundException for a missing path, so readFile never receives a null
		// stream from this service.
		return new FileInputStream(fileinfo.get("path").toString());
	}
}
