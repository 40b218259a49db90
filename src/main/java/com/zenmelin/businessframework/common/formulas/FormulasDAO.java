/*
 * Reads and writes rows of t_portalbusformulas through the shared CommonJdbcDaoSupport instance.
 * formulasRM turns each row into a Formulas object. The single-record lookups return the first
 * match or null. Inserts draw the itemid from an Oracle-style sequence. Updates and deletes report
 * the rows they changed.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class FormulasDAO {
  /**
   * Stateless, so one static instance is shared by every query in this class.
   */
  private static RowMapper formulasRM = new RowMapper() {
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      Formulas dto = new Formulas();
      dto.setCode(rs.getString("code"));
      dto.setName(rs.getString("name"));
      dto.setFormula(rs.getString("formula"));
      dto.setRemark1(rs.getString("remark1"));
      dto.setRemark2(rs.getString("remark2"));
      dto.setRemark3(rs.getString("remark3"));
      dto.setProduct(rs.getString("product"));
      dto.setItemid(rs.getInt("itemid"));
      return  dto;
    }
  };
  private CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
  public List findAllFormulas() {
    return dao.query(
        "select * from t_portalbusformulas",formulasRM);
  }
  public List loadFormulas(String pro) {
    return dao.query(
        "select * from t_portalbusformulas where product=?", pro,
        formulasRM);
  }

  public Formulas loadFormulasById(int id) {
    List l = dao.query(
        "select * from t_portalbusformulas where itemid=?", new Integer(id),
        formulasRM);
     // A null or empty result yields null. If several rows match, only the first is returned.
     if (l != null && l.size() > 0)
       return (Formulas) l.get(0);
     else
       return null;
  }
  public Formulas loadFormulasByCode(String code) {
    List l = dao.query(
        "select * from t_portalbusformulas where code=?", code,
        formulasRM);
     if (l != null && l.size() > 0)
       return (Formulas) l.get(0);
     else
       return null;
  }
  /**
   * The caller's text is appended after "where" as it stands.
   */
  public List loadFormulasByOther(String where){
      return dao.query("select * from t_portalbusformulas where "+where,formulasRM);
  }
  public List loadFormulasByOther(Map where){
      StringBuffer wheres = new StringBuffer();
      Iterator it = where.keySet().iterator();
      while(it.hasNext()){
        Object key = it.next();
        // quotes in the value are doubled so it stays inside the literal
        wheres.append(key.toString()).append(" like '").append(String.valueOf(where.get(key)).replaceAll("'", "''")).append("' and ");
      }
      // The trailing "1=1" closes the last " and ", and on its own it matches every row when the
      // map is empty. For example, {code:"A%"} gives "code like 'A%' and  1=1".
      wheres.append(" 1=1");
      return loadFormulasByOther(wheres.toString());
  }
  public boolean saveFormulas(Formulas dto) {
    // The sequence value is set on dto before the insert, so the caller sees the new itemid even
    // if the insert then fails.
    int itemid = dao.queryForInt(
        "select SEQ_PORTALBUSFORMULAS.NEXTVAL  from DUAL ");
    dto.setItemid(itemid);
    return dao.update("insert into t_portalbusformulas(itemid,code,formula,product,remark1,remark2,remark3,name)values(?,?,?,?,?,?,?,?) ",
        new Object[]{new Integer(itemid),dto.getCode(),dto.getFormula(),dto.getProduct(),dto.getRemark1(),dto.getRemark2(),dto.getRemark3(),dto.getName()}) == 1?
        true:false;
  }

  public boolean isCodeUnique(String code,int itemid) {
    // The record's own itemid is excluded, so an edited record does not count against itself. The
    // method returns true when no other row uses the code.
    return dao.queryForInt(
        "select count(itemid) from t_portalbusformulas where code=? and itemid<>?",
        new Object[]{code,new Integer(itemid)}) == 0?true:false;
  }

  public boolean updateFormulas(Formulas dto) {
    // itemid is only used in the where clause, and the result is true only when exactly one row
    // changed.
    return dao.update(
"update t_portalbusformulas set code=?,formula=?,product=?,remark1=?,remark2=?,remark3=? ,name=?where itemid=?",
   new Object[]{dto.getCode(),dto.getFormula(),dto.getProduct(),dto.getRemark1(),dto.getRemark2(),dto.getRemark3(),dto.getName(),new Integer(dto.getItemid())}
   )==1?true:false;
  }
  public int remove(String codes){
    return dao.update("delete t_portalbusformulas where code in ('"+codes+"')");
  }
  public int removeById(String itemids){
    // "3, 7" becomes args [3,7] and marks "?,?". Entries are trimmed, and anything non-numeric
    // throws NumberFormatException.
    String[] ids = itemids.split(",");
    Object[] args = new Object[ids.length];
    StringBuffer marks = new StringBuffer();
    for(int i=0;i<ids.length;i++){
      args[i] = new Integer(ids[i].trim());
      marks.append(i==0?"?":",?");
    }
    return dao.update("delete t_portalbusformulas where itemid in ("+marks.toString()+")", args);
  }
}
