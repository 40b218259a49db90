/*
 * Business layer for function-button settings that forwards every call unchanged to a
 * FuntionButtonDAO. Buttons are found by numeric id or by link name plus button name, and the name
 * lookup is narrowed by either an int id or a scope string. The DAO must be set through setDao
 * before any call.
 */
package gov.calridor.fasp.ifmis.system.ui.bo;

import gov.calridor.fasp.ifmis.system.ui.dao.FuntionButtonDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.FunctionButtonDTO;

import java.util.List;

public class FunctionButtonBO {

	private FuntionButtonDAO dao;
	
	public FuntionButtonDAO getDao() {
		return dao;
	}

	public void setDao(FuntionButtonDAO dao) {
		this.dao = dao;
	}

	public List findAllFunctionButton(String linkName,String scope){
		return this.dao.findAllFunctionButtonByLinkName(linkName, scope);
	}
	
	public List findTabIndex(String linkName){
		return this.dao.findTabIndex(linkName);
	}
	
	public void delFunctionButton(long id){
		this.dao.delFunctionButtonById(id);
	}
	
	public FunctionButtonDTO findOneFunctionButton(long id){
		return this.dao.findOneFunctionButtonDTO(id);
	}
	
	/**
	 * The int id goes to the DAO with the name, so it can take part in that duplicate-name query.
	 */
	public List findOneFunctionButton(String linkname,String name,int id){
		return this.dao.findOneFunctionButtonDTOByName(linkname, name,id);
	}
	public List findOneFunctionButton(String linkname,String name,String scope){
		return this.dao.findOneFunctionButtonDTOByName(linkname, name,scope);
	}
	
	public FunctionButtonDTO modFunctionButtonDTO(FunctionButtonDTO dto,int id){
		return this.dao.updateFunctionButtonDTO(dto, id);
	}
	public void addFunctionButton(FunctionButtonDTO dto){
		this.dao.addFunctionButtonSet(dto);
	}
}
