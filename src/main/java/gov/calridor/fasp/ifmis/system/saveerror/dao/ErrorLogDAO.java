/*
 * Persistence for the ifmis_t_errorlog table on VouDAO helpers. It runs paged queries and looks up
 * users in t_causer. It also inserts rows with two CLOB columns, updates status and remark, and
 * deletes rows by a comma-separated id list.
 */
package gov.calridor.fasp.ifmis.system.saveerror.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.saveerror.dto.ErrorLogDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class ErrorLogDAO extends VouDAO {

	//表名
	private String tablename = "ifmis_t_errorlog";

	public PaginationDTO getErrorLog(String sql, PaginationDTO page){
		// The condition string is used exactly as the business layer rewrote it, and "errortime"
		// is handed to findPageBySql with the table name.
		return findPageBySql(null,sql,page,tablename,"errortime",ErrorLogDTO.class);
	}
	
	public List getUserData(){
		String sql = "select userid, name, code from t_causer";
		return executeQuery(sql,null,UserDTO.class);
	}
	
	public void saveErrorLog(final ErrorLogDTO dto) throws AppException {
		String insertSQL = "insert into "+this.tablename + 
		"(LOGID,USERID,MAINMENU,SUBMENU,ERRORTIME,FROMURL,ERRORLOG,STACKLOG,SESSIONID,POSTDATA," +
		"STATUS,REMARK,GOVID,GOVYEAR,ERRORTYPE,IPPORT,APPCODE)" +
		" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The key comes from sequence s_errorlog before the insert, so a failed insert still
		// consumes a sequence value.
		final int logid = this.getSequenceByName("s_errorlog");
		// The DBCP extractor lets Spring's Oracle LOB handler reach the native Oracle connection
		// behind the pooled one when writing CLOBs.
		LobHandler lobHandler = new OracleLobHandler();
		((OracleLobHandler)lobHandler).setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		getJdbcTemplate().execute(insertSQL,new AbstractLobCreatingPreparedStatementCallback(lobHandler){
			protected void setValues(PreparedStatement ps, LobCreator lobcreator) throws SQLException {
				// Parameter indexes must follow the 17-column order in insertSQL. Stacklog (8) and
				// postdata (10) go through the LobCreator as CLOBs.
				ps.setInt(1,logid);
				ps.setInt(2,dto.getUserid());
				ps.setInt(3,dto.getMainmenu());
				ps.setInt(4,dto.getSubmenu());
				ps.setLong(5,dto.getErrortime());
				ps.setString(6,dto.getFromurl());
				ps.setString(7,dto.getErrorlog());
				lobcreator.setClobAsString(ps,8,dto.getStacklog());
				ps.setString(9,dto.getSessionid());
				lobcreator.setClobAsString(ps,10,dto.getPostdata());
				ps.setInt(11,dto.getStatus());
				ps.setString(12,dto.getRemark());
				ps.setInt(13,dto.getGovid());
				ps.setInt(14,dto.getGovyear());
				ps.setString(15,dto.getErrortype());
				ps.setString(16,dto.getIpport());
				ps.setString(17,dto.getAppcode());
			}
		});
	}
	
	public void updateErrorlog(HashMap hm,String logid){
		String[] updateColumns = {"status","remark"};
		// A non-numeric logid throws NumberFormatException here, which is not caught. Only an
		// AppException from updateData is logged and swallowed, so the caller gets no error in
		// that case.
		String condition = new StringBuffer().append(" logid = ").append(Integer.parseInt(logid.trim())).toString();
		try {
			updateData(updateColumns, hm, condition, this.tablename);
		} catch (AppException e) {
			logger.error("updateErrorlog修改错误信息出错，错误信息:",e);
		}
	}
	
	public void deleteErrorlog(String logids){
		// For example, "3, 5" yields "in (?,?)" with the trimmed string arguments "3" and "5".
		String[] ids = logids.split(",");
		Object[] args = new Object[ids.length];
		StringBuffer placeholders = new StringBuffer();
		for(int i=0;i<ids.length;i++){
			if(i>0){
				placeholders.append(",");
			}
			placeholders.append("?");
			args[i] = ids[i].trim();
		}
		String sql = "delete from "+this.tablename+" where logid in ("
		+placeholders.toString()+")";
		getJdbcTemplate().update(sql, args);
	}
}
