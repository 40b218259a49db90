/*
 * Turns a column index into a list holding that column's value from every bound row, the kind of
 * list sum and ave consume.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.formulas.FormulasCell;
import com.zenmelin.framework.express.AbstractFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionCol extends AbstractFunction {
  public Object call() throws RuntimeException {
    int c = Integer.parseInt(getParamObj(1).toString());
    FormulasCell fc = (FormulasCell)_context.get("cell");
    ArrayList l = new ArrayList();
    // The index selects a name from the cell's column-name array, and an index out of range throws
    // ArrayIndexOutOfBoundsException.
    String cname = fc.getColNames()[c];
    List list = fc.getRs();
    // The output keeps one entry per row, in row order. A row without the key contributes null
    // rather than being dropped.
    for(int i=0;i<list.size();i++){
      l.add(((Map)list.get(i)).get(cname));
    }
    return l;
  }

  public String getDefine() {
    return "col";
  }

  public String getDescription() {
    return "col";
  }

  public String getName() {
    return "col";
  }
}
