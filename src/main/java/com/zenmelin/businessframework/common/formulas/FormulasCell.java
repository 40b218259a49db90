/*
 * Selects cell values from a bound record set by named rules. Each rule code maps to a
 * FormulasCellDTO giving row numbers, columns and a where function, registered in memory or loaded
 * from the database by item id. bind must run before any query, because column names and rows are
 * read from rs. queryCell walks the chosen rows and columns and keeps each value the rule's where
 * function accepts.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.businessframework.common.formulas.function.FunctionCol;
import com.zenmelin.businessframework.common.formulas.function.FunctionRow;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.express.FunctionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 类描述：公式列解析
 */
public class FormulasCell {
	/**
	 * Matches column entries made only of digits, which are then treated as column indexes.
	 */
	private static final Pattern PATTERN = Pattern.compile("[0-9]{1,}");
	private RecordSet rs = null;
	/**
	 * Rule code to FormulasCellDTO; registering the same code again replaces the earlier rule.
	 */
	private Map cellfn = new HashMap();
	private FormulasCellDAO dao = new FormulasCellDAO();
	
	public RecordSet getRs() {
		return rs;
	}
	public Object getCell(int l,int c)
	{
		// c is a position in getColNames, e.g. 0 picks the first column name.
		return this.getCell(l, this.getColNames()[c]);
	}
	public Object getCell(int l, String c) {
		return ((Map)rs.get(l)).get(c);
	}
	public Map getRow(int l)
	{
		return ((Map)rs.get(l));
	}
	public void bind(RecordSet rs) {
		this.rs = rs;
	}
	public void bind(List list) {
		this.rs = new RecordSet();
		this.rs.addAll(list);
	}
	public String [] getColNames()
	{
		return this.rs.getColNames();
	}
	public void setCells(String str,String cs,String ls)
	{
		FormulasCellDTO dto = new FormulasCellDTO();
		dto.setColumns(cs);
		dto.setLines(ls);
		cellfn.put(str, dto);
	}
	public void setCells(String str,String cs,String ls,IFormulasQueryCellFn fn)
	{
		FormulasCellDTO dto = new FormulasCellDTO();
		dto.setColumns(cs);
		dto.setLines(ls);
		dto.initWherefn(fn);
		cellfn.put(str, dto);
	}
	public List queryCell(String str)
	{
		// -1 is passed for both lt and ct, which reach the where function unchanged.
		return this.queryCell(str, -1,-1);
	}
	private Map	cellfn2itemid = new HashMap();
	/**
	 * 从库中查询配置
	 * @param itemid
	 * @return
	 */
	public List queryCell(int itemid)
	{
		// The first use of an item id loads its rule and caches its code; later calls reuse the
		// registered rule without going back to the database.
		if(cellfn2itemid.get(itemid+"")==null)
		{
			FormulasCellDTO dto = dao.loadFormulasCellById(itemid);
			cellfn2itemid.put(""+itemid, dto.getCode());
			this.setCells(dto);
		}
		return this.queryCell((String)cellfn2itemid.get(itemid+""));
	}
	public void setCells(FormulasCellDTO dto)
	{
		cellfn.put(dto.getCode(), dto);
	}
	
	static
	{
		// Runs once when the class loads, registering the row and column functions with
		// FunctionManager.
		FunctionManager.createFunction(new FunctionCol());
		FunctionManager.createFunction(new FunctionRow());
	}
	/**
	 * 根据code查询满足配置的数据集合
	 * 注意可能存在会重复的数据，
	 * 请用java.util.Set过滤
	 * @param str
	 * @param lt
	 * @param ct
	 * @return
	 */
	public List queryCell(String str,int lt,int ct)
	{
		List ret = new ArrayList();
		FormulasCellDTO dto = (FormulasCellDTO)cellfn.get(str);
		String cs = dto.getColumns();//使用列下标方式 {1,2,3,4,5}
		String ls = dto.getLines();//使用行号 
		String [] names = this.getColNames();
		String [] _ls = null;
		int _lslength = 0;
		if(ls!=null)
		{
			// Entries are row indexes into rs and must have no spaces, e.g. "0,2" visits rows 0
			// and 2.
			_ls  = ls.split(",");
			_lslength = _ls.length;
		}
		else
		{
			_lslength = this.rs.size();
		}
		String [] _cs = null;
		int _cslength = 0;
		if(cs!=null)
		{
			_cs = cs.split(",");
			_cslength = _cs.length;
		}
		else
		{
			_cslength = names.length;
		}
		for(int l=0;l<_lslength;l++)
		{
			Object d = null;
			if(_ls ==null)
				d = rs.get(l);
			else
				d = rs.get(Integer.parseInt(_ls[l]));
			for(int c=0;c<_cslength;c++)
			{
				String cname;
				if(_cs == null)
					cname = names[c];//未配置列时取全部列
				else
				{
					cname = _cs[c];
					// Example: with columns "1,amount", "1" becomes names[1] while "amount" is
					// used as the key directly.
					if(PATTERN.matcher(cname).matches())
						cname = names[Integer.parseInt(cname)];
				}
				Object v = ((Map)d).get(cname);
				// With no where function nothing is added, so the result is empty.
				if(dto.loadWherefn()!=null&&dto.loadWherefn().query(rs,c,cname,l,d,v,lt,ct)==true)
				{
					ret.add(v);	
				}
			}
		}
		return ret;
	} 
}
