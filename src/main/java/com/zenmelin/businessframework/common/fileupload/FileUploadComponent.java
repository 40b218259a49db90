/*
 * Handles a multipart upload request. init parses it with SmartUpload using the inherited request
 * and response. upload then passes each file through the ClientFileUpload before hook, the file
 * service for the given type, and the after hook, keeping each file's result map in the session.
 */
package com.zenmelin.businessframework.common.fileupload;

import com.jspsmart.upload.SmartUpload;
import com.zenmelin.businessframework.common.fileupload.service.FileServiceFactory;
import com.zenmelin.businessframework.common.fileupload.service.IFileService;
import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.managerconsole.globalconfig.GlobalConfigComponent;

import gov.calridor.fasp.AppException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class FileUploadComponent extends AbstractComponentService implements
		IFileUploadComponent {
	protected static Log logger = LogFactory.getLog(FileUploadComponent.class);

	public FileUploadComponent() {
	}

	public Map loadComponent(HttpServletRequest _request,
			HttpServletResponse _response, Map config) throws Exception {
		return config;
	}

	protected SmartUpload init() throws Exception {
		SmartUpload smartUpload = new SmartUpload();
		smartUpload.service(request, response);
		smartUpload.upload();
		return smartUpload;
	}

	public void upload(int type) throws Exception {
		FileUploadAdapter adapter = new ClientFileUpload();
		try {
			SmartUpload smartUpload = init();
			IFileService service = FileServiceFactory.getFileService(type);
			if (smartUpload.getFiles().getCount() > 0) {
				int l = smartUpload.getFiles().getCount();
				for (int i = 0; i < l; i++) {
					// setFile gets the before-hook config, and its returned map gets the type as a
					// string, e.g. 1 becomes "1". The map for file i is kept under fileimport plus
					// i, e.g. fileimport0.
					Map m = service.setFile(smartUpload, adapter
							.beforeFileUploaded(request, smartUpload, i), i);
					m.put("fileupload_type", type + "");
					adapter.afterFileUploaded(request, smartUpload, m, i);
					session.setAttribute("fileimport" + i, m);
				}
			}
		} catch (Exception e) {
			// Any failure in parsing, hooks or storing is logged and replaced by an AppException
			// with one fixed message.
			logger.error(e);
			e.printStackTrace();
			throw new AppException("0", "此文件类型附件不能上传！");
		}
	}

	public void upload() throws Exception {
		// A non-numeric configured value throws NumberFormatException here, outside the try block
		// of upload(int).
		this.upload(Integer.parseInt(GlobalConfigComponent.getConfig("framework_fileupload_type")));
	}

}
