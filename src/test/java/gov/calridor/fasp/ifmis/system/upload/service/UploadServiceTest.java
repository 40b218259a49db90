/*
 * Drives the attachment service end to end through the portal, with one signed-in session shared
 * by all tests. The helpers work together on each request: form wraps file bytes in a multipart
 * body, upload posts it and cuts the GUID out of the answer, down fetches a stored file by GUID,
 * and list asks which files a product holds. Files left under product fasp would break the
 * empty-list check, so both tests that upload there delete their files.
 */
package gov.calridor.fasp.ifmis.system.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The attachment service as the portal calls it: registered as the service "upload" in
 * db/data.sql, files sent as the browser sends a form with a file field, by /webservice.rcp, and
 * read back by /webservicedown.rcp.
 */
public class UploadServiceTest {

	/**
	 * Set once before any test and then reused, so all uploads and listings run as the same
	 * signed-in user.
	 */
	private static MockHttpSession session;

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
		// pages are shown to a signed-in user (IfmisPermissions)
		session = IfmisWebapp.signIn();
	}

	/**
	 * A form with a text field and then the file field.
	 */
	private static byte[] form(String fileName, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ISO8859-1 turns each header character into one byte, so the boundary lines and CRLFs
		// reach the server exactly as written.
		out.write(("--" + IfmisWebapp.BOUNDARY + "\r\nContent-Disposition: form-data; name=\"remark\"\r\n\r\nnot the file\r\n"
				+ "--" + IfmisWebapp.BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("ISO8859-1"));
		out.write(data);
		// The CRLF before the closing boundary belongs to the delimiter, not to the file, so the
		// stored file ends with the last byte of data.
		out.write(("\r\n--" + IfmisWebapp.BOUNDARY + "--\r\n").getBytes("ISO8859-1"));
		return out.toByteArray();
	}

	/**
	 * Uploads by service id and gives the GUID of the stored file.
	 */
	private static String upload(String fileName, String product, byte[] data, String[] more) throws Exception {
		// The array holds name, value pairs; more, when not null, is appended after them, e.g.
		// width 20 and height 15 for an image.
		String[] params = new String[] {"serverid", "upload", "method", "upload", "fileName", fileName, "product", product};
		if (more != null) {
			String[] all = new String[params.length + more.length];
			System.arraycopy(params, 0, all, 0, params.length);
			System.arraycopy(more, 0, all, params.length, more.length);
			params = all;
		}
		String answer = IfmisWebapp.text(IfmisWebapp.portal(session, "/webservice.rcp", params, form(fileName, data)));
		assertTrue(answer, answer.startsWith("\"{state:-4,message:'UPLOAD SUCCESS',GUID:'"));
		// The GUID sits between GUID:' and ',name; the +6 skips the six characters of GUID:', so
		// ...GUID:'abc',name... gives abc.
		return answer.substring(answer.indexOf("GUID:'") + 6, answer.indexOf("',name"));
	}

	private static MockHttpServletResponse down(String method, String guid, String product) throws Exception {
		return IfmisWebapp.portal(session, "/webservicedown.rcp", new String[] {"serverid", "upload", "method", method,
				"fileGUID", guid, "product", product});
	}

	private static String list(String product) throws Exception {
		return IfmisWebapp.text(IfmisWebapp.portal(session, "/system/upload/upload_1201.rcp", new String[] {
				"method", "queryFileByProduct", "paramjson", "[\"" + product + "\"]"}));
	}

	@Test
	public void aFileIsUploadedListedDownloadedAsSentAndDeleted() throws Exception {
		assertTrue(IfmisWebapp.text(IfmisWebapp.portal(session, "/system/upload.page", new String[0]))
				.indexOf("new UploadService(config1201,'/system/upload/upload_1201')") > -1);
		// The GBK bytes hold non-ASCII text and CRLFs, so the download must return the bytes
		// unchanged rather than re-encoded text.
		byte[] data = "附件 line one\r\nline two\r\n".getBytes("GBK");
		String guid = upload("note.txt", "fasp", data, null);
		assertTrue(list("fasp").indexOf("\"itemid\":\"" + guid + "\"") > -1);

		MockHttpServletResponse file = down("download", guid, "fasp");
		assertTrue(Arrays.equals(data, file.getContentAsByteArray()));
		assertEquals("attachment;filename=note.txt", file.getHeader("Content-disposition"));
		assertEquals("text/plain", file.getContentType());

		assertEquals("-6", IfmisWebapp.text(IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"serverid", "upload",
				"method", "delete", "fileGUID", guid, "product", "fasp"})));
		// The list is empty only if no other test has left a file under fasp, which is why the
		// image test deletes its two files at its end.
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
		// Preview gives back the original bytes, shown inline; the small copy is a separate image
		// at the size sent with the upload, 40x30 scaled to 20x15.
		assertTrue(Arrays.equals(png.toByteArray(), preview.getContentAsByteArray()));
		assertEquals("inline;filename=pic.png", preview.getHeader("Content-disposition"));
		BufferedImage small = ImageIO.read(new ByteArrayInputStream(down("getSmallImg", guid, "fasp").getContentAsByteArray()));
		assertEquals(20, small.getWidth());
		assertEquals(15, small.getHeight());

		String text = upload("a.txt", "fasp", "x".getBytes(), null);
		// A file that is not an image has no small copy, so the answer body is empty.
		assertEquals(0, down("getSmallImg", text, "fasp").getContentAsByteArray().length);
		// paramjson holds the product and then one string of quoted GUIDs joined by commas, e.g.
		// ["fasp","'g1','g2'"].
		IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"serverid", "upload", "method", "batchDelete",
				"paramjson", "[\"fasp\",\"'" + guid + "','" + text + "'\"]"});
	}

	@Test
	public void batchDeleteRemovesTheListedFilesOfItsProductOnly() throws Exception {
		String a = upload("a.txt", "gl", "a".getBytes(), null);
		String b = upload("b.txt", "gl", "b".getBytes(), null);
		String c = upload("c.txt", "pa", "c".getBytes(), null);
		// c is named but belongs to pa, so only a is removed; the service answers with the text
		// null.
		assertEquals("null", IfmisWebapp.text(IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"serverid", "upload",
				"method", "batchDelete", "paramjson", "[\"gl\",\"'" + a + "','" + c + "'\"]"})));
		String gl = list("gl");
		assertTrue(gl.indexOf(a) < 0 && gl.indexOf(b) > -1);
		assertTrue(list("pa").indexOf(c) > -1);
	}
}
