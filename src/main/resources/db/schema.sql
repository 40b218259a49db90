-- Tables of the portal framework and its manager console, with only the columns that the code
-- reads or writes. Oracle SQL; the stand-in driver of stubs/ runs it on H2 (MODE=Oracle) at the
-- first connection of a new database. One statement per ';' at a line end.

-- Pages (PageManager, PagemanagerDAO). ID and URL are read from here in the select * joins, so no
-- other joined table has a URL column. TEMPLATE is the ID of a t_portalsystemplate row, PAGE the
-- JSP that PageBuilder includes, URL the part of "/<url>.page" before ".page" (lower case: the
-- servlet lower-cases the request URI).
create table t_portalsysconsole (
  id varchar2(100) not null,
  template varchar2(100),
  page varchar2(500),
  url varchar2(500),
  constraint pk_portalsysconsole primary key (id)
);

-- Template configuration of a page per user (IDENTIFIER null: the page's default). CONFIG is the
-- object given to the template's show function; it is read before t_portalsystemplate's columns.
create table t_portalsysconsoleconfig (
  consoleid varchar2(100) not null,
  identifier varchar2(100),
  config varchar2(4000)
);

-- Page templates. VERSION '2' renders the page with PageBuilderV2, which first renders the page
-- whose URL is in SUPTEMPLATE. CSSLIB, JSLIB and OBJLIB are comma lists for the page head;
-- TEMPLATESERVER names a TemplateService class.
create table t_portalsystemplate (
  id varchar2(100) not null,
  name varchar2(200),
  type varchar2(50),
  demopic varchar2(500),
  func_config varchar2(200),
  func_show varchar2(200),
  templateserver varchar2(300),
  csslib varchar2(2000),
  jslib varchar2(2000),
  objlib varchar2(4000),
  version varchar2(10),
  suptemplate varchar2(500),
  constraint pk_portalsystemplate primary key (id)
);

-- Components placed on a page (ComponentManager, PagemanagerDAO). A component is called over RCP
-- as "/<page url>/<COMVIEW>_<ID>.rcp". The same ID may come again with another IDENTIFIER (a
-- user's own settings), so there is no key.
create table t_portalsysconsolecomconfig (
  id number(10) not null,
  consoleid varchar2(100),
  component varchar2(100),
  comservice varchar2(100),
  comview varchar2(100),
  identifier varchar2(100),
  config varchar2(4000)
);

create table t_portalsyscomponent (
  componentid varchar2(100) not null,
  componentname varchar2(200),
  componentclass varchar2(100),
  constraint pk_portalsyscomponent primary key (componentid)
);

-- SERVICECLASS is a Spring bean name or a class name (Component.init); SERVICEID is what
-- "webservice.rcp?serverid=" and "/<serverid>.script" look up.
create table t_portalsyscomponentservice (
  serviceid varchar2(100) not null,
  componentid varchar2(100),
  serviceclass varchar2(300),
  constraint pk_portalsyscomponentservice primary key (serviceid)
);

-- How a component shows in the browser: JSOBJECTNAME is the JavaScript constructor that the page
-- calls with the component's config and server id, JSLIB the script that defines it.
create table t_portalsyscomponentview (
  viewid varchar2(100) not null,
  componentid varchar2(100),
  componentbuilder varchar2(300),
  jslib varchar2(500),
  jsobjectname varchar2(100),
  demopic varchar2(500),
  region varchar2(100),
  constraint pk_portalsyscomponentview primary key (viewid)
);

create table t_portalsyscomponenttype (
  componentclass varchar2(100) not null,
  componentclassname varchar2(200),
  isconfigurable number(1),
  constraint pk_portalsyscomponenttype primary key (componentclass)
);

-- Global settings (GlobalConfig, GlobalConfigComponent).
create table t_portalsysglobalconfig (
  config varchar2(100) not null,
  value varchar2(1000),
  constraint pk_portalsysglobalconfig primary key (config)
);

-- OSCache settings per cache name (CacheManager); the row named 'default' must exist.
create table t_portalsyscache (
  id number(10) not null,
  name varchar2(100) not null,
  memory varchar2(10),
  capacity number(10),
  algorithm varchar2(200),
  blocking varchar2(10),
  unlimiteddisk varchar2(10),
  eventlisteners varchar2(1000),
  clustermulticastip varchar2(50),
  clusterproperties varchar2(1000),
  constraint pk_portalsyscache primary key (id),
  constraint uk_portalsyscache_name unique (name)
);

-- Installed version per product. The install scripts insert without a column list, so the column
-- order is config, value, name, classname, orderby.
create table t_portalsysversion (
  config varchar2(100) not null,
  value varchar2(50),
  name varchar2(200),
  classname varchar2(300),
  orderby number(5),
  constraint pk_portalsysversion primary key (config)
);

-- Registered data sources (SystemDataSourceManager, SystemDataSourceContent, IfmisDataSourceDAO);
-- PASSWORD holds Base64.
create table t_portalsysdbdatasource (
  id varchar2(50) not null,
  name varchar2(100),
  dbtype varchar2(20),
  host varchar2(100),
  ip varchar2(100),
  port varchar2(10),
  dbname varchar2(100),
  sid varchar2(100),
  username varchar2(100),
  password varchar2(200),
  url varchar2(500),
  acctyear number(4),
  region varchar2(20),
  constraint pk_portalsysdbdatasource primary key (id)
);

create table t_portalsysdataprovince (
  code varchar2(20) not null,
  name varchar2(100),
  constraint pk_portalsysdataprovince primary key (code)
);

-- Query results cached per data source (CacheJdbcDaoSupport, IfmisDataSourceDAO).
create table t_portaldatasourcecache (
  id number(10) not null,
  sql varchar2(4000),
  datasourceid varchar2(50),
  refresh number(10),
  constraint pk_portaldatasourcecache primary key (id)
);

create sequence seq_portaldatasourcecache start with 1 increment by 1;

-- Formula functions (express.FunctionManager).
create table t_portalbusformulasfn (
  classname varchar2(300)
);

-- System settings (SystemConfig).
create table t_exsysconfig (
  key varchar2(100) not null,
  value varchar2(2000),
  constraint pk_exsysconfig primary key (key)
);

-- Modules with their remote services, filters and listeners (RemoteService, InterceptorManager).
create table t_exsysmoduleinfo (
  id varchar2(50) not null,
  name varchar2(200),
  type number(2),
  class varchar2(300),
  interface varchar2(300),
  url varchar2(500),
  remark varchar2(1000),
  province varchar2(20),
  constraint pk_exsysmoduleinfo primary key (id)
);

create table t_exsysmodulefilter (
  id varchar2(50) not null,
  name varchar2(200),
  class varchar2(300),
  moduleid varchar2(50),
  flag number(5),
  constraint pk_exsysmodulefilter primary key (id)
);

create table t_exsysmodulelistener (
  class varchar2(300),
  moduleid varchar2(50)
);

-- Timer jobs (TimerManager); ENABLE is compared with '1'.
create table t_fcasquartzjobdetail (
  jobname varchar2(100),
  jobgroup varchar2(100),
  jobclass varchar2(300),
  cronexpression varchar2(100),
  enable varchar2(1)
);

-- Watched tables (DataBaseWatcherService); ENABLE is compared with 1.
create table t_exwchtable (
  id number(10) not null,
  datasource varchar2(50),
  tablename varchar2(100),
  syncolumn varchar2(100),
  exceptioncolumns varchar2(1000),
  params varchar2(1000),
  wchconfig varchar2(200),
  syncolumvalue varchar2(1000),
  enable number(1),
  constraint pk_exwchtable primary key (id)
);

-- Log of remote service calls (RemoteLogger).
create table ifmis_t_logremoteservice (
  ids number(19) not null,
  protocol varchar2(50),
  url varchar2(1000),
  method varchar2(200),
  requeststreamcount number(19),
  responsestreamcount number(19),
  startcalltime date,
  runningtime number(19),
  succflag varchar2(10),
  inserttime timestamp,
  exception clob,
  requestcontent clob,
  responstcontent clob,
  clientip varchar2(50),
  transactionid varchar2(100),
  constraint pk_logremoteservice primary key (ids)
);

create sequence s_logremoteservice start with 1 increment by 1;

-- ===== Platform tables (gov.calridor.framework, gov.calridor.fasp) =====

-- gov.calridor.framework.cache.CacheManagerDAO.findGovYear(): the years and governments (account sets)
-- that JdbcCacheManagerBO loads caches for. One row per government and accounting year.
CREATE TABLE T_SECGOVYEAR (
  GOVID    NUMBER(9) NOT NULL,
  ACCTYEAR NUMBER(4) NOT NULL,
  CONSTRAINT PK_SECGOVYEAR PRIMARY KEY (GOVID, ACCTYEAR)
);

-- Tables used by the platform classes
-- (gov.calridor.fasp.ca, .sec, .systemset, .dic, .file). Oracle-compatible.
-- Columns marked "application SQL" are not read by these classes but by SQL of the application
-- on the same table.

-- 系统参数 (SystemSetBO; application SQL also reads paramname)
CREATE TABLE t_pubsystemset (
  paramcode  VARCHAR2(100) NOT NULL PRIMARY KEY,
  paramname  VARCHAR2(200),                       -- application SQL
  paramdata  VARCHAR2(4000)
);

-- 数据项 (DicDAOSupport): elementtype 2, or tablecode = elementcode, makes a view element whose
-- codes come from sourceelement. tablecode names the physical code table (registered in t_dictable).
CREATE TABLE t_dicelement (
  elementcode   VARCHAR2(60) NOT NULL PRIMARY KEY,
  name          VARCHAR2(200),
  tablecode     VARCHAR2(60),
  elementtype   NUMBER(2) DEFAULT 0,
  codetype      NUMBER(2) DEFAULT 0,
  codeformat    VARCHAR2(60),
  sourceelement VARCHAR2(60)
);

-- 表 (DicDAOSupport): key/code/name/super/isleaf/levelno columns of a code table;
-- tableclass is the itemid of the table's class in element TABLECLASS.
CREATE TABLE t_dictable (
  tablecode     VARCHAR2(60) NOT NULL PRIMARY KEY,
  name          VARCHAR2(200),
  tabletype     NUMBER(2) DEFAULT 0,
  tableclass    NUMBER(10),
  keycolumn     VARCHAR2(60),
  codecolumn    VARCHAR2(60),
  namecolumn    VARCHAR2(60),
  supercolumn   VARCHAR2(60),
  isleafcolumn  VARCHAR2(60),
  levelnocolumn VARCHAR2(60)
);

-- 列 (DicDAOSupport, ColumnBO; application SQL also reads scale)
CREATE TABLE t_diccolumn (
  columnid      NUMBER(10) NOT NULL PRIMARY KEY,
  tablecode     VARCHAR2(60) NOT NULL,
  columncode    VARCHAR2(60) NOT NULL,
  name          VARCHAR2(200),
  datatype      VARCHAR2(10),
  datalength    NUMBER(10),
  scale         NUMBER(10),                        -- application SQL
  sourceelement VARCHAR2(60),
  sourcetable   VARCHAR2(60),
  used          NUMBER(1) DEFAULT 1
);

-- 用户 (CaDAOSupport, UserIdentityBPO: login name is NAME; type 2 super user, 1 administrator)
CREATE TABLE t_causer (
  userid   NUMBER(10) NOT NULL PRIMARY KEY,
  code     VARCHAR2(60),
  name     VARCHAR2(100) NOT NULL,
  password VARCHAR2(100),
  type     NUMBER(2) DEFAULT 0,
  organid  NUMBER(10) DEFAULT 0
);

-- 角色 (UserBO; Acegi authority is 'ROLE_' || upper(code))
CREATE TABLE t_carole (
  roleid NUMBER(10) NOT NULL PRIMARY KEY,
  code   VARCHAR2(60) NOT NULL
);

-- 用户的角色及数据权限 (UserBO, CaService, DataRightBPO; application SQL reads userid, roleid):
-- a row with elementcode null only gives the role; rows with elementcode/itemid grant codes of
-- that element; an element with no granted code is not restricted.
CREATE TABLE t_cadataright (
  userid      NUMBER(10) NOT NULL,
  roleid      NUMBER(10) NOT NULL,
  elementcode VARCHAR2(60),
  itemid      NUMBER(18)
);

-- 角色的功能权限 (FuncRightBO, CaService.findMenuForUser, DataRightBPO)
CREATE TABLE t_cafuncright (
  roleid NUMBER(10) NOT NULL,
  menuid NUMBER(10) NOT NULL
);

-- 菜单 (CaDAOSupport, MenuBPO; application SQL reads menuid, name, parentid, appsystem,
-- clientmodule; PubMenuService hides menus with deploytag 0)
CREATE TABLE t_pubmenu (
  menuid       NUMBER(10) NOT NULL PRIMARY KEY,
  parentid     NUMBER(10) DEFAULT 0,
  levelno      NUMBER(2),
  code         VARCHAR2(60),
  name         VARCHAR2(200),
  clientmodule VARCHAR2(500),
  isleaf       NUMBER(1),
  deploytag    NUMBER(1) DEFAULT 1,
  param2       VARCHAR2(200),
  param3       VARCHAR2(200),
  vchtypeid    NUMBER(10),
  appsystem    NUMBER(3)
);

-- 附件 (FileService; File2DB deletes by id)
CREATE TABLE t_pubfile (
  id      NUMBER(10) NOT NULL PRIMARY KEY,
  name    VARCHAR2(200),
  ext     VARCHAR2(20),
  content BLOB
);

-- Code tables of elements (e.g. T_PUBAGENCY, T_PUBPROGRAM) are the application's own: each needs
-- the columns that its t_dictable row names. DictionaryService.getIDByAlias reads an ALIAS column
-- of the element's code table (used for element TABLECLASS, alias BUSTABLE).

-- Tables used by the platform classes gov.calridor.fasp.pa, rule and wf.
-- Oracle SQL; only the columns these classes (or the application SQL over the same tables) read
-- or write.

-- voucher types (pa.vouchertype.bpo.VoucherTypeBPO; status is read by ImportFormatBO's where)
create table t_pavouchertype (
  vchtypeid   number(10) not null primary key,
  vchcode     varchar2(50) not null,
  name        varchar2(200),
  tablecode   varchar2(60),   -- table of the vouchers, read through the dictionary (IDictionaryService.findTableByCode)
  bctypeid    number(10),     -- business type, null or 0: none
  status      number(2)
);

-- voucher functions and their operation types (PaServiceBPO.findOperattype, WfBO, ActionDescBO)
create table t_pavchfunction (
  funcid      number(10) not null primary key,
  operattype  number(10) not null,  -- code of the element operatetype
  type        number(2),            -- 3: the voucher may be moved to another step by hand
  iscancel    number(1) default 0 not null  -- 1: the function takes an action back
);

-- input rules (pa.InputRule.bpo.InputRuleBPO, PaServiceBPO.getInputRuleSql2)
create table t_pavchtypeinputrule (
  inputruleid number(10) not null primary key,
  vchtypeid   number(10) not null
);
create table t_painputrulesub (
  inputruleid number(10) not null,
  columncode  varchar2(60) not null,  -- column the part limits
  upcontext   number(10) not null     -- scope rule (t_ruscopesub.scoperuleid)
);

-- set-value rules (PaServiceBPO.calculateSetValRule / setValRuleCalculate)
create table t_pasetrule (
  setruleid   number(10) not null primary key,
  vchtypeid   number(10) not null,
  columncode  varchar2(60) not null,  -- property of the voucher to set
  scoperuleid number(10) not null,    -- vouchers the rule applies to
  setvalue    varchar2(200),
  sequenceno  number(10)
);

-- bank account rules (PaServiceBPO.calculateBankAccount / execBankAcctRule; VouDAO reads the same)
create table t_pabankacctcalrutype (
  bacalrutypeid number(10) not null primary key,
  vchtypeid     number(10) not null,
  elementcode   varchar2(60) not null   -- bank account element, e.g. PAYMENTBANKACCOUNT
);
create table t_pabankaccountcalru (
  bacalrutypeid number(10) not null,
  ruleid        number(10) not null     -- scope rule naming the elements that decide the account
);
-- one column more per element that a rule names (named as t_sysdatafield says, else after the
-- element), e.g. bdgagency number(10)
create table t_rubankacct (
  vchtypeid     number(10) not null,
  acctelement   varchar2(60) not null,
  bankaccountno number(10),
  bank          number(10),             -- read by VouDAO.findAccount
  sysgatherbank number(10)              -- read by VouDAO.findAccount
);
create table t_sysdatafield (
  elementcode varchar2(60) not null,
  fieldname   varchar2(60) not null
);

-- rule sources and match types (rule.fieldsourcecfg.bpo.RuFieldService)
create table t_ruelement (
  elementcode varchar2(60) not null primary key
);
create table t_rumatchtype (
  matchtypeid   number(10) not null primary key,
  matchtypename varchar2(100)
);

-- scope rules (rule.scoperulecfg.bpo.ScopeRuleCfgService); a rule is the sub-rules with its scoperuleid
create table t_ruscopesub (
  scopesubid   number(10) not null primary key,
  scoperuleid  number(10) not null,
  scopesubname varchar2(200),
  sequenceno   number(10),
  remark       varchar2(500)
);
create table t_ruscopeitem (
  scopeitemid number(10) not null primary key,
  scopesubid  number(10) not null,
  sequenceno  number(10),
  elementcode varchar2(200) not null,  -- element, or element followed by column codes: A,b,c
  isinclude   number(1) default 1 not null,
  matchtypeid number(10),
  basevalue   varchar2(500),
  condition   varchar2(500),
  filter      varchar2(500)
);
create table t_rubasevalue (
  basevalueid number(10) not null primary key,
  scopeitemid number(10) not null,
  basevalue   number(10) not null      -- item id of the value, 0: the empty value
);

-- workflow definitions (wf.desc.WfDescBPO, wf.step.StepDescBO, wf.action.ActionDescBO, wf.status.WfStatusBPO)
create table t_wfdesc (
  wfdescid    number(10) not null primary key,
  name        varchar2(200),
  vouchertype number(10) not null,     -- t_pavouchertype.vchtypeid
  state       number(2) not null       -- 2: the running definition of the voucher type
);
create table t_wfstepdesc (
  stepdescid number(10) not null primary key,
  wfdescid   number(10) not null,
  type       number(2) not null        -- 3: start (draft) step, 4: end step
);
create table t_wfactiondesc (
  actiondescid number(10) not null primary key,
  wfdescid     number(10) not null,
  name         varchar2(200),
  srcstepid    number(10) not null,
  deststepid   number(10) not null,
  type         number(2) not null,     -- 2: sends back, 3: keeps the voucher at its step
  endstatus    varchar2(10),           -- t_wfstatus.status
  keepacct     number(10),
  ctrllevel    number(10),
  funcid       number(10)              -- t_pavchfunction.funcid doing the action
);
create table t_wfstatus (
  status     varchar2(10) not null primary key,
  name       varchar2(200),
  billstatus number(10)                -- read by VouDAO.findWfstatusByVoucherType
);
-- who may do (iscancel 0) or take back (iscancel 1) an action: roles holding voucher functions
create table t_wfpermissiondesc (
  actiondescid number(10) not null,
  roleid       number(10) not null,
  funcid       number(10) not null
);

-- workflow instances (wf.work.WfBO)
create table t_wf (
  wfid        number(10) not null primary key,
  wfdescid    number(10) not null,
  vouchertype number(10) not null
);
-- steps of the instances: one stay of the voucher at one step; enddate null: where it is now
create table t_wfstep (
  stepid       number(10) not null primary key,
  wfid         number(10) not null,
  stepdescid   number(10) not null,
  prestepid    number(10) default 0 not null,  -- step the action leading here was done at
  status       varchar2(10),           -- workflow status the voucher had at the step
  startdate    timestamp not null,
  enddate      timestamp,
  actiondescid number(10),             -- action that took the voucher away (or that was taken back)
  funcid       number(10),
  endstatus    varchar2(10),           -- workflow status the action gave
  caller       number(10),
  owner        number(10),
  accuser      number(10),
  auditopinion varchar2(1000),
  iscancel     number(1) default 0 not null
);
-- new ids start at 100: data.sql writes the first instances and steps with their ids
create sequence s_wf start with 100;
create sequence s_wfstep start with 100;

-- Voucher tables (t_pavouchertype.tablecode) are the application's; WfBO.doAction writes their
-- billid (from the sequence named after the table, first t turned into s, e.g. s_bdgmain),
-- wfid, wfstatus, billstatus and userid, and on insert every column that a VoucherDTO property
-- of the same name fills.

-- ===== Application tables (gov.calridor.fasp.ifmis) =====
-- DDL for the tables that the application's classes read or write (Oracle syntax; only the columns used).

-- Licences, read and written by LicenseAction/LicenseBO through struts.bo.BaseBO (billid from S_SYSLICENSE).
CREATE TABLE T_SYSLICENSE (
  BILLID     NUMBER(10) NOT NULL PRIMARY KEY,
  NAME       VARCHAR2(200),
  ORG        VARCHAR2(200),
  ADDRESS    VARCHAR2(200),
  CITY       VARCHAR2(200),
  BEGINDATE  VARCHAR2(20),
  ENDDATE    VARCHAR2(20),
  MOUDELS    VARCHAR2(4000)
);
CREATE SEQUENCE S_SYSLICENSE START WITH 1 INCREMENT BY 1;

-- Module definitions, read and written by ModuledefAction/ModuledefBO (and LicenseBO) through BaseBO,
-- columns = the MoudelInfo properties plus billid (billid from S_SYSMOUDELINFO).
CREATE TABLE T_SYSMOUDELINFO (
  BILLID        NUMBER(10) NOT NULL PRIMARY KEY,
  NAME          VARCHAR2(200),
  CODE          VARCHAR2(60),
  MAINMENU      VARCHAR2(1000),
  SPRINGCFGXML  VARCHAR2(4000),
  STRUTSCFGXML  VARCHAR2(4000),
  TILESCFGXML   VARCHAR2(4000)
);
CREATE SEQUENCE S_SYSMOUDELINFO START WITH 1 INCREMENT BY 1;

-- System versions: TemplateBo.getReportVersion reads LATESTVERSION of CODE 'report'
-- (AutoCheckSystemVersionDAO reads the same table: CODE, NAME, LATESTVERSION).
CREATE TABLE T_SYSVERSION (
  CODE           VARCHAR2(60) NOT NULL PRIMARY KEY,
  NAME           VARCHAR2(200),
  LATESTVERSION  VARCHAR2(60)
);

-- Batch numbers of imported data (ExcelParser.doParse / doParseNoInsert).
CREATE SEQUENCE S_IMPORTBATCHNO START WITH 1 INCREMENT BY 1;

-- System check tables, whose rows the syscheck DTOs carry (SysCheckSettingDTO, SysCheckResultDTO,
-- SysCheckLogDTO; read and written by SysCheckDAO/IfmisCheckDAO).
CREATE TABLE T_PUBSYSCHECKSETTING (
  BILLID       NUMBER(10) NOT NULL PRIMARY KEY,
  CODE         VARCHAR2(60),
  MAINMENU     VARCHAR2(60),
  TITLE        VARCHAR2(200),
  TYPE         VARCHAR2(60),
  MODEL        NUMBER(2),
  CLASSNAME    VARCHAR2(200),
  METHOD       VARCHAR2(200),
  SQL          VARCHAR2(4000),
  PATTERN      VARCHAR2(1000),
  DESCRIPTION  VARCHAR2(1000)
);
CREATE TABLE T_PUBSYSCHECKRESULT (
  BILLID       NUMBER(10) NOT NULL PRIMARY KEY,
  SETTINGID    NUMBER(10),
  RESULT       VARCHAR2(4000),
  DESCRIPTION  VARCHAR2(1000)
);
CREATE SEQUENCE S_PUBSYSCHECKRESULT START WITH 1 INCREMENT BY 1;
CREATE TABLE TMP_PUBSYSCHECKRESULT (
  SETTINGID    NUMBER(10),
  RESULT       VARCHAR2(4000),
  DESCRIPTION  VARCHAR2(1000)
);
CREATE TABLE T_PUBSYSCHECKLOG (
  CODE       VARCHAR2(60),
  NAME       VARCHAR2(200),
  CHECKDATE  VARCHAR2(20),
  CHECKLOG   VARCHAR2(1000),
  MENUID     VARCHAR2(60)
);

-- Function buttons of the pages, whose rows FunctionButtonDTO carries (FuntionButtonDAO; ITEMID from S_UIFUNCTION).
CREATE TABLE IFMIS_T_UIFUNCTION (
  ITEMID     NUMBER(10) NOT NULL PRIMARY KEY,
  LINKNAME   VARCHAR2(200),
  NAME       VARCHAR2(100),
  NAMETHML   VARCHAR2(1000),
  JS         VARCHAR2(1000),
  ORDERNUM   NUMBER(5),
  ISVISIBLE  NUMBER(1),
  SCOPE      VARCHAR2(60),
  RIGHTMENU  NUMBER(1),
  FUNCRIGHT  VARCHAR2(1000),
  TABINDEX   VARCHAR2(60)
);
CREATE SEQUENCE S_UIFUNCTION START WITH 1 INCREMENT BY 1;

-- ===== Manager console, message board and business component tables =====

-- Console menu (ConsoleMenuDAO). PID is the ID of the parent row; top-level rows have PID '0'.
create table t_portalconmenu (
  id varchar2(50) not null,
  name varchar2(100),
  jslib varchar2(300),
  pid varchar2(50),
  jsobjectname varchar2(100),
  imagepath varchar2(300),
  orderby number(5),
  constraint pk_portalconmenu primary key (id)
);

-- File data import schemes (FDISettingDAO, FileImportUtil). TABLENAME is the target table,
-- which needs an IDENTIFICATION number column (0 imported, 1 committed).
create table t_portalconfdiconfig (
  code varchar2(50) not null,
  name varchar2(100),
  product varchar2(100),
  titlerow number(5),
  delimitercol varchar2(20),
  delimiterline varchar2(20),
  tablename varchar2(50),
  affairstype number(2),
  repeatedtype number(2),
  repeatedwhere varchar2(1000),
  constraint pk_portalconfdiconfig primary key (code)
);

-- Columns of an import scheme (FDISettingDAO). PCODE is the CODE of t_portalconfdiconfig,
-- INDEXS the 1-based column of the file, EL an expression for the value, ISPK 1 for the key
-- column used to drop duplicates, COLCHECK '1' for a required value.
create table t_portalconfdicolumn (
  code varchar2(50) not null,
  name varchar2(100),
  col varchar2(50),
  type varchar2(20),
  indexs number(5),
  pcode varchar2(50),
  el varchar2(1000),
  ispk number(1),
  colcheck varchar2(1),
  tablename varchar2(50),
  constraint pk_portalconfdicolumn primary key (code)
);

-- Import log (AbstractFileImportService writes, FDISettingDAO.findLog reads). TIME is
-- 'YYYY-MM-DD HH24:MI:SS' text.
create table t_portalconimportdatalog (
  code varchar2(50) not null,
  configname varchar2(100),
  operation varchar2(50),
  rownumber number(10),
  info varchar2(4000),
  time varchar2(19),
  remark1 varchar2(200),
  remark2 varchar2(200),
  remark3 varchar2(200),
  constraint pk_portalconimportdatalog primary key (code)
);

-- Managed files (FileManagementComponent). NEWDATE and UPDATEDATE are 'YYYY-MM-DD HH24:MI:SS'
-- text, TYPE selects the file service (FileServiceFactory), DBID is that service's key of the
-- stored content, PRODUCT the CONFIG of t_portalsysversion.
create table t_portalconfileinfo (
  code varchar2(50) not null,
  name varchar2(200),
  filesize number(12),
  newdate varchar2(19),
  updatedate varchar2(19),
  path varchar2(500),
  folderid varchar2(50),
  dbid varchar2(100),
  product varchar2(100),
  ext varchar2(20),
  type number(2),
  acctyear number(4),
  constraint pk_portalconfileinfo primary key (code)
);

-- Folders of managed files (FolderConfigComponent, FileLogComponent). SID is the ID of the
-- parent folder.
create table t_portalconfolder (
  id varchar2(50) not null,
  sid varchar2(50),
  name varchar2(100),
  href varchar2(300),
  showlevel number(2),
  product varchar2(100),
  constraint pk_portalconfolder primary key (id)
);

-- File operation log (FileLogComponent). FOLDER is the ID of t_portalconfolder, TYPE the
-- operation, TIME 'YYYY-MM-DD HH24:MI:SS' text.
create table t_portalconfilelog (
  filename varchar2(200),
  product varchar2(100),
  folder varchar2(50),
  type varchar2(50),
  time varchar2(19),
  info varchar2(1000),
  persion varchar2(100)
);

-- Screen captures (CaptuerScreenAction, CaptuerScreenService). IMG holds the Base64 text of
-- the image; the times are 'yyyyMMddHHmmss' text.
create table t_portalbuscaptuerscreen (
  id varchar2(50) not null,
  img blob,
  createtime varchar2(14),
  lastaccesstime varchar2(14),
  constraint pk_portalbuscaptuerscreen primary key (id)
);

-- Value mappings of the ETL component (EtlServer).
create table t_portalbusetltransform (
  code varchar2(50),
  name varchar2(100),
  fromcode varchar2(200),
  tocode varchar2(200),
  filedname varchar2(50),
  elrule varchar2(1000),
  remark varchar2(500)
);

-- Formulas (FormulasDAO).
create table t_portalbusformulas (
  itemid number(10) not null,
  code varchar2(50),
  name varchar2(100),
  formula varchar2(4000),
  product varchar2(100),
  remark1 varchar2(200),
  remark2 varchar2(200),
  remark3 varchar2(200),
  constraint pk_portalbusformulas primary key (itemid)
);

create sequence seq_portalbusformulas start with 1 increment by 1;

-- Formula cell ranges (FormulasCellDAO). COLUMNS and LINES are comma-separated lists.
create table t_portalbusformulascell (
  itemid number(10) not null,
  code varchar2(50),
  name varchar2(100),
  product varchar2(100),
  columns varchar2(1000),
  lines varchar2(1000),
  wherefn varchar2(300),
  wheres varchar2(1000),
  constraint pk_portalbusformulascell primary key (itemid)
);

create sequence seq_portalbusformulascell start with 1 increment by 1;

-- Cell query conditions offered by FormulasCellComponent: classes of IFormulasQueryCellFn.
create table t_portalbusformulascellfn (
  code varchar2(50) not null,
  classname varchar2(300),
  constraint pk_portalbusformulascellfn primary key (code)
);

-- Message board users (LoginDAO, MainShowDAO). USERGROUP '1' marks testers.
create table t_mmsuser (
  code varchar2(100) not null,
  name varchar2(100),
  password varchar2(100),
  usergroup varchar2(10),
  constraint pk_mmsuser primary key (code)
);

-- Message board tasks (MainShowDAO). FROMPERSON and TOPERSON are CODEs of t_mmsuser; STATUS 0
-- unhandled, 1 handled.
create table t_mmstasks (
  code varchar2(50) not null,
  caption varchar2(200),
  detail varchar2(4000),
  createtime varchar2(19),
  status number(1),
  fromperson varchar2(100),
  toperson varchar2(100),
  constraint pk_mmstasks primary key (code)
);

-- Bug tracker tables that MainShowDAO reads through the data source with ID 'bugs'; with no
-- t_portalsysdbdatasource row of that ID, CommonJdbcDaoSupport gives the system data source,
-- so they are kept here.
create table bugs (
  bug_id number(10) not null,
  short_desc varchar2(500),
  priority varchar2(10),
  bug_status varchar2(20),
  product_id number(10),
  component_id number(10),
  assigned_to number(10),
  reporter number(10),
  creation_ts date,
  constraint pk_bugs primary key (bug_id)
);

create table profiles (
  userid number(10) not null,
  login_name varchar2(255),
  constraint pk_profiles primary key (userid)
);

create table products (
  id number(10) not null,
  name varchar2(100),
  constraint pk_products primary key (id)
);

create table product_new (
  id number(10) not null,
  name varchar2(100),
  constraint pk_product_new primary key (id)
);

create table components (
  id number(10) not null,
  name varchar2(100),
  constraint pk_components primary key (id)
);

create table bugs_activity (
  bug_id number(10),
  who number(10),
  bug_when date,
  added varchar2(255)
);

-- ===== portal services (expressions, remoting, caches, ETL) =====

-- Element values that the expression functions read (express/functions: querycodebyid,
-- queryidbycode, QueryNameByCodeForYongyou, queryprogramcode, queryprogramid, queryprogramisbn,
-- queryprogramname, queryprogramforifmis).
create table mdl_ele_datalog (
  elementcode varchar2(50),
  id varchar2(50),
  code varchar2(50),
  name varchar2(200),
  guid varchar2(50),
  isbncode varchar2(50)
);

-- Outer codes and their platform codes per element, year and province (convertcodetofasp,
-- convertcodetofz).
create table mdl_ele_convertcode (
  elementcode varchar2(50),
  year varchar2(4),
  province varchar2(20),
  outercode varchar2(50),
  faspcode varchar2(50)
);

-- ===== application start (UI configuration of the pages, common actions, element code tables) =====
-- Oracle SQL; the columns that the application's SQL reads or writes.

-- UI configuration of a page (UIConfigCacheDAO, PageStateDAO): one row per page (linkname, e.g.
-- /common/program/find_ProgramAction2.do); vouchtypecode is the page's voucher type
-- (t_pavouchertype.vchcode); allflag 1 pages the lists by defaultrows rows. govid/acctyear 0 and
-- systemid null hold for every account set and licensed system.
CREATE TABLE IFMIS_T_UICONFIG (
  LINKNAME               VARCHAR2(200) NOT NULL PRIMARY KEY,
  VOUCHTYPECODE          VARCHAR2(60),
  ALLFLAG                VARCHAR2(10),
  AMTFLAG                VARCHAR2(10),
  DEFAULTROWS            VARCHAR2(10),
  DEFVALUESET            VARCHAR2(500),
  DEFQUERY               VARCHAR2(2000),
  ORDERBY                VARCHAR2(500),
  QUERYCONDITIONDISPLAY  NUMBER(2),
  USERTOTALFLAG          NUMBER(2),
  SYSTEMID               VARCHAR2(60),
  GOVID                  NUMBER(10) DEFAULT 0,
  ACCTYEAR               NUMBER(4) DEFAULT 0
);

-- Columns of a page's main list and detail lists (detailnum 1: the first detail list).
CREATE TABLE IFMIS_T_UIMAINLISTSET (
  LINKNAME        VARCHAR2(200) NOT NULL,
  COLID           VARCHAR2(60) NOT NULL,
  COLNAME         VARCHAR2(200),
  ORDERNUM        NUMBER(5),
  ISVISIBLE       VARCHAR2(2),
  ISEDIT          VARCHAR2(2),
  ISSOURCE        VARCHAR2(2),
  TOTALTAG        VARCHAR2(10),
  INPUTRULE       VARCHAR2(1000),
  SHOWLEVELCONFIG VARCHAR2(500),
  FILTERFIELD     VARCHAR2(500),
  INITIATIVE      VARCHAR2(500),
  PASSIVE         VARCHAR2(500),
  REQUIREMENT     VARCHAR2(500),
  COLTYPE         VARCHAR2(20),
  ISTOTAL         VARCHAR2(2)
);
CREATE TABLE IFMIS_T_UIDETAILLISTSET (
  LINKNAME        VARCHAR2(200) NOT NULL,
  COLID           VARCHAR2(60) NOT NULL,
  COLNAME         VARCHAR2(200),
  ORDERNUM        NUMBER(5),
  ISVISIBLE       VARCHAR2(2),
  ISEDIT          VARCHAR2(2),
  ISSOURCE        VARCHAR2(2),
  TOTALTAG        VARCHAR2(10),
  DETAILNUM       NUMBER(2) DEFAULT 1,
  INPUTRULE       VARCHAR2(1000),
  SHOWLEVELCONFIG VARCHAR2(500),
  FILTERFIELD     VARCHAR2(500),
  INITIATIVE      VARCHAR2(500),
  PASSIVE         VARCHAR2(500),
  REQUIREMENT     VARCHAR2(500),
  COLTYPE         VARCHAR2(20),
  ISTOTAL         VARCHAR2(2)
);

-- Tab pages of a page.
CREATE TABLE IFMIS_T_UITABPAGE (
  LINKNAME     VARCHAR2(200) NOT NULL,
  TABNAME      VARCHAR2(200),
  TABPAGETYPE  VARCHAR2(60),
  ORDERNUM     NUMBER(5),
  ISVISIABLE   NUMBER(1),
  TABINDEX     VARCHAR2(60),
  SQLTEXT      VARCHAR2(2000)
);

-- Query conditions of a page, and the default conditions (userid null or 0: every user).
CREATE TABLE IFMIS_T_UICONDITIONLISTSET (
  LINKNAME        VARCHAR2(200) NOT NULL,
  COLID           VARCHAR2(60) NOT NULL,
  COLNAME         VARCHAR2(200),
  ORDERNUM        NUMBER(5),
  ISVISIBLE       VARCHAR2(2),
  TYPE            VARCHAR2(20),
  FUNCTION        VARCHAR2(500),
  DEFAULTVAL      VARCHAR2(500),
  ISREQUIRED      NUMBER(1) DEFAULT 0,
  SHOWLEVELCONFIG VARCHAR2(500),
  ELEMENTFILTER   VARCHAR2(1000),
  FILTERFIELD     VARCHAR2(500),
  INPUTRULE       VARCHAR2(1000),
  JSFUNCTION      VARCHAR2(1000),
  BELONGTYPE      VARCHAR2(200),
  GROUPID         VARCHAR2(60)
);
CREATE TABLE IFMIS_T_UIDEFAULTCONDITION (
  LINKNAME   VARCHAR2(200) NOT NULL,
  USERID     VARCHAR2(20),
  COLID      VARCHAR2(60),
  ITEMID     VARCHAR2(60),
  ITEMVALUE  VARCHAR2(500),
  SQLTEXT    VARCHAR2(2000)
);

-- Workflow steps and statuses a page lists.
CREATE TABLE IFMIS_T_UIWFSTEPSET (
  LINKNAME  VARCHAR2(200) NOT NULL,
  STEPID    VARCHAR2(20) NOT NULL
);
CREATE TABLE IFMIS_T_UIWFSTATUSSET (
  LINKNAME  VARCHAR2(200) NOT NULL,
  STATUS    VARCHAR2(10) NOT NULL
);

-- Input pages and their input rules (RU_CONFIG_CONTEXT).
CREATE TABLE IFMIS_T_UIINPUT (
  ID            VARCHAR2(60),
  LINKNAME      VARCHAR2(200) NOT NULL,
  LINKLIST      VARCHAR2(500),
  LINKDATATYPE  VARCHAR2(60),
  TYPE          VARCHAR2(60),
  SHOWRULE      VARCHAR2(2000),
  INPUTRULE     VARCHAR2(2000),
  TITLE         VARCHAR2(200)
);

-- Edit forms of a page (by link) or of a voucher type (by vchcode), and of its main page.
CREATE TABLE IFMIS_T_UIEDITFORM (
  ITEMID            NUMBER(10) NOT NULL PRIMARY KEY,
  LINKNAME          VARCHAR2(200),
  VCHCODE           VARCHAR2(60),
  ITEMTYPE          VARCHAR2(20),
  ISMONEY           VARCHAR2(2),
  ELEMENTNAME       VARCHAR2(200),
  DBCOLUMNNAME      VARCHAR2(60),
  ISVISIABLE        VARCHAR2(2),
  SHOWLEVEL         VARCHAR2(500),
  SHOWLEVELCONFIG   VARCHAR2(500),
  INPUTRULE         VARCHAR2(1000),
  FROMSOURCE        VARCHAR2(10),
  REQUIREMENT       VARCHAR2(500),
  REQUIREMENTCOMMENT VARCHAR2(500),
  DEFAULTVALUE      VARCHAR2(500),
  MODIFIABLE        VARCHAR2(2),
  ADDMODIFIABLE     VARCHAR2(2),
  ADDVISIABLE       VARCHAR2(2),
  UPDMODIFIABLE     VARCHAR2(2),
  UPDVISIABLE       VARCHAR2(2),
  AUDITMODIFIABLE   VARCHAR2(2),
  AUDITVISIABLE     VARCHAR2(2),
  ONPROPERTYCHANGE  VARCHAR2(500),
  ONKEYUP           VARCHAR2(500),
  ONATTRIBUTE       VARCHAR2(500),
  ORDERNUM          NUMBER(5),
  JSFUNCTION        VARCHAR2(1000),
  EXPRESSIONS       VARCHAR2(1000),
  GOVID             NUMBER(10) DEFAULT 0,
  ACCTYEAR          NUMBER(4) DEFAULT 0,
  SRCELEMENT        VARCHAR2(60),
  ELEMENTFILTER     VARCHAR2(1000),
  CHEKINPUTSTR      VARCHAR2(500),
  INITIATIVE        VARCHAR2(500),
  MAXLENGTH         VARCHAR2(10),
  COLSPANNUM        VARCHAR2(10),
  CLEARJSFUNCTION   VARCHAR2(500),
  ISADDPROGAM       VARCHAR2(2),
  REPEATPROGRAM     VARCHAR2(500),
  ISNEGATIVE        VARCHAR2(2),
  GROUPID           VARCHAR2(60),
  PROGAMADDELEMENT  VARCHAR2(500),
  INPUTSTYLE        VARCHAR2(60),
  TEXTAREAROWS      VARCHAR2(10),
  ELEMENTVALUE      VARCHAR2(200)
);
CREATE TABLE IFMIS_T_UIMAINEDITFORM AS SELECT * FROM IFMIS_T_UIEDITFORM WHERE 1 = 0;
CREATE SEQUENCE S_UIEDITFROM START WITH 1 INCREMENT BY 1;

-- Print templates of a page, the reports they print and the seals printed on them.
CREATE TABLE IFMIS_T_REPORT (
  ID          VARCHAR2(60) NOT NULL PRIMARY KEY,
  NAME        VARCHAR2(200),
  REPORTFILE  BLOB,
  NUM         NUMBER(5)
);
CREATE TABLE IFMIS_T_UIPRINTCONFIG (
  LINKNAME   VARCHAR2(200) NOT NULL,
  REPORTID   VARCHAR2(60) NOT NULL,
  CONDITION  VARCHAR2(1000),
  ENGINE     NUMBER(2)
);
CREATE TABLE IFMIS_T_UIPRINT_SEAL (
  LINKNAME  VARCHAR2(200) NOT NULL,
  REPORTID  VARCHAR2(60) NOT NULL,
  SEALNAME  VARCHAR2(200),
  LLEFT     NUMBER(10),
  LTOP      NUMBER(10),
  LZOOM     NUMBER(10)
);

-- Codes shown with the names, per main menu (CodeShowDAO): the chosen columns, and the menu's own
-- columns besides the general ledger's.
CREATE TABLE IFMIS_T_UICODESHOWSET (
  MAINMENU  VARCHAR2(20) NOT NULL,
  CODE      VARCHAR2(60) NOT NULL
);
CREATE TABLE IFMIS_T_UICODESHOWOWNERCOLUMN (
  MAINMENU  VARCHAR2(20) NOT NULL,
  CODE      VARCHAR2(60) NOT NULL,
  NAME      VARCHAR2(200)
);

-- Source elements of list columns (UICOLUMNSOURCE).
CREATE TABLE IFMIS_T_UICOLUMNSOURCE (
  TABLECODE      VARCHAR2(60) NOT NULL,
  COLUMNCODE     VARCHAR2(60) NOT NULL,
  SOURCEELEMENT  VARCHAR2(60)
);

-- Sessions signed in, and who refreshed the caches (CommonAction.refreshCacheAction).
CREATE TABLE IFMIS_T_USERLOGIN (
  LOGID       VARCHAR2(60),
  NAME        VARCHAR2(100),
  SERVERNAME  VARCHAR2(100),
  SERVERPORT  VARCHAR2(10),
  CLIENTIP    VARCHAR2(50),
  SESSIONID   VARCHAR2(100),
  LOGINTIEM   VARCHAR2(20)
);
CREATE TABLE IFMIS_T_UICACHEREFRESHLOG (
  LOGID        VARCHAR2(60),
  NAME         VARCHAR2(100),
  SERVERNAME   VARCHAR2(100),
  SERVERPORT   VARCHAR2(10),
  CLIENTIP     VARCHAR2(50),
  REFRESHTIME  VARCHAR2(20),
  SESSIONID    VARCHAR2(100)
);

-- Client plug-ins (PluginCheckDAO): isused 1 = in use.
CREATE TABLE IFMIS_T_PLUGIN (
  PLUGINCODE  VARCHAR2(60) NOT NULL PRIMARY KEY,
  PLUGINNAME  VARCHAR2(200),
  REMARK      VARCHAR2(500),
  PROGID      VARCHAR2(200),
  ISUSED      NUMBER(1) DEFAULT 0
);

-- Upgrades of the systems of T_SYSVERSION (VersionShowDAO).
CREATE TABLE T_SYSVERSION_LOG (
  CODE         VARCHAR2(60) NOT NULL,
  VERSION      VARCHAR2(60),
  UPGRADEDATE  VARCHAR2(20),
  OPERATOR     VARCHAR2(100),
  REMARK       VARCHAR2(500)
);

-- Element code tables (registered in t_dicelement/t_dictable/t_diccolumn): budget agencies and
-- programs; a program's changing attributes (CommonBo.createProgramAttr/queryProgramAttr).
CREATE TABLE T_PUBAGENCY (
  ITEMID       NUMBER(10) NOT NULL PRIMARY KEY,
  CODE         VARCHAR2(60) NOT NULL,
  NAME         VARCHAR2(200),
  SUPERITEMID  NUMBER(10) DEFAULT 0,
  ISLEAF       NUMBER(1) DEFAULT 1,
  LEVELNO      NUMBER(2) DEFAULT 1
);
CREATE TABLE T_PUBPROGRAM (
  ITEMID             NUMBER(10) NOT NULL PRIMARY KEY,
  CODE               VARCHAR2(60) NOT NULL,
  NAME               VARCHAR2(200),
  SUPERITEMID        NUMBER(10) DEFAULT 0,
  ISLEAF             NUMBER(1) DEFAULT 1,
  LEVELNO            NUMBER(2) DEFAULT 1,
  BDGAGENCY          NUMBER(10),
  BDGMANAGEDIVISION  NUMBER(10),
  STATUS             VARCHAR2(10),
  STATUS_CODE        VARCHAR2(10),
  STATUS_NAME        VARCHAR2(60),
  STARTDATE          DATE,
  ENDDATE            DATE
);
CREATE SEQUENCE S_PUBPROGRAM START WITH 100 INCREMENT BY 1;
CREATE TABLE IFMIS_T_PROGRAMATT (
  PROGRAMITEMID  NUMBER(10) NOT NULL,
  ELEMENT        VARCHAR2(60) NOT NULL,
  ELEMENTITEMID  NUMBER(10),
  ELEMENTCODE    VARCHAR2(60),
  ELEMENTNAME    VARCHAR2(200)
);

-- A voucher table (voucher type 210010): payment applications of the agencies' programs.
CREATE TABLE T_PAYVOUCHER (
  BILLID          NUMBER(10) NOT NULL PRIMARY KEY,
  BILLCODE        VARCHAR2(60),
  VCHTYPEID       NUMBER(10),
  BDGAGENCY       NUMBER(10),
  BUDGETPROJ      NUMBER(10),
  AMT             NUMBER(18,2),
  WFID            NUMBER(10),
  WFSTATUS        VARCHAR2(10),
  BILLSTATUS      NUMBER(10),
  USERID          NUMBER(10),
  LASTUPDATETIME  VARCHAR2(20)
);
CREATE SEQUENCE S_PAYVOUCHER START WITH 1 INCREMENT BY 1;

-- Payees kept per agency (VouDAO.getPayee/deletePayee).
CREATE TABLE T_PAYTEMPLATE (
  BDGAGENCY              NUMBER(10) NOT NULL,
  GATHERINGBANKNAME      VARCHAR2(200),
  GATHERINGBANKACCTNAME  VARCHAR2(200),
  GATHERINGBANKACCTCODE  VARCHAR2(60)
);

-- General ledger records (registered in t_dictable): the program and agency columns refer to
-- the code tables, so a program found here is in use (CommonBo.programisuse).
CREATE TABLE T_GLRECORD (
  RECORDID   NUMBER(10) NOT NULL PRIMARY KEY,
  BDGAGENCY  NUMBER(10),
  PROGRAM    NUMBER(10),
  AMT        NUMBER(18,2)
);

-- ===== business components (com.zenmelin.businessframework) =====

-- Page settings of the fasp UI services (fasp.ui.service): LINKNAME is a page address such as
-- '/business/fasp/list.jsp' (or a prefix ending in '*'), VOUCHTYPECODE the VCHCODE of
-- t_pavouchertype (or a table code of t_dictable) whose columns the page shows.
create table t_uiconfig (
  linkname varchar2(300) not null,
  vouchtypecode varchar2(60)
);

-- Columns of a page's main and detail lists (fasp DatatableCmpService). COLID is a column code
-- of the voucher table, ISSOURCE a number as text, ISVISIBLE '1' for a shown column.
create table t_uimainlistset (
  linkname varchar2(300) not null,
  colid varchar2(60) not null,
  colname varchar2(200),
  issource varchar2(2),
  isvisible varchar2(1),
  ordernum number(5),
  align varchar2(10)
);

create table t_uidetaillistset (
  linkname varchar2(300) not null,
  colid varchar2(60) not null,
  colname varchar2(200),
  issource varchar2(2),
  isvisible varchar2(1),
  ordernum number(5),
  align varchar2(10)
);

-- Query conditions of a page (QueryFormCmpService of fasp and ifmis). COLID is a lower-case
-- column code; TYPE t input, d date, di date range, inputtips select.
create table t_uiconditionlistset (
  linkname varchar2(300) not null,
  colid varchar2(60) not null,
  colname varchar2(200),
  ordernum number(5),
  isvisible varchar2(1),
  type varchar2(20)
);

-- Default values of a page's query conditions (QueryFormCmpService.saveconfig).
create table t_uidefaultcondition (
  linkname varchar2(300) not null,
  colid varchar2(60) not null,
  itemvalue varchar2(1000)
);

-- The same page settings for the ifmis UI services (ifmis.ui.service), which keep their page
-- and list settings in the ifmis_ tables and share the condition tables above.



-- Menus bundled per budget agency (VouDAO.findBundleMenuID, which PubMenuService uses to hide
-- them): DOTYPE 1, 2, 3 hides the menu for agencies whose BDGBUNDLE, PLANBUNDLE, PAYBUNDLE is 1.
create table t_bundleaccount (
  menuid number(10) not null,
  dotype number(1) not null
);

create table t_bundlebdgagency (
  bdgagency number(10) not null,
  bdgbundle number(1),
  planbundle number(1),
  paybundle number(1)
);

-- Code table of the demo element BUSAGENCY (data loaders, query form sources): registered in
-- t_dicelement and t_dictable by data.sql.
create table t_busagency (
  itemid number(10) not null,
  code varchar2(60),
  name varchar2(200),
  superitemid number(10),
  constraint pk_busagency primary key (itemid)
);

-- Vouchers of the demo voucher type 9701, whose columns t_diccolumn describes (the list and
-- query form settings of the demo pages read them).
create table t_busdemovoucher (
  billid number(10) not null,
  agency number(10),
  amount number(16,2),
  remark varchar2(200),
  constraint pk_busdemovoucher primary key (billid)
);

-- Target table of the demo file import schemes (t_portalconfdiconfig rows BUSDEMO_XLS and
-- BUSDEMO_TXT): IDENTIFICATION 0 imported, 1 committed (FileImportUtil.commit).
create table t_busimportdemo (
  code varchar2(50),
  name varchar2(200),
  amount number(16,2),
  identification number(1)
);

-- ===== attachments (gov.calridor.fasp.ifmis.system.upload) =====

-- Uploaded files of each product (FileUploadDAO): ITEMID from sys_guid(), the content and, for
-- images, a resized copy as BLOBs (written through OracleLobHandler), times as text
-- 'yyyy-MM-dd HH:mm:ss'.
create table ifmis_t_uploadfile (
  itemid varchar2(50) not null primary key,
  product varchar2(60),
  filename varchar2(255),
  filetype varchar2(20),
  filecontent blob,
  resizedimage blob,
  uploadtime varchar2(19),
  lastbrowsetime varchar2(19),
  remark varchar2(1000),
  store varchar2(200)
);

-- ===== application checks, error log, saved queries (gov.calridor.fasp.ifmis.system) =====

-- Errors the pages report (ErrorLogAction/ErrorLogDAO): LOGID from S_ERRORLOG, ERRORTIME as the
-- number yyyyMMddHHmmss, the stack and the posted data as CLOBs (written through OracleLobHandler),
-- STATUS 0..4 (待审核 .. 已解决).
CREATE TABLE IFMIS_T_ERRORLOG (
  LOGID      NUMBER(10) NOT NULL PRIMARY KEY,
  USERID     NUMBER(10),
  MAINMENU   NUMBER(10),
  SUBMENU    NUMBER(10),
  ERRORTIME  NUMBER(19),
  FROMURL    VARCHAR2(1000),
  ERRORLOG   VARCHAR2(4000),
  STACKLOG   CLOB,
  SESSIONID  VARCHAR2(100),
  POSTDATA   CLOB,
  STATUS     NUMBER(2),
  REMARK     VARCHAR2(1000),
  GOVID      NUMBER(10),
  GOVYEAR    NUMBER(4),
  ERRORTYPE  VARCHAR2(20),
  IPPORT     VARCHAR2(100),
  APPCODE    VARCHAR2(60)
);
CREATE SEQUENCE S_ERRORLOG START WITH 1 INCREMENT BY 1;

-- A saved query condition with a chosen code item keeps its code too (SaveConditionDAO.save,
-- "col:itemid:value:code"; UIConfigFilter reads ITEMCODE).
ALTER TABLE IFMIS_T_UIDEFAULTCONDITION ADD ITEMCODE VARCHAR2(200);
-- ===== import, export and printing (gov.calridor.fasp.ifmis.system.importmod, .export, .print) =====

-- Import formats (ImportFormatDAO through HibernateVouDAO: the columns are the ImportFormatDTO
-- properties that are kept; billid from S_IMPORTFORMAT). The file of a voucher type
-- (tovchtypeid, vchflagstr) is read into FROMTABLECODE, the import table; TYPE is XLS, TXT (text
-- split by the separator of its second line), TXT1 (tab separated, the field order of the salary
-- template named by the first line) or XML. IMPORTFLAG 0: the rows wait in the import table until
-- the user submits them; otherwise CLASSNAME.FUNCTIONNAME (a bean) imports them at once.
create table t_importformat (
  billid number(10) not null primary key,
  name varchar2(200),
  tovchtypeid number(10),
  vchflagstr varchar2(60),
  type varchar2(10),
  totablecode varchar2(60),
  fromtablecode varchar2(60),
  state number(1),
  importflag number(1) default 0,
  transnum number(10) default 0,
  groupcols varchar2(200),
  classname varchar2(200),
  functionname varchar2(200),
  defaultvalue varchar2(500),
  definitionclass varchar2(200),
  definitionmethod varchar2(200),
  definitioncodeclass varchar2(200),
  definitioncodemethod varchar2(200),
  showconfigclass varchar2(200),
  showconfigmethod varchar2(200)
);
create sequence s_importformat start with 100 increment by 1;

-- Items of a format (ImportFormatItemDAO): the column of the file (COLUMNNAME, from 1) that fills
-- the dictionary column FIELDID (t_diccolumn.columnid) of the import table; NULLABLE 0: required;
-- ISNEGATIVE not empty: negative numbers allowed.
create table t_importformatitem (
  billid number(10) not null primary key,
  formatid number(10) not null,
  fieldid number(10),
  fieldname varchar2(60),
  columnname number(5),
  name varchar2(200),
  nullable varchar2(2),
  isnegative varchar2(2)
);
create sequence s_importformatitem start with 100 increment by 1;

-- Import log (ImportLogBO): ITIME yyyyMMdd, FID the format, FILENAME the file imported.
create table t_importlog (
  itemid number(10) not null primary key,
  fid number(10),
  iuserid number(10),
  itime varchar2(8),
  ifilename varchar2(255),
  ilog varchar2(2000),
  filepath varchar2(500),
  filename varchar2(255)
);
create sequence s_importlog start with 1 increment by 1;

-- Salary templates (ImportDAO.queryImportIndex): the fields of template TYPECODE, in LEVE order,
-- are the tab-separated columns of a TXT1 file whose first line starts with TYPECODE.
create table t_salary_templtype (
  typeid number(10) not null primary key,
  typecode varchar2(10) not null,
  typename varchar2(200)
);
create table t_salary_item (
  itemid number(10) not null primary key,
  field varchar2(60) not null,
  itemname varchar2(200)
);
create table t_salary_templcol (
  typeid number(10) not null,
  kitem number(10) not null,
  leve number(5)
);

-- Import table of payment applications (registered in the dictionary): a file's rows wait here,
-- one batch (BATCHNO from S_IMPORTBATCHNO, BILLID = batch * 1000 + row) per voucher type and
-- user, until they are submitted; BDGAGENCY holds the agency's code.
create table t_payimport (
  billid number(10) not null primary key,
  batchno number(10),
  vchtypeid number(10),
  creater number(10),
  billcode varchar2(60),
  bdgagency varchar2(60),
  amt number(18,2),
  remark varchar2(200)
);

-- General ledger incoming controls (voucher type 41, AutoImpGLIncomingCtrlJob): the voucher table
-- (WfBO saves the vouchers, billid from S_GLINCOMINGCTRL) and the table another system fills,
-- whose rows the job imports: IMPFLAG 3 imported, 2 failed (DIGEST says why); the batch number
-- from S_IMPGLINCOMINGCTRL, IMPTIME the accounting date.
create table t_glincomingctrl (
  billid number(10) not null primary key,
  billcode varchar2(60),
  vchtypeid number(10),
  bdgagency number(10),
  amt number(18,2),
  digest varchar2(500),
  wfid number(10),
  wfstatus varchar2(10),
  billstatus number(10),
  userid number(10)
);
create sequence s_glincomingctrl start with 1 increment by 1;
create table t_impglincomingctrl (
  billid number(10) not null primary key,
  billcode varchar2(60),
  bdgagency varchar2(60),
  amt number(18,2),
  digest varchar2(500),
  impflag number(2),
  imptime varchar2(20),
  batchno number(10)
);
create sequence s_impglincomingctrl start with 1 increment by 1;

-- Ids of the rows an import from a table deletes (ImportFromTableDAO.insertIDs).
create table t_tmpbdgmainid (
  mainid number(10)
);

-- Report types and reports of the other report engine (engine 2; PrintConfigDao.findLtReportSet)
-- and the seals a print may carry (PrintConfigDao.findAllSealName).
create table t_rpttype (
  reporttypeid number(10) not null primary key,
  name varchar2(200),
  engine number(2)
);
create table t_rptmanager (
  reportid varchar2(60) not null primary key,
  reporttypeid number(10),
  reportspec varchar2(200),
  engine number(2)
);
create table ifmis_t_seal (
  sealname varchar2(200) not null primary key
);

-- ===== UI settings, JSP tags and data tables (gov.calridor.fasp.ifmis.system.ui, system.ifmisui) =====

-- The query conditions a user keeps for a page (MyConditionDAO, UISettingAction's
-- getMyConditonAction/saveMyConditonAction/delMyConditonAction): the chosen columns in the user's
-- order; govid/acctyear as VouDAO.insertData writes them.
CREATE TABLE IFMIS_T_UIMYCONDITION (
  LINKNAME  VARCHAR2(200) NOT NULL,
  USERID    NUMBER(10) NOT NULL,
  COLID     VARCHAR2(60) NOT NULL,
  ORDERNUM  NUMBER(5),
  GOVID     NUMBER(10),
  ACCTYEAR  NUMBER(4)
);
