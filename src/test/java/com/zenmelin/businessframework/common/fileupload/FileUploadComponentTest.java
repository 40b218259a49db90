package com.zenmelin.businessframework.common.fileupload;

import static org.junit.Assert.assertEquals;

import com.zenmelin.businessframework.common.fileupload.service.FileServiceFactory;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.component.ComponentManager;
import com.zenmelin.framework.portal.server.PortalServlet;
import com.zenmelin.framework.portal.server.ServerContext;

import gov.calridor.fasp.ifmis.common.StartupListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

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
 * Files posted to the upload component of /business/demo (its folder is registered for that
 * page), kept as framework_fileupload_type says: 0 in the session, 1 on disk, 2 in t_pubfile.
 */
public class FileUploadComponentTest {

	private static PortalServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(FileUploadComponentTest.class.getClassLoader()) {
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

	/** A form's multipart POST of one file to the upload component. */
	private static MockHttpServletRequest post(String filename, String content) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/business/demo/fileupload_702.rcp");
		request.addParameter("method", "upload");
		request.setContentType("multipart/form-data; boundary=XyZ");
		request.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes());
		return request;
	}

	/** The component as PortalServlet gets it for a request. */
	private static FileUploadComponent component(MockHttpServletRequest request) throws Exception {
		FileUploadComponent c = (FileUploadComponent) ComponentManager.getInstance()
				.getComponentByServerid("/business/demo", "fileupload_702", null, null).getComponentServiceInstance();
		c.setServerContext(new ServerContext(request, new MockHttpServletResponse(), servlet));
		return c;
	}

	private static String read(InputStream in) throws Exception {
		byte[] b = new byte[in.available()];
		in.read(b);
		in.close();
		return new String(b);
	}

	@Test
	public void uploadKeepsTheFileInTheSessionOnDiskOrInTheDatabase() throws Exception {
		MockHttpServletRequest request = post("a.txt", "in memory");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		assertEquals("null", response.getContentAsString());
		Map kept = (Map) request.getSession().getAttribute("fileimport0");
		assertEquals("in memory", new String((byte[]) kept.get("value")));
		assertEquals("txt", kept.get("ext"));

		// upload(type) as upload() calls it when framework_fileupload_type is 1 or 2
		MockHttpServletRequest toDisk = post("b.txt", "on disk");
		component(toDisk).upload(FileServiceFactory.DISK);
		Map disk = (Map) toDisk.getSession().getAttribute("fileimport0");
		assertEquals("busdemo", disk.get("folderid"));
		assertEquals("on disk", read(new FileInputStream((String) disk.get("path"))));

		MockHttpServletRequest toDb = post("c.txt", "in the database");
		component(toDb).upload(FileServiceFactory.DB);
		Map db = (Map) toDb.getSession().getAttribute("fileimport0");
		assertEquals("in the database", read(FileServiceFactory.getFile2DBService().getFileReadStream(db)));

		MockHttpServletRequest notMultipart = new MockHttpServletRequest("GET", "/business/demo/fileupload_702.rcp");
		notMultipart.addParameter("method", "upload");
		MockHttpServletResponse refused = new MockHttpServletResponse();
		servlet.service(notMultipart, refused);
		assertEquals("error:组件服务运行异常！\"0:此文件类型附件不能上传！\"", new String(refused.getContentAsByteArray(), "GBK"));
	}
}
