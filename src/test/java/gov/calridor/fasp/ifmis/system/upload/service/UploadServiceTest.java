package gov.calridor.fasp.ifmis.system.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.portal.server.PortalServlet;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.StartupListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The attachment service as the portal calls it (started as in PortalServletTest): registered as
 * the service "upload" in db/data.sql, files sent as the browser sends a form with a file field,
 * by /webservice.rcp, and read back by /webservicedown.rcp.
 */
public class UploadServiceTest {

	private static final String BOUNDARY = "----b0undary";

	private static PortalServlet servlet;

	@BeforeClass
	public static void start() throws Exception {
		final URL classes = new File("target/portal/WEB-INF/classes/").toURI().toURL();
		Thread.currentThread().setContextClassLoader(new ClassLoader(UploadServiceTest.class.getClassLoader()) {
			public URL getResource(String name) {
				return "/".equals(name) ? classes : super.getResource(name);
			}
		});
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:upload;DB_CLOSE_DELAY=-1", "sa", ""));

		MockServletContext context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext*.xml");
		new StartupListener().contextInitialized(new ServletContextEvent(context));

		MockServletConfig config = new MockServletConfig(context, "portal");
		config.addInitParameter("autoinstall", "true");
		servlet = new PortalServlet();
		servlet.init(config);
	}

	private static MockHttpServletResponse call(String uri, String[] params, byte[] body) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(body == null ? "GET" : "POST", uri);
		// pages are shown to a signed-in user (IfmisPermissions): the session holds currentuser
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("currentuser", new UserDTO());
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		if (body != null) {
			request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
			request.setContent(body);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	private static String text(MockHttpServletResponse response) throws Exception {
		return new String(response.getContentAsByteArray(), "GBK");
	}

	/**
	 * A form with a text field and then the file field.
	 */
	private static byte[] form(String fileName, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"remark\"\r\n\r\nnot the file\r\n"
				+ "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("ISO8859-1"));
		out.write(data);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("ISO8859-1"));
		return out.toByteArray();
	}

	/**
	 * Uploads by service id and gives the GUID of the stored file.
	 */
	private static String upload(String fileName, String product, byte[] data, String[] more) throws Exception {
		String[] params = new String[] {"serverid", "upload", "method", "upload", "fileName", fileName, "product", product};
		if (more != null) {
			String[] all = new String[params.length + more.length];
			System.arraycopy(params, 0, all, 0, params.length);
			System.arraycopy(more, 0, all, params.length, more.length);
			params = all;
		}
		String answer = text(call("/webservice.rcp", params, form(fileName, data)));
		assertTrue(answer, answer.startsWith("\"{state:-4,message:'UPLOAD SUCCESS',GUID:'"));
		return answer.substring(answer.indexOf("GUID:'") + 6, answer.indexOf("',name"));
	}

	private static MockHttpServletResponse down(String method, String guid, String product) throws Exception {
		return call("/webservicedown.rcp", new String[] {"serverid", "upload", "method", method,
				"fileGUID", guid, "product", product}, null);
	}

	private static String list(String product) throws Exception {
		return text(call("/system/upload/upload_1201.rcp", new String[] {"method", "queryFileByProduct",
				"paramjson", "[\"" + product + "\"]"}, null));
	}

	@Test
	public void aFileIsUploadedListedDownloadedAsSentAndDeleted() throws Exception {
		assertTrue(text(call("/system/upload.page", new String[0], null))
				.indexOf("new UploadService(config1201,'/system/upload/upload_1201')") > -1);
		byte[] data = "附件 line one\r\nline two\r\n".getBytes("GBK");
		String guid = upload("note.txt", "fasp", data, null);
		assertTrue(list("fasp").indexOf("\"itemid\":\"" + guid + "\"") > -1);

		MockHttpServletResponse file = down("download", guid, "fasp");
		assertTrue(Arrays.equals(data, file.getContentAsByteArray()));
		assertEquals("attachment;filename=note.txt", file.getHeader("Content-disposition"));
		assertEquals("text/plain", file.getContentType());

		assertEquals("-6", text(call("/webservice.rcp", new String[] {"serverid", "upload", "method", "delete",
				"fileGUID", guid, "product", "fasp"}, null)));
		assertEquals("[]", list("fasp"));
		// a file that is not there: no answer and no download header
		MockHttpServletResponse none = down("download", guid, "fasp");
		assertEquals(0, none.getContentAsByteArray().length);
		assertEquals(null, none.getHeader("Content-disposition"));
	}

	@Test
	public void anImageKeepsASmallCopyForThePreviewAndOtherFilesHaveNone() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		String guid = upload("pic.png", "fasp", png.toByteArray(), new String[] {"width", "20", "height", "15"});

		MockHttpServletResponse preview = down("preview", guid, "fasp");
		assertTrue(Arrays.equals(png.toByteArray(), preview.getContentAsByteArray()));
		assertEquals("inline;filename=pic.png", preview.getHeader("Content-disposition"));
		BufferedImage small = ImageIO.read(new ByteArrayInputStream(down("getSmallImg", guid, "fasp").getContentAsByteArray()));
		assertEquals(20, small.getWidth());
		assertEquals(15, small.getHeight());

		String text = upload("a.txt", "fasp", "x".getBytes(), null);
		assertEquals(0, down("getSmallImg", text, "fasp").getContentAsByteArray().length);
		call("/webservice.rcp", new String[] {"serverid", "upload", "method", "batchDelete",
				"paramjson", "[\"fasp\",\"'" + guid + "','" + text + "'\"]"}, null);
	}

	@Test
	public void batchDeleteRemovesTheListedFilesOfItsProductOnly() throws Exception {
		String a = upload("a.txt", "gl", "a".getBytes(), null);
		String b = upload("b.txt", "gl", "b".getBytes(), null);
		String c = upload("c.txt", "pa", "c".getBytes(), null);
		assertEquals("null", text(call("/webservice.rcp", new String[] {"serverid", "upload", "method", "batchDelete",
				"paramjson", "[\"gl\",\"'" + a + "','" + c + "'\"]"}, null)));
		String gl = list("gl");
		assertTrue(gl.indexOf(a) < 0 && gl.indexOf(b) > -1);
		assertTrue(list("pa").indexOf(c) > -1);
	}
}
