/*
 * Component service that delegates page-component loading to an internal PageComponentService. The
 * server context is passed to both the superclass and the delegate so they share the same context.
 */
package gov.calridor.fasp.ifmis.common.bo;

import com.zenmelin.framework.portal.component.PageComponentService;
import com.zenmelin.framework.portal.server.ServerContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 委托PageComponentService加载页面组件
 */
public class IfmisPageCompone extends AbstractIfmisComponentService {
	PageComponentService page = null;

	public IfmisPageCompone() {
		super();
		page = new PageComponentService();
	}
	public void setServerContext(ServerContext context) {
		super.setServerContext(context);
		page.setServerContext(context);
	}
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return page.loadComponent(request, response, config);
	}
}
