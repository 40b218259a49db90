/*
 * Stores per-user query conditions for a window (linkname) in ifmis_t_uimycondition, and reads or
 * clears per-user defaults in ifmis_t_uidefaultcondition. Saving goes through insertData inherited
 * from VouDAO. The reset and column-delete methods clear both tables for the same linkname and
 * user, while delMyCondition clears only the saved conditions.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyConditionDAO extends VouDAO {
	private static String tablename="IFMIS_T_UIMYCONDITION";
	public List findConditionByUserid(String linkname,int userid)
	{
		List list = new ArrayList();
		list=getJdbcTemplate().queryForList(
		"select * from ifmis_t_uimycondition where linkname=? and userid=? order by ordernum asc",
		new Object[]{linkname,new Integer(userid)});
		
		return list;
		
	}
	
	public void delMyCondition(String linkname,int userid)
	{
		
		getJdbcTemplate().update("delete from ifmis_t_uimycondition where linkname=? and userid=?",
				new Object[]{linkname,new Integer(userid)});
		
	}
	
	public void reSetMyCondition(String linkname,int userid)
	{
		getJdbcTemplate().update("delete from ifmis_t_uimycondition where linkname=? and userid=?",
				new Object[]{linkname,new Integer(userid)});
		getJdbcTemplate().update("delete from ifmis_t_uidefaultcondition where linkname=? and userid=?",
				new Object[]{linkname,new Integer(userid)});
	}
	
	
	public void saveMyCondition(List list) throws AppException
	{
		HashMap hm;
		for(int i = 0 ; i < list.size() ; i++)
		{
			// Each element must be a HashMap. The key tableName is written into the caller's own
			// map before the map is passed to insertData.
			hm = (HashMap)list.get(i);
			hm.put("tableName",tablename);
			insertData(hm);
		}
	}
	
	public List findDefCondition(String linkname,int userid)
	{
		List list = new ArrayList();
		// A userid of 0 selects the shared defaults, meaning rows whose userid is empty or 0,
		// instead of one user's own defaults.
		if(userid==0)
	    list=getJdbcTemplate().queryForList(
        "select * from ifmis_t_uidefaultcondition where linkname=? and (userid='' or userid=0)",
        new Object[]{linkname});
		else
		list=getJdbcTemplate().queryForList(
		"select * from ifmis_t_uidefaultcondition where linkname=? and userid=?",
		new Object[]{linkname,new Integer(userid)});
		return list;
	}
	
	public boolean chkHasMyCon(String linkname,int userid)
	{
		List list = new ArrayList();
		boolean has = false;
		// rownum = 1 caps the lookup at one row, so only existence is checked; this method tests
		// the defaults table, and chkHasMyCondition tests the saved-conditions table.
		list=getJdbcTemplate().queryForList(
		"select * from ifmis_t_uidefaultcondition where linkname=? and userid=? and rownum = 1",
		new Object[]{linkname,new Integer(userid)});
		if(list.size()>0)
		{
			has=true;
		}
		return has;
	}


	public boolean chkHasMyCondition(String linkname,int userid)
	{
		List list = new ArrayList();
		boolean has = false;
		list=getJdbcTemplate().queryForList(
		"select * from ifmis_t_uimycondition where linkname=? and userid=? and rownum = 1",
		new Object[]{linkname,new Integer(userid)});
		if(list.size()>0)
		{
			has=true;
		}
		return has;
	}	
	/**
	 * 删除寄存列
	 * @param linkname
	 * @param userid
	 * @param colid
	 */
	public void delByColid(String linkname,int userid,String colid)
	{
		// The column is removed from both the saved conditions and the defaults for this window
		// and user.
		getJdbcTemplate().update("delete from ifmis_t_uimycondition where linkname=? and userid=? and colid=?"
			, new Object[]{linkname,new Integer(userid),colid});
		getJdbcTemplate().update("delete from ifmis_t_uidefaultcondition where linkname=? and userid=? and colid=?",
				new Object[]{linkname,new Integer(userid),colid});
	}
	

}
