/*
 * Prefixes the detail bill code with "B" when the application id is "Chunyuan.pay"; otherwise
 * returns the code unchanged.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

public class DecodeElement20Function extends AbstractFunction {

    public DecodeElement20Function() {
    }
    public Object call() throws RuntimeException {
        String detailbillcode = getParam(1);
        String app = getParam(2);
        // This is an exact, case-sensitive match; any other or null app id returns the bill code
        // as given, including null.
        if ("Chunyuan.pay".equals(app)) {
			return new StringBuffer().append("B").append(detailbillcode).toString();
		}else {
			return detailbillcode;
		}
    }

    public String getName() {
        return "decodeelement20";
    }

    public String getDefine() {
        return "decodeelement20(detailbillcode,applicationid)";
    }

    public String getDescription() {
        return "如果指标是用友的。。单号前加“B”，防止和计划单位重复";
    }
}
