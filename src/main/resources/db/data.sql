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

-- ===== G: business components (com.zenmelin.businessframework) =====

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
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck) values ('BUSDEMO_XLS_CODE', '编码', 'CODE', 'string', 1, 'BUSDEMO_XLS', null, 1, '1');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck) values ('BUSDEMO_XLS_NAME', '名称', 'NAME', 'string', 2, 'BUSDEMO_XLS', null, 0, '0');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck) values ('BUSDEMO_XLS_AMOUNT', '金额', 'AMOUNT', 'double', 3, 'BUSDEMO_XLS', null, 0, '0');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck) values ('BUSDEMO_TXT_CODE', '编码', 'CODE', 'string', 1, 'BUSDEMO_TXT', null, 1, '1');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck) values ('BUSDEMO_TXT_NAME', '名称', 'NAME', 'string', 2, 'BUSDEMO_TXT', null, 0, '0');
insert into t_portalconfdicolumn (code, name, col, type, indexs, pcode, el, ispk, colcheck) values ('BUSDEMO_TXT_AMOUNT', '金额', 'AMOUNT', 'double', 3, 'BUSDEMO_TXT', null, 0, '0');

-- Demo dictionary: element BUSAGENCY with its code table, and the demo voucher type BUSDEMO whose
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
insert into t_pavouchertype (vchtypeid, vchcode, name, tablecode, status) values (9701, 'BUSDEMO', '业务示例凭证', 'T_BUSDEMOVOUCHER', 1);

-- UI settings of the demo pages: /business/fasp/list.jsp for the fasp services and tags,
-- /business/ifmis/list.jsp for the ifmis ones.
insert into t_uiconfig (linkname, vouchtypecode) values ('/business/fasp/list.jsp', 'BUSDEMO');
insert into t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'agency', '单位', '1', '1', 1, 'left');
insert into t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'amount', '金额', '0', '1', 2, 'right');
insert into t_uimainlistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'billid', '凭证号', '0', '0', 3, 'left');
insert into t_uidetaillistset (linkname, colid, colname, issource, isvisible, ordernum, align) values ('/business/fasp/list.jsp', 'remark', '摘要', '0', '1', 1, 'left');
insert into t_uiconditionlistset (linkname, colid, colname, ordernum, isvisible, type) values ('/business/fasp/list.jsp', 'agency', '单位', 1, '1', 'inputtips');
insert into t_uiconditionlistset (linkname, colid, colname, ordernum, isvisible, type) values ('/business/fasp/list.jsp', 'remark', '摘要', 2, '1', 't');
insert into t_uidefaultcondition (linkname, colid, itemvalue) values ('/business/fasp/list.jsp', 'remark', '示例');
insert into ifmis_t_uiconfig (linkname, vouchtypecode) values ('/business/ifmis/list.jsp', 'BUSDEMO');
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
