/*
 * Struts dispatch actions for a request-timing log monitor: a log file, either the server's daily
 * file or an uploaded copy, is parsed into per-request and per-method timing rows that are
 * filtered and handed to views as JSON strings. openFile saves an upload under the working
 * directory and reports its path; indexAction and queryCountInfoListAction pass such a path, or
 * none, to getLogInfoMap, which rebuilds the session maps. getSameURLListAction then picks one
 * URL's rows from those maps into the session, and showLogListAction filters that list by time, so
 * each of these reads only what an earlier request in the same session stored. The four list
 * actions turn DTOs into maps with DTOUtil and serialize them through List2RecordSet into the json
 * request attribute.
 */
package gov.calridor.fasp.ifmis.system.logmonitor.action;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.system.logmonitor.bo.LogMonitorBO;
import gov.calridor.fasp.ifmis.system.logmonitor.dto.CountDTO;
import gov.calridor.fasp.ifmis.system.logmonitor.dto.logInfoDTO;
import gov.calridor.framework.util.DTOUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * Each public method with the Struts action signature is a separate entry point chosen by the
 * mapping; the class holds only name constants, no per-request fields.
 */
public class LogMonitorAction extends MappingDispatchAction {

	/**
	 * The user's session carries results between separate requests, under these names (the action
	 * instance is shared by all users). They are set only by getLogInfoMap and getSameURLListAction
	 * and read by the other actions.
	 */
	private static final String LOG_INFO_MAP = "LogMonitorAction.logInfoMap";

	/**
	 * Holds the map from url or url_method keys to CountDTO that indexAction and
	 * queryCountInfoListAction turn into rows; after a failed parse it is an empty HashMap, which
	 * still fits indexAction's HashMap cast.
	 */
	private static final String COUNT_INFO_MAP = "LogMonitorAction.countInfoMap";

	/**
	 * Holds the rows getSameURLListAction picked for one URL; showLogListAction filters this list
	 * and treats a missing value as empty.
	 */
	private static final String SAME_URL_LIST = "LogMonitorAction.sameUrlList";

	/**
	 * Holds the message of the last parse, an empty string after a successful one; only
	 * indexAction hands it to the view.
	 */
	private static final String ERROR_INFO = "LogMonitorAction.errorInfo";

	/**
	 * Forwards to the upload page after clearing browser caching, copying the mainmenu and submenu
	 * parameters into attributes of the same name.
	 */
	public ActionForward turnToOpenFile(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		WebUtils.clearBrowerCache(response);
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		request.setAttribute("submenu", request.getParameter("submenu"));
		return mapping.findForward("success");
	}

	/**
	 * Each uploaded file that is not missing is saved to the same fixed path, so with several
	 * files the last one saved is what remains. The path goes back to the page as filepath, and
	 * getLogInfoMap later accepts it because it lies inside the working directory. Every failure
	 * inside the try returns to the input page with an info message instead of throwing.
	 */
	public ActionForward openFile(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Uses the same yyyy-MM-dd form that getLogInfoMap compares dates against; it is returned
		// as the currentDate attribute.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = dateFormat.format(new Date());

		SmartUpload upload = new SmartUpload();
		// Stays empty when no file arrives; an empty filepath is read by getLogInfoMap as a
		// request for the default log.
		String path = "";

		try {
			upload.initialize(this.servlet.getServletConfig(), request,
					response); // 初始化上传

			upload.upload(); // 上传

			for (int j = 0; j < upload.getFiles().getCount(); j++) { // 获取上传的文件
				File file = upload.getFiles().getFile(j);
				if (!file.isMissing()) // 如果文件存在
				{ // 另存文件
					// Backslashes become forward slashes, so a working directory such as C:\app
					// gives C:/app/TMPmonitorlog.log.
					path = new StringBuffer().append(
							System.getProperty("user.dir").replaceAll("\\\\",
									"/")).append("/TMPmonitorlog.log")
							.toString();
					file.saveAs(path, SmartUpload.SAVE_PHYSICAL);
				}
			}

		} catch (ServletException servletException) {
			request.setAttribute("info", "servlert异常，请联系技术人员！");
			return mapping.getInputForward();
		} catch (IOException ioException) {
			request.setAttribute("info", "IO文件读写异常，请联系技术人员!");
			return mapping.getInputForward();
		} catch (SmartUploadException uploadException) {
			request.setAttribute("info", "上传组件异常，请联系技术人员");
			return mapping.getInputForward();
		} catch (Exception e) {
			request.setAttribute("info", new StringBuffer().append("发生异常：")
					.append(e.toString()).toString());
			return mapping.getInputForward();
		}

		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("success", "日志导入成功！");
		request.setAttribute("filepath", path);
		request.setAttribute("currentDate", currentDate);

		return mapping.getInputForward();
	}

