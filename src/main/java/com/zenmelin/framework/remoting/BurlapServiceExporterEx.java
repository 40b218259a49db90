/*
 * Exposes a service bean over Burlap's XML protocol as a Spring MVC controller. It wraps the
 * Burlap skeleton with an optional request/response signature and some text rewriting. prepare,
 * run from afterPropertiesSet, builds the skeleton once. handleRequest reads the whole POST body
 * into a string, checks the signature named in the validatecode header, rewrites short type names
 * and hands the rewritten bytes to the skeleton. The reply is buffered, has itemid renamed to id,
 * is signed with the request's method and is written to the response only at the end. Protocol,
 * method, contents and response size are passed to the request's RemoteLogger along the way.
 */
package com.zenmelin.framework.remoting;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.burlap.io.BurlapOutput;
import com.caucho.burlap.server.BurlapSkeleton;
import com.zenmelin.framework.util.FWStringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.util.Assert;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.util.NestedServletException;

public class BurlapServiceExporterEx extends RemoteExporter implements
		Controller, InitializingBean {

	/**
	 * Built by prepare and shared by every request; handleRequest asserts it is set before
	 * invoking it.
	 */
	private BurlapSkeleton skeleton;

	public BurlapServiceExporterEx() {

	}

	public void afterPropertiesSet() {
		prepare();
	}

	/**
	 * Initialize this service exporter.
	 */
	public void prepare() {
		try {
			try {
				// The two-argument constructor (service proxy, interface) is preferred. If this
				// Burlap version lacks it, NoSuchMethodException switches to the single-argument
				// form, which skips checkService and checkServiceInterface.
				Constructor ctor = BurlapSkeleton.class.getConstructor(new Class[] { Object.class, Class.class });
				checkService();
				checkServiceInterface();
				this.skeleton = (BurlapSkeleton) ctor.newInstance(new Object[] { getProxyForService(), getServiceInterface() });
			}
			catch (NoSuchMethodException ex) {
				// use skeleton class with single-arg constructor
				Constructor ctor = BurlapSkeleton.class.getConstructor(new Class[] {Object.class });
				this.skeleton = (BurlapSkeleton) ctor.newInstance(new Object[] { getProxyForService() });
			}
		}
		catch (Exception ex) {
			// Any failure, including the service or interface checks rejecting the configuration,
			// becomes a BeanInitializationException, so the context fails at startup.
			throw new BeanInitializationException(
					"Burlap skeleton initialization failed", ex);
		}
	}

	/**
	 * Processes the incoming Burlap request and creates a Burlap response.
	 * Called in a servlet environment by the DispatcherServlet.
	 * 
	 * @see org.springframework.web.servlet.DispatcherServlet
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Non-POST requests are rejected before the RemoteLogger is fetched or touched.
		if (!"POST".equals(request.getMethod())) {
			throw new RuntimeException(request.getMethod() + "BurlapServiceExporter only supports POST requests");
		}
		RemoteLogger remotelogger = RemoteService.getRemoteLogger(request);
		try {
			remotelogger.setProtocol("BurlapServiceExporter");
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			//add 验证码验证
			String validatecode=request.getHeader("validatecode");
			String validatetype=null;
			// The header is a three-letter type, one separator character, then the code: for
			// "MD5:ab12" validatetype is "MD5" and validatecode is "ab12". A header shorter than
			// four characters makes substring throw, and the catch below wraps that in
			// NestedServletException.
			if(validatecode!=null){
				validatetype=validatecode.substring(0, 3);
				validatecode=validatecode.substring(4);
			}
			String inString = this.readRequest(request);
			String outstr=null;
			// The digest is computed over the decoded request text and compared
			// case-insensitively. A mismatch sets outstr to a fixed Burlap reply map, which also
			// skips the skeleton call. A type other than MD5 or CRC performs no check.
			if(validatetype!=null){
				if("MD5".equals(validatetype)){
					if(!FWStringUtil.encryptMD5(inString).equalsIgnoreCase(validatecode))
					outstr="<burlap:reply><map><string>code</string><string>00000000</string>"
                    +"<string>message</string><string>采用MD5方式验证失败</string></map></burlap:reply>";
				}else if("CRC".equals(validatetype)){
					if(!FWStringUtil.getCRCString(inString).equalsIgnoreCase(validatecode))
                    	outstr="<burlap:reply><map><string>code</string><string>00000001</string>"
                    +"<string>message</string><string>采用CRC方式验证失败</string></map></burlap:reply>";
				}
			}
			// outstr is still null when the signature matched or no header was sent.
			if(outstr==null){
				//提交到Skeleton中处理
				BurlapInput in = new BurlapInput(this.convertAnsiToUtf8(request,inString));
				BurlapOutput out = new BurlapOutput(bs);
				remotelogger.setMethod(in.getMethod());
				Assert.notNull(this.skeleton,
						"Burlap exporter has not been initialized");
				this.skeleton.invoke(in, out);
				
				// The renaming rewrites bs in place, so the bytes sent and the string that is
				// signed and logged stay identical.
				outstr=convertUtf8ToAnsi(bs);
			}else {
				// The rejection reply goes into the same buffer so it follows the same signing,
				// logging and write path.
				bs.write(outstr.getBytes("UTF8"));
			}
			//增加验证码
			if(validatetype!=null){
				// The response signature uses the request's method over the final outstr and is
				// sent back as type:code, the same format as the request header.
				if("MD5".equals(validatetype)){
					validatecode=FWStringUtil.encryptMD5(outstr);
				}else if("CRC".equals(validatetype)){
					validatecode=FWStringUtil.getCRCString(outstr);
				}
				response.setHeader("validatecode", validatetype+":"+validatecode);
			}
			
			remotelogger.setResponseStreamCount(bs.toByteArray().length);
			remotelogger.setResponseContent(outstr);
			remotelogger.setRequestContent(inString);
			
			// The method name is re-read from the raw request text; 8 is the length of "<method>".
			// Both tags must be present, otherwise substring throws and nothing is written to the
			// response.
			int startmothod=inString.indexOf("<method>");
			int endmothod=inString.indexOf("</method>");
			String mothod=inString.substring(startmothod+8,endmothod);
			remotelogger.setMethod(mothod);
			// The client receives bytes only here, after signing and logging, so a failure in any
			// earlier step sends no partial reply.
			bs.writeTo(response.getOutputStream());
		}
		catch (Throwable ex) {
			remotelogger.setException(ex);
			// Every Throwable is first passed to the logger and then wrapped, including the failed
			// assertion and parsing errors.
			throw new NestedServletException("Burlap skeleton invocation failed",	ex);
		}finally {
			logger.debug("finish!!!!");
		}

		return null;
	}

	/**
	 * Renames itemid to id in the response and rewrites the buffer with the result.
	 */
	private String convertUtf8ToAnsi(ByteArrayOutputStream out)	throws Exception {
		// replaceAll treats itemid as a regex with no special characters, so every literal
		// occurrence is replaced, even inside longer names: parentitemid becomes parentid.
		String outstr = new String(out.toByteArray(),"UTF8");
		outstr=outstr.replaceAll("itemid", "id");
		
		if(logger.isDebugEnabled()){
		}
		byte[] b=outstr.getBytes("UTF8");
		// reset followed by write replaces the buffer contents with the re-encoded text.
		out.reset();
		out.write(b, 0, b.length);
		return outstr;
	}

	/**
	 * Reads the whole request body as a string.
	 */
	private String readRequest(HttpServletRequest request) throws Exception {
		ServletInputStream in = request.getInputStream();
		BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

		byte[] buff = new byte[100];
		int rc = 0;
		// Reads in 100-byte chunks until read returns no more bytes.
		while ((rc = bufferedInputStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] b = swapStream.toByteArray();
		// Closing the BufferedInputStream also closes the servlet input stream it wraps.
		bufferedInputStream.close();
		//确认报文编码
		String s;
		try {
			// Strict decoding reports malformed or unmappable bytes instead of substituting them,
			// so any invalid UTF-8 sequence makes the same bytes be decoded as GBK instead.
			s=Charset.forName("UTF8").newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			s=new String(b,"GBK");
		}
		return s;
	}

	/**
	 * Maps short type names and returns the text as a UTF-8 stream for the skeleton.
	 */
	private InputStream convertAnsiToUtf8(HttpServletRequest request, String s)
			throws Exception {

		// Matching is exact text, so a type is rewritten only when it appears exactly as
		// <type>Name</type>. Budget maps to a fully qualified class name, and the other listed
		// names map to an empty type element.
		s=s.replaceAll("<type>Budget</type>", "<type>gov.calridor.fasp.service.dto.BudgetDTO</type>");
		s=s.replaceAll("<type>Index</type>", "<type></type>");
		s=s.replaceAll("<type>IndexDetail</type>", "<type></type>");
		s=s.replaceAll("<type>Plan</type>", "<type></type>");
		s=s.replaceAll("<type>PlanDetail</type>", "<type></type>");
		s=s.replaceAll("<type>Pay</type>", "<type></type>");
		s=s.replaceAll("<type>PayDetail</type>", "<type></type>");
		s=s.replaceAll("<type>BackBill</type>", "<type></type>");
		
		byte [] b=s.getBytes("UTF8");
		if(logger.isDebugEnabled()){
			// Debug output is capped at 1000 characters and decoded with the platform default
			// charset.
			if(new String(b).length()<1000){
				logger.debug("传入值：\n"+new String(b));
			}else {
				logger.debug("传入值：\n"+new String(b).substring(0, 1000)+"...");
			}
		}
		// The pushback buffer is sized to hold all of b, so unread succeeds. The skeleton reads
		// the rewritten bytes first, then anything still left in the request stream.
		PushbackInputStream pis=new PushbackInputStream(request.getInputStream(), b.length+1);
		pis.unread(b);
		return pis;
	}

}
