/*
 * Drives the remoting exporters directly with mock requests against UnSupportedService and reads
 * back the raw replies. The helper post builds a POST, adds the protocol and check-code headers
 * when they are given, and hands the request to whichever exporter type it received. The tests
 * cover a CSV exporter passing headers and body to a service method, and Burlap and Hessian calls
 * on one exporter with their call counts and log rows. They also cover the HTTP invoker's gzipped
 * reply and a JSON exporter that serves only beans of the request's own web application context.
 */
package com.zenmelin.framework.remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;
import com.zenmelin.framework.rpcfw.protocol.HttpEtlCsvRequest;
import com.zenmelin.framework.rpcfw.protocol.HttpEtlCsvResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The exporters as remoting-servlet.xml and jsonservice-servlet.xml join them, serving
 * UnSupportedService.
 */
public class RemoteExporterExTest {

	/**
	 * A Burlap call of testEXURL with no arguments; the log assertion expects this exact text to
	 * be stored as the request content.
	 */
	private static final String BURLAP_CALL = "<burlap:call><method>testEXURL</method></burlap:call>";

	@BeforeClass
	public static void useDatabase() throws Exception {
		// The exporters log calls to the system database, so it is set once before any test runs.
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:remoting;DB_CLOSE_DELAY=-1", "sa", ""));
	}

