/*
 * Base for the upload services: setFile copies the chosen upload's bytes into a stream the caller
 * supplies and records ext, name and filesize in the map, while readFile streams stored content
 * back out through the subclass's getFileReadStream. Subclasses call setFile first to fill the
 * map, then store or use what was written. The name and extension helpers prefer a "fileName"
 * request parameter over the uploaded file's own name.
 */
package com.zenmelin.businessframework.common.fileupload.service;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Description: 附件服务接口抽象类</p>
 */
public abstract class AbstractFileSerivce implements IFileService {

    /**
     * Shared by every subclass, since it is static and keyed to this class.
     */
    protected static Log logger = LogFactory.getLog(AbstractFileSerivce.class);

    /**
     * 处理文件，将文件内容放入os,必须调用,子类必须在把自己的存储信息存到Map中，具体存储字段由子类自行定义
     * 文件基本信息字段名称
     * filesize  文件大小
     * ext	 文件后缀
     * name 文件名称不包括文件后缀<br/>
     * @param smartUpload
     * @param i
     * @param m
     * @param ops
     * @return
     * @throws IOException
     */
    public Map setFile(SmartUpload smartUpload, int i, Map m, OutputStream ops) throws IOException
    {
        // i is zero-based and must name a file present in the upload.
        File myFile = smartUpload.getFiles().getFile(i);
        // For a missing file nothing is written, but the map is still filled below.
        if (myFile.isMissing()) {
            logger.debug("无上传文件");
        } else {
            // Bytes go out one at a time through write(int), which keeps only the low eight bits
            // of each value.
            int loop = myFile.getSize();
            for(int j=0;j<loop;j++)
            {
                ops.write(myFile.getBinaryData(j));
            }
        }
        // ext and name come from the helpers, so a fileName request parameter overrides the
        // uploaded file's own name for both.
        m.put("ext", this.translationFileExt(smartUpload, i));//文件后缀
        m.put("name", this.translationFileName(smartUpload, i));//文件名称
        m.put("filesize", new Integer(myFile.getSize()));//文件大小
        return m;
    }
    /**
     * 根据实际传入的文件名称或者请求的文件名称获得正确的名称，不含后缀
     * @param f
     * @param i
     * @return
     */
    public String translationFileName(SmartUpload f, int i){
		String name = f.getRequest().getParameter("fileName");
		if(name!=null && name.trim().length()>0){
			try {
				// Cuts at the last dot before decoding, so "report.v2.pdf" gives "report.v2".
				name = name.lastIndexOf(".") >= 0 ? name.substring(0, name.lastIndexOf(".")) : name;//去除页面填上传需要名称的后缀名
				name = URLDecoder.decode(name,"UTF-8");//中文解码
			} catch (UnsupportedEncodingException e) {
				name = f.getFiles().getFile(i).getFileName();
			}
		}else{
			name = f.getFiles().getFile(i).getFileName();
		}

		return name;
	}
    /**
     * 根据实际传入的文件名称或者请求的文件名称获得正确的后缀，不含名称
     * @param f
     * @param i
     * @return
     */
    public String translationFileExt(SmartUpload f, int i){
		String ext = f.getRequest().getParameter("fileName");
		if(ext!=null&&ext.trim().length()>0){
			// With no dot, lastIndexOf is -1 and the whole value is kept, so "readme" yields
			// "readme" as the extension.
			ext = ext.substring(ext.lastIndexOf(".")+1);
		}else{
			ext = f.getFiles().getFile(i).getFileExt();
		}

		return ext;
	}
    /**
     * 默认读取文件内容
     * 子类可以覆盖该方法，用来处理内容，如压缩等特殊操作
     * @param out 流必须调用close进行关闭
     * @param fileinfo 如果是存数据库，dbid表示数据库中的id，如果是存磁盘，path存放磁盘路径
     * @throws Exception
     */
    public void readFile(OutputStream out, Map fileinfo)throws Exception{
        InputStream ips =
            this.getFileReadStream(fileinfo);
        if(ips ==null)
        {
            throw new FileNotFoundException("文件"+fileinfo.get("name")+"无法找到");
        }
        byte[] b = new byte[2048];
        int len = 0 ;
        try {
        // Copies in 2048-byte chunks and flushes after each one; out is left open for the caller.
        while ((len = ips.read(b)) != -1) {

            out.write(b, 0, len);
            out.flush();
        }
        } finally {
        // Only the input stream is closed here, and it is closed even when a write fails.
        ips.close();
        }
    }
}
