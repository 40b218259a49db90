/*
 * Template service inheriting all behaviour from AbstractComponentService, adding no members.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.server.TemplateService;

public abstract class AbstractTemplateService extends AbstractComponentService
		implements TemplateService {

	
	public AbstractTemplateService(){
		
	}

}
