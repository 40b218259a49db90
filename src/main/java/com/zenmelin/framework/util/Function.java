package com.zenmelin.framework.util;

/**
 * Callback of LoopUtil.ForEach for one element and its index.
 */
public interface Function {

	public Object callback(Object object, int i);
}
