/*
 * Turns a few percent-escapes in a request string back into their characters and wraps the result
 * in square brackets.
 */
package gov.calridor.fasp.ifmis.common;

/**
 * 描述  ajax时请求时，特殊字符串进行替代
 */
public class AjaxStrUtil {

   
    /**
     * %25 is decoded last, so "%2520" becomes "%20" rather than a space; a null input throws
     * NullPointerException.
     */
    public static String repalceRequestStr(String jsonstr){
    	String str="";
    	str=jsonstr.replaceAll("%20", " "); //空格
    	str=str.replaceAll("%3D", "="); //'='符号
    	str=str.replaceAll("%26", "&"); //'&'符号
    	str=str.replaceAll("%23", "#"); //'#'符号
    	str=str.replaceAll("%3F", "?"); //'?'符号
    	str=str.replaceAll("%2F", "/"); //'/'符号
    	str=str.replaceAll("%2B", "+"); //'+'符号
    	str=str.replaceAll("%25", "%"); //'%'符号
    	return  "["+str+"]";
    }
}