	/**
	 * A null protocol sends no RemoteExporter header, which leaves the exporter on its default; a
	 * null validatecode sends no check-code header.
	 */
	private static MockHttpServletResponse post(Object exporter, String protocol, byte[] body,
			String validatecode) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/remoting/UnSupportedService");
		request.setContent(body);
		if (protocol != null)
			request.addHeader("RemoteExporter", protocol);
		if (validatecode != null)
			request.addHeader("validatecode", validatecode);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Any exporter that is neither of the first two types is cast to JSONServiceExporterEx, so
		// passing another type fails with ClassCastException.
		if (exporter instanceof RemoteExporterEx)
			((RemoteExporterEx) exporter).handleRequest(request, response);
		else if (exporter instanceof HttpServiceExporterEx)
			((HttpServiceExporterEx) exporter).handleRequest(request, response);
		else
			((JSONServiceExporterEx) exporter).handleRequest(request, response);
		return response;
	}

	/** A CSV service: answers with the lines it was sent, upper-cased. */
	public static class CsvService {
		public HttpEtlCsvResponse upper(HttpEtlCsvRequest request) {
			HttpEtlCsvResponse response = new HttpEtlCsvResponse();
			// The request's identifying fields are copied so that the test can check they come
			// back as response headers.
			response.setTransactionid(request.getTransactionid());
			response.setDate_type(request.getDate_type());
			response.setApplicationid(request.getApplicationid());
			response.setValidatecode(request.getValidatecode());
			response.setStringContent(request.getCsvContent().toUpperCase());
			return response;
		}
	}

	@Test
	public void aCsvRequestIsHandedToTheServiceByItsMethod() throws Exception {
		HttpEtlCsvExporterEx exporter = new HttpEtlCsvExporterEx();
		exporter.setService(new CsvService());
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/etl/csv");
		// The method parameter selects CsvService.upper by name, and the headers fill the request
		// object it receives.
		request.addParameter("method", "upper");
		request.addHeader("transactionid", "t1");
		request.addHeader("data-type", "csv");
		request.addHeader("applicationid", "gl");
		request.addHeader("validatecode", "v1");
		request.setContent("a,b\nc,d".getBytes());
		MockHttpServletResponse response = new MockHttpServletResponse();
		exporter.handleRequest(request, response);
		// transactionid makes a round trip: it is read from the request header, copied by
		// CsvService and written back as a response header.
		assertEquals("t1", response.getHeader("transactionid"));
		assertEquals("A,B\nC,D", response.getContentAsString());
	}

	@Test
	public void burlapAndHessianCallsAreAnsweredCountedAndLogged() throws Throwable {
		RemoteExporterEx exporter = new RemoteExporterEx();
		exporter.setService(new UnSupportedService());
		exporter.setServiceInterface(IUnSupportedService.class);
		exporter.afterPropertiesSet();
		RemoteService remoteService = new RemoteService();
		// The counts are read before the calls and compared after them, so calls made elsewhere do
		// not upset the test.
		long succeeded = remoteService.getSucceeRemoteCallCount();
		long failed = remoteService.getFailRemoteCallCount();

		// Burlap is the default protocol; the request has no content-length header
		assertEquals("<burlap:reply><string>true</string></burlap:reply>",
				post(exporter, null, BURLAP_CALL.getBytes(), null).getContentAsString());

		ByteArrayOutputStream call = new ByteArrayOutputStream();
		new HessianOutput(call).call("testEXURL", new Object[0]);
		// The RemoteExporter header HessService switches the same exporter to Hessian.
		MockHttpServletResponse hessian = post(exporter, "HessService", call.toByteArray(), null);
		// readReply unwraps the Hessian reply envelope into the method's String result.
		assertEquals("true", new HessianInput(new ByteArrayInputStream(hessian.getContentAsByteArray()))
				.readReply(String.class));

		// a wrong MD5 check code is answered with code 00000000 instead of the call's result
		String refused = new String(post(exporter, null, BURLAP_CALL.getBytes(), "MD5:0123456789abcdef")
				.getContentAsByteArray(), "UTF-8");
		assertTrue(refused.indexOf("<string>code</string><string>00000000</string>") > -1);

		// Burlap takes POST only: a GET is refused with an error and counts as failed
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/remoting/UnSupportedService");
		try {
			exporter.handleRequest(get, new MockHttpServletResponse());
			assertTrue(false);
		} catch (ServletException e) {
			assertTrue(e.getMessage().indexOf("only supports POST") > -1);
		}

		// There are three successes: the Burlap call, the Hessian call and the refused-check-code
		// call, which still got a reply. The GET is the one failure.
		assertEquals(succeeded + 3, remoteService.getSucceeRemoteCallCount());
		assertEquals(failed + 1, remoteService.getFailRemoteCallCount());
		// each call is written to IFMIS_T_LOGREMOTESERVICE by the asynchronous logger
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		String count = "select count(*) from ifmis_t_logremoteservice where succflag='Success' and protocol='BurlapServiceExporter'";
		// The two Burlap POSTs account for the two rows; the loop waits up to 50 × 100 ms for the
		// asynchronous writes.
		for (int i = 0; i < 50 && dao.queryForInt(count) < 2; i++)
			Thread.sleep(100);
		assertEquals(2, dao.queryForInt(count));
		// rownum=1 limits the Oracle-style query to one row; either Burlap row holds the same
		// request text.
		assertEquals(BURLAP_CALL, dao.queryForMap("select requestcontent from ifmis_t_logremoteservice"
				+ " where protocol='BurlapServiceExporter' and rownum=1").get("requestcontent"));
	}

	@Test
	public void httpInvokerAnswersGzippedResult() throws Exception {
		HttpServiceExporterEx exporter = new HttpServiceExporterEx();
		exporter.setService(new UnSupportedService());
		exporter.setServiceInterface(IUnSupportedService.class);
		exporter.afterPropertiesSet();
		ByteArrayOutputStream call = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(call);
		// The body is a Java-serialized RemoteInvocation of testEXURL with no parameter types or
		// arguments.
		out.writeObject(new RemoteInvocation("testEXURL", new Class[0], new Object[0]));
		out.close();

		MockHttpServletResponse response = post(exporter, null, call.toByteArray(), null);
		// The reply is a gzip-compressed, Java-serialized RemoteInvocationResult, so it is
		// unwrapped in that order.
		RemoteInvocationResult result = (RemoteInvocationResult) new ObjectInputStream(new GZIPInputStream(
				new ByteArrayInputStream(response.getContentAsByteArray()))).readObject();
		assertEquals("true", result.getValue());
	}

	@Test
	public void jsonCallRunsAServiceOfTheServletContextOnly() throws Exception {
		StaticWebApplicationContext parent = new StaticWebApplicationContext();
		// The parent also holds an UnSupportedService, while the child context registers its own.
		parent.registerSingleton("parentService", UnSupportedService.class);
		parent.refresh();
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setParent(parent);
		context.registerSingleton("unSupportedService", UnSupportedService.class);
		context.refresh();
		JSONServiceExporterEx exporter = new JSONServiceExporterEx();

		String call = "{\"class\":\"com.zenmelin.framework.remoting.IUnSupportedService\",\"method\":\"testEXURL\",\"params\":[]}";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/jsonservice/service");
		// The exporter finds its beans through the context stored under this attribute, as
		// DispatcherServlet would set it.
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		request.setContent(call.getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		exporter.handleRequest(request, response);
		// The String result comes back JSON-encoded, quotes included.
		assertEquals("\"true\"", response.getContentAsString());

		// a bean of the parent context is not published
		request = new MockHttpServletRequest("POST", "/jsonservice/service");
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		request.setContent("{\"class\":\"org.springframework.context.ApplicationContext\",\"method\":\"getId\",\"params\":[]}"
				.getBytes("UTF-8"));
		try {
			exporter.handleRequest(request, new MockHttpServletResponse());
			assertTrue(false);
		} catch (ServletException e) {
			// The refusal names the requested class in its message.
			assertTrue(e.getMessage().indexOf("org.springframework.context.ApplicationContext") > -1);
		}
	}
}
