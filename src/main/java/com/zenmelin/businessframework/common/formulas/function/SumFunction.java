/*
 * Adds up a list argument as a BigDecimal, ignoring null entries.
 */
package com.zenmelin.businessframework.common.formulas.function;

import com.zenmelin.framework.express.AbstractFunction;

import java.math.BigDecimal;
import java.util.List;

public class SumFunction extends AbstractFunction{
  public Object call() throws RuntimeException {
    List l =(List)getParamObj(1);
    BigDecimal d = new BigDecimal(0);
    for(int i=0;i<l.size();i++){
      if(l.get(i)!=null){
        // Going through toString keeps a Double like 0.3 as the decimal 0.3, so [1,null,0.5] sums
        // to exactly 1.5. An empty list returns 0.
        d=d.add(new BigDecimal(l.get(i).toString()));
      }
    }
    return d;
  }

  public String getDefine() {
    return "sum(Array)";
  }

  public String getDescription() {
    return "sum(Array)";
  }

  public String getName() {
    return "sum";
  }

  public String getShowName() {
    return "合计";
  }
}
