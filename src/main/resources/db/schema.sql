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
