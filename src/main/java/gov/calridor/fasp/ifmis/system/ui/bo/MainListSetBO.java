/*
 * Business layer for main-list column settings that passes most calls to a MainListSetDAO and adds
 * three list steps. Rows loaded by link name are numbered by position. Rows are enriched with a
 * data type looked up per column. Setting DTOs are resorted and renumbered from one. The DAO must
 * be set through setDao before use.
 */
package gov.calridor.fasp.ifmis.system.ui.bo;

import gov.calridor.fasp.ifmis.system.ui.dao.MainListSetDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.MainListSetDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MainListSetBO {

	private MainListSetDAO dao;
	
	public MainListSetDAO getDao() {
		return dao;
	}

	public void setDao(MainListSetDAO dao) {
		this.dao = dao;
	}
	
	public List findOneMainListSetDTO(String linkname,String colID){
		return this.dao.findOneMainListSetDTO(linkname, colID);
	}
    public List findOneMainListSetDTO(String linkname,String colID,String oldColId){
		return this.dao.findOneMainListSetDTO(linkname, colID,oldColId);
	}	
	
	public MainListSetDTO findMainListSetDTO(String linkName,String colID){
		return this.dao.findMainListSetDTO(linkName, colID);
	}
	
	/**
	 * The DAO's rows are modified in place: ORDERNUM is set to each row's 1-based position in the
	 * order the DAO returned them.
	 */
	public List findAllMainListSetByLinkName(String linkName){
		List list = this.dao.findAllMainListSetByLinkName(linkName);
		
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				Map dm = (Map)list.get(i);
				dm.put("ORDERNUM", new Integer(i+1));
			}
		}
		return list;
	}
	
	/**
	 * Each row's DATATYPE comes from the first DAO result for its COLID and vchcode. It becomes
	 * "ELEMENT" when that result has a non-empty SOURCEELEMENT, and an empty string when there is
	 * no result. ORDERNUM is set to the 1-based position. Failures are printed and rethrown as
	 * RuntimeException, and earlier rows stay changed.
	 */
	public List findDataTypeByColid(String vchcode,List list){
		List _list = new ArrayList();
		int length = list.size();
		String datatype = "";
		String sourceelement = "";
		try {
			for(int i=0;i<length;i++){
				Map dm = (Map)list.get(i);
				datatype = "";
				String colid = (String)dm.get("COLID");
				_list = dao.findDataTypeByColid(colid, vchcode);
				if(_list.size()>0){
					datatype = (String)((Map)_list.get(0)).get("DATATYPE");
					if(((Map)_list.get(0)).get("SOURCEELEMENT")!=null){
						sourceelement = (String)((Map)_list.get(0)).get("SOURCEELEMENT");
						if(!"".equals(sourceelement)){
							datatype = "ELEMENT";
						}
					}
				}
				dm.put("DATATYPE",datatype);
				dm.put("ORDERNUM", new Integer(i+1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return list;
	}
	
	public MainListSetDTO addMainListSet(MainListSetDTO dto){
		return this.dao.addMainListSet(dto);
	}

	public MainListSetDTO modMainListSetDTO(MainListSetDTO dto,String oldlinkname,String oldcolid){
		return this.dao.updateMainListSetDTO(dto, oldlinkname, oldcolid);
	}
	
	public void batchUpdateMainSet(String linkname,List oriList){
		this.dao.batchUpdateMainSets(linkname, oriList);
	}
	
	public MainListSetDTO delMainListSetDTO(MainListSetDTO dto){
		return this.dao.delMainListSetDTO(dto);
	}
	
	/**
	 * Reorders the input list itself by orderNum, using a stable sort, and then gives the same
	 * objects order numbers 1..n. For example, 4, 4, 1 becomes 1, 2, 3, and the two 4s keep their
	 * input order.
	 */
	public List correctOrdernum(List dataList){
	     Collections.sort(dataList, new Comparator(){
	    	    public int compare(Object um1, Object um2) {
	    	    	MainListSetDTO v1 = (MainListSetDTO)um1;
	    	    	MainListSetDTO v2 = (MainListSetDTO)um2;
		            
		            return new Integer(v1.getOrderNum()).compareTo(new Integer(v2.getOrderNum()));
	    	    }
	    	});
	     
	     List resultList = new ArrayList();
	     int len = dataList.size();
	     for(int i=0;i<len;i++){
	    	 MainListSetDTO md = (MainListSetDTO)dataList.get(i);
	    	 md.setOrderNum(i+1);
	    	 resultList.add(md);
	     }
	     return resultList;	
	}
}
