/*
 * Stores screenshots posted as base64 text and serves them back as decoded image bytes, keeping
 * rows in t_portalbuscaptuerscreen. saveScreen inserts the text under a new GUID with a creation
 * timestamp and hands that GUID to the success view. showImg later takes the GUID, streams the
 * decoded bytes straight to the response and then stamps LASTACCESSTIME. Both actions use one
 * shared dao and run their JDBC work inside ConnectionCallback blocks that close their own
 * statements.
 */
package com.zenmelin.businessframework.common.captuerscreen;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.util.RandomGUID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

import java.util.Base64;

public class CaptuerScreenAction extends MappingDispatchAction {
	
    private static Log logger = LogFactory.getLog(CaptuerScreenAction.class);
    
    /**
     * Shared DAO: its JdbcTemplate supplies the connection for both callbacks, and it also runs
     * the plain last-access update.
     */
    CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
    
	/**
	 * Expects the base64 image in the "res" parameter; if that parameter is absent, replaceAll
	 * throws a NullPointerException before anything is written.
	 */
	public ActionForward saveScreen(ActionMapping mapping,ActionForm form,final HttpServletRequest request,HttpServletResponse response) throws Exception{
        
        String base64Img = request.getParameter("res");
        
        // Form decoding turns a literal '+' into a space, so spaces are turned back into '+' to
        // keep the base64 text valid.
        base64Img = base64Img.replaceAll(" ", "+");
        
 		final String guid = RandomGUID.geneGuid();
		// Times are stored as 14-character yyyyMMddHHmmss strings, not as database dates.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		final String datastr = sdf.format(new Date());
		
		// The base64 text itself, not the decoded image, goes into the img column; showImg decodes
		// it on the way out.
		final InputStream inputStream = new ByteArrayInputStream(base64Img.getBytes()); 
		try{
			dao.getJdbcTemplate().execute(new ConnectionCallback(){
				public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
					String sql = "insert into t_portalbuscaptuerscreen(ID,img,CREATETIME) values(?,?,?)";
					PreparedStatement prest = conn.prepareStatement(sql);
					try {
					prest.setString(1, guid);
					try {
						// For a ByteArrayInputStream, available() is the full remaining byte
						// count, so the whole text is bound with its exact length.
						prest.setBinaryStream(2, inputStream, inputStream.available());
					} catch (IOException e) {
						logger.error("截图保存失败",e);
					}
					prest.setString(3,datastr);
					prest.executeUpdate();
					} finally {
						prest.close();
					}
					return null;
				}
				
			});		
		}catch(Exception e){
			logger.error("截图保存失败",e);    
			throw e;
		}
		// The success view reads the new id from the "json" attribute.
		request.setAttribute("json", guid);
		return mapping.findForward("success");
	}	
	
	/**
	 * Writes the image straight to the response and returns null, so no forward is rendered;
	 * type=1 asks for a download and guid selects the row.
	 */
	public ActionForward showImg(ActionMapping mapping,ActionForm form,final HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		response.setContentType("image/jpeg");	
		
		response.setContentType("application/octet-stream;charset=utf-8");
		
		String type = request.getParameter("type");
		
		final String guid = request.getParameter("guid");
		
		// The attachment name is the sanitized guid plus .jpg; for example, guid abc gives
		// abc.jpg.
		if("1".equals(type)){			
			response.addHeader("Content-Disposition","attachment; filename="
					+ headerFileName(guid) + ".jpg");
		}

		final OutputStream ops = response.getOutputStream();
		
		// Only the literal strings "" and "null" stop here, and by this point the
		// Content-Disposition header may already be set.
		if("".equals(guid) || "null".equals(guid)){
			logger.error("读取截图失败 ：未获取到图片 id");
			request.setAttribute("json", "读取截图失败 ：未获取到图片 id");
			return null;
		}
		this.dao.getJdbcTemplate().execute(new ConnectionCallback(){

			public Object doInConnection(Connection conn)
					throws SQLException, DataAccessException {
				String sql = "select t.img from t_portalbuscaptuerscreen t where t.id=?";
				PreparedStatement ps = conn.prepareStatement(sql);
				ResultSet rs = null;
				try {
				ps.setString(1, guid);
				rs = ps.executeQuery();

				try {
					// The output stream is closed after the first matching row's bytes are
					// written.
					while(rs.next()){
                      InputStream fis = rs.getBinaryStream("img");
                      
                      Base64.Decoder decoder = Base64.getMimeDecoder();
                      // The MIME decoder skips line breaks and other characters outside the base64
                      // alphabet, so stored text with embedded newlines still decodes.
                      byte[] buff = decoder.wrap(fis).readAllBytes();

                    for (int i = 0; i < buff.length; ++i) {
                        if (buff[i] < 0) {
                            buff[i] += 256;
                        }
                    }

                    ops.write(buff);
					  ops.flush();
					  ops.close();
					  fis.close();
					}
				} catch (Exception readEx) {
					logger.error("读取截图失败 ："+readEx);
				}	
				} finally {
					if (rs != null) {
						rs.close();
					}
					ps.close();
				}
				return null;
			}
			
		});
		
		String datastr = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		
		datastr = sdf.format(new Date());

		// Runs after streaming; if no row has this id, the update changes nothing.
		String updateSql = "update t_portalbuscaptuerscreen set LASTACCESSTIME = ? where id = ?";
		
		this.dao.update(updateSql, new Object[]{
				datastr, guid
		});

		return null;
	}	

	/**
	 * Keeps printable ASCII except '"', ';' and '\', which would break the header value. For
	 * example, a;b"c becomes abc, and a null name stays null, which the caller's concatenation
	 * turns into null.jpg.
	 */
	private static String headerFileName(String name) {
		if (name == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c >= 0x20 && c < 0x7f && c != '"' && c != ';' && c != '\\') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
