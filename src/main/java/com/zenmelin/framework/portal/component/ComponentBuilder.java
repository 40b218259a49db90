/*
 * Contract for objects that produce a component's content as text.
 */
package com.zenmelin.framework.portal.component;

public interface ComponentBuilder {

	public abstract String buildContent();

}
