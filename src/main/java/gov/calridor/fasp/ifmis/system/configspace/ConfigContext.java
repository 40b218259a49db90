/*
 * Keeps a slash-separated tree of path nodes whose config elements live in a static cache keyed by
 * data source name, context name and full node path. setElement and createConfigPath build nodes
 * one segment at a time. find and findLinkName walk the tree, letting segments with "*" or "?"
 * match by regex. On a miss, or when only a placeholder element exists, they turn to
 * UIConfigCacheDAO. Paths that resolve to nothing are added, prefixed by the data source name, to
 * noUIConfigUrlList, so later lookups return null without a query until clearAll runs.
 */
package gov.calridor.fasp.ifmis.system.configspace;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigContext {
	

	/**
	 * Root node with an empty name, so a top-level child's path has no leading slash while deeper
	 * paths do.
	 */
	ConfigPath root = null;
	private static ConfigContext _context = null;
	
	/**
	 * Negative lookup list; each entry is getYeargov() joined directly to a path.
	 */
	private static List noUIConfigUrlList = Collections.synchronizedList(new ArrayList());
	private String name = "";

	
	/**
	 * Shared by every context; keyed by ConfigPath.getCacheKey, so the same path under different
	 * data sources or context names keeps separate elements.
	 */
	private static Map LinkNameConfigElementCache = new MemoryCacheMap();
	
	public ConfigContext(String name) {
		root = new ConfigPath();
		this.name = name;
	}
	/**
	 * 根据路径名获取该路径所属的路径名
	 * @param path
	 * @return
	 */
	public String findLinkNameByUrl(String path) {

		return getUIConfigCacheDAO().getUIPathContext().findLinkName(path);
	}

	/**
	 * Created on first call with an empty context name.
	 */
	public static ConfigContext getInstance() {
		if (_context == null) {
			_context = new ConfigContext("");

		}
		return _context;
	}

	public void setElement(String path, Map config) {
		setElement(path, new ConfigElement(config));
	}

	/**
	 * The non-regex lookup returns the deepest node matching a prefix, so the path comparison
	 * catches partial matches; createConfigPath reuses nodes that already exist.
	 */
	public void setElement(String path, ConfigElement config) {
		ConfigPath configPath = root.findConfigPath(path, false);
		if (configPath == null) {
			configPath = createConfigPath(path);
		}
		if (!configPath.getPath().equals(path)) {
			configPath = createConfigPath(path);
		}
		configPath.setElementMap(config);

	}

	/**
	 * getConfigElement puts a "newInstance" placeholder in the cache when none is stored, so a
	 * first read here yields that placeholder.
	 */
	public ConfigElement getElement(String path) {
		ConfigPath configPath = root.findConfigPath(path, false);
		if (configPath == null || !configPath.getPath().equals(path)) {
			configPath = createLoadConfigPath(path);
		}
		ConfigElement ce = configPath.getConfigElement();
		if (ce == null) {
			configPath.setElementMap(new ConfigElement(path));
		}
		return configPath.getConfigElement();
	}

	public ConfigElement findElement(String path) {
		ConfigElement ce=	getElement(path);
		 
			// A placeholder result re-runs createLoadConfigPath, which may repeat the DAO query
			// for the two special names.
			if (ce == null || ce.containsKey("newInstance")){
				ce=createLoadConfigPath(path).getConfigElement();
			}
		 
		return ce;
 
	}
	private ConfigPath createLoadConfigPath(String path) {
		ConfigPath configPath = createConfigPath(path);
		// Only these two exact names trigger a DAO query; other paths just get a node.
		if ("UICOLUMNSOURCE".equals(path)) {
			getUIConfigCacheDAO().queryColumnSourceConfig();
		} else if ("UICODESHOW_CONFIG".equals(path)) {
			getUIConfigCacheDAO().queryCodeShowConfig();
		}
		return configPath;
	}
	public void removeElement(String path) {
		ConfigPath configPath = root.findConfigPath(path, false);
		// One leading slash is ignored on both sides, because a top-level node reports "a" for the
		// path "/a".
		if (configPath == null || !StringUtils.removeStart(configPath.getPath(), "/").equals(StringUtils.removeStart(path, "/"))) {
			return;
		}
		 configPath.remove();
	}
	public ConfigPath createConfigPath(String path) {
		return root.createConfigPath(path);

	}

	public ConfigElement find(String path) {

		// Collapses doubled slashes, for example "/indi//x.do" becomes "/indi/x.do".
		path = path.replaceAll("//", "/");
		 if(noUIConfigUrlList.contains(getYeargov()+path))return null;
		ConfigPath configPath = root.findConfigPath(path);
		 
		logger.debug("findConfigPath["+path+"]="+(configPath==null?"NULL":configPath.getConfigElement().size()+""));
		ConfigElement ce = null;
		// Falls back to the link name when there is no node, the element is empty or only a
		// placeholder, or the node matched just a prefix of the path.
		if (configPath == null || configPath.getConfigElement() ==null ||configPath.getConfigElement().size()==0 ||  ( configPath.getConfigElement().size() == 1 && configPath.getConfigElement().containsKey("newInstance"))|| !configPath.getPath().equals(path)) {
			String linkname = findLinkNameByUrl(path);
			// A link name without "/" counts as no configuration and is remembered as a miss.
			if(linkname==null||linkname.indexOf("/")==-1){
				noUIConfigUrlList.add(getYeargov()+path);
				return null;
			}
			logger.debug("findLinkNameByUrl["+path+"]="+linkname);

		 
			// The node's own element is reused only when its path equals the link name; a
			// placeholder here is stripped of its marker and discarded.
			if (configPath != null&&configPath.getConfigElement()!=null&&configPath.getPath().equals(linkname)){
				ce = configPath.getConfigElement();
				if(ce.containsKey("newInstance")){ce.remove("newInstance");ce=null;}
			}
			if (ce == null) {/**只在实时UI配置中自动加载 */
				// Only the context named "UI_CONFIG_CONTEXT" loads from the DAO; other contexts
				// return null here.
				if("UI_CONFIG_CONTEXT".equals(name)){
					logger.debug("UIConfigCacheDAO load... by [" + name+"]");
				ce = getUIConfigCacheDAO().loadUIConfigByLinkName(linkname);
				}
			}
		} else {
			ce = configPath.getConfigElement();
		}

		if (ce != null && ce.size() != 0 && !ce.containsKey("newInstance")) {
			
			// A refresh-flagged element is replaced by a fresh DAO load of its link name.
			if(ce.isRefresh()){//重新加载该配置
				logger.debug("保存UI配置重新加载配置 ["+name+"]");
				ce = getUIConfigCacheDAO().loadUIConfigByLinkName(ce.getLinkName());
			}
	 
			return ce;
		}

	 
		return null;
	}
	/**
	 * 根据路径名获取该路径所属的路径名
	 * @param path
	 * @return
	 */
	public String findLinkName(String path) {
		if(noUIConfigUrlList.contains(getYeargov()+path))return null;
		ConfigPath configPath = root.findConfigPath(path);
		boolean isloadfromdb = false;
		if (configPath == null) {
			isloadfromdb = true;
		} else {
			String linkname = configPath.getPath();
			// Turns wildcards into capturing groups: "/indi/total*" becomes "/indi/total(.*)"; for
			// "/indi/totalaa/aa.do" group 1 is "aa/aa.do", which holds "/", so the path is loaded
			// from the DAO.
			if (linkname.indexOf("*") > -1 || linkname.indexOf("?") > -1) {
				String regexName = linkname.replaceAll("\\*", "(\\.\\*)");
				regexName = regexName.replaceAll("\\?", "(\\.\\?)");
				Pattern p = Pattern.compile(regexName);
				Matcher m = p.matcher(path);
				isloadfromdb = true;
				while (m.find()) {
					isloadfromdb = false;
					String matcherUrl = m.group(1);
					if (matcherUrl.indexOf("/") != -1) {
						isloadfromdb = true;
					}
				}

			} else {
				// A node reached by exact names must equal the whole path, or the DAO is asked.
				if (!linkname.equals(path)) {
					isloadfromdb = true;
				}
			}
		}
		if (isloadfromdb) {
			logger.debug("getUIConfigCacheDAO().loadPathUiConfig(" + path+")");
			// The tree is searched again after the DAO call; a second miss is recorded in
			// noUIConfigUrlList.
			getUIConfigCacheDAO().loadPathUiConfig(path);
			configPath = root.findConfigPath(path);
			if (configPath == null) {
				noUIConfigUrlList.add(getYeargov()+path);
				return null;
			}
		}

		return configPath.getPath();
	}
	public String getYeargov(){
		 String yeargov = MultiDataSource.getCurrentDSName();
		 // "0;0" stands in when no data source is current.
		 if(yeargov==null){yeargov="0;0";}
		 return yeargov;
	}
	public void clear(){root.clear();}
	/**
	 * Leaves every context's tree intact; only the miss list and element cache are emptied.
	 */
	static public void clearAll() {
		noUIConfigUrlList.clear();
		LinkNameConfigElementCache.clear();
	}

	/**
	 * Builds a wildcard node and a nested node, then looks up two URLs that match "total*" only
	 * partly, so find goes on to the DAO.
	 */
	public static void main(String[] arg) {
		ConfigContext context = getInstance();
		ConfigElement e = null;
		Map m = null;
		m = new HashMap();
		m.put("aa", "11");
		context.setElement("/indi/total*", m);
		m = new HashMap();
		m.put("bb", "22");
		context.setElement("/indi/totalaa/*.do", m);

		e = context.find("/indi/totalaa/aa.do");

		e = context.find("/indi/totalvv.do");

		ConfigElement ce = new ConfigElement("");
		e.put("test", ce);
		ce.put("fff", "5555555");
	}

	private static Log logger = LogFactory.getLog(ConfigContext.class);

	/**
	 * Tree node; elements are not held here but in LinkNameConfigElementCache under the node's
	 * full path.
	 */
	class ConfigPath {
		private final static String _partition = "/";
		String name = "";
		ConfigPath parentConfigPath = null;
		 Map branchMap = new HashMap();
		/**
		 * Maps each wildcard child's compiled pattern to its name in branchMap.
		 */
		Map regexBranchNamePatternMap = new HashMap();
		boolean isRegexBranch = false;

		public ConfigPath() {
		}
 
		/**
		 * Detaches from the parent and drops the pattern entry by comparing pattern strings, since
		 * Pattern uses identity equality.
		 */
		public void remove(){
		 
			parentConfigPath.branchMap.remove(name);
			if (isRegexBranch) {
				Pattern p = createPatternkey(name);
				Iterator i = parentConfigPath.regexBranchNamePatternMap.keySet().iterator();
				while (i.hasNext()) {
					Pattern pkey = (Pattern) i.next();
					if (pkey.pattern().equals(p.pattern())) {
						i.remove();
 
					}
				}
			}
			clear();
		}
		public ConfigPath(String path) {
			name = path;
			if (name.indexOf("*") > -1 || name.indexOf("?") > -1) {
				isRegexBranch = true;
			}
		}

		public ConfigPath findConfigPath(String path) {
			return findConfigPath(path, true);
		}

		/**
		 * Splits at the first slash, skips empty leading segments and descends; if deeper lookup
		 * fails it returns the current node. For "/indi/totalvv.do" the "total*" branch matches
		 * and is returned.
		 */
		public ConfigPath findConfigPath(String path, boolean regex) {
			if (path == null)
				return null;
			String subPath = null;
			String pathName = null;
			if (path.indexOf(_partition) > -1) {
				subPath = path.substring(path.indexOf(_partition) + 1);
				pathName = path.substring(0, path.indexOf(_partition));
			} else
				pathName = path;
			if (pathName.length() == 0)
				return findConfigPath(subPath, regex);

			ConfigPath configPath = getConfigPath(pathName, regex);
			if (configPath != null) {
				ConfigPath subConfigPath = configPath.findConfigPath(subPath,
						regex);
				if (subConfigPath != null)
					return subConfigPath;
			}

			return configPath;

		}

		/**
		 * Uses exact segment names only, creating missing nodes and returning the last one.
		 */
		public ConfigPath createConfigPath(String path) {
			if (path == null)
				return null;
			ConfigPath configPath = null;
			String subPath = null;
			String pathName = null;
			if (path.indexOf(_partition) > -1) {
				subPath = path.substring(path.indexOf(_partition) + 1);
				pathName = path.substring(0, path.indexOf(_partition));
			} else
				pathName = path;
			if (pathName.length() == 0) {
				return createConfigPath(subPath);
			}

			configPath = getConfigPath(pathName, false);
			if (configPath == null) {
				configPath = new ConfigPath(pathName);
				appendConfigPath(pathName, configPath);

			}
			if (subPath != null) {
				configPath = configPath.createConfigPath(subPath);
			}
			return configPath;

		}

		private void appendConfigPath(String name, ConfigPath configPath) {
			branchMap.put(name, configPath);
			configPath.parentConfigPath = this;
			if (configPath.isRegexBranch) {
				Pattern p = createPatternkey(name);
				regexBranchNamePatternMap.put(p, name);
			}
		}

		/**
		 * "*" becomes ".*" and "?" becomes ".?"; other characters keep their regex meaning, so "."
		 * in a name matches any character.
		 */
		private Pattern createPatternkey(String name) {
			String regexName = name.replaceAll("\\*", "\\.\\*");
			regexName = regexName.replaceAll("\\?", "\\.\\?");
			return Pattern.compile(regexName);
		}

		/**
		 * Exact names win; with regex on, the first pattern found by unanchored find() in HashMap
		 * order decides, so "total*" also matches "subtotalx".
		 */
		private ConfigPath getConfigPath(String name, boolean regex) {
			ConfigPath configPath = (ConfigPath) branchMap.get(name);
			if (configPath == null && regex) {
				Iterator i = regexBranchNamePatternMap.keySet().iterator();
				while (i.hasNext()) {
					Object o = i.next();
					try {
						Pattern p = (Pattern) o;
						Matcher m = p.matcher(name);
						if (m.find()) {
							return (ConfigPath) branchMap
									.get(regexBranchNamePatternMap.get(p));

						}
					}catch(Exception e){
						System.out.println(o.getClass().getName()+o.toString());
					}

				}
			}
			return configPath;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Under root, "indi" gives "indi"; its child "total*" gives "/indi/total*".
		 */
		public String getPath() {
			if (parentConfigPath != null &&parentConfigPath.getPath().length() > 0) {
				String parentPath =parentConfigPath.getPath();
				if(!parentPath.startsWith("/"))parentPath="/"+parentPath;
				return parentPath  + _partition + getName();
			} else
				return getName();
		}

		/**
		 * With no data source and an empty context name, the key for "/indi/total*" is
		 * "0;0;/indi/total*".
		 */
		private String getCacheKey() {
			 String yeargov = getYeargov();
			return yeargov + ";" + ConfigContext.this.name + getPath();
		}

		/**
		 * The placeholder is cached, so later reads of the same key return that same object.
		 */
		public ConfigElement getConfigElement() {

			ConfigElement ce = (ConfigElement) LinkNameConfigElementCache
					.get(getCacheKey());
			if (ce == null) {
				ce = new ConfigElement(ConfigContext.this.name);
				ce.put("newInstance", "true");
				LinkNameConfigElementCache.put(getCacheKey(), ce);
			}
			return ce;
		}

		public void setElementMap(ConfigElement configElement) {
			if (configElement != null) {
				// The old entry is removed first only for paths that are not all digits; put
				// replaces it either way.
				if (!StringUtils.isNumeric(getPath())) {
					if (LinkNameConfigElementCache.containsKey(getCacheKey()))
						LinkNameConfigElementCache.remove(getCacheKey());
				}
				LinkNameConfigElementCache.put(getCacheKey(), configElement);
			}
		}

		/**
		 * Drops children and the parent link; cached elements stay under their keys.
		 */
		public void clear() {
			branchMap.clear();
			regexBranchNamePatternMap.clear();
			parentConfigPath = null;
		}
	}

	private static UIConfigCacheDAO uIConfigCacheDAO = null;

	/**
	 * Fetched once from ServiceFactory and shared by every context.
	 */
	public static UIConfigCacheDAO getUIConfigCacheDAO() {
		if (uIConfigCacheDAO == null) {
			uIConfigCacheDAO = ServiceFactory
					.getUIConfigCacheDAO();
		}
		return uIConfigCacheDAO;
	}

}
