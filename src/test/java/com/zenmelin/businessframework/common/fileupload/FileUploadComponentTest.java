/*
 * Starts the shared test web application once, then posts multipart uploads to the component
 * fileupload_702 of /business/demo and checks where each file ends up. The default path goes
 * through the portal with a mock session and leaves the bytes in the session attribute
 * fileimport0. The disk and database paths call upload(type) directly on a component taken from
 * ComponentManager and bound to a ServerContext around the request. Each stored descriptor map is
 * then read back, from the file system by its path or through the database file service.
 */
package com.zenmelin.businessframework.common.fileupload;

import static org.junit.Assert.assertEquals;

import com.zenmelin.businessframework.common.fileupload.service.FileServiceFactory;
import com.zenmelin.framework.portal.component.ComponentManager;
import com.zenmelin.framework.portal.server.ServerContext;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Files posted to the upload component of /business/demo (its folder is registered for that
 * page), kept as framework_fileupload_type says: 0 in the session, 1 on disk, 2 in t_pubfile.
 */
public class FileUploadComponentTest {

	/**
	 * One address serves both the mock requests and the portal calls.
	 */
	private static final String UPLOAD = "/business/demo/fileupload_702.rcp";

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
	}

	/** A form's multipart POST of one file to the upload component. */
	private static MockHttpServletRequest post(String filename, String content) throws Exception {
		// The request is built on the started webapp's servlet context, and the method parameter
		// selects upload on the component.
		MockHttpServletRequest request = new MockHttpServletRequest(IfmisWebapp.getServletContext(), "POST", UPLOAD);
		request.addParameter("method", "upload");
		// The boundary in the content type has to match the one IfmisWebapp.multipart writes
		// between parts, or the body cannot be split into parts.
		request.setContentType("multipart/form-data; boundary=" + IfmisWebapp.BOUNDARY);
		request.setContent(IfmisWebapp.multipart("file", filename, content.getBytes()));
		return request;
	}

	/** The component as PortalServlet gets it for a request (the component asks for no servlet). */
	private static FileUploadComponent component(MockHttpServletRequest request) throws Exception {
		// The instance is looked up by page and server id, then given a ServerContext holding the
		// request and a fresh response, which is how it reaches the upload.
		FileUploadComponent c = (FileUploadComponent) ComponentManager.getInstance()
				.getComponentByServerid("/business/demo", "fileupload_702", null, null).getComponentServiceInstance();
		c.setServerContext(new ServerContext(request, new MockHttpServletResponse(), null));
		return c;
	}

	/**
	 * Sizes the buffer with available(), reads once and closes the stream; the bytes are decoded
	 * with the platform charset, the same one post uses for getBytes.
	 */
	private static String read(InputStream in) throws Exception {
		byte[] b = new byte[in.available()];
		in.read(b);
		in.close();
		return new String(b);
	}

	@Test
	public void uploadKeepsTheFileInTheSessionOnDiskOrInTheDatabase() throws Exception {
		// The session comes from the webapp's context and is passed in so that the fileimport0
		// attribute set by the upload can be read afterwards.
		MockHttpSession session = new MockHttpSession(IfmisWebapp.getServletContext());
		MockHttpServletResponse response = IfmisWebapp.portal(session, UPLOAD, new String[] {"method", "upload"},
				IfmisWebapp.multipart("file", "a.txt", "in memory".getBytes()));
		// The upload answers with the text null, while the bytes sit in the session map under
		// value and the extension under ext.
		assertEquals("null", response.getContentAsString());
		Map kept = (Map) session.getAttribute("fileimport0");
		assertEquals("in memory", new String((byte[]) kept.get("value")));
		assertEquals("txt", kept.get("ext"));

		// upload(type) as upload() calls it when framework_fileupload_type is 1 or 2
		MockHttpServletRequest toDisk = post("b.txt", "on disk");
		// The component writes into the session of the request it was bound to, so the descriptor
		// is read from toDisk's session; folderid is the folder registered for the page, and path
		// names the written file.
		component(toDisk).upload(FileServiceFactory.DISK);
		Map disk = (Map) toDisk.getSession().getAttribute("fileimport0");
		assertEquals("busdemo", disk.get("folderid"));
		assertEquals("on disk", read(new FileInputStream((String) disk.get("path"))));

		MockHttpServletRequest toDb = post("c.txt", "in the database");
		// The database descriptor is handed back to the DB file service, which opens the stored
		// content.
		component(toDb).upload(FileServiceFactory.DB);
		Map db = (Map) toDb.getSession().getAttribute("fileimport0");
		assertEquals("in the database", read(FileServiceFactory.getFile2DBService().getFileReadStream(db)));

		// With no file part in the request, the upload is refused and the portal returns an error
		// text carrying the component's message.
		MockHttpServletResponse refused = IfmisWebapp.portal(null, UPLOAD, new String[] {"method", "upload"});
		assertEquals("error:组件服务运行异常！\"0:此文件类型附件不能上传！\"", IfmisWebapp.text(refused));
	}
}
