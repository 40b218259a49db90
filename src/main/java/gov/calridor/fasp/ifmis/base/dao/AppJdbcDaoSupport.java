/*
 * Generic Oracle data access on Spring's JdbcTemplate: it reads a table's columns from
 * user_tab_columns, builds insert, update, delete and key-lookup SQL with one ? per column, and
 * binds values from a map by column name. updateData, deleteData and selectData run their
 * statements in a ConnectionCallback, and putValue fills the placeholders in the same column order
 * the SQL builders used. Rows come back as maps with lower-cased keys and string values, or as
 * beans filled by BeanUtils. findPageBySql counts matching rows, works out page totals on the
 * PaginationDTO it is given, wraps the query in a ROW_NUMBER or ROWNUM window, and stores the rows
 * and the final SQL back on that DTO.
 */
package gov.calridor.fasp.ifmis.base.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.base.dto.IDTO;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 操作后台数据表，封装了各种增删改查的操作
 */
  
public class AppJdbcDaoSupport extends JdbcDaoSupport {
    /**
     * Only the four-argument findPageBySql writes to it, when the table name can't be obtained
     * from the DTO class.
     */
    private static Logger logger = Logger.getLogger(AppJdbcDaoSupport.class);
	
    /**
     * 根据表名获取一个序列号
     * @param tableName--表名
     * @return 序列号
     */
    public int getSequence(String tableName) {
    	// Payment applications and payment vouchers share one sequence, so both names are mapped
    	// to t_payapp before the sequence name is derived.
    	if (tableName.toLowerCase().equals("t_payapp") ||
    			tableName.toLowerCase().equals("t_payvch")) {
    		tableName = "t_payapp";
    	}
        // The sequence name is the lower-cased table name with its first t replaced by s, e.g.
        // T_ORDER becomes t_order and then s_order, and t_payvch becomes s_payapp; replaceFirst
        // acts on the first t it finds, wherever it is.
        tableName = tableName.toLowerCase().replaceFirst("t", "s");
        return getSequenceByName(tableName);
        
    }
    public int getSequenceByName(String seqName) {
        // Selects NEXTVAL from Oracle's DUAL table, so each call uses up one sequence value; the
        // name is concatenated into the SQL because a sequence name can't be a bind parameter.
        List list = getJdbcTemplate().queryForList(
                    " select " + seqName + ".nextval sequence from dual");
        ListOrderedMap hm = (ListOrderedMap) list.get(0);
        // The value is read through the alias sequence and parsed from its text; a value beyond
        // int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(hm.get("sequence").toString());
    }
    /**
     * 获得表的列信息
     * @param tableName--表名
     * @return 列信息
     */
    public String[] getInsertColumn(String tableName) throws AppException {

        String[] arrRtn = null;
        List colList = null;
        // Oracle's data dictionary keeps unquoted table names in upper case, and user_tab_columns
        // covers only tables in the connected user's schema.
        tableName = tableName.toUpperCase();
        colList = getJdbcTemplate().queryForList(" select lower(column_name) column_name from user_tab_columns " +
                        "where table_name = ?", new Object[] { tableName });
        // When no columns are found, e.g. for an unknown table, the result stays null rather than
        // an empty array; column names come back lower-cased.
        if (null != colList && colList.size() > 0) {
            arrRtn = new String[colList.size()];
            ListOrderedMap lm = null;
            int loopJ = colList.size();
            for (int i = 0; i < loopJ; i++) {
                lm = (ListOrderedMap)colList.get(i);
                arrRtn[i] = (String) lm.get("column_name");
            }
        }
        return arrRtn;
    }
    /**
     * 获得插入的语句
     * @param tableName--表名称
     * @param column--列名称
     * @return 插入的语句
     */
    public String getInsertSql(String[] column, String tableName) {

        // A null or empty column list yields null instead of a statement with no columns.
        if (null == column || column.length == 0) {
            return null;
        }
        String strCol = "";
        String strParams = "";

        /* params */
        int loopJ = column.length;
        for (int i = 0; i < loopJ; i++) {
            /* 组合列名 */
            strCol = strCol + column[i] + ",";

            /* 组合参数 */
            strParams = strParams + "?,";
        }

        // Drops the trailing comma from both lists, e.g. columns id and name on t_a give ' insert
        // into t_a (id,name) values ( ?,? ) '.
        return " insert into " + tableName + " (" +strCol.substring(0, strCol.length() - 1) + ") values ( " +
                 strParams.substring(0, strParams.length() - 1) + " ) ";
    }
    /**
     * 获得插入的参数
     * @param ps-- PreparedStatement
     * @param hmVoucher--参数列表
     * @param column--列名称
     * @param seqNo--插入的位置
     * @exception java.sql.SQLException
     */
    protected void putValue(PreparedStatement ps, Map hmVoucher, String[] column, int seqNo) throws SQLException {
        if (null == column || column.length == 0) {
            return;
        }
        int loopJ = column.length;
        String key1 = null;
        String columnkey = null;
        
        // Parameter indexes are 1-based and shifted by seqNo, so a second call can continue after
        // placeholders already bound; with seqNo 5 the first column binds to index 6.
        for (int i = 1; i <= loopJ; i++) {
            columnkey = column[i-1];
            // An exact key match is tried first, then a case-insensitive scan over all keys; a
            // column with no matching key leaves its placeholder unset.
            if(hmVoucher.containsKey(columnkey)){
                ps.setObject( i + seqNo, hmVoucher.get(columnkey));
            }else{
                /* 不区分大小写查找对应的键，找不到则跳过该列 */
                Iterator iter = hmVoucher.keySet().iterator();
                do{
                    if(iter.hasNext()){
                        key1 = String.valueOf(iter.next());
                        if(key1.equalsIgnoreCase(columnkey)){
                            ps.setObject( i + seqNo, hmVoucher.get(key1));
                            break;
                        }
                    }else{
                        break;
                    }
                }while(true);
            }
        }
    }
    /**
     * 修改数据
     * @param tableName--表名
     * @param hmVoucher--要修改的值
     * @param pkColumn--主键列
     * @exception AppException
     */
    public void updateData(String tableName, final HashMap hmVoucher, final String[] pkColumn) throws AppException {
  
            // Every table column goes into the SET list, so the map should hold a value for each;
            // key columns are bound twice, once in SET and once in WHERE.
            final String[] column = this.getInsertColumn(tableName);
            String strSql = this.getUpdateColumnSql(column, tableName);
            final String sql = this.getUpdateWhereSql(pkColumn, strSql);
            getJdbcTemplate().execute(new ConnectionCallback(){
                public Object doInConnection(Connection conn) throws SQLException {
                    PreparedStatement ps = conn.prepareStatement(sql);
                    try {
                        putValue(ps, hmVoucher, column, 0);
                        // Key values follow the SET placeholders: with 5 table columns the first
                        // key column binds to parameter 6.
                        putValue(ps, hmVoucher, pkColumn, column.length);
                        ps.execute();
                    } finally {
                        // Closing in finally releases the statement even when binding or execution
                        // fails; the connection itself is managed by JdbcTemplate.
                        ps.close();
                    }
                    return null;
                }
            });
   

    }
    /**
     * 修改数据
     * @param column--要修改的字段
     * @param tableName--表名
     * @return 修改的语句
     */
    private String getUpdateColumnSql(String[] column, String tableName) {

        String strRtn = "";
        strRtn = strRtn + " update " + tableName + " set ";
        // Null or empty columns give null, not a SET clause with nothing in it.
        if (null == column || column.length == 0) {
            return null;
        }

        /* 更新的列 */
        int loopJ = column.length;
        for (int i = 0; i < loopJ; i++) {
            strRtn = strRtn + column[i] + "=?,";
        }
        // Removes the trailing comma, e.g. ' update t_a set id=?,name=?'.
        strRtn = strRtn.substring(0, strRtn.length() - 1);

        return strRtn;
    }
    /**
     * 修改数据
     * @param pkColumn--主键
     * @param strSql--修改相关字段的sql语句
     * @return 修改的语句
     */
    private String getUpdateWhereSql(String[] pkColumn, String strSql) {

        strSql = strSql + " where ";
        // No key columns gives null rather than an update with no condition.
        if (null == pkColumn || pkColumn.length == 0) {
            return null;
        }

        /* 主键条件 */
        int loopJ = pkColumn.length;
        for (int i = 0; i < loopJ; i++) {
            strSql = strSql + pkColumn[i] + "=? and ";
        }
        // Cutting 4 characters removes the last 'and ' and keeps one space, e.g. keys id and ver
        // give ' where id=? and ver=? '.
        strSql = strSql.substring(0, strSql.length() - 4);

        return strSql;
    }
    /**
     * 删除数据
     * @param tableName--  表名
     * @param hmVoucher--删除条件
     * @param pkColumn--主键列
     * @exception AppException
     */
    public void deleteData(String tableName, final Map hmVoucher, final String[] pkColumn) throws AppException {

            // The WHERE placeholders are bound from parameter 1 with hmVoucher values looked up by
            // key-column name.
            final String strSql = getDeleteSql(pkColumn, tableName);
            
            getJdbcTemplate().execute(new ConnectionCallback(){
                public Object doInConnection(Connection con)throws SQLException{
                    PreparedStatement ps=con.prepareStatement(strSql);
                    try {
                        putValue(ps, hmVoucher, pkColumn, 0);
                        ps.execute();
                    } finally {
                        ps.close();
                    }
                    return null;
                }
            });
    
    }
    /**
     * 删除sql语句
     * @param pkColumn--条件
     * @param tableName--表名
     * @return 删除sql语句
     */
    private String getDeleteSql(String[] pkColumn, String tableName) {
        String strRtn = "";
        // Oracle accepts DELETE without FROM, giving e.g. ' delete t_a where id=? '.
        strRtn = strRtn + " delete " + tableName + " where ";

        if (null == pkColumn || pkColumn.length == 0) {
            return null;
        }

        /* 主键条件 */
        int loopJ = pkColumn.length;
        for (int i = 0; i < loopJ; i++) {
            strRtn = strRtn + pkColumn[i] + "=? and ";
        }
        // Same trim as in getUpdateWhereSql: the final 'and ' is dropped.
        strRtn = strRtn.substring(0, strRtn.length() - 4);

        return strRtn;
    }
    
