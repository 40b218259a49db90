/*
 * Checks the plug-in actions through Struts. The index page lists two plug-ins, while the in-use
 * JSON holds only plug-in 01. Setting its value to 0 and then 1 removes it from that JSON and puts
 * it back.
 */
package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The client plug-ins in use (PluginCheckAction over IFMIS_T_PLUGIN), as Struts calls the action.
 */
public class PluginCheckActionTest {

	private static String inUse(MockHttpSession session) throws Exception {
		return IfmisWebapp.text(IfmisWebapp.run(session, "/common/plugincheck/getPluginInfoAction.do", new String[0]));
	}

	@Test
	public void onlyPluginsInUseAreSentAndAPluginIsSwitched() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		assertEquals(2, ((List) IfmisWebapp.run(session, "/common/plugincheck/indexPluginAction.do", new String[0])
				.getAttribute("pluginList")).size());
		String used = "{\"PLUGINCODE\":\"01\",\"PLUGINNAME\":\"打印控件\",\"REMARK\":\"报表打印\",\"PROGID\":\"Print.Ctrl\"}";
		assertEquals("[" + used + "]", inUse(session));
		// Value 0 switches the plug-in off and 1 back on; ending on 1 leaves the data as the test
		// found it.
		String[] off = {"code", "01", "value", "0"};
		IfmisWebapp.run(session, "/common/plugincheck/updatePluginAction.do", off);
		assertEquals("[]", inUse(session));
		String[] on = {"code", "01", "value", "1"};
		IfmisWebapp.run(session, "/common/plugincheck/updatePluginAction.do", on);
		assertEquals("[" + used + "]", inUse(session));
	}
}
