/*
 * Holds one formula row together with the column data it computes over, and evaluates the formula
 * text against a caller's context map. execution first puts the FormulasCell into that map under
 * "cell", then passes the formula text and the map to an Evaluator.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.express.Evaluator;

import java.util.Map;

/**
 * 公式：t_portalbusformulas 的一行，另带计算时使用的公式列数据
 */
public class Formulas {
  private int itemid = 0;
  private String code = null;
  private String name = null;
  private String formula = null;
  private String product = null;
  private String remark1 = null;
  private String remark2 = null;
  private String remark3 = null;
  /**
   * Stays null until setFormulasCell is called; execution still puts it into the context, so a
   * formula reading cell then gets null.
   */
  private FormulasCell formulasCell = null;

  public int getItemid() {
    return itemid;
  }

  public void setItemid(int itemid) {
    this.itemid = itemid;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFormula() {
    return formula;
  }

  public void setFormula(String formula) {
    this.formula = formula;
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getRemark1() {
    return remark1;
  }

  public void setRemark1(String remark1) {
    this.remark1 = remark1;
  }

  public String getRemark2() {
    return remark2;
  }

  public void setRemark2(String remark2) {
    this.remark2 = remark2;
  }

  public String getRemark3() {
    return remark3;
  }

  public void setRemark3(String remark3) {
    this.remark3 = remark3;
  }

  public FormulasCell getFormulasCell() {
    return formulasCell;
  }

  public void setFormulasCell(FormulasCell formulasCell) {
    this.formulasCell = formulasCell;
  }

  /**
   * 计算公式。公式列数据以 "cell" 放入上下文，供 col、row、cell、cells 等函数读取。
   * @param context 计算上下文，公式中 ${name} 取其中的值
   * @return 计算结果
   */
  public Object execution(Map context) {
    // This writes into the caller's own map and replaces any earlier "cell" entry, so the map
    // keeps the cell after the call; a null context throws NullPointerException here.
    context.put("cell", formulasCell);
    // A new Evaluator is made on every call, and nothing is cached between calls.
    return new Evaluator(formula).getResult(context);
  }
}
