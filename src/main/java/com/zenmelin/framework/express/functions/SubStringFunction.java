/*
 * Extracts part of the first parameter, with behaviour chosen by how many parameters are given.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.express.AbstractFunction;

/**
 * 字串提取函数
 * <br />1个参数 原字串
 * <br />2个参数 原字串 开始位置(首字母0) 
 * <br />3个参数 原字串 开始位置(下标0) 结束位置
 * <br />4个参数 原字串 开始位置(下标0) 结束位置 默认值
 */
public class SubStringFunction extends AbstractFunction {

	public Object call() throws RuntimeException {
		String target = getParam(1);
		int start = 0;
		int end = 0;
		
		switch(_params.length) {
			case 1:
				return target;
			case 2:
				if(target == null) {
					return null;
				}
				start = Integer.parseInt(getParam(2));
				return target.substring(start);
			case 3:
				if(target == null) {
					return null;
				}
				start = Integer.parseInt(getParam(2));
				end = Integer.parseInt(getParam(3));
				// An end past the string's length is clamped to the length: ("abcdef",1,10) gives
				// "bcdef", while ("abcdef",1,3) gives "bc".
				return target.substring(start, (target.length() - end) < 0 ? target.length() : end);
			case 4:
				if(target == null) {
					return getParam(4);
				}
				start = Integer.parseInt(getParam(2));
				end = Integer.parseInt(getParam(3));
				// A start past the end yields "" instead of an exception.
				if(start > target.length()) {
					return "";
				}
				// A negative end means "to the end": ("abcdef",2,-1,x) gives "cdef".
				if(end > -1) {
					return target.substring(start, (target.length() - end) < 0 ? target.length() : end);
				} else {
					return target.substring(start);
				}
			default:
				// Unsupported counts are only logged, and the call returns null.
				_logger.debug("substring函数不支持的参数个数 " + this._params.length);
				break;
		}
		
		
		return null;
	}

	public String getName() {
		return "substring";
	}

	public String getDefine() {
		return null;
	}

	public String getDescription() {
		return null;
	}

}