	/**
	 * Without FromPage=yes it only forwards to the page; with it, the log is parsed with no time
	 * limit and every summary row is shown. isImport=false discards filepath so the daily log is
	 * read even while an uploaded path is still on the page.
	 */
	public ActionForward indexAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String fromPage = request.getParameter("FromPage");
		if (fromPage != null && fromPage.equals("yes")) {
			String dateValue = request.getParameter("date");
			String filepath = request.getParameter("filepath");

			if (request.getParameter("isImport") != null
					&& request.getParameter("isImport").equals("false")) {
				filepath = "";
			}

			long startTime = System.currentTimeMillis();
			List logList = new ArrayList();
			if (dateValue == null)
				dateValue = "";
			// An empty timeLimit leaves the limit at 0 inside getLogInfoMap, so each group whose
			// spend time is not below 0 is kept.
			long count = getLogInfoMap(request, dateValue, "", filepath);

			// After the call above the session holds either an empty HashMap from a failure or the
			// LinkedHashMap from a success, so the cast and keySet need no null check.
			HashMap countMap = (HashMap) request.getSession().getAttribute(COUNT_INFO_MAP);
			Set ks = countMap.keySet();
			Iterator it = ks.iterator();
			// On success the keys come out in first-seen order, so rows appear in the order their
			// URLs were first flushed.
			while (it.hasNext()) {
				String key = (String) it.next();
				logList.add((CountDTO) countMap.get(key));
			}

			System.out.println(new StringBuffer()
					.append("当前记录条数有:")
					.append(logList.size())
					.append("条记录").toString());

			List al = new ArrayList();

			for (int i = 0; i < logList.size(); i++) {
				Map hm = DTOUtil.Object2HashMap((CountDTO) logList.get(i));
				al.add(hm);
			}

			request.setAttribute("mainmenu", request.getParameter("mainmenu"));
			request.setAttribute("submenu", request.getParameter("submenu"));
			request.setAttribute("filepath", filepath);
			request.setAttribute("json", List2RecordSet(al));
			request.setAttribute("dateFroRe", dateValue);
			// An empty string after success, or the failure message set by getLogInfoMap.
			request.setAttribute("errorInfo", request.getSession().getAttribute(ERROR_INFO));

			// visitCount is 0 after a failure; spendtime measures this whole action, parse
			// included.
			request.setAttribute("visitCount", new StringBuffer().append(count)
					.append("").toString());
			request.setAttribute("spendtime", new StringBuffer().append(
					(System.currentTimeMillis() - startTime)).append("ms")
					.toString());

			System.out.println(new StringBuffer().append("执行查询操作用时:")
					.append(
							(System.currentTimeMillis() - startTime)).append(
							"毫秒").toString());

			return mapping.findForward("success");
		} else {
			return mapping.findForward("success");
		}

	}

	/**
	 * A non-empty self is used as is. Otherwise the last four characters of the weblogic.Name
	 * property are used when they parse as a number, and the request's server port when they
	 * don't; a name such as appserver7001 gives 7001.
	 */
	private void getRealPort(HttpServletRequest request, String self) {
		if (!"".equals(self)) {
			request.setAttribute("logserverport", self);
			return;
		}
		String port = System.getProperty("weblogic.Name");
		// Names of four characters or fewer are parsed whole.
		if (port != null && port.length() > 4) {
			port = port.substring(port.length() - 4, port.length());
		}
		long lPort;
		try {
			// Long.parseLong throws NumberFormatException for null as well as for non-digits, so
			// an absent property also falls through to the server port.
			lPort = Long.parseLong(port);
		} catch (NumberFormatException e) {
			lPort = -1;
		}
		if (lPort == -1) {
			request.setAttribute("logserverport", new StringBuffer().append(
					request.getServerPort()).append("").toString());
		} else {
			request.setAttribute("logserverport", port);
		}
	}

	/**
	 * Passes the map LogMonitorBO.getMenu builds from the session's usermenu list to the view as
	 * JSON in mainMenus.
	 */
	@SuppressWarnings("unchecked")
	public ActionForward showSysAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		List userMenus = (List) request.getSession().getAttribute("usermenu");
		LogMonitorBO logMonitorBO = ServiceFactory.getlogMonitorBO();

		HashMap hm = new HashMap();
		hm = logMonitorBO.getMenu(userMenus, "");
		request.setAttribute("mainMenus", JsonUtils.ObjectToJson(hm));

		return mapping.findForward("success");
	}

	/**
	 * Takes the detail rows getLogInfoMap stored for the URL in reURL and keeps those whose URL
	 * matches and whose method name is empty; per-method rows carry a method name and are dropped.
	 * The result replaces SAME_URL_LIST, which showLogListAction reads next.
	 */
	public ActionForward getSameURLListAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		long startTime = System.currentTimeMillis();

		String url = request.getParameter("reURL");
		String dateValue = request.getParameter("date");

		Map resultMap = (Map) request.getSession().getAttribute(LOG_INFO_MAP);
		List tmpList = new ArrayList();
		List resultList = new ArrayList();

		logInfoDTO tmpDTO = new logInfoDTO();

		// A missing map or unknown URL leaves resultList empty, and that empty list still replaces
		// the earlier one in the session.
		if (resultMap != null && resultMap.containsKey(url)) {
			tmpList = (List) resultMap.get(url);
			if (!url.equals("none")) {
				for (int i = 0; i < tmpList.size(); i++) {
					tmpDTO = (logInfoDTO) tmpList.get(i);
					if (tmpDTO.getURL() != null && tmpDTO.getURL().equals(url)
							&& tmpDTO.getMethodName().equals("")) {
						resultList.add(tmpDTO);
					}
				}
			} else {
				// For the key none the stored list itself is used, unfiltered and not copied.
				resultList = tmpList;
			}
		}

		request.getSession().setAttribute(SAME_URL_LIST, resultList);

		List al = new ArrayList();

		for (int i = 0; i < resultList.size(); i++) {
			Map hm = DTOUtil.Object2HashMap((logInfoDTO) resultList.get(i));
			al.add(hm);
		}

		System.out.println(new StringBuffer().append("追踪相同URL当前记录条数有:")
				.append(resultList.size()).toString());
		request.setAttribute("json", List2RecordSet(al));
		request.setAttribute("sameURL", "yes");
		request.setAttribute("dateFroRe", dateValue);

		System.out.println(new StringBuffer().append("执行\"追踪相同URL操作\"用时:")
				.append((System.currentTimeMillis() - startTime)).append(
						"毫秒").toString());

		return mapping.findForward("success");
	}

	/**
	 * Re-parses the log with spendtime as the minimum request time, then keeps summary rows by
	 * menu. sysID is a comma list; entries that are empty or contain an N are ignored, and a row
	 * is kept if its menu contains any remaining entry as a substring: sysID 12,N4 keeps a row
	 * whose menu is 3120.
	 */
	public ActionForward queryCountInfoListAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String spendtime = request.getParameter("spendtime");
		String menu = request.getParameter("sysID");
		String menuName = request.getParameter("systemmenu");

		// A missing sysID gives an empty array, though the empty-menu check below already shows
		// every row in that case.
		String[] menuArray = menu != null ? menu.split(",") : new String[0];

		String date = request.getParameter("date");

		String filepath = request.getParameter("filepath");

		long startTime = System.currentTimeMillis();

		List logList = new ArrayList();
		List tmpList = new ArrayList();
		if (date == null)
			date = "";
		// An empty or missing spendtime means no limit, and a missing filepath means the daily
		// log.
		long count = getLogInfoMap(request, date, spendtime, filepath);

		Map countMap = (Map) request.getSession().getAttribute(COUNT_INFO_MAP);
		Set ks = countMap.keySet();
		Iterator it = ks.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();

			logList.add((CountDTO) countMap.get(key));
		}

		int logLiseSize = logList.size();

		CountDTO tmpDTO = new CountDTO();

		// When filtering, a row whose menu is empty is never kept.
		if (menu == null || menu.equals("")) {
			tmpList = logList;
		} else {
			for (int i = 0; i < logLiseSize; i++) {
				tmpDTO = (CountDTO) logList.get(i);
				if (!tmpDTO.getMenu().equals("")) {
					for (int j = 0; j < menuArray.length; j++) {
						if (!menuArray[j].equals("")) {
							if (menuArray[j].indexOf('N') == -1) {
								if (tmpDTO.getMenu().indexOf(menuArray[j]) != -1) {
									tmpList.add(tmpDTO);
									// Stopping at the first matching entry adds each row at most
									// once.
									break;
								}
							}
						}
					}
				}
			}
		}

		List al = new ArrayList();

		for (int i = 0; i < tmpList.size(); i++) {
			Map hm = DTOUtil.Object2HashMap((CountDTO) tmpList.get(i));
			al.add(hm);
		}

		System.out.println(new StringBuffer().append("当前记录条数有:").append(
				tmpList.size()).append("条记录").toString());

		request.setAttribute("json", List2RecordSet(al));
		request.setAttribute("dateFroRe", date);
		request.setAttribute("timeFroRe", spendtime);
		request.setAttribute("menunameFroRe", menuName);
		request.setAttribute("menuidFroRe", menu);

		request.setAttribute("visitCount", new StringBuffer().append(count)
				.append("").toString());
		request
				.setAttribute("spendtime", new StringBuffer().append(
						(System.currentTimeMillis() - startTime)).append("ms")
						.toString());

		System.out.println(new StringBuffer().append("执行查询操作用时:").append(
				(System.currentTimeMillis() - startTime)).append("毫秒")
				.toString());

		return mapping.findForward("success");
	}

	/**
	 * Filters the list getSameURLListAction last stored, without re-reading the log. With
	 * spendtime set, only rows whose spend time is strictly greater are kept, so 500 keeps 501 but
	 * not 500, unlike getLogInfoMap's limit, which keeps equal times. No stored list gives an
	 * empty result.
	 */
	public ActionForward showLogListAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		long startTime = System.currentTimeMillis();
		List logList = new ArrayList();
		String spendtime = request.getParameter("spendtime");
		String date = request.getParameter("date");

		List tmpList = new ArrayList();

		if (request.getSession().getAttribute(SAME_URL_LIST) != null)
			logList = (List) request.getSession().getAttribute(SAME_URL_LIST);

		int logLiseSize = logList.size();

		logInfoDTO tmpDTO = new logInfoDTO();

		if (spendtime == null || spendtime.equals("")) {
			tmpList = logList;
		} else {
			for (int i = 0; i < logLiseSize; i++) {
				tmpDTO = (logInfoDTO) logList.get(i);
				if (tmpDTO.getSpendTime() > Long.parseLong(spendtime)) {
					tmpList.add(tmpDTO);
				}
			}
		}

		List al = new ArrayList();

		for (int i = 0; i < tmpList.size(); i++) {
			Map hm = DTOUtil.Object2HashMap((logInfoDTO) tmpList.get(i));
			al.add(hm);
		}

		System.out.println(new StringBuffer().append("当前记录条数有:").append(
				tmpList.size()).append("条记录").toString());

		request.setAttribute("json", List2RecordSet(al));
		request.setAttribute("sameURL", "yes");
		request.setAttribute("dateFroRe", date);
		request.setAttribute("timeFroRe", spendtime);

		System.out.println(new StringBuffer().append("执行查询操作用时:").append(
				(System.currentTimeMillis() - startTime)).append("毫秒")
				.toString());

		return mapping.findForward("success");
	}

	/**
	 * Parses the monitor log into the session's logInfoMap (url to detail rows) and countInfoMap
	 * (url or url_method to summary, in first-seen order). It returns the visit count.
	 * getSameURLListAction reads what the user's most recent call left there.
	 */
	public long getLogInfoMap(HttpServletRequest request, String date,
			String timeLimit, String filepath) {
		// The port attribute is set from the server first; for an imported file the call below
		// replaces it with a fixed label.
		getRealPort(request, "");
		long countVisit = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = dateFormat.format(new Date());
		String path = "";
		// Whether the current group passes the time limit; it starts true and changes only at
		// [END] lines, and while it is false an id change does not flush.
		boolean doRecord = true;
		long limit = 0;
		// Only a date other than today selects a rolled file, monitolog.log followed by a dot and
		// that date; an empty date or today's reads monitolog.log itself, and the folder check
		// below confines either name to the working directory.
		if (date != null && !date.equals("") && !date.equals(currentDate)) {
			path = new StringBuffer().append(".").append(date).toString();
		}

		// A null or empty timeLimit leaves the limit at 0.
		if (timeLimit != null && !timeLimit.equals("")) {
			limit = Long.parseLong(timeLimit);
		}

		LogMonitorBO logBO = ServiceFactory.getlogMonitorBO();
		Map logMap = new HashMap();
		List logList = new ArrayList();
		// The request-level row of the group being read; a fresh one replaces it after every
		// flush.
		logInfoDTO logdto = new logInfoDTO();

		// Method name to the summed execution time of its lines, kept as a decimal string and
		// reset at each [BEGIN].
		Map methodMap = new HashMap();
		// Id of the group being collected; it moves to a new id only when a group is flushed, so
		// after a skipped group it keeps the old id until the next flush.
		long tmpID = 1;
		String url = "";
		String menu = "";
		String sTime = "";
		String eTime = "";

		long id = 0;
		long spendTime = 0;

		long startTime = System.currentTimeMillis();
		// Re-putting an existing key keeps its first position, so a URL's summary stays where it
		// was first flushed.
		HashMap countMap = new LinkedHashMap();
		CountDTO countdto = new CountDTO();
		String key = "";
		Map menuMap = new HashMap();
		BufferedReader bufferedReader = null;
		try {
			java.io.File logFile;
			if (filepath != null && !filepath.equals("")) {
				logFile = new java.io.File(filepath);
				// For an imported file the port attribute becomes a fixed label.
				getRealPort(request, "临时导入");
			} else
				logFile = new java.io.File(new StringBuffer().append(
						System.getProperty("user.dir").replaceAll("\\\\", "/"))
						.append("/monitolog.log").append(path).toString());
			// Both paths are resolved canonically before comparing, so a filepath or date
			// containing .. cannot reach a file outside the working directory; that case is
			// reported like a missing file.
			if (!isInsideFolder(new java.io.File(System
					.getProperty("user.dir")), logFile)) {
				throw new FileNotFoundException(logFile.getPath());
			}

			// The results of two menu-table queries, names and parent ids for appsystem 3, are
			// loaded once per parse and passed to every getMenuArray call.
			Map menumap = FramestrutsFactory.getDtoManager().queryForMap(
					"select menuid,name from t_pubmenu t where t.appsystem=3");
			Map parentmap = FramestrutsFactory.getDtoManager().queryForMap(
					"select menuid,parentid from t_pubmenu t where t.appsystem=3");

			String content = new String();
			bufferedReader = new BufferedReader(new FileReader(
					logFile));
			// 以行为单位读取文件，常用于读面向行的格式化文件
			content = bufferedReader.readLine();
			// An empty file leaves url empty, so nothing is stored and the count stays 0.
			if (content != null) {
				tmpID = logBO.getId(content);
			}
			while (content != null) {
				// Lines of one request share an id. When the id changes and the last group was
				// kept, the collected group is flushed before the new line is looked at. tmpID
				// starts as the first line's id, so no still-empty state is flushed.
				if (logBO.getId(content) != tmpID && doRecord) {

					// Rows for a URL accumulate across groups: a URL seen before gets its earlier
					// list back, so logMap holds every kept visit to it.
					if (!url.equals("") && logMap.containsKey(url)) {
						logList = (List) logMap.get(url);
					} else {
						logList = new ArrayList();
					}
					// With method lines the group yields a URL summary, a request row, and a row
					// plus summary per method under the key url_method; without them, one request
					// row and one summary under the URL alone. A group for /a.do calling save and
					// load produces keys /a.do, /a.do_save and /a.do_load.
					if (methodMap.size() >= 1) {
						Set ks = methodMap.keySet();
						Iterator it = ks.iterator();
						if (!countMap.containsKey(url)) {
							countdto = new CountDTO();
						} else {
							countdto = (CountDTO) countMap.get(url);
						}

						countdto.setuRL(url);
						menuMap = logBO.getMenuArray(menu, menumap, parentmap);
						if (menuMap != null) {
							countdto.setMenu((String) menuMap.get("id"));
							countdto.setMenuName((String) menuMap.get("name"));
						}
						countdto.setURLTime(spendTime);
						countMap.put(url, countdto);

						logdto.setURL(url);
						if (menuMap != null) {
							logdto.setMenu((String) menuMap.get("id"));
							logdto.setMenuName((String) menuMap.get("name"));
						}
						logdto.setStartTime(sTime);
						logdto.setEndTime(eTime);
						logdto.setSpendTime(spendTime);
						logList.add(logdto);

						// Method rows come in HashMap order, not the order the methods appear in
						// the log.
						while (it.hasNext()) {
							String meName = (String) it.next();
							String meTime = (String) methodMap.get(meName);
							logdto = new logInfoDTO();
							logdto.setID(new StringBuffer().append(url).append(
									"_").append(meName).toString());
							logdto.setURL(url);
							logdto.setMethodName(meName);
							menuMap = logBO.getMenuArray(menu, menumap,
									parentmap);
							if (menuMap != null) {
								logdto.setMenu((String) menuMap.get("id"));
								logdto.setMenuName((String) menuMap.get("name"));
							}
							logdto.setStartTime(sTime);
							logdto.setEndTime(eTime);
							// The method's summed time is parsed back from its string form.
							logdto.setSpendTime(Long.parseLong(meTime));
							logList.add(logdto);

							key = new StringBuffer().append(url).append("_")
									.append(meName).toString();
							if (countMap.containsKey(key)) {
								countdto = (CountDTO) countMap.get(key);
							} else {
								countdto = new CountDTO();
							}

							countdto.setuRL(url);
							menuMap = logBO.getMenuArray(menu, menumap,
									parentmap);
							if (menuMap != null) {
								countdto.setMenu((String) menuMap.get("id"));
								countdto.setMenuName((String) menuMap
										.get("name"));
							}
							// Method summaries also get the whole request's spend time; the
							// method's own sum goes only into its detail row.
							countdto.setURLTime(spendTime);
							countdto.setmethodName(meName);
							countMap.put(key, countdto);
						}
					} else {
						logdto.setURL(url);
						menuMap = logBO.getMenuArray(menu, menumap, parentmap);
						if (menuMap != null) {
							logdto.setMenu((String) menuMap.get("id"));
							logdto.setMenuName((String) menuMap.get("name"));
						}
						logdto.setStartTime(sTime);
						logdto.setEndTime(eTime);
						logdto.setSpendTime(spendTime);
						logList.add(logdto);

						key = url;
						if (countMap.containsKey(key)) {
							countdto = (CountDTO) countMap.get(key);
						} else {
							countdto = new CountDTO();
						}
						countdto.setuRL(url);
						menuMap = logBO.getMenuArray(menu, menumap, parentmap);
						if (menuMap != null) {
							countdto.setMenu((String) menuMap.get("id"));
							countdto.setMenuName((String) menuMap.get("name"));
						}
						countdto.setURLTime(spendTime);
						countMap.put(key, countdto);
					}
					// logdto here is the last row built, whose URL is url, so the list is stored
					// under the group's URL.
					logMap.put(logdto.getURL(), logList);
					logdto = new logInfoDTO();
					// At a flush only a [BEGIN] line has its fields read; any other line that
					// causes the flush adds nothing.
					tmpID = logBO.getId(content);

					if (content.indexOf("[BEGIN]") != -1) {
						// Visits are counted at [BEGIN], before the [END] line decides the limit,
						// so groups dropped by the limit still count.
						countVisit++;
						methodMap = new HashMap();
						id = logBO.getId(content);
						url = logBO.getURL(content);
						menu = logBO.getMenu(content);
						sTime = logBO.getVisitTime(content);
					}

				} else {
					// This branch also takes the first line of a new group when the last group
					// fell below the limit; its [BEGIN] resets the fields, so the skipped group's
					// data is overwritten without being stored.
					if (content.indexOf("[BEGIN]") != -1) {
						countVisit++;
						methodMap = new HashMap();
						id = logBO.getId(content);
						url = logBO.getURL(content);
						menu = logBO.getMenu(content);
						sTime = logBO.getVisitTime(content);
					} else if (content.indexOf("[END]") != -1) {
						spendTime = logBO.getSpendTime(content);
						// A time equal to the limit is kept: with limit 500, a spend time of 500
						// is recorded and 499 is not.
						if (spendTime < limit) {
							doRecord = false;
						} else {
							doRecord = true;
						}

						eTime = logBO.getVisitTime(content);
					} else {
						// Repeated calls of one method in a group are summed, so lines with times
						// 10 and 20 leave 30; a non-numeric time throws and the generic catch
						// reports a format error.
						if (methodMap.containsKey(logBO.getMethod(content))) {
							methodMap.put(logBO.getMethod(content), String
									.valueOf(Integer.parseInt((String) methodMap
											.get(logBO.getMethod(content)))
											+ Integer.parseInt(logBO
													.getExcuteTime(content))));
						} else {
							methodMap.put(logBO.getMethod(content), String
									.valueOf(logBO.getExcuteTime(content)));
						}
					}

				}

				content = bufferedReader.readLine();
			}

			// Flushes the last group, which no later id change would trigger; an empty file has none.
			if (doRecord && !url.equals("")) {
				if (!url.equals("") && logMap.containsKey(url)) {
					logList = (List) logMap.get(url);
				} else {
					logList = new ArrayList();
				}
				if (methodMap.size() >= 1) {
					Set ks = methodMap.keySet();
					Iterator it = ks.iterator();
					if (!countMap.containsKey(url)) {
						countdto = new CountDTO();
					} else {
						countdto = (CountDTO) countMap.get(url);
					}

					countdto.setuRL(url);
					menuMap = logBO.getMenuArray(menu, menumap, parentmap);
					if (menuMap != null) {
						countdto.setMenu((String) menuMap.get("id"));
						countdto.setMenuName((String) menuMap.get("name"));
					}
					countdto.setURLTime(spendTime);
					countMap.put(url, countdto);

					logdto.setURL(url);
					menuMap = logBO.getMenuArray(menu, menumap, parentmap);
					if (menuMap != null) {
						logdto.setMenu((String) menuMap.get("id"));
						logdto.setMenuName((String) menuMap.get("name"));
					}
					logdto.setStartTime(sTime);
					logdto.setEndTime(eTime);
					logdto.setSpendTime(spendTime);
					logList.add(logdto);

					while (it.hasNext()) {
						String meName = (String) it.next();
						String meTime = (String) methodMap.get(meName);
						logdto = new logInfoDTO();
						logdto.setID(new StringBuffer().append(url)
								.append("_").append(meName).toString());
						logdto.setURL(url);
						logdto.setMethodName(meName);
						menuMap = logBO.getMenuArray(menu, menumap, parentmap);
						if (menuMap != null) {
							logdto.setMenu((String) menuMap.get("id"));
							logdto.setMenuName((String) menuMap.get("name"));
						}
						logdto.setStartTime(sTime);
						logdto.setEndTime(eTime);
						logdto.setSpendTime(Long.parseLong(meTime));
						logList.add(logdto);

						key = new StringBuffer().append(url).append("_")
								.append(meName).toString();
						if (countMap.containsKey(key)) {
							countdto = (CountDTO) countMap.get(key);
						} else {
							countdto = new CountDTO();
						}

						countdto.setuRL(url);
						menuMap = logBO.getMenuArray(menu, menumap, parentmap);
						if (menuMap != null) {
							countdto.setMenu((String) menuMap.get("id"));
							countdto.setMenuName((String) menuMap.get("name"));
						}
						countdto.setURLTime(spendTime);
						countdto.setmethodName(meName);
						countMap.put(key, countdto);
					}
				} else {
					logdto.setURL(url);
					menuMap = logBO.getMenuArray(menu, menumap, parentmap);
					if (menuMap != null) {
						logdto.setMenu((String) menuMap.get("id"));
						logdto.setMenuName((String) menuMap.get("name"));
					}
					logdto.setStartTime(sTime);
					logdto.setEndTime(eTime);
					logdto.setSpendTime(spendTime);
					logList.add(logdto);

					key = url;
					if (countMap.containsKey(key)) {
						countdto = (CountDTO) countMap.get(key);
					} else {
						countdto = new CountDTO();
					}
					countdto.setuRL(url);
					menuMap = logBO.getMenuArray(menu, menumap, parentmap);
					if (menuMap != null) {
						countdto.setMenu((String) menuMap.get("id"));
						countdto.setMenuName((String) menuMap.get("name"));
					}
					countdto.setURLTime(spendTime);
					countMap.put(key, countdto);
				}
				logMap.put(logdto.getURL(), logList);
			}
			System.out.println(new StringBuffer().append("读取日志信息并存入Map用时：")
					.append((System.currentTimeMillis() - startTime)).append(
							" 毫秒").toString());
		} catch (FileNotFoundException e) {
			// A missing file, or one outside the working directory, clears both session maps and
			// returns 0, so the views show an empty list with this message.
			request.getSession().setAttribute(ERROR_INFO, "该日志文件不存在！");
			request.getSession().setAttribute(COUNT_INFO_MAP, new HashMap());
			request.getSession().setAttribute(LOG_INFO_MAP, new HashMap());
			return 0;
		} catch (Exception e) {
			// Any other failure, including a malformed line, a failed menu query or an IOException
			// from the canonical path check, is reported as a format error with both maps cleared.
			request.getSession().setAttribute(ERROR_INFO, "日志格式错误，解析出错！");
			request.getSession().setAttribute(COUNT_INFO_MAP, new HashMap());
			request.getSession().setAttribute(LOG_INFO_MAP, new HashMap());
			return 0;
		} finally {
			// The reader is closed on every path, and a failed close is ignored.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		}
		// The empty message replaces any earlier error left in the session.
		request.getSession().setAttribute(ERROR_INFO, "");
		// These session values are replaced only as whole maps, after the file has been fully read.
		request.getSession().setAttribute(COUNT_INFO_MAP, countMap);

		request.getSession().setAttribute(LOG_INFO_MAP, logMap);

		// The result is the number of [BEGIN] lines: three requests return 3.
		return countVisit;
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and appends a separator to
	 * the base so a sibling sharing only its prefix fails: base /srv/app contains
	 * /srv/app/monitolog.log but not /srv/app2/x.log. The base itself also counts as inside.
	 */
	private static boolean isInsideFolder(java.io.File base, java.io.File file)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(java.io.File.separator) ? basePath
				: basePath + java.io.File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * Wraps the list of row maps in a RecordSet with setPerjson(false) and returns the string
	 * ObjectReader produces from it, which each list action stores as the json attribute.
	 */
	public String List2RecordSet(List al) throws IOException {
		RecordSet rs = new RecordSet(al);
		rs.setPerjson(false);
		ObjectReader reader = new ObjectReader(rs);
		return reader.getObjectValue();
	}
}
