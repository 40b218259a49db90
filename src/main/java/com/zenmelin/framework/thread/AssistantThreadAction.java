/*
 * Defines the one unit of work an assistant thread runs; doAction may throw any Throwable, which
 * the waiting caller gets back.
 */
package com.zenmelin.framework.thread;

public abstract class AssistantThreadAction {
    public abstract void doAction() throws Throwable;
}
