/*
 * Requires and returns detailbillcode only when applicationid equals _HQSYSTEIMID; for any other
 * application it returns null.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

public class ValidateHQIDFunction extends AbstractFunction {

	private static final String _HQSYSTEIMID = "Tjhq.index";
	
	public Object call() throws RuntimeException {
		
		String appid = this.getString("${applicationid}");
		if(_HQSYSTEIMID.equals(appid)) {
			String id = this.getString("${detailbillcode}");
			// A null bill code throws; an empty one is returned as it is.
			if(id == null) {
				throw new RuntimeException("恒远系统单据编码必填！");
			}
			return id;
		}
		
		return null;
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return "validatehpid";
	}

}
