/*
 * Copies rows from one configured data source to another in key-ranged chunks.
 * getDataTranserferByAll reads the source, target and relation configuration rows from the default
 * DAO and opens DAOs for both data sources by id. It asks getKeyListByPrimary for the first key of
 * each 2000-row block, and for each block it queries the source SQL within that key range. Each
 * block's rows pass through transformList, are batch-written by saveDataToDB, and their count is
 * logged by saveSuccessDataLogtoDB. getKeyType decides whether range bounds are written as bare
 * numbers or quoted strings.
 */
package com.zenmelin.businessframework.common.etl;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.Evaluator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class DataTransfer implements IDataTransfer {
    
    // 支持多个数据库资源之间的数据转移
    
    private static final int batchsize = 2000; // 写数据采用批量处理方式
    
    private static boolean switchsqlflag = false; // 数据获取查询sql 是否要进行sql转换
    
    /**
     * 按数据源 id 获取读取来源数据的数据库连接
     */
    public CommonJdbcDaoSupport getFromDataSource(String id) throws Exception {
        return CommonJdbcDaoSupport.instanceDao(id);
    }
    
    /**
     * 按数据源 id 获取写入目标数据的数据库连接
     */
    public CommonJdbcDaoSupport getToDataSource(String id) throws Exception {
        //返回CommonJdbcDaoSupport 对象
        return CommonJdbcDaoSupport.instanceDao(id);
    }
    
    public List getDataTransfer(String fromdatasourceid, String sql) throws Exception {
        CommonJdbcDaoSupport fromdao = getFromDataSource(fromdatasourceid);
        fromdao.queryForList(sql);
        return null;
    }
    
   
    /**
     * 根据转换配置 进行数据转换的操作，主要是涉及 字段的转换操作
     * 
     * @param thefromlist 从数据来源端 取出来放于 List 中
     * @param comparelist Map 中放的映射字段的配置， List为FromDataSoruce表中 关于Field字段的转换 <br>
     * FROMFIELD	 FROMFIELDTYPE TOFIELD	   TOFIELDTYPE
     *		客户     VARCHAR	 customer	VARCHAR
     *		金额	NUMBER	fDefaultMoney	 NUMBER
     *		FROMFIELD-来源字段名称
     *		FROMFIELDTYPE-来源字段类型 暂不使用
     *		TOFIELD-目标字段名称
     *		TOFIELDTYPE- 目标字段类型    暂不使用
     * @return 返回一个List，放的是目标List，其中 List中List list为目标数据的值，放的是Object 对象（基本数据）
     * @throws Exception
     */
    public List transformList(List thefromlist, List comparelist,List tablefilter) throws Exception {
        // With no mapping rows the source rows come back unchanged, still as Maps rather than
        // value lists.
        if (comparelist == null || comparelist.isEmpty())
            return thefromlist;
        List returnlist = null;
        if (thefromlist != null && thefromlist.size() > 0) {
            returnlist = new ArrayList();
            int size = thefromlist.size();
            Map tempdatamap = null;
            Map tempcomparemap = null;
            Evaluator e = null;// 取值和赋值的规划
            Object fromfield = null;
            Object tofield = null;
            Object fromfieldtype = null;
            Object tofieldtype = null;
            Object value = null;// 取来的数据值
            // Each source row Map becomes a List of values in comparelist order, so every output
            // row lines up with the target columns by position.
            for (int i = 0; i < size; i++) {
                tempdatamap = (Map) thefromlist.get(i);
                List thelist = new ArrayList();
                for (int j = 0; j < comparelist.size(); j++) {
                    tempcomparemap = (Map) comparelist.get(j);
                    fromfield = tempcomparemap.get("FROMFIELD");
                    tofield = tempcomparemap.get("TOFIELD");
                    // Mappings without TOFIELD add no value, so the row width equals the number of
                    // mappings that name a target.
                    if (tofield == null)
                        continue;
                    fromfieldtype = tempcomparemap.get("FROMFIELDTYPE");
                    tofieldtype = tempcomparemap.get("TOFIELDTYPE");
                    value = tempdatamap.get(fromfield);// 通过字段或一行的数据
                    // An Evaluator under ELRULE computes the value from the whole row and wins
                    // over the FROMFIELD lookup; otherwise a null becomes "" so later positions
                    // keep their place. Example: mappings 客户→customer and 金额→fDefaultMoney on row
                    // {客户:"A", 金额:null} give ["A", ""].
                    e = (Evaluator) tempcomparemap.get("ELRULE");
                    if (e != null) {
                        thelist.add(e.getResult(tempdatamap));// 说明是有需要进行取值规划
                    } else {
                        if (value != null) {
                            thelist.add(value);
                        } else {
                            thelist.add("");
                        }
                    }
                }
                returnlist.add(thelist);
            }
        } else {
            // A null or empty source list yields null, not an empty list.
            return returnlist;
        }
        
        return returnlist;
    }
    
    public boolean saveData(List thetolist, String code,
            CommonJdbcDaoSupport todao) throws Exception {
        return false;
    }
    
    /**
     * 全自动的 批量处理数据， 首先会依据关系表中对应的数据项，查找出来源数据项以及目标数据项 <br>
     * 然后按 key 分段查询数据，批量导入到目标数据库中
     */
    public void getDataTranserferByAll(String fromcode, String tocode)
            throws Exception {
        CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        // Source and target items both come from t_portalbusetlfromtable and differ only by code.
        Map fromconfigmap = queryForFirstRow(dao,
                "select * from t_portalbusetlfromtable where code = ?",
                new Object[] { fromcode });//查询数据来源表信息，返回一个Map
        Map toconfigmap = queryForFirstRow(dao,
                "select * from t_portalbusetlfromtable where code = ?",
                new Object[] { tocode });//查询目标表，返回一个Map
        Map relateionconfigmap = queryForFirstRow(dao,
                "select * from t_portalbusetlrelation where fromcode = ? and tocode = ?",
                new Object[] { fromcode, tocode });//查询关系表，返回一个Map
        // The checks run after all three lookups, so a missing item is reported only once every
        // query has completed.
        if (fromconfigmap == null || fromconfigmap.isEmpty())
            throw new Exception(" 来源数据项：" + fromcode + " 不能找到配置！");//检测数据来源库是否存在
        if (toconfigmap == null || toconfigmap.isEmpty())
            throw new Exception(" 目标数据项：" + tocode + " 不能找到配置！");//检测目标数据源是否存在
        if (relateionconfigmap == null || relateionconfigmap.isEmpty())//检测数据关系库是否存在
            throw new Exception(" 关系数据项：" + fromcode + ":" + tocode
                    + " 不能找到配置！");
        String fromdatasourceid = (String) fromconfigmap.get("DBSOURCE");//字符串 fromdatasourceid 保存数据来源库
        String todatasourceid = (String) toconfigmap.get("DBSOURCE");//todatasourceid 恒存储目标数据库
        // 以 key 为基准进行分段操作
        String key = (String) toconfigmap.get("DBSOURCE");
        String querysql = (String) fromconfigmap.get("QUERYSQL");//querysql 语句变量（内容是该表所有语句）
        String tablecode = (String) toconfigmap.get("TABLECODE");//tablecode 变量 存储目标表名称
        String relationcode = (String) relateionconfigmap.get("CODE");//relationcode 变量 存储映射关系表code
        // 获取连接
        CommonJdbcDaoSupport fromdao = getFromDataSource(fromdatasourceid);//连接数据来源库
        CommonJdbcDaoSupport todao = getToDataSource(todatasourceid);//连接目标数据库
        //此处他配置key字段, 通过配置key字段来方便取数据判断
        List keylist = getKeyListByPrimary(fromdao, key);//查询数据来源库
        keylist = getListValueFromMap(keylist);//取出每段起始的 KEY 值
        int keysize = 0;//keysize 定义KEY的字段大小初始值为0
        if (keylist != null && !keylist.isEmpty())//判断keylist 变量是否存在
            keysize = keylist.size();//keysize 存储keylist 变量的大小
        String tempkeyvalue = null;//tempkeyvalue 定义字符串tempkeyvalue 变量
        String tempnextkeyvalue = null;// tempnextkeyvalue 定义字符串tempnextkeyvalue 变量
        List fromvaluelist = null;//fromvaluelist 定义listfromvaluelist 变量
        String keytype = getKeyType(fromdao, querysql, key);//keytype 定义keytype 变量，查询数据来源库
        // Decides whether the range bounds below are written bare or in single quotes.
        boolean isnumber = "NUMBER".endsWith(keytype);//定义布尔总量isnumber 变量
        // This runs after getKeyType, which already returned "VARCHAR" for an empty key, so rowid
        // ranges take the quoted branch.
        if (key == null || key.length() < 1)//未配置 key 时按 rowid 分段
            key = "rowid";
        // comparelist stays null here, so transformList returns each fetched chunk unchanged.
        List comparelist = null;//comparelist 定义list变量
        List tablefilter = null;//tablefilter 定义list变量
        if (isnumber) {
            // For start keys [1, 2001, 4001] the ranges are key>=1 and key<2001, key>=2001 and
            // key<4001, then key>=4001 with no upper bound.
            for (int i = 0; i < keysize; i++) {
                tempkeyvalue = (String) keylist.get(i);
                // The last start key gets an open-ended range so that rows beyond it are still
                // read.
                if (i + 1 >= keysize) {
                    fromvaluelist = fromdao.queryForList("select * from ("
                            + querysql + ") where " + key + ">="
                            + tempkeyvalue);
                } else {
                    tempnextkeyvalue = (String) keylist.get(i + 1);
                    fromvaluelist = fromdao.queryForList("select * from ("
                            + querysql + ") where " + key + ">="
                            + tempkeyvalue + " and " + key + " <"
                            + tempnextkeyvalue);
                }
                List thelist = transformList(fromvaluelist, comparelist,tablefilter);//定义list变量
                saveDataToDB(todao, thelist);
                // One log row is written per chunk, holding that chunk's row count, or 0 when
                // transformList gave null.
                saveSuccessDataLogtoDB(dao, tablecode, relationcode, thelist == null ? 0 : thelist.size());//记录成功日志
            }
        } else {
            for (int i = 0; i < keysize; i++) {
                tempkeyvalue = (String) keylist.get(i);
                if (i + 1 >= keysize) {
                    fromvaluelist = fromdao.queryForList("select * from ("
                            + querysql + ") where " + key + ">='"
                            + tempkeyvalue + "'");
                } else {
                    tempnextkeyvalue = (String) keylist.get(i + 1);
                    fromvaluelist = fromdao.queryForList("select * from ("
                            + querysql + ") where " + key + ">='"
                            + tempkeyvalue + "' and " + key + " <'"
                            + tempnextkeyvalue + "'");
                }
                List thelist = transformList(fromvaluelist, comparelist,tablefilter);//定义list变量
                saveDataToDB(todao, thelist);
                saveSuccessDataLogtoDB(dao, tablecode, relationcode, thelist == null ? 0 : thelist.size());//记录成功日志
            }
        }
    }
    
    // Returns only the first matching row, or null when there is none; the callers treat null and
    // an empty map alike.
    private Map queryForFirstRow(CommonJdbcDaoSupport dao, String sql, Object[] args) {
        List rows = dao.getJdbcTemplate().queryForList(sql, args);
        if (rows == null || rows.isEmpty())
            return null;
        return (Map) rows.get(0);
    }
    
    // Null or empty chunks are skipped, so no empty batch reaches the target DAO.
    private void saveDataToDB(CommonJdbcDaoSupport dao, List thelist) {
        if (thelist != null && thelist.size() > 0)
            dao.batchSingleUpdate(thelist);
    }
    
    /**
     * 批量保存成功后， 将数据保存到日志中去
     */
    private void saveSuccessDataLogtoDB(CommonJdbcDaoSupport dao,
            String tablecode, String relationcode, int batchsize) {
        // The log row takes its id from the S_PORTALBUSCOMMON sequence and its time from sysdate,
        // and is marked 'success'; the batchsize parameter hides the class constant and carries
        // the chunk's row count.
        StringBuffer strbuffer = new StringBuffer(
                " insert into T_PORTALBUSETLLOG(itemid,relationcode,totable,datanum,issuccess,inserttime) ")
                .append(" values (S_PORTALBUSCOMMON.NEXTVAL,?,?,?,'success',sysdate) ");
        List parpmetList = new ArrayList();
        List parpmetListdata = new ArrayList();
        // Nothing is logged unless both codes are non-null; the batch then holds a single
        // parameter row: relation code, table code, count.
        if (relationcode != null && tablecode != null) {
            parpmetList.add(parpmetListdata);
            parpmetListdata.add(relationcode);
            parpmetListdata.add(tablecode);
            parpmetListdata.add(new Integer(batchsize));
            dao.batchSingnalUpdate(dao, strbuffer.toString(), parpmetList);
        }
    }
    
    /**
     * 从每行 Map 中取出 KEY 列的值
     */
    private List getListValueFromMap(List thelist) {
        // A null or empty input is returned as is; null or empty row maps are skipped, while a
        // null KEY value still adds a null entry.
        if (thelist == null || thelist.isEmpty())
            return thelist;
        int size = thelist.size();
        Map tempmap = null;
        String value = null;
        List returnlist = new ArrayList();
        for (int i = 0; i < size; i++) {
            tempmap = (Map) thelist.get(i);
            if (tempmap != null && !tempmap.isEmpty()) {
                Object keyobj = tempmap.get("KEY");
                value = keyobj == null ? null : keyobj.toString();
                returnlist.add(value);
            }
        }
        return returnlist;
    }
    
    /**
     * 获取KEYTYPE 数据
     */
    private String getKeyType(CommonJdbcDaoSupport dao, String querysql,
            final String key) {
        // With no key there is nothing to look up, so the key is treated as text.
        if (key == null || key.length() < 1)
            return "VARCHAR";
        // Wraps the source SQL with rownum = 1 and reads column metadata from the prepared
        // statement without iterating any rows.
        List thelist = (List) dao.getJdbcTemplate().execute(
                " select * from ( " + querysql + " ) where rownum =1",
                new PreparedStatementCallback() {
                    public Object doInPreparedStatement(
                            PreparedStatement pstm) throws SQLException,
                            DataAccessException {
                        List templist = new ArrayList();
                        ResultSetMetaData rsmdata = pstm.getMetaData();
                        if (rsmdata != null) {
                            // JDBC numbers columns from 1; the key matches a column name ignoring
                            // case, and the loop stops at the first match.
                            for (int c = 1; c <= rsmdata.getColumnCount(); c++) {
                                if (key.equalsIgnoreCase(rsmdata.getColumnName(c))) {
                                    String type = rsmdata.getColumnTypeName(c);
                                    if (type != null && type.length() > 0)
                                        templist.add(type);
                                    break;
                                }
                            }
                        }
                        return templist;
                    }
                });
        // Returns null when no column matches the key or the driver gives no type name.
        if (thelist == null || thelist.isEmpty())
            return null;
        else
            return (String) thelist.get(0);
    }
    
    /**
     * 获取每 2000 行一段的起始 key 值，未配置 key 时按 rowid 取
     */
    private List getKeyListByPrimary(CommonJdbcDaoSupport dao, String key) {
        List thelist = new ArrayList();
        // mod(rownum,2000)=1 keeps rows 1, 2001, 4001 and so on, so 4500 rows give three block
        // starts; the rows come from t_glrecord ordered by rowid, whichever source is configured.
        if (key == null || key.length() < 1)
            thelist = dao
                    .queryForList(" select key , seqorder from (select key, mod(rownum,2000) as seqorder from ( select rowid as key from t_glrecord  order by rowid) t  ) tt where  seqorder =1 ");
        else
            thelist = dao
                    .queryForList("select key , seqorder from (select key, mod(rownum,2000) as seqorder from ( select "
                            + key
                            + " as key from t_glrecord  order by rowid) t  ) tt where  seqorder =1 ");
        return thelist;
    }
    
    public void getDataTranserfer(List thelist) throws Exception {
    }
    
    public List transformList(List thefromlist, List comparelist)
            throws Exception {
        return null;
    }
    
    public static void main(String[] str) throws SQLException {
        Connection con = null;
        Statement statement = null;
        try {
            // Loads the Oracle thin driver and reads the metadata of a one-row query.
            Class.forName("oracle.jdbc.driver.OracleDriver");
            String url = "jdbc:oracle:thin:@192.168.1.162:1521:dv";
            String username = "db_user";
            String password = "<password>";
            con = DriverManager.getConnection(url, username, password);
            statement = con.createStatement();
            ResultSet rs = statement
                    .executeQuery("select billid from a123 where rownum =1 ");
            ResultSetMetaData rsmdata = rs.getMetaData();
            if (rsmdata != null) {
                rsmdata.getCatalogName(1);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the statement, then the connection, even when the query or
            // the driver load fails.
            if (statement != null)
                statement.close();
            if (con != null)
                con.close();
        }
        
    }
    
}