    public Object findObject(Class dtoClass, Object primaryKey) throws AppException {
        // A fresh DTO instance supplies the key column names and the table name.
        IDTO dto = (IDTO)this.createInstance(dtoClass);
        HashMap hmVou = DTOUtil.Object2HashMap(dto);
        String[] pkColumn = dto.entityPKColumn();
        
        // With one key column primaryKey is used as given; with several it must be a String array
        // whose elements match pkColumn by position.
        if(pkColumn.length == 1) {
            hmVou.put(pkColumn[0],primaryKey);
        } else if (pkColumn.length > 1) {
            for(int i=0;i<pkColumn.length;i++) {
                hmVou.put(pkColumn[i],((String[])primaryKey)[i]);
            }
        }
        String strSql = this.getSelectByKeySql(pkColumn,dto.getEntityTablename());
        // Only the key entries are bound, since putValue reads just the pkColumn names from the
        // map.
        return this.selectData(strSql, hmVou, pkColumn,dtoClass);
    }
    
    public Object selectData(final String strSql, final Map hmVoucher, final String[] pkColumn,final Class dtoClass) throws AppException {

            return getJdbcTemplate().execute(new ConnectionCallback(){
                public Object doInConnection(Connection con) throws SQLException, DataAccessException {
                    PreparedStatement ps=con.prepareStatement(strSql);
                    // Binds the key values from parameter 1 and maps only the first matching row;
                    // no row gives null.
                    putValue(ps, hmVoucher,pkColumn, 0);
                    ResultSet rs=ps.executeQuery();
                    Object result = null;
                    if(rs.next()) {
                        result = getObjByReS(rs, createInstance(dtoClass));
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });
    }
    /**
     * 查询sql语句
     * @param pkColumn--条件
     * @param tableName--表名
     * @return 查询sql语句
     */
    private String getSelectByKeySql(String[] pkColumn, String tableName) {

        String strRtn = "";
        // select * so every column can be copied onto the DTO.
        strRtn = strRtn + " select * from " + tableName + " where ";

        if (null == pkColumn || pkColumn.length == 0) {
            return null;
        }

        /* 主键条件 */
        int loopJ = pkColumn.length;
        for (int i = 0; i < loopJ; i++) {
            strRtn = strRtn + pkColumn[i] + "=? and ";
        }
        strRtn = strRtn.substring(0, strRtn.length() - 4);

        return strRtn;
    }
    /**
     * 创建实例
     * @param clazz--类
     * @return 实例
     */
    public Object createInstance(Class clazz) {
        try {
            // Needs an accessible no-argument constructor; any failure is wrapped in the unchecked
            // AppRuntimeException, keeping the cause.
            return clazz.newInstance();
        }
        catch (Exception e) {
            throw new AppRuntimeException(e.getMessage(), e);
        }
    }
    /**
     * 根据查询结果创建对象
     * @param rs--ResultSet
     * @param oBean--对象bean
     * @return 对象bean
     */
    public Object getObjByReS(ResultSet rs, Object oBean) {
        try {
                // Reads the current row only, so the caller must already have moved the cursor
                // onto it with next().
                HashMap hm = this.getHashMapByReS(rs);
                // BeanUtils copies each entry onto the bean property of the same name and converts
                // the string to the property's type, so DTO properties should match the
                // lower-cased column names.
                BeanUtils.populate(oBean, hm);
                return oBean;
        } catch (IllegalAccessException e) {
            // Reflection failures become unchecked DataAccessException subclasses tagged with the
            // runtime DAO class name from getSign.
            throw new IllegalObjectAccessException(this,
                    "不合法的对象访问" + this.getSign());
        } catch (InvocationTargetException e) {
            throw new ObjectInvocationException(this,
                    "对象调用错误" + this.getSign());
        }
    }
    /**
     * 添加到Map中
     * @param rs--ResultSet
     * @return Map
     */
    protected HashMap getHashMapByReS(ResultSet rs){
        try{
            ResultSetMetaData rsMeta = rs.getMetaData();
            // Columns are walked from last to first; the order doesn't matter because each value
            // is stored under its name.
            int i = rsMeta.getColumnCount();
            HashMap hm = new HashMap();
            String value = null;
            String sColumName = null;
            for(; i > 0; i--){

                // Keys are lower-cased and every value is read as a string, so numbers and dates
                // arrive as text.
                sColumName = rsMeta.getColumnName(i).toLowerCase();
                value = rs.getString(sColumName);
                hm.put(sColumName, value);
            }
            return hm;
        }catch (SQLException e) {
           // The SQLException is converted by DBUtil and thrown, since this method declares no
           // checked exceptions.
           throw DBUtil.convertException(e);
       }
    }

    private final String getSign() {
            // Uses the runtime class, so a subclass reports its own name.
            return "[" + this.getClass().getName() + "]";

    }
    
    public PaginationDTO findPageBySql(String whereSql,PaginationDTO page,String orderColumn,Class dtoClass) {
        try {
            // The table name comes from a new instance of dtoClass, and no extra condition
            // collection is passed.
            return this.findPageBySql((Collection)null, whereSql, page, ((IDTO)(dtoClass.newInstance())).getEntityTablename(), orderColumn, dtoClass);
        }catch(RuntimeException e){
            throw e; // a failed query is passed on, not answered as no result
        }catch(Exception e){
            // Only checked exceptions reach here, such as dtoClass lacking a usable no-argument
            // constructor; they are logged and the method returns null.
            logger.error("表名不存在!");
        }
        return null;
    }
    
    /**
     *	分页检索的功能，将满足条件的数据按分页的需求传回给调用方
     * @param	strSql--组合后的SQL
     * @param page--分页对象，排序列已经传到该对象的string2属性中
     * @return 分页对象
     */
    public PaginationDTO findPageBySql(final Collection sqlColl,final String strSql, 
                                final PaginationDTO page, final String sTableName, String orderColumn,final Class dtoClass){
        try {
            
        String orderby = null;
        // A sort column in page's string2 overrides orderColumn; blank values count as none.
        if(null != orderColumn && orderColumn.trim().length() > 0){
            orderby = orderColumn;
        }
        if(page.getString2()!=null&&page.getString2().trim().length()>0){
            orderby = page.getString2();
        }
        final String orderbySQL = orderby;
        return (PaginationDTO) getJdbcTemplate().execute(new ConnectionCallback(){
            
            public Object doInConnection(Connection conn)throws SQLException{
                String tableNameWithAlias = null;
                String tablename = sTableName.trim();
                // The table always carries alias t, so callers' conditions can refer to t.column;
                // a name already ending in ' t' is used as is.
                if(tablename.endsWith(" t")){
                    tableNameWithAlias = tablename;
                }
                else{
                    tableNameWithAlias = tablename + " t";
                }
                // Starting with 1 = 1 lets each extra condition be appended with 'and' whether or
                // not earlier ones exist.
                String condition = " 1 = 1 ";
                if(sqlColl != null && sqlColl.size() > 0){
                    condition += " and " + SQLUtil.Collction2SQL(sqlColl);
                }
                if(null != strSql && strSql.trim().length() > 0){
                    condition += " and " + strSql;
                } 
    			PreparedStatement ps = null;
    			ResultSet rs = null;
    	
    			// Allflag 1 means return every matching row: no count query and no row window.
    			if (page.getAllflag() == 1) {
    				String querySQL = "select * from " + tableNameWithAlias + " where "+condition;
    				if (null != orderbySQL && orderbySQL.trim().length() > 0) {
    					querySQL = querySQL + " order by " + orderbySQL + " ";
    				}
    				querySQL = SQLParser.appendUserPrefix(querySQL);
    				ps = conn.prepareStatement(querySQL);
    				page.setQuerySQL(querySQL);
    			}else{
			
	                // The matching rows are counted first, to fill totalrows and totalpages before
	                // the page itself is fetched.
	                String pageQuery = "select /*+index_FFS()*/ count(*) from "
					+ tableNameWithAlias + " where  " + condition;
	
	                ps = conn.prepareStatement(SQLParser.appendUserPrefix(pageQuery));
	                rs = ps.executeQuery();
	                rs.next();
	                int rowCount = rs.getInt(1);
	                rs.close();
	                ps.close();
	                page.setTotalrows(rowCount);
	                /* calc the total page counts */
	                int currPage = page.getCurrpage();
	                int pageRows = page.getRows();
	                if (pageRows < 1) {
	                    // Rows per page below 1 fall back to 20 for this query only; page's own
	                    // rows value isn't changed here.
	                    pageRows = 20;
	                }
	                // Ceiling division: 45 rows at 20 per page give 45/20 = 2 plus 1 for the
	                // remainder, so 3 pages.
	                page.setTotalpages(rowCount % pageRows == 0 ? rowCount/pageRows: (rowCount / pageRows)+1);
	
	                /* if currpage > totalpage then currpage = totalpage */
	                if (currPage > page.getTotalpages()) {
	                    currPage = page.getTotalpages();
	                    page.setCurrpage(currPage);
	                }
			
	                StringBuffer querySQL = new StringBuffer();
	                if (null != orderbySQL && orderbySQL.trim().length() > 0) {
			
	                    // With a sort order, ROW_NUMBER over that order numbers the matching rows,
	                    // the rowids inside the page window are kept, and those rows are joined
	                    // back to the table by rowid and sorted again.
	                    querySQL.append(" Select /* ordered use_nl(page1,page2) */ "
	                            + "* from");
	                    querySQL.append(" (Select rid from (");
	                    querySQL.append(" Select row_number() ");
	                    querySQL.append("over(order by " + orderbySQL + " )");
	                    querySQL.append(" rn,rowid rid from ");
	                    querySQL.append(tableNameWithAlias);
	                    querySQL.append(" where " +condition+ ") page2");
			
	                    querySQL.append(" where ");
	                    if (page.getAllflag() == 0) {
	                        // The upper bound applies only when allflag is 0; any other value
	                        // besides 1 keeps just the lower bound, so every row after the offset
	                        // returns. Page 3 at 20 rows keeps rn 41 to 60.
	                        querySQL.append(" rn<= " + (currPage * pageRows) + " and ");
	                    }
	                    querySQL.append(" rn> " + ((currPage - 1) * pageRows));
	                    querySQL.append(") page1,  (select * from " + tableNameWithAlias + ")"
	                            + " page2 ");
	                    querySQL.append(" Where page2.rowid=page1.rid ");
	                    querySQL.append(" order by page2." + orderbySQL + "  ");
			
	                } else {
			
	                    // Without a sort order ROWNUM is used; Oracle assigns it as rows are
	                    // returned, so it is limited inside the subquery and the lower bound is
	                    // applied outside through its rn alias.
	                    querySQL.append(" select * from ( ");
	                    querySQL.append(" select rownum rn, page2.* "
	                            + "from (select * from " + tableNameWithAlias + " "
	                            + "where "+condition+ ") page2 ");
	                    if (page.getAllflag() == 0) {
	                        querySQL.append(" where rownum<= " + (currPage * pageRows));
	                    }
	                    querySQL.append(")");
	                    querySQL.append(" where rn > " + ((currPage - 1) * pageRows));
			
	                }
	                // The final SQL goes through SQLParser and is also kept on page through
	                // setQuerySQL.
	                String sql =  SQLParser.appendUserPrefix(querySQL.toString());
                    ps = conn.prepareStatement(sql);
			        page.setQuerySQL(sql);
    			}
    			rs = ps.executeQuery();
                List result = new ArrayList();
                int rows=0;
                // A null dtoClass returns each row as a map of lower-cased column names to string
                // values; otherwise each row fills a new DTO.
                if(null!=dtoClass){
                    while(rs.next()) {
                        result.add(getObjByReS(rs, createInstance(dtoClass)));
                        rows++;
                    }
                }
                else{
                    while(rs.next()) {
                        result.add(getHashMapByReS(rs));
                        rows++;
                    }
                }
                // When every row was fetched, the page describes a single page holding all of
                // them.
                if(page.getAllflag()==1){
                    page.setCurrpage(1);
                    page.setRows(rows);
                    page.setTotalpages(1);
                    page.setTotalrows(rows);
                }
                page.setResult(result);
                if(null!=rs) rs.close();
                if(null!=ps) ps.close();
    			return page;
            }
        });
        }catch(Throwable error){
            // Every failure, checked ones included, is rethrown unchanged through sneakyThrow
            // rather than wrapped.
            throw sneakyThrow(error);
        }
    }

/**
 * The cast to T is erased at run time, so the original throwable is thrown although no checked
 * exception is declared; returning RuntimeException lets callers write throw sneakyThrow(e) so the
 * compiler sees the branch end.
 */
private static <T extends Throwable> RuntimeException sneakyThrow (Throwable t) throws T{
    throw (T)t;
}
}
