/*
 * Maps the class code in parameter 1 to the identifier of the system a source document came from.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

public class ApplicationFunction extends AbstractFunction {

    public ApplicationFunction() {
    }
    public Object call() throws RuntimeException {
        String bgtclass = getParam(1);
        // Only an exact "002" gives "Chunyuan.pay"; null or any other value gives "Tjhq.index".
        if ("002".equals(bgtclass)) {
            return "Chunyuan.pay";
        }
        return "Tjhq.index";
    }

    public String getName() {
        return "application";
    }

    public String getDefine() {
        return null;
    }

    public String getDescription() {
        return "用友的计划，判断来源单来自华青还是用友。更改来源单的系统标识";
    }
}
