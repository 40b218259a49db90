/*
 * Management interface for the remote service manager, exposing protocol name constants, the
 * registration name, debug and release mode values, and read access to the call and byte counters,
 * plus a reset.
 */
package com.zenmelin.framework.remoting;

import com.zenmelin.framework.MBean.AutoLoadMBean;

import org.springframework.web.servlet.mvc.Controller;

public interface RemoteServiceMBean extends AutoLoadMBean
{
    public final static String PROTOCOL_HTTPSERVICE = "HttpService";
    public final static String PROTOCOL_BURLAPSERVICE = "BurlapServiceExporter";
    public final static String PROTOCOL_HESSIANSERVICE = "HessService";
    public final static String PROTOCOL_JSONSERICE = "JSONService";
    public final static String PROTOCOL_HTTPCSVSERVICE = "HTTPCSVService";

    /**
     * Returned by RemoteService.getObjectName.
     */
    public final static String ObjectName = "RemoteService:name=RemoteServiceMBean";
    public final static int MODULE_DEBUG = 1;//测试环境
    public final static int MODULE_RELEASE = 0;//生产环境

    public void setModule(int module);
    public int getModule();

    public void setDefautlProtocol(String protocol);
    public String getDefaultProtocol();

    /**
     * The implementation treats the second argument as the request URI under which a service
     * module was registered.
     */
    public Controller getServiceExporter(String protocol, String name);

    public long getRemoteCallCount();

    public long getSucceeRemoteCallCount();

    public long getFailRemoteCallCount();

    public long getRequestDataAmount();

    public long getResponseDataAmount();

    public void reset();



}
