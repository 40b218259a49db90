/*
 * Exposes formula records and evaluation helpers to the portal layer, passing most calls straight
 * to one FormulasDAO instance. Map-based save and update copy the same seven fields from
 * request-style keys into a Formulas object before the DAO writes it. The remove variants turn
 * codes or item ids into the joined strings the DAO puts into its delete statements. A static
 * block builds 10000 sample rows once per class load, and test() runs a sum formula over them.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.express.FunctionManager;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormulasComponent extends AbstractComponentService {
  private FormulasDAO dao = new FormulasDAO();

  public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
    // Every formula record is stored in the caller's config under "tablers", and that same map is
    // returned.
    config.put("tablers",loadFormulas());
    return config;
  }
  public List loadFormulas(){
    return dao.findAllFormulas();
  }
  public List loadFunctions(){
    return FunctionManager.getLoadFunctions();
  }
  public List loadFormulasCell(){
    return new FormulasCellDAO().findAllFormulasCell();
  }
  public List loadFormulas(String pro) {
    return dao.loadFormulas(pro);
  }

  public Formulas loadFormulasById(int id) {
    return dao.loadFormulasById(id);
  }
  public Formulas loadFormulasByCode(String code) {
    return dao.loadFormulasByCode(code);
  }
  public List loadFormulasByOther(String where) {
    return dao.loadFormulasByOther(where);
  }

  public List loadFormulasByOther(Map where) {
    return dao.loadFormulasByOther(where);
  }

  public boolean saveFormulas(Formulas dto) {
    return dao.saveFormulas(dto);
  }
  public boolean updateFormulas(Formulas dto) {
    return dao.updateFormulas(dto);
  }

  /**
   * The itemid is not read here, because FormulasDAO.saveFormulas assigns it from the sequence.
   * Keys missing from cfg leave their fields null.
   */
  public boolean saveFormulas(HashMap cfg) {
    Formulas dto = new Formulas();
    dto.setCode((String)cfg.get("code"));
    dto.setName((String)cfg.get("name"));
    dto.setFormula((String)cfg.get("formula"));
    dto.setRemark1((String)cfg.get("remark1"));
    dto.setRemark2((String)cfg.get("remark2"));
    dto.setRemark3((String)cfg.get("remark3"));
    dto.setProduct((String)cfg.get("product"));
    return dao.saveFormulas(dto);
  }
  public boolean updateFormulas(HashMap cfg) {
    // itemid goes through toString before parsing, so an Integer or a String both work. A missing
    // key fails with a NullPointerException.
    Formulas dto = loadFormulasById(Integer.parseInt(cfg.get("itemid").toString()));
    if (dto == null) {
      return false;
    }
    // Every field is overwritten, so a key absent from cfg clears that column to null.
    dto.setCode((String)cfg.get("code"));
    dto.setName((String)cfg.get("name"));
    dto.setFormula((String)cfg.get("formula"));
    dto.setRemark1((String)cfg.get("remark1"));
    dto.setRemark2((String)cfg.get("remark2"));
    dto.setRemark3((String)cfg.get("remark3"));
    dto.setProduct((String)cfg.get("product"));
    return dao.updateFormulas(dto);
  }

  // codes is a comma separated list; quotes are doubled before building the SQL list
  public int remove(String codes) {
    // For example, "a,b'c" becomes "a','b''c", which the DAO wraps as ('a','b''c').
    return dao.remove(codes.replaceAll("'", "''").replaceAll(",", "','"));
  }
  public int remove(ArrayList codes) {
    StringBuffer code = new StringBuffer();
    // The first element is taken outside the loop so separators only go between items. An empty
    // list throws IndexOutOfBoundsException.
    code.append(String.valueOf(codes.get(0)).replaceAll("'", "''"));
    for(int i=1;i<codes.size();i++){
      code.append("','").append(String.valueOf(codes.get(i)).replaceAll("'", "''"));
    }
    return dao.remove(code.toString());
  }
  public int removeById(ArrayList itemids) {
    StringBuffer code = new StringBuffer();
    // [3,7] is joined to "3,7", which removeById(String) in the DAO splits again into bound
    // parameters.
    code.append(itemids.get(0));
    for(int i=1;i<itemids.size();i++){
      code.append(",").append(itemids.get(i));
    }
    return dao.removeById(code.toString());
  }
  public int removeById(String itemids) {
    return dao.removeById(itemids);
  }
  // sample rows used by test()
  private static RecordSet rs = new RecordSet();
  static {
    // Columns a to d follow i, for example row 2 gives a=2, b=7, c≈0.6, d=1. Columns e to j are
    // random in [0,1).
    for(int i=0;i<10000;i++){
      Map m = new HashMap();
      m.put("a",new Integer(i));
      m.put("b",new Integer(i+5));
      m.put("c",new Double(i*0.3));
      m.put("d",new Integer(i-1));
      m.put("e",new Double(Math.random()));
      m.put("f",new Double(Math.random()));
      m.put("g",new Double(Math.random()));
      m.put("h",new Double(Math.random()));
      m.put("i",new Double(Math.random()));
      m.put("j",new Double(Math.random()));
      rs.add(m);
    }
  }

  public Object test(){
    Formulas f = new Formulas();
    f.setFormula("sum(col(6))");
    f.setFormulasCell(new FormulasCell());
    // col(6) resolves its column through the cell's column-name array, so which key is summed
    // depends on FormulasCell.
    f.getFormulasCell().bind(rs);
    long l = System.currentTimeMillis();
    Object o = f.execution(new HashMap());
    // Elapsed evaluation time in milliseconds goes to standard output.
    System.out.println(System.currentTimeMillis()-l);
    return o;
  }
}
