/*
 * Serves a plain HTTP call that carries CSV text by invoking a method on a configured service
 * object through reflection. handleRequest copies selected headers, the method query parameter and
 * the request URI into an HttpEtlCsvRequest and reads the whole body as text. It then calls the
 * service method named by that parameter, passing the request object. When the method returns an
 * HttpEtlCsvResponse, its fields and head map become response headers and its content becomes the
 * body.
 */
package com.zenmelin.framework.remoting;

import com.zenmelin.framework.rpcfw.protocol.HttpEtlCsvRequest;
import com.zenmelin.framework.rpcfw.protocol.HttpEtlCsvResponse;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpEtlCsvExporterEx{
	 private static final int buf_size=4096;
	private Object service;

	public void setService(Object service) {
		this.service = service;
	}

	public void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		
		//解析头信息
		HttpEtlCsvRequest csvrequest=new HttpEtlCsvRequest();
		csvrequest.setDate_type(request.getHeader("data-type"));
		csvrequest.setApplicationid(request.getHeader("applicationid"));
		csvrequest.setTransactionid(request.getHeader("transactionid"));
		csvrequest.setValidatecode(request.getHeader("validatecode"));
		csvrequest.setMethod(request.getParameter("method"));
		csvrequest.setUrl(request.getRequestURI());
		//解析body信息
		String charset=request.getCharacterEncoding();
		// Without a declared request encoding, the body is decoded as GBK.
		if(charset==null)
			charset="GBK";
		BufferedReader in=new BufferedReader(new InputStreamReader(request.getInputStream(),charset));
		CharArrayWriter data=new CharArrayWriter();
		char[] buf=new char[buf_size];
		
		int ret;
		// Reads the body in 4096-character chunks until read returns -1.
		while((ret=in.read(buf,0,buf_size))!=-1){
			data.write(buf, 0, ret);
			
		}
		String content=data.toString();
		
		csvrequest.setCsvContent(content);
		//处理请求
		Object o = service;
		
		
		try {
			// The target must be a public method, named by the method parameter, that takes
			// exactly one HttpEtlCsvRequest. A missing parameter or no matching method throws, and
			// the catch turns that into a ServletException.
			Method m=o.getClass().getMethod(csvrequest.getMethod(), new Class[]{HttpEtlCsvRequest.class});
			
		    Object returnObj=m.invoke(o, new Object[]{csvrequest});
		    System.out.println(returnObj);
			// Any other return value, including null, leaves the response without these headers or
			// a body.
			if(returnObj instanceof HttpEtlCsvResponse){
				HttpEtlCsvResponse csvrsp=(HttpEtlCsvResponse) returnObj;
				//回写流水号
				response.setHeader("transactionid", csvrsp.getTransactionid());
				//回写文件格式
				response.setHeader("data-type", csvrsp.getDate_type());
				//回写applicationid
				response.setHeader("applicationid", csvrsp.getApplicationid());
				//回写validatecode
				response.setHeader("validatecode", csvrsp.getValidatecode());
				//回写head
				Map head=csvrsp.getHeadMap();
				// Head map entries are set after the fixed headers, so a key such as transactionid
				// overrides the value set above. Values go through string concatenation, so null
				// is sent as "null".
				Iterator i=head.keySet().iterator();
				while(i.hasNext()){
					Object key=i.next();
					response.setHeader(key.toString(), ""+head.get(key));
				}
				//回写body
				OutputStream out=response.getOutputStream();
				// getBytes without a charset encodes with the platform default, not with the
				// charset used to read the request.
				out.write(csvrsp.getStringContent().getBytes());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		System.out.println(content);
	}

}
