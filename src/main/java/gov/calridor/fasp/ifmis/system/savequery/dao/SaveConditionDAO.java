/*
 * Stores saved query conditions as rows of IFMIS_T_UIDEFAULTCONDITION keyed by linkname and
 * userid; save rewrites the whole set by deleting it and then inserting one row per segment.
 */
package gov.calridor.fasp.ifmis.system.savequery.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.HashMap;

public class SaveConditionDAO extends VouDAO {
	
	private String table = "IFMIS_T_UIDEFAULTCONDITION";
	
	public void save(String[] arrquery, String linkname, int userid) throws AppException {
		String[] arrvalue = null;
		//先删除已保存的查询条件
		delete(linkname,userid);
		for(int i=0; i<arrquery.length; i++){
			// Empty segments, such as the middle one in "a:1@@b:2", are skipped; a non-empty
			// segment needs at least one colon, or arrvalue[1] is out of range.
			if(!arrquery[i].equalsIgnoreCase("")){
			HashMap hm = new HashMap();
			hm.put("userid", new Integer(userid));
			hm.put("linkname", linkname);
			hm.put("tableName", table);
			// "col:abc" gives colid col and itemvalue abc, trimmed (the value may hold colons or be
			// empty); "col:12:val:code" gives itemid 12, itemvalue val and itemcode code.
			arrvalue = arrquery[i].split(":", -1);
			// A segment with two colons, e.g. "c:x:y", takes this path and stores itemvalue "x:y";
			// parts past the fourth are dropped.
			if(arrvalue.length<4){
				arrvalue = arrquery[i].split(":", 2);
			}
			hm.put("colid", arrvalue[0]);
			if(arrvalue.length==2){
				hm.put("itemvalue", arrvalue[1].trim());
			}else{
				hm.put("itemid", arrvalue[1]);
			}
			if(arrvalue.length>2){
				hm.put("itemvalue", arrvalue[2]);
				hm.put("itemcode", arrvalue[3]);
			}
			insertData(hm);
			}
		}
		
	}

	public void delete(String linkname, int userid) throws AppException {
		String sql = new StringBuffer()
				.append("delete from ")
				.append(table)
				.append(" t")
				.append(" where t.linkname = ?")
				.append(" and userid = ?").toString();
		// The userid is bound as a string, not an int.
		this.getJdbcTemplate().update(sql, new Object[] { linkname, String.valueOf(userid) });
		
	}

}
