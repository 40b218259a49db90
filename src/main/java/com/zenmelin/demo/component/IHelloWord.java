/*
 * Contract for objects that supply a word as a String.
 */
package com.zenmelin.demo.component;

public interface IHelloWord {
	public String getWord();
}
