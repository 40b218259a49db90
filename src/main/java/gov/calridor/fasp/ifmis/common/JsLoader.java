/*
 * Builds the HTML script tags that load a fixed, ordered set of JavaScript files, each tagged with
 * a modification time so a browser refetches it after a change. When the first script exists under
 * the given real path, each tag uses that file's own timestamp. Otherwise the deployed war is
 * found from the text resource loader's root, and the war's timestamp is used for every tag. The
 * class also caches the war timestamp in a static field, and reads cookies from a request by name.
 */
package gov.calridor.fasp.ifmis.common;

import com.zenmelin.jdkx.TextResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class JsLoader {

	/**
	 * Prefix for most script entries; the ltext entry is listed with its own full path instead.
	 */
	private static String jsPrefix = "/js/"; 
	
	/**
	 * Cached war timestamp shared by all callers; 0 means not yet found, so modifyTime looks the
	 * war up again.
	 */
	public static long modifytime = 0;
	/**
	 * 加载js文件
	 * @return
	 */
	public static String loadJs(String realPath, String basePath){
		// Tags are emitted in this list order, so the browser loads and runs the scripts in this
		// order.
		List<Object> jsList = new ArrayList<Object>();
			jsList.add(jsPrefix + "prototype.js");
			jsList.add(jsPrefix + "jquery-1[1].3.1.js");
			jsList.add(jsPrefix + "choose.js");
			jsList.add(jsPrefix + "tabpage.js");
			jsList.add(jsPrefix + "changescroll.js");
			jsList.add(jsPrefix + "calendar.js");
			jsList.add(jsPrefix + "formatNumber.js");
			jsList.add(jsPrefix + "Word_Spell.js");
			jsList.add(jsPrefix + "ua.js");
			jsList.add(jsPrefix + "ftiens4.js");
			jsList.add(jsPrefix + "export.js");
			jsList.add(jsPrefix + "tbajax.js");
			jsList.add(jsPrefix + "template.js");
			jsList.add(jsPrefix + "jquery.autocomplete.js");
			jsList.add(jsPrefix + "overlib/overlibmws.js");
			jsList.add(jsPrefix + "overlib/overlibmws_filter.js");
			jsList.add(jsPrefix + "overlib/overlibmws_shadow.js");
			jsList.add("/ltext/ltext_core.js");
			jsList.add(jsPrefix +"loadOcx.js");
			jsList.add(jsPrefix +"rightButton.js");
			
			
			File jsfile = null;
			StringBuffer sb = new StringBuffer();
			File file = null;
			String path;
			// Turns backslashes into slashes so a Windows path joins cleanly with the
			// slash-prefixed names, e.g. "C:\app\web" plus "/js/choose.js" gives
			// "C:/app/web/js/choose.js".
			realPath = realPath.replaceAll("\\\\", "\\/");
			// Only the first entry is checked to choose the mode; in the file mode a later missing
			// script still gets a tag, with modifytime=0 because File.lastModified returns 0 for a
			// missing file.
			jsfile = new File(realPath+ jsList.get(0).toString());
			if(jsfile.exists()){//带路径的
				for(int i =0; i<jsList.size(); i++){
					String name = jsList.get(i).toString();
					file = new File(realPath+ name);
						// With basePath "/app" this emits src="/app/js/choose.js?modifytime="
						// followed by that file's time in milliseconds.
						sb.append("<script type=\"text/javascript\" src=\"")
						.append(basePath).append(name).append("?modifytime=")
						.append(file.lastModified()).append("\"></script>\n");
				}
			}else{
				// Cutting "!/WEB-INF/classes/" from the root's file part leaves the war path when
				// classes are packed in a war, e.g. ".../app.war!/WEB-INF/classes/" becomes
				// ".../app.war".
				path = TextResourceLoader.getRoot().getFile().replaceAll("!/WEB-INF/classes/", "");//根据发布目录查找
				// With no ".war" in the path, or no war file on disk, nothing is appended and an
				// empty string is returned.
				if (null!=path && path.indexOf(".war")>-1) {
					File warFile = new File(path);
					if(warFile.exists()){
						// One timestamp covers every script, so all URLs change together only when
						// the war is replaced.
						long time = warFile.lastModified();
						for(int i =0; i<jsList.size(); i++){
							String name = jsList.get(i).toString();
								sb.append("<script type=\"text/javascript\" src=\"")
								.append(basePath).append(name).append("?modifytime=")
								.append(time).append("\"></script>\n");
						}
					}
				}
			}
			
			return sb.toString();
	}
	/**
	 * 获取发布的war包的修改时间
	 * @return
	 */
	public static long modifyTime(){
		// The war is looked up only while the cached value is 0; if no war is found the value
		// stays 0 and each later call searches again.
		long time = modifytime;
		if (time ==0) {
			time = 0;
			String path = TextResourceLoader.getRoot().getFile().replaceAll("!/WEB-INF/classes/", "");//根据发布目录查找war
			if(null!=path && path.indexOf(".war")>-1){
				File warFile = new File(path);
				if(warFile.exists()){
						time = warFile.lastModified();
				}
			}
			modifytime = time;			
		}
			return modifytime;
	}
	/**
	 * 从Cookie中取值
	 * @param request
	 * @param strcookiename
	 * @return
	 */
	public static int getCookieInt(HttpServletRequest request, String strcookiename){
		 // An absent cookie or a non-numeric value both give 0, e.g. "42" gives 42 but "abc"
		 // throws NumberFormatException, which is caught, leaving 0.
		 int icookinevalue=0;
		try{
				Cookie cookie=getCookieByName(request, strcookiename);
				if(cookie==null)
					icookinevalue=0;
				else
					icookinevalue=Integer.parseInt(cookie.getValue());
		}
		catch(NumberFormatException e){
		}
		 return icookinevalue;
	}
    /**
     * 从Cookie中取值
     * @param request
     * @param strcookiename
     * @return
     */
    public static Cookie getCookieByName(HttpServletRequest request, String strcookiename){
    	 // The whole cookie map is rebuilt on every lookup.
    	 Map<String, Cookie> mapcookie = ReadCookieMap(request);
    	 if(mapcookie.containsKey(strcookiename)){
    		  return mapcookie.get(strcookiename); 
    	 }else{
    		  return null;
   		 }
          
    }
    private static Map<String, Cookie> ReadCookieMap(HttpServletRequest request) {
          Map<String, Cookie> cookieMap = new HashMap<String, Cookie>(); //定义一个保存Cookie对象的Map
          Cookie cookie = null;
          Cookie[] cookies = request.getCookies();  //获得Cookie对象的一个数组。
          // getCookies returns null when the request carries no cookies, which yields an empty
          // map.
          if (cookies != null) {
        	  for (int i = 0; i < cookies.length; i++) {
        		  cookie = cookies[i];  //取得其中的一个Cookie对象
        		  // When two cookies share a name, the later one in the array replaces the
        		  // earlier.
        		  cookieMap.put(cookie.getName(), cookie);  //将每一个Cookie对象放入Map中
        	  } 
          } 
          return cookieMap;
   }
	
}
