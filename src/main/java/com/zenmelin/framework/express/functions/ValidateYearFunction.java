/*
 * Parses its single parameter as a year and falls back to the current year when parsing fails; any
 * integer is accepted without a range check.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

import java.util.Calendar;

/**
 * 对输入值校验有效性，如果无效则返回当前年份。
 * integer validateyear(年份)
 * 参数值可以为空，此函数在表达式中用
 * 
 *
 */
public class ValidateYearFunction extends AbstractFunction {

	public ValidateYearFunction() {

	}

	public Object call() throws RuntimeException {
		// Exactly one parameter is required, even though its value may be empty.
		if (_params.length != 1) {
			throw new RuntimeException("参数个数错误，validateyear函数只能处理一个参数！");
		}
		int year = 0;
		try{
			year = Integer.parseInt(this.getParam(1));
		}catch(RuntimeException e){
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
		}
		return new Integer(year);
	}

	public String getName() {
		return "validateyear";
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}
}
