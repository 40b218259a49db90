package com.zenmelin.businessframework.common.fileupload;

import com.jspsmart.upload.SmartUpload;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface FileUploadAdapter
{

	/**
	 * 文件需要做上传之前的处理
	 */
	public Map beforeFileUploaded(HttpServletRequest request,SmartUpload smartUpload,int index);
	
	/**
	 * 文件上传之后调用
	 * @param request
	 * @param smartUpload
	 * @param config
	 * @param index
	 */
	public void afterFileUploaded(HttpServletRequest request,SmartUpload smartUpload,Map config ,int index);
	
	
	
	/**
	 * 返回文件产品的定义
	 */
	public String getProduct();
	
}
