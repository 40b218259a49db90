/*
 * Demo service whose testTips prints each message to the inherited console one second apart,
 * updates a progress fraction, and returns a completion string.
 */
package com.zenmelin.demo.component;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RPCConsoleDemo extends AbstractComponentService {

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	public String testTips(ArrayList msgs){
		Object _clock = new Object();
		try {
			for(int i=0;i<msgs.size();i++){
				synchronized (_clock) {  
					// The lock is local and never notified, so this is a plain one-second pause
					// per message.
					_clock.wait(1000);
				}  
				console.println((String)msgs.get(i));
				// Progress is (i+1)/size, so four messages give 0.25, 0.5, 0.75 and 1.0; after an
				// interrupt the loop ends early and the final 1 is not set.
				console.setProcess(((double)(i+1))/msgs.size());
			}
			console.setProcess(1d);
		} catch (InterruptedException e) {
		}
		return "完成";
	}
	

}
