/*
 * Reads a text file whose path is given relative to the folder that contains the web application,
 * and returns its content either as a String or as an in-memory stream. getTextResource finds that
 * folder from the classes root reported by getRoot and reads the file fully into memory.
 * getTextResourceAsInputStream reuses it, so it shares the same null result when the file cannot
 * be read.
 */
package com.zenmelin.jdkx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * @description 根据相对路径读取文档并返回文档内容的字符串或输入流
 * 需要说明的是，这里的相对路径是相对于web应用的路径 
 */
public class TextResourceLoader {
    private static Logger logger = Logger.getLogger(TextResourceLoader.class);
    
    public static String getTextResource(String name){
        //文件的路径相对于web应用所在的目录
        URL fileurl=getRoot();
        String classPath=fileurl.getPath();
        // Example: a classes root "/srv/apps/shop/WEB-INF/classes/" is cut to "/srv/apps/shop",
        // and then the last segment is removed, giving "/srv/apps". A name such as "/shop/doc.txt"
        // therefore includes the application folder.
        String path=classPath.substring(0,classPath.indexOf("/WEB-INF/classes"));
        path=path.substring(0,path.lastIndexOf('/'));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            File f=new File(path+name);
            InputStream is = new FileInputStream(f);
            try {
                byte[] buf = new byte[1024];
                int ret = 0;
                while ((ret=is.read(buf,0,buf.length))!=-1){
                    out.write(buf,0,ret);
                }
            } finally {
                is.close();
            }
            // The bytes are decoded with the platform default charset.
            return new String(out.toByteArray());
        } catch (IOException e){
            logger.warn("无法读取文件"+name+"的内容！");
            // A missing or unreadable file is only logged, and callers get null.
            return null;
        }
    }
    
    public static InputStream getTextResourceAsInputStream(String name){
        String str = getTextResource(name);
        if(str == null) return null;
        // Re-encoding with the default charset turns the content back into bytes for the stream.
        return new ByteArrayInputStream(str.getBytes());
    }
    
    public static URL getRoot() {
        // The context class loader is tried first. The class-based lookup is used only when it
        // returns null.
        URL url = Thread.currentThread().getContextClassLoader().getResource("/");
        if(url == null)
        	url = Class.class.getResource("/");
        return url;
    }
}
