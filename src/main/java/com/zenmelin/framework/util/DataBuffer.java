package com.zenmelin.framework.util;

import java.util.LinkedList;

/**
 * First-in first-out buffer shared by a writer and a reader thread. The writer closes it when its
 * output ends.
 */
public class DataBuffer {

	private LinkedList data = new LinkedList();

	private boolean close = false;

	public synchronized void push(Object o) {
		data.addLast(o);
	}

	/**
	 * The oldest item, or null when the buffer is empty.
	 */
	public synchronized Object pop() {
		if (data.isEmpty())
			return null;
		return data.removeFirst();
	}

	public synchronized int size() {
		return data.size();
	}

	public synchronized boolean hasData() {
		return !data.isEmpty();
	}

	public synchronized void close() {
		close = true;
	}

	public synchronized boolean isClose() {
		return close;
	}
}
