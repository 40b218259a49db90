/*
 * Turns expression text into Function objects. parse handles a single call by regex and takes a
 * clone from FunctionManager; parses first rewrites nested calls, innermost first, into "@para"
 * placeholders, parsing each into a shared map that outer functions consult when they evaluate
 * their arguments.
 */
package com.zenmelin.framework.express;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionParse
{
	/**
	 * Group 1 is the name and group 2 is everything up to the first closing parenthesis; for "f (
	 * a ,0 )" that gives "f" and " a ,0 ".
	 */
	final static String functionRegex = "^([\\d\\w]+)[\\s]*\\((.*?)\\)";

	final static Pattern funcPattern = Pattern.compile(functionRegex);
	
	public static Function parse(String express)
	{
		if(express==null)
			return null;
		Matcher matcher = funcPattern.matcher(express.trim());
		if (matcher.find())
		{
			String funcName = matcher.group(1);
			String params=null;
			try{
				params = matcher.group(2);
			}catch(RuntimeException e)
			{
			}
	
			Function func = FunctionManager.getFunction(funcName);
			if(func!=null)
			{
				if(params==null)
					func.setParams(new String[0]);
				else
					func.setParams(params.split(","));
			}
			return func;
		}
		return null;
	}
	
	public static Function parse(String express,Map _fns)
	{
		Function func = parse(express);
		if(func != null)
			func.setFunctions(_fns);
		return func;
	}
	
	public static Function parses(String express){
		
		if(express==null)
			return null;
		StringBuffer sb=new StringBuffer(express);
		return getFunctions(0,sb,new HashMap());
	}
	
	private static Function getFunctions(int index,StringBuffer sb,Map fns){
		int sindex;
		//查找第一个右括号
		int fr=sb.indexOf(")");
		//查找左括号
		int fl=sb.lastIndexOf("(",fr);
		//查找上一个左括号
		int tr=sb.lastIndexOf("(",fl-1);
		//查找上一个逗号
		int dr=sb.lastIndexOf(",",fl-1);
		sindex=0;
		if(tr!=-1)
			sindex=tr;
		if(dr!=-1 && dr>sindex)
			sindex=dr;
		if(sindex!=0){
			String fn=sb.substring(sindex +1, fr+1);
			
			String key="@para"+(++index);
			sb=sb.replace(sindex+1, fr+1, key);
			Function _fn=FunctionParse.parse(fn,fns);
			fns.put(key, _fn);
			return getFunctions(index, sb, fns);
		}else{
			return FunctionParse.parse(sb.toString(),fns);
		}
	}

	public static void main(String[] args)
	{
		Map m=new HashMap();
		m.put("aaa", "123");
		m.put("bbb", "456");
		m.put("ccc", "789");
		Function func = FunctionParse.parse(" substring   ( ${aaa }${bbb} ,0  ) ");
		System.out.println(func.call(m));
		
		Function func1=FunctionParse.parse("${ccc}");
		if(func1!=null)
			System.out.println(func1.call(m));
	}
}
