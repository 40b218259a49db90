/*
 * Declares a plain Thread subclass that adds nothing of its own.
 */
package com.zenmelin.framework.thread;

public class ThreadEx extends Thread {
}
