package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 判断字符串是否在有限的字符串集合里，多个字符串间用封号(;)隔开。
 * String validatestringvalue(字符串，标志位，用来比较的字符串集合) 
 * 标志位为"1"表示字符串不能为空，其它则表示不检查数据值是否为空。
 *
 */
public class ValidateStringValueFunction extends AbstractFunction {

	public ValidateStringValueFunction() {
	}

	public Object call() throws RuntimeException {
		// Exactly three parameters are required.
		if (_params.length != 3) {
			throw new RuntimeException("参数个数错误，ValidateStringValue 函数只能处理3个参数！");
		}
		String checkstr = getParam(1);
		String controlflag = getParam(2);
		String stringvalue = getParam(3);

		if (stringvalue == null || stringvalue.length() < 1)
			throw new RuntimeException("参数值集不能为空！");
		// A missing flag becomes "0", which skips the emptiness check.
		if (controlflag == null || controlflag.length() < 1)
			controlflag = "0";
		// 去空格
		checkstr = StringUtils.trim(checkstr);
		if ("1".endsWith(controlflag) && ((checkstr == null) || (checkstr.length() < 1))) {
			throw new RuntimeException("数据值集存在为空的问题！");
		}
		// Only the checked value is trimmed, not the set items. So with set "a;b", " b " matches
		// but set "a; b" does not accept "b". An empty or null value skips the set check.
		List thelist = Arrays.asList(stringvalue.split(";"));
		if (StringUtils.isNotEmpty(checkstr) && !thelist.contains(checkstr)) {
			throw new RuntimeException("数据值：" + checkstr + " 不在值集里（" + stringvalue + ")");
		}
		return checkstr;
	}

	public String getName() {
		return "validatestringvalue";
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	/**
	 * Manual check of the split-and-contains step; prints true.
	 */
	public static void main(String[] args) {
		String stringvalue = "sfdsfdsfds;s11";

		StringUtils.trim(stringvalue);
		List thelist = Arrays.asList(stringvalue.split(";"));
		System.out.print(thelist.contains("s11"));
	}
}
