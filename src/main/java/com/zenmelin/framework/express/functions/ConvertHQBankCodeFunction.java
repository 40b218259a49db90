/*
 * Returns the pay bank code and drops the characters at indices 0, 4, 8 and so on when the
 * application id is "Tjhq.index" and the length is a multiple of four; otherwise the code is
 * unchanged.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

public class ConvertHQBankCodeFunction extends AbstractFunction {
	private static final String _HQSYSTEIMID = "Tjhq.index";
	public ConvertHQBankCodeFunction(){}
	@Override
	public Object call() throws RuntimeException {
		String appid = this.getString("${applicationid}");
		String bankcode = this.getString("${paybank}");
		
		if(_HQSYSTEIMID.equals(appid)&&bankcode!=null){
			// Example: "A123B456" has length 8; the characters at 0 and 4 are dropped, giving
			// "123456". An empty code stays empty.
			if(bankcode.length()%4==0){
				StringBuffer sb = new StringBuffer("");
				for(int i=0;i<bankcode.length();i++){
					if(i%4!=0){
						sb.append(bankcode.charAt(i));
					}
				}
				bankcode = sb.toString();
			}
		}
		
		return bankcode;
	}
	@Override
	public String getDefine() {
		return null;
	}
	@Override
	public String getDescription() {
		return null;
	}
	@Override
	public String getName() {
		return "converthqbankcode";
	}

}
