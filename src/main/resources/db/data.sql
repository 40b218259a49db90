-- Rows that a first start needs, and the pages and components that register the first commit's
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

-- ===== E: portal services (remoting, caches, expressions, ETL) =====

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
values (1, 'select code, name from mdl_ele_datalog where elementcode=''PROGRAM'' order by code', 'SystemDataSource', 60000);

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
