/*
 * Returns the parent code of a hierarchical code, given a format of segment lengths such as
 * "2-2-2".
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

/**
 * 按代码格式取上级代码方法
 * <br /> params[1] 代码
 * <br /> params[2] 简单格式
 */
public class SupercodeFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		if (_params.length != 2) {
			throw new RuntimeException("参数个数错误，supercode函数需要2个参数");
		}
		String target = getParam(1);
		if(target == null) {
			return null;
		}
		String format = getParam(2);
		int targetlenth = target.length();
		int prelength = 0;
		int l = 0;
		String formats[] = format.split("-");
		// Walks cumulative segment lengths. For "010203" with "2-2-2": 6 misses 2 and 4, matches
		// 6, returning "0102". A length-2 code returns "", length 5 throws, and a code longer than
		// the whole format returns null.
		for(int i = 0 ; i < formats.length ; i++) {
			l = Integer.parseInt(formats[i]);
			if(targetlenth == prelength + l) {
				return target.substring(0, prelength);
			} else if(targetlenth < prelength + l) {
				throw new RuntimeException("代码长度不符合格式要求");
			}
			prelength += l;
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
		return "supercode";
	}

}
