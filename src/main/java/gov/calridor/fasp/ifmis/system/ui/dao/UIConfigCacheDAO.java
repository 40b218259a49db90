/*
 * Loads page, workflow, input-rule, path and system-parameter configuration from database tables
 * into a shared cache whose keys are the current data source name (or "0;0") followed by ";" and a
 * context type. The per-page loaders build a shared filter with getBaseCondition, run one query
 * each, and fill child ConfigElement sections of a page element that queryUiConfig must have
 * created first. Any section a loader creates or finds locked is collected and unlocked in a
 * finally block by clearLoadConfigElements. refreshCache coordinates full reloads with the
 * RequestCounter: it waits until the counted in-flight requests equal the refreshing threads, or
 * the longest wait passes a limit, then clears and reloads. Several loaders also copy system
 * parameters into static Globals fields, so a reload changes process-wide settings as well as the
 * cache.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.Globals;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.RequestCounter;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.CommonJdbcDAOSupport;
import gov.calridor.fasp.ifmis.common.dao.UICacheDAO;
import gov.calridor.fasp.ifmis.struts.utils.StringUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.UIConfigFilter;
import gov.calridor.fasp.ifmis.system.ui.dto.PrintConfigDTO;
import gov.calridor.fasp.ifmis.system.ui.dto.SealConfigDTO;
import gov.calridor.fasp.pa.InputRule.bpo.InputRuleBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * 配置数据缓存对象
 * 缓存Key:{年度};{单位};{配置类型}
 */
public class UIConfigCacheDAO extends CommonJdbcDAOSupport implements ICacheListener {

    private static Log log = LogFactory.getLog(UIConfigCacheDAO.class);
    /**
     * Suffixes joined to the getYearGov prefix to form cache keys, e.g. "0;0;UI_CONFIG_CONTEXT";
     * UICODESHOW_CONFIG is instead the name of an element stored inside the UI config context.
     */
    public static final String UIPathConfigContext = "UIPATH_CONFIG_CONTEXT";
    public static final String UIConfigContext = "UI_CONFIG_CONTEXT";
    public static final String WFConfigContext = "WF_CONFIG_CONTEXT";
    public static final String IRConfigContext = "RU_CONFIG_CONTEXT";
    public static final String SystemSetMap = "SYSTEMSET_MAP";
    public static final String UICODESHOW_CONFIG = "UICODESHOW_CONFIG";
    /**
     * Static memo of child-id strings built by getChildItemIdByParentid, keyed
     * "parentid;childColumn;parentColumn;table"; it is shared by all instances, guarded by
     * synchronizing on the map itself, and clear and reLoadCache do not empty it.
     */
    private static HashMap allitemidmap = new HashMap();
    private IVoucherTypeBPO voucherTypeBo = null;
    private InputRuleBPO inputRuleBPO = null;
    /**
     * Holds the quoted system-id list set by setLoadSystemIds; while it is empty getLoadSystemIds
     * adds no system filter.
     */
    private static String loadSystemIds = "";

    /**
     * 清空缓存标志
     */
    public static boolean isClearing = false;
    /**
     * 请求刷新缓存标志
     */
    private static boolean requestRefresh = false;
    /**
     * 当前请求刷新缓存标志的线程数量
     */
    private static int requestRefreshThreadNum = 0;

    /**
     * RequestCounter singleton whose current request count and longest waiting time decide in
     * canRefresh when a reload may begin.
     */
    private static RequestCounter rc = RequestCounter.getInstance();

    /**
     * Refreshing threads sleep on this monitor in one-second waits; nothing in this class notifies
     * it, so each wait ends by timeout and canRefresh is polled again.
     */
    public static final Object lockObject = new Object();

    public synchronized void waitFor() {
    }

    /**
     * Reads the static flag without synchronization; requestRefreshInit sets it and
     * requestRefreshFinish clears it.
     */
    public static boolean requestRefresh() {
        return requestRefresh;
    }

    /**
     * 判断是否可以刷新缓存
     *
     * @return 当所有线程都请求刷新缓存或者等待超过一段时候后认为可以刷新缓存 返回 true
     */
    private synchronized static boolean canRefresh() {
        //当前不在刷新缓存
        if (!isClearing) {
            //当前执行刷新缓存线程与底层请求数量相同时或者超时则直接刷新
            if (rc.getCurrentRequestNum() == requestRefreshThreadNum || rc.getMaxWaitingTime() > 10 * 1000) {
                // Example: with 5 counted requests and 2 refreshing threads this is false and the
                // caller keeps waiting; it becomes true once the count falls to 2 or
                // getMaxWaitingTime exceeds 10 * 1000. Any time isClearing is set it stays false.
                return true;
            }
        }
        // Logs the counter's list of requesting URLs each time a poll is refused, showing which
        // requests are holding back the refresh.
        log.info(rc.printRequestingUrls());
        return false;
    }

    /**
     * Static synchronized, so the increment is serialized with the count comparison in canRefresh.
     */
    private synchronized static void requestRefreshInit() {
        requestRefresh = true;
        requestRefreshThreadNum++;
    }

    /**
     * Undoes requestRefreshInit and wakes threads blocked on UIConfigFilter.lockObject; notifyAll
     * needs that monitor held, hence the nested synchronized block, without which it would throw
     * IllegalMonitorStateException.
     */
    private synchronized static void requestRefreshFinish() {
        requestRefresh = false;
        requestRefreshThreadNum--;
        synchronized (UIConfigFilter.lockObject) {
            UIConfigFilter.lockObject.notifyAll();
        }
    }

