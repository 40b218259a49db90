/*
 * Looks up cells by itemid through the FormulasCell stored under "cell" in the evaluation context.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.businessframework.common.formulas.FormulasCell;
import com.zenmelin.framework.express.AbstractFunction;

public class FunctionCells extends AbstractFunction{
  public Object call() throws RuntimeException {
    // The argument is parsed from its string form, so "12" and 12 both work. A non-numeric value
    // throws NumberFormatException.
    int itemid = Integer.parseInt(getParamObj(1).toString());
    return ((FormulasCell)_context.get("cell")).queryCell(itemid);
  }

  public String getDefine() {
    return "cells";
  }

  public String getDescription() {
    return "cells";
  }

  public String getName() {
    return "cells";
  }

}
