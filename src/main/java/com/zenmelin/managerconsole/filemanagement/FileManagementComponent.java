/*
 * Manages file records in T_PORTALCONFILEINFO and the stored files behind them. Each record's TYPE
 * number picks an IFileService from FileServiceFactory, which deleteFile and download use to
 * remove or stream the physical file. deleteFile removes the physical file before the row and logs
 * every outcome through FileLogComponent, reusing the map from getFileInfoByCode. deleteFiles runs
 * deleteFile once per code and builds an HTML report. save, update and findCode maintain the rows,
 * and loadFile2Folder lists a folder's files with the product name resolved.
 */
package com.zenmelin.managerconsole.filemanagement;

import com.zenmelin.businessframework.common.fileupload.service.FileServiceFactory;
import com.zenmelin.businessframework.common.fileupload.service.IFileService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class FileManagementComponent extends AbstractComponentService {
	/**
	 * logger
	 */
	private static final Logger logger = Logger.getLogger(FileManagementComponent.class);

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	@SuppressWarnings("unchecked")
	public boolean deleteFile(String code) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// getFileInfoByCode throws when the code has no row, so an unknown code fails here before
		// anything is logged.
		Map m = getFileInfoByCode(code);
		boolean b = false;
		m.put("operation", "删除");
		FileLogComponent logComponent = new FileLogComponent();
		try {
			// The row's type number selects the storage service. Any exception from it is logged
			// and recorded with info 物理文件删除失败, and the row is left in place.
			b = FileServiceFactory.getFileService(Integer.parseInt(m.get("type").toString())).deleteFile(m);
		} catch (Exception e) {
			logger.error("物理文件删除失败",e);
			m.put("info", "物理文件删除失败");
			logComponent.insertFileLog(m);
			return false;
		}
		if (b) {
			// The row is deleted only after the service reports the physical file gone, so a
			// failed physical delete keeps the record. Success needs at least one row removed.
			b = dao.update("delete t_portalconfileinfo where code=?", code) >= 1;
		}
		if (b)
			m.put("info", "文件删除成功");
		else
			m.put("info", "删除失败");
		logComponent.insertFileLog(m);
		return b;
	}

	@SuppressWarnings("unchecked")
	public String deleteFiles(HashMap map) {
		boolean b = true;
		Map m = null;
		List codes = (List) map.get("codes");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < codes.size(); i++) {
			String code = (String) codes.get(i);
			// The info is read before deleteFile removes the row, because the name needed for the
			// report line cannot be looked up afterwards.
			m = getFileInfoByCode(code);
			b = deleteFile(code);
			if (b) {
				sb.append(new StringBuffer().append("文件").append(m.get("name")).append("--->删除成功!<br>").toString());
			} else {
				sb.append(new StringBuffer().append("文件").append(m.get("name")).append("--->删除失败!<br>").toString());
			}
		}
		// An empty codes list yields an empty string; otherwise there is one <br>-terminated line
		// per code.
		return sb.toString();
	}

	@SneakyThrows
	@SuppressWarnings("unchecked")
	public Map getFileInfoByCode(String code) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// Only the first matching row is returned.
		return (Map) dao.query("select * from t_portalconfileinfo where code=?", code, new RowMapper() {
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Map m = new HashMap();
				m.put("code", rs.getString("code"));
				m.put("name", rs.getString("name"));
				m.put("product", rs.getString("PRODUCT"));
				m.put("dbid", rs.getString("dbid"));
				m.put("path", rs.getString("path"));
				m.put("folderid", rs.getString("folderid"));
				m.put("type", rs.getString("type"));
				return m;
			}
		}).get(0);
	}

	@SneakyThrows
	@SuppressWarnings("unchecked")
	public List loadFile2Folder(String id) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		return dao
				.query(
						"select t.*,tv.name as pname from t_portalconfileinfo t "
								+ "left join t_portalsysversion tv on t.product=tv.config where t.folderid=?",
						id, new RowMapper() {
							public Object mapRow(ResultSet rs, int arg1) throws SQLException {
								Map m = new HashMap();
								m.put("code", rs.getString("code"));
								m.put("name", rs.getString("name"));
								m.put("ext", rs.getString("ext"));
								m.put("inserttime", rs.getString("NEWDATE"));
								m.put("updatetime", rs.getString("UPDATEDATE"));
								// product here is the display name from t_portalsysversion. It is
								// null when no row there has a config equal to the file's product.
								m.put("product", rs.getString("pname"));
								m.put("size", new Integer(rs.getInt("filesize")));
								return m;
							}
						});
	}

	@SuppressWarnings("unchecked")
	public void save(HashMap config) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// NEWDATE and UPDATEDATE both get the database time. fileupload_type must be present
		// because it is converted through toString. filesize and acctyear must already be Integer
		// values, or the casts throw.
		dao
				.update(
						"insert into T_PORTALCONFILEINFO (CODE,NAME,FILESIZE,NEWDATE,UPDATEDATE,PATH,"
								+ "FOLDERID,DBID,PRODUCT,EXT,TYPE,ACCTYEAR)"
								+ " values(?,?,?,to_char(sysdate, 'YYYY-MM-DD HH24:MI:SS'),"
								+ "to_char(sysdate, 'YYYY-MM-DD HH24:MI:SS'),?,?,?,?,?,?,?)",
						new Object[] { config.get("code"), config.get("name"), (Integer) config.get("filesize"),
								config.get("path"), config.get("folderid"), config.get("dbid"), config.get("product"),
								config.get("ext"), new Integer(config.get("fileupload_type").toString()),
								(Integer) config.get("acctyear") });
	}

	@SuppressWarnings("unchecked")
	public String findCode(Map config, String name) {
		List l = CommonJdbcDaoSupport.instanceDao().queryForList(
				"select code from T_PORTALCONFILEINFO where name =? and  folderid=? and product=?",
				new Object[] { name, config.get("folderid"), config.get("product") });
		// Returns the first code of a file with the same name, folder and product, or null when
		// none exists.
		if (l == null || l.size() == 0)
			return null;
		else
			return (String) ((Map) l.get(0)).get("code");
	}

	@SuppressWarnings("unchecked")
	public void update(HashMap config) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// Only size, path, dbid, type and update time change. Name, folder, product and NEWDATE
		// keep their inserted values.
		dao
				.update(
						"update T_PORTALCONFILEINFO set FILESIZE=?,UPDATEDATE=to_char(sysdate, 'YYYY-MM-DD HH24:MI:SS'),"
								+ "PATH=?,DBID=?,TYPE=? where code=?",
						new Object[] { (Integer) config.get("filesize"), config.get("path"), config.get("dbid"),
								new Integer(config.get("fileupload_type").toString()), config.get("code") });
	}

	@SuppressWarnings("unchecked")
	public void download(String code) {
		IFileService fileserver;
		OutputStream outputStream = null;
		try {
			outputStream = getResponse().getOutputStream();
			Map fileinfo = getFileInfoByCode(code);
			// The name's bytes in the platform default encoding are reinterpreted as ISO-8859-1,
			// so each byte passes through the header unchanged.
			String dispositionHeader = new StringBuffer().append("filename=").append(
					new String(fileinfo.get("name").toString().getBytes(), "iso8859-1")).toString(); 
			// The headers are set before readFile writes any content, because they cannot change
			// once the response is committed.
			getResponse().setHeader("Content-Disposition", dispositionHeader);
			getResponse().setContentType("application/octet-stream"); 
			fileserver = FileServiceFactory.getFileService(Integer.parseInt(fileinfo.get("type").toString()));
			fileserver.readFile(outputStream, fileinfo);
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
