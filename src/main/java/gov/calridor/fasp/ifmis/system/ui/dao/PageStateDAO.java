/*
 * Reads workflow statuses and per-page UI settings, and keeps the statuses chosen for each link
 * name in IFMIS_T_UIWFSTATUSSET. Status lookups return column-name maps, while the page's row in
 * ifmis_t_uiconfig is mapped to a UIConfigDTO. updateUIConfig rewrites that configuration row.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.system.ui.dto.UIConfigDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class PageStateDAO extends JdbcDaoSupport {

	public List findAllWfStates(String vchcode) {
		
		// Follows the chain from voucher code to voucher type id, to workflow descriptions, to
		// their actions with TYPE below 3, then returns the status rows for the distinct end
		// statuses of those actions.
		String sql = "SELECT * FROM T_WFSTATUS WHERE STATUS IN (SELECT distinct endstatus FROM T_WFACTIONDESC WHERE TYPE < 3 and WFDESCID IN (SELECT WFDESCID  FROM T_WFDESC  WHERE vouchertype IN (SELECT VCHTYPEID       FROM T_PAVOUCHERTYPE    WHERE VCHCODE =?)))" ; 
       
		Object param[] = {vchcode};
		return getJdbcTemplate().queryForList(sql, param);
	}

	public List findMyWfStates(String linkname) {
		String sql="select * from IFMIS_T_UIWFSTATUSSET where linkname=?";
		return getJdbcTemplate().queryForList(sql,new Object[]{linkname});
	}

	public List findListBySql( String sql) {
		return getJdbcTemplate().queryForList(sql);
	}

	/**
	 * Reads lower-case column names; null integer columns become 0 through getInt.
	 */
	private static final class UIConfigeMapper implements RowMapper{

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

			 UIConfigDTO dto=new UIConfigDTO();
			 dto.setLinkName(rs.getString("linkname"));
			 dto.setVouchCode(rs.getString("vouchtypecode"));
			 dto.setAllFlag(rs.getInt("allflag"));
			 dto.setDefaultRows(rs.getInt("defaultrows"));
			 dto.setAmtFlag(rs.getInt("amtflag"));
			 dto.setDefvalueset(rs.getString("defvalueset"));
			 dto.setDefquery(rs.getString("defquery"));
			 dto.setOrderby(rs.getString("orderby"));
			 dto.setQueryconditiondisplay(rs.getInt("queryconditiondisplay"));
			 dto.setUsertotalflag(rs.getInt("usertotalflag"));
			return dto;
		}
		
	}
	
	public UIConfigDTO findOneUIConfigDTOByLinkName(String linkname) {
		String sql="select * from ifmis_t_uiconfig where linkname=?";
		
		// Throws a Spring data access exception unless exactly one configuration row exists for
		// linkname.
		return (UIConfigDTO)getJdbcTemplate().queryForObject(sql,new Object[]{linkname}, new UIConfigeMapper());
	}

	/**
	 * Removes every selected status for the link name; addUIWfState inserts one status per call
	 * and checks for no duplicate.
	 */
	public void delUIWfStatusSetByLinkName(String linkname) {
		getJdbcTemplate().update(
				"delete from  IFMIS_T_UIWFSTATUSSET  where LINKNAME=?",
				new Object[] { linkname});
	}

	public void addUIWfState(String linkname, String status) {
		getJdbcTemplate()
		.update(
				"INSERT INTO IFMIS_T_UIWFSTATUSSET(LINKNAME,STATUS) VALUES(?,?)",
				new Object[] { linkname, status});		
	}

	public void updateUIConfig(String linkname, int allFlag, int defaultRows, int intAmtFlag,String defvalueset,String defquery,String orderby,
			int queryconditiondisplay,int usertotaltag) {
		String newAllFlag="";
		String newDefaultRows="";
		// When allFlag is 0, allflag and defaultrows are both bound as empty strings and
		// defaultRows is ignored; any other allFlag binds "1" and the decimal text of defaultRows,
		// so allFlag 2 with defaultRows 20 writes "1" and "20".
		if(allFlag==0){
		 getJdbcTemplate().update("update ifmis_t_uiconfig set " +
		 		"defvalueset=?,defquery=?,amtflag=? ,allflag = ?,defaultrows = ?,orderby = ?,queryconditiondisplay = ?,usertotalflag = ? where linkname=?",
				new Object[] {defvalueset,defquery, new Integer(intAmtFlag),newAllFlag,newDefaultRows,orderby,new Integer(queryconditiondisplay),new Integer(usertotaltag), linkname});}
		else{
			newAllFlag=new String("1");
			newDefaultRows=String.valueOf(defaultRows);
			
			getJdbcTemplate().update("update ifmis_t_uiconfig set " +
					"defvalueset=?,defquery=?,amtflag=?,allflag =?,defaultrows = ?,orderby = ?,queryconditiondisplay = ?,usertotalflag = ?  where linkname=?",
					new Object[] {defvalueset,defquery, new Integer(intAmtFlag),newAllFlag,newDefaultRows,orderby, new Integer(queryconditiondisplay),new Integer(usertotaltag), linkname});
		}
	}

}
