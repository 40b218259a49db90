/*
 * Upload contract: pass a file-service type, or use the configured one.
 */
package com.zenmelin.businessframework.common.fileupload;

public interface IFileUploadComponent
{

	/**
	 * 请求文件上传资源
	 */
	public void upload(int type) throws Exception;

	public void upload() throws Exception;
}
