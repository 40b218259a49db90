/*
 * Returns the row at the given index from the FormulasCell stored under "cell" in the evaluation
 * context.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.formulas.FormulasCell;
import com.zenmelin.framework.express.AbstractFunction;

public class FunctionRow extends AbstractFunction {
  public Object call() throws RuntimeException {
    // The index is parsed from the argument's string form before being handed to getRow.
    int l = Integer.parseInt(getParamObj(1).toString());
    return ((FormulasCell)_context.get("cell")).getRow(l);
  }

  public String getDefine() {
    return "row";
  }

  public String getDescription() {
    return "row";
  }

  public String getName() {
    return "row";
  }
}
