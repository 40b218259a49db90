/*
 * Derives a class code from a first code, a second code and an application id, which are
 * parameters 1 to 3.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

public class NMGBGTCLASSFunction extends AbstractFunction{
	@Override
	public Object call() throws RuntimeException {
		String first = getParam(1);
		String second =  getParam(2);
		String app = getParam(3) ;
		// Order matters: a null first code returns null even for "Chunyuan.pay", which otherwise
		// returns parameter 4 untouched.
		if(null == first){
			return null;
		}
		if ("Chunyuan.pay".equals( app)) {
			return getParam(4);
		}
		// A first code of 001001001 with 004 gives 002; 001001001 with any other second code gives
		// 001002; any other first code gives 001001.
		if(first.equals("001001001")){
			if("004".equals(second)){
				return "002";
			}else{
				return "001002";
			}
		}else{
			return "001001";
		}
	}

	@Override
	public String getName() {
		return "NMGBGTCLASS";
	}

	@Override
	public String getDefine() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

}
