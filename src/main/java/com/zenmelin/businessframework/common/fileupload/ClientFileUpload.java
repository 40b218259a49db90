/*
 * Dispatches upload hooks to registered FileUploadAdapter instances chosen by product, then
 * records the file. beforeFileUploaded builds the config map from the folder linked to the request
 * and merges in every matching adapter's map. afterFileUploaded runs the first matching adapter,
 * then saves or updates the file record and writes a log, unless framework_fileupload_type is 0.
 */
package com.zenmelin.businessframework.common.fileupload;

import com.jspsmart.upload.SmartUpload;
import com.zenmelin.framework.util.RequestUtil;
import com.zenmelin.managerconsole.filemanagement.FileLogComponent;
import com.zenmelin.managerconsole.filemanagement.FileManagementComponent;
import com.zenmelin.managerconsole.filemanagement.FolderConfigComponent;
import com.zenmelin.managerconsole.globalconfig.GlobalConfigComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ClientFileUpload implements FileUploadAdapter
{
	/**
	 * Static, so adapters registered through any instance are seen by every instance, including
	 * ones made with new.
	 */
	private static List adapter = new ArrayList();

	public void setAdapter(FileUploadAdapter adapter)
	{
		this.adapter.add(adapter);
	}

	public void setAdapters(List adapter)
	{
		this.adapter.addAll(adapter);
	}

	public void afterFileUploaded(HttpServletRequest request,
			SmartUpload smartUpload, Map config, int index)
	{
		for (int i = 0; i < adapter.size(); i++)
		{
			FileUploadAdapter fua = (FileUploadAdapter) adapter.get(i);
			if (fua.getProduct().equals(config.get("product")))
			{
				fua.afterFileUploaded(request, smartUpload, config, index);
				// Only the first adapter with a matching product runs after upload, unlike the
				// before hook, which runs all matches.
				break;
			}
		}
		if (GlobalConfigComponent.getConfig("framework_fileupload_type")
				.equals("0"))
		{
			return;
		}
		// The operation value picks save when it equals the fixed string and update for anything
		// else.
		if (config.get("operation").equals("新增"))
			new FileManagementComponent().save((HashMap) config);
		else
			new FileManagementComponent().update((HashMap) config);

		FileLogComponent flc = new FileLogComponent();
		flc.insertFileLog(config);
	}

	public Map beforeFileUploaded(HttpServletRequest request,
			SmartUpload smartUpload, int index)
	{
		Map m = new HashMap();

		Map map = null;
		map = new FolderConfigComponent().loadByHref(RequestUtil
				.getLinkName(request));
		// The folder's itemid is stored as folderid. Adapter maps merged next can overwrite either
		// key, with later adapters winning.
		m.put("product", map.get("product"));
		m.put("folderid", map.get("itemid"));
		for (int i = 0; i < adapter.size(); i++)
		{

			FileUploadAdapter fua = (FileUploadAdapter) adapter.get(i);
			if (fua.getProduct().equals(m.get("product")))
			{
				Map config = fua.beforeFileUploaded(request, smartUpload, index);
				if (config != null)
					m.putAll(config);
			}
		}

		return m;
	}

	public String getProduct()
	{
		return null;
	}
}
