/*
 * Delegates every ComponentService method to the object that getCompnentInstance returns. That
 * object is this instance until _init has run, and afterwards the calling thread's own instance of
 * getClazz(). _init creates the ThreadLocal once; on each call it then builds a new instance
 * through the no-arg constructor and binds it to the current thread. _destory unbinds the calling
 * thread's instance.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.server.ServerContext;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SingleComponentService implements ComponentService {
    /**
     * Volatile, and set after _local is assigned, so a thread that reads true also sees the
     * ThreadLocal.
     */
    private volatile boolean SINGLE = false;

    private ThreadLocal _local = null;

    /**
     * Once SINGLE is true, each thread must have called _init itself, because the ThreadLocal
     * holds a value only for threads that have set one.
     */
    ComponentService getCompnentInstance() {
        if (SINGLE) {
            return (ComponentService) _local.get();
        }

        return this;
    }

    public void _init() throws InstantiationException, Exception {
        synchronized (this) {
            if (!SINGLE) {
                _local = new ThreadLocal();
                SINGLE = true;
            }
        }
        Class clazz = getClazz();
        // The new object has its own SINGLE still false, so its methods resolve to itself.
        Object cmpobj = clazz.newInstance();
        _local.set(cmpobj);
    }

    public void _destory() {
        _local.set(null);
    }

    public Class getClazz() {
        return getClass();
    }

    public Map loadComponent(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception {
        return getCompnentInstance().loadComponent(request, response, config);
    }

    public void saveComponent(HashMap config) {
        getCompnentInstance().saveComponent(config);
    }

    public Component getComponent() {
        return getCompnentInstance().getComponent();
    }

    public void setServerContext(ServerContext context) {
        getCompnentInstance().setServerContext(context);
    }

    public void setConsole(String consoletype) {
        getCompnentInstance().setConsole(consoletype);
    }

    public void setComponent(Component component) {
        getCompnentInstance().setComponent(component);
    }

    public HttpServletRequest getRequest() {
        return getCompnentInstance().getRequest();
    }

    public HttpServletResponse getResponse() {
        return getCompnentInstance().getResponse();
    }

    public HttpSession getSession() {
        return getCompnentInstance().getSession();
    }

    public Object runFunction(String mothedname, Object[] params)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        return getCompnentInstance().runFunction(mothedname, params);
    }

}
