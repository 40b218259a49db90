/*
 * Marker subtype of ComponentService that declares no methods of its own.
 */
package com.zenmelin.framework.portal.server;

import com.zenmelin.framework.portal.component.ComponentService;

public interface TemplateService extends ComponentService {
}
