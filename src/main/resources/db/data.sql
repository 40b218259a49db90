-- Rows that a first start needs, and the pages and components that register the program's
-- demo and sample components. Oracle SQL, UTF-8; run after schema.sql on a new database.

-- Framework version before any install package: the framework install runs the V0_0_1_1 to
-- V0_0_1_7 packages and stores the last one here.
insert into t_portalsysversion (config, value, name, classname, orderby)
values ('PORTAL_FRAMEWORK_VERSION', 'V0_0_0_0', '系统框架', 'com.zenmelin.framework.portal.install.FrameWorkInstallConfig', 0);

-- The default cache, from which CacheManager builds its administrator; other cache names fall
-- back to it.
insert into t_portalsyscache (id, name, memory, capacity, algorithm, eventlisteners)
values (1, 'default', 'true', 1000, 'com.opensymphony.oscache.base.algorithm.UnlimitedCache', 'com.zenmelin.framework.cache.CacheEntryEventListenerImpl2');

-- File upload (GlobalConfigComponent.getConfig): type 0 keeps files in memory, 1 writes them to
-- <path><diskpath>/<folderrules as a date pattern>, 2 stores them in the database.
insert into t_portalsysglobalconfig (config, value) values ('framework_fileupload_type', '0');
insert into t_portalsysglobalconfig (config, value) values ('framework_fileupload_path', 'target/');
insert into t_portalsysglobalconfig (config, value) values ('framework_fileupload_diskpath', 'upload');
insert into t_portalsysglobalconfig (config, value) values ('framework_fileupload_folderrules', 'yyyy/MM');

-- Demo components: a component, its service class and its view.
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('demo', '示例组件', 1);

insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('helloword', 'HelloWord 示例', 'demo');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('editpaneldemo', '编辑面板示例', 'demo');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('editdatatable', '可编辑表格示例', 'demo');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('rpcconsoledemo', 'RPC控制台示例', 'demo');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('portaltest', '门户布局测试', 'demo');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmispagecompone', '页面组件', 'demo');

insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('helloword', 'helloword', 'com.zenmelin.demo.component.HelloWord');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('editpaneldemo', 'editpaneldemo', 'com.zenmelin.demo.component.EditPanelDemo');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('editdatatable', 'editdatatable', 'com.zenmelin.demo.component.EditDatatable');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('rpcconsoledemo', 'rpcconsoledemo', 'com.zenmelin.demo.component.RPCConsoleDemo');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('portaltest', 'portaltest', 'com.zenmelin.framework.portal.test.Test');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmispagecompone', 'ifmispagecompone', 'gov.calridor.fasp.ifmis.common.bo.IfmisPageCompone');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('rcpconsole', 'rcpconsole', 'com.zenmelin.framework.portal.termial.RCPConsoleComponentService');

insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('helloword', 'helloword', '/demo/component/helloword.js', 'HelloWord');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('editpaneldemo', 'editpaneldemo', '/demo/component/editpaneldemo.js', 'EditPanelDemo');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('editdatatable', 'editdatatable', '/demo/component/editdatatable.js', 'EditDatatable');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('rpcconsoledemo', 'rpcconsoledemo', '/demo/component/rpcconsoledemo.js', 'RPCConsoleDemo');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('portaltest', 'portaltest', '/demo/component/portaltest.js', 'PortalTest');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmispagecompone', 'ifmispagecompone', '/demo/component/ifmispagecompone.js', 'IfmisPageCompone');

-- Templates: demotemplate is rendered by PageBuilder (version 1); demoframe and demoportal by
-- PageBuilderV2 (version 2), demoportal inside the page /demo/frame.
insert into t_portalsystemplate (id, name, func_config, func_show, csslib, jslib, version, suptemplate)
values ('demotemplate', '示例模板', 'configDemoTemplate', 'showDemoTemplate', '/demo/template/demotemplate.css', '/demo/template/demotemplate.js', '1', null);
insert into t_portalsystemplate (id, name, func_config, func_show, csslib, jslib, version, suptemplate)
values ('demoframe', '示例框架模板', 'configDemoTemplate', 'showDemoTemplate', '/demo/template/demotemplate.css', '/demo/template/demotemplate.js', '2', null);
insert into t_portalsystemplate (id, name, func_config, func_show, csslib, jslib, version, suptemplate)
values ('demoportal', '示例门户模板', 'configDemoTemplate', 'showDemoTemplate', '/demo/template/demotemplate.css', '/demo/template/demotemplate.js', '2', '/demo/frame');

-- Pages, requested as GET /<url>.page.
insert into t_portalsysconsole (id, template, page, url) values ('demohello', 'demotemplate', '/template/template_defautl.jsp', '/demo/hello');
insert into t_portalsysconsole (id, template, page, url) values ('demoframe', 'demoframe', '/template/template_defautl.jsp', '/demo/frame');
insert into t_portalsysconsole (id, template, page, url) values ('demoportal', 'demoportal', '/template/template_defautl.jsp', '/demo/portal');
insert into t_portalsysconsole (id, template, page, url) values ('demoifmispage', 'demotemplate', '/template/template_defautl.jsp', '/demo/ifmispage');

