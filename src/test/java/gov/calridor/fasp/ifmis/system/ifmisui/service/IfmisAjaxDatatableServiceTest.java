package gov.calridor.fasp.ifmis.system.ifmisui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The ajax data table components of the page /system/ui/datatable (data.sql), called over RCP
 * from a page of the application: IfmisAjaxDatatableService answers with the columns of the page
 * that the Referer names and the rows that the named action method puts in the request;
 * IfmisDatatableComponentService with a page's columns.
 */
public class IfmisAjaxDatatableServiceTest {

	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
		session = IfmisWebapp.signIn();
	}

	/**
	 * @return the answer to the component call, as the signed-in user from the page referer
	 */
	private static String call(String component, String method, String paramjson, String referer) throws Exception {
		String[] params = {"method", method, "paramjson", paramjson};
		if (referer != null) {
			params = new String[] {"Referer", referer, "method", method, "paramjson", paramjson};
		}
		return IfmisWebapp.text(IfmisWebapp.portal(session, "/system/ui/datatable/" + component + ".rcp", params));
	}

	@Test
	public void theReferringPagesColumnsComeWithTheRowsOfTheActionMethod() throws Exception {
		String page = "http://localhost/system/ui/tags/ifmisdatatable.do";
		String params = "\"clazz\":\"gov.calridor.fasp.ifmis.system.ui.action.UISettingAction\",\"method\":\"listEditFromSetAction\","
				+ "\"tabletype\":\"MainList\",\"vchcode\":\"210010\",\"usecache\":true,\"hidHead\":[\"billcode\"]";
		String answer = call("ifmisajaxdatatable_1101", "listAction", "[{" + params + ",\"dataListName\":\"vchTypeList\"}]", page);
		assertTrue(answer, answer.indexOf("{\"voucherType\":\"支付申请\",\"amt\":0,\"voucherCode\":\"210010\"}") > -1);
		assertTrue(answer, answer.indexOf("\"alias\":\"预算单位\"") > -1 && answer.indexOf("\"alias\":\"单据编号\"") == -1);
		// rows under a name that the method does not set, and a call from no page
		assertEquals("null", call("ifmisajaxdatatable_1101", "listAction", "[{" + params + ",\"dataListName\":\"nosuch\"}]", page));
		assertTrue(call("ifmisajaxdatatable_1101", "listAction", "[{" + params + ",\"dataListName\":\"vchTypeList\"}]", null)
				.startsWith("error:组件服务运行异常！"));

		// a page address is taken to the configured link name that it matches
		String columns = call("ifmisdatatablecmp_1102", "getConfig", "[\"MainList@/system/ui/tags/list.do\"]", null);
		assertTrue(columns, columns.startsWith("[{\"visible\":true,\"datatype\":\"S\",\"name\":\"billcode\",\"format\":\"#code-#name\",\"alias\":\"单据编号\""));
		// the detail list's columns of a page
		columns = call("ifmisdatatablecmp_1102", "getConfig", "[\"DetailList@/business/fasp/list.jsp\"]", null);
		assertTrue(columns, columns.indexOf("\"name\":\"remark\"") > -1 && columns.indexOf("\"alias\":\"摘要\"") > -1);
	}
}
