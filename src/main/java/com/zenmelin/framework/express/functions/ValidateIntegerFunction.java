/*
 * Parses the first parameter as an int and, when a range is given, checks it against the second
 * and third parameters, returning an Integer or throwing with a message.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

/**
 * 整数类函数，可校验数字取值范围
 * integer validateinteger(数字,最小数,最大数)
 * 如果数字为空，则返回空字符串;如果最大数和最小数都为0时，则表示不对数字范围加限
 *
 */
public class ValidateIntegerFunction extends AbstractFunction {

	public Object call() {
		Object value = this.getParam(1);
		if (value == null || value.toString().length() == 0) {
			return "";
		}
		int checkint = 0;
		Object startobj = this.getParam(2);
		Object endobj = this.getParam(3);

		int start = 0;
		int end = 0;

		try {
			// A parse failure in the value or in either bound gives the same "not an integer"
			// error, and a null bound stays 0.
			checkint = Integer.parseInt(this.getParam(1));
			if (startobj != null)
				start = Integer.parseInt(startobj.toString());
			if (endobj != null)
				end = Integer.parseInt(endobj.toString());
		} catch (RuntimeException e) {
			throw new RuntimeException("数据不是整数");
		}

		// The range is checked unless both start and end are 0. For example (5,0,0) returns 5
		// unchecked.
		if (start != 0 || end != 0) {
			// With only a minimum set, end stays 0, so (5,1,0) throws because 5 > 0.
			if (checkint > end)
				throw new RuntimeException(checkint+ "大于最大数：" + end);
			if (checkint < start)
				throw new RuntimeException(checkint+ "不能小于最小数：" + start);
		}

		return new Integer(checkint);
	}

	public String getName() {
		return "validateinteger";
	}

	public String getDefine() {
		return "Integer validateinteger(String,String,String)";
	}

	public String getDescription() {
		return null;
	}
}
