/*
 * Marker interface with no methods, implemented by ConsoleMenuServer.
 */
package com.zenmelin.managerconsole.mananger;

public interface IConsoleMenuServer {

}
