/*
 * Loads and stores report templates in IFMIS_T_REPORT, whose REPORTFILE column is a BLOB accessed
 * through Spring's OracleLobHandler with a DBCP native extractor. getReportById returns one row as
 * a map with keys rptid, rptname and rptfile. saveReport deletes any row with the same id and then
 * inserts the new one. Both methods catch every Throwable and rethrow it unchanged through
 * sneakyThrow.
 */
package gov.calridor.fasp.ifmis.common.dao;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class PrintReportDAO extends JdbcDaoSupport{
	/**
	 * 改为Sql的Date类型
	 * @return 改为成为sql.date的当前系统时间
	 */
	public Date getNowSqlDate(){
		java.util.Date utilNow = new java.util.Date();
		return new Date(utilNow.getTime());
	}
		
	public Map getReportById(String rptid) {
		try{
		// The handler is given a native extractor so it can reach the Oracle connection beneath
		// the DBCP pool wrapper for BLOB access.
		final OracleLobHandler lobHandler = new OracleLobHandler();
		CommonsDbcpNativeJdbcExtractor extractor = new CommonsDbcpNativeJdbcExtractor();
		lobHandler.setNativeJdbcExtractor(extractor);
			
		String sql = "select * from IFMIS_T_REPORT where ID=?";
			
		List l = getJdbcTemplate().query(sql,new Object[]{rptid},new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				String rptid = rs.getString("ID");
				String rptname = rs.getString("NAME");
				byte[] rptfile = lobHandler.getBlobAsBytes(rs,"REPORTFILE");
				Map m = new HashMap();
				m.put("rptid",rptid);
				m.put("rptname",rptname);
				m.put("rptfile",rptfile);
				return m;
			}
		});
		// At least one row is expected; with none, get(0) throws and the catch passes that
		// exception on.
		return (Map)l.get(0);
		}catch(Throwable e){
			throw sneakyThrow(e);
		}
	}
	public List getReports() {
		return getJdbcTemplate().queryForList("select * from IFMIS_T_REPORT");
	}
	public void saveReport(final Map report) {
		try{
		CommonsDbcpNativeJdbcExtractor extractor = new CommonsDbcpNativeJdbcExtractor();
		// This sets the extractor on the DAO's JdbcTemplate itself, so it stays in effect for
		// later calls on that template.
		getJdbcTemplate().setNativeJdbcExtractor(extractor);
		final OracleLobHandler lobHandler = new OracleLobHandler();
		CommonsDbcpNativeJdbcExtractor extractor2 = new CommonsDbcpNativeJdbcExtractor();
		lobHandler.setNativeJdbcExtractor(extractor2);
		String delsql = "delete from IFMIS_T_REPORT where ID=?";
		// Deleting first means that saving an existing id acts as a replace.
		getJdbcTemplate().update(delsql, new Object[]{report.get("id")});
		String sql = "insert into IFMIS_T_REPORT(ID,NAME,REPORTFILE,NUM) values(?,?,?,?)";
		getJdbcTemplate().execute(sql, 
			new	AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException{
					ps.setObject(1,report.get("id"));
					ps.setString(2,report.get("rptname").toString());
					// An empty num is stored as NULL; any other value is stored as its text.
					if(!"".equals(report.get("num"))){
						ps.setString(4,report.get("num").toString());
					}else{
						ps.setString(4,null);
					}
					lobCreator.setBlobAsBytes(ps, 3,(byte[])report.get("rptfile"));
						
				}	
			}
		);
		}catch(Throwable e){
			throw sneakyThrow(e);
		}
	}

	// 原样重新抛出捕获的异常（包括受检异常）
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T has no effect at run time, so the original Throwable, checked or
		// not, is thrown without wrapping. The RuntimeException return type lets callers write
		// throw sneakyThrow(e) so that Java treats the call as ending the method.
		throw (T) thrown;
	}

}
