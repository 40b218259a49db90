/*
 * Sets the system data source, loads the two Spring context files from the webapp directory and
 * initialises MBeanServlet, which registers the MBeans. The test takes the class names listed by
 * the ServerMBean bean, resolves each one through MBeanLoader and checks that its object name is
 * registered on the loader's MBeanServer. It then invokes operations and reads an attribute
 * through that server by object name.
 */
package com.zenmelin.framework.MBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * MBeanServlet starting the JMX server with the MBeans that the ServerMBean bean of
 * applicationContext-services.xml lists.
 */
public class MBeanLoaderTest {

	/**
	 * Kept so the test can read the list of MBean class names held by the ServerMBean bean.
	 */
	private static FileSystemXmlApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:mbean;DB_CLOSE_DELAY=-1", "sa", ""));
		context = new FileSystemXmlApplicationContext(new String[] {
				"src/main/webapp/WEB-INF/applicationContext.xml",
				"src/main/webapp/WEB-INF/applicationContext-services.xml" });
		// Called with null, as the servlet runs here without a ServletConfig.
		new MBeanServlet().init(null);
	}

	@Test
	public void registeredMBeansAreListedAndTheirOperationsInvoked() throws Exception {
		MBeanServer server = MBeanLoader.getMBeanServer();
		List classes = ((Server) context.getBean("ServerMBean")).getMbeans();
		// Nine classes are listed, and each must resolve to an AutoLoadMBean, since the loop casts
		// whatever getMBean returns.
		assertEquals(9, classes.size());
		for (int i = 0; i < classes.size(); i++) {
			AutoLoadMBean mbean = (AutoLoadMBean) MBeanLoader.getMBean(Class.forName((String) classes.get(i)));
			assertTrue(server.isRegistered(new ObjectName(mbean.getObjectName())));
		}

		// Empty argument and signature arrays invoke the no-argument operation showHTML.
		String html = (String) server.invoke(new ObjectName("IntegrationServer.framework:name=SystemConfig"),
				"showHTML", new Object[0], new String[0]);
		assertTrue(html.indexOf("<td>FASP_PROVINCE</td><td>33</td>") > -1);
		ObjectName quartz = new ObjectName("IntegrationServer.framework:name=Quartz");
		// Resume follows pause, so the scheduler is left running after the test.
		assertEquals("pauseAll ok.", server.invoke(quartz, "pauseAll", new Object[0], new String[0]));
		assertEquals("resumeAll ok.", server.invoke(quartz, "resumeAll", new Object[0], new String[0]));
		assertEquals(Integer.valueOf(1), server.getAttribute(
				new ObjectName("RemoteService:name=RemoteServiceMBean"), "Module"));

		// a class that is no AutoLoadMBean is logged and not registered
		assertNull(MBeanLoader.registerMBean(String.class));
	}
}
