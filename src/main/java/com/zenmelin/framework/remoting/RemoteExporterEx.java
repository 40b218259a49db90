/*
 * Exposes one service over several remoting protocols behind a single controller and picks the
 * exporter for each request from a header. The service and interface setters are forwarded to the
 * embedded Hessian and Burlap exporters, and afterPropertiesSet prepares both, so these properties
 * must be set before initialization. handleRequest starts logging, selects the exporter named in
 * the RemoteExporter header or the default protocol, records the transaction id and delegates.
 * Failures mark the RemoteLogger unsuccessful, and endLog runs in every case.
 */
package com.zenmelin.framework.remoting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteExporter;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class RemoteExporterEx extends RemoteExporter implements
Controller, InitializingBean {

    private static Logger logger = Logger.getLogger(RemoteExporterEx.class);
    
    public static final String REMOTE_EXPORTER = "RemoteExporter";
    
    public static final String HESSIAN_SERVICE_EXPORTER = "HessService";
    
    HessServiceExporterEx hessian = new HessServiceExporterEx();

    public static final String BURLAP_SERVICE_EXPORTER="BurlapServiceExporter";
    BurlapServiceExporterEx burlap = new BurlapServiceExporterEx();

    private RemoteService remoteService = new RemoteService();
    
    /**
     * Keys are the accepted values of the RemoteExporter header. Values must be Controllers
     * because handleRequest casts them.
     */
    private Map serviceMap=new HashMap();
    

    public RemoteExporterEx() {
    	serviceMap.put(BURLAP_SERVICE_EXPORTER, burlap);
    	serviceMap.put(HESSIAN_SERVICE_EXPORTER, hessian);
    }

    public void setService(Object service) {
        super.setService(service);
        hessian.setService(service);
        burlap.setService(service);
    }

    public void setServiceInterface(Class serviceInterface) {
        super.setServiceInterface(serviceInterface);
        hessian.setServiceInterface(serviceInterface);
        burlap.setServiceInterface(serviceInterface);
    }
    
    public ModelAndView handleRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        try {
            RemoteService.starLog(request, response);

            String uri=request.getRequestURI().replaceAll(request.getContextPath()
                    +request.getServletPath(), "");
            if(uri.endsWith("/")){
                uri=uri.substring(0,uri.length()-1);
            }

            // The header must equal BurlapServiceExporter or HessService exactly. Any other value,
            // including a default protocol absent from serviceMap, ends in a ServletException.
            String remoteExporter = request.getHeader(this.REMOTE_EXPORTER);
            if (remoteExporter == null) {
                remoteExporter = this.remoteService.getDefaultProtocol();
            }

            Controller exporter = null;

            if (exporter == null) {
                exporter = (Controller) this.serviceMap.get(remoteExporter);
            }
            if (exporter == null) {
                throw new ServletException("Unknown remote exporter: " + remoteExporter);
            }

            RemoteLogger remotelogger=RemoteService.getRemoteLogger(request);
            // Taken from the transactionId header and may be null.
            remotelogger.setTransfactionId(request.getHeader("transactionId"));

            exporter.handleRequest(request, response);
        }catch(IOException e){
            // IO and servlet failures, including the unknown-exporter error above, are marked
            // unsuccessful and rethrown as they are. Anything else is also logged and wrapped in a
            // ServletException.
            RemoteLogger remotelogger=RemoteService.getRemoteLogger(request);
            remotelogger.setSuccflag(false);
            remotelogger.setException(e);
            throw e;
        }catch(ServletException e){
            RemoteLogger remotelogger=RemoteService.getRemoteLogger(request);
            remotelogger.setSuccflag(false);
            remotelogger.setException(e);
            throw e ;
        }catch(Throwable e){
            RemoteLogger remotelogger=RemoteService.getRemoteLogger(request);
            remotelogger.setSuccflag(false);
            remotelogger.setException(e);
            logger.error("",e);
            throw new ServletException(e.getMessage(), e);
        }finally{
            // Runs in finally, after success or any failure.
            this.remoteService.endLog(request, response);
        }
        return null;
    }

    /**
     * Both embedded exporters build their skeletons here from the service and interface forwarded
     * by the setters above.
     */
    public void afterPropertiesSet() throws Exception {
        this.hessian.afterPropertiesSet();
        this.burlap.afterPropertiesSet();
    }

}
