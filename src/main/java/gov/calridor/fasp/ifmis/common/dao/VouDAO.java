/*
 * Spring JDBC data-access object for voucher tables and related lookups. It builds SQL text at run
 * time, taking columns from Oracle's user_tab_columns dictionary or from caller-given lists, and
 * binds values by position from maps keyed by lower-case column names. Many statements run inside
 * a ConnectionCallback given to the JdbcTemplate, and those wrapping methods pass any caught
 * Throwable on unchanged through rethrow. Rows read by hand become maps of column name to string
 * value, or beans filled from those maps with BeanUtils. A static ICache holds bank-account rule
 * data that getAcctRuleColumn must fill for a voucher type before findAccount reads it, and a
 * per-instance cache keeps table column lists for paging.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.StringUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.struts.utils.SoftLimitMRUCache;
import gov.calridor.fasp.wf.step.IStepDescBPO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.OSCache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.SQLUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class VouDAO extends JdbcDaoSupport {
    /**
     * Map key under which a voucher map names its target table. insertData, insertFinalData and
     * updateData read it, while deleteData and the log helpers use the same literal "tableName"
     * directly.
     */
    public static String table = "tableName";

    private static Log log = LogFactory.getLog(VouDAO.class);

    /**
     * Column-name arrays per table, keyed by upper-case table name and filled by getTableColumns.
     * It belongs to this instance, unlike the static caches below.
     */
    private final SoftLimitMRUCache TableColumnsCache = new SoftLimitMRUCache(500);

    private static Map caches = new HashMap();
    /**
     * Static cache shared by every VouDAO instance. This class stores three entries in it:
     * BANK_SYSDATAFIELD (element code to field name), VOUCHER_BANK_ACCOUNT (voucher type id to
     * account element codes) and VOUCHER_BANK_ACCOUNT_COLUMN (type id plus code to column array).
     * setCache replaces it for all instances.
     */
    private static ICache cache = new OSCache();

    private static Map hmListener = new HashMap();
    private IStepDescBPO stepDescBPO;
    /**
     * Cache keys for the two maps built by getAcctRuleColumn; findAccount reads the column map
     * through the second key.
     */
    private String voucher_bank_account = "VOUCHER_BANK_ACCOUNT";
    private String voucher_bank_account_column = "VOUCHER_BANK_ACCOUNT_COLUMN";

    public static ICache getCache() {
        return cache;
    }

    public static Map getCaches() {
        return caches;
    }

    public static Map getHmListener() {
        return hmListener;
    }

    public static void setCache(ICache cache) {
        VouDAO.cache = cache;
    }

    public static void setCaches(Map caches) {
        VouDAO.caches = caches;
    }

    public static void setHmListener(Map hmListener) {
        VouDAO.hmListener = hmListener;
    }

    /**
     * Does nothing itself. As a JdbcDaoSupport subclass it needs a DataSource or JdbcTemplate set
     * before any query method runs, since they all go through getJdbcTemplate.
     */
    public VouDAO() {
    }

    /**
     * 用批处理方式把多张凭证插入到数据库表中
     * @param vouchers 凭证列表
     */
    public void batchInsertData(final List vouchers, final String tablename) throws AppException {
        // Columns come from the live table definition, so each map must use lower-case column
        // names as keys; a column missing from a map is bound as null. All rows go to one
        // PreparedStatement and run as a single JDBC batch.
        try {
            String[] column = this.getInsertColumn(tablename);
            final String sql = this.getInsertSql(column, tablename);
            // JdbcTemplate.execute obtains and releases the connection around the callback and
            // translates SQLExceptions thrown inside it into Spring DataAccessExceptions.
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    try {
                        for (int i = 0; i < vouchers.size(); i++) {
                            Map hmVoucher = (Map) vouchers.get(i);
                            // Outside multi-data-source mode each map is stamped with the current
                            // govid and acctyear as strings before binding, which changes the
                            // caller's maps.
                            if (!Globals.isMultiDataSourceDeployMode()) {
                                int govid = MultiDataSource.getGovid();
                                int acctyear = MultiDataSource.getAcctyear();
                                hmVoucher.put("govid", govid + "");
                                hmVoucher.put("acctyear", acctyear + "");
                            }
                            putValue(ps, hmVoucher, column, 0);
                            ps.addBatch();
                        }
                        // The finally block closes the statement even when executeBatch fails, and
                        // the failure still reaches the catch below.
                        ps.executeBatch();
                    } finally {
                        ps.close();
                    }
                    return null;
                }
            });
        } catch (Throwable t) {
            // rethrow hands on the original Throwable, checked or not, so callers see the JDBC or
            // Spring exception itself rather than a wrapper.
            throw rethrow(t);
        }
    }

    /**
     * 用批处理方式把多张凭证插入到数据库表中
     * @param vouchers 凭证列表
     */
    public void batchInsertData(final List vouchers, final String tablename, final String idname, final String seqname) throws AppException {
        // Same as the two-argument form, except the id column named by idname is left out of the
        // bound columns and filled from seqname.nextval in the SQL, so maps need no id value. For
        // idname billid and seqname s_x the text reads insert into T (billid,...) values (
        // s_x.nextval,?,... ).
        try {
            String[] column = this.getInsertColumn2(tablename, idname);
            final String sql = this.getInsertSql2(column, tablename, idname, seqname);
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    try {
                        for (int i = 0; i < vouchers.size(); i++) {
                            Map hmVoucher = (Map) vouchers.get(i);
                            if (!Globals.isMultiDataSourceDeployMode()) {
                                int govid = MultiDataSource.getGovid();
                                int acctyear = MultiDataSource.getAcctyear();
                                hmVoucher.put("govid", govid + "");
                                hmVoucher.put("acctyear", acctyear + "");
                            }
                            putValue(ps, hmVoucher, column, 0);
                            ps.addBatch();
                        }
                        ps.executeBatch();
                    } finally {
                        ps.close();
                    }
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Needs an accessible no-argument constructor; any reflective failure is wrapped in
     * AppRuntimeException with the original as cause. The query methods call this once per result
     * row.
     */
    public Object createInstance(Class clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new AppRuntimeException(e.getMessage(), e);
        }
    }

    public void createVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
        // Points the map at the log table by adding Log to the table name and adds logno, so
        // t_payvch becomes t_payvchLog. The caller's map keeps these changes after the call.
        hmVou.put("tableName", tableName + "Log");
        hmVou.put("logno", logNo + "");
        this.insertData(hmVou);
    }

    /**
     * 通过主键删除业务数据
     * @param hmVoucher 凭证信息
     * @param pkColumn 主键列
     */
    public void deleteData(Map hmVoucher, final String[] pkColumn) throws AppException {
        try {
            // The table comes from the map's tableName entry; a missing entry becomes the text
            // null. Key values are bound in pkColumn order, so {billid} gives delete T where
            // billid=?.
            final String strSql = this.getDeleteSql(pkColumn, hmVoucher.get("tableName") + "");
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    PreparedStatement ps = con.prepareStatement(strSql);
                    putValue(ps, hmVoucher, pkColumn, 0);
                    ps.execute();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void deletePayee(String agencyid, String bankname, String acctname, String acctcode) {
        // An empty agency id, or the literal text undefined, skips the delete without error.
        if (agencyid == null || agencyid.trim().length() == 0 || agencyid.equals("undefined"))
            return;
        String deleteSql = "delete T_PAYTEMPLATE t where t.bdgagency=? and t.GATHERINGBANKACCTNAME=? and t.GATHERINGBANKACCTCODE=? and t.GATHERINGBANKNAME=?";
        // Binding order follows the SQL, not the parameter list: account name, account code, then
        // bank name.
        getJdbcTemplate().update(deleteSql, new Object[] { agencyid, acctname, acctcode, bankname });

    }

    /**
     * 通过主键删除凭证日志数据信息
     * @param hmVou 凭证信息
     * @param tableName 表名
     */
    public void deleteVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
        // Only billid is a key column here, so the delete reaches every row of that bill in the
        // log table, whatever its logno; logno is set in the map but not bound.
        String[] pkcolumn = { "billid" };
        hmVou.put("tableName", tableName + "Log");
        hmVou.put("logno", logNo + "");
        deleteData(hmVou, pkcolumn);
    }

    public List executeFind(ConnectionCallback action) {
        // A List result is returned as is. Any other result, including null, comes back inside a
        // new one-element list; callbacks that build a single value wrap it in a list themselves,
        // and their callers read element 0.
        Object object = getJdbcTemplate().execute(action);
        if (object instanceof List) {
            return (List) object;
        } else {
            List list = new ArrayList();
            list.add(object);
            return list;
        }
    }

    public Object executeFindObject(ConnectionCallback action) {
        return getJdbcTemplate().execute(action);
    }

    /**
     * The SQL first passes through SQLParser.appendUserPrefix, then params bind by position (null
     * or empty binds nothing). Each row becomes a map of lower-case column name to string value
     * through getHashMapByReS, and no rows gives an empty list.
     */
    public List executeQuery(final String sql, final List params) {
        try {
            return this.executeFind(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                    putParams(ps, params);
                    ResultSet rs = ps.executeQuery();
                    List result = new ArrayList();
                    Map map = null;
                    while (rs.next()) {
                        map = getHashMapByReS(rs);
                        result.add(map);
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Like the map form, but each row fills a fresh dtoClass instance through getObjByReS. Bean
     * property names must match the lower-case column names to be set, and columns with no
     * matching property are skipped by BeanUtils.
     */
    public List executeQuery(final String sql, final List params, final Class dtoClass) {
        try {
            return this.executeFind(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                    putParams(ps, params);
                    ResultSet rs = ps.executeQuery();
                    List result = new ArrayList();
                    while (rs.next()) {
                        result.add(getObjByReS(rs, createInstance(dtoClass)));
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Row mapping is left to commonDTO.getListByRs, which reads the open ResultSet before it is
     * closed here.
     */
    public List executeQuery(final String sql, final List params, final CommonDTO commonDTO) {
        try {
            return this.executeFind(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
                    putParams(ps, params);
                    ResultSet rs = ps.executeQuery();
                    List result = commonDTO.getListByRs(rs);
                    rs.close();
                    ps.close();
                    return result;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Binds params by position and runs one statement; the affected row count is not returned.
     */
    public void executeUpdate(final String sql, final List params) {
        try {
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
                    putParams(ps, params);
                    ps.executeUpdate();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Finds the bank account, bank and gathering bank ids for one account element of a voucher by
     * matching t_rubankacct rows on the element columns listed for its voucher type.
     * getAcctRuleColumn must already have cached the column array under vchtypeid plus
     * accountName, or the callback fails on a null map or array. Returns {0,0,0} when nothing
     * matches. synchronized locks only this instance, while the cache it reads is static.
     */
    public synchronized int[] findAccount(final VoucherDTO voucher, final String accountName) {
        try {
            HashMap hm = null;
            hm = (HashMap) getCache().get("BANK_SYSDATAFIELD");
            // The element-code to field-name map is loaded from t_sysdatafield on first use, and
            // again whenever the cached map is missing or empty.
            if (hm == null || hm.isEmpty()) {
                hm = this.getColumnChgHm();
                getCache().put("BANK_SYSDATAFIELD", hm);
            }
            final HashMap hmFinal = hm;
            @SuppressWarnings("rawtypes")
            final
            HashMap hmAccount_column = (HashMap) getCache().get(voucher_bank_account_column);
            List list = this.executeFind(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    String strSql = " select r.bankaccountno,r.bank,r.sysgatherbank from t_rubankacct r where r.vchtypeid=? and r.acctelement=?  ";
                    // This is the cached array itself, so the renaming below rewrites it in place
                    // and later calls start from the already mapped names.
                    String[] column = (String[]) hmAccount_column.get(voucher.getVchtypeid() + accountName);
                    String nullCheck = "";
                    String nullCheckCopy = "";
                    String emptyCount = "";
                    for (int i = 0; i < column.length; i++) {
                        // Each element code is replaced by its field name where t_sysdatafield
                        // maps it; unmapped codes are used as column names unchanged.
                        if (hmFinal.containsKey(column[i])) {
                            column[i] = (String) hmFinal.get(column[i]);
                        }
                        // Each column matches either the voucher's value or a rule row that left
                        // it empty, so empty rule columns act as wildcards.
                        strSql += " and (" + column[i] + "=?  or " + column[i] + " is null ) ";
                        nullCheck += column[i] + " is null and ";
                        nullCheckCopy += column[i] + " is null and ";
                        // For columns {A,B} this builds case when A is null then 1 else 0 end +
                        // case when B is null then 1 else 0 end, the count of empty columns per
                        // rule row that the ordering uses.
                        emptyCount += (i == 0 ? "" : " + ") + "case when " + column[i] + " is null then 1 else 0 end";
                    }
                    // Cutting four characters removes the final and plus its trailing space: A is
                    // null and B is null and becomes A is null and B is null, which is then
                    // wrapped in brackets.
                    nullCheck = "  ( " + nullCheck.substring(0, nullCheck.length() - 4) + " )";

                    // Leaves out rule rows where every listed column is empty, so a rule must name
                    // at least one element to match.
                    strSql += " and not (" + nullCheck + " )";
                    // Of the rows that fit, the one with the fewest empty values comes first.
                    strSql += " order by " + emptyCount;

                    PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(strSql));
                    // Positions 1 and 2 take the voucher type id as text and the account name.
                    // Each column value then binds from position 3, read from the voucher by the
                    // lower-cased column name, so two columns give four parameters.
                    ps.setObject(1, voucher.getVchtypeid() + "");
                    ps.setObject(2, accountName);
                    int i = 0;
                    for (i = 0; i < column.length; i++) {
                        ps.setObject(i + 3, DTOUtil.getObject(voucher, column[i].toLowerCase()));
                    }
                    ResultSet rs = ps.executeQuery();
                    List result = new ArrayList();
                    int[] intRtn = new int[3];
                    // Only the first row, the one with the fewest empty columns, is read; ties
                    // fall to whatever order the database returns.
                    if (rs.next()) {
                        intRtn[0] = rs.getInt("bankaccountno");
                        intRtn[1] = rs.getInt("bank");
                        intRtn[2] = rs.getInt("sysgatherbank");
                    } else {
                        intRtn[0] = 0;
                        intRtn[1] = 0;
                        intRtn[2] = 0;
                    }
                    rs.close();
                    ps.close();
                    result.add(0, intRtn);
                    return result;
                }
            });
            // The callback's list holds the int array at index 0.
            return (int[]) list.get(0);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns an empty list when bdgagency is null or the text null. A non-numeric id throws
     * NumberFormatException from new Integer.
     */
    public List findBundleMenuID(String bdgagency) throws AppException {
        List params = new ArrayList();
        StringBuffer sqlString = new StringBuffer(100);
        List list = new ArrayList();
        if (bdgagency != null && !bdgagency.equalsIgnoreCase("null")) {
            // Each union branch offers the menus of one dotype (1, 2 or 3) when the agency's
            // matching flag (bdgbundle, planbundle or paybundle) is 1 in t_bundlebdgagency.
            // Distinct merges menus reached through more than one branch. The agency id is bound
            // once per branch, hence three identical parameters.
            sqlString.append(" Select Distinct menuid From (").append(" Select t.menuid From t_bundleaccount t Where t.dotype = 1 And").append(" Exists (Select 1 From t_bundlebdgagency t1 Where t1.bdgagency = ? And t1.bdgbundle =1 )").append(" Union All Select t.menuid From t_bundleaccount t Where t.dotype = 2 And").append(" Exists (Select 1 From t_bundlebdgagency t1 Where t1.bdgagency = ? And t1.planbundle =1 )").append(" Union All Select t.menuid From t_bundleaccount t Where t.dotype = 3 And").append(" Exists (Select 1 From t_bundlebdgagency t1 Where t1.bdgagency = ? And t1.paybundle =1 ))");
            params.add(new Integer(bdgagency));
            params.add(new Integer(bdgagency));
            params.add(new Integer(bdgagency));
            list = this.executeQuery(sqlString.toString(), params);
        }
        return list;
    }

    /**
     * 查询strSQL指定的数据,结果填充入并转换成指定的dtoClass对象的list
     * @param strSQL 语句
     * @param dtoClass 要转换成的类
     * @return List
     */
    public List findClassDatas(final String strSQL, final Class dtoClass) {
        // Unlike the parameterised overload, the SQL is prepared as given, without
        // SQLParser.appendUserPrefix and without binds. A null dtoClass still runs the query but
        // returns an empty list.
        try {
            return (List) getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(strSQL);
                    ResultSet rs = ps.executeQuery();
                    List result = new ArrayList();
                    if (dtoClass != null) {
                        while (rs.next()) {
                            result.add(getObjByReS(rs, createInstance(dtoClass)));
                        }
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 查询strSQL指定的数据,结果填充入并转换成指定的dtoClass对象的list
     * @param strSQL 语句
     * @param params 参数
     * @param dtoClass 要转换成的类
     * @return List
     */
    public List findClassDatas(final String strSQL, final List params, final Class dtoClass) {
        // Same as the two-argument form, plus positional params and the appendUserPrefix step.
        try {
            return (List) getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(strSQL));
                    putParams(ps, params);
                    ResultSet rs = ps.executeQuery();
                    List result = new ArrayList();
                    if (dtoClass != null) {
                        while (rs.next()) {
                            result.add(getObjByReS(rs, createInstance(dtoClass)));
                        }
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 获取原始凭证信息
     * @param vouDTO
     * @param tableName
     * @return
     * @throws AppException
     */
    public VouDTO findOriDTO(VouDTO vouDTO, String tableName) throws AppException {
        // 取原始单据
        List paramsList = new ArrayList();
        // putParams binds by index, so the bill id goes to the first placeholder whatever its
        // name.
        paramsList.add(new Integer(vouDTO.getBillid()));
        List vouList = this.executeQuery(" select t.* from " + tableName + " t where  t.billId=:billId ", paramsList, VouDTO.class);
        VouDTO oriVouDTO = null;
        // Returns the first matching row as a VouDTO, or null when none match.
        if (vouList != null && vouList.size() > 0) {
            oriVouDTO = (VouDTO) vouList.get(0);
        }
        return oriVouDTO;
    }

    /**
     * Returns null straight away for any name containing a space, such as a table with an alias,
     * and callers must then find the columns another way. An unknown table also returns null and
     * is not cached, so it is looked up again on the next call.
     */
    public synchronized String[] getTableColumns(String tableName) {
        if (tableName.indexOf(" ") != -1)
            return null;
        String[] colnums = (String[]) TableColumnsCache.get(tableName.toUpperCase());
        if (colnums == null) {
            tableName = tableName.toUpperCase();
            // user_tab_columns lists only the connected schema's tables and stores unquoted names
            // in upper case, hence the upper-casing before the lookup.
            List colList = getJdbcTemplate().queryForList("select lower(column_name) column_name from user_tab_columns where table_name = ?", new Object[] { tableName });
            if (colList != null && colList.size() > 0) {
                colnums = new String[colList.size()];
                for (int i = 0, loopJ = colList.size(); i < loopJ; i++) {
                    ListOrderedMap lm = (ListOrderedMap) colList.get(i);
                    colnums[i] = (String) lm.get("column_name");
                }
                TableColumnsCache.put(tableName, colnums);
            }
        }
        return colnums;
    }

    /**
     * Selects every column with *.
     */
    public PaginationDTO findPageBySql(Collection sqlColl, String strSql, PaginationDTO page, String sTableName, String orderColumn, Class dtoClass) {
        return findPageBySql("*", sqlColl, strSql, page, sTableName, orderColumn, dtoClass);
    }

    /**
     * Counts and fetches one page of rows from sTableName under the combined conditions, filling
     * page with totals, page count, result rows and the SQL used. With page.getAllflag() equal to
     * 1 every matching row is returned as a single page. Rows become dtoClass beans or, when
     * dtoClass is null, string maps.
     */
    @SuppressWarnings("deprecation")
    public PaginationDTO findPageBySql(final String selectColumn, final Collection sqlColl, final String strSql, final PaginationDTO page, final String sTableName, final String orderColumn, final Class dtoClass) {
        try {
            // Ordering defaults to orderColumn descending, but a non-blank page.getString2()
            // replaces it entirely; with neither, rows come unordered.
            String orderby = null;
            if (orderColumn != null && orderColumn.trim().length() > 0) {
                orderby = orderColumn + " desc ";
            }
            if (page.getString2() != null && page.getString2().trim().length() > 0) {
                orderby = page.getString2();
            }
            final String orderbySQL = orderby;
            return (PaginationDTO) getJdbcTemplate().execute(new ConnectionCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    String tableNameWithAlias = null;
                    String tablename = sTableName.trim();
                    // Queries refer to the table as t, so the alias is appended unless the name
                    // already ends with " t".
                    if (tablename.endsWith(" t")) {
                        tableNameWithAlias = tablename;
                    } else {
                        tableNameWithAlias = tablename + " t";
                    }
                    // The condition always starts with 1 = 1, so the collection conditions and
                    // strSql can each be joined with and; strSql is inserted as raw SQL.
                    String condition = " 1 = 1 ";
                    if (sqlColl != null && sqlColl.size() > 0) {
                        condition = condition + " and " + SQLUtil.Collction2SQL(sqlColl);
                    }

                    if (strSql != null && strSql.trim().length() > 0) {

                        condition = condition + " and " + strSql;
                    }
                    PreparedStatement ps = null;
                    ResultSet rs = null;
                    List clmnNameList = new ArrayList();
                    // Column names decide which filter totals are allowed. When getTableColumns
                    // returns null, for example for a name with an alias, a query with the
                    // never-true where 1<>1 runs only for its metadata, which gives the column
                    // names without reading rows.
                    String[] columns = getTableColumns(sTableName);
                    if (columns == null) {
                        String mysql = "select * from " + tablename + " where 1<>1";
                        mysql = SQLParser.appendUserPrefix(mysql);
                        ps = conn.prepareStatement(mysql);
                        ps.executeQuery();
                        ResultSetMetaData rsmd = ps.getMetaData();
                        int clmnCount = rsmd.getColumnCount();
                        int i;
                        for (i = 0; i < clmnCount; i++) {
                            clmnNameList.add(rsmd.getColumnName(i + 1).toLowerCase());
                        }
                    } else {
                        clmnNameList = Arrays.asList(columns);
                    }
                    String pageQuery = "select /*+index_FFS()*/ count(*) ";

                    List totalcolList = new ArrayList();
                    // page.getFilter() holds a comma list of columns to total. Names not among the
                    // table's columns are dropped from totalcolList, so list positions stay in
                    // step with the sum columns added to the count query.
                    if (page.getFilter() != null) {
                        StringBuffer sqlstr = new StringBuffer();
                        totalcolList = getTotalcol(page.getFilter());
                        Iterator iterator = totalcolList.iterator();
                        while (iterator.hasNext()) {
                            String colid = (String) iterator.next();
                            if (clmnNameList.contains(colid.toLowerCase())) {
                                sqlstr.append(",sum(").append(colid).append(") ").append(colid);
                            } else {
                                iterator.remove();
                            }
                        }
                        if (sqlstr.length() > 0) {
                            pageQuery = pageQuery + sqlstr.toString();
                        }
                    }
                    pageQuery = pageQuery + " from " + tableNameWithAlias + " where  " + condition;
                    // Closes the metadata statement, if one was opened, before the statement
                    // variable is reused.
                    if (ps != null)
                        ps.close();
                    ps = conn.prepareStatement(SQLParser.appendUserPrefix(pageQuery));
                    rs = ps.executeQuery();
                    // A count query returns exactly one row, so next() is not checked; column 1 is
                    // the count and the sums start at column 2.
                    rs.next();
                    int rowCount = rs.getInt(1);
                    if (page.getFilter() != null) {
                        // The filter is replaced by JSON-like text: 3 rows with totals amt 100.50
                        // and qty 5 give {"row_num":"3","amt":"100.50","qty":"5"}. A null sum
                        // prints as null inside the quotes.
                        StringBuffer resultstr = new StringBuffer("{\"row_num\":\"").append(rowCount).append("\",");
                        for (int i = 0; i < totalcolList.size(); i++) {
                            String colid = (String) totalcolList.get(i);
                            resultstr.append("\"").append(colid).append("\":\"").append(rs.getBigDecimal(i + 2)).append("\",");
                        }
                        // The buffer always ends with the comma after row_num, so this branch
                        // always runs and swaps the last comma for the closing brace.
                        if (resultstr.length() > 1) {
                            resultstr = new StringBuffer(resultstr.substring(0, resultstr.length() - 1) + "}");
                        } else {
                            resultstr.append("}");
                        }
                        page.setFilter(resultstr.toString());
                    }
                    rs.close();
                    ps.close();
                    // All-rows mode adds no paging clauses, and querySQL and string1 hold the same
                    // full statement.
                    if (page.getAllflag() == 1) {
                        String querySQL = "select " + selectColumn + " from " + tableNameWithAlias + " where " + condition;
                        if (orderbySQL != null && orderbySQL.trim().length() > 0) {
                            querySQL = querySQL + " order by " + orderbySQL;
                        }
                        querySQL = SQLParser.appendUserPrefix(querySQL);
                        ps = conn.prepareStatement(querySQL);
                        page.setQuerySQL(querySQL);
                        page.setString1(querySQL);
                    } else {
                        String exportSQL = "select " + selectColumn + " from " + tableNameWithAlias + " where " + condition;
                        if (orderbySQL != null && orderbySQL.trim().length() > 0) {
                            exportSQL = exportSQL + " order by " + orderbySQL;
                        }
                        page.setTotalrows(rowCount);
                        int currPage = page.getCurrpage();
                        int pageRows = page.getRows();
                        if (pageRows < 1)
                            pageRows = 20;
                        // Total pages round up: 45 rows at 20 per page give 45/20+1 = 3 pages,
                        // while 40 rows give exactly 2. A page size below 1 counts as 20 here,
                        // though page.getRows() itself is not changed.
                        page.setTotalpages(rowCount % pageRows == 0 ? rowCount / pageRows : rowCount / pageRows + 1);
                        // A current page past the end is pulled back to the last page. With 0 rows
                        // the page count is 0, so the page becomes 0 and the range below selects
                        // nothing.
                        if (currPage > page.getTotalpages()) {
                            currPage = page.getTotalpages();
                            page.setCurrpage(currPage);
                        }
                        StringBuffer querySQL = new StringBuffer();
                        // With ordering, the sorted rows sit in the innersql subquery, ROWNUM cuts
                        // them at currPage*pageRows and the outer filter drops the earlier pages,
                        // so page 2 at 20 rows keeps ROW 21 to 40.
                        if (orderbySQL != null && orderbySQL.trim().length() > 0) {
                            querySQL.append("with innersql as (");
                            querySQL.append("SELECT * FROM ").append(tableNameWithAlias).append(" WHERE ").append(condition).append(" ORDER BY ").append(orderbySQL);//执行结果缓存到innersql临时表中
                            querySQL.append(") ");
                            querySQL.append("SELECT ").append(selectColumn).append(" FROM (");
                            querySQL.append("SELECT ROWNUM AS \"ROW\",t.* FROM innersql t WHERE ROWNUM<=").append(currPage * pageRows).append(" ORDER BY ").append(orderbySQL);//对innersql中的数据获取所需行数
                            querySQL.append(") WHERE \"ROW\">").append((currPage - 1) * pageRows);
                        } else {
                            // Without ordering, page2 numbers rows as rn. The upper bound is added
                            // only when allflag is exactly 0, so any allflag other than 0 or 1
                            // leaves it off and returns every row after the offset.
                            querySQL.append(" select " + selectColumn + " from ( ");
                            querySQL.append(" select rownum rn, page2.* from (select " + selectColumn + " from " + tableNameWithAlias + " where " + condition + ")" + " page2 ");
                            if (page.getAllflag() == 0) {
                                querySQL.append(" where rownum<= " + currPage * pageRows);
                            }
                            querySQL.append(")");
                            querySQL.append(" where rn > " + (currPage - 1) * pageRows);
                        }
                        String sql = SQLParser.appendUserPrefix(querySQL.toString());

                        ps = conn.prepareStatement(sql);
                        page.setQuerySQL(sql);
                        // string1 keeps the unpaged statement, with its ordering, while querySQL
                        // keeps the paged one.
                        page.setString1(exportSQL);
                    }
                    StopWatch clock = new StopWatch();
                    clock.start();
                    rs = ps.executeQuery();
                    List result = new ArrayList();
                    int rows = 0;
                    if (dtoClass != null) {
                        while (rs.next()) {
                            result.add(getObjByReS(rs, createInstance(dtoClass)));
                            rows++;
                        }
                    } else {
                        while (rs.next()) {
                            result.add(getHashMapByReS(rs));
                            rows++;
                        }
                    }
                    // In all-rows mode the page fields describe one page holding every fetched
                    // row, overwriting the count-based values.
                    if (page.getAllflag() == 1) {
                        page.setCurrpage(1);
                        page.setRows(rows);
                        page.setTotalpages(1);
                        page.setTotalrows(rows);
                    }
                    page.setResult(result);
                    if (rs != null)
                        rs.close();
                    if (ps != null)
                        ps.close();
                    return page;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * No extra conditions are given, so only the table, ordering and page settings apply.
     */
    public PaginationDTO findPageBySql(PaginationDTO page, String sTableName, String orderColumn, Class dtoClass) {
        return findPageBySql(null, null, page, sTableName, orderColumn, dtoClass);
    }

    public List findProgramColumnName(String sourceelement) {

        StringBuffer sqlBuf = new StringBuffer("select t.columncode  from t_diccolumn  t where t.tablecode = 'T_PUBPROGRAM' and  t.sourceelement = ?");
        // The element is matched upper-cased against t_diccolumn rows of T_PUBPROGRAM; a null
        // sourceelement throws NullPointerException.
        return getJdbcTemplate().queryForList(sqlBuf.toString(), new Object[] { sourceelement.toUpperCase() });
    }

    public List findsrcandtag(String tablename, String sqlwhere) {
        // Each row carries its own columns plus the current balances of its to and from control
        // rows as tocurbal and fromcurbal, null when the control id has no t_glbdgctrl row.
        // sqlwhere is appended raw after where 1=1, so it must begin with and.
        String sql = "SELECT t.*,t1.curbal tocurbal,t2.curbal fromcurbal FROM " + tablename + " t Left Join t_glbdgctrl t1 On t.toctrlid = t1.ctrlid " + " Left Join t_glbdgctrl t2 On t.fromctrlid = t2.ctrlid where 1=1 ";
        if (sqlwhere != null) {
            sql = sql + sqlwhere;
        }
        sql = sql + " Order by billid";
        List paramsList = new ArrayList();
        return this.executeQuery(sql, paramsList);
    }

    public List findUploadPath(int type) {
        String sql = "SELECT * FROM ifmis_t_uploadfilepath where filetype =: type";
        List paramsList = new ArrayList();
        paramsList.add(new Integer(type));
        return this.executeQuery(sql, paramsList);
    }

    /**
     * Values are written into the text, not bound, so string values must carry their own quotes:
     * columns {billid,status} with values {"5","1"} give select * from T where billid=5 and
     * status=1. values needs at least as many entries as columns.
     */
    public List findVch(String tableName, String[] columns, String[] values) {
        StringBuffer bfSql = new StringBuffer("select * from ");
        bfSql.append(tableName);
        bfSql.append(" where ");
        for (int i = 0; i < columns.length; i++) {
            bfSql.append(columns[i]).append("=").append(values[i]).append(" and ");
        }
        String sql = bfSql.toString();
        sql = sql.substring(0, sql.length() - 4);
        return this.executeQuery(sql, null);
    }

    public Object findVouLog(int logNo, int billId, String tableName, Class vouCls) throws AppException {
        List paramsList = new ArrayList();
        paramsList.add(new Integer(logNo));
        paramsList.add(new Integer(billId));
        // The log table name is tableName plus log, and rows must match logNo and billId, bound in
        // that order. vouCls must create VouDTO instances, because the first row is cast to
        // VouDTO; the result is null when nothing matches.
        List vouList = this.executeQuery(" select t.* from " + tableName + "log t where t.logNo=:logNo and t.billId=:billId ", paramsList, vouCls);
        VouDTO vbouDTO = null;
        if (vouList != null && vouList.size() > 0) {
            vbouDTO = (VouDTO) vouList.get(0);
        }
        return vbouDTO;
    }

    public List findVouLogList(int logNo, String tableName, Class vouCls) throws AppException {
        List paramsList = new ArrayList();
        paramsList.add(new Integer(logNo));
        // Every log row with this logNo, returned as vouCls beans.
        return this.executeQuery(" select t.* from " + tableName + "log t where t.logNo=:logNo", paramsList, vouCls);
    }

    public List findWfstatusByVoucherType(String voucherCode) {

        String sql = "select linkname from ifmis_t_uiconfig where vouchtypecode=:voucherCode";
        // Returns the t_wfstatus rows with a non-negative billstatus that are the end status of
        // some action in the workflow description with state 2 for the voucher code. The scalar
        // subquery must yield at most one wfdescid per code, or the database raises an error.
        sql = "SELECT * FROM t_wfstatus s WHERE EXISTS ( SELECT * FROM t_wfactiondesc a WHERE a.wfdescid = (select w.wfdescid from t_wfdesc w ,t_pavouchertype v where v.vchcode = :vouchercode and w.state=2 and w.vouchertype = v.vchtypeid) AND s.status = a.endstatus  and s.billstatus>=0)";
        List paramsList = new ArrayList();
        paramsList.add(voucherCode);
        return this.executeQuery(sql, paramsList);
    }

    public List findWfstatusByVoucherType(String[] voucherCodes) {
        // A single code reuses the one-code query. For several codes, one copy of the same
        // subquery per code is joined with union all, distinct removes statuses shared between
        // codes, and the codes bind in array order, one per copy.
        if (voucherCodes.length == 1) {
            String sql = "SELECT * FROM t_wfstatus s WHERE EXISTS ( SELECT * FROM t_wfactiondesc a WHERE a.wfdescid = (select w.wfdescid from t_wfdesc w ,t_pavouchertype v where v.vchcode = :vouchercode and w.state=2 and w.vouchertype = v.vchtypeid) AND s.status = a.endstatus  and s.billstatus>=0)";
            List paramsList = new ArrayList();
            paramsList.add(voucherCodes[0]);
            return this.executeQuery(sql, paramsList);
        } else {
            String[] sqls = new String[voucherCodes.length];
            for (int i = 0; i < voucherCodes.length; i++) {
                sqls[i] = " SELECT * FROM t_wfstatus s WHERE EXISTS ( SELECT * FROM t_wfactiondesc a WHERE a.wfdescid = (select w.wfdescid from t_wfdesc w ,t_pavouchertype v where v.vchcode = ? and w.state=2 and w.vouchertype = v.vchtypeid)" + " AND s.status = a.endstatus  and s.billstatus>=0) ";
            }
            StringBuffer sqlBuf = new StringBuffer(" select distinct * from (");
            for (int i = 0; i < sqls.length; i++) {
                if (i == 0) {
                    sqlBuf.append(sqls[i]);
                } else {
                    sqlBuf.append(" union all ");
                    sqlBuf.append(sqls[i]);
                }
            }
            sqlBuf.append(" )");
            return getJdbcTemplate().queryForList(sqlBuf.toString(), (Object[]) voucherCodes);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized List getAcctRuleColumn(final String vchTypeID) {
        try {
            // The per-type list of account element codes is served from the shared cache when
            // present; only a cache miss queries the rule tables.
            HashMap hmVou_account = new HashMap();
            if (getCache().get(voucher_bank_account) != null) {
                hmVou_account = (HashMap) getCache().get(voucher_bank_account);
            }
            if (hmVou_account.containsKey(vchTypeID)) {
                return (List) hmVou_account.get(vchTypeID);
            }
            final HashMap hmAccount_column = new HashMap();
            List rtnList = this.executeFind(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    // Rows are ordered by sort, which is 1 to 4 for the payment, gathering, clear
                    // and gather bank account codes and 99 for any other code, so those four codes
                    // come out in that fixed order.
                    String sql = "select distinct a.elementcode as code,d.elementcode as element,decode(a.elementcode,'PAYMENTBANKACCOUNT',1,'GATHERINGBANKACCOUNT',2,'CLEARBANKACCOUNT',3,'GATHERBANKACCOUNT',4,99) sort from t_pabankacctcalrutype  a,t_pabankaccountcalru b,t_ruscopesub c,t_ruscopeitem d where a.bacalrutypeid=b.bacalrutypeid and b.ruleid=c.scoperuleid and c.scopesubid = d.scopesubid and a.vchtypeid=? order by sort";
                    PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
                    List params = new ArrayList();
                    params.add(0, vchTypeID);
                    putParams(ps, params);
                    ResultSet rs = ps.executeQuery();
                    String strCode = "";
                    String strElement = "";
                    List account = new ArrayList();
                    // Consecutive rows with the same code are merged. For type 12, rows
                    // (PAYMENTBANKACCOUNT,X), (PAYMENTBANKACCOUNT,Y) and (GATHERINGBANKACCOUNT,Z)
                    // yield the list [PAYMENTBANKACCOUNT, GATHERINGBANKACCOUNT] and the entries
                    // 12PAYMENTBANKACCOUNT -> {X,Y} and 12GATHERINGBANKACCOUNT -> {Z}. The
                    // grouping relies on rows of one code being adjacent.
                    while (rs.next()) {
                        if (rs.getString("code").equals(strCode)) {
                            strElement = strElement + ";" + rs.getString("element");
                        } else {
                            if (!strCode.equals("")) {
                                account.add(strCode);
                                hmAccount_column.put(vchTypeID + strCode, strElement.split(";"));
                            }
                            strCode = rs.getString("code");
                            strElement = rs.getString("element");
                        }
                    }
                    // Writes the last group, which the loop only writes when a new code appears;
                    // no rows leaves both the list and the column map empty.
                    if (!strCode.equals("")) {
                        account.add(strCode);
                        hmAccount_column.put(vchTypeID + strCode, strElement.split(";"));
                    }
                    rs.close();
                    ps.close();
                    return account;
                }
            });
            // The account list is stored under the type id, and the new column entries are merged
            // into any existing column map so other types' entries survive.
            hmVou_account.put(vchTypeID, rtnList);
            getCache().put(voucher_bank_account, hmVou_account);
            if (getCache().get(voucher_bank_account_column) != null) {
                HashMap tempHm = (HashMap) getCache().get(voucher_bank_account_column);
                tempHm.putAll(hmAccount_column);
                getCache().put(voucher_bank_account_column, tempHm);
            } else {
                getCache().put(voucher_bank_account_column, hmAccount_column);
            }
            return rtnList;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Collects the step ids used as source or destination of any action in the workflows of the
     * voucher type whose vchcode equals vouchtypeid, leaving out steps of type 3, in stepdescid
     * order. The number is written into the SQL inside quotes rather than bound, and each result
     * map holds only stepid.
     */
    public List getAllWorkFlowStepid(int vouchtypeid) throws AppException {
        StringBuffer sql = new StringBuffer(200);
        sql.append("select stepdescid stepid from t_wfstepdesc where type<>3 and stepdescid in ( ");
        sql.append("    select srcstepid as stepid ");
        sql.append("    from t_wfactiondesc t ");
        sql.append("    where t.wfdescid in ");
        sql.append("    (select wfdescid ");
        sql.append("    from t_wfdesc ");
        sql.append("    where vouchertype in ");
        sql.append("    (select vchtypeid from t_pavouchertype where vchcode = '");
        sql.append(vouchtypeid);
        sql.append("')) ");
        sql.append("    union all ");
        sql.append("    select deststepid as stepid ");
        sql.append("     from t_wfactiondesc t ");
        sql.append("    where t.wfdescid in ");
        sql.append("     (select wfdescid ");
        sql.append("      from t_wfdesc ");
        sql.append("     where vouchertype in ");
        sql.append("      (select vchtypeid from t_pavouchertype where vchcode = '");
        sql.append(vouchtypeid);
        sql.append("' ))) order by stepdescid ");
        List paramsList = new ArrayList();
        List reList = new ArrayList();
        paramsList = getJdbcTemplate().queryForList(sql.toString());
        if (paramsList != null && paramsList.size() > 0) {
            for (int i = 0; i < paramsList.size(); i++) {
                Map stepidMap = (Map) paramsList.get(i);
                HashMap map = new HashMap();
                map.put("stepid", stepidMap.get("stepid"));
                reList.add(map);
            }
        }
        return reList;
    }

    /**
     * Reads all of t_sysdatafield into a map from element code to field name, where a repeated
     * element code keeps the last row's field name. findAccount caches this map under
     * BANK_SYSDATAFIELD.
     */
    public HashMap getColumnChgHm() {
        try {
            List list = this.executeFind(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    String sql = "select elementcode,fieldname from t_sysdatafield";
                    PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
                    ResultSet rs = ps.executeQuery();
                    List result = new ArrayList();
                    HashMap hm = new HashMap();
                    while (rs.next()) {
                        hm.put(rs.getString("elementcode"), rs.getString("fieldname"));
                    }
                    rs.close();
                    ps.close();
                    result.add(0, hm);
                    return result;
                }
            });
            return (HashMap) list.get(0);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * For {billid,logno} and table T this yields delete T where billid=? and logno=?, with the
     * last and cut off; a null or empty key list returns null.
     */
    private String getDeleteSql(String[] pkColumn, String tableName) {
        String strRtn;
        strRtn = " delete " + tableName + " where ";
        if (pkColumn == null || pkColumn.length == 0)
            return null;
        for (int i = 0, loopJ = pkColumn.length; i < loopJ; i++) {
            strRtn += pkColumn[i] + "=? and ";
        }
        strRtn = strRtn.substring(0, strRtn.length() - 4);
        return strRtn;
    }

    /**
     * 把结果集转换成hashMap
     * @param rs
     * @return
     */
    protected HashMap getHashMapByReS(ResultSet rs) {
        // Every column is read with getString and keyed by its lower-cased name, so numbers and
        // dates arrive as text, and two columns with the same name leave one entry. SQL errors are
        // converted by DBUtil.convertException and thrown unchecked.
        HashMap result = new HashMap();
        ResultSetMetaData rsmd;
        try {
            rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            String sColumName = null;
            for (int i = 1; i <= cols; i++) {
                sColumName = rsmd.getColumnName(i).toLowerCase();
                String value = rs.getString(sColumName);
                result.put(sColumName, value);
            }
        } catch (SQLException e) {
            throw DBUtil.convertException(e);
        }
        return result;
    }

    public String[] getInsertColumn(String tableName) throws AppException {
        // An empty idname removes no column.
        return getInsertColumn2(tableName, "");
    }

    public String[] getInsertColumn2(String tableName, String idname) throws AppException {
        String[] arrRtn = null;
        tableName = tableName.toUpperCase();
        // Upper-cases the table name for the Oracle dictionary and reads its column names in lower
        // case.
        List colList = getJdbcTemplate().queryForList(" select lower(column_name) column_name from user_tab_columns where table_name = ?", new Object[] { tableName });
        Map map = new LinkedHashMap();
        // Removing a map equal to {column_name=idname} drops the id column through the Map
        // equality contract, so columns billid and amt with idname billid give {amt}. An empty
        // result, such as for an unknown table, returns null.
        map.put("column_name", idname);
        colList.remove(map);
        if (colList != null && colList.size() > 0) {
            arrRtn = new String[colList.size()];
            for (int i = 0, loopJ = colList.size(); i < loopJ; i++) {
                ListOrderedMap lm = (ListOrderedMap) colList.get(i);
                arrRtn[i] = (String) lm.get("column_name");
            }
        }
        return arrRtn;
    }

    public String getInsertSql(String[] column, String tableName) {
        // No id or sequence is given, so every column gets a ? placeholder.
        return getInsertSql2(column, tableName, "", "");
    }

    /**
     * Writes the map's values straight into the SQL text in their string form, without quotes; a
     * null value becomes the word null. Columns {amt,billid} with values 10 and 7 give insert into
     * T (amt,billid) values ( 10,7 ).
     */
    public String getInsertSql(String[] column, String tableName, Map hmVoucher) {
        String strCol = "";
        String strParams = "";
        String strRtn;
        if (column == null || column.length == 0)
            return null;
        for (int i = 0, loopJ = column.length; i < loopJ; i++) {
            strCol += column[i] + ",";
            strParams += hmVoucher.get(column[i]) + ",";
        }
        strRtn = " insert into " + tableName + " (" + strCol.substring(0, strCol.length() - 1) + ") values ( " + strParams.substring(0, strParams.length() - 1) + " ) ";
        return strRtn;
    }

    public String getInsertSql2(String[] column, String tableName, String idname, String seqname) {
        String strCol = "";
        String strParams = "";
        String strRtn;
        if (column == null || column.length == 0)
            return null;
        for (int i = 0, loopJ = column.length; i < loopJ; i++) {
            strCol += column[i] + ",";
            strParams += "?,";
        }
        strRtn = "";
        // The sequence form is used only when both idname and seqname are non-empty; with only one
        // of them given, the plain form is built from column as passed.
        if (idname == null || idname.equals("") || seqname == null || seqname.equals("")) {

            strRtn = " insert into " + tableName + " (" + strCol.substring(0, strCol.length() - 1) + ") values ( " + strParams.substring(0, strParams.length() - 1) + " ) ";
        } else {

            // Columns {amt}, idname billid and seqname s_t give insert into T (billid,amt) values
            // ( s_t.nextval,? ), so only the non-id columns take bind values.
            strRtn = " insert into " + tableName + " (" + idname + "," + strCol.substring(0, strCol.length() - 1) + ") values ( " + seqname + ".nextval," + strParams.substring(0, strParams.length() - 1) + " ) ";
        }
        return strRtn;
    }

    public Object getObjByReS(ResultSet rs, Object oBean) {
        try {
            // BeanUtils.populate converts each string value to the property's type. Its two
            // reflection failures become unchecked DataAccessExceptions whose message ends with
            // the runtime class name in brackets.
            HashMap hm = this.getHashMapByReS(rs);
            BeanUtils.populate(oBean, hm);
            return oBean;
        } catch (IllegalAccessException e) {
            throw new InvalidObjectAccessException(this, new StringBuffer().append("不合法的对象访问").append(getSign()).toString());
        } catch (InvocationTargetException e) {
            throw new InvocationFailedException(this, new StringBuffer().append("对象调用错误").append(getSign()).toString());
        }
    }

    public List getPayee(String agencyid) {
        String sql = "select * from T_PAYTEMPLATE t where bdgagency=? order by t.gatheringbankacctname";
        // Saved payees for one agency, ordered by account name.
        return getJdbcTemplate().queryForList(sql, new Object[] { agencyid });
    }

    /**
     * 查询符合数据权限的项目id
     * @param vchtypeid
     * @param relationProgram
     * @param bdgagencyDataRight
     * @param bdgmanagedivisionDataRight
     * @return
     */
    public String getProgramByDataRight(int vchtypeid, String relationProgram, String bdgagencyDataRight, String bdgmanagedivisionDataRight) {
        // relationProgram如果不为空，则优先取这个数据
        try {
            // Builds a correlated subquery fragment, not a full query. It refers to t.itemid, so
            // the caller's outer query must alias its program table as t. A non-empty
            // relationProgram selects by table code, otherwise vchtypeid is used.
            StringBuffer tabBuf = new StringBuffer();
            tabBuf = tabBuf.append("select 1 from ifmis_t_uiprogram m where ");
            if (!relationProgram.equals("")) {
                tabBuf.append(" upper(m.tablecode) ='").append(relationProgram.toUpperCase()).append("' and t.itemid=m.programitemid");
            } else {
                tabBuf.append(" m.vchtypeid =").append(vchtypeid).append(" and t.itemid=m.programitemid");
            }

            // Data-right conditions are inserted raw; an empty string or one of the always-true
            // forms (1=1) and (  (1=1)  ) adds nothing.
            if (bdgagencyDataRight != null && !bdgagencyDataRight.equals("") && !bdgagencyDataRight.equals("(1=1)") && !bdgagencyDataRight.trim().equals("(  (1=1)  )")) {
                tabBuf.append("  and exists (select 1 from T_PUBAGENCY where m.bdgagency = T_PUBAGENCY.itemid and ").append(bdgagencyDataRight).append(")");
            }

            if (bdgmanagedivisionDataRight != null && !bdgmanagedivisionDataRight.equals("") && !bdgmanagedivisionDataRight.equals("(1=1)") && !bdgmanagedivisionDataRight.trim().equals("(  (1=1)  )")) {
                tabBuf.append("  and exists ( select 1 from T_PUBAGENCY  where  m.bdgmanagedivision = T_PUBAGENCY.itemid and ").append(bdgmanagedivisionDataRight).append(")");
            }
            return tabBuf.toString();
        } catch (Exception e) {
            // Any exception, such as a null relationProgram, gives an empty string instead of a
            // fragment.
            return "";
        }
    }

    public String getProgramItemids(int vchtypeid, String relationProgram, String bdgagencyid, String bdgmanagedivisionid) {
        try {
            StringBuffer tabBuf = new StringBuffer();
            // relationProgram如果不为空，则优先取这个数据
            if (!relationProgram.equals("")) {
                tabBuf = tabBuf.append("select 1 from ifmis_t_uiprogram m where upper(m.tablecode) ='");
                tabBuf.append(relationProgram.toUpperCase()).append("' and t.itemid=m.programitemid");
            } else {
                tabBuf = tabBuf.append("select 1 from ifmis_t_uiprogram m where m.vchtypeid =");
                tabBuf.append(vchtypeid).append(" and t.itemid=m.programitemid");
            }

            // The code expects comma lists to end with a comma, which it cuts off, so 3,5, becomes
            // 3,5 inside in ( ); a single id with no comma is used as is.
            if (!bdgagencyid.equals("")) {
                if (bdgagencyid.indexOf(",") > -1) {
                    bdgagencyid = bdgagencyid.substring(0, bdgagencyid.length() - 1);
                }
                tabBuf.append("  and m.bdgagency in (").append(bdgagencyid).append(")");
            }
            if (!bdgmanagedivisionid.equals("")) {
                if (bdgmanagedivisionid.indexOf(",") > -1) {
                    bdgmanagedivisionid = bdgmanagedivisionid.substring(0, bdgmanagedivisionid.length() - 1);
                }
                tabBuf.append("  and m.bdgmanagedivision in (").append(bdgmanagedivisionid).append(")");
            }
            return tabBuf.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Like getAllWorkFlowStepid, but only actions that some role of the user may perform in
     * t_wfpermissiondesc, with funcid other than 13, count. Step type is not filtered and rows are
     * not ordered. Binds go code, user, code, user, matching the two halves of the union.
     */
    public List getSeptidDataRight(String vouchtypeid, int userid) {
        StringBuffer sql = new StringBuffer(200);
        sql.append("select stepdescid stepid from t_wfstepdesc where stepdescid in ( ");
        sql.append("   select srcstepid as stepid ");
        sql.append("       from t_wfactiondesc t ");
        sql.append("       where t.wfdescid in ");
        sql.append("   (select wfdescid ");
        sql.append("       from t_wfdesc ");
        sql.append("       where vouchertype in ");
        sql.append("       (select vchtypeid from t_pavouchertype where vchcode = ?)) ");
        sql.append("           and actiondescid in ");
        sql.append("            (select actiondescid ");
        sql.append("            from t_wfpermissiondesc ");
        sql.append("       where roleid in ");
        sql.append("           (select roleid from t_cadataright where userid = ?)AND funcid<>13) ");
        sql.append("       union all ");
        sql.append("       select deststepid as stepid ");
        sql.append("       from t_wfactiondesc t ");
        sql.append("       where t.wfdescid in ");
        sql.append("       (select wfdescid ");
        sql.append("       from t_wfdesc ");
        sql.append("           where vouchertype in ");
        sql.append("        (select vchtypeid from t_pavouchertype where vchcode = ? )) ");
        sql.append("        and actiondescid in ");
        sql.append("       (select actiondescid ");
        sql.append("        from t_wfpermissiondesc ");
        sql.append("        where roleid in ");
        sql.append("       (select roleid from t_cadataright where userid = ? )AND funcid<>13)) ");
        List paramsList = new ArrayList();
        List reList = new ArrayList();
        paramsList = getJdbcTemplate().queryForList(sql.toString(), new Object[] { vouchtypeid, new Integer(userid), vouchtypeid, new Integer(userid) });
        if (paramsList != null && paramsList.size() > 0) {
            for (int i = 0; i < paramsList.size(); i++) {
                Map stepidMap = (Map) paramsList.get(i);
                HashMap map = new HashMap();
                map.put("stepid", stepidMap.get("stepid"));
                reList.add(map);
            }
        }
        return reList;
    }

    /**
     * 根据表名获取某张表的id序列号
     * @param tableName 表名
     * @return
     */
    public int getSequence(String tableName) {
        // t_payvch shares the t_payapp sequence. The first letter t in the lower-cased name then
        // becomes s, so t_payapp gives s_payapp and t_glvoucher gives s_glvoucher.
        if (tableName.toLowerCase().equals("t_payapp") || tableName.toLowerCase().equals("t_payvch")) {
            tableName = "t_payapp";
        }
        tableName = tableName.toLowerCase().replaceFirst("t", "s");
        return this.getSequenceByName(tableName);
    }

    /**
     * 根据序列名获取下一个序列值
     * @param seqName 序列名
     * @return
     */
    public int getSequenceByName(String seqName) {
        // Reads one value of seqName.nextval through dual, so each call advances the sequence.
        // Integer.parseInt fails for values above Integer.MAX_VALUE.
        List list = getJdbcTemplate().queryForList(new StringBuffer().append(" select ").append(seqName).append(".nextval sequence from dual").toString());
        ListOrderedMap hm = (ListOrderedMap) list.get(0);
        return Integer.parseInt(hm.get("sequence").toString());
    }

    private final String getSign() {
        return new StringBuffer().append("[").append(this.getClass().getName()).append("]").toString();
    }

    public IStepDescBPO getStepDescBPO() {
        return stepDescBPO;
    }

    /**
     * Splits the filter on commas; StringTokenizer skips empty pieces, so a,,b gives [a, b].
     */
    private List getTotalcol(String filter) {
        List reList = new ArrayList();
        if (filter != null) {
            StringTokenizer tokenizer = new StringTokenizer(filter, ",");
            while (tokenizer.hasMoreTokens()) {
                reList.add(tokenizer.nextToken());
            }
        }
        return reList;
    }

    private String getUpdateColumnSql(String[] column, String tableName) {
        String strRtn;
        // For {amt,memo} this yields update T set amt=?,memo=?; a null or empty column list
        // returns null.
        strRtn = " update " + tableName + " set ";
        if (column == null || column.length == 0)
            return null;
        for (int i = 0, loopJ = column.length; i < loopJ; i++) {
            strRtn += column[i] + "=?,";
        }
        strRtn = strRtn.substring(0, strRtn.length() - 1);
        return strRtn;
    }

    private String getUpdateWhereSql(String[] pkColumn, String strSql) {
        // Appends key=? clauses joined by and, dropping the final and, so billid gives ... where
        // billid=?.
        strSql += " where ";
        if (pkColumn == null || pkColumn.length == 0)
            return null;
        for (int i = 0, loopJ = pkColumn.length; i < loopJ; i++) {
            strSql += pkColumn[i] + "=? and ";
        }
        strSql = strSql.substring(0, strSql.length() - 4);
        return strSql;
    }

    public List getVoucherCodeByIds(String[] voucherIds) {

        // One or-clause per id, all bound as strings in array order, so two ids give
        // (pav.vchtypeid = ? or pav.vchtypeid = ?).
        StringBuffer sqlBuf = new StringBuffer("select pav.vchcode  from t_pavouchertype  pav where 1=1 and( ");
        for (int i = 0; i < voucherIds.length; i++) {
            if (i == 0) {
                sqlBuf.append(" pav.vchtypeid = ?");
            } else {
                sqlBuf.append(" or  pav.vchtypeid = ?");
            }
        }
        sqlBuf.append(" )");
        return getJdbcTemplate().queryForList(sqlBuf.toString(), (Object[]) voucherIds);

    }

    public List getVoucherIdByMenucode(String menucode) {

        String sql = "select  t.* from t_pubmenu t where t.menuid =? ";

        return getJdbcTemplate().queryForList(sql, new Object[] { menucode });

    }

    public HashMap getVoucherTableName() throws AppException {
        HashMap insTableColumn = new HashMap();
        HashMap hm = new HashMap();
        // Maps each voucher type id to its table code, both as strings because getHashMapByReS
        // reads every column as text.
        List colList = executeQuery(" select t.vchtypeid,t.tablecode from t_pavouchertype t ", null);
        for (int i = 0, loopJ = colList.size(); i < loopJ; i++) {
            hm = (HashMap) colList.get(i);
            insTableColumn.put((String) hm.get("vchtypeid"), (String) hm.get("tablecode"));
        }
        return insTableColumn;
    }

    public void insertData(HashMap hmVoucher) throws AppException {
        // Outside multi-data-source mode the map is stamped with the current govid and acctyear
        // before the insert.
        if (!Globals.isMultiDataSourceDeployMode()) {
            int govid = MultiDataSource.getGovid();
            int acctyear = MultiDataSource.getAcctyear();
            hmVoucher.put("govid", govid + "");
            hmVoucher.put("acctyear", acctyear + "");
        }
        this.insertFinalData(hmVoucher);
    }

    /**
     * 把多张凭证插入到数据库表中
     * @param vouchers 凭证列表
     */
    public void insertData(List vouchers) throws AppException {
        // No table, field list or sequence is given, so the table comes from the first map's
        // tableName entry and every table column is bound.
        this.insertData(vouchers, null, null, null, null);
    }

    /**
     * 把多张凭证插入到数据库表中
     * @param vouchers 凭证列表
     */
    public void insertData(final List vouchers, String tableName, String[] fileds, String idname, String seqname) throws AppException {
        try {
            // Empty input, or no table name given or found in the first map, returns without
            // touching the database. Unlike batchInsertData, no govid or acctyear is added.
            if (vouchers == null || vouchers.size() == 0)
                return;
            if (tableName == null || tableName.trim().equalsIgnoreCase("")) {
                tableName = (String) (((Map) vouchers.get(0)).get(table));
            }
            if (tableName == null || tableName.trim().equalsIgnoreCase(""))
                return;

            // A caller's field list replaces the dictionary lookup; when a sequence is used, that
            // list must leave out idname, because getInsertSql2 adds the id column again.
            final String[] column = fileds != null ? fileds : this.getInsertColumn2(tableName, idname);
            final String sql = this.getInsertSql2(column, tableName, idname, seqname);
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    for (int i = 0; i < vouchers.size(); i++) {
                        Map hmVoucher = (Map) vouchers.get(i);
                        putValue(ps, hmVoucher, column, 0);
                        ps.addBatch();
                    }
                    ps.executeBatch();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    /**
     * 把凭证插入到数据库表中
     * @param hmVoucher 凭证信息
     */
    private void insertFinalData(HashMap hmVoucher) throws AppException {
        try {
            // Inserts one map into its tableName table, binding every table column by name; the id
            // comes from the map, as no sequence is used.
            final String[] column = this.getInsertColumn(hmVoucher.get(table) + "");
            final String sql = this.getInsertSql(column, hmVoucher.get(table) + "");
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    putValue(ps, hmVoucher, column, 0);
                    ps.execute();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void insertGovidAcctyearIntoTempTable() throws AppException {
        // Deletes first, then inserts, so T_TMPGOVYEAR keeps a single row per govid and acctyear
        // pair, and any other columns of that table receive null. Multi-data-source mode skips
        // both steps.
        if (!Globals.isMultiDataSourceDeployMode()) {
            int govid = MultiDataSource.getGovid();
            int acctyear = MultiDataSource.getAcctyear();
            //记录到T_TMPGOVYEAR
            HashMap hmVoucher = new HashMap();
            hmVoucher.put("govid", govid + "");
            hmVoucher.put("acctyear", acctyear + "");
            hmVoucher.put("tableName", "T_TMPGOVYEAR");
            String[] pkColumn = { "govid", "acctyear" };
            deleteData(hmVoucher, pkColumn);
            insertFinalData(hmVoucher);
        }
    }

    protected void putParams(PreparedStatement ps, List params) throws SQLException {
        // Binds params.get(0) to position 1 and so on; null or empty binds nothing.
        if (params == null || params.size() == 0)
            return;
        for (int i = 1; i <= params.size(); i++) {
            ps.setObject(i, params.get(i - 1));
        }
    }

    protected void putValue(PreparedStatement ps, Map hmVoucher, String[] column, int seqNo) throws SQLException {
        // seqNo shifts every position, which lets updateData bind the key columns after the set
        // columns; a column absent from the map binds null.
        if (column == null || column.length == 0)
            return;
        for (int i = 1, loopJ = column.length; i <= loopJ; i++) {
            ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
        }
    }

    public void savePayee(String agencyid, String bankname, String acctname, String acctcode) {
        // Any blank bank name, account name or account code skips the save; agencyid is not
        // checked.
        if (bankname == null || acctname == null || acctcode == null || bankname.trim().length() == 0 || acctname.trim().length() == 0 || acctcode.trim().length() == 0)
            return;
        // 检查是否已存在相同的收款信息
        String sql = "select * from T_PAYTEMPLATE t where bdgagency=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
        List l = getJdbcTemplate().queryForList(sql, new Object[] { agencyid, acctname.trim(), acctcode.trim(), bankname.trim() });
        // Inserts only when no row with the same trimmed agency, name, code and bank exists, so
        // saving twice leaves one row. The ISBASER id for code 0 comes from the dictionary
        // service; if that lookup throws AppException, the stack trace is printed and nothing is
        // inserted.
        if (l.size() < 1) {
            IDictionary dicService = (IDictionary) ServiceFactory.getBean("fasp.dic.dictionaryService");
            try {
                String isbaserId = dicService.getIDByCode("ISBASER", "0") + "";
                sql = "insert into T_PAYTEMPLATE(bdgagency,GATHERINGBANKACCTNAME,GATHERINGBANKACCTCODE,GATHERINGBANKNAME,ISBASER)  values(?,?,?,?,?)";
                getJdbcTemplate().update(sql, new Object[] { agencyid, acctname.trim(), acctcode.trim(), bankname.trim(), isbaserId });
            } catch (AppException ap) {
                ap.printStackTrace();
            }
        }
    }

    public void setStepDescBPO(IStepDescBPO stepDescBPO) {
        this.stepDescBPO = stepDescBPO;
    }

    /**
     * 清空表tableName
     * @param tableName
     * @throws AppException
     */
    public void truncateTable(String tableName) throws AppException {
        try {
            // The table name is written into the statement. In Oracle TRUNCATE is DDL and commits
            // implicitly, so it cannot be rolled back with the surrounding transaction.
            final String strSql = "truncate table " + tableName;
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    PreparedStatement ps = con.prepareStatement(strSql);
                    ps.execute();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 通过主键修改业务数据
     * @param hmVoucher 凭证信息
     * @param pkColumn 主键列
     */
    public void updateData(HashMap hmVoucher, final String[] pkColumn) throws AppException {
        try {
            // The set columns are the table's columns after StringUtil.subtract with the key
            // columns. For table columns {billid,amt,memo} and key {billid} the statement is
            // update T set amt=?,memo=? where billid=?.
            final String[] column = StringUtil.subtract(this.getInsertColumn(hmVoucher.get(table) + ""), pkColumn);
            String strSql = this.getUpdateColumnSql(column, hmVoucher.get(table) + "");
            final String sql = this.getUpdateWhereSql(pkColumn, strSql);
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    putValue(ps, hmVoucher, column, 0);
                    // Set values fill positions 1 to column.length and the keys continue after
                    // them, so billid above binds at position 3.
                    putValue(ps, hmVoucher, pkColumn, column.length);
                    ps.execute();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Update数据
     * @param updateColumns
     * @param updateValues
     * @param condition
     * @param tableName
     * @throws AppException
     */
    public void updateData(final String[] updateColumns, final HashMap updateValues, final String condition, String tableName) throws AppException {
        try {
            // Columns are bound from updateValues in updateColumns order, and condition is
            // appended raw, so it must hold no placeholders. With columns {status} and condition
            // billid=5 the statement is update T set status=? where billid=5.
            StringBuffer updateSql = new StringBuffer("update ");
            updateSql.append(tableName + " set ");
            for (int i = 0; i < updateColumns.length; i++) {
                updateSql.append(updateColumns[i] + "=?,");
            }
            updateSql.deleteCharAt(updateSql.length() - 1);
            updateSql.append(" where " + condition);
            final String sql = updateSql.toString();
            getJdbcTemplate().execute(new ConnectionCallback() {
                @Override
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    putValue(ps, updateValues, updateColumns, 0);
                    ps.execute();
                    ps.close();
                    return null;
                }
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 通过主键修改凭证日志数据
     * @param hmVou 凭证信息
     * @param tableName 表名
     */
    public void updateVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
        String[] pkcolumn = { "billid" };
        // Only billid is the key, so the update reaches every log row of that bill; if the log
        // table has a logno column, it is set to logNo as well.
        hmVou.put("tableName", tableName + "Log");
        hmVou.put("logno", logNo + "");
        updateData(hmVou, pkcolumn);
    }

    //执行自定义检查
    public boolean doCustomCheck(String checkSql) {
        // A check passes only when checkSql returns no rows, so it should select the offending
        // rows; any exception counts as a failure.
        boolean isPass = false;
        try {
            List list = this.executeQuery(checkSql, null);
            if (list.size() <= 0)
                isPass = true;
            return isPass;
        } catch (Exception e) {
            return false;
        }
    }

    //判断是否有子项目
    public boolean programHasChild(String itemid) {
        StringBuffer buf = new StringBuffer();
        // rownum<2 stops after the first child, which is enough to answer whether one exists.
        buf.append("select * from t_pubprogram t where t.superitemid = ?");
        buf.append(" and rownum<2");
        List params = new ArrayList();
        params.add(itemid);
        List list = this.executeQuery(buf.toString(), params);
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    //获取父项目的code
    public String getProgramParentCode(String parentid) {
        StringBuffer buf = new StringBuffer();
        buf.append(" select t.code from t_pubprogram t where t.itemid = ?");
        List params = new ArrayList();
        params.add(parentid);
        // Returns the code of the first matching program, or an empty string when the id is
        // unknown.
        List list = this.executeQuery(buf.toString(), params);
        if (list.size() > 0) {
            Map hm = (Map) list.get(0);
            return hm.get("code").toString();
        }
        return "";
    }

    //项目树删除
    public boolean deleteprogram(String itemid, String parentid, boolean parentHasOtherChildren) {
        StringBuffer buf = new StringBuffer();
        // Deletes the program row and, when parentHasOtherChildren is false, marks the parent as a
        // leaf; findOtherNode can supply that flag. Any failure is logged and reported as false.
        buf.append("delete from t_pubprogram t where t.itemid = ?");
        List params = new ArrayList();
        params.add(itemid);
        try {

            this.executeUpdate(buf.toString(), params);
            //修改父项目的leaf
            if (!parentHasOtherChildren) {
                StringBuffer bf = new StringBuffer();
                bf.append("update t_pubprogram t set t.isleaf = 1 where t.itemid = ?");
                List parentParams = new ArrayList();
                parentParams.add(parentid);
                this.executeUpdate(bf.toString(), parentParams);
            }

            return true;
        } catch (Exception e) {
            log.info("项目删除失败！");
            return false;
        }
    }

    //项目树修改
    public boolean updateprogram(String itemid, String code, String name) {
        StringBuffer buf = new StringBuffer();
        // Values bind as code, name, then itemid to match the placeholders; failures are logged
        // and return false.
        buf.append("update t_pubprogram t set t.code= ?,t.name= ? where t.itemid= ?");
        List params = new ArrayList();
        params.add(code);
        params.add(name);
        params.add(itemid);
        try {

            this.executeUpdate(buf.toString(), params);
            return true;
        } catch (Exception e) {
            log.info("项目修改失败！");
            return false;
        }
    }

    public boolean findOtherNode(String itemid, String parentid) {
        StringBuffer buf = new StringBuffer();
        // True when parentid has a child other than itemid, meaning itemid has at least one
        // sibling.
        buf.append("select * from t_pubprogram t where t.superitemid = ?");
        buf.append(" and t.itemid != ?");
        List params = new ArrayList();
        params.add(parentid);
        params.add(itemid);

        List list = this.executeQuery(buf.toString(), params);
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 原样抛出异常，不做受检异常包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Unchecked cast to a type variable: at the call sites T is inferred as RuntimeException,
        // so a checked exception passes through without a throws clause and without wrapping. The
        // declared RuntimeException is never returned; writing throw rethrow(t) only tells the
        // compiler the branch ends there.
        throw (T) thrown;
    }
}
