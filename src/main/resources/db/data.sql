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
