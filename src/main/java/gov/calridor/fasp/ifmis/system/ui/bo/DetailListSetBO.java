/*
 * Business layer for detail-list column settings, with each query or update keyed by a type
 * argument and most calls passed straight to a DetailListSetDAO. It adds two steps of its own.
 * findDataTypeByColid enriches rows in place with a data type and position. correctOrdernum sorts
 * settings by order number and renumbers them from one. The DAO must be set through setDao before
 * use.
 */
package gov.calridor.fasp.ifmis.system.ui.bo;

import gov.calridor.fasp.ifmis.system.ui.dao.DetailListSetDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.DetailListSetDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DetailListSetBO {

	private DetailListSetDAO dao;
	
	public DetailListSetDAO getDao() {
		return dao;
	}

	public void setDao(DetailListSetDAO dao) {
		this.dao = dao;
	}

	public DetailListSetDTO findDetailListSetDTO(String linkName,String colID,String type){
		return this.dao.findDetailListSetDTO(linkName, colID, type);
	}
	
	public List findOneDetailListSetDTO(String linkname,String colID,String type){
		return this.dao.findOneDetailListSetDTO(linkname, colID, type);
	}
	
	public List findOneDetailListSetDTO(String linkname,String colID,String oldColId,String type){
		return this.dao.findOneDetailListSetDTO(linkname, colID,oldColId, type);
	}
	
	public List findAllDetailListSetByLinkName(String linkName,String type){
		return this.dao.findAllDetailListSetByLinkName(linkName, type);
	}
	
	/**
	 * For each row, looks up its COLID with vchcode and reads DATATYPE from the first result, or
	 * uses an empty string when nothing is found. A non-null, non-empty SOURCEELEMENT replaces the
	 * type with "ELEMENT". The input maps are modified and the same list is returned, with
	 * ORDERNUM set to the 1-based position, so the third row gets 3. Any exception is printed and
	 * rethrown wrapped in a RuntimeException, and rows handled before the failure stay modified.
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
	
	public DetailListSetDTO addDetailListSet(DetailListSetDTO dto,String type){
		return this.dao.addDetailListSet(dto, type);

	}

    public void batchUpdateDetailSet(String linkname,List oriList){
    	this.dao.batchUpdateDetailSet(linkname, oriList);
    }
	public DetailListSetDTO modDetailListSetDTO(DetailListSetDTO dto,String oldlinkname,String oldcolid,String type){
		return this.dao.updateDetailListSetDTO(dto, oldlinkname, oldcolid, type);
	}
	public DetailListSetDTO delDetailListSetDTO(DetailListSetDTO dto,String type){
		return this.dao.delDetailListSetDTO(dto, type);
	}
	
	/**
	 * Sorts the given list in place by orderNum, then renumbers the same DTO objects from 1 in
	 * that order. For example, order numbers 5, 2, 9 become 1, 2, 3 for the items that had 2, 5,
	 * 9. Collections.sort is stable, so equal numbers keep their input order.
	 */
	public List correctOrdernum(List dataList){
	     Collections.sort(dataList, new Comparator(){
	    	    public int compare(Object um1, Object um2) {
	    	    	DetailListSetDTO v1 = (DetailListSetDTO)um1;
	    	    	DetailListSetDTO v2 = (DetailListSetDTO)um2;
		            
		            return new Integer(v1.getOrderNum()).compareTo(new Integer(v2.getOrderNum()));
	    	    }
	    	});
	     
	     List resultList = new ArrayList();
	     int len = dataList.size();
	     for(int i=0;i<len;i++){
	    	 DetailListSetDTO md = (DetailListSetDTO)dataList.get(i);
	    	 md.setOrderNum(i+1);
	    	 resultList.add(md);
	     }
	     return resultList;
	}
}
