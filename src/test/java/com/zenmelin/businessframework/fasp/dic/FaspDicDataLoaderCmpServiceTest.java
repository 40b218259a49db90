package com.zenmelin.businessframework.fasp.dic;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.server.PortalServlet;

import gov.calridor.fasp.ifmis.common.StartupListener;

import java.io.File;
import java.net.URL;

import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The dictionary data loaders of /business/demo (fasp and ifmis) over RCP, on the demo element
 * BUSAGENCY.
 */
public class FaspDicDataLoaderCmpServiceTest {

	private static PortalServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(FaspDicDataLoaderCmpServiceTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:portal;DB_CLOSE_DELAY=-1", "sa", ""));
		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));
		servlet = new PortalServlet();
		servlet.init(new MockServletConfig(context, "portal"));
	}

	private static String call(String uri, String method, String paramjson) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.addParameter("method", method);
		request.addParameter("paramjson", paramjson);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return new String(response.getContentAsByteArray(), "GBK");
	}

	@Test
	public void bothLoadersGiveTheCodesOfAnElementWithPinyinInitials() throws Exception {
		String codes = "[{\"superitemid\":null,\"itemid\":\"1\",\"code\":\"001\",\"pinyin\":\"CZJ\",\"name\":\"财政局\"},"
				+ "{\"superitemid\":\"1\",\"itemid\":\"2\",\"code\":\"001001\",\"pinyin\":\"YSK\",\"name\":\"预算科\"},"
				+ "{\"superitemid\":null,\"itemid\":\"3\",\"code\":\"002\",\"pinyin\":\"JYJ\",\"name\":\"教育局\"}]";
		assertEquals(codes, call("/business/demo/faspdicdataloader_713.rcp", "queryData", "[\"BUSAGENCY\"]"));
		assertEquals(codes, call("/business/demo/ifmisdicdataloader_714.rcp", "queryData", "[\"BUSAGENCY\"]"));
		assertEquals(3, call("/business/demo/faspdicdataloader_713.rcp", "queryDataByTableName", "[\"t_busagency\"]").split("\"CODE\"").length - 1);
		assertEquals("error:组件服务运行异常！\"000000:没有配置NOSUCH\"",
				call("/business/demo/faspdicdataloader_713.rcp", "queryData", "[\"NOSUCH\"]"));
		assertEquals("error:组件服务运行异常！\"接口未实现\"",
				call("/business/demo/ifmisdicdataloader_714.rcp", "getDataPageConfig", "[\"BUSAGENCY\"]"));
	}
}
