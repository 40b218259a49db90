/*
 * Wraps one expression string: the constructor parses it once into a function tree, and getResult
 * runs that tree with the given context or, when parsing found no function call, evaluates the
 * whole string as an EL expression.
 */
package com.zenmelin.framework.express;

import java.util.HashMap;
import java.util.Map;

public class Evaluator
{
	String _express = null;
	
	Function _func = null;

	public Evaluator(String express){
		_express = express;
		_func = FunctionParse.parses(express);
	}

	public Object getResult(Map context){
		if(_func == null){
			return ELExpress.evaluate(_express, context);
		}
		_func.setContext(context);
		return _func.call();
	}

	public static void main(String[] args) {
		// Registers a demo function named substring that joins its two arguments with a tab.
		FunctionManager.createFunction(new AbstractFunction(){
			@Override
			public Object call() throws RuntimeException {
				return this.getParam(1)+"\t"+this.getParam(2);
			}

			@Override
			public String getDefine() {
				return "substring";
			}

			@Override
			public String getDescription() {
				return "substring";
			}

			@Override
			public String getName() {
				return "substring";
			}
			
		});
		Map m=new HashMap();
		m.put("aaa", "123");
		m.put("bbb", "456");
		m.put("ccc", "789");
		Evaluator e=new Evaluator("substring(substring(${aaa},${ccc}),substring(${aaa},${bbb}))");
		System.out.print(e.getResult(m));
	}
}
