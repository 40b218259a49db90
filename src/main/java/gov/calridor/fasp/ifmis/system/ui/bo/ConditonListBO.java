/*
 * Business layer for condition-list settings that forwards each call unchanged to a
 * ConditonListDAO and returns its result. The class adds no logic, checks or transactions of its
 * own. The DAO must be injected through setConditonListDAO before any other method is called.
 */
package gov.calridor.fasp.ifmis.system.ui.bo;

import gov.calridor.fasp.ifmis.system.ui.dao.ConditonListDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.ConditionListDTO;

import java.util.List;

public class ConditonListBO {

	/**
	 * Stays null until setConditonListDAO runs; every method dereferences it without a null check.
	 */
	private ConditonListDAO conditonListDAO;
	
	public ConditonListDAO getConditonListDAO() {
		return conditonListDAO;
	}

	public void setConditonListDAO(ConditonListDAO conditonListDAO) {
		this.conditonListDAO = conditonListDAO;
	}
	
	public void saveDefaultConditionSQl(String linkname,String sql){
		this.conditonListDAO.saveDefaultConditionSQl(linkname, sql);
	}
	
	public List findOneConditionSet(String linkName,String colID){
		return this.conditonListDAO.findOneConditionDTO(linkName, colID);
	}
	
	/**
	 * Same lookup as the two-argument form, but the extra oldColId is passed on so the DAO can use
	 * it in the query.
	 */
	public List findOneConditionSet(String linkname,String colID,String oldColId){
		return this.conditonListDAO.findOneConditionDTO(linkname, colID,oldColId);
	}	
	
	public ConditionListDTO findConditionListSetDTO(String linkName,String colID){
		return this.conditonListDAO.findConditionListDTO(linkName, colID);
	}
	
	public List findAllConditionListSetByLinkName(String linkName){
		return this.conditonListDAO.findAllConditonListByLinkName(linkName);
	}	
	
	public void delMyCondtion(String linkname){
		this.conditonListDAO.delMyCondtion(linkname);
	}
	
	public ConditionListDTO addConditionList(ConditionListDTO dto){
		return  this.conditonListDAO.addConditonList(dto);
	}
	/**
	 * The old link name and column id go to the DAO next to the changed DTO, so the DAO can find
	 * the existing record even if the DTO changes those values.
	 */
	public ConditionListDTO modConditionDTO(ConditionListDTO dto,String oldlinkname,String oldcolid){
		return this.conditonListDAO.updateConditionListDTO(dto, oldlinkname, oldcolid);
	}
	public ConditionListDTO delConditionDTO(ConditionListDTO dto){
		return this.conditonListDAO.delConditonListDTO(dto);
	}
}
