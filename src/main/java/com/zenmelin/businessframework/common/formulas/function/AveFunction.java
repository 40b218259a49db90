/*
 * Averages a list argument as decimals: non-null entries are summed with BigDecimal and divided by
 * the full list length.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.framework.express.AbstractFunction;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class AveFunction extends AbstractFunction {
  public Object call() throws RuntimeException {
    List l =(List)getParamObj(1);
    BigDecimal d = new BigDecimal(0);
    for(int i=0;i<l.size();i++){
      if(l.get(i)!=null){
        d=d.add(new BigDecimal(l.get(i).toString()));
      }
    }
    // Nulls are skipped in the sum but still counted in the divisor, so [2,null,4] gives 6/3=2.
    // The result is rounded to 16 digits, and an empty list throws ArithmeticException.
    return d.divide(new BigDecimal(l.size()), MathContext.DECIMAL64);
  }

  public String getDefine() {
    return "ave(Array)";
  }

  public String getDescription() {
    return "ave(Array)";
  }

  public String getName() {
    return "ave";
  }

  public String getShowName() {
    return "平均值";
  }
  public String getProduct(){
    return "FCAS_VERSION";
  }
}
