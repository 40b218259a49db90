/*
 * Business layer for page state settings: workflow states per link name, the UI configuration row,
 * and the table columns behind a voucher type. Most methods pass straight to a PageStateDAO.
 * findBySql builds its own query text before handing it to the DAO. The DAO must be set through
 * setDao first.
 */
package gov.calridor.fasp.ifmis.system.ui.bo;

import gov.calridor.fasp.ifmis.system.ui.dao.PageStateDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.UIConfigDTO;

import java.util.List;

public class PageStateBO {

	private PageStateDAO dao;
	
	public PageStateDAO getDao() {
		return dao;
	}

	public void setDao(PageStateDAO dao) {
		this.dao = dao;
	}

	public List findAllWfStates(String vchcode){
		return this.dao.findAllWfStates(vchcode);
	}
	
	/**
	 * Lists column names, ordered by name, from Oracle's user_tab_cols for the table whose
	 * tablecode is stored against vchcode. A null vchcode appends the text null, so the subquery
	 * compares with SQL NULL and matches no row.
	 */
	public List findBySql(String vchcode){
		// vchcode is quoted as a literal with embedded quotes doubled
		String sql = new StringBuffer()
		.append("select column_name from user_tab_cols t where t.table_name=")
		.append("(select tablecode from t_pavouchertype t where t.vchcode=")
		.append(vchcode == null ? null : "'" + vchcode.replace("'", "''") + "'")
		.append(") ")
		.append(" order by column_name")
		.toString();
		
		return dao.findListBySql(sql);		
	}
	
	public List findMyWfStates(String linkname){
		return this.dao.findMyWfStates(linkname);
	}
	
	public UIConfigDTO findOneUIConfigByLinkName(String linkname){
		return this.dao.findOneUIConfigDTOByLinkName(linkname);
	}
	
	public void delUIWfStatusSetByLinkName(String linkname){
		this.dao.delUIWfStatusSetByLinkName(linkname);
	}
	
	public void addMyWfStatusSet(String linkname,String status){
		this.dao.addUIWfState(linkname, status);
	}
	
	/**
	 * All display and query options are written in one DAO call.
	 */
	public void updateUIConfig(String linkname,int allFlag,int defaultRows,int intAmtFlag,String defvalueset,
			String defquery,String orderby,int queryconditiondisplay,int usertotaltag){
		this.dao.updateUIConfig(linkname, allFlag, defaultRows, intAmtFlag, defvalueset,defquery,orderby, queryconditiondisplay,usertotaltag);
	}
}
