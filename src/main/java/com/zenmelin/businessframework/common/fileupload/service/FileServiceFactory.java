/*
 * Hands out one shared instance per storage kind, chosen by an int code or by the named getters;
 * all three instances are built when the class loads.
 */
package com.zenmelin.businessframework.common.fileupload.service;

/**
 * <p>Description: 附件服务接口工厂类</p>
 */
public final class FileServiceFactory {

	private FileServiceFactory(){}

    /**
     * Shared by all callers, so the implementations must not keep per-request state.
     */
    private static final IFileService SERVERSERVICE = new File2Server();
    private static final IFileService DISKSERVICE = new File2Disk();
    private static final IFileService DBSERVICE = new File2DB();//数据库存储
    public static final int DISK = 1;//存入硬盘
    public static final int SERVER = 0;//存入内存流
    public static final int DB = 2;//存入数据库

    /**
     *  取得本地服务接口实现
     * @param type 0代表存入内存流，1代表存入硬盘，2代表存入数据库
     * @return 对应的服务，类型不存在时返回null
     */
    public static IFileService getFileService(int type)
    {
    	// Example: getFileService(2) returns the database store, while any code other than 0, 1 or
    	// 2 gives null.
    	if(DISK==type){
    		return DISKSERVICE;
    	}else if(SERVER==type){
    		return SERVERSERVICE;
      	}else if(DB==type){
    		return DBSERVICE;
    	}
    	return null;
    }
    /**
     *  取得本地服务接口实现
     * @return 磁盘服务
     */
    public static IFileService getFile2DiskService()
    {
        return DISKSERVICE;
    }
    /**
     *  取得本地服务接口实现
     * @return 内存流服务
     */
    public static IFileService getFile2ServerService()
    {
        return SERVERSERVICE;
    }
    /**
     *  取得本地服务接口实现
     * @return 数据库服务
     */
    public static IFileService getFile2DBService()
    {
        return DBSERVICE;
    }
}
