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

-- ===== J: application start (sign-in user, menus, voucher types, system settings, UI configuration) =====

-- The user who signs in (Acegi, UserIdentityBPO: login name is the name column): admin / admin,
-- a super user (type 2) with role ADMIN.
insert into t_carole (roleid, code) values (1, 'admin');
insert into t_causer (userid, code, name, password, type, organid) values (1, '001', 'admin', 'admin', 2, 0);
insert into t_cadataright (userid, roleid, elementcode, itemid) values (1, 1, null, null);

-- Menus: main menu 10 (系统管理) with two sub-menus, granted to role 1; appsystem 3 is the menu of
-- the portal (the signed-in user's menus are kept in the session as usermenu).
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, appsystem)
values (10, 0, 1, '10', '系统管理', null, 0, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, vchtypeid, appsystem)
values (1001, 10, 2, '1001', '项目维护', '/common/program/find_ProgramAction2.do', 1, 1, 1, 3);
insert into t_pubmenu (menuid, parentid, levelno, code, name, clientmodule, isleaf, deploytag, vchtypeid, appsystem)
values (1002, 10, 2, '1002', '支付申请', '/common/common/showElementTreeAction.do', 1, 1, 2, 3);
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
