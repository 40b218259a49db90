/*
 * Exposes the formula cell rules to the portal: loadComponent puts all rules under "tablers" and
 * the where-function code and class name pairs under "cellQuery". The other methods pass loads,
 * saves, updates and removals through to FormulasCellDAO, building DTOs from request maps where
 * needed and encoding code lists into the form the DAO splits apart.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 类描述：公式列配置
 */
public class FormulasCellComponent extends AbstractComponentService {
	private FormulasCellDAO dao = new FormulasCellDAO();
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		config.put("tablers", this.loadFormulasCell());
		
		config.put("cellQuery", this.loadFormulasQueryCellFn());
		
		return config;
	}
	
	/*********************FormulasQueryCellFn***********************/
	public List loadFormulasQueryCellFn()
	{
		return dao.findFormulasQueryCellFn();
	}
	/*********************FormulasCell******************************/
	public List loadFormulasCell()
	{
		return dao.findAllFormulasCell();
	}
	public List loadFormulasCell(String pro)
	{
		return dao.loadFormulasCell(pro);
	}
	public FormulasCellDTO loadFormulasCellById(int id)
	{
		return dao.loadFormulasCellById(id);
	}
	public FormulasCellDTO loadFormulasCellByCode(String code)
	{
		return dao.loadFormulasCellByCode(code);
	}
	public List loadFormulasCellByOther(String where)
	{
		return dao.loadFormulasCellByOther(where);
	}
	public List loadFormulasCellByOther(Map where)
	{
		return dao.loadFormulasCellByOther(where);
	}
	public boolean saveFormulasCell(FormulasCellDTO dto)
	{
		return dao.saveFormulasCell(dto);
	}
	public boolean updateFormulasCell(FormulasCellDTO dto)
	{
		return dao.updateFormulasCell(dto);
	}
	/**
	 * Copies the seven text fields from the map; the item id is assigned by the DAO when it
	 * inserts.
	 */
	public boolean saveFormulasCell(HashMap cfg)
	{
		FormulasCellDTO dto = new FormulasCellDTO();
		dto.setCode((String)cfg.get("code"));
		dto.setName((String)cfg.get("name"));
		dto.setColumns((String)cfg.get("columns"));
		dto.setLines((String)cfg.get("lines"));
		dto.setWherefn((String)cfg.get("wherefn"));
		dto.setWheres((String)cfg.get("wheres"));
		dto.setProduct((String)cfg.get("product"));
		return dao.saveFormulasCell(dto);
	}
	public boolean updateFormulasCell(HashMap cfg)
	{
		// itemid must be present and numeric; when no row has it, the update returns false.
		FormulasCellDTO dto = this.loadFormulasCellById(Integer.parseInt(cfg.get("itemid").toString()));
		if(dto == null)
			return false;
		// Every field is overwritten, so a key absent from cfg sets that column to null.
		dto.setCode((String)cfg.get("code"));
		dto.setName((String)cfg.get("name"));
		dto.setColumns((String)cfg.get("columns"));
		dto.setLines((String)cfg.get("lines"));
		dto.setWherefn((String)cfg.get("wherefn"));
		dto.setWheres((String)cfg.get("wheres"));
		dto.setProduct((String)cfg.get("product"));
		return dao.updateFormulasCell(dto);
	}
	public int remove(String codes)
	{
		// Quotes are doubled before commas become "','", so the quotes added for commas are not
		// doubled too; e.g. "a,b'c" becomes "a','b''c", which the DAO splits back into "a" and
		// "b'c". A code that itself contains a comma is split apart.
		return dao.remove(codes.replaceAll("'", "''").replaceAll(",", "','"));
	}
	public int remove(ArrayList codes)
	{
		StringBuffer code = new StringBuffer();
		// Builds the same "','"-joined, quote-doubled form as remove(String); the list must hold
		// at least one code.
		code.append(String.valueOf(codes.get(0)).replaceAll("'", "''"));
		for(int i=1;i<codes.size();i++)
		{
			code.append("','").append(String.valueOf(codes.get(i)).replaceAll("'", "''"));
		}
		return this.dao.remove(code.toString());
	}
	
	public int removeById(ArrayList itemids)
	{
		StringBuffer code = new StringBuffer();
		// Joined with plain commas, e.g. [3, 7] becomes "3,7"; an empty list fails at get(0).
		code.append(itemids.get(0));
		for(int i=1;i<itemids.size();i++)
		{
			code.append(",").append(itemids.get(i));
		}
		return this.dao.removeById(code.toString());
	}
	public int removeById(String itemids)
	{
		return this.dao.removeById(itemids);
	}
}