-- Default template configuration of each page: its panels, each naming a component by its
-- JavaScript variable <comview><id>.
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('demohello', null, '{title:"组件示例",main:[{name:"helloword1",title:"HelloWord",show:true},{name:"editpaneldemo2",title:"编辑面板",show:true},{name:"editdatatable3",title:"可编辑表格",show:true},{name:"rpcconsoledemo4",title:"RPC控制台",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('demoframe', null, '{title:"示例框架",main:[{name:"helloword5",title:"HelloWord",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('demoportal', null, '{title:"示例门户",main:[{name:"portaltest6",title:"门户布局",show:true},{name:"editpaneldemo7",title:"编辑面板",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('demoifmispage', null, '{title:"页面组件示例",main:[{name:"ifmispagecompone8",title:"页面组件",show:true}]}');

-- Components on the pages; each is called as /<page url>/<comview>_<id>.rcp.
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (1, 'demohello', 'helloword', 'helloword', 'helloword', null, '{title:"HelloWord"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (2, 'demohello', 'editpaneldemo', 'editpaneldemo', 'editpaneldemo', null, '{title:"编辑面板"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (3, 'demohello', 'editdatatable', 'editdatatable', 'editdatatable', null, '{title:"可编辑表格"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (4, 'demohello', 'rpcconsoledemo', 'rpcconsoledemo', 'rpcconsoledemo', null, '{title:"RPC控制台"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (5, 'demoframe', 'helloword', 'helloword', 'helloword', null, '{title:"HelloWord"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (6, 'demoportal', 'portaltest', 'portaltest', 'portaltest', null, '{portal_1:{col:"1",row:"1",title:"左栏"},portal_2:{col:"2",row:"1",title:"右栏"}}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (7, 'demoportal', 'editpaneldemo', 'editpaneldemo', 'editpaneldemo', null, '{title:"编辑面板"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (8, 'demoifmispage', 'ifmispagecompone', 'ifmispagecompone', 'ifmispagecompone', null, '{url:"/template/template_defautl.jsp"}');

-- ===== portal services (remoting, caches, expressions, ETL) =====

-- System settings (SystemConfig): the province whose modules, filters and listeners RemoteService
-- and InterceptorManager load.
insert into t_exsysconfig (key, value) values ('FASP_PROVINCE', '33');

-- A module whose service the RemoteService MBean publishes through a ServiceConnector, reached
-- as /remoting/module/UnSupportedService.hessian and .burlap (remoting-servlet.xml).
insert into t_exsysmoduleinfo (id, name, type, class, interface, url, remark, province)
values ('unsupported', '连接测试服务', 0, 'com.zenmelin.framework.remoting.UnSupportedService', 'com.zenmelin.framework.remoting.IUnSupportedService', '/module/UnSupportedService', '远程服务连通测试', '33');

-- A query of the system data source whose result CacheJdbcDaoSupport keeps and refreshes every
-- 60 s (REFRESH in ms); the SQL must be the exact text that the DAO runs.
insert into t_portaldatasourcecache (id, sql, datasourceid, refresh)
values (SEQ_PORTALDATASOURCECACHE.NEXTVAL, 'select code, name from mdl_ele_datalog where elementcode=''PROGRAM'' order by code', 'SystemDataSource', 60000);

-- Element values for the expression functions (a GUID is kept with its FZXM prefix).
insert into mdl_ele_datalog (elementcode, id, code, name, guid, isbncode) values ('PROGRAM', '1001', '001', '基本建设项目', 'FZXMA1B2C3', 'ISBN001');
insert into mdl_ele_datalog (elementcode, id, code, name, guid, isbncode) values ('PROGRAM', '1002', '002', '教育发展项目', 'FZXMD4E5F6', 'ISBN002');
insert into mdl_ele_datalog (elementcode, id, code, name, guid, isbncode) values ('AGENCY', '2001', '101', '财政厅', null, null);
insert into mdl_ele_convertcode (elementcode, year, province, outercode, faspcode) values ('AGENCY', '2011', '33', 'W101', '101');

-- The ETL component, called by service id: /webservice.rcp?serverid=etlserver&method=...
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('etl', 'ETL组件', 0);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('etlserver', 'ETL值映射', 'etl');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('etlserver', 'etlserver', 'com.zenmelin.businessframework.common.etl.EtlServer');

-- A value mapping set of EtlServer: agency codes of another system to the platform's, one with a
-- rule that computes the target value (Evaluator).
insert into t_portalbusetltransform (code, name, fromcode, tocode, filedname, elrule, remark)
values ('agency', '单位编码映射', 'W101', '101', 'AGENCYCODE', null, null);
insert into t_portalbusetltransform (code, name, fromcode, tocode, filedname, elrule, remark)
values ('agency', '单位编码映射', 'W102', null, 'AGENCYCODE', 'substring(${AGENCYCODE},1,4)', '去掉首字母');
-- ===== manager console and message board =====
-- Each console component on a page of its own under /console/, the message board's sign-in on
-- /mms/login and its board (menus, footer, bug and task lists) on /mms/main; a component is
-- called as /<page url>/<comview>_<id>.rcp, e.g. /console/datasource/condatasource_102.rcp.
-- A view's JSLIB names the browser script of its component.

insert into t_portalsystemplate (id, name, func_config, func_show, version)
values ('consoletemplate', '控制台模板', 'configConsoleTemplate', 'showConsoleTemplate', '1');
insert into t_portalsystemplate (id, name, func_config, func_show, version)
values ('mmstemplate', '留言板模板', 'configMmsTemplate', 'showMmsTemplate', '1');

-- Console components are placed by the console itself; board components can be placed on pages
-- by the page manager (Pagemanager.loadcomnents lists configurable types).
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('console', '控制台组件', 0);
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('mms', '留言板组件', 1);

-- Components: one row each, with the service class and the view that pages create it with.
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('conpagemanager', '页面管理', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('condatasource', '数据源管理', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('conglobalconfig', '全局配置', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('confdisetting', '文件导入设置', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('confilemanagement', '文件管理', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('confolderconfig', '文件夹配置', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('confilelog', '文件日志', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('coninstall', '安装升级', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('conloadtest', '性能测试', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('conmenu', '控制台菜单', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('conaccesslog', '访问日志', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('concache', '缓存监控', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('conperformancelog', '性能日志', 'console');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('mmslogin', '留言板登录', 'mms');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('mmsmainmenu', '留言板主菜单', 'mms');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('mmssubmenu', '留言板子菜单', 'mms');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('mmssubmenudesc', '子菜单说明', 'mms');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('mmsfootshow', '页脚', 'mms');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('mmsmainshow', '缺陷与任务', 'mms');

insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('conpagemanager', 'conpagemanager', 'com.zenmelin.managerconsole.console.Pagemanager');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('condatasource', 'condatasource', 'com.zenmelin.managerconsole.datasourcemanage.IfmisDataSourceServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('conglobalconfig', 'conglobalconfig', 'com.zenmelin.managerconsole.globalconfig.GlobalConfigComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('confdisetting', 'confdisetting', 'com.zenmelin.managerconsole.filedataimportsetting.FDISettingComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('confilemanagement', 'confilemanagement', 'com.zenmelin.managerconsole.filemanagement.FileManagementComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('confolderconfig', 'confolderconfig', 'com.zenmelin.managerconsole.filemanagement.FolderConfigComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('confilelog', 'confilelog', 'com.zenmelin.managerconsole.filemanagement.FileLogComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('coninstall', 'coninstall', 'com.zenmelin.managerconsole.install.IfmisInstallServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('conloadtest', 'conloadtest', 'com.zenmelin.managerconsole.loadtest.LoadTestComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('conmenu', 'conmenu', 'com.zenmelin.managerconsole.mananger.ConsoleMenuServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('conaccesslog', 'conaccesslog', 'com.zenmelin.managerconsole.monitor.AccesslogComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('concache', 'concache', 'com.zenmelin.managerconsole.monitor.CacheComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('conperformancelog', 'conperformancelog', 'com.zenmelin.managerconsole.monitor.PerformancelogComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('mmslogin', 'mmslogin', 'com.zenmelin.mms.login.LoginServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('mmsmainmenu', 'mmsmainmenu', 'com.zenmelin.mms.mainmenu.MainMenuServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('mmssubmenu', 'mmssubmenu', 'com.zenmelin.mms.submenu.SubMenuServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('mmssubmenudesc', 'mmssubmenudesc', 'com.zenmelin.mms.submenu.SubMenuDescServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('mmsfootshow', 'mmsfootshow', 'com.zenmelin.mms.footshow.FootShowServer');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('mmsmainshow', 'mmsmainshow', 'com.zenmelin.mms.mainshow.MainShowServer');

insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('conpagemanager', 'conpagemanager', '/console/component/conpagemanager.js', 'Pagemanager', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('condatasource', 'condatasource', '/console/component/condatasource.js', 'IfmisDataSourceServer', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('conglobalconfig', 'conglobalconfig', '/console/component/conglobalconfig.js', 'GlobalConfigComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('confdisetting', 'confdisetting', '/console/component/confdisetting.js', 'FDISettingComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('confilemanagement', 'confilemanagement', '/console/component/confilemanagement.js', 'FileManagementComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('confolderconfig', 'confolderconfig', '/console/component/confolderconfig.js', 'FolderConfigComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('confilelog', 'confilelog', '/console/component/confilelog.js', 'FileLogComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('coninstall', 'coninstall', '/console/component/coninstall.js', 'IfmisInstallServer', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('conloadtest', 'conloadtest', '/console/component/conloadtest.js', 'LoadTestComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('conmenu', 'conmenu', '/console/component/conmenu.js', 'ConsoleMenuServer', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('conaccesslog', 'conaccesslog', '/console/component/conaccesslog.js', 'AccesslogComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('concache', 'concache', '/console/component/concache.js', 'CacheComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('conperformancelog', 'conperformancelog', '/console/component/conperformancelog.js', 'PerformancelogComponent', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('mmslogin', 'mmslogin', '/mms/component/mmslogin.js', 'LoginServer', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('mmsmainmenu', 'mmsmainmenu', '/mms/component/mmsmainmenu.js', 'MainMenuServer', 'title');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('mmssubmenu', 'mmssubmenu', '/mms/component/mmssubmenu.js', 'SubMenuServer', 'left');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('mmssubmenudesc', 'mmssubmenudesc', '/mms/component/mmssubmenudesc.js', 'SubMenuDescServer', 'left');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('mmsfootshow', 'mmsfootshow', '/mms/component/mmsfootshow.js', 'FootShowServer', null);
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname, region) values ('mmsmainshow', 'mmsmainshow', '/mms/component/mmsmainshow.js', 'MainShowServer', null);

insert into t_portalsysconsole (id, template, page, url) values ('conpagemanager', 'consoletemplate', '/template/template_defautl.jsp', '/console/pagemanager');
insert into t_portalsysconsole (id, template, page, url) values ('condatasource', 'consoletemplate', '/template/template_defautl.jsp', '/console/datasource');
insert into t_portalsysconsole (id, template, page, url) values ('conglobalconfig', 'consoletemplate', '/template/template_defautl.jsp', '/console/globalconfig');
insert into t_portalsysconsole (id, template, page, url) values ('confdisetting', 'consoletemplate', '/template/template_defautl.jsp', '/console/fdisetting');
insert into t_portalsysconsole (id, template, page, url) values ('confilemanagement', 'consoletemplate', '/template/template_defautl.jsp', '/console/filemanagement');
insert into t_portalsysconsole (id, template, page, url) values ('confolderconfig', 'consoletemplate', '/template/template_defautl.jsp', '/console/folderconfig');
insert into t_portalsysconsole (id, template, page, url) values ('confilelog', 'consoletemplate', '/template/template_defautl.jsp', '/console/filelog');
insert into t_portalsysconsole (id, template, page, url) values ('coninstall', 'consoletemplate', '/template/template_defautl.jsp', '/console/install');
insert into t_portalsysconsole (id, template, page, url) values ('conloadtest', 'consoletemplate', '/template/template_defautl.jsp', '/console/loadtest');
insert into t_portalsysconsole (id, template, page, url) values ('conmenu', 'consoletemplate', '/template/template_defautl.jsp', '/console/menu');
insert into t_portalsysconsole (id, template, page, url) values ('conaccesslog', 'consoletemplate', '/template/template_defautl.jsp', '/console/accesslog');
insert into t_portalsysconsole (id, template, page, url) values ('concache', 'consoletemplate', '/template/template_defautl.jsp', '/console/cache');
insert into t_portalsysconsole (id, template, page, url) values ('conperformancelog', 'consoletemplate', '/template/template_defautl.jsp', '/console/performancelog');
insert into t_portalsysconsole (id, template, page, url) values ('mmslogin', 'mmstemplate', '/template/template_defautl.jsp', '/mms/login');
insert into t_portalsysconsole (id, template, page, url) values ('mmsmain', 'mmstemplate', '/template/template_defautl.jsp', '/mms/main');

insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('conpagemanager', null, '{title:"页面管理",main:[{name:"conpagemanager101",title:"页面管理",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('condatasource', null, '{title:"数据源管理",main:[{name:"condatasource102",title:"数据源管理",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('conglobalconfig', null, '{title:"全局配置",main:[{name:"conglobalconfig103",title:"全局配置",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('confdisetting', null, '{title:"文件导入设置",main:[{name:"confdisetting104",title:"文件导入设置",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('confilemanagement', null, '{title:"文件管理",main:[{name:"confilemanagement105",title:"文件管理",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('confolderconfig', null, '{title:"文件夹配置",main:[{name:"confolderconfig106",title:"文件夹配置",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('confilelog', null, '{title:"文件日志",main:[{name:"confilelog107",title:"文件日志",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('coninstall', null, '{title:"安装升级",main:[{name:"coninstall108",title:"安装升级",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('conloadtest', null, '{title:"性能测试",main:[{name:"conloadtest109",title:"性能测试",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('conmenu', null, '{title:"控制台菜单",main:[{name:"conmenu110",title:"控制台菜单",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('conaccesslog', null, '{title:"访问日志",main:[{name:"conaccesslog111",title:"访问日志",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('concache', null, '{title:"缓存监控",main:[{name:"concache112",title:"缓存监控",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('conperformancelog', null, '{title:"性能日志",main:[{name:"conperformancelog113",title:"性能日志",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('mmslogin', null, '{title:"登录",main:[{name:"mmslogin121",title:"登录",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('mmsmain', null, '{title:[{name:"mmsmainmenu122",show:true}],left:[{name:"mmssubmenu123",show:true},{name:"mmssubmenudesc124",show:true}],main:[{name:"mmsmainshow126",title:"缺陷与任务",show:true},{name:"mmsfootshow125",show:true}]}');

insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (101, 'conpagemanager', 'conpagemanager', 'conpagemanager', 'conpagemanager', null, '{title:"页面管理"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (102, 'condatasource', 'condatasource', 'condatasource', 'condatasource', null, '{title:"数据源管理"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (103, 'conglobalconfig', 'conglobalconfig', 'conglobalconfig', 'conglobalconfig', null, '{title:"全局配置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (104, 'confdisetting', 'confdisetting', 'confdisetting', 'confdisetting', null, '{title:"文件导入设置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (105, 'confilemanagement', 'confilemanagement', 'confilemanagement', 'confilemanagement', null, '{title:"文件管理"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (106, 'confolderconfig', 'confolderconfig', 'confolderconfig', 'confolderconfig', null, '{title:"文件夹配置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (107, 'confilelog', 'confilelog', 'confilelog', 'confilelog', null, '{title:"文件日志"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (108, 'coninstall', 'coninstall', 'coninstall', 'coninstall', null, '{title:"安装升级"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (109, 'conloadtest', 'conloadtest', 'conloadtest', 'conloadtest', null, '{title:"性能测试"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (110, 'conmenu', 'conmenu', 'conmenu', 'conmenu', null, '{title:"控制台菜单"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (111, 'conaccesslog', 'conaccesslog', 'conaccesslog', 'conaccesslog', null, '{title:"访问日志"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (112, 'concache', 'concache', 'concache', 'concache', null, '{title:"缓存监控"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (113, 'conperformancelog', 'conperformancelog', 'conperformancelog', 'conperformancelog', null, '{title:"性能日志"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (121, 'mmslogin', 'mmslogin', 'mmslogin', 'mmslogin', null, '{title:"登录"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (122, 'mmsmain', 'mmsmainmenu', 'mmsmainmenu', 'mmsmainmenu', null, '{title:"主菜单"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (123, 'mmsmain', 'mmssubmenu', 'mmssubmenu', 'mmssubmenu', null, '{title:"子菜单"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (124, 'mmsmain', 'mmssubmenudesc', 'mmssubmenudesc', 'mmssubmenudesc', null, '{title:"说明"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (125, 'mmsmain', 'mmsfootshow', 'mmsfootshow', 'mmsfootshow', null, '{title:"页脚"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (126, 'mmsmain', 'mmsmainshow', 'mmsmainshow', 'mmsmainshow', null, '{title:"缺陷与任务"}');

-- Console menu (ConsoleMenuServer): two groups, each item opening a console component with the
-- script of its view.
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('1', '门户配置', null, '0', null, null, 1);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('101', '页面管理', '/console/component/conpagemanager.js', '1', 'Pagemanager', null, 2);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('102', '数据源管理', '/console/component/condatasource.js', '1', 'IfmisDataSourceServer', null, 3);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('103', '全局配置', '/console/component/conglobalconfig.js', '1', 'GlobalConfigComponent', null, 4);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('104', '文件导入设置', '/console/component/confdisetting.js', '1', 'FDISettingComponent', null, 5);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('105', '安装升级', '/console/component/coninstall.js', '1', 'IfmisInstallServer', null, 6);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('2', '文件管理', null, '0', null, null, 7);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('201', '文件夹配置', '/console/component/confolderconfig.js', '2', 'FolderConfigComponent', null, 8);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('202', '文件管理', '/console/component/confilemanagement.js', '2', 'FileManagementComponent', null, 9);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('203', '文件日志', '/console/component/confilelog.js', '2', 'FileLogComponent', null, 10);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('3', '系统监控', null, '0', null, null, 11);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('301', '访问日志', '/console/component/conaccesslog.js', '3', 'AccesslogComponent', null, 12);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('302', '性能日志', '/console/component/conperformancelog.js', '3', 'PerformancelogComponent', null, 13);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('303', '缓存监控', '/console/component/concache.js', '3', 'CacheComponent', null, 14);
insert into t_portalconmenu (id, name, jslib, pid, jsobjectname, imagepath, orderby) values ('304', '性能测试', '/console/component/conloadtest.js', '3', 'LoadTestComponent', null, 15);

-- A registered data source (IfmisDataSourceServer): an in-memory database of the Oracle stand-in,
-- made at its first connection with the user and password given here (PASSWORD is Base64 of
-- "sample"). No row may have the ID 'bugs' unless it holds the bug tracker's tables (MainShowDAO).
insert into t_portalsysdbdatasource (id, name, dbtype, host, port, dbname, username, password, url, acctyear, region)
values ('sample', 'sample', 'oracle', 'localhost', '1521', 'sample', 'sa', 'c2FtcGxl', 'jdbc:oraclestub:mem:sample;DB_CLOSE_DELAY=-1', 2011, '33');

-- Provinces and their cities (IfmisDataSourceServer.findAllProvince); a city code starts with
-- its province's.
insert into t_portalsysdataprovince (code, name) values ('11', '北京市');
insert into t_portalsysdataprovince (code, name) values ('1101', '北京市市辖区');
insert into t_portalsysdataprovince (code, name) values ('33', '浙江省');
insert into t_portalsysdataprovince (code, name) values ('3301', '杭州市');
insert into t_portalsysdataprovince (code, name) values ('3302', '宁波市');

-- A file data import scheme with its columns (FDISettingComponent): text files of provinces,
-- one per line (CHR(10)), code and name separated by commas, a title row first.
insert into t_portalconfdiconfig (code, name, product, titlerow, delimitercol, delimiterline, tablename, affairstype, repeatedtype, repeatedwhere)
values ('province', '省份导入', 'PORTAL_FRAMEWORK_VERSION', 1, ',', chr(10), 't_portalsysdataprovince', 0, 0, null);
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename)
values ('province_code', '编码', 'code', 'string', 1, 'province', null, 1, '1', 't_portalsysdataprovince');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename)
values ('province_name', '名称', 'name', 'string', 2, 'province', null, 0, '1', 't_portalsysdataprovince');

-- Folders of managed files (FolderConfigComponent), under the framework's product.
insert into t_portalconfolder (id, sid, name, href, showlevel, product) values ('doc', '0', '文档', '/console/files/doc', 0, 'PORTAL_FRAMEWORK_VERSION');
insert into t_portalconfolder (id, sid, name, href, showlevel, product) values ('docinstall', 'doc', '安装说明', '/console/files/doc/install', 1, 'PORTAL_FRAMEWORK_VERSION');
insert into t_portalconfolder (id, sid, name, href, showlevel, product) values ('template', '0', '模板', '/console/files/template', 0, 'PORTAL_FRAMEWORK_VERSION');

-- Message board users (LoginServer signs in with CODE and PASSWORD); USERGROUP '1' are testers.
-- The codes are the bug tracker's login names.
insert into t_mmsuser (code, name, password, usergroup) values ('admin@mainshow.example', '管理员', 'admin', '0');
insert into t_mmsuser (code, name, password, usergroup) values ('dev01@company.example', '开发一', 'dev01', '0');
insert into t_mmsuser (code, name, password, usergroup) values ('tester01@company.example', '测试一', 'tester01', '1');
insert into t_mmsuser (code, name, password, usergroup) values ('tester02@company.example', '测试二', 'tester02', '1');

-- Tasks between board users: STATUS 0 open, 1 done.
insert into t_mmstasks (code, caption, detail, createtime, status, fromperson, toperson)
values ('T001', '整理指标管理缺陷', '按优先级整理本周缺陷', '2011-07-01 09:00:00', 0, 'admin@mainshow.example', 'dev01@company.example');
insert into t_mmstasks (code, caption, detail, createtime, status, fromperson, toperson)
values ('T002', '修复支付列表', '支付列表查询慢', '2011-07-02 10:00:00', 1, 'admin@mainshow.example', 'dev01@company.example');
insert into t_mmstasks (code, caption, detail, createtime, status, fromperson, toperson)
values ('T003', '回归测试指标管理', '验证已解决的缺陷', '2011-07-03 11:00:00', 0, 'dev01@company.example', 'tester01@company.example');
insert into t_mmstasks (code, caption, detail, createtime, status, fromperson, toperson)
values ('T004', '验证支付管理', '验证支付列表', '2011-07-04 14:00:00', 1, 'dev01@company.example', 'tester02@company.example');

-- Bug tracker rows for the board (MainShowServer): products 42 and 45 have views of their own,
-- product 35 is the one whose verifications count as testers' work. Captions are ASCII:
-- MainShowDAO re-reads them as UTF-8 bytes.
insert into profiles (userid, login_name) values (1, 'dev01@company.example');
insert into profiles (userid, login_name) values (2, 'tester01@company.example');
insert into profiles (userid, login_name) values (3, 'tester02@company.example');
insert into profiles (userid, login_name) values (4, 'admin@mainshow.example');
insert into products (id, name) values (35, '财政一体化');
insert into products (id, name) values (42, '预算编制');
insert into products (id, name) values (45, '校核验证');
insert into product_new (id, name) values (35, '财政一体化');
insert into product_new (id, name) values (42, '预算编制');
insert into product_new (id, name) values (45, '校核验证');
insert into components (id, name) values (1, '指标管理');
insert into components (id, name) values (2, '支付管理');
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (1, 'Budget total is wrong', 'P1', 'NEW', 35, 1, 1, 2, to_date('2011-06-10', 'YYYY-MM-DD'));
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (2, 'Payment list is slow', 'P2', 'ASSIGNED', 35, 2, 1, 3, to_date('2011-06-12', 'YYYY-MM-DD'));
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (3, 'Export misses a column', 'P3', 'RESOLVED', 35, 1, 1, 2, to_date('2011-06-15', 'YYYY-MM-DD'));
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (4, 'Login page title', 'P4', 'CLOSED', 35, 2, 1, 2, to_date('2011-06-20', 'YYYY-MM-DD'));
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (5, 'Budget draft cannot be saved', 'P1', 'NEW', 42, 1, 1, 3, to_date('2011-07-01', 'YYYY-MM-DD'));
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (6, 'Check rule skips empty rows', 'P2', 'REOPENED', 45, 2, 1, 2, to_date('2011-07-02', 'YYYY-MM-DD'));
insert into bugs (bug_id, short_desc, priority, bug_status, product_id, component_id, assigned_to, reporter, creation_ts)
values (7, 'Report totals differ', 'P3', 'VERIFIED', 45, 1, 4, 3, to_date('2011-07-03', 'YYYY-MM-DD'));
insert into bugs_activity (bug_id, who, bug_when, added) values (3, 2, to_date('2011-06-16', 'YYYY-MM-DD'), 'VERIFIED');
insert into bugs_activity (bug_id, who, bug_when, added) values (4, 2, to_date('2011-06-21', 'YYYY-MM-DD'), 'VERIFIED');
insert into bugs_activity (bug_id, who, bug_when, added) values (2, 3, to_date('2011-06-13', 'YYYY-MM-DD'), 'ASSIGNED');
-- ===== application start (sign-in user, menus, voucher types, system settings, UI configuration) =====

-- The user who signs in (Acegi, UserIdentityBPO: login name is the name column): admin / admin,
-- a super user (type 2) with role ADMIN.
insert into t_carole (roleid, code) values (1, 'admin');
insert into t_causer (userid, code, name, password, type, organid) values (1, '001', 'admin', 'admin', 2, 0);
insert into t_cadataright (userid, roleid, elementcode, itemid) values (1, 1, null, null);

-- Menus: main menu 10 (系统管理) with two sub-menus, granted to role 1; appsystem 3 is the menu of
-- the portal (the signed-in user's menus are kept in the session as usermenu). A menu's
-- clientmodule is its screen, linked from the landing page (index.jsp): the program screen, and
-- the import of payment applications.
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem)
values (10, 0, 1, '10', '系统管理', null, 0, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, vchtypeid, appsystem)
values (1001, 10, 2, '1001', '项目维护', '/common/program/turnProgramAction.do', 1, 1, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, vchtypeid, appsystem)
values (1002, 10, 2, '1002', '支付申请', '/system/importmod/importconfig/turnToImport.do?vchtypeid=2&vchflagStr=xls', 1, 1, 2, 3);
insert into t_cafuncright (roleid, menuid) values (1, 10);
insert into t_cafuncright (roleid, menuid) values (1, 1001);
insert into t_cafuncright (roleid, menuid) values (1, 1002);

-- Elements with their code tables: budget agencies (also the divisions managing the funds) and
-- programs.
insert into t_dicelement (elementcode, name, tablecode, elementtype, codetype, codeformat) values ('BDGAGENCY', '预算单位', 'T_PUBAGENCY', 0, 0, '3-3');
insert into t_dicelement (elementcode, name, tablecode, elementtype, codetype, codeformat) values ('PROGRAM', '项目', 'T_PUBPROGRAM', 0, 0, '5');
insert into t_dicelement (elementcode, name, tablecode, elementtype, codetype, codeformat) values ('BDGMANAGEDIVISION', '资金管理处室', 'T_PUBAGENCY', 0, 0, '3-3');
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn, supercolumn, isleafcolumn, levelnocolumn)
values ('T_PUBAGENCY', '预算单位', 1, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'ISLEAF', 'LEVELNO');
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn, supercolumn, isleafcolumn, levelnocolumn)
values ('T_PUBPROGRAM', '项目', 1, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'ISLEAF', 'LEVELNO');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (101, 'T_PUBAGENCY', 'ITEMID', '主键', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (102, 'T_PUBAGENCY', 'CODE', '编码', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (103, 'T_PUBAGENCY', 'NAME', '名称', 'S', 200);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (104, 'T_PUBAGENCY', 'SUPERITEMID', '上级', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (105, 'T_PUBAGENCY', 'ISLEAF', '末级', 'N', 1);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (106, 'T_PUBAGENCY', 'LEVELNO', '级次', 'N', 2);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (201, 'T_PUBPROGRAM', 'ITEMID', '主键', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (202, 'T_PUBPROGRAM', 'CODE', '编码', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (203, 'T_PUBPROGRAM', 'NAME', '名称', 'S', 200);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (204, 'T_PUBPROGRAM', 'SUPERITEMID', '上级', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (205, 'T_PUBPROGRAM', 'ISLEAF', '末级', 'N', 1);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (206, 'T_PUBPROGRAM', 'LEVELNO', '级次', 'N', 2);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement) values (207, 'T_PUBPROGRAM', 'BDGAGENCY', '预算单位', 'N', 10, 'BDGAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement) values (208, 'T_PUBPROGRAM', 'BDGMANAGEDIVISION', '资金管理处室', 'N', 10, 'BDGMANAGEDIVISION');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (209, 'T_PUBPROGRAM', 'STATUS', '状态', 'S', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (210, 'T_PUBPROGRAM', 'STATUS_CODE', '状态编码', 'S', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (211, 'T_PUBPROGRAM', 'STATUS_NAME', '状态名称', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (212, 'T_PUBPROGRAM', 'STARTDATE', '开始日期', 'D', 8);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (213, 'T_PUBPROGRAM', 'ENDDATE', '结束日期', 'D', 8);
insert into T_PUBAGENCY (itemid, code, name, superitemid, isleaf, levelno) values (1, '001', '财政局', 0, 0, 1);
insert into T_PUBAGENCY (itemid, code, name, superitemid, isleaf, levelno) values (2, '001001', '财政局办公室', 1, 1, 2);
insert into T_PUBAGENCY (itemid, code, name, superitemid, isleaf, levelno) values (3, '002', '教育局', 0, 1, 1);
insert into T_PUBPROGRAM (itemid, code, name, superitemid, isleaf, levelno, bdgagency, status, status_code, status_name)
values (1, '00001', '办公设备购置', 0, 1, 1, 2, '2', '0', '正常');
insert into T_PUBPROGRAM (itemid, code, name, superitemid, isleaf, levelno, bdgagency, status, status_code, status_name)
values (2, '00002', '校舍维修', 0, 1, 1, 3, '2', '0', '正常');

-- Voucher types: programs (8003, whose codes explain program rows) and payment applications
-- (210010) over the voucher table T_PAYVOUCHER, whose columns take their values from the elements.
insert into t_pavouchertype (vchtypeid, vchcode, name, tablecode, bctypeid, status) values (1, '8003', '项目', 'T_PUBPROGRAM', 0, 1);
insert into t_pavouchertype (vchtypeid, vchcode, name, tablecode, bctypeid, status) values (2, '210010', '支付申请', 'T_PAYVOUCHER', 0, 1);
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn)
values ('T_PAYVOUCHER', '支付申请', 2, 'BILLID', 'BILLCODE', 'BILLCODE');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (301, 'T_PAYVOUCHER', 'BILLID', '单据ID', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (302, 'T_PAYVOUCHER', 'BILLCODE', '单据编号', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement) values (303, 'T_PAYVOUCHER', 'BDGAGENCY', '预算单位', 'N', 10, 'BDGAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement) values (304, 'T_PAYVOUCHER', 'BUDGETPROJ', '项目', 'N', 10, 'PROGRAM');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (305, 'T_PAYVOUCHER', 'AMT', '金额', 'N', 18);
-- General ledger columns with a code table, offered by the code display settings (CodeShowDAO).
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement, sourcetable) values (401, 'T_GLRECORD', 'BDGAGENCY', '预算单位', 'N', 10, 'BDGAGENCY', 'T_PUBAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement, sourcetable) values (402, 'T_GLRECORD', 'PROGRAM', '项目', 'N', 10, 'PROGRAM', 'T_PUBPROGRAM');

-- System settings: trusted sites of the browser settings (ifmis_ips, the .reg file's head in
-- ifmis_regmodal_1, 2, ...), program codes (sequence, prefix), duplicate program names allowed
-- (ifmis_programtree_repeatname), code display (ifmis_codeshow_flag).
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_ips', '受信任站点', '192.168.1.10;192.168.1.11');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_regmodal_1', '受信任站点注册表模板', 'Windows Registry Editor Version 5.00
');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_program_seq', '项目编码序列', 's_pubprogram');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_program_codeprefix', '项目编码前缀', 'P');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_programtree_repeatname', '项目允许重名', '0');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_codeshow_flag', '显示编码', 'false');

-- UI configuration of the program pages (UIConfigFilter; the link name matches every action of
-- /common/program): voucher type 8003, lists paged by 20.
insert into IFMIS_T_UICONFIG (linkname, vouchtypecode, allflag, amtflag, defaultrows, queryconditiondisplay, usertotalflag, govid, acctyear)
values ('/common/program/*', '8003', '1', '1', '20', 0, 0, 0, 0);
insert into IFMIS_T_UIMAINLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource)
values ('/common/program/*', 'code', '编码', 1, '1', '0', '0');
insert into IFMIS_T_UIMAINLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource)
values ('/common/program/*', 'name', '名称', 2, '1', '0', '0');
insert into IFMIS_T_UICONDITIONLISTSET (linkname, colid, colname, ordernum, isvisible, type)
values ('/common/program/*', 'name', '名称', 1, '1', 'like');

-- Client plug-ins, system versions and their upgrades, codes shown in main menu 10.
insert into IFMIS_T_PLUGIN (plugincode, pluginname, remark, progid, isused) values ('01', '打印控件', '报表打印', 'Print.Ctrl', 1);
insert into IFMIS_T_PLUGIN (plugincode, pluginname, remark, progid, isused) values ('02', '签章控件', '电子签章', 'Seal.Ctrl', 0);
insert into T_SYSVERSION (code, name, latestversion) values ('ifmis', '财政管理信息系统', '2.1.0');
insert into T_SYSVERSION (code, name, latestversion) values ('report', '报表', '1.0.3');
insert into T_SYSVERSION_LOG (code, version, upgradedate, operator, remark) values ('ifmis', '2.0.0', '20240101', 'admin', '初始安装');
insert into T_SYSVERSION_LOG (code, version, upgradedate, operator, remark) values ('ifmis', '2.1.0', '20240601', 'admin', '升级');
insert into IFMIS_T_UICODESHOWSET (mainmenu, code) values ('10', 'BDGAGENCY');

-- The general ledger as a registered table, also the table of voucher type 9002: program 1 has
-- a record, so it is in use.
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn)
values ('T_GLRECORD', '总账', 1, 'RECORDID', 'RECORDID', 'RECORDID');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (403, 'T_GLRECORD', 'RECORDID', '记录ID', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (404, 'T_GLRECORD', 'AMT', '金额', 'N', 18);
insert into t_pavouchertype (vchtypeid, vchcode, name, tablecode, bctypeid, status) values (3, '9002', '总账记录', 'T_GLRECORD', 0, 1);
insert into T_GLRECORD (recordid, bdgagency, program, amt) values (1, 2, 1, 5000);

-- Payees of agency 2 (财政局办公室).
insert into T_PAYTEMPLATE (bdgagency, gatheringbankname, gatheringbankacctname, gatheringbankacctcode)
values (2, '工商银行', '某办公用品公司', '6222000011112222');
insert into T_PAYTEMPLATE (bdgagency, gatheringbankname, gatheringbankacctname, gatheringbankacctcode)
values (2, '建设银行', '某家具公司', '6227000033334444');

-- The input page of payment applications (UI configuration of the page and its input rules:
-- only leaves of the agency tree may be chosen).
insert into IFMIS_T_UICONFIG (linkname, vouchtypecode, allflag, amtflag, defaultrows, queryconditiondisplay, usertotalflag, govid, acctyear)
values ('/pay/payvoucher/input.do', '210010', '0', '1', null, 0, 0, 0, 0);
insert into IFMIS_T_UIINPUT (id, linkname, type, showrule, inputrule, title)
values ('bdgagency', '/pay/payvoucher/input.do', 'tree', null, 'OnlySelectBottom', '预算单位');

-- The workflow of payment applications (voucher type 2): entered (00) -> sent (01) -> audited
-- (10); voucher 1 has been sent by admin and waits at the audit step.
insert into t_pavchfunction (funcid, operattype, type, iscancel) values (1, 1, 1, 0);
insert into t_pavchfunction (funcid, operattype, type, iscancel) values (2, 2, 1, 0);
insert into t_wfstatus (status, name, billstatus) values ('00', '录入', 0);
insert into t_wfstatus (status, name, billstatus) values ('01', '已送审', 1);
insert into t_wfstatus (status, name, billstatus) values ('10', '已审核', 2);
insert into t_wfdesc (wfdescid, name, vouchertype, state) values (1, '支付申请流程', 2, 2);
insert into t_wfstepdesc (stepdescid, wfdescid, type) values (1, 1, 3);
insert into t_wfstepdesc (stepdescid, wfdescid, type) values (2, 1, 1);
insert into t_wfstepdesc (stepdescid, wfdescid, type) values (3, 1, 4);
insert into t_wfactiondesc (actiondescid, wfdescid, name, srcstepid, deststepid, type, endstatus, funcid)
values (1, 1, '送审', 1, 2, 1, '01', 1);
insert into t_wfactiondesc (actiondescid, wfdescid, name, srcstepid, deststepid, type, endstatus, funcid)
values (2, 1, '审核', 2, 3, 1, '10', 2);
insert into t_wfpermissiondesc (actiondescid, roleid, funcid) values (1, 1, 1);
insert into t_wfpermissiondesc (actiondescid, roleid, funcid) values (2, 1, 2);
insert into t_wf (wfid, wfdescid, vouchertype) values (1, 1, 2);
insert into t_wfstep (stepid, wfid, stepdescid, prestepid, status, startdate, enddate, actiondescid, funcid, endstatus, caller, owner, accuser, auditopinion, iscancel)
values (1, 1, 1, 0, '00', timestamp '2024-03-01 09:00:00', timestamp '2024-03-01 10:00:00', 1, 1, '01', 1, 1, 1, '请审核', 0);
insert into t_wfstep (stepid, wfid, stepdescid, prestepid, status, startdate, iscancel)
values (2, 1, 2, 1, '01', timestamp '2024-03-01 10:00:00', 0);
insert into T_PAYVOUCHER (billid, billcode, vchtypeid, bdgagency, budgetproj, amt, wfid, wfstatus, billstatus, userid)
values (1, 'ZF0001', 2, 2, 1, 1200, 1, '01', 1, 1);

-- The input rule of payment applications (voucher type 2): the program (column PROGRAM) may only
-- be program 1, which is then its default value (scope rule 1: item PROGRAM in {1}).
insert into t_ruscopesub (scopesubid, scoperuleid, scopesubname, sequenceno) values (1, 1, '办公项目', 1);
insert into t_ruscopeitem (scopeitemid, scopesubid, sequenceno, elementcode, isinclude) values (1, 1, 1, 'PROGRAM', 1);
insert into t_rubasevalue (basevalueid, scopeitemid, basevalue) values (1, 1, 1);
insert into t_pavchtypeinputrule (inputruleid, vchtypeid) values (1, 2);
insert into t_painputrulesub (inputruleid, columncode, upcontext) values (1, 'PROGRAM', 1);
-- ===== business components (com.zenmelin.businessframework) =====

-- Business components, their services and views; each is called on the page /business/demo as
-- /business/demo/<comview>_<id>.rcp (ids 701 on).
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('business', '业务组件', 1);

insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('captuerscreen', '截屏', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('fileupload', '文件上传', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('formulas', '公式', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('formulascell', '公式列', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('pubmenu', '公共菜单', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('departmentonepubmenu', '公共菜单（部门）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('faspdatatable', '数据表配置（fasp）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('faspqueryform', '查询条件配置（fasp）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('faspuicache', '界面配置缓存（fasp）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmisdatatable', '数据表配置（ifmis）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmisqueryform', '查询条件配置（ifmis）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmisuicache', '界面配置缓存（ifmis）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('faspdicdataloader', '字典数据（fasp）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmisdicdataloader', '字典数据（ifmis）', 'business');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('baseeditpanel', '编辑面板', 'business');

insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('captuerscreen', 'captuerscreen', 'com.zenmelin.businessframework.common.captuerscreen.CaptuerScreenService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('fileupload', 'fileupload', 'com.zenmelin.businessframework.common.fileupload.FileUploadComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('formulas', 'formulas', 'com.zenmelin.businessframework.common.formulas.FormulasComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('formulascell', 'formulascell', 'com.zenmelin.businessframework.common.formulas.FormulasCellComponent');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('pubmenu', 'pubmenu', 'com.zenmelin.businessframework.common.pubmenu.PubMenuService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('departmentonepubmenu', 'departmentonepubmenu', 'com.zenmelin.businessframework.ifmis.framebufferlayer.departmentone.PubmenuService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('faspdatatable', 'faspdatatable', 'com.zenmelin.businessframework.fasp.ui.service.DatatableCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('faspqueryform', 'faspqueryform', 'com.zenmelin.businessframework.fasp.ui.service.QueryFormCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('faspuicache', 'faspuicache', 'com.zenmelin.businessframework.fasp.ui.service.UiCacheManagerCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmisdatatable', 'ifmisdatatable', 'com.zenmelin.businessframework.ifmis.ui.service.DatatableCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmisqueryform', 'ifmisqueryform', 'com.zenmelin.businessframework.ifmis.ui.service.QueryFormCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmisuicache', 'ifmisuicache', 'com.zenmelin.businessframework.ifmis.ui.service.UiCacheManagerCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('faspdicdataloader', 'faspdicdataloader', 'com.zenmelin.businessframework.fasp.dic.FaspDicDataLoaderCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmisdicdataloader', 'ifmisdicdataloader', 'com.zenmelin.businessframework.ifmis.dic.FaspDicDataLoaderCmpService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('baseeditpanel', 'baseeditpanel', 'com.zenmelin.businessframework.common.ui.BaseEditPanelCmpService');

insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('captuerscreen', 'captuerscreen', '/business/component/captuerscreen.js', 'CaptuerScreen');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('fileupload', 'fileupload', '/business/component/fileupload.js', 'FileUpload');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('formulas', 'formulas', '/business/component/formulas.js', 'Formulas');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('formulascell', 'formulascell', '/business/component/formulascell.js', 'FormulasCell');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('pubmenu', 'pubmenu', '/business/component/pubmenu.js', 'PubMenu');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('departmentonepubmenu', 'departmentonepubmenu', '/business/component/pubmenu.js', 'PubMenu');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('faspdatatable', 'faspdatatable', '/business/component/uiconfig.js', 'DatatableConfig');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('faspqueryform', 'faspqueryform', '/business/component/uiconfig.js', 'QueryFormConfig');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('faspuicache', 'faspuicache', '/business/component/uiconfig.js', 'UiCacheManager');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmisdatatable', 'ifmisdatatable', '/business/component/uiconfig.js', 'DatatableConfig');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmisqueryform', 'ifmisqueryform', '/business/component/uiconfig.js', 'QueryFormConfig');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmisuicache', 'ifmisuicache', '/business/component/uiconfig.js', 'UiCacheManager');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('faspdicdataloader', 'faspdicdataloader', '/business/component/dataloader.js', 'DataLoader');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmisdicdataloader', 'ifmisdicdataloader', '/business/component/dataloader.js', 'DataLoader');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('baseeditpanel', 'baseeditpanel', '/business/component/baseeditpanel.js', 'BaseEditPanel');

-- The page of the business components, and the page whose JSP renders the ifmis UI tags (the
-- tags take the included JSP's path as the page address).
insert into t_portalsysconsole (id, template, page, url) values ('busdemo', 'demotemplate', '/template/template_defautl.jsp', '/business/demo');
insert into t_portalsysconsole (id, template, page, url) values ('busifmisui', 'demotemplate', '/business/ifmis/list.jsp', '/business/ifmisui');

insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('busdemo', null, '{title:"业务组件",main:[{name:"baseeditpanel715",title:"编辑面板",show:true}]}');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('busifmisui', null, '{title:"界面配置示例",main:[]}');

insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (701, 'busdemo', 'captuerscreen', 'captuerscreen', 'captuerscreen', null, '{title:"截屏"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (702, 'busdemo', 'fileupload', 'fileupload', 'fileupload', null, '{title:"文件上传"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (703, 'busdemo', 'formulas', 'formulas', 'formulas', null, '{title:"公式"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (704, 'busdemo', 'formulascell', 'formulascell', 'formulascell', null, '{title:"公式列"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (705, 'busdemo', 'pubmenu', 'pubmenu', 'pubmenu', null, '{title:"公共菜单"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (706, 'busdemo', 'departmentonepubmenu', 'departmentonepubmenu', 'departmentonepubmenu', null, '{title:"公共菜单（部门）",style:"new"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (707, 'busdemo', 'faspdatatable', 'faspdatatable', 'faspdatatable', null, '{title:"数据表配置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (708, 'busdemo', 'faspqueryform', 'faspqueryform', 'faspqueryform', null, '{title:"查询条件配置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (709, 'busdemo', 'faspuicache', 'faspuicache', 'faspuicache', null, '{title:"界面配置缓存"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (710, 'busdemo', 'ifmisdatatable', 'ifmisdatatable', 'ifmisdatatable', null, '{title:"数据表配置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (711, 'busdemo', 'ifmisqueryform', 'ifmisqueryform', 'ifmisqueryform', null, '{title:"查询条件配置"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (712, 'busdemo', 'ifmisuicache', 'ifmisuicache', 'ifmisuicache', null, '{title:"界面配置缓存"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (713, 'busdemo', 'faspdicdataloader', 'faspdicdataloader', 'faspdicdataloader', null, '{title:"字典数据"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (714, 'busdemo', 'ifmisdicdataloader', 'ifmisdicdataloader', 'ifmisdicdataloader', null, '{title:"字典数据"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (715, 'busdemo', 'baseeditpanel', 'baseeditpanel', 'baseeditpanel', null, '{title:"编辑面板"}');

-- Files uploaded from /business/demo go to this folder of the framework's product
-- (ClientFileUpload finds the folder by the page address).
insert into t_portalconfolder (id, sid, name, href, showlevel, product)
values ('busdemo', '0', '业务组件示例', '/business/demo', 0, 'PORTAL_FRAMEWORK_VERSION');

-- Formula functions of the formulas component (FunctionManager reads the classes), and the cell
-- condition that takes every cell of a cell range.
insert into t_portalbusformulasfn (classname) values ('com.zenmelin.businessframework.common.formulas.function.SumFunction');
insert into t_portalbusformulasfn (classname) values ('com.zenmelin.businessframework.common.formulas.function.AveFunction');
insert into t_portalbusformulasfn (classname) values ('com.zenmelin.businessframework.common.formulas.function.FunctionCell');
insert into t_portalbusformulasfn (classname) values ('com.zenmelin.businessframework.common.formulas.function.FunctionCells');
insert into t_portalbusformulasfn (classname) values ('com.zenmelin.businessframework.common.formulas.function.FunctionCol');
insert into t_portalbusformulasfn (classname) values ('com.zenmelin.businessframework.common.formulas.function.FunctionRow');
insert into t_portalbusformulascellfn (code, classname) values ('all', 'com.zenmelin.businessframework.common.formulas.QueryCellAllFn');

-- File import schemes into t_busimportdemo: an Excel 2003 file and a comma-separated text file,
-- each with a title row; CODE is required and the key that drops earlier rows on commit.
insert into t_portalconfdiconfig (code, name, product, titlerow, delimitercol, delimiterline, tablename, affairstype, repeatedtype, repeatedwhere)
values ('BUSDEMO_XLS', '业务示例Excel导入', 'PORTAL_FRAMEWORK_VERSION', 1, null, null, 'T_BUSIMPORTDEMO', 2, 1, null);
insert into t_portalconfdiconfig (code, name, product, titlerow, delimitercol, delimiterline, tablename, affairstype, repeatedtype, repeatedwhere)
values ('BUSDEMO_TXT', '业务示例文本导入', 'PORTAL_FRAMEWORK_VERSION', 1, ',', null, 'T_BUSIMPORTDEMO', 2, 1, null);
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename) values ('BUSDEMO_XLS_CODE', '编码', 'CODE', 'string', 1, 'BUSDEMO_XLS', null, 1, '1', 'T_BUSIMPORTDEMO');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename) values ('BUSDEMO_XLS_NAME', '名称', 'NAME', 'string', 2, 'BUSDEMO_XLS', null, 0, '0', 'T_BUSIMPORTDEMO');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename) values ('BUSDEMO_XLS_AMOUNT', '金额', 'AMOUNT', 'double', 3, 'BUSDEMO_XLS', null, 0, '0', 'T_BUSIMPORTDEMO');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename) values ('BUSDEMO_TXT_CODE', '编码', 'CODE', 'string', 1, 'BUSDEMO_TXT', null, 1, '1', 'T_BUSIMPORTDEMO');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename) values ('BUSDEMO_TXT_NAME', '名称', 'NAME', 'string', 2, 'BUSDEMO_TXT', null, 0, '0', 'T_BUSIMPORTDEMO');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck, tablename) values ('BUSDEMO_TXT_AMOUNT', '金额', 'AMOUNT', 'double', 3, 'BUSDEMO_TXT', null, 0, '0', 'T_BUSIMPORTDEMO');

-- Demo dictionary: element BUSAGENCY with its code table, and the demo voucher type 9701 whose
-- table t_busdemovoucher the UI settings below show.
insert into t_dicelement (elementcode, name, tablecode, elementtype, codetype) values ('BUSAGENCY', '业务示例单位', 'T_BUSAGENCY', 0, 0);
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn, supercolumn) values ('T_BUSAGENCY', '业务示例单位表', 0, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID');
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn) values ('T_BUSDEMOVOUCHER', '业务示例凭证表', 0, 'BILLID', 'BILLID', 'REMARK');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, scale, sourceelement) values (9701, 'T_BUSDEMOVOUCHER', 'BILLID', '凭证号', 'N', 10, 0, null);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, scale, sourceelement) values (9702, 'T_BUSDEMOVOUCHER', 'AGENCY', '单位', 'N', 10, 0, 'BUSAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, scale, sourceelement) values (9703, 'T_BUSDEMOVOUCHER', 'AMOUNT', '金额', 'N', 16, 2, null);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, scale, sourceelement) values (9704, 'T_BUSDEMOVOUCHER', 'REMARK', '摘要', 'S', 200, null, null);
insert into t_busagency (itemid, code, name, superitemid) values (1, '001', '财政局', null);
insert into t_busagency (itemid, code, name, superitemid) values (2, '001001', '预算科', 1);
insert into t_busagency (itemid, code, name, superitemid) values (3, '002', '教育局', null);
insert into t_pavouchertype (vchtypeid, vchcode, name, tablecode, status) values (9701, '9701', '业务示例凭证', 'T_BUSDEMOVOUCHER', 1);

-- UI settings of the demo pages: /business/fasp/list.jsp for the fasp services and tags,
-- /business/ifmis/list.jsp for the ifmis ones.
insert into t_uiconfig (linkname, vouchtypecode) values ('/business/fasp/list.jsp', '9701');
insert into t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'agency', '单位', '1', '1', 1, 'left');
insert into t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'amount', '金额', '0', '1', 2, 'right');
insert into t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'billid', '凭证号', '0', '0', 3, 'left');
insert into t_uidetaillistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'remark', '摘要', '0', '1', 1, 'left');
insert into t_uiconditionlistset (linkname, colid, colname, ordernum, isvisible, type) values ('/business/fasp/list.jsp', 'agency', '单位', 1, '1', 'inputtips');
insert into t_uiconditionlistset (linkname, colid, colname, ordernum, isvisible, type) values ('/business/fasp/list.jsp', 'remark', '摘要', 2, '1', 't');
insert into t_uidefaultcondition (linkname, colid, itemvalue) values ('/business/fasp/list.jsp', 'remark', '示例');
insert into ifmis_t_uiconfig (linkname, vouchtypecode) values ('/business/ifmis/list.jsp', '9701');
insert into ifmis_t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum) values ('/business/ifmis/list.jsp', 'agency', '单位', '1', '1', 1);
insert into ifmis_t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum) values ('/business/ifmis/list.jsp', 'amount', '金额', '0', '1', 2);
insert into ifmis_t_uidetaillistset (linkname, colid, colname, issource, isvisible, ordernum) values ('/business/ifmis/list.jsp', 'remark', '摘要', '0', '1', 1);
insert into t_uiconditionlistset (linkname, colid, colname, ordernum, isvisible, type) values ('/business/ifmis/list.jsp', 'amount', '金额', 1, '1', 't');
insert into t_uidefaultcondition (linkname, colid, itemvalue) values ('/business/ifmis/list.jsp', 'amount', '100');

-- Public menus of application system 3 (PubMenuService): two level-1 menus, one of them not
-- deployed (deploytag 0), with level-2 and level-3 menus; menu 9705 is bundled for agencies
-- whose budget is bundled. Role BUSDEMO holds all of them.
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem) values (9701, 0, 1, '97', '业务示例', null, 0, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem) values (9702, 9701, 2, '9701', '公式', null, 0, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem) values (9703, 9702, 3, '970101', '公式列', '/business/demo.page', 1, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem) values (9704, 0, 1, '98', '未部署', null, 1, 0, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem) values (9705, 9701, 2, '9702', '指标', '/business/ifmisui.page', 1, 1, 3);
insert into t_carole (roleid, code) values (9701, 'busdemo');
insert into t_cafuncright (roleid, menuid) values (9701, 9701);
insert into t_cafuncright (roleid, menuid) values (9701, 9702);
insert into t_cafuncright (roleid, menuid) values (9701, 9703);
insert into t_cafuncright (roleid, menuid) values (9701, 9704);
insert into t_cafuncright (roleid, menuid) values (9701, 9705);
insert into t_bundleaccount (menuid, dotype) values (9705, 1);
insert into t_bundlebdgagency (bdgagency, bdgbundle, planbundle, paybundle) values (3, 1, 0, 0);

-- ===== attachments (UploadService) =====
-- The attachment service on the page /system/upload, called as /system/upload/upload_1201.rcp,
-- and by service id as /webservice.rcp?serverid=upload (upload, list, delete) and
-- /webservicedown.rcp?serverid=upload (download, preview, getSmallImg); the request parameters
-- fileName, product, width, height, fileGUID go in the address (ids 1201 on).
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('upload', '附件组件', 0);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('upload', '附件管理', 'upload');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('upload', 'upload', 'gov.calridor.fasp.ifmis.system.upload.service.UploadService');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('upload', 'upload', '/system/upload/upload.js', 'UploadService');
insert into t_portalsysconsole (id, template, page, url) values ('sysupload', 'demotemplate', '/template/template_defautl.jsp', '/system/upload');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('sysupload', null, '{title:"附件管理",main:[{name:"upload1201",title:"附件管理",show:true}]}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (1201, 'sysupload', 'upload', 'upload', 'upload', null, '{title:"附件管理"}');

-- ===== e-voucher client (EvoucherServiceImpl, EvoucherIPPServiceImpl) =====
-- System settings that EvoucherServiceImpl reads on every call: the address of the e-voucher
-- server (here the stand-in stubs.evoucher.EvoucherServer that this program serves itself at
-- /evoucher/FinanceService; a start on another port changes the port here), the administrative
-- division and the purchasing institution sent with each call. ServiceFactory.getEvoucherIPPService
-- takes the bean that ifmis_evoucher_ippbeanid names.
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_evoucher_webserviceurl', '电子凭证服务地址', 'http://localhost:8080/evoucher/FinanceService');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_admindiv', '行政区划', '330000');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_institutionid', '政府采购机构代码', '001001');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_evoucher_ippbeanid', '电子支付业务处理bean', 'ifmis.evoucher.EvoucherIPPService');

-- The client as a portal component, called by its service id (it has no browser view):
-- /webservice.rcp?serverid=evoucher&method=...&paramjson=[...]
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('evoucher', '电子凭证组件', 0);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('evoucher', '电子凭证服务', 'evoucher');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('evoucher', 'evoucher', 'gov.calridor.fasp.ifmis.system.evoucher.EvoucherServiceImpl');

-- ===== application checks, error log, saved queries, rules, workflow audit view =====
-- System checks of main menu 10 (SysCheckAction, SysCheck): SQL checks (model 1) whose rows are
-- written into the result by their pattern; /system/syscheck/syscheck/getSyscheckSetAction.do lists
-- them, the component 'syscheck' runs them (/webservice.rcp?serverid=syscheck&rcpconsole=1&method=beginCheck).
insert into t_pubsyschecksetting (billid, code, mainmenu, title, type, model, sql, pattern, description)
values (1, 'MENU01', '10', '菜单链接检查', '2', 1, 'select menuid, name from t_pubmenu where isleaf = 1 and clientmodule is null', '末级菜单${NAME}(${MENUID})没有链接地址', '请为菜单设置链接地址或改为非末级');
insert into t_pubsyschecksetting (billid, code, mainmenu, title, type, model, sql, pattern, description)
values (2, 'USER01', '10', '用户编码检查', '3', 1, 'select userid, name from t_causer where code is null', '用户${NAME}没有编码', '请为用户设置编码');
insert into t_pubsyschecksetting (billid, code, mainmenu, title, type, model, sql, pattern, description)
values (3, 'WF01', '10', '凭证类型工作流检查', '2', 1, 'select t.vchtypeid, t.name from t_pavouchertype t where t.vchtypeid = 2 and not exists (select 1 from t_wfdesc d where d.vouchertype = t.vchtypeid and d.state = 2)', '凭证类型${NAME}没有启用的工作流', '请为凭证类型配置工作流');
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('syscheck', '系统检测组件', 0);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('syscheck', '系统检测', 'syscheck');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('syscheck', 'syscheck', 'gov.calridor.fasp.ifmis.system.syscheck.action.SysCheck');

-- Error log (ErrorLogAction, ErrorLogManager): whom to tell, shown on the error page. The list page
-- /system/saveerror/errorlog/getErrorLogAction.do
-- may be queried by status: its query condition, whose default the saved queries (SaveAction) set
-- (a page configuration names a voucher type code, here 9803, which no voucher type has).
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_errormanager', '错误处理管理员', '系统管理员：admin
电话：0571-88880000');
insert into IFMIS_T_UICONFIG (linkname, vouchtypecode, allflag, amtflag, queryconditiondisplay, usertotalflag, govid, acctyear)
values ('/system/saveerror/errorlog/getErrorLogAction.do', '9803', '0', '1', 1, 0, 0, 0);
insert into IFMIS_T_UICONDITIONLISTSET (linkname, colid, colname, ordernum, isvisible, type)
values ('/system/saveerror/errorlog/getErrorLogAction.do', 'status', '状态', 1, '1', 'e');

-- Rule 14732, the scope rule that /rule/ruleconfig/query.do shows (ruleConfigAction, RuleConfigBPO):
-- agencies 财政局办公室 or none, and programs not of agency 教育局; the rule sources, match types and
-- the depth of the rule source tree.
insert into t_rumatchtype (matchtypeid, matchtypename) values (1, '等于');
insert into t_rumatchtype (matchtypeid, matchtypename) values (2, '属于下级');
insert into t_ruelement (elementcode) values ('BDGAGENCY');
insert into t_ruelement (elementcode) values ('PROGRAM');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ru_elementlayer', '规则源配置树层次', '3');
insert into t_ruscopesub (scopesubid, scoperuleid, scopesubname, sequenceno, remark) values (147321, 14732, '支付申请范围', 1, '办公经费');
insert into t_ruscopeitem (scopeitemid, scopesubid, sequenceno, elementcode, isinclude, matchtypeid, basevalue, condition, filter)
values (147321, 147321, 1, 'BDGAGENCY', 1, 1, '2,0', 'and', '');
insert into t_ruscopeitem (scopeitemid, scopesubid, sequenceno, elementcode, isinclude, matchtypeid, basevalue, condition, filter)
values (147322, 147321, 2, 'PROGRAM,BDGAGENCY', 0, 2, '3', 'and', '');
insert into t_rubasevalue (basevalueid, scopeitemid, basevalue) values (147321, 147321, 2);
insert into t_rubasevalue (basevalueid, scopeitemid, basevalue) values (147322, 147321, 0);
insert into t_rubasevalue (basevalueid, scopeitemid, basevalue) values (147323, 147322, 3);

-- Workflow audit view (AuidtViewService with Main, Graph, Vertex), the component 'auidtview':
-- /webservice.rcp?serverid=auidtview&method=AuidtViews&paramjson=[{"rs":[{"wfid":1}]}] draws the
-- audit path of payment application 1 (workflow 1); workflow 901 has just been started, no action
-- done yet.
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('auidtview', '审批流程查看组件', 0);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('auidtview', '审批流程查看', 'auidtview');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('auidtview', 'auidtview', 'gov.calridor.fasp.ifmis.system.wfanalyse.AuidtViewService');
insert into t_wf (wfid, wfdescid, vouchertype) values (901, 1, 2);
-- ===== import, export and printing (ImportConfigAction, AutoImpGLIncomingCtrlJob, XlsExport, PrintReportBO) =====

-- The import table of payment applications (voucher type 2) in the dictionary: the formats below
-- read a file's columns into it (BDGAGENCY: an agency's code, checked against T_PUBAGENCY).
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn)
values ('T_PAYIMPORT', '支付申请导入表', 1, 'BILLID', 'BILLCODE', 'BILLCODE');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4101, 'T_PAYIMPORT', 'BILLID', '单据ID', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4102, 'T_PAYIMPORT', 'BATCHNO', '批次号', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4103, 'T_PAYIMPORT', 'VCHTYPEID', '单据类型', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4104, 'T_PAYIMPORT', 'CREATER', '录入人', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4105, 'T_PAYIMPORT', 'BILLCODE', '单据编号', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement, sourcetable) values (4106, 'T_PAYIMPORT', 'BDGAGENCY', '预算单位', 'S', 60, 'BDGAGENCY', 'T_PUBAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4107, 'T_PAYIMPORT', 'AMT', '金额', 'N', 18);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4108, 'T_PAYIMPORT', 'REMARK', '备注', 'S', 200);

-- Import formats of payment applications, one per kind of file (the vchflagStr of the request):
-- xls (Excel 2003 and 2007 files), txt (text whose second line gives the separator), txt1 (tab
-- separated, salary template ZF01; a zip of such files too) and xml. Each reads the file's
-- columns 1-4 into BILLCODE, BDGAGENCY, AMT, REMARK (code and agency required); the rows wait in
-- T_PAYIMPORT (importflag 0) until they are submitted.
insert into t_importformat (billid, name, tovchtypeid, vchflagstr, type, totablecode, fromtablecode, state, importflag, defaultvalue)
values (1, '支付申请导入(Excel)', 2, 'xls', 'XLS', 'T_PAYVOUCHER', 'T_PAYIMPORT', 1, 0, 'remark=excel');
insert into t_importformat (billid, name, tovchtypeid, vchflagstr, type, totablecode, fromtablecode, state, importflag)
values (2, '支付申请导入(文本)', 2, 'txt', 'TXT', 'T_PAYVOUCHER', 'T_PAYIMPORT', 1, 0);
insert into t_importformat (billid, name, tovchtypeid, vchflagstr, type, totablecode, fromtablecode, state, importflag)
values (3, '支付申请导入(制表符文本)', 2, 'txt1', 'TXT1', 'T_PAYVOUCHER', 'T_PAYIMPORT', 1, 0);
insert into t_importformat (billid, name, tovchtypeid, vchflagstr, type, totablecode, fromtablecode, state, importflag)
values (4, '支付申请导入(XML)', 2, 'xml', 'XML', 'T_PAYVOUCHER', 'T_PAYIMPORT', 1, 0);
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (11, 1, 4105, 'billcode', 1, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (12, 1, 4106, 'bdgagency', 2, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (13, 1, 4107, 'amt', 3, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (14, 1, 4108, 'remark', 4, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (21, 2, 4105, 'billcode', 1, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (22, 2, 4106, 'bdgagency', 2, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (23, 2, 4107, 'amt', 3, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (24, 2, 4108, 'remark', 4, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (31, 3, 4105, 'billcode', 1, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (32, 3, 4106, 'bdgagency', 2, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (33, 3, 4107, 'amt', 3, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (34, 3, 4108, 'remark', 4, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (41, 4, 4105, 'billcode', 1, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (42, 4, 4106, 'bdgagency', 2, '0');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (43, 4, 4107, 'amt', 3, '1');
insert into t_importformatitem (billid, formatid, fieldid, fieldname, columnname, nullable) values (44, 4, 4108, 'remark', 4, '1');

-- Template ZF01: the field order of the tab-separated (TXT1) files.
insert into t_salary_templtype (typeid, typecode, typename) values (1, 'ZF01', '支付申请');
insert into t_salary_item (itemid, field, itemname) values (1, 'BILLCODE', '单据编号');
insert into t_salary_item (itemid, field, itemname) values (2, 'BDGAGENCY', '预算单位');
insert into t_salary_item (itemid, field, itemname) values (3, 'AMT', '金额');
insert into t_salary_item (itemid, field, itemname) values (4, 'REMARK', '备注');
insert into t_salary_templcol (typeid, kitem, leve) values (1, 1, 1);
insert into t_salary_templcol (typeid, kitem, leve) values (1, 2, 2);
insert into t_salary_templcol (typeid, kitem, leve) values (1, 3, 3);
insert into t_salary_templcol (typeid, kitem, leve) values (1, 4, 4);

-- General ledger incoming controls (voucher type 41 over T_GLINCOMINGCTRL) and their workflow:
-- entered (operation type 1) -> audited into the ledger (operation type 7, function 47).
insert into t_pavouchertype (vchtypeid, vchcode, name, tablecode, bctypeid, status) values (41, '9041', '总账收入额度', 'T_GLINCOMINGCTRL', 0, 1);
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn)
values ('T_GLINCOMINGCTRL', '总账收入额度', 2, 'BILLID', 'BILLCODE', 'BILLCODE');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4121, 'T_GLINCOMINGCTRL', 'BILLID', '单据ID', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4122, 'T_GLINCOMINGCTRL', 'BILLCODE', '单据编号', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement, sourcetable) values (4123, 'T_GLINCOMINGCTRL', 'BDGAGENCY', '预算单位', 'N', 10, 'BDGAGENCY', 'T_PUBAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4124, 'T_GLINCOMINGCTRL', 'AMT', '金额', 'N', 18);
insert into t_pavchfunction (funcid, operattype, type, iscancel) values (47, 7, 1, 0);
insert into t_wfdesc (wfdescid, name, vouchertype, state) values (41, '总账收入额度流程', 41, 2);
insert into t_wfstepdesc (stepdescid, wfdescid, type) values (4101, 41, 3);
insert into t_wfstepdesc (stepdescid, wfdescid, type) values (4102, 41, 1);
insert into t_wfstepdesc (stepdescid, wfdescid, type) values (4103, 41, 4);
insert into t_wfactiondesc (actiondescid, wfdescid, name, srcstepid, deststepid, type, endstatus, funcid)
values (4101, 41, '录入', 4101, 4102, 1, '01', 1);
insert into t_wfactiondesc (actiondescid, wfdescid, name, srcstepid, deststepid, type, endstatus, funcid)
values (4102, 41, '审核入账', 4102, 4103, 1, '10', 47);
insert into t_wfpermissiondesc (actiondescid, roleid, funcid) values (4101, 1, 1);
insert into t_wfpermissiondesc (actiondescid, roleid, funcid) values (4102, 1, 47);

-- The table another system fills, in the dictionary: AutoImpGLIncomingCtrlJob turns the agency
-- codes (source table T_PUBAGENCY) into agencies; DIGEST (its source element names the voucher
-- property it goes to) receives why a row failed. Two rows not yet imported; the second names an
-- agency that does not exist.
insert into t_dictable (tablecode, name, tabletype, keycolumn, codecolumn, namecolumn)
values ('T_IMPGLINCOMINGCTRL', '总账收入额度导入表', 1, 'BILLID', 'BILLCODE', 'BILLCODE');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4131, 'T_IMPGLINCOMINGCTRL', 'BILLID', '单据ID', 'N', 10);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4132, 'T_IMPGLINCOMINGCTRL', 'BILLCODE', '单据编号', 'S', 60);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement, sourcetable) values (4133, 'T_IMPGLINCOMINGCTRL', 'BDGAGENCY', '预算单位', 'S', 60, 'BDGAGENCY', 'T_PUBAGENCY');
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength) values (4134, 'T_IMPGLINCOMINGCTRL', 'AMT', '金额', 'N', 18);
insert into t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, sourceelement) values (4135, 'T_IMPGLINCOMINGCTRL', 'DIGEST', '摘要', 'S', 500, 'DIGEST');
insert into t_impglincomingctrl (billid, billcode, bdgagency, amt, digest) values (1, 'SR0001', '001001', 30000, null);
insert into t_impglincomingctrl (billid, billcode, bdgagency, amt, digest) values (2, 'SR0002', '999', 5000, null);

-- Settings of AutoImpGLIncomingCtrlJob: what it imports (table;voucher type;user), when it runs
-- (a Quartz cron expression, read at start by applicationContext-import.xml) and the accounting
-- date written to the imported rows.
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('import_glincomingctrl', '总账收入额度自动导入', 'T_IMPGLINCOMINGCTRL;41;1');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('import_glincomingctrl_cron', '总账收入额度自动导入时间', '0 0 1 * * ?');
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('acctdate', '会计日期', '20240601');

-- Excel export as a portal component, called by its service id with a console, the workbook then
-- fetched by /consoledown.rcp: /webservice.rcp?serverid=xlsexport&method=exportExcel&rcpconsole=1
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('xlsexport', 'Excel导出组件', 0);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('xlsexport', 'Excel导出', 'xlsexport');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('xlsexport', 'xlsexport', 'gov.calridor.fasp.ifmis.system.export.XlsExport');

-- Print definitions of the jiuqi report engine stand-in (a java.util.Properties text in UTF-8,
-- see stubs/src/main/java/com/jiuqi/ezReport/report/Report.java), stored as bytes:
-- payvoucher, a payment application by its billid:
--   parameter.count=1, parameter.0.name=billid, parameter.0.title=单据ID, parameter.0.datatype=5
--   dataset.count=1, dataset.0.name=main, dataset.0.type=1, dataset.0.datasource=ifmis
--   dataset.0.sql=select v.BILLCODE, a.NAME AGENCY, v.AMT from T_PAYVOUCHER v, T_PUBAGENCY a where a.ITEMID = v.BDGAGENCY and v.BILLID = ?
--   dataset.0.params=billid, dataset.0.fields=BILLCODE:6,AGENCY:6,AMT:3
--   templet.count=2, templet.0.name=支付申请单, templet.1.name=支付申请单(套打) (data: Base64 of their names)
-- paylist, a list whose rows the page sends (a built-in data set):
--   dataset.count=1, dataset.0.name=rows, dataset.0.type=2, dataset.0.fields=billcode:6,amt:3
--   templet.count=1, templet.0.name=支付申请清单
insert into IFMIS_T_REPORT (id, name, reportfile, num) values ('payvoucher', '支付申请单', hextoraw('706172616D657465722E636F756E743D310A706172616D657465722E302E6E616D653D62696C6C69640A706172616D657465722E302E7469746C653DE58D95E68DAE49440A706172616D657465722E302E64617461747970653D350A646174617365742E636F756E743D310A646174617365742E302E6E616D653D6D61696E0A646174617365742E302E747970653D310A646174617365742E302E64617461736F757263653D69666D69730A646174617365742E302E73716C3D73656C65637420762E42494C4C434F44452C20612E4E414D45204147454E43592C20762E414D542066726F6D20545F504159564F554348455220762C20545F5055424147454E4359206120776865726520612E4954454D4944203D20762E4244474147454E435920616E6420762E42494C4C4944203D203F0A646174617365742E302E706172616D733D62696C6C69640A646174617365742E302E6669656C64733D42494C4C434F44453A362C4147454E43593A362C414D543A330A74656D706C65742E636F756E743D320A74656D706C65742E302E6E616D653DE694AFE4BB98E794B3E8AFB7E58D950A74656D706C65742E302E646174613D35705376354C75593535537A364B2B3335593256356F6D5435593277357169683570322F0A74656D706C65742E312E6E616D653DE694AFE4BB98E794B3E8AFB7E58D9528E5A597E68993290A74656D706C65742E312E646174613D35705376354C75593535537A364B2B333559325635615758356F6D54357169683570322F0A'), 1);
insert into IFMIS_T_REPORT (id, name, reportfile, num) values ('paylist', '支付申请清单', hextoraw('646174617365742E636F756E743D310A646174617365742E302E6E616D653D726F77730A646174617365742E302E747970653D320A646174617365742E302E6669656C64733D62696C6C636F64653A362C616D743A330A74656D706C65742E636F756E743D310A74656D706C65742E302E6E616D653DE694AFE4BB98E794B3E8AFB7E6B885E58D950A74656D706C65742E302E646174613D35705376354C75593535537A364B2B333572694635593256356F6D5435593277357169683570322F0A'), 2);
-- The seals a print may carry, and the report of the other engine.
insert into ifmis_t_seal (sealname) values ('财政局公章');
insert into ifmis_t_seal (sealname) values ('财务专用章');
insert into t_rpttype (reporttypeid, name, engine) values (1, '收入报表', 2);
insert into t_rptmanager (reportid, reporttypeid, reportspec, engine) values ('rpt01', 1, '收入月报', 2);
-- ===== UI settings, JSP tags and data tables (gov.calridor.fasp.ifmis.system.ui, system.ifmisui) =====

-- UI configuration of the pages /system/ui/tags/<tag>.do (the JSPs that render the application's
-- UI tags; the link name matches each of them): payment applications (voucher type 210010),
-- lists paged by 10, only sent vouchers listed (status 01).
insert into IFMIS_T_UICONFIG (linkname, vouchtypecode, allflag, amtflag, defaultrows, orderby, queryconditiondisplay, usertotalflag, govid, acctyear)
values ('/system/ui/tags/*', '210010', '1', '1', '10', 'billcode', 0, 0, 0, 0);
insert into IFMIS_T_UIWFSTATUSSET (linkname, status) values ('/system/ui/tags/*', '01');
-- Main list: code, agency (an element, shown by code and name), amount (3: an amount, summed).
insert into IFMIS_T_UIMAINLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag)
values ('/system/ui/tags/*', 'billcode', '单据编号', 1, '1', '0', '0', '0');
insert into IFMIS_T_UIMAINLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag)
values ('/system/ui/tags/*', 'bdgagency', '预算单位', 2, '1', '0', '1', '0');
insert into IFMIS_T_UIMAINLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag)
values ('/system/ui/tags/*', 'amt', '金额', 3, '1', '1', '3', '1');
insert into IFMIS_T_UIMAINLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag)
values ('/system/ui/tags/*', 'billid', '单据ID', 4, '0', '0', '4', '0');
-- Detail lists: the first (program, amount) and a second one (detail number 2: the code).
insert into IFMIS_T_UIDETAILLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag, detailnum)
values ('/system/ui/tags/*', 'budgetproj', '项目', 1, '1', '1', '1', '0', 1);
insert into IFMIS_T_UIDETAILLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag, detailnum)
values ('/system/ui/tags/*', 'amt', '金额', 2, '1', '1', '3', '1', 1);
insert into IFMIS_T_UIDETAILLISTSET (linkname, colid, colname, ordernum, isvisible, isedit, issource, totaltag, detailnum)
values ('/system/ui/tags/*', 'billcode', '单据编号', 1, '1', '0', '0', '0', 2);
-- Query conditions: code (text), agency (a tree of one choice), amount (a range); the agency 2 is the
-- default of every user.
insert into IFMIS_T_UICONDITIONLISTSET (linkname, colid, colname, ordernum, isvisible, type)
values ('/system/ui/tags/*', 'billcode', '单据编号', 1, '1', 't');
insert into IFMIS_T_UICONDITIONLISTSET (linkname, colid, colname, ordernum, isvisible, type)
values ('/system/ui/tags/*', 'bdgagency', '预算单位', 2, '1', 's');
insert into IFMIS_T_UICONDITIONLISTSET (linkname, colid, colname, ordernum, isvisible, type)
values ('/system/ui/tags/*', 'amt', '金额', 3, '1', 'ni');
insert into IFMIS_T_UIDEFAULTCONDITION (linkname, userid, colid, itemid, itemvalue)
values ('/system/ui/tags/*', '0', 'bdgagency', '2', '001001 财政局办公室');
-- Tab pages (type 1): not sent and sent vouchers.
insert into IFMIS_T_UITABPAGE (linkname, tabname, tabpagetype, ordernum, isvisiable, tabindex, sqltext)
values ('/system/ui/tags/*', '未送审', '1', 1, 1, '0', 'wfstatus=''00''');
insert into IFMIS_T_UITABPAGE (linkname, tabname, tabpagetype, ordernum, isvisiable, tabindex, sqltext)
values ('/system/ui/tags/*', '已送审', '1', 2, 1, '1', 'wfstatus=''01''');
-- Function buttons: add (every user) and send (role admin only, shown on tab 0 and in the tab's
-- right-click menu); item ids from 901, clear of the first numbers that S_UIFUNCTION gives out.
insert into IFMIS_T_UIFUNCTION (itemid, linkname, name, namethml, js, ordernum, isvisible, scope, rightmenu, funcright, tabindex)
values (901, '/system/ui/tags/*', '新增', '<button id="btnadd" onclick="addVoucher()">新增</button>', 'function addVoucher(){}', 1, 1, null, 0, null, null);
insert into IFMIS_T_UIFUNCTION (itemid, linkname, name, namethml, js, ordernum, isvisible, scope, rightmenu, funcright, tabindex)
values (902, '/system/ui/tags/*', '送审', '<button id="btnsend" onclick="sendVoucher()">送审</button>', 'function sendVoucher(){}', 2, 1, null, 1, 'admin', '0');
-- Edit forms (by link, element value "pay") and the main edit form: code (text), agency (tree),
-- amount (money); item ids from 901, clear of the first numbers that S_UIEDITFROM gives out.
insert into IFMIS_T_UIEDITFORM (itemid, linkname, vchcode, itemtype, ismoney, elementname, dbcolumnname, isvisiable, showlevel, fromsource, requirement, modifiable, addmodifiable, addvisiable, updvisiable, ordernum, maxlength, colspannum, groupid, elementvalue)
values (901, '/system/ui/tags/*', '210010', 'text', '0', '单据编号', 'billcode', '1', 'show()', '0', '1', '1', '1', '1', '1', 1, '60', '1', '1', 'pay');
insert into IFMIS_T_UIEDITFORM (itemid, linkname, vchcode, itemtype, ismoney, elementname, dbcolumnname, isvisiable, showlevel, fromsource, requirement, modifiable, addmodifiable, addvisiable, updvisiable, ordernum, maxlength, colspannum, groupid, elementvalue)
values (902, '/system/ui/tags/*', '210010', 'tree', '0', '预算单位', 'bdgagency', '1', 'show(maxlevel=2)', '1', '0', '1', '1', '1', '1', 2, '10', '1', '1', 'pay');
insert into IFMIS_T_UIEDITFORM (itemid, linkname, vchcode, itemtype, ismoney, elementname, dbcolumnname, isvisiable, showlevel, fromsource, requirement, modifiable, addmodifiable, addvisiable, updvisiable, ordernum, maxlength, colspannum, groupid, elementvalue)
values (903, '/system/ui/tags/*', '210010', 'text', '1', '金额', 'amt', '1', 'show()', '0', '1', '1', '1', '1', '1', 3, '18', '1', '1', 'pay');
insert into IFMIS_T_UIMAINEDITFORM (itemid, linkname, vchcode, itemtype, ismoney, elementname, dbcolumnname, isvisiable, showlevel, fromsource, requirement, modifiable, addmodifiable, addvisiable, updvisiable, ordernum, maxlength, colspannum, groupid)
values (911, '/system/ui/tags/*', '210010', 'text', '0', '单据编号', 'billcode', '1', 'show()', '0', '1', '1', '1', '1', '1', 1, '60', '1', '1');
insert into IFMIS_T_UIMAINEDITFORM (itemid, linkname, vchcode, itemtype, ismoney, elementname, dbcolumnname, isvisiable, showlevel, fromsource, requirement, modifiable, addmodifiable, addvisiable, updvisiable, ordernum, maxlength, colspannum, groupid)
values (912, '/system/ui/tags/*', '210010', 'text', '1', '金额', 'amt', '1', 'show()', '0', '0', '1', '1', '1', '1', 2, '18', '1', '1');
-- The kind of program tree the query and edit forms open (written into the page as
-- programtreetype; 0: the plain tree).
insert into t_pubsystemset (paramcode, paramname, paramdata) values ('ifmis_programtree_type', '项目树类型', '0');
-- The seal printed on report K901 of the pages (once a print configuration of the pages names
-- the report, e.g. saved by /system/print/printconfig/saveprintlistAction.do).
insert into IFMIS_T_UIPRINT_SEAL (linkname, reportid, sealname, lleft, ltop, lzoom) values ('/system/ui/tags/*', 'K901', '单位公章', 120, 80, 100);

-- The ajax data table services of the application pages as portal components on the page
-- /system/ui/datatable, called as /system/ui/datatable/<comview>_<id>.rcp; the ajax table answers
-- for the page that its request's Referer names (e.g. /system/ui/tags/ifmisdatatable.do) with that
-- page's UI configuration and the signed-in user.
insert into t_portalsyscomponenttype (componentclass, componentclassname, isconfigurable)
values ('ifmisui', '应用界面组件', 1);
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmisajaxdatatable', '列表数据（应用）', 'ifmisui');
insert into t_portalsyscomponent (componentid, componentname, componentclass) values ('ifmisdatatablecmp', '列表配置（应用）', 'ifmisui');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmisajaxdatatable', 'ifmisajaxdatatable', 'gov.calridor.fasp.ifmis.system.ifmisui.service.IfmisAjaxDatatableService');
insert into t_portalsyscomponentservice (serviceid, componentid, serviceclass) values ('ifmisdatatablecmp', 'ifmisdatatablecmp', 'gov.calridor.fasp.ifmis.system.ifmisui.service.IfmisDatatableComponentService');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmisajaxdatatable', 'ifmisajaxdatatable', '/system/ui/ifmisdatatable.js', 'IfmisDatatable');
insert into t_portalsyscomponentview (viewid, componentid, jslib, jsobjectname) values ('ifmisdatatablecmp', 'ifmisdatatablecmp', '/system/ui/ifmisdatatable.js', 'IfmisDatatableConfig');
insert into t_portalsysconsole (id, template, page, url) values ('sysuidatatable', 'demotemplate', '/template/template_defautl.jsp', '/system/ui/datatable');
insert into t_portalsysconsoleconfig (consoleid, identifier, config)
values ('sysuidatatable', null, '{title:"应用列表",main:[]}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (1101, 'sysuidatatable', 'ifmisajaxdatatable', 'ifmisajaxdatatable', 'ifmisajaxdatatable', null, '{title:"列表数据"}');
insert into t_portalsysconsolecomconfig (id, consoleid, component, comservice, comview, identifier, config)
values (1102, 'sysuidatatable', 'ifmisdatatablecmp', 'ifmisdatatablecmp', 'ifmisdatatablecmp', null, '{title:"列表配置"}');
