/*
 * Runs a service through ApplicationConnector with a filter and a listener registered in the
 * system tables, and checks the call's transaction. The first test writes the module, filter and
 * listener rows, restarts InterceptorManager, then calls the proxy. The filter upper-cases the
 * argument and appends to the result, and the listener records the result. A service exception
 * rolls back the row the service inserted, even when another thread opens a session on the same
 * connector during the call. The second test checks that a thread joined to a session does not
 * close it.
 */
package com.zenmelin.framework.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The filters and listeners of a module (t_exsysmodulefilter, t_exsysmodulelistener) run around
 * a call through its connector, inside a local transaction that a failing call rolls back.
 */
public class ApplicationConnectorTest {

	public static interface Greeting {
		String greet(String name);
	}

	/**
	 * Static so that the thread started inside GreetingService can reach the connector the test
	 * built.
	 */
	static ApplicationConnector connector;

	/** The module's service: writes a row, and fails for "nobody" and "late". */
	public static class GreetingService implements Greeting {
		public String greet(String name) {
			CommonJdbcDaoSupport.instanceDao().update("insert into t_portalsysdataprovince (code, name) values (?,?)",
					new Object[] {name, name});
			// Names arrive already upper-cased by the filter, so these checks compare against
			// upper case.
			if (name.startsWith("LATE")) {
				// another thread's call through the same connector opens its session meanwhile
				Thread other = new Thread() {
					public void run() {
						try {
							connector.initSession();
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				};
				other.start();
				try {
					other.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			if (name.startsWith("NOBODY") || name.startsWith("LATE"))
				throw new IllegalArgumentException(name);
			return "hello " + name;
		}
	}

	public static class UpperCaseFilter extends Filter {
		/**
		 * Supplies the replacement argument list for greet, so "anna" reaches the service as
		 * "ANNA".
		 */
		public Object[] greet(String name) {
			return new Object[] {name.toUpperCase()};
		}

		/**
		 * Applied to the service's result, turning "hello ANNA" into "hello ANNA!".
		 */
		public Object doReturnValueFilter(Object returnValue, java.lang.reflect.Method tagmethod) {
			return returnValue + "!";
		}
	}

	public static class RecordingListener extends Listener {
		/**
		 * The test polls this list, because the listener may add to it after greet has returned.
		 */
		static List heard = new Vector();

		public Object doListening() {
			if (getLinstenedResultData() != null)
				heard.add(getLinstenedResultData());
			return null;
		}
	}

	@Test
	public void filtersAndListenersRunAroundACallAndAFailureRollsBack() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:interceptor;DB_CLOSE_DELAY=-1", "sa", ""));
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.update("insert into t_exsysmoduleinfo (id, name, type, class, interface, url, province) values (?,?,1,?,?,?,'33')",
				new Object[] {"greeting", "greeting", GreetingService.class.getName(), Greeting.class.getName(), "/greeting"});
		dao.update("insert into t_exsysmodulefilter (id, name, class, moduleid, flag) values ('upper', 'upper', ?, 'greeting', 1)",
				new Object[] {UpperCaseFilter.class.getName()});
		dao.update("insert into t_exsysmodulelistener (class, moduleid) values (?, 'greeting')",
				new Object[] {RecordingListener.class.getName()});
		((InterceptorManager) MBeanLoader.getMBean(InterceptorManager.class)).restart();

		// The InterceptorManager restart just before this lets it take up the filter and listener
		// rows inserted above.
		connector = new ApplicationConnector(GreetingService.class, new GreetingService());
		connector.init();
		// The proxy is cast to the service class itself, so it must extend GreetingService and not
		// only implement Greeting.
		GreetingService greeting = (GreetingService) connector.getConnector();

		assertEquals("hello ANNA!", greeting.greet("anna"));
		// Waits up to 30 × 100 ms for the listener to report.
		for (int i = 0; i < 30 && RecordingListener.heard.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("hello ANNA!", RecordingListener.heard.get(0));
		assertEquals(1, dao.queryForInt("select count(*) from t_portalsysdataprovince where code='ANNA'"));

		try {
			greeting.greet("nobody");
			assertTrue(false);
		} catch (IllegalArgumentException e) {
			assertEquals("NOBODY", e.getMessage());
		}
		// The service inserted NOBODY before throwing; zero rows shows that the local transaction
		// was rolled back.
		assertEquals(0, dao.queryForInt("select count(*) from t_portalsysdataprovince where code='NOBODY'"));
		try {
			greeting.greet("late");
			assertTrue(false);
		} catch (IllegalArgumentException e) {
			assertEquals("LATE", e.getMessage());
		}
		// The same holds for LATE: the session that another thread opened during the call did not
		// keep this call's insert.
		assertEquals(0, dao.queryForInt("select count(*) from t_portalsysdataprovince where code='LATE'"));
	}

	@Test
	public void aJoinedThreadStartingItsOwnSessionLeavesTheMainSessionWhole() throws Exception {
		final ConnectorSession session = ConnectorSessionFactory.createSession();
		Thread joined = new Thread() {
			public void run() {
				session.addThread();
				try {
					// the main session is found for this thread, and its close is refused here
					ConnectorSessionFactory.createSession().close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		joined.start();
		joined.join();
		// The main session still has its thread manager after the joined thread's attempt to close
		// it.
		assertNotNull(session.getThreadManager());
		session.close();
	}
}
