/*
 * Base for page filters that register themselves with PageManager when constructed and pass
 * doPageContext on to a PageContext supplied later through setPageContext.
 */
package com.zenmelin.framework.portal.server;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * 页面显示控制辅助类
 * 
 * @see com.zenmelin.framework.portal.server.PageFilter
 */
public abstract class AbstractPageFilter implements PageFilter {

    private PageFilter.PageContext context=null;
    
    public void setPageContext(PageContext context) {
        this.context=context;
    }

    /**
     * 注册自身为页面控制动作
     */
    public AbstractPageFilter() {
        // Registration happens in this superclass constructor, before any subclass field
        // initializers have run.
        PageManager.getInstance().setPageFilter(this);
    }
    
    
    public String doPageContext() throws ServletException, IOException {
        // context stays null until setPageContext is called, so that call must come before this
        // one.
        return context.doInnerFunction();
    }
}
