/*
 * Contract for producing a page's head and body content, either for a given Page or without one,
 * plus a setter for the template context path; only the content builders may throw
 * ServletException or IOException.
 */
package com.zenmelin.framework.portal.server;

import java.io.IOException;

import javax.servlet.ServletException;

public interface IPageBuilder {
    /**
     * 生成页面头部内容
     */
    public String buildHeadContent();

    /**
     * 生成页面内容
     */
    public String buildPageContent() throws ServletException, IOException;

	/**
     * 生成指定页面的头部内容
     */
    public String buildHeadContent(Page page);

    /**
     * 生成指定页面的内容
     */
    public String buildPageContent(Page page) throws ServletException, IOException;
    
    /**
     * 模板上下文
     */
    public void setContextPath(String contextPath);
    
}
