package com.zenmelin.framework.portal.termial;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds the open RCPConsole of each session, keyed by session id, so that the polling requests
 * of a page find the console of its running call.
 */
public class RCPConsoleManager {

	private static Map consoles = new HashMap();

	/**
	 * Opens a new console for the session of the request; an older one of the session is closed.
	 */
	public static RCPConsole createConsole(HttpServletRequest request) {
		String id = request.getSession().getId();
		RCPConsole console = new RCPConsole();
		RCPConsole old = null;
		synchronized (consoles) {
			old = (RCPConsole) consoles.put(id, console);
		}
		if (old != null)
			old.close();
		return console;
	}

	/**
	 * The console of the session of the request, or null.
	 */
	public static RCPConsole getConsole(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null)
			return null;
		synchronized (consoles) {
			return (RCPConsole) consoles.get(session.getId());
		}
	}

	/**
	 * Removes and closes the console of the session.
	 */
	public static void colseConsole(String sessionid) {
		RCPConsole console = null;
		synchronized (consoles) {
			console = (RCPConsole) consoles.remove(sessionid);
		}
		if (console != null)
			console.close();
	}
}
