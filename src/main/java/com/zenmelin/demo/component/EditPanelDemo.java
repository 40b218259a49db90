/*
 * Demo service whose TestDemo formats the code, name, id and number entries of a map into one
 * labelled line.
 */
package com.zenmelin.demo.component;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EditPanelDemo extends AbstractComponentService {
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	public String TestDemo(HashMap obj){
		// Each value is cast to String, so a non-String entry throws ClassCastException, while a
		// missing entry prints as "null".
		return "编码："+(String)obj.get("code")+"  名称："+(String)obj.get("name")+"  标示："+(String)obj.get("id")+"  数字："+(String)obj.get("number");
	}
}
