/*
 * Returns a single value from the FormulasCell found under the "cell" key of the evaluation
 * context.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.formulas.FormulasCell;
import com.zenmelin.framework.express.AbstractFunction;

public class FunctionCell extends AbstractFunction {
  public Object call() throws RuntimeException {
    // The first argument is the column and the second is the row, but getCell takes the row first,
    // so cell(2,5) calls getCell(5,2).
    int c = Integer.parseInt(getParamObj(1).toString());
    int l = Integer.parseInt(getParamObj(2).toString());
    return ((FormulasCell)_context.get("cell")).getCell(l,c);
  }

  public String getDefine() {
    return "cell";
  }

  public String getDescription() {
    return "cell";
  }

  public String getName() {
    return "cell";
  }
}
