/*
 * Handles a JSON RPC call by binding the servlet request and response to the current RPCContext.
 * RPCCall then invokes the target, and its string return value is written as the response body.
 * Protocol, method and byte count go to the request's RemoteLogger, and the context is cleared in
 * finally whether the call succeeds or fails.
 */
package com.zenmelin.framework.remoting;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.service.RPCCall;
import com.zenmelin.framework.rpcfw.service.RPCContext;
import com.zenmelin.framework.rpcfw.service.RPCResponse;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.HttpRequestHandler;

public class JSONServiceExporterEx implements HttpRequestHandler {
	public JSONServiceExporterEx() {
	}
	public void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		RPCContext context=RPCContext.getCurrentContext();
		context.setRequest(request);
		context.setResponse(response);
	    RemoteLogger remotelogger=RemoteService.getRemoteLogger(request);
	    RPCCall remoteCall=new RPCCall();
		try{
		remotelogger.setProtocol("JSONService");
		RPCResponse rpcresponse=remoteCall.invoke(context);
		OutputStream out=response.getOutputStream();
		String o=rpcresponse.getReturnValue();
		// getBytes uses the platform default charset, and the logged count is this encoded length.
		byte[] bytes=o.getBytes();
		out.write(bytes);
		out.flush();
		out.close();
		remotelogger.setMethod(remoteCall.getMethodName());
		remotelogger.setResponseStreamCount(bytes.length);
		}catch(RPCException e){
		    throw new ServletException(e);
		}finally{
		context.clear();
		}
	}
}
