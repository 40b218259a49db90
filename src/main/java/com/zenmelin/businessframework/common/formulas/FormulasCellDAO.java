/*
 * Reads and writes t_portalbusformulascell rows as FormulasCellDTO objects and reads
 * where-function entries from t_portalbusformulascellfn through the shared JDBC support. Inserts
 * draw the item id from a database sequence. Removals take the encoded code or id lists built by
 * FormulasCellComponent and bind each value as a separate parameter.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class FormulasCellDAO  {
	private CommonJdbcDaoSupport dao  = CommonJdbcDaoSupport.instanceDao();
	/**
	 * Shared by every query on the rules table; maps all eight columns, including itemid.
	 */
	private static RowMapper formulasCellRM = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {			
			FormulasCellDTO dto = new FormulasCellDTO();		
			dto.setCode(rs.getString("code"));
			dto.setName(rs.getString("name"));
			dto.setColumns(rs.getString("columns"));
			dto.setLines(rs.getString("lines"));
			dto.setWherefn(rs.getString("wherefn"));
			dto.setWheres(rs.getString("wheres"));
			dto.setProduct(rs.getString("product"));
			dto.setItemid(rs.getInt("itemid"));
			return dto;
		}
	};
	public List findFormulasQueryCellFn()
	{		
		return dao.query("select * from t_portalbusformulascellfn",new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {					
				// Each entry is a two-element array: code, then class name.
				return new String [] {rs.getString("code"),rs.getString("classname")};
			}				
		});
	}
	public List findAllFormulasCell()
	{
		return dao.query("select * from t_portalbusformulascell",formulasCellRM);
	}
	public  List loadFormulasCell(String pro)  
	{	
		return dao.query("select * from t_portalbusformulascell where product=?",pro,formulasCellRM);
	}
	public FormulasCellDTO loadFormulasCellById(int id)  
	{	
		List l = dao.query("select * from t_portalbusformulascell where itemid=?",new Integer(id),formulasCellRM);
		// Only the first matching row is returned; no match gives null.
		if(l!=null&&l.size()>0)
			return (FormulasCellDTO)l.get(0);
		return null;
	}
	public FormulasCellDTO loadFormulasCellByCode(String code)  
	{	
		List l = dao.query("select * from t_portalbusformulascell where code=?",code,formulasCellRM);
		if(l!=null&&l.size()>0)
			return (FormulasCellDTO)l.get(0);
		return null;
	}
	public List loadFormulasCellByOther(String where)  
	{
		// The text is placed verbatim after WHERE, so callers pass a complete SQL condition.
		return dao.query("select * from t_portalbusformulascell where "+where,formulasCellRM);
	}
	public List loadFormulasCellByOther(Map where)  
	{
		StringBuffer wheres = new StringBuffer();
		for(Iterator it=where.keySet().iterator();it.hasNext();)
		{
			Object key = it.next();
			// Each key is used as a column name and each value as a LIKE pattern with quotes
			// doubled, e.g. {code=A%} gives "code like 'A%' and  1=1".
			wheres.append(key.toString()).append(" like '").append(String.valueOf(where.get(key)).replaceAll("'", "''")).append("' and ");
		}
		// Closes the trailing "and"; an empty map leaves only "1=1", which matches every row.
		wheres.append(" 1=1");
		return this.loadFormulasCellByOther(wheres.toString());
	}
	
	public boolean saveFormulasCell(FormulasCellDTO dto)
	{
		// Next value of the sequence, read through DUAL; it is stored on the DTO before the insert
		// so the caller sees the new id.
		int itemid = dao.queryForInt("select SEQ_PORTALBUSFORMULASCELL.NEXTVAL  from DUAL ");
		dto.setItemid(itemid);
		// true only when exactly one row was inserted.
		return dao.update("insert into t_portalbusformulascell(itemid,code,name,product,columns,lines,wherefn,wheres)"+
				  "values(?,?,?,?,?,?,?,?) ",new Object []{new Integer(itemid),dto.getCode(),dto.getName(),dto.getProduct(),dto.getColumns(),dto.getLines(),dto.getWherefn(),dto.getWheres()})==1;
	}
	
	public boolean isCodeUnique(String code,int itemid)
	{
		// Counts other rows with this code, leaving out the given itemid; for a new rule pass an
		// id no row uses.
		return dao.queryForInt("select count(itemid) from t_portalbusformulascell where code=? and itemid<>?",new Object [] {code,new Integer(itemid)})==0;
	}
	
	public boolean updateFormulasCell(FormulasCellDTO dto)
	{
		return dao.update("update t_portalbusformulascell set code=?,name=?,product=?,columns=?,lines=?,wherefn=?,wheres=? where itemid=?",
				new Object []{dto.getCode(),dto.getName(),dto.getProduct(),dto.getColumns(),dto.getLines(),dto.getWherefn(),dto.getWheres(),new Integer(dto.getItemid())})==1;
	}

	public int remove(String codes)  
	{
		// The -1 limit keeps trailing empty entries, and un-doubling restores quotes, e.g.
		// "a','b''c" binds "a" and "b'c".
		String [] values = codes.split("','", -1);
		Object [] args = new Object[values.length];
		for(int i=0;i<values.length;i++)
		{
			args[i] = values[i].replaceAll("''", "'");
		}
		// split always yields at least one value, so the IN list is never empty.
		return dao.update(new StringBuffer().append("delete t_portalbusformulascell where code in (").append(placeholders(args.length)).append(")").toString(), args);
	}
	public int removeById(String itemids)  
	{
		String [] ids = itemids.split(",");
		Object [] args = new Object[ids.length];
		for(int i=0;i<ids.length;i++)
		{
			// Ids are trimmed and must parse as integers, otherwise NumberFormatException is
			// thrown.
			args[i] = new Integer(ids[i].trim());
		}
		return dao.update(new StringBuffer().append("delete t_portalbusformulascell where itemid in (").append(placeholders(args.length)).append(")").toString(), args);
	}
	private static String placeholders(int count)
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<count;i++)
		{
			// e.g. count 3 gives "?,?,?".
			sb.append(i==0 ? "?" : ",?");
		}
		return sb.toString();
	}

	
}
