package com.zenmelin.businessframework.common.ui;

import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;

/**
 * The edit panel on the page /business/demo: the page builds it from its own configuration.
 */
public class BaseEditPanelCmpServiceTest {

	@Test
	public void thePageBuildsTheEditPanelFromItsConfiguration() throws Exception {
		IfmisWebapp.start();
		// pages are shown to a signed-in user (IfmisPermissions)
		String page = IfmisWebapp.text(IfmisWebapp.portal(IfmisWebapp.signIn(), "/business/demo.page", new String[0]));
		assertTrue(page.indexOf("var config715={\"title\":\"编辑面板\",\"serverid\":\"/business/demo/baseeditpanel_715\"}") > -1);
		assertTrue(page.indexOf("new BaseEditPanel(config715,'/business/demo/baseeditpanel_715')") > -1);
	}
}