    /**
     * Registers the thread, polls canRefresh once a second, then reloads only if no other thread
     * has set isClearing; the outer finally runs requestRefreshFinish on every path, including
     * interruption, so the refreshing-thread count always returns to its earlier value.
     */
    public void refreshCache() {
        try {
            requestRefreshInit();
            while (!canRefresh()) {
                synchronized (lockObject) {
                    try {
                        logger.debug("\u5237\u65b0\u7f13\u5b58\u7ebf\u7a0b\u5f00\u59cb\u7b49\u5f85");
                        // The timed wait releases lockObject while sleeping and returns after at
                        // most 1000 ms, so canRefresh is checked again even though nothing
                        // notifies this monitor.
                        lockObject.wait(1000);
                    } catch (InterruptedException e) {
                        logger.debug("\u5237\u65b0\u7f13\u5b58\u7ebf\u7a0b\u7b49\u5f85\u88ab\u5f02\u5e38\u6253\u65ad", e);
                        // Restores the interrupt status and gives up without reloading; the outer
                        // finally still unregisters this thread.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            // Checked again because another refreshing thread may have set isClearing after
            // canRefresh returned true; in that case this thread only logs a warning.
            if (!isClearing) {
                isClearing = true;
                try {
                    reLoadCache();
                } finally {
                    isClearing = false;
                }
            } else {
                log.warn("\u91cd\u590d\u5237\u65b0");
            }
        } finally {
            requestRefreshFinish();
        }
    }

    /**
     * 刷新所有缓存
     */
    public synchronized void reLoadCache() {
        // Synchronized on this instance so a reload cannot overlap loadAllConfig or another reload
        // on the same DAO; the elapsed milliseconds are logged at error level, so they appear even
        // when lower levels are turned off.
        long st = System.currentTimeMillis();
        // Removing the five keyed entries first makes getCacheContext create empty contexts during
        // the load, so no rows from the previous load survive into the new contexts.
        clear();
        loadAllConfig();
        log.error("\u5237\u65b0UI\u914d\u7f6e\u7528\u65f6" + (System.currentTimeMillis() - st));
    }

    //创建代理
    public static ICache getCache() {
        // Builds a JDK dynamic proxy that implements only ICache and routes every call through a
        // UICacheProxy handler around a UICacheDAO wrapping the DAO from ServiceFactory; a new
        // proxy is made on each call.
        return (ICache) Proxy.newProxyInstance(ServiceFactory.class.getClassLoader(), new Class[]{ICache.class}, new UICacheProxy(new UICacheDAO(ServiceFactory.getUIConfigCacheDAO())));
    }

    /**
     * Loads everything without the clear step that reLoadCache performs first.
     */
    public void initCache() throws AppException {
        loadAllConfig();
    }

    /**
     * 系统启动加载词典
     */
    public synchronized void loadAllConfig() {
        // Both overloads are synchronized on this instance, so two full loads on the same DAO
        // never run at the same time.
        String yeargov = getYearGov();
        loadAllConfig(yeargov);
    }

    /**
     * Workflow and input-rule loaders get a null link name, which makes getBaseCondition add no
     * link filter, so every page of the current year and government is loaded; per-page UI
     * sections are not bulk-loaded here but through loadUIConfigByLinkName and
     * loadIfmisUIConfigByType.
     */
    public synchronized void loadAllConfig(String yeargov) {
        //列表来源
        queryColumnSourceConfig();
        queryCodeShowConfig();
        //加载工作流
        loadWfContextConfig(null);
        //加载录入规则
        loadInputConfig(null);
        //加载系统参数
        loadSystemSetToCache();
        // 所有单据配置
        loadAllPathUiConfig();
        // Each batch entry point in this class ends with this call once all its queries have run.
        ConfigElement.finshed();
    }

    /**
     * Compares the whole cache key, e.g. "0;0;WF_CONFIG_CONTEXT" when getYearGov returns "0;0";
     * workflow, input rules and system parameters are cleared and reloaded, the path and UI
     * contexts are only cleared, and a key matching none of the five changes nothing.
     */
    public void loadConfigByKey(String key) {
        String yeargov = getYearGov();
        if ((yeargov + ";" + WFConfigContext).equals(key)) {
            getWfContext().clear();
            loadWfContextConfig(null);
        } else if ((yeargov + ";" + UIPathConfigContext).equals(key)) {
            getUIPathContext().clear();
        } else if ((yeargov + ";" + UIConfigContext).equals(key)) {
            ConfigContext _context = getConfigContext();
            _context.clear();
            // Puts the emptied context back under its key; unlike the workflow and input-rule
            // branches nothing is queried here.
            CommonJdbcDAOSupport.getCache().put(yeargov + ";" + UIConfigContext, _context);
        } else if ((yeargov + ";" + IRConfigContext).equals(key)) {
            getInputRuleContext().clear();
            loadInputConfig(null);
            CommonJdbcDAOSupport.getCache().put(yeargov + ";" + IRConfigContext, getInputRuleContext());
        } else if ((yeargov + ";" + SystemSetMap).equals(key)) {
            getSystemset().clear();
            loadSystemset();
            CommonJdbcDAOSupport.getCache().put(yeargov + ";" + SystemSetMap, getSystemset());
        }
        ConfigElement.finshed();
    }

    /**
     * 加载系统参数
     */
    private void loadSystemSetToCache() {
        // Runs the program flag query first, then the service-backed flags (each falls back to its
        // own default on failure), the e-voucher parameters, the region and skin parameters, and
        // finally the full parameter map.
        queryProgramRelated();
        //获取基础信息系统标志
        Globals.IFMIS_UISET_FLAG = getIfmisUiSetFlag();
        //获取退出功能显示标志
        Globals.IFMIS_EXITSHOW_FLAG = getIfmisExitShowFlag();
        //获取修改密码显示标志
        Globals.IFMIS_PASSWORDSHOW_FLAG = getIfmisPasswordShowFlag();
        //获取菜单显示标志
        Globals.IFMIS_SHOWMENUFLAG = getIfmisShowmenuFlag();
        //获取自定义标题内容
        Globals.IFMIS_CUSTOMTITILE = getIfmisCustomTitle();
        //获取核查平台地址
        Globals.PORTAL_INSPECTURL = getPortalInspecturl();
        //获取控件截图大小
        Globals.IFMIS_JPGSIZE = getIfmisControlJpgSize();
        //获取报表自动关闭参数
        Globals.IFMIS_RPTOCXAUTO = getIfmisRptOcxAuto();
        //获取应用服务地址
        Globals.IFMIS_DOWNURL = getIfmisdownURL();
        // A failure in the e-voucher queries is only logged, so the region parameters and the
        // parameter map still load.
        try {
            //获取电子凭证库相关参数
            queryEvoucherRelated();
        } catch (Exception e) {
            log.error("\u83b7\u53d6\u7535\u5b50\u51ed\u8bc1\u5e93\u76f8\u5173\u7cfb\u7edf\u53c2\u6570\u51fa\u9519");
        }

        queryAdmdivConfig();
        loadSystemset();
    }

    /**
     * Only the five keys for the current getYearGov value are removed; contexts of other
     * year-and-government prefixes, the allitemidmap memo and the Globals fields keep their
     * values.
     */
    public void clear() {
        String yeargov = getYearGov();
        CommonJdbcDAOSupport.getCache().remove(yeargov + ";" + WFConfigContext);
        CommonJdbcDAOSupport.getCache().remove(yeargov + ";" + UIPathConfigContext);
        CommonJdbcDAOSupport.getCache().remove(yeargov + ";" + UIConfigContext);
        CommonJdbcDAOSupport.getCache().remove(yeargov + ";" + IRConfigContext);
        CommonJdbcDAOSupport.getCache().remove(yeargov + ";" + SystemSetMap);
        ConfigContext.clearAll();
    }

    /**
     * 更新实体，提供给实体监听器使用
     *
     * @param clazz
     * @param actionType
     */
    public void updateCache(Class clazz, int actionType) {
        // Both arguments are ignored: any entity change clears all contexts of the current prefix.
        clear();
    }

    /**
     * 通过链接加载配置,防止关联加载信息
     *
     * @param linkname
     * @return ConfigElement
     */
    public ConfigElement loadUIConfigByLinkName(String linkname) {
        // The link name becomes a LIKE prefix in getBaseCondition, so other pages whose names
        // start with it are reloaded too before the requested element is read.
        loadUIConfig(linkname);
        return getConfigContext().getElement(linkname);
    }

    /**
     * Loads the input rules for the link prefix into the input-rule context before reading the
     * element back.
     */
    public ConfigElement loadIRConfigByLinkName(String linkname) {
        loadInputConfig(linkname);
        return getInputRuleContext().getElement(linkname);
    }

    /**
     * Appends the link's workflow step IDs into the workflow context before reading the element
     * back.
     */
    public ConfigElement loadWFConfigByLinkName(String linkname) {
        loadWfContextConfig(linkname);
        return getWfContext().getElement(linkname);
    }

    /**
     * queryUiConfig with isInit true must run first: it creates the page element and its empty
     * sections, which every later query looks up through context.getElement(url) before adding
     * rows.
     */
    public void loadUIConfig(String linkname) {
        //1、配置信息
        queryUiConfig(linkname, true);
        //2、主列表配置
        queryMainListConfig(linkname);
        //3、从列表配置
        queryDetailListConfig(linkname);
        //4、页面TAB配置
        queryTabpageConfig(linkname);
        //5、查询条件配置
        queryConditionListConfig(linkname);
        //6、默认查询条件配置
        queryDefaultConditionListConfig(linkname);
        //7、修改维护页面配置
        editFormConfig(linkname);
        // Loads the MainEditForm table into the MainEditFormListForLink and
        // MainEditFormListForVchCode sections, after editFormConfig has filled the EditForm ones.
        mainEditFormConfig(linkname);
        //8、菜单栏功能按钮配置
        queryMenuFunction(linkname);
        // Adds the workflow statuses shown on the page's query screen, then the print
        // configuration as a JSON string.
        queryWfstatusSet(linkname);
        queryPintConfig(linkname);
        ConfigElement.finshed();
    }

    /**
     * 获取基础过滤条件
     *
     * @param linkname
     * @return String
     */
    public String getBaseCondition(String linkname) {
        // Builds a SQL fragment that begins with " and" for appending to queries that alias the
        // config table as t. Example with yeargov "7;3", no system ids and linkname "a/b'c*": "
        // and t.govid = 3 and t.ACCTYEAR = 7 and  1=1 and (trim(t.linkname) like 'a/b''c%')".
        if (linkname == null) {
            linkname = "";
        }
        String yeargov = getYearGov();
        // yeargov must have the form "year;govid"; a value without ";" makes the [1] index throw
        // ArrayIndexOutOfBoundsException.
        String year = yeargov.split(";")[0];
        String govid = yeargov.split(";")[1];
        if (linkname != null && linkname.length() > 0) {
            // Removes the wildcard characters "*" and "?" and doubles single quotes before the
            // name is placed inside a quoted LIKE prefix.
            linkname = linkname.replaceAll("\\*", "");
            linkname = linkname.replaceAll("\\?", "");
            // 转义单引号,防止拼接SQL时被注入
            linkname = linkname.replaceAll("'", "''");
            linkname = " and (trim(t.linkname) like '" + linkname + "%')";
        }

        String where = "";
        // With multiple data sources each source already holds one year and government, so only
        // the system and link filters are added.
        if (gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) {
            where = " and " + getLoadSystemIds() + linkname;
        } else {
            where = " and t.govid = " + govid + " and t.ACCTYEAR = " + year + " and " + getLoadSystemIds() + linkname;
            // In single-source mode every call costs one extra count query against
            // ifmis_t_uiconfig.
            int count = getJdbcTemplate().queryForInt(
                    "select COUNT(1) from ifmis_t_uiconfig t WHERE t.govid = " + govid + " and t.ACCTYEAR = " + year + "");
            // When the unit has no rows for the year, the filter falls back to the govid 0 and
            // ACCTYEAR 0 rows.
            if (count == 0) {
                where = " and t.govid = 0 and t.ACCTYEAR = 0 and " + getLoadSystemIds() + linkname;
            }
        }
        return where;
    }


    /**
     * 参数集合
     *
     * @return List
     */
    private List loadSystemset() {
        // Fills the cached parameter map keyed by the lower-cased PARAMCODE, each value a map of
        // code, name and data; rows come in PARAMCODE order, so of two codes that differ only in
        // case the later one wins. The map is not emptied here: loadConfigByKey clears it first,
        // and a full reload gets a fresh map because clear removed the old one.
        final HashMap systemsetMap = getSystemset();
        return getJdbcTemplate().query("select * from t_pubsystemset order by paramcode", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                Map paramRow = new HashMap();
                String CODE = rs.getString("PARAMCODE");
                String NAME = rs.getString("PARAMNAME");
                String PARAMDATA = rs.getString("PARAMDATA");
                paramRow.put("PARAMCODE", CODE);
                paramRow.put("PARAMNAME", NAME);
                paramRow.put("PARAMDATA", PARAMDATA);
                systemsetMap.put(CODE.toLowerCase(), paramRow);
                return paramRow;
            }
        });
    }

    /**
     * 加载行政区划配置
     */
    public void queryAdmdivConfig() {
        // Each query assigns a Globals field once per returned row: no row leaves the previous
        // value, and a null PARAMDATA makes toLowerCase throw NullPointerException out of the
        // query.
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_admdiv'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取行政区划参数
                Globals.IFMIS_ADMDIV = rs.getString("PARAMDATA").toLowerCase();
                return null;
            }
        });
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ui_skin'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取界面皮肤参数
                Globals.IFMIS_SKIN = rs.getString("PARAMDATA").toLowerCase();
                return null;
            }
        });
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ui_logo'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取界面标志参数
                Globals.IFMIS_LOGO = rs.getString("PARAMDATA").toLowerCase();
                return null;
            }
        });
    }

    /**
     * 加载项目标志配置
     */
    public void queryProgramRelated() {
        // Same per-row assignment as queryAdmdivConfig: no row keeps the old flag, and a null
        // PARAMDATA throws.
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_programrelated_flag'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取项目管理相关参数
                Globals.IFMIS_PROGRAMRELATED_FLAG = rs.getString("PARAMDATA").toLowerCase();
                return null;
            }
        });
    }

    /**
     * 加载电子凭证库存储及显示配置
     */
    public void queryEvoucherRelated() {
        // Unlike queryAdmdivConfig these mappers check PARAMDATA for null, so a null value keeps
        // the old Globals value instead of throwing.
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_evoucher_stampurl'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取Evoucher的物理地址
                String param = rs.getString("PARAMDATA");
                if (param != null) {
                    Globals.EVOUCHER_STAMPURL = param.trim();
                }
                return null;
            }
        });
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_evoucher_vouchurl'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取Evoucher的虚拟地址
                String param = rs.getString("PARAMDATA");
                if (param != null) {
                    Globals.EVOUCHER_VOUCHURL = param.trim();
                }
                return null;
            }
        });
        // Fills IFMIS_ADMINDIV from the ifmis_admindiv parameter, a different field and parameter
        // from the IFMIS_ADMDIV set in queryAdmdivConfig.
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_admindiv'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                //获取Evoucher行政区划模式
                String param = rs.getString("PARAMDATA");
                if (param != null) {
                    Globals.IFMIS_ADMINDIV = param.trim().toLowerCase();
                }
                return null;
            }
        });
    }

    /**
     * 加载系统部署路径-1级路径
     *
     * @param path
     */
    public void loadPathUiConfig(String path) {
        // Registers every link name under the directory of the given path in the path context.
        // Example: "/a/b/c.do" becomes "/a/b" and matches "/a/b" followed by anything; a path
        // without "/" is used whole.
        String where = getBaseCondition(null);
        ConfigContext uipathcontext = getUIPathContext();

        if (path != null) {
            int pos = path.lastIndexOf('/');
            if (pos != -1) {
                path = path.substring(0, pos);
            }
            // 转义单引号,防止拼接SQL时被注入
            path = path.replaceAll("'", "''");
        }

        // Longest names come first; each name is stored with a null element, so the path context
        // records only which link names exist.
        String sql = "select * from ifmis_t_uiconfig t where (t.LINKNAME like '" + path
                + "'||'%') "
                + where + " ORDER BY LENGTH(t.linkname) DESC";
        getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String url = rs.getString("LINKNAME");
                uipathcontext.setElement(url, null);
                return url;
            }
        });
    }

    /**
     * 加载系统部署路径
     */
    public void loadAllPathUiConfig() {

        // Registers every link name that passes the system filter; no year or government filter is
        // applied, so links of every year are included.
        ConfigContext uipathcontext = getUIPathContext();

        String sql = "select * from ifmis_t_uiconfig t where "
                + getLoadSystemIds()
                + " ORDER BY t.linkname";

        getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String url = rs.getString("LINKNAME");
                uipathcontext.setElement(url, null);
                return url;
            }
        });
    }

    /**
     * 单据配置信息
     *
     * @return List
     */
    public List queryUiConfig(String linkname, final boolean isInit) {
        // Each row becomes the page element, registered under both its LINKNAME and its
        // VOUCHTYPECODE, so if two links share a voucher type the later row owns the code key; the
        // left join keeps pages without a matching voucher type, whose VCHTYPEID and NAME are then
        // null.
        String where = getBaseCondition(linkname);
        final ConfigContext context = getConfigContext();
        final ConfigContext uipathcontext = getUIPathContext();
        String sql = "select * from ifmis_t_uiconfig t Left Join t_pavouchertype t1 On t.vouchtypecode = t1.vchcode  where 1=1"
                + where;
        return getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String url = rs.getString("LINKNAME");
                ConfigElement ce = new ConfigElement(url, true);
                ce.put("LINKNAME", url);
                ce.put("VOUCHTYPECODE", rs.getString("VOUCHTYPECODE"));
                ce.put("VCHTYPEID", rs.getString("VCHTYPEID"));
                ce.put("VOUCHTYPENAME", rs.getString("NAME"));
                // With isInit true every section starts as an empty element, so the later section
                // loaders find a container for each page they fill.
                if (isInit) {
                    ce.put("MainList", new ConfigElement(url, true));
                    ce.put("DetailList", new ConfigElement(url, true));
                    ce.put("QueryConditions", new ConfigElement(url, true));
                    ce.put("EditFormListForLink", new ConfigElement(url, true));
                    ce.put("EditFormListForVchCode", new ConfigElement(url, true));
                    ce.put("MainEditFormListForLink", new ConfigElement(url, true));
                    ce.put("MainEditFormListForVchCode", new ConfigElement(url, true));
                    ce.put("MenuFunction", new ConfigElement(url, true));
                    ce.put("DefaultQueryConditions", new ConfigElement(url, true));
                    ce.put("TABPAGECONFIG", new ConfigElement(url, true));
                    ce.put("QUERYWFSTATUS", new ConfigElement(url, true));
                    ce.put("PRINTCONFIG", new ConfigElement(url, true));
                }
                ce.put("ALLFLAG", rs.getString("ALLFLAG"));
                ce.put("AMTFLAG", rs.getString("AMTFLAG"));
                ce.put("DEFAULTROWS", rs.getString("DEFAULTROWS"));
                ce.put("DEFVALUESET", rs.getString("DEFVALUESET"));
                ce.put("DEFQUERY", rs.getString("DEFQUERY"));
                ce.put("ORDERBY", rs.getString("ORDERBY"));
                ce.put("QUERYCONDITIONDISPLAY", rs.getString("QUERYCONDITIONDISPLAY"));
                ce.put("USERTOTALFLAG", rs.getString("USERTOTALFLAG"));
                context.setElement(url, ce);
                context.setElement(rs.getString("VOUCHTYPECODE"), ce);
                uipathcontext.setElement(url, null);
                return ce;
            }
        });
    }

    /**
     * 加载单据配置元素
     */
    public void loadIfmisUIConfigByType(String type, String linkname) {
        // The page element must already be in the context, since ce.put would throw on null; a
        // fresh empty element is put under the requested type before the matching loader runs.
        // "Main" is matched case-sensitively and reloads the whole page; the other type names are
        // compared case-insensitively.
        long st = System.currentTimeMillis();
        ConfigContext context = this.getConfigContext();
        ConfigElement ce = context.getElement(linkname);
        ce.put(type, new ConfigElement(linkname));
        if ("Main".equals(type)) {
            loadUIConfig(linkname);
        } else if ("MainList".equalsIgnoreCase(type)) {
            queryMainListConfig(linkname);
        } else if ("DetailList".equalsIgnoreCase(type)) {
            queryDetailListConfig(linkname);
        } else if ("QueryConditions".equalsIgnoreCase(type)) {
            queryConditionListConfig(linkname);
        } else if ("QUERYWFSTATUS".equalsIgnoreCase(type)) {
            queryWfstatusSet(linkname);
        } else if ("EditFormListForLink".equalsIgnoreCase(type) || "EditFormListForVchCode".equalsIgnoreCase(type)) {
            editFormConfig(linkname);
        } else if ("MainEditFormListForLink".equalsIgnoreCase(type) || "MainEditFormListForVchCode".equalsIgnoreCase(type)) {
            mainEditFormConfig(linkname);
        } else if ("MenuFunction".equalsIgnoreCase(type)) {
            queryMenuFunction(linkname);
        } else if ("TABPAGECONFIG".equalsIgnoreCase(type)) {
            queryTabpageConfig(linkname);
        } else if ("DEFAULTQUERYCONDITIONS".equalsIgnoreCase(type)) {
            queryDefaultConditionListConfig(linkname);
        } else if ("PRINTCONFIG".equalsIgnoreCase(type)) {
            // PRINTCONFIG holds the JSON string put by queryPintConfig, so the placeholder element
            // is removed before that query runs.
            ce.remove(type);
            queryPintConfig(linkname);
        } else {
            // Types with no loader are removed again and logged at warn level with the time spent.
            ce.remove(type);
            log.warn(type + "...loadIfmisUIConfigByType\u7528\u65f6:" + (System.currentTimeMillis() - st));
        }
        ConfigElement.finshed();
    }

    /**
     * 判断传入的key是否为UiConfig关键字
     *
     * @param key
     * @return boolean
     */
    public static boolean isUiConfigKey(String key) {
        // Case-insensitive check against 12 section names; a null key matches none and returns
        // false, and neither "Main" nor the SecDetailList names are in the list.
        String[] uiKeys = new String[]{"MainList", "DetailList", "QueryConditions", "QUERYWFSTATUS", "EditFormListForLink", "EditFormListForVchCode", "MainEditFormListForLink", "MainEditFormListForVchCode", "MenuFunction", "TABPAGECONFIG", "DEFAULTQUERYCONDITIONS", "PRINTCONFIG"};
        for (int i = 0; i < uiKeys.length; i++) {
            String uikey = uiKeys[i];
            if (uikey.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除单据配置元素
     */
    public void clearIfmisUIConfigByType(String type, String linkname) {
        // The type is not used: the whole page element is marked for refresh, and a link with no
        // element is left alone.
        ConfigContext context = this.getConfigContext();
        ConfigElement ce = context.getElement(linkname);
        if (ce != null) {

            ce.setRefresh(true);
        }
    }

    /**
     * 加载MainList变量定义
     * 单据主列表
     */
    public List queryMainListConfig(String linkname) {
        // Requires the page element created by queryUiConfig; each column row is keyed by COLID
        // inside the MainList section, and a MainList section created here is collected so it is
        // unlocked afterwards.
        String where = getBaseCondition(linkname);
        final ConfigContext context = this.getConfigContext();
        // The join on trimmed link names lets getBaseCondition filter list rows by link, while
        // amtflag comes from the page row.
        String sql = "select t.*,ta.amtflag from IFMIS_T_UIMAINLISTSET t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where 1=1"
                + where
                + " order by t.LINKNAME,ORDERNUM";
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    String col = rs.getString("COLID");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("LINKNAME", url);
                    colconfig.put("COLID", col);
                    colconfig.put("COLNAME", rs.getString("COLNAME"));
                    colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
                    colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
                    colconfig.put("ISEDIT", rs.getString("ISEDIT"));
                    colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
                    colconfig.put("TOTALTAG", rs.getString("TOTALTAG"));
                    colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
                    colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
                    colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
                    colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
                    colconfig.put("PASSIVE", rs.getString("PASSIVE"));
                    colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
                    colconfig.put("COLTYPE", rs.getString("COLTYPE"));
                    colconfig.put("ISTOTAL", rs.getString("ISTOTAL"));
                    colconfig.put("TABLETYPE", "MainList");
                    // Hands each column row to a fresh ColumnConfig together with the current UI
                    // config context.
                    defineColumn(colconfig);
                    ConfigElement ce = context.getElement(url);
                    ConfigElement mainlist = null;
                    mainlist = (ConfigElement) ce.getByLoad("MainList");
                    if (mainlist == null) {
                        mainlist = new ConfigElement(url, true);
                        ce.put("MainList", mainlist);
                        loadConfigElements.add(mainlist);
                    }
                    mainlist.put(col, colconfig);
                    return colconfig;
                }
            });
        } finally {
            // Runs even when the query throws, so sections created during a failed load do not
            // stay locked.
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * 从列表
     */
    public List queryDetailListConfig(String linkname) {
        // Same pattern as the main list, but each row is filed under a section chosen by its
        // DETAILNUM column.
        String where = getBaseCondition(linkname);
        final ConfigContext context = this.getConfigContext();
        String sql = "select t.*,ta.amtflag from ifmis_t_uidetaillistset t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where 1=1"
                + where
                + " order by t.LINKNAME,ORDERNUM";
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    String col = rs.getString("COLID");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("LINKNAME", url);
                    colconfig.put("COLID", col);
                    colconfig.put("COLNAME", rs.getString("COLNAME"));
                    colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
                    colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
                    colconfig.put("ISEDIT", rs.getString("ISEDIT"));
                    colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
                    colconfig.put("TOTALTAG", rs.getString("TOTALTAG"));
                    colconfig.put("DETAILNUM", rs.getString("DETAILNUM"));
                    colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
                    colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
                    colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
                    colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
                    colconfig.put("PASSIVE", rs.getString("PASSIVE"));
                    colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
                    colconfig.put("COLTYPE", rs.getString("COLTYPE"));
                    colconfig.put("ISTOTAL", rs.getString("ISTOTAL"));
                    String detailtype = "DetailList";
                    // Example: DETAILNUM 1 gives "DetailList", 2 gives "SecDetailList2", and a
                    // NULL read by getInt as 0 gives "SecDetailList0".
                    int detailnum = rs.getInt("DETAILNUM");
                    //支持多个从列表
                    if (detailnum != 1) {
                        detailtype = "SecDetailList" + detailnum;
                    }
                    colconfig.put("TABLETYPE", detailtype);
                    defineColumn(colconfig);
                    ConfigElement ce = context.getElement(url);
                    ConfigElement mainlist = (ConfigElement) ce.getByLoad(detailtype);
                    if (mainlist == null) {
                        mainlist = new ConfigElement(url, true);
                        ce.put(detailtype, mainlist);
                        loadConfigElements.add(mainlist);
                    } else if (mainlist.isLock()) {
                        loadConfigElements.add(mainlist);
                    }
                    mainlist.put(col, colconfig);
                    return colconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * 页面TAB配置
     */
    public List queryTabpageConfig(String linkname) {
        // Only tabs with isvisiable=1 are loaded, keyed by TABNAME, so two tabs of one link with
        // the same name keep only the later row.
        String where = getBaseCondition(linkname);
        final ConfigContext context = this.getConfigContext();
        String sql = "select t.* from IFMIS_T_UITABPAGE t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where t.isvisiable=1" + where
                + " order by t.LINKNAME,TABPAGETYPE,ORDERNUM";
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String name = rs.getString("TABNAME");
                    String url = rs.getString("LINKNAME");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("LINKNAME", url);
                    colconfig.put("TABPAGETYPE", rs.getString("TABPAGETYPE"));
                    colconfig.put("TABNAME", name);
                    colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
                    colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
                    colconfig.put("TABINDEX", rs.getString("TABINDEX"));
                    colconfig.put("SQLTEXT", rs.getString("SQLTEXT"));
                    ConfigElement ce = context.getElement(url);
                    ConfigElement mainlist = (ConfigElement) ce.getByLoad("TABPAGECONFIG");
                    if (mainlist == null) {
                        mainlist = new ConfigElement(url, true);
                        ce.put("TABPAGECONFIG", mainlist);
                        loadConfigElements.add(mainlist);
                    } else if (mainlist.isLock()) {
                        loadConfigElements.add(mainlist);
                    }
                    mainlist.put(name, colconfig);
                    return colconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * 加载QueryConditions变量定义
     * 查询条件配置
     */
    public List queryConditionListConfig(String linkname) {
        // Query conditions are keyed by COLID; ISREQUIRED is read with getInt, so a NULL becomes
        // 0.
        String where = getBaseCondition(linkname);
        final ConfigContext context = this.getConfigContext();
        String sql = "select * from IFMIS_T_UICONDITIONLISTSET t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where 1=1" + where
                + " order by t.LINKNAME,ORDERNUM";
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    String col = rs.getString("COLID");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("LINKNAME", url);
                    colconfig.put("COLID", col);
                    colconfig.put("COLNAME", rs.getString("COLNAME"));
                    colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
                    colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
                    colconfig.put("TYPE", rs.getString("TYPE"));
                    colconfig.put("FUNCTION", rs.getString("FUNCTION"));
                    colconfig.put("DEFAULTVAL", rs.getString("DEFAULTVAL"));
                    colconfig.put("ISREQUIRED", new Integer(rs.getInt("ISREQUIRED")));
                    colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
                    colconfig.put("ELEMENTFILTER", rs.getString("ELEMENTFILTER"));
                    colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
                    colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
                    colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
                    colconfig.put("BELONGTYPE", rs.getString("BELONGTYPE"));
                    colconfig.put("GROUPID", rs.getString("GROUPID"));

                    ConfigElement ce = context.getElement(url);
                    ConfigElement conditions = (ConfigElement) ce.getByLoad("QueryConditions");
                    if (conditions == null) {
                        conditions = new ConfigElement(url, true);
                        ce.put("QueryConditions", conditions);
                        loadConfigElements.add(conditions);
                    } else if (conditions.isLock()) {
                        loadConfigElements.add(conditions);
                    }
                    conditions.put(col, colconfig);
                    return colconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * 加载DefaultQueryConditions变量定义
     * 默认查询条件配置
     */
    public List queryDefaultConditionListConfig(String linkname) {
        // Only rows whose userid is null or '0' are loaded, so per-user defaults never enter the
        // shared cache.
        String where = getBaseCondition(linkname);
        final ConfigContext context = this.getConfigContext();
        String sql = "select * from IFMIS_T_UIDEFAULTCONDITION t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where (userid is null or userid='0')" + where
                + " order by t.LINKNAME";
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    String col = rs.getString("COLID");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("LINKNAME", url);
                    colconfig.put("COLID", col);
                    colconfig.put("ITEMID", rs.getString("ITEMID"));
                    colconfig.put("ITEMVALUE", rs.getString("ITEMVALUE"));
                    ConfigElement ce = context.getElement(url);
                    ConfigElement conditions = (ConfigElement) ce.getByLoad("DefaultQueryConditions");
                    if (conditions == null) {
                        conditions = new ConfigElement(url, true);
                        ce.put("DefaultQueryConditions", conditions);
                        loadConfigElements.add(conditions);
                    } else if (conditions.isLock()) {
                        loadConfigElements.add(conditions);
                    }
                    conditions.put(col, colconfig);
                    return colconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * 加载工作流配置
     *
     * @param linkname
     */
    public void loadWfContextConfig(String linkname) {
        // For each link the step IDs are appended to a "stepidlist" in the order the rows arrive;
        // the step elements built here are returned but not stored. The list is only ever appended
        // to, and loadConfigByKey clears the context before it reloads.
        String where = getBaseCondition(linkname);
        final ConfigContext wfcontext = getWfContext();
        String sql = "select * from IFMIS_T_UIWFSTEPSET t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where 1=1" + where + " order by t.LINKNAME";
        getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String url = rs.getString("LINKNAME");
                String stepid = rs.getString("STEPID");
                ConfigElement ce = wfcontext.getElement(url);
                List stepidlist = (List) ce.getByLoad("stepidlist");
                if (stepidlist == null) {
                    stepidlist = new ArrayList();
                    ce.put("stepidlist", stepidlist);
                }
                stepidlist.add(stepid);
                ConfigElement stepconfig = new ConfigElement(url);
                stepconfig.put("LINKNAME", url);
                stepconfig.put("STEPID", stepid);
                return stepconfig;
            }
        });
    }

    /**
     * 单据单据查询状态显示配置
     *
     * @param linkname
     * @return List
     */
    private List queryWfstatusSet(String linkname) {
        // Statuses are keyed by STATUS within the QUERYWFSTATUS section, so a duplicate status for
        // one link keeps the later row.
        String where = getBaseCondition(linkname);
        final ConfigContext context = getConfigContext();
        final String sqltable = " t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) ";
        String sql = "select * from ifmis_t_uiwfstatusset" + sqltable + "where 1=1" + where + " order by t.LINKNAME";
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    String status = rs.getString("STATUS");
                    ConfigElement ce = context.getElement(url);
                    ConfigElement statuspconfig = new ConfigElement(url);
                    statuspconfig.put("LINKNAME", url);
                    statuspconfig.put("STATUS", status);
                    ConfigElement conditions = (ConfigElement) ce.getByLoad("QUERYWFSTATUS");
                    if (conditions == null) {
                        conditions = new ConfigElement(url, true);
                        ce.put("QUERYWFSTATUS", conditions);
                        loadConfigElements.add(conditions);
                    } else if (conditions.isLock()) {
                        loadConfigElements.add(conditions);
                    }
                    conditions.put(status, statuspconfig);
                    return statuspconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * 录入配置加载
     *
     * @param linkname
     */
    public void loadInputConfig(String linkname) {
        // Input rules are stored per link, keyed by their ID, with SHOWRULE and INPUTRULE parsed
        // by matcherInputRule into function-to-parameter elements.
        String where = getBaseCondition(linkname);
        final ConfigContext inputrulecontext = getInputRuleContext();
        String sql = "select * from IFMIS_T_UIINPUT t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where 1=1" + where + " order by t.LINKNAME";

        getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String url = rs.getString("LINKNAME");
                ConfigElement config = inputrulecontext.getElement(url);
                // getElement gives a placeholder marked newInstance, which find() passes over;
                // the page's input rules are loaded into it, so it is no longer a placeholder.
                config.remove("newInstance");
                ConfigElement ce = new ConfigElement(url);
                ce.put("LINKNAME", rs.getString("LINKNAME"));
                ce.put("LINKLIST", rs.getString("LINKLIST"));
                ce.put("LINKDATATYPE", rs.getString("LINKDATATYPE"));
                ce.put("TYPE", rs.getString("TYPE"));
                ce.put("SHOWRULE", matcherInputRule(rs.getString("SHOWRULE")));
                ce.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
                ce.put("TITLE", rs.getString("TITLE"));
                ce.put("ID", rs.getString("ID"));
                config.put(ce.get("ID"), ce);
                return ce;
            }
        });
    }

    /**
     * 加载VoucherEditForm变量定义
     * 输入表单配置
     *
     * @return List
     */
    private List editFormConfig(String linkname) {
        // The form name is joined to "IFMIS_T_UI" to build the table name, so this reads the
        // EditForm table and mainEditFormConfig the MainEditForm table.
        return editFormConfig(linkname, "EditForm", true);
    }

    private List mainEditFormConfig(String linkname) {
        return editFormConfig(linkname, "MainEditForm", true);
    }

    /**
     * 加载VoucherEditForm变量定义
     * 输入表单配置
     *
     * @param linkname
     * @return List
     */
    public List editFormConfig(String linkname, String editform, boolean isCache) {
        // Passes no extra condition, so only the getBaseCondition filter applies.
        return editFormConfig(linkname, null, editform, isCache);
    }

    /**
     * 加载VoucherEditForm变量定义
     * 输入表单配置
     *
     * @return List
     */
    public List editFormConfig(String linkname, String where, String editform, boolean isCache) {
        where = StringUtil.MergeWhere(getBaseCondition(linkname), where);

        final ConfigContext context = this.getConfigContext();
        // Only visible items load, ordered by GROUPID then ORDERNUM.
        String sql = "select * from IFMIS_T_UI" + editform + " t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where ISVISIABLE ='1' " + where + " order by GROUPID,ORDERNUM";
        if (gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) {
            where = " and " + getLoadSystemIds();
        }
        final List loadConfigElements = new ArrayList();
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    String vchcode = rs.getString("VCHCODE");
                    String col = rs.getString("DBCOLUMNNAME");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("ITEMID", rs.getString("ITEMID"));
                    colconfig.put("VCHCODE", vchcode);
                    colconfig.put("ITEMTYPE", rs.getString("ITEMTYPE"));
                    colconfig.put("ELEMENTNAME", rs.getString("ELEMENTNAME"));
                    colconfig.put("ISMONEY", rs.getString("ISMONEY"));
                    colconfig.put("DBCOLUMNNAME", col);
                    colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
                    colconfig.put("SHOWLEVEL", matcherInputRule(rs.getString("SHOWLEVEL")));
                    colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
                    colconfig.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
                    colconfig.put("FROMSOURCE", rs.getString("FROMSOURCE"));
                    colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
                    colconfig.put("REQUIREMENTCOMMENT", rs.getString("REQUIREMENTCOMMENT"));
                    colconfig.put("DEFAULTVALUE", rs.getString("DEFAULTVALUE"));
                    colconfig.put("MODIFIABLE", rs.getString("MODIFIABLE"));
                    colconfig.put("ADDMODIFIABLE", rs.getString("ADDMODIFIABLE"));
                    colconfig.put("ADDVISIABLE", rs.getString("ADDVISIABLE"));
                    colconfig.put("UPDMODIFIABLE", rs.getString("UPDMODIFIABLE"));
                    colconfig.put("UPDVISIABLE", rs.getString("UPDVISIABLE"));
                    colconfig.put("AUDITMODIFIABLE", rs.getString("AUDITMODIFIABLE"));
                    colconfig.put("AUDITVISIABLE", rs.getString("AUDITVISIABLE"));
                    colconfig.put("ONPROPERTYCHANGE", rs.getString("ONPROPERTYCHANGE"));
                    colconfig.put("ONKEYUP", rs.getString("ONKEYUP"));
                    colconfig.put("ONATTRIBUTE", rs.getString("ONATTRIBUTE"));
                    colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
                    colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
                    colconfig.put("EXPRESSIONS", rs.getString("EXPRESSIONS"));
                    colconfig.put("GOVID", rs.getString("GOVID"));
                    colconfig.put("ACCTYEAR", rs.getString("ACCTYEAR"));
                    colconfig.put("SRCELEMENT", rs.getString("SRCELEMENT"));
                    colconfig.put("LINKNAME", url);
                    colconfig.put("ELEMENTFILTER", rs.getString("ELEMENTFILTER"));
                    colconfig.put("CHEKINPUTSTR", rs.getString("CHEKINPUTSTR"));
                    colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
                    colconfig.put("MAXLENGTH", rs.getString("MAXLENGTH"));
                    colconfig.put("COLSPANNUM", rs.getString("COLSPANNUM"));
                    colconfig.put("CLEARJSFUNCTION", rs.getString("CLEARJSFUNCTION"));
                    colconfig.put("ISADDPROGAM", rs.getString("ISADDPROGAM"));
                    colconfig.put("REPEATPROGRAM", rs.getString("REPEATPROGRAM"));
                    colconfig.put("ISNEGATIVE", rs.getString("ISNEGATIVE"));
                    colconfig.put("GROUPID", rs.getString("GROUPID"));
                    colconfig.put("PROGAMADDELEMENT", rs.getString("PROGAMADDELEMENT"));
                    colconfig.put("INPUTSTYLE", rs.getString("INPUTSTYLE"));
                    colconfig.put("TEXTAREAROWS", rs.getString("TEXTAREAROWS"));
                    colconfig.put("ELEMENTVALUE", rs.getString("ELEMENTVALUE"));


                    // With isCache false the rows are only mapped and returned, and the cache is
                    // not touched.
                    if (isCache) {
                        // Rows with a link name go into "<form>ListForLink" keyed by DBCOLUMNNAME;
                        // a missing page element is created and registered here rather than
                        // throwing.
                        if (url != null && !"".equals(url)) {
                            ConfigElement configUrl = context.getElement(url);
                            if (configUrl == null) {
                                configUrl = new ConfigElement(url, true);
                                context.setElement(url, configUrl);
                            }

                                ConfigElement EditFormListForLink = (ConfigElement) configUrl.getByLoad(editform + "ListForLink");
                                if (EditFormListForLink == null) {
                                    EditFormListForLink = new ConfigElement(url, true);
                                    configUrl.put(editform + "ListForLink", EditFormListForLink);
                                    loadConfigElements.add(EditFormListForLink);
                                } else if (EditFormListForLink.isLock()) {
                                    loadConfigElements.add(EditFormListForLink);
                                }
                                EditFormListForLink.put(col, colconfig);

                                // A non-empty ELEMENTVALUE also files the same column object under
                                // a variant section, e.g. ELEMENTVALUE "X" with form "EditForm"
                                // gives "XEditFormListForLink".
                                if (rs.getString("ELEMENTVALUE") != null && !"".equals(rs.getString("ELEMENTVALUE"))) {
                                    String newEditform = rs.getString("ELEMENTVALUE") + editform;
                                    ConfigElement newEditFormListForLink = (ConfigElement) configUrl.getByLoad(newEditform + "ListForLink");
                                    if (newEditFormListForLink == null) {
                                        newEditFormListForLink = new ConfigElement(url, true);
                                        configUrl.put(newEditform + "ListForLink", newEditFormListForLink);
                                        loadConfigElements.add(newEditFormListForLink);
                                    } else if (newEditFormListForLink.isLock()) {
                                        loadConfigElements.add(newEditFormListForLink);
                                    }
                                    newEditFormListForLink.put(col, colconfig);
                                }

                        }
                        // Rows with a voucher code but no link name attach to the element that
                        // queryUiConfig registered under that code; if no such element exists the
                        // row is skipped.
                        if (vchcode != null && !"".equals(vchcode) && url == null) {
                            //属性索引导航配置,同一个单据,可能配置多个功能链接名称,讲一个凭证编码的多个连接名称放在一个configlement中
                            ConfigElement config = context.getElement(vchcode);
                            if (config != null) {
                                ConfigElement EditFormListForVchCode = (ConfigElement) config.getByLoad(editform + "ListForVchCode");
                                if (EditFormListForVchCode == null) {
                                    EditFormListForVchCode = new ConfigElement(url, true);
                                    config.put(editform + "ListForVchCode", EditFormListForVchCode);
                                    loadConfigElements.add(EditFormListForVchCode);
                                } else if (EditFormListForVchCode.isLock()) {
                                    loadConfigElements.add(EditFormListForVchCode);
                                }
                                EditFormListForVchCode.put(col, colconfig);

                                if (rs.getString("ELEMENTVALUE") != null && !"".equals(rs.getString("ELEMENTVALUE"))) {
                                    String newEditform = rs.getString("ELEMENTVALUE") + editform;
                                    ConfigElement newEditFormListForVchCode = (ConfigElement) config.getByLoad(newEditform + "ListForVchCode");
                                    if (newEditFormListForVchCode == null) {
                                        newEditFormListForVchCode = new ConfigElement(url, true);
                                        config.put(newEditform + "ListForVchCode", newEditFormListForVchCode);
                                        loadConfigElements.add(newEditFormListForVchCode);
                                    } else if (newEditFormListForVchCode.isLock()) {
                                        loadConfigElements.add(newEditFormListForVchCode);
                                    }
                                    newEditFormListForVchCode.put(col, colconfig);
                                }
                            }
                        }
                    }
                    return colconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }

    /**
     * Unlocks every collected element that is still locked and then empties the list, so one list
     * is never reused across loads.
     */
    private void clearLoadConfigElements(List loadConfigElements) {
        for (int i = 0; i < loadConfigElements.size(); i++) {
            ConfigElement oConfigElement = (ConfigElement) loadConfigElements.get(i);
            if (oConfigElement.isLock()) {
                oConfigElement.setLock(false);
            }
        }
        loadConfigElements.clear();
    }

    /**
     * 功能按钮
     */
    public List queryMenuFunction(String linkname) {
        // Only visible functions load, ordered by ORDERNUM across all links and keyed by ITEMID
        // within each page's MenuFunction section.
        String where = getBaseCondition(linkname);
        //加载ToolBar 变量定义,菜单栏功能按钮配置
        final ConfigContext context = this.getConfigContext();
        String sql = "select * from IFMIS_T_UIFUNCTION t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) WHERE ISVISIBLE=1 " + where
                + " order by ORDERNUM";
        final List loadConfigElements = new ArrayList();
        if (gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) {
            where = " and " + getLoadSystemIds();
        }
        try {
            return getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                    String url = rs.getString("LINKNAME");
                    ConfigElement colconfig = new ConfigElement(url);
                    colconfig.put("LINKNAME", url);
                    colconfig.put("NAME", rs.getString("NAME"));
                    colconfig.put("NAMETHML", rs.getString("NAMETHML"));
                    colconfig.put("ITEMID", rs.getString("ITEMID"));
                    colconfig.put("JS", rs.getString("JS"));
                    colconfig.put("SCOPE", rs.getString("SCOPE"));
                    colconfig.put("RIGHTMENU", rs.getString("RIGHTMENU"));
                    colconfig.put("FUNCRIGHT", rs.getString("FUNCRIGHT"));
                    colconfig.put("TABINDEX", rs.getString("TABINDEX"));
                    ConfigElement ce = context.getElement(url);
                    ConfigElement menuFunction = (ConfigElement) ce.getByLoad("MenuFunction");
                    if (menuFunction == null) {
                        menuFunction = new ConfigElement(url, true);
                        ce.put("MenuFunction", menuFunction);
                        loadConfigElements.add(menuFunction);
                    } else if (menuFunction.isLock()) {
                        loadConfigElements.add(menuFunction);
                    }
                    menuFunction.put(rs.getString("ITEMID"), colconfig);
                    return colconfig;
                }
            });
        } finally {
            clearLoadConfigElements(loadConfigElements);
        }
    }


    /**
     * 根据类型和科目代码查询交易科目的所有子节点科目代码字符串(如果父节点不存在则父节点也算去除以其为条件的子节点,如果父节点与下级字段名称也应该不存在下级字段的值)
     *
     * @param parentid           父节点的值code/itemid
     * @param childDbcolumnName  父子关系对应的字段名称
     * @param parentDbcolumName  父子关系对应的字段名称
     * @param TableName          父子关系对应的字段名称所在表明
     * @param isQuery            是否直接去数据库查询而不从缓存中查询
     * @return String 返回交易子节点科目代码字符串
     */
    public String getChildItemIdByParentid(String parentid, final String childDbcolumnName, String parentDbcolumName,
                                           String TableName, boolean isQuery) throws AppException {
        // isQuery true skips the memo but still stores the fresh result; the lock is released
        // during the query, so two threads may both query the same key and the later put wins.
        synchronized (allitemidmap) {
            if (allitemidmap.get(parentid + ";" + childDbcolumnName + ";" + parentDbcolumName + ";" + TableName) != null && !isQuery)
                return allitemidmap.get(parentid + ";" + childDbcolumnName + ";" + parentDbcolumName + ";" + TableName).toString();
        }
        String allItemid = "";
        // An Oracle hierarchical query: START WITH selects the given node and CONNECT BY PRIOR
        // walks down to all descendants, so the node itself is included; column and table names
        // are concatenated while the parent id is bound.
        String sql = "select " + childDbcolumnName +
                " from  " + TableName + " start with " + childDbcolumnName + " = ?" +
                " connect by prior " + childDbcolumnName + " = " + parentDbcolumName;
        List list = getJdbcTemplate().query(sql,
                new Object[]{parentid},
                new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        return rs.getString(childDbcolumnName);
                    }
                });
        // Example: rows "a" and "b" build " 'a', 'b'", ready for an SQL IN list; no rows give "",
        // which is also memoized.
        for (int i = 0; i < list.size(); i++) {
            allItemid = allItemid + " '" + list.get(i) + "'";
            if (i < list.size() - 1)
                allItemid = allItemid + ",";
        }
        //放入缓存
        synchronized (allitemidmap) {
            allitemidmap.put(parentid + ";" + childDbcolumnName + ";" + parentDbcolumName + ";" + TableName, allItemid);
        }
        return allItemid;
    }

    /**
     * 设置指定类型和科目代码的交易科目的所有子节点科目代码字符串返回(如果父节点不存在则父节点也算去除以其为条件的子节点,如果父节点与下级字段名称也应该不存在下级字段的值)
     *
     * @param parentid 父节点的值code/itemid
     * @return String 返回指定类型的科目代码字符串
     */
    public String getChildItemIdByParentidForPaytype(String parentid) throws AppException {
        // Looks up pay types in t_pubpaytype, linking each itemid to its superitemid, and reads
        // from the memo when an entry exists.
        return getChildItemIdByParentid(parentid, "itemid", "superitemid", "t_pubpaytype", false);
    }

    /**
     * 定义列配置
     *
     * @param colconfig
     */
    private void defineColumn(ConfigElement colconfig) {
        // A new ColumnConfig is made per column and given this DAO and the current UI config
        // context.
        ColumnConfig columnConfig = new ColumnConfig();
        columnConfig.setUIConfigCacheDAO(this);
        columnConfig.defineColumn(colconfig, getConfigContext());
    }


    /**
     * 对应报表印章配置
     *
     * @param printConfig
     * @return List
     */
    private List querySealConfig(final PrintConfigDTO printConfig) {
        // Seals are matched on both link name and report id; the seal image is set to "" so no
        // picture data goes into the cached JSON.
        return getJdbcTemplate().query(
                "select * from IFMIS_T_UIPRINT_SEAL  where LINKNAME=? and REPORTID=?",
                new Object[]{printConfig.getLinkName(), printConfig.getReportId()}, new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                        SealConfigDTO seal = new SealConfigDTO();
                        seal.setSealName(rs.getString("SEALNAME"));
                        seal.setLleft(rs.getInt("LLEFT"));
                        seal.setLtop(rs.getInt("LTOP"));
                        seal.setLzoom(rs.getInt("LZOOM"));
                        //不获取印章图片
                        seal.setSealBmp("");
                        return seal;
                    }
                });
    }

    /**
     * 查询打印配置表
     *
     * @param linkname
     */
    public void queryPintConfig(String linkname) {
        // Requires each page element to exist in the context, and stores a JSON string, not an
        // element, under PRINTCONFIG; every distinct link costs one more print query, plus one
        // seal query per print row.
        String where = getBaseCondition(linkname);
        final ConfigContext context = this.getConfigContext();

        String sql = "select distinct t.LINKNAME from IFMIS_T_UIPRINTCONFIG t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where 1=1 " + where
                + "order by t.LINKNAME";
        getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String url = rs.getString("LINKNAME");
                ConfigElement ce = context.getElement(url);
                ce.put("PRINTCONFIG", queryReportPintConfig(url));
                return null;
            }
        });
    }

    /**
     * The (+) outer join keeps print rows without a matching report, whose num then reads as 0; if
     * JSON conversion throws IOException the stack trace is printed and "" is returned.
     */
    @SuppressWarnings("unchecked")
    private String queryReportPintConfig(String linkName) {
        List printConfig = getJdbcTemplate().query(
                "select b.num,a.* from IFMIS_T_UIPRINTCONFIG a,ifmis_t_report b"
                        + " WHERE a.reportid = b.id(+) and LINKNAME=?  order by LINKNAME",
                new Object[]{linkName},
                new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                        PrintConfigDTO printConfig = new PrintConfigDTO();
                        printConfig.setLinkName(rs.getString("LINKNAME"));
                        printConfig.setReportId(rs.getString("REPORTID"));
                        printConfig.setCondition(rs.getString("CONDITION"));//打印输出参数
                        printConfig.setEngine(rs.getInt("ENGINE"));
                        printConfig.setNum(rs.getInt("num"));
                        printConfig.setSealList(querySealConfig(printConfig));
                        return printConfig;
                    }
                });
        String config = "";
        try {
            config = JsonUtils.ObjectToJson(printConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 获取代码显示配置
     *
     * @return List
     */
    @SuppressWarnings("unchecked")
    public List queryCodeShowConfig() {
        // A fresh element replaces any earlier one under UICODESHOW_CONFIG, then each distinct
        // main menu gets "UICODESHOW_<id>" holding a JSON list of its codes, which costs one extra
        // query per menu.
        final ConfigContext context = getConfigContext();
        final ConfigElement uicodeshowce = new ConfigElement(UICODESHOW_CONFIG);
        context.setElement(UICODESHOW_CONFIG, uicodeshowce);
        List codeShowList = getJdbcTemplate().query("select distinct mainmenu from IFMIS_T_UICODESHOWSET ", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                String mainmenuId = rs.getString("mainmenu");
                String codeshow = queryCodeConfig(mainmenuId);
                uicodeshowce.put("UICODESHOW_" + mainmenuId, codeshow);
                return codeshow;
            }
        });
        queryCodeShowFlag();
        return codeShowList;
    }

    /**
     * 获取主菜单相应的所有配置
     *
     * @param mainmenuId
     * @return String
     */
    private String queryCodeConfig(String mainmenuId) {
        // Codes come in database order; a JSON failure prints the stack trace and yields "".
        List codes = getJdbcTemplate().query("select  code from IFMIS_T_UICODESHOWSET  where mainmenu=? ",
                new Object[]{mainmenuId},
                new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                        return rs.getString("code");
                    }
                });
        String config = "";
        try {
            config = JsonUtils.ObjectToJson(codes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 受权代码是否显示标志
     */
    private void queryCodeShowFlag() {
        // Same per-row assignment as the other Globals loaders: no row keeps the old flag, and a
        // null PARAMDATA throws.
        getJdbcTemplate().query("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_codeshow_flag'", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                Globals.IFMIS_CODESHOW_FLAG = rs.getString("PARAMDATA").toLowerCase();
                return null;
            }
        });
    }



    /**
     * 获取基础信息系统标志
     *
     * @return String
     */
    private String getIfmisUiSetFlag() {
        /**
         *  参数名【ifmis_uiset_flag】,获取失败时默认为0
         */
        String uiSetFlag = "0";
        // Any exception, from bean lookup or from a missing parameter's null DTO, gives the
        // default "0"; a parameter that exists with null data returns null, since only
        // getIfmisdownURL maps null to "".
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_uiset_flag");
            uiSetFlag = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            uiSetFlag = "0";
        }
        return uiSetFlag;

    }

    /**
     * 获取退出功能显示标志
     *
     * @return String
     */
    private String getIfmisExitShowFlag() {
        /**
         *  参数名【ifmis_exitshow_flag】
         *  获取退出功能显示标志
         */
        String exitShowFlag = "1";
        // Same lookup pattern as getIfmisUiSetFlag, with "1" as the default on failure.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_exitshow_flag");
            exitShowFlag = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            exitShowFlag = "1";
        }
        return exitShowFlag;

    }

    /**
     * 获取修改密码显示标志
     *
     * @return String
     */
    private String getIfmisPasswordShowFlag() {
        /**
         *  参数名【ifmis_passwordshow_flag】
         *  获取修改密码显示标志
         */
        String passwordShowFlag = "1";
        // Same lookup pattern, default "1" on any exception.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_passwordshow_flag");
            passwordShowFlag = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            passwordShowFlag = "1";
        }
        return passwordShowFlag;

    }

    /**
     * 获取菜单显示标志
     *
     * @return String
     */
    private String getIfmisShowmenuFlag() {
        /**
         *  参数名【ifmis_showmenuflag】
         *  获取菜单显示标志
         */
        String showMenuFlag = "1";
        // Same lookup pattern, default "1" on any exception.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_showmenuflag");
            showMenuFlag = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            showMenuFlag = "1";
        }
        return showMenuFlag;

    }

    /**
     * 获取控件截图大小
     *
     * @return String
     */
    private String getIfmisControlJpgSize() {
        /**
         *  参数名【ifmis_jpgsize】,
         *  获取控件截图大小
         */
        String jpgSize = "99999";
        // Same lookup pattern, default "99999" on any exception.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_jpgsize");
            jpgSize = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            jpgSize = "99999";
        }
        return jpgSize;

    }

    /**
     * 获取报表自动关闭参数
     *
     * @return String
     */
    private String getIfmisRptOcxAuto() {
        /**
         *  参数名【ifmis_rptocxauto】
         *  获取报表自动关闭参数
         */
        String auto = "1";
        // Same lookup pattern, default "1" on any exception.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_rptocxauto");
            auto = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            auto = "1";
        }
        return auto;

    }

    /**
     * 获取控制服务地址
     *
     * @return String
     */
    private String getIfmisdownURL() {
        /**
         *  参数名【portal_controlurl】,
         *  获取控制服务地址
         */
        String controlUrl = "";
        // Reads portal_controlurl; both a failure and a null value give "", so this is the only
        // flag getter here that never returns null.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("portal_controlurl");
            controlUrl = programSystemSetDTO.getParamdata();
            if (controlUrl == null) {
                controlUrl = "";
            }
        } catch (Exception ex) {
            controlUrl = "";
        }
        return controlUrl;

    }

    /**
     * 获取自定义标题内容
     *
     * @return String
     */
    private String getIfmisCustomTitle() {
        /**
         *  参数名【ifmis_customtitle】
         *  获取自定义标题内容
         */
        String customTitle = "";
        // Same lookup pattern, default "" on any exception.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_customtitle");
            customTitle = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            customTitle = "";
        }
        return customTitle;

    }

    /**
     * 获取核查平台地址
     *
     * @return String
     */
    private String getPortalInspecturl() {
        /**
         *  参数名【portal_inspecturl】,核查平台地址
         *  获取核查平台地址
         */
        String portalInspecturl = "";
        // Same lookup pattern, default "" on any exception.
        try {
            ISystemSetService systemSetService = (ISystemSetService) DBUtil
                    .getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("portal_inspecturl");
            portalInspecturl = programSystemSetDTO.getParamdata();
        } catch (Exception ex) {
            portalInspecturl = "";
        }
        return portalInspecturl;

    }

    /**
     * 匹配录入规则,返回函数名及其参数配置.
     *
     * @param rules
     * @return ConfigElement
     */
    public static ConfigElement matcherInputRule(String rules) {
        // Null rules give null; otherwise each function name found maps to an element of its
        // name=value parameters. Example: "f1(a=1,b=2) g" gives f1 with {a=1, b=2} and g with an
        // empty element, and "" gives an empty element.
        if (rules == null)
            return null;
        final String functionRegex = "([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*";
        Pattern funcPattern = Pattern.compile(functionRegex);
        final String paramRegex = "([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)";
        Pattern paramPattern = Pattern.compile(paramRegex);
        Matcher m = funcPattern.matcher(rules);
        ConfigElement cf = new ConfigElement();
        while (m.find()) {
            ConfigElement cp = new ConfigElement();
            String func = m.group(1);
            String params = m.group(2);
            if (params != null) {
                Matcher m1 = paramPattern.matcher(params);
                while (m1.find()) {
                    cp.put(m1.group(1), m1.group(2));
                }
            }
            cf.put(func, cp);
        }
        return cf;
    }


    /**
     * 加载列表数据来源配置
     */
    public void queryColumnSourceConfig() {
        // Replaces the UICOLUMNSOURCE element and groups rows as table code, then column code,
        // then source element; a later row for the same pair overwrites the earlier one.
        ConfigContext context = this.getConfigContext();
        final ConfigElement uicolumnsource = new ConfigElement("UICOLUMNSOURCE");
        context.setElement("UICOLUMNSOURCE", uicolumnsource);
        getJdbcTemplate().query("select * from ifmis_t_uicolumnsource order by tablecode", new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                ConfigElement tableConfig = new ConfigElement();
                String tablecode = rs.getString("TABLECODE");
                String columncode = rs.getString("COLUMNCODE");
                String sourceelement = rs.getString("SOURCEELEMENT");
                if (uicolumnsource.containsKey(tablecode)) {
                    tableConfig = (ConfigElement) uicolumnsource.get(tablecode);
                } else {
                    uicolumnsource.put(tablecode, tableConfig);
                }
                tableConfig.put(columncode, sourceelement);
                return null;
            }
        });
    }

    /**
     * 查询指定表字段的数据来源元素
     *
     * @return String
     */
    public String getUIColumnSource(String tablecode, String columncode) {
        // Looks the element up with find first and falls back to findElement; a table code with no
        // entry returns null.
        ConfigContext context = this.getConfigContext();
        ConfigElement uicolumnsource = context.find("UICOLUMNSOURCE");
        if (uicolumnsource == null) {
            uicolumnsource = context.findElement("UICOLUMNSOURCE");
        }
        if (uicolumnsource.containsKey(tablecode)) {
            return (String) ((ConfigElement) uicolumnsource.get(tablecode)).get(columncode);
        }
        return null;
    }

    /**
     * 查询sql配置
     *
     * @param sql
     * @return Map
     */
    public Map queryElementBySQL(final String sql) {
        // Text shaped like a JSON array is parsed into maps keyed by each entry's "key", with id
        // copied from it; a parse failure prints the stack trace and returns what was collected.
        // Any other text is run as SQL that must return key, code and name columns.
        final Map elementMap = new HashMap();
        if (sql != null && sql.startsWith("[{") && sql.endsWith("}]")) {
            try {
                List al = JsonUtils.JsonToMap(sql);
                Iterator iterator = al.iterator();
                while (iterator.hasNext()) {
                    Map map = (Map) iterator.next();
                    map.put("id", map.get("key"));
                    elementMap.put(map.get("key"), map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getJdbcTemplate().query(sql, new RowMapper() {
                public Object mapRow(ResultSet rs, int rowid) throws SQLException {

                    Map map = new HashMap();
                    map.put("code", rs.getString("code"));
                    map.put("name", rs.getString("name"));
                    map.put("isleaf", "1");
                    map.put("id", rs.getString("key"));
                    elementMap.put(rs.getString("key"), map);
                    return null;
                }
            });
        }
        return elementMap;
    }

    /**
     * 查询sql配置
     *
     * @param sql
     * @return List
     */
    public List queryElementListBySQL(final String sql) {
        // JSON entries get isleaf "1", superid "0", id from "key" and a label such as "01-A" for
        // code "01" and name "A"; if parsing throws, execution falls through and the same text is
        // run as SQL.
        if (sql != null && sql.startsWith("[{") && sql.endsWith("}]")) {
            try {
                List al = JsonUtils.JsonToMap(sql);
                for (int i = 0; al != null && i < al.size(); i++) {
                    Map map = (Map) al.get(i);
                    map.put("code", map.get("code"));
                    map.put("name", map.get("name"));
                    map.put("isleaf", "1");
                    map.put("id", map.get("key"));
                    map.put("superid", "0");
                    map.put("label", map.get("code") + "-" + map.get("name"));
                    al.set(i, map);
                }
                return al;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getJdbcTemplate().query(sql, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowid) throws SQLException {
                Map map = new HashMap();
                map.put("code", rs.getString("code"));
                map.put("name", rs.getString("name"));
                map.put("isleaf", "1");
                map.put("id", rs.getString("key"));
                map.put("superid", "0");
                map.put("label", rs.getString("code") + "-" + rs.getString("name"));
                return map;
            }
        });
    }

    /**
     * Turns a comma list into quoted SQL literals, e.g. "a,b" becomes "'a','b'"; null or blank
     * input is stored unchanged.
     */
    public static void setLoadSystemIds(String loadSystemIds) {
        if (loadSystemIds != null && loadSystemIds.trim().length() > 0) {
            loadSystemIds = "'" + loadSystemIds.replaceAll(",", "','") + "'";
        }
        UIConfigCacheDAO.loadSystemIds = loadSystemIds;
    }

    /**
     * Example: after setLoadSystemIds("a,b") this yields " (systemid in('a','b') or systemid is
     * null)", so rows without a system id always pass; with no ids it yields " 1=1".
     */
    public static String getLoadSystemIds() {
        if (loadSystemIds == null || loadSystemIds.trim().length() == 0) {
            return " 1=1";
        } else {
            return " (systemid in(" + loadSystemIds + ") or systemid is null)";
        }
    }

    /**
     * 记录缓存刷新日志
     *
     * @param sessionId
     * @return String 成功返回null,失败返回原因
     */
    @SuppressWarnings("unchecked")
    public String setCacheInfo(String sessionId) {
        // Copies the login row's LOGID, name, server, port, client IP and session into a
        // refresh-log row stamped with the current time; it returns null on success and a message
        // otherwise. String.valueOf turns missing columns into the text "null".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = simpledateformat.format(new Date());
        String result = "";
        String getSQL = "select * from ifmis_t_userlogin s where s.sessionid=?"
                + " order by LOGINTIEM desc";
        String setSQL = "";
        Object[] setArgs = null;

        try {
            //查询正在登陆的session
            List tmpList = getJdbcTemplate().queryForList(getSQL, new Object[]{sessionId});
            // Login rows are newest first, so the first row whose SESSIONID equals the argument
            // supplies the values.
            if (tmpList != null && tmpList.size() > 0) {
                Map tmpMap = new HashMap();
                String tmpString = "";
                for (int i = 0; i < tmpList.size(); i++) {
                    tmpMap = (Map) tmpList.get(i);
                    tmpString = (String) tmpMap.get("SESSIONID");
                    if (sessionId.equals(tmpString)) {
                        setSQL = "insert into ifmis_t_uicacherefreshlog"
                                + "(LOGID,NAME,SERVERNAME,SERVERPORT,CLIENTIP,REFRESHTIME,SESSIONID)"
                                + " values(?,?,?,?,?,?,?)";
                        setArgs = new Object[]{
                                String.valueOf(tmpMap.get("LOGID")),
                                String.valueOf(tmpMap.get("NAME")),
                                String.valueOf(tmpMap.get("SERVERNAME")),
                                String.valueOf(tmpMap.get("SERVERPORT")),
                                String.valueOf(tmpMap.get("CLIENTIP")),
                                currentTime,
                                String.valueOf(tmpMap.get("SESSIONID"))};
                        break;
                    }
                }
                getJdbcTemplate().update(setSQL, setArgs);
                return null;
            } else {
                result = "\u8bb0\u5f55\u65e5\u5fd7\u5931\u8d25\uff01\u539f\u56e0:\u67e5\u8be2\u7528\u6237\u4fe1\u606f\u51fa\u9519!";
            }
        } catch (Exception e) {
            result = "\u8bb0\u5f55\u65e5\u5fd7\u5931\u8d25\uff01";
        }
        return result;
    }

    public ConfigContext getUIPathContext() {
        return getCacheContext(UIPathConfigContext);
    }

    public ConfigContext getConfigContext() {
        return getCacheContext(UIConfigContext);
    }

    public ConfigContext getWfContext() {
        return getCacheContext(WFConfigContext);
    }


    public ConfigContext getInputRuleContext() {
        return getCacheContext(IRConfigContext);
    }

    /**
     * Same create-on-first-use rule as getCacheContext, but the value is a plain HashMap filled by
     * loadSystemset.
     */
    public HashMap getSystemset() {
        String yeargov = getYearGov();
        String key = yeargov + ";" + SystemSetMap;
        HashMap context = (HashMap) CommonJdbcDAOSupport.getCache().get(key);
        if (context == null) {
            context = new HashMap();
            CommonJdbcDAOSupport.getCache().put(key, context);
        }
        return context;
    }

    /**
     * Creates and stores an empty context the first time a key is asked for, so callers never get
     * null; the key is the current getYearGov value plus the type, e.g. "0;0;WF_CONFIG_CONTEXT".
     */
    private ConfigContext getCacheContext(String configContextType) {
        String yeargov = getYearGov();
        String key = yeargov + ";" + configContextType;
        ConfigContext context = (ConfigContext) CommonJdbcDAOSupport.getCache().get(key);
        if (context == null) {
            context = new ConfigContext(configContextType);
            CommonJdbcDAOSupport.getCache().put(key, context);
        }
        return context;
    }

    /**
     * Falls back to "0;0" when no data source name is current, which getBaseCondition reads as
     * year 0 and government 0.
     */
    public String getYearGov() {
        String yeargov = MultiDataSource.getCurrentDSName();
        if (yeargov == null) {
            yeargov = "0;0";
        }
        return yeargov;
    }

    /**
     * 获取UI配置上下文
     *
     * @return ConfigContext
     */
    public ConfigContext loadAllUiConfig() {
        // Returns the current UI config context without running any query.
        return getConfigContext();
    }

    public InputRuleBPO getInputRuleBPO() {
        return inputRuleBPO;
    }

    public void setInputRuleBPO(InputRuleBPO inputRuleBPO) {
        this.inputRuleBPO = inputRuleBPO;
    }

    public IVoucherTypeBPO getVoucherTypeBo() {
        return voucherTypeBo;
    }

    public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
        this.voucherTypeBo = voucherTypeBo;
    }

}
