/*
 * Calls console components through rcp, which sends method and paramjson as request parameters to
 * PortalServlet with no session, and reads the answer as text. Pages are fetched by showPage with
 * a signed-in session. Every test shares one started application and its database, so pages, data
 * sources and files saved in one test remain for the rest. Answers are compared as raw JSON text,
 * so key order and quoting in the expected strings matter.
 */
package com.zenmelin.managerconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.managerconsole.datacenter.DataCenterService;
import com.zenmelin.managerconsole.datacenter.DataLoader;
import com.zenmelin.managerconsole.defglobalconfig.GlobalConfig;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The manager console's components as the portal calls them: registered on their pages in
 * db/data.sql and called over RCP through PortalServlet.
 */
public class ManagerConsoleTest {

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
	}

	/**
	 * A page, shown to a signed-in user only (IfmisPermissions).
	 */
	private static String showPage(String uri) throws Exception {
		// Signs in anew on every call and appends .page to the uri. The empty array sends no
		// parameters.
		return IfmisWebapp.text(IfmisWebapp.portal(IfmisWebapp.signIn(), uri + ".page", new String[0]));
	}

	/**
	 * paramjson is left out when null, so a call with no arguments sends only method. paramjson is
	 * a JSON array holding the method's arguments in order.
	 */
	private static String rcp(String uri, String method, String paramjson) throws Exception {
		return IfmisWebapp.text(IfmisWebapp.portal(null, uri, paramjson == null ? new String[] {"method", method}
				: new String[] {"method", method, "paramjson", paramjson}));
	}

	private static final String PAGES = "/console/pagemanager/conpagemanager_101.rcp";

	@Test
	public void pageManagerSavesAPageThatRendersWithItsPanels() throws Exception {
		// Saves page consaved with two components. Their list positions, 0 and 1, are what the
		// rendered page uses in config0, config1 and the component paths checked below.
		assertEquals("true", rcp(PAGES, "savePage", "[{\"name\":\"consaved\",\"url\":\"/console/saved\","
				+ "\"page\":\"/template/template_defautl.jsp\",\"template\":\"consoletemplate\",\"main\":["
				+ "{\"component\":\"conloadtest\",\"comservice\":\"conloadtest\",\"comview\":\"conloadtest\",\"config\":{\"title\":\"测试\"}},"
				+ "{\"component\":\"concache\",\"comservice\":\"concache\",\"comview\":\"concache\",\"config\":{}}]}]"));
		String page = showPage("/console/saved");
		assertTrue(page.indexOf("new LoadTestComponent(config0,'/console/saved/conloadtest_0')") > -1);
		assertTrue(page.indexOf("new CacheComponent(config1,'/console/saved/concache_1')") > -1);
		// the template gets every panel, each object closed
		assertTrue(page.indexOf("var tempconfig={main:[{panel:conloadtest0,show:true},{panel:concache1,show:true}],}") > -1);
		// The saved page's component answers at its own path: the page url, then the component
		// name and its index.
		assertEquals("\"0\"", rcp("/console/saved/conloadtest_0.rcp", "loadTest", null));
		assertTrue(rcp(PAGES, "load", null).indexOf("\"ID\":\"consaved\"") > -1);

		// an unknown page is not removed and the caller is told; saving a user's own page needs a signed-in user
		assertTrue(rcp(PAGES, "remove", "[\"/console/nosuch\"]").startsWith("error:"));
		// Without a session, saving the user's own page answers false rather than an error.
		assertEquals("false", rcp(PAGES, "saveSelfPage", "[\"/console/saved\",{\"main\":[]}]"));
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("username", "u1");
		assertEquals("true", IfmisWebapp.text(IfmisWebapp.portal(session, PAGES, new String[] {"method", "saveSelfPage",
				"paramjson", "[\"/console/saved\",{\"main\":[]}]"})));
		// The user's setting is stored by console id and the session's username, as the JSON
		// given.
		assertEquals("{\"main\":[]}", CommonJdbcDaoSupport.instanceDao().queryForMap(
				"select config from t_portalsysconsoleconfig where consoleid='consaved' and identifier='u1'").get("config"));
	}

	private static final String SOURCES = "/console/datasource/condatasource_102.rcp";

	/**
	 * Connection settings for one data source as the console posts them. Only id and password
	 * vary, so a wrong password makes the connection test answer false.
	 */
	private static String source(String id, String password) {
		return "[{\"id\":\"" + id + "\",\"acctyear\":\"2011\",\"dbname\":\"t\",\"dbtype\":\"oracle\",\"host\":\"localhost\","
				+ "\"password\":\"" + password + "\",\"port\":\"1521\",\"region\":\"33\","
				+ "\"url\":\"jdbc:oraclestub:mem:consolesource;DB_CLOSE_DELAY=-1\",\"username\":\"sa\"}]";
	}

	@Test
	public void dataSourceConsoleTestsSavesAndListsDataSources() throws Exception {
		assertEquals("true", rcp(SOURCES, "testDataSource", source("t1", "pw")));
		assertEquals("false", rcp(SOURCES, "testDataSource", source("t1", "wrong")));
		assertEquals("true", rcp(SOURCES, "saveDataSource", source("t1", "pw")));
		// the stored password is Base64 and is decoded for the test by id
		assertEquals("cHc=", CommonJdbcDaoSupport.instanceDao().queryForMap(
				"select password from t_portalsysdbdatasource where id='t1'").get("password"));
		// Passing only the id tests the stored data source, so true here shows the saved password
		// was read back and decoded.
		assertEquals("true", rcp(SOURCES, "testDataSource", "[\"t1\"]"));
		// the monitor's logs are those of the data source asked for
		CommonJdbcDaoSupport.instanceDao("t1").queryForInt("select 41 from dual");
		String logs = rcp(SOURCES, "getdaomonitorlogs", "[\"t1\"]");
		assertTrue(logs, logs.indexOf("select 41 from dual") > -1 && logs.indexOf("t_portalsysdbdatasource") == -1);
		String all = rcp(SOURCES, "findAllDataSource", null);
		assertTrue(all.indexOf("\"id\":\"sample\"") > -1 && all.indexOf("\"id\":\"t1\"") > -1);
		// Each row holds a code, its name and the code again, for province 33 and the cities
		// listed under it.
		assertEquals("[[\"33\",\"浙江省\",\"33\"],[\"3301\",\"杭州市\",\"3301\"],[\"3302\",\"宁波市\",\"3302\"]]",
				rcp(SOURCES, "findAllProvince", "[\"33\"]"));

		assertEquals("true", rcp(SOURCES, "saveDatasourceCache", "[\"select 1 from dual\",\"t1\",\"true\"]"));
		// The cached query comes back with 60 in its second column and the data source id third.
		assertTrue(rcp(SOURCES, "loadDatasourceCache", "[\"t1\"]").startsWith("[[\"select 1 from dual\",60,\"t1\","));
		// Deleting a cache entry by an id that does not exist answers false.
		assertEquals("false", rcp(SOURCES, "delDatasourceCache2Id", "[\"999\"]"));
	}

	@Test
	public void globalConfigAnswersKnownKeysOnly() throws Exception {
		// A known key comes back as a JSON string, and an unknown key as JSON null rather than an
		// error.
		assertEquals("\"0\"", rcp("/console/globalconfig/conglobalconfig_103.rcp", "getConfig", "[\"framework_fileupload_type\"]"));
		assertEquals("null", rcp("/console/globalconfig/conglobalconfig_103.rcp", "getConfig", "[\"nosuch\"]"));
		// loaded at the servlet's start, keys in any case
		assertEquals("yyyy/MM", GlobalConfig.getDefaultConfig("FRAMEWORK_FILEUPLOAD_FOLDERRULES"));
		assertEquals(null, GlobalConfig.getDefaultConfig("nosuch"));
	}

	private static final String FDI = "/console/fdisetting/confdisetting_104.rcp";

	@Test
	public void fileImportSchemesKeepTheirColumnsWithTheTargetTable() throws Exception {
		// One import scheme for table t_mmsuser. The line delimiter is the JSON escape \n, which
		// is a newline once parsed.
		String scheme = "[{\"code\":\"users\",\"name\":\"用户\",\"product\":\"PORTAL_FRAMEWORK_VERSION\",\"table\":\"t_mmsuser\","
				+ "\"delimitercol\":\",\",\"delimiterline\":\"\\n\",\"repeatedwhere\":\"\",\"titlerow\":\"1\",\"affairstype\":\"0\",\"repeatedtype\":\"0\"}]";
		assertEquals("true", rcp(FDI, "save", scheme));
		// Saving the same code a second time answers false, so save does not overwrite.
		assertEquals("false", rcp(FDI, "save", scheme));
		assertEquals("true", rcp(FDI, "saveCol", "[{\"col\":\"code\",\"name\":\"编码\",\"index\":\"1\",\"el\":\"\","
				+ "\"pcode\":\"users\",\"type\":\"string\",\"colcheck\":\"1\",\"pk\":\"1\"}]"));
		assertTrue(rcp(FDI, "load", null).indexOf("\"code\":\"users\"") > -1);
		String cols = rcp(FDI, "loadCols", "[\"users\"]");
		assertTrue(cols.indexOf("\"table\":\"t_mmsuser\"") > -1);
		// Cuts out the first value under a "code" key in the answer: it starts 8 characters after
		// the key's opening quote, the length of "code":" with its quotes, and ends at the next
		// quote. loadCol then takes that value as its id.
		String code = cols.substring(cols.indexOf("\"code\":\"") + 8, cols.indexOf("\"", cols.indexOf("\"code\":\"") + 8));
		assertTrue(rcp(FDI, "loadCol", "[\"" + code + "\"]").indexOf("\"col\":\"code\"") > -1);
		// Updating a scheme whose code does not exist answers false.
		assertEquals("false", rcp(FDI, "updateConfig", scheme.replaceFirst("users", "nosuch")));
		assertEquals("true", rcp(FDI, "removeConfig", "[\"users\"]"));
		// After the scheme is removed, its columns are gone as well.
		assertEquals("[]", rcp(FDI, "loadCols", "[\"users\"]"));
	}

	private static final String FILES = "/console/filemanagement/confilemanagement_105.rcp";

	/**
	 * A managed file's record in folder doc. The saves below pair fileupload_type 1 with a real
	 * path on disk and 0 with an empty path.
	 */
	private static String fileInfo(String code, String name, String path, int type) {
		return "[{\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"filesize\":3,\"path\":\"" + path + "\",\"folderid\":\"doc\","
				+ "\"product\":\"PORTAL_FRAMEWORK_VERSION\",\"ext\":\"txt\",\"fileupload_type\":\"" + type + "\",\"acctyear\":2011}]";
	}

	@Test
	public void managedFilesAreListedByFolderDownloadedAndDeletedWithALog() throws Exception {
		File file = new File("target/console-test/a.txt");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write("abc".getBytes());
		out.close();
		rcp(FILES, "save", fileInfo("FA", "a.txt", file.getPath(), 1));
		rcp(FILES, "save", fileInfo("FB", "b.txt", "", 0));
		String listed = rcp(FILES, "loadFile2Folder", "[\"doc\"]");
		assertTrue(listed.indexOf("\"code\":\"FA\"") > -1 && listed.indexOf("\"code\":\"FB\"") > -1);
		// The listing shows the product key as its display name, not as it was stored.
		assertTrue(listed.indexOf("\"product\":\"系统框架\"") > -1);
		assertTrue(rcp("/console/folderconfig/confolderconfig_106.rcp", "loadByHref", "[\"/console/files/doc/install\"]")
				.indexOf("\"sid\":\"doc\"") > -1);
		// The download answer begins with the file's bytes, abc.
		assertTrue(rcp(FILES, "download", "[\"FA\"]").startsWith("abc"));

		// One entry per code, in the order given, each ending in <br>, and the whole answer is
		// returned as a JSON string.
		assertEquals("\"文件a.txt--->删除成功!<br>文件b.txt--->删除成功!<br>\"",
				rcp(FILES, "deleteFiles", "[{\"codes\":[\"FA\",\"FB\"]}]"));
		// Deleting the record also deletes the file on disk.
		assertTrue(!file.exists());
		assertEquals("[]", rcp(FILES, "loadFile2Folder", "[\"doc\"]"));
		// Deleting a code that is already gone answers an error text.
		assertTrue(rcp(FILES, "deleteFile", "[\"FA\"]").startsWith("error:"));
		// The delete log is filtered by type and folder name. A filename with no entries gives an
		// empty array.
		String log = rcp("/console/filelog/confilelog_107.rcp", "load", "[{\"type\":\"删除\",\"folder\":\"文档\"}]");
		assertTrue(log.indexOf("\"filename\":\"a.txt\"") > -1 && log.indexOf("\"info\":\"文件删除成功\"") > -1);
		assertEquals("[]", rcp("/console/filelog/confilelog_107.rcp", "load", "[{\"filename\":\"nosuch\"}]"));
	}

	private static final String INSTALL = "/console/install/coninstall_108.rcp";

	@Test
	public void installConsoleRunsThePackagesAgainAndHandsOverTheirOutput() throws Exception {
		// A class that is not an install configuration is refused with a message naming it.
		assertEquals("\"加载java.lang.String失败\"", rcp(INSTALL, "installConfig", "[[\"java.lang.String\"]]"));
		assertEquals("\"true\"", rcp(INSTALL, "clear", null));
		// Right after clear, the recorded version is V0_0_0_0. Installing the framework
		// configuration in a session raises it to V0_0_1_7, as the last line checks.
		assertTrue(rcp(INSTALL, "load", null).indexOf("\"cv\":\"V0_0_0_0\"") > -1);
		MockHttpSession session = new MockHttpSession();
		assertEquals("\"true\"", IfmisWebapp.text(IfmisWebapp.portal(session, INSTALL, new String[] {"method", "installConfig",
				"paramjson", "[[\"com.zenmelin.framework.portal.install.FrameWorkInstallConfig\"]]"})));
		String info = IfmisWebapp.text(IfmisWebapp.portal(session, INSTALL, new String[] {"method", "readInfo"}));
		assertTrue(info.indexOf("\"end\":\"true\"") > -1 && info.indexOf("V0_0_1_7 <br>") > -1 && info.indexOf("\"OK!\"") > -1);
		// The install output is handed over once: a second read in the same session answers an
		// empty object.
		assertEquals("{}", IfmisWebapp.text(IfmisWebapp.portal(session, INSTALL, new String[] {"method", "readInfo"})));
		assertTrue(rcp(INSTALL, "load", null).indexOf("\"cv\":\"V0_0_1_7\"") > -1);
	}

	@Test
	public void loadTestAnswersASmallAndALargeText() throws Exception {
		assertEquals("\"0\"", rcp("/console/loadtest/conloadtest_109.rcp", "loadTest", null));
		// over 100K the answer is gzip-compressed
		assertEquals("gzip", IfmisWebapp.portal(null, "/console/loadtest/conloadtest_109.rcp",
				new String[] {"method", "loadTest1M"}).getHeader("Content-Encoding"));
	}

	@Test
	public void consoleMenuGroupsItemsUnderTheirParentsAndLeavesOutOrphans() throws Exception {
		// A menu item whose parent 99 is not in the menu table. The menu page must leave it out.
		CommonJdbcDaoSupport.instanceDao().update("insert into t_portalconmenu (id, name, pid, orderby) values ('901', '孤项', '99', 99)");
		String page = showPage("/console/menu");
		// Only the text from the menu component's config onward is searched, so matches elsewhere
		// on the page do not count.
		String menus = page.substring(page.indexOf("var config110="));
		assertTrue(menus.indexOf("{\"obj\":{\"id\":\"1\"") > -1);
		// The top item with pid 0 keeps its children under chl, each child wrapped as obj.
		assertTrue(menus.indexOf("\"name\":\"门户配置\",\"pid\":\"0\"},\"chl\":[{\"obj\":{\"id\":\"101\"") > -1);
		assertTrue(menus.indexOf("孤项") == -1);
	}

	@Test
	public void monitorsListAndClearPagesCallsAndCaches() throws Exception {
		// Showing a page records an access log entry for its url.
		showPage("/console/cache");
		assertTrue(rcp("/console/accesslog/conaccesslog_111.rcp", "getAccessPageLog", null).indexOf("\"url\":\"/console/cache\"") > -1);
		rcp("/console/accesslog/conaccesslog_111.rcp", "clearAccessPageLogs", null);
		assertEquals("[]", rcp("/console/accesslog/conaccesslog_111.rcp", "getAccessLogs", null));
		assertTrue(rcp("/console/performancelog/conperformancelog_113.rcp", "getPerformancelogs", null)
				.indexOf("\"server\":\"com.zenmelin.managerconsole.monitor.AccesslogComponent\"") > -1);
		// The cache names go as an array inside the argument array.
		assertEquals("\"true\"", rcp("/console/cache/concache_112.rcp", "osclear", "[[\"default\"]]"));
		assertTrue(rcp("/console/cache/concache_112.rcp", "osload", null).indexOf("[\"default\",") > -1);
		assertTrue(rcp("/console/cache/concache_112.rcp", "mapload", null).indexOf("DaoMonitor") > -1);
	}

	@Test
	public void dataCenterAnswersOnlyRegisteredTypes() throws Exception {
		// getData fails with this message for a type that has no loader. After addDataLoader it
		// answers the very map the loader returns, compared by identity.
		DataCenterService center = new DataCenterService();
		try {
			center.getData("nosuch");
			assertTrue(false);
		} catch (Exception e) {
			assertEquals("找不到指定数据", e.getMessage());
		}
		final Map data = new HashMap();
		center.addDataLoader("budget", new DataLoader() {
			public Map getDate() {
				return data;
			}
		});
		assertTrue(center.getData("budget") == data);
	}
}
