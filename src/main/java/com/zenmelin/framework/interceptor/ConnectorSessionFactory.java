/*
 * Global registry of open sessions keyed by their main thread. getSession resolves the calling
 * thread first as a main thread, then by scanning every session for one it joined, and
 * createSession closes any such session before registering a new one for the caller. The shown
 * methods touch sessionMap under the class lock.
 */
package com.zenmelin.framework.interceptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConnectorSessionFactory {
	protected static Logger logger = Logger.getLogger(ConnectorSessionFactory.class);
	public static Map sessionMap = new HashMap();

	public static synchronized ConnectorSession getSession() {

		Thread cthread = Thread.currentThread();

		ConnectorSession session = (ConnectorSession) ConnectorSessionFactory.sessionMap.get(cthread);

		if (session == null) {
			Iterator i = ConnectorSessionFactory.sessionMap.values().iterator();
			while (i.hasNext()) {
				session = (ConnectorSession) i.next();
				// Returns the first session that claims the thread; HashMap iteration order is
				// unspecified, so a thread joined to several sessions may get any of them.
				if (session.containThread(cthread)) {
					return session;
				}
			}
			return null;
		} else {
			return session;
		}
	}

	public static ConnectorSession createSession() throws Exception {
		ConnectorSession session = getSession();
		if (session != null) {
			// close only takes effect from that session's main thread; from a joined thread it
			// just logs and the old session stays registered.
			session.close();
		}
		session = new ConnectorSession();
		synchronized (ConnectorSessionFactory.class) {
			ConnectorSessionFactory.sessionMap.put(Thread.currentThread(), session);
		}
		return session;
	}

	protected static synchronized void releaseSession(ConnectorSession session) {
		// Removal is by main thread, so a second release of the same session finds nothing and
		// logs that it was already closed.
		Object oldsession = ConnectorSessionFactory.sessionMap.remove(session
				.getMainThread());
		if (oldsession == null) {
			logger.info(new StringBuffer().append("session has closeed! . (")
					.append(session.mainthread).append(")").toString());
		} else {
			logger.info(new StringBuffer().append(" closed session:").append(
					session.getid()).append(" success. (").append(
					session.mainthread).append(")").toString());
		}
	}
}
