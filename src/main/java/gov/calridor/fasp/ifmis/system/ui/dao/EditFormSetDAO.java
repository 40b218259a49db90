/*
 * Reads and writes form-field configuration rows in two Oracle tables, ifmis_t_uieditform and
 * ifmis_t_uimaineditform, and looks up a few related configuration tables, all through the Spring
 * JdbcTemplate inherited from JdbcDaoSupport. The two list-save methods for a link both route
 * through batchUpdateEditForm to rewrite layout and ordering columns for every DTO. The three
 * save-by-type methods write one column group for a single item, picking the table from a "main"
 * flag. Query methods return lists of column-name-to-value maps, while findEditFormDTO maps one
 * row through EditFormSetMapper. Inserts take ITEMID from a database sequence; updates and deletes
 * key on ITEMID, and the class holds no state of its own beyond the injected data source.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.ListOrderedMap;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * getJdbcTemplate comes from JdbcDaoSupport, so a DataSource or JdbcTemplate must be injected
 * before any method here is called.
 */
public class EditFormSetDAO extends JdbcDaoSupport{

	//获取序列号
	public int getSequence() {
		// Selecting nextval from dual advances the sequence by one on every call, so each call
		// yields a new number even if the result is discarded.
		List list = getJdbcTemplate().queryForList(" select s_uieditform.nextval sequence from dual");
		// The query returns exactly one row, so element 0 always exists; its map is cast to
		// ListOrderedMap, which this code relies on as the row type.
		ListOrderedMap hm =(ListOrderedMap) list.get(0);	
		// The value is converted through toString and parsed, so a sequence value above
		// Integer.MAX_VALUE would throw NumberFormatException here.
		return Integer.parseInt(hm.get("sequence").toString());
	}
    /**
     * update the editform rows of a link in one batch
     * @param linkname
     * @param dataList
     */
    public void  saveMutlEditFormList(String linkname ,List dataList){
    	// A null or empty list returns without touching the database, which also keeps an empty
    	// batch from being sent.
    	if(dataList==null||dataList.size() == 0){
    		return;
    	}
    	// Targets the regular edit-form table; saveMainEditFormList is the same call against
    	// ifmis_t_uimaineditform.
    	batchUpdateEditForm("ifmis_t_uieditform", linkname, dataList);
    }

    /**
     * Shared by both list-save methods; tableName is concatenated into the SQL, so callers pass
     * one of the two fixed table names rather than user text.
     */
    private void batchUpdateEditForm(String tableName, final String linkname, final List dataList){
    	String sql = new StringBuffer().append("update ").append(tableName)
    		.append(" set ordernum =?,elementname=?,isvisiable=?,itemtype=?,requirement=?")
    		.append(",requirementcomment=?,groupid =?,colspannum=? where linkname =? and itemid =?")
    		.toString();
    	// Each row is keyed by linkname plus itemid, so a DTO whose itemid has no row under that
    	// linkname updates nothing and no error is raised.
    	this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){
    		// Called once per index from 0 to getBatchSize()-1; index i binds the i-th DTO, and
    		// every element must be an EditFormDTO or the cast throws ClassCastException.
    		public void setValues(PreparedStatement ps, int i) throws SQLException {
    			EditFormDTO edto = (EditFormDTO)dataList.get(i);
    			ps.setObject(1, edto.getOrdernum());
    			ps.setObject(2, edto.getElementname());
    			ps.setObject(3, edto.getIsvisiable());
    			ps.setObject(4, edto.getItemtype());
    			ps.setObject(5, edto.getRequirement());
    			ps.setObject(6, edto.getRequirementcomment());
    			ps.setObject(7, edto.getGroupid());
    			ps.setObject(8, edto.getColspannum());
    			// The same linkname is bound for every row; for example, three DTOs under link "A"
    			// produce three executions that all filter on linkname "A" and differ only in
    			// itemid.
    			ps.setObject(9, linkname);
    			ps.setObject(10, edto.getItemid());
    		}
    		public int getBatchSize() {
    			// Spring uses this size to decide how many times setValues is called, so the list
    			// must not change between this call and the end of the batch.
    			return dataList.size();
    		}
    	});
    }
    /**
     * update uieditform by dicType
     * 
     * @param list
     * @param myparam
     */
    public void saveEditFormByDic(List list,String myparam) {
    	
    	// Null or empty input returns without any update.
    	if(list==null||list.size()== 0){
    		return;
    	}
    	String tableName = "";
    	// Only the first DTO in the list is read and written; any further elements are ignored.
    	EditFormDTO edto = (EditFormDTO)list.get(0);
    	// The comparison is written as "main".equals so a null myparam does not throw and simply
    	// falls through to the regular table.
    	if("main".equals(myparam)){
    		tableName = "ifmis_t_uimaineditform";
    	}else{
    		tableName = "ifmis_t_uieditform";
    	}
		// Writes the dictionary-related column group (display level, input rule, source, filter,
		// default, clear function) for the one row whose itemid matches; the bind array follows
		// the placeholder order exactly, ending with itemid.
		this.getJdbcTemplate().update( new StringBuffer().append("update ").append(tableName).append(" ")
				.append("t set t.showlevel = ? ,t.showlevelconfig = ?,t.inputrule = ?,t.elementname=?,t.fromsource=?")
				.append(",t.elementfilter=?,t.modifiable=?,t.addmodifiable=?,t.defaultvalue =?,t.clearjsfunction=? ")
				.append("where t.itemid=?")
				.toString(),
				new Object[]{edto.getShowlevel(),edto.getShowlevelconfig(),edto.getInputrule(),edto.getElementname(),edto.getFromsource(),
							edto.getElementfilter(),edto.getModifiable(),edto.getAddmodifiable(),edto.getDefaultvalue(),edto.getClearjsfunction(),edto.getItemid()});
	}
    
    /**
     * update uieditform by amtType
     * 
     * @param list
     * @param myparam
     */
    public void saveEditFormByAmt(List list,String myparam) {
    	
    	// Null or empty input returns without any update.
    	if(list==null||list.size()== 0){
    		return;
    	}
    	String tableName = "";
    	// As in saveEditFormByDic, only element 0 is used.
    	EditFormDTO edto = (EditFormDTO)list.get(0);
    	// Any value other than "main", including null, selects ifmis_t_uieditform.
    	if("main".equals(myparam)){
    		tableName = "ifmis_t_uimaineditform";
    	}else{
    		tableName = "ifmis_t_uieditform";
    	}
		// Writes the amount-related column group (money flag, input style, negative flag, check
		// string) for the row with the matching itemid; the eight SET values are followed by
		// itemid as the ninth bind value.
		this.getJdbcTemplate().update( new StringBuffer().append("update ").append(tableName).append(" ")
				.append("t set t.ismoney = ? ,t.inputstyle = ?,t.isnegative = ?,t.modifiable = ?,t.elementname=?,t.addmodifiable=?")
				.append(",t.defaultvalue=?,t.chekinputstr=? ")
				.append("where t.itemid=?")
				.toString(),
				new Object[]{edto.getIsmoney(),edto.getInputstyle(),edto.getIsnegative(),
							 edto.getModifiable(),edto.getElementname(),edto.getAddmodifiable(),
							 edto.getDefaultvalue(),edto.getChekinputstr(),edto.getItemid()});
	}
    
    /**
     * update uieditform by textType
     * 
     * @param list
     * @param myparam
     */
    public void saveEditFormByText(List list,String myparam) {
    	
    	// Null or empty input returns without any update.
    	if(list==null||list.size()== 0){
    		return;
    	}
    	String tableName = "";
    	// As in the other save-by-type methods, only element 0 is used.
    	EditFormDTO edto = (EditFormDTO)list.get(0);
    	if("main".equals(myparam)){
    		tableName = "ifmis_t_uimaineditform";
    	}else{
    		tableName = "ifmis_t_uieditform";
    	}
		// Writes the text-related column group (maximum length, textarea rows, check string) for
		// the row with the matching itemid; itemid is the eighth and last bind value.
		this.getJdbcTemplate().update( new StringBuffer().append("update ").append(tableName).append(" ")
				.append("t set t.maxlength = ? ,t.textarearows = ?,t.modifiable = ?,t.elementname=?,t.addmodifiable=?")
				.append(",t.defaultvalue=?,t.chekinputstr=? ")
				.append("where t.itemid=?")
				.toString(),
				new Object[]{edto.getMaxlength(),edto.getTextarearows(),edto.getModifiable(),edto.getElementname(),
							 edto.getAddmodifiable(),edto.getDefaultvalue(),edto.getChekinputstr(),edto.getItemid()});
	}
    
    /**
     * Same contract as saveMutlEditFormList, but rewrites rows in ifmis_t_uimaineditform.
     */
    public void  saveMainEditFormList(String linkname ,List dataList){
    	if(dataList==null||dataList.size() == 0){
    		return;
    	}
    	batchUpdateEditForm("ifmis_t_uimaineditform", linkname, dataList);
    }

	    /**
	     * Maps one result row to an EditFormDTO by reading each column as a string; columns not
	     * read here, such as MAXLENGTH, GROUPID or COLSPANNUM, are not set on the returned DTO.
	     */
	    static private final class EditFormSetMapper implements RowMapper {
	        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
	            
	        	EditFormDTO dto = new EditFormDTO();
	        	dto.setLinkname(rs.getString("LINKNAME"));
	        	dto.setItemid(rs.getString("ITEMID"));
	        	dto.setVchcode(rs.getString("VCHCODE"));
	        	dto.setItemtype(rs.getString("ITEMTYPE"));
	        	dto.setElementname(rs.getString("ELEMENTNAME"));
	        	dto.setDbcolumnname(rs.getString("DBCOLUMNNAME"));
	        	dto.setIsvisiable(rs.getString("ISVISIABLE"));
	        	dto.setShowlevel(rs.getString("SHOWLEVEL"));
	        	dto.setShowlevelconfig(rs.getString("SHOWLEVELCONFIG"));
	        	dto.setInputrule(rs.getString("INPUTRULE"));
	        	dto.setFromsource(rs.getString("FROMSOURCE"));
	        	dto.setRequirement(rs.getString("REQUIREMENT"));
	        	dto.setRequirementcomment(rs.getString("REQUIREMENTCOMMENT"));
	        	dto.setDefaultvalue(rs.getString("DEFAULTVALUE"));
	        	dto.setModifiable(rs.getString("MODIFIABLE"));
	        	dto.setAddmodifiable(rs.getString("ADDMODIFIABLE"));
	        	dto.setAuditmodifiable(rs.getString("AUDITMODIFIABLE"));
	        	dto.setOnpropertychange(rs.getString("ONPROPERTYCHANGE"));
	        	dto.setOnkeyup(rs.getString("ONKEYUP"));
	        	dto.setOnattribute(rs.getString("ONATTRIBUTE"));
	        	dto.setOrdernum(rs.getString("ORDERNUM"));
	        	dto.setJsfunction(rs.getString("JSFUNCTION"));
	        	dto.setIsmoney(rs.getString("ISMONEY"));
	        	dto.setExpressions(rs.getString("EXPRESSIONS"));
	        	dto.setAuditvisiable(rs.getString("AUDITVISIABLE"));
	        	dto.setUpdvisiable(rs.getString("UPDVISIABLE"));
	        	dto.setUpdmodifiable(rs.getString("UPDMODIFIABLE"));
	        	dto.setAddvisiable(rs.getString("ADDVISIABLE"));
	        	dto.setElementfilter(rs.getString("ELEMENTFILTER"));
	        	dto.setChekinputstr(rs.getString("CHEKINPUTSTR"));
	        	
	        	return dto;
	        }
	    }
	    /**
	     * get uieditform by itemid
	     * 
	     * @param itemid
	     * @return EditFormDTO
	     */
	    public EditFormDTO findEditFormDTO(String itemid) {
	    	// A null itemid skips the query and returns this new DTO, so callers receive a
	    	// non-null object either way.
	    	EditFormDTO dto = new EditFormDTO();
	    	if (itemid != null) {
	    		// queryForObject expects exactly one row; Spring throws
	    		// IncorrectResultSizeDataAccessException if no row or more than one row matches
	    		// itemid.
	    		dto = (EditFormDTO)getJdbcTemplate().queryForObject(
	                "select * from ifmis_t_uieditform where itemid=? order by vchcode,ordernum",
	                new Object[]{ itemid }, new EditFormSetMapper());
	    	   }
	        return dto;
	    }
	    /**
	     * find editform list by itemid
	     * 
	     * @param itemid
	     * @return List
	     */
	    public List findShowSetEditPageDTO(String itemid){
	    	// The result defaults to an empty list, so a null itemid returns an empty list rather
	    	// than null.
	    	List reList = new  ArrayList();
	    	if (itemid != null) {
	    		// Each element is a map from column name to value, ordered by groupid and then
	    		// ordernum.
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uieditform where itemid=? order by groupid, ordernum",
		                new Object[]{ itemid });
	    	}
	    	return reList;
	    }
	    
	    /**
	     * find maineditform list by itemid
	     * 
	     * @param itemid
	     * @return List
	     */
	    public List findShowMainSetEditPageDTO(String itemid){
	    	// A null itemid returns an empty list; otherwise rows come back as column maps ordered
	    	// by ordernum.
	    	List reList = new  ArrayList();
	    	if (itemid != null) {
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uimaineditform where itemid=? order by ordernum",
		                new Object[]{ itemid });
	    	}
	    	return reList;
	    }
	    /**
	     * query list by linkname
	     * 
	     * @param linkname
	     * @return List
	     */
	    public List listUIConfigSet(String linkname){
	    	// A null linkname returns an empty list instead of querying the whole table.
	    	List reList = new  ArrayList();
	    	if (linkname != null) {
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uiconfig where  linkname=?",
		                new Object[]{ linkname});
	    	}
	    	return reList;
	    }
	    /**
	     * query list by vchcode
	     * 
	     * @param vchcode
	     * @return List
	     */
	    public List listEditFormSet(String vchcode){
	    	// Unlike the itemid lookups, a null vchcode does not yield an empty list; it switches
	    	// to the query that returns every row.
	    	List reList = new  ArrayList();
	    	if (vchcode != null) {
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uieditform where VCHCODE=? order by vchcode,ordernum",
		                new Object[]{ vchcode});
	    	}else{
	    		// Both branches sort by vchcode then ordernum, so rows of one voucher code stay
	    		// together in display order.
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uieditform order by vchcode,ordernum");
	    	}
	    	return reList;
	    }
	    /**
	     * query editform list by linkname and elementvalue
	     * 
	     * @param linkname
	     * @param elementvalue
	     * @return List
	     */
	    public List listShowEditSet(String linkname,String elementvalue){
	    	// Four cases: linkname and elementvalue set, linkname only, elementvalue only, or
	    	// neither; a null and an empty elementvalue are treated alike.
	    	List reList = new  ArrayList();
	    	if (linkname != null) {
	    		if(elementvalue!=null&&!elementvalue.equals("")){
	    		// LINKNAME is matched with LIKE, so a caller can pass a pattern; for example,
	    		// ("A%", "x") returns rows whose link starts with A and whose elementvalue equals
	    		// x.
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uieditform where LINKNAME like ? and elementvalue=? order by ordernum",
		                new Object[]{ linkname,elementvalue});
	    		}else{
	    		// With a link but no elementvalue, only rows whose elementvalue IS NULL are
	    		// returned, not all rows of the link.
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uieditform where LINKNAME like ? and elementvalue is null order by ordernum",
		                new Object[]{ linkname});
	    		}
	    	}else{
	    		// Without a link, the elementvalue filter alone applies.
	    		if(elementvalue!=null&&!elementvalue.equals("")){
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uieditform where elementvalue=? order by ordernum",
		                new Object[]{elementvalue});
	    		}else{
		    		// With neither argument, every row is returned regardless of elementvalue,
		    		// unlike the link-only case that demands a null elementvalue.
		    		reList = getJdbcTemplate()
		    		.queryForList("select * from ifmis_t_uieditform order by ordernum");
	    		}
	    	}
	    	return reList;
	    }
	    /**
	     * query list by linkname
	     * 
	     * @param linkname
	     * @return List
	     */
	    public List listShowMainEditSet(String linkname){
	    	// A non-null linkname is matched with LIKE; a null one returns the whole table ordered
	    	// by ordernum.
	    	List reList = new  ArrayList();
	    	if (linkname != null) {
	    		reList = getJdbcTemplate()
	    		.queryForList( 
	    				"select * from ifmis_t_uimaineditform where LINKNAME like ? order by ordernum",
		                new Object[]{linkname});
	    	}else{
	    		reList = getJdbcTemplate()
	    		.queryForList("select * from ifmis_t_uimaineditform order by ordernum");
	    	}
	    	return reList;
	    }
	    /**
	     * 通过linkname和附加条件获取多行录入表体信息
	     * @param linkname
	     * @param sqlstr 附加的查询条件
	     * @return
	     */
	    public List listShowMainEditFormSet(String linkname, String sqlstr){
	    	// sqlstr is appended verbatim after " and ", so the caller must pass a complete SQL
	    	// condition; linkname is matched exactly here, not with LIKE.
	    	return getJdbcTemplate().queryForList("select * from ifmis_t_uimaineditform where LINKNAME=?"
	    			+" and "+ sqlstr, new Object[]{ linkname });
	    }
	    /**
	     * 通过linkname和附加条件获取多行录入表体信息
	     * @param linkname
	     * @param sqlstr 附加的查询条件
	     * @return
	     */
	    public List listShowMainlistset(String linkname, String sqlstr){
	    	// Same pattern as listShowMainEditFormSet, reading ifmis_t_uimainlistset instead.
	    	return getJdbcTemplate().queryForList("select * from ifmis_t_uimainlistset where LINKNAME=?"
	    			+" and "+ sqlstr, new Object[]{ linkname });
	    }
	    
	    /**
	     * 通过linkname, 获取多行录入表体信息
	     * @param linkname
	     * @param sqlstr 附加的查询条件
	     * @return
	     */
	    public List listShowEditformSet(String linkname, String sqlstr){
	    	// Same pattern against ifmis_t_uieditform, with exact linkname match and the caller's
	    	// condition appended after " and ".
	    	return getJdbcTemplate().queryForList("select * from ifmis_t_uieditform where LINKNAME=?"
	    			+" and "+ sqlstr, new Object[]{ linkname });
	    }
	    /**
	     * 通过linkname, 获取多行录入表体信息
	     * @param linkname
	     * @param sqlstr 附加的查询条件
	     * @return
	     */
	    public List listShowDetaillistset(String linkname, String sqlstr){
	    	// Same pattern against ifmis_t_uidetaillistset.
	    	return getJdbcTemplate().queryForList("select * from ifmis_t_uidetaillistset where LINKNAME=?"
	    			+" and "+ sqlstr, new Object[]{ linkname });
	    }
	    
	    /**
	     * 通过linkname 获取查询表格信息
	     * @param linkname
	     * @param sqlstr 附加的查询条件
	     * @return
	     */
	    public List listShowQueryFormset(String linkname, String sqlstr){
	    	// Same pattern against ifmis_t_uiconditionlistset.
	    	return getJdbcTemplate().queryForList("select * from  ifmis_t_uiconditionlistset where LINKNAME=?" +" and "+sqlstr, new Object[]{ linkname });
	    }
	    
	    //通过字段id给运算框提供字段内容
		public List getSourceDicElementByItemid(String itemid,String vchcode){
			// Looks up the source element of the dictionary column that corresponds to this item:
			// the voucher type gives the table code, and the item's dbcolumnname gives the column.
			// Each scalar subquery must return at most one row, or Oracle raises an error.
			// columncode is lowercased but dbcolumnname is not, so a match needs dbcolumnname
			// stored in lowercase. Bind order is vchcode first, then itemid, matching the
			// placeholder order.
			return getJdbcTemplate().queryForList("select t.sourceelement from t_diccolumn t  where "+
					"tablecode =(select d.tablecode from t_pavouchertype  d where d.vchcode = ?)"+
					" and lower(columncode) = (select dbcolumnname from ifmis_t_uieditform where itemid = ?)",new Object[]{vchcode,itemid});
		} 
		/**
		 * 得到包含编码列表
		 * @param sqlstr
		 * @return
		 */
	    public List listshowElementCode(String sqlstr){
	    	// A null sqlstr returns an empty list without querying.
	    	List reList = new  ArrayList();
	    	if (sqlstr != null) {
	    		// sqlstr is appended after "Where 1=1 and " inside the subquery, which may refer
	    		// to its table as t1; no closing parenthesis is appended, so the caller's text
	    		// must close the one opened before the subquery.
	    		reList = getJdbcTemplate()
	    		.queryForList(new StringBuffer().append(" Select distinct elementcode From t_ruscopeitem t ")
	    		.append("Where t.scopesubid in (Select scopesubid From t_RuScopeSub t1 Where 1=1 and ").append(sqlstr).toString());
	    	}
	    	return reList;
	    }
	  /**
	   * 通过dbcolumnname elementvalue 获取单行编辑信息表
	   * 
	   * @param dbcolumnname
	   * @param linkname
	   * @param elementvalue
	   * @return
	   */
	    public List listShowEditSet1(String dbcolumnname,String linkname,String elementvalue){
	    	// Unlike listShowEditSet, an empty or null elementvalue here drops the elementvalue
	    	// filter entirely instead of requiring it to be null.
	    	List list = new ArrayList();
	    	if(elementvalue!=null&&!elementvalue.equals("")){
	    	 // All three columns are compared with exact equality, not LIKE.
	    	 list = getJdbcTemplate().queryForList("select * from ifmis_t_uieditform where DBCOLUMNNAME=? and LINKNAME=? and ELEMENTVALUE=?",
	    			new Object[] {dbcolumnname,linkname,elementvalue});
	    	}else{
	    	 list = getJdbcTemplate().queryForList("select * from ifmis_t_uieditform where DBCOLUMNNAME=? and LINKNAME=?",
		    			new Object[] {dbcolumnname,linkname});	
	    	}
	    	return list;
	    }
	    /**
	     * 通过类型  获取单行编辑信息表所有类型
	     * 
	     * @param linkname
	     * @return
	     */
	      public List listElementValue(String linkname){
	      	// Returns each distinct elementvalue and editformname pair for the link, which can
	      	// include a null elementvalue.
	      	return getJdbcTemplate().queryForList("select distinct elementvalue,editformname from ifmis_t_uieditform where linkname =?",
	      			new Object[] { linkname });
	      }
	  /**
	   * 通过dbcolumnname 获取多行编辑信息表
	   * 
	   * @param dbcolumnname
	   * @param linkname
	   * @return
	   */
	    public List listShowMainEditSet1(String dbcolumnname,String linkname){
	    	// Exact-match lookup by column name and link in the main edit-form table, with no
	    	// elementvalue filter.
	    	return getJdbcTemplate().queryForList("select * from ifmis_t_uimaineditform where DBCOLUMNNAME=? and LINKNAME=?",
	    			new Object[] {dbcolumnname,linkname});
	    }
	    
	    
	    /**
	     * add uieditform data
	     * 
	     * @param dto
	     * @return
	     */
	    public EditFormDTO addEditFormList(EditFormDTO dto) {
	    	// ITEMID is generated by sequence nextval in the statement itself, so any itemid on
	    	// the DTO is ignored. The remaining values are bound in column order. Fields wrapped
	    	// in new Integer must hold decimal integer strings; a null or non-numeric value throws
	    	// NumberFormatException while the bind array is built, before any SQL runs.
	    	getJdbcTemplate().update(
	        "INSERT INTO IFMIS_T_UIEDITFORM(ITEMID,LINKNAME,VCHCODE,ITEMTYPE,ISMONEY,"
	        	+"ELEMENTNAME,DBCOLUMNNAME,ISVISIABLE,SHOWLEVEL,SHOWLEVELCONFIG,INPUTRULE,FROMSOURCE,"
	        	+"REQUIREMENT,REQUIREMENTCOMMENT,DEFAULTVALUE,MODIFIABLE"
	        	+",ADDMODIFIABLE,ADDVISIABLE,UPDMODIFIABLE,UPDVISIABLE,AUDITMODIFIABLE,"
	        	+"AUDITVISIABLE,ONPROPERTYCHANGE,ONKEYUP,ONATTRIBUTE,ORDERNUM"
	        	+",JSFUNCTION,EXPRESSIONS,ELEMENTFILTER,CHEKINPUTSTR,MAXLENGTH,COLSPANNUM,CLEARJSFUNCTION"
	        	+",ISADDPROGAM,REPEATPROGRAM,INPUTSTYLE,TEXTAREAROWS,ISNEGATIVE,GROUPID,ELEMENTVALUE) VALUES"+
	        "(s_uieditfrom.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"+
	        ",?,?,?,?,?,?,?,?,?,?"+
	        ",?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
	         new Object[] { dto.getLinkname(),dto.getVchcode(),dto.getItemtype(),new Integer(dto.getIsmoney()),dto.getElementname(),
	    		 dto.getDbcolumnname(),
	    		 new Integer(dto.getIsvisiable()),dto.getShowlevel(),dto.getShowlevelconfig(),
	    		 dto.getInputrule(),new Integer(dto.getFromsource()),new Integer(dto.getRequirement()),
	    		 dto.getRequirementcomment(),dto.getDefaultvalue(),new Integer(dto.getModifiable()),
	    		 new Integer(dto.getAddmodifiable()),new Integer(dto.getAddvisiable()),
	    		 new Integer(dto.getUpdmodifiable()),new Integer(dto.getUpdvisiable()),new Integer(dto.getAuditmodifiable()),
	    		 new Integer(dto.getAuditvisiable()),
	    		 dto.getOnpropertychange(),dto.getOnkeyup(),
	    		 dto.getOnattribute(),new Integer(dto.getOrdernum()),dto.getJsfunction(),
	    		 dto.getExpressions(),dto.getElementfilter(),dto.getChekinputstr(),
	    		 dto.getMaxlength(),dto.getColspannum(),dto.getClearjsfunction(),
	    		 dto.getIsAddProgam(),dto.getRepeatprogram(),dto.getInputstyle(),
	    		 dto.getTextarearows(),dto.getIsnegative(),dto.getGroupid(),dto.getElementvalue()
	    		 });
	    	// The argument is returned unchanged; the generated ITEMID is not read back into it.
	    	return dto;
	      }
	    /**
	     * add uimaineditform data
	     * 
	     * @param dto
	     * @return
	     */
	      public EditFormDTO addMainEditFormList(EditFormDTO dto) {
	    	  // Inserts only the columns up to EXPRESSIONS; later columns such as ELEMENTFILTER,
	    	  // MAXLENGTH and GROUPID are left to their table defaults. The same
	    	  // sequence-generated ITEMID and new Integer parsing rules as addEditFormList apply.
	    	  getJdbcTemplate().update(
	    				"INSERT INTO ifmis_t_uimaineditform(ITEMID,LINKNAME,VCHCODE,ITEMTYPE,ISMONEY,"
	    				+"ELEMENTNAME,DBCOLUMNNAME,ISVISIABLE,SHOWLEVEL,SHOWLEVELCONFIG,INPUTRULE,FROMSOURCE,"
	    				+"REQUIREMENT,REQUIREMENTCOMMENT,DEFAULTVALUE,MODIFIABLE"
	    				+",ADDMODIFIABLE,ADDVISIABLE,UPDMODIFIABLE,UPDVISIABLE,AUDITMODIFIABLE,"
	    				+"AUDITVISIABLE,ONPROPERTYCHANGE,ONKEYUP,ONATTRIBUTE,ORDERNUM"
	    				+",JSFUNCTION,EXPRESSIONS) VALUES"+
	    				"(s_uieditfrom.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"+
	    				",?,?,?,?,?,?,?,?,?,?"+
	    				",?,?)",
	    				new Object[] { dto.getLinkname(),dto.getVchcode(),dto.getItemtype(),new Integer(dto.getIsmoney()),dto.getElementname(),
	    						dto.getDbcolumnname(),
	    						new Integer(dto.getIsvisiable()),dto.getShowlevel(),dto.getShowlevelconfig(),
	    						dto.getInputrule(),new Integer(dto.getFromsource()),new Integer(dto.getRequirement()),
	    						dto.getRequirementcomment(),dto.getDefaultvalue(),new Integer(dto.getModifiable()),
	    						new Integer(dto.getAddmodifiable()),new Integer(dto.getAddvisiable()),
	    						new Integer(dto.getUpdmodifiable()),new Integer(dto.getUpdvisiable()),new Integer(dto.getAuditmodifiable()),
	    						new Integer(dto.getAuditvisiable()),
	    						dto.getOnpropertychange(),dto.getOnkeyup(),
	    						dto.getOnattribute(),new Integer(dto.getOrdernum()),dto.getJsfunction(),dto.getExpressions()
	    				});
	    	      	// As with addEditFormList, the DTO comes back without the new ITEMID.
	    	      	return dto;
	      }
	    /**
	     * update uieditform data
	     * 
	     * @param editfromList
	     * @throws AppException
	     */
	    public void updateList(List editfromList) throws AppException {
	    	// Null or empty lists do nothing; otherwise each DTO is updated by its own statement
	    	// in list order, with no batching.
	    	if(editfromList!=null&&editfromList.size()>0){
	    		for(int i=0;i<editfromList.size();i++){
	    			EditFormDTO  dto=(EditFormDTO)editfromList.get(i);
	    			// If one update throws, DTOs earlier in the list have already been written
	    			// unless a surrounding transaction rolls them back.
	    			updateEditFormDTO(dto);
	    		}
	    	}
	    }
	    /**
	     * update uieditform by itemid
	     * 
	     * @param dto
	     * @return EditFormDTO
	     * @throws AppException
	     */
	    public EditFormDTO updateEditFormDTO(EditFormDTO dto) throws AppException {
	        String sql="update ifmis_t_uieditform set LINKNAME=?,VCHCODE=?,ITEMTYPE=?,ISMONEY=?,ELEMENTNAME=?,DBCOLUMNNAME=?,ISVISIABLE=?,SHOWLEVEL=?,"
	   		+"SHOWLEVELCONFIG=?,INPUTRULE=?,FROMSOURCE=?,REQUIREMENT=?,REQUIREMENTCOMMENT=?,DEFAULTVALUE=?,MODIFIABLE=?"
	   		+",ADDMODIFIABLE=?,ADDVISIABLE=?,UPDMODIFIABLE=?,UPDVISIABLE=?,AUDITMODIFIABLE=?,AUDITVISIABLE=?,ONPROPERTYCHANGE=?,ONKEYUP=?"
	   		+",ONATTRIBUTE=?,ORDERNUM=?,JSFUNCTION=?,EXPRESSIONS=?,ELEMENTFILTER=?,CHEKINPUTSTR=?,MAXLENGTH=?,COLSPANNUM=?,CLEARJSFUNCTION=?"
	   		+",ISADDPROGAM=?,REPEATPROGRAM=?,ISNEGATIVE=?,GROUPID=?,INPUTSTYLE=?,TEXTAREAROWS=? where ITEMID=? "; 
	        		 // ConnectionCallback gives direct access to a Spring-managed connection;
	        		 // Spring obtains and releases it and translates SQLException into
	        		 // DataAccessException.
	        		 getJdbcTemplate().execute(new ConnectionCallback(){				
	        				public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
	        					PreparedStatement ps=conn.prepareStatement("update ifmis_t_uieditform set LINKNAME=?,VCHCODE=?,ITEMTYPE=?,ISMONEY=?,ELEMENTNAME=?,DBCOLUMNNAME=?,ISVISIABLE=?,SHOWLEVEL=?,"
	        							 +"SHOWLEVELCONFIG=?,INPUTRULE=?,FROMSOURCE=?,REQUIREMENT=?,REQUIREMENTCOMMENT=?,DEFAULTVALUE=?,MODIFIABLE=?"
	        					   		+",ADDMODIFIABLE=?,ADDVISIABLE=?,UPDMODIFIABLE=?,UPDVISIABLE=?,AUDITMODIFIABLE=?,AUDITVISIABLE=?,ONPROPERTYCHANGE=?,ONKEYUP=?"
	        					   		+",ONATTRIBUTE=?,ORDERNUM=?,JSFUNCTION=?,EXPRESSIONS=?,ELEMENTFILTER=?,CHEKINPUTSTR=?,MAXLENGTH=?,COLSPANNUM=?,CLEARJSFUNCTION=?"
	        					   		+",ISADDPROGAM=?,REPEATPROGRAM=?,ISNEGATIVE=?,GROUPID=?,INPUTSTYLE=?,TEXTAREAROWS=? where ITEMID=? ");
	        					// The try/finally closes the statement even when a setObject or
	        					// execute call throws, so the statement is not leaked on failure.
	        					try {
	        					// Bind indices 1 to 38 follow the SET order exactly, including
	        					// ISNEGATIVE, GROUPID, INPUTSTYLE and TEXTAREAROWS near the end;
	        					// reordering either the SQL or these calls would write values into
	        					// the wrong columns.
	        					ps.setObject(1,dto.getLinkname());
	        					ps.setObject(2,dto.getVchcode());
	        					ps.setObject(3,dto.getItemtype());
	        					ps.setObject(4,dto.getIsmoney());
	        					ps.setObject(5,dto.getElementname());
	        					ps.setObject(6,dto.getDbcolumnname());
	        					ps.setObject(7,dto.getIsvisiable());
	        					ps.setObject(8,dto.getShowlevel());
	        					ps.setObject(9,dto.getShowlevelconfig());
	        					ps.setObject(10,dto.getInputrule());
	        					ps.setObject(11,dto.getFromsource());	        					
	        					ps.setObject(12,dto.getRequirement());	
	        					ps.setObject(13,dto.getRequirementcomment());
	        					ps.setObject(14,dto.getDefaultvalue());
	        					ps.setObject(15,dto.getModifiable());
	        					ps.setObject(16,dto.getAddmodifiable());
	        					ps.setObject(17,dto.getAddvisiable());
	        					ps.setObject(18,dto.getUpdmodifiable());
	        					ps.setObject(19,dto.getUpdvisiable());
	        					ps.setObject(20,dto.getAuditmodifiable());
	        					ps.setObject(21,dto.getAuditvisiable());
	        					ps.setObject(22,dto.getOnpropertychange());
	        					ps.setObject(23,dto.getOnkeyup());
	        					ps.setObject(24,dto.getOnattribute());
	        					ps.setObject(25,dto.getOrdernum());	        					
	        					ps.setObject(26,dto.getJsfunction());	
	        					ps.setObject(27,dto.getExpressions());
	        					ps.setObject(28,dto.getElementfilter());
	        					ps.setObject(29,dto.getChekinputstr());
	        					ps.setObject(30,dto.getMaxlength());
	        					ps.setObject(31,dto.getColspannum());
	        					ps.setObject(32,dto.getClearjsfunction());
	        					ps.setObject(33,dto.getIsAddProgam());
	        					ps.setObject(34,dto.getRepeatprogram());
	        					ps.setObject(35,dto.getIsnegative());
	        					ps.setObject(36,dto.getGroupid());	 
	        					ps.setObject(37,dto.getInputstyle());
	        					ps.setObject(38,dto.getTextarearows());
	        					// Index 39 is the WHERE key; if no row has this itemid, nothing is
	        					// updated and no error is raised.
	        					ps.setObject(39,dto.getItemid());	 	        					
	        					ps.execute();
	        					} finally {
	        					ps.close();
	        					}
	 
	        					// The callback result is not used; the method returns the DTO it
	        					// was given.
	        					return null;
	        				}
	        			});
	   
	        return dto;
	    }
 
	    /**
	     * update uimaineditform by itemid
	     * 
	     * @param dto
	     * @return EditFormDTO
	     * @throws AppException
	     */
	    public EditFormDTO updateMainEditFormDTO(EditFormDTO dto) throws AppException {
	        String sql="update ifmis_t_uimaineditform set LINKNAME=?,VCHCODE=?,ITEMTYPE=?,ISMONEY=?,ELEMENTNAME=?,DBCOLUMNNAME=?,ISVISIABLE=?,SHOWLEVEL=?,"
	   		+"SHOWLEVELCONFIG=?,INPUTRULE=?,FROMSOURCE=?,REQUIREMENT=?,REQUIREMENTCOMMENT=?,DEFAULTVALUE=?,MODIFIABLE=?"
	   		+",ADDMODIFIABLE=?,ADDVISIABLE=?,UPDMODIFIABLE=?,UPDVISIABLE=?,AUDITMODIFIABLE=?,AUDITVISIABLE=?,ONPROPERTYCHANGE=?,ONKEYUP=?"
	   		+",ONATTRIBUTE=?,ORDERNUM=?,JSFUNCTION=?,EXPRESSIONS=? where ITEMID=? "; 
	        		 // Same ConnectionCallback approach as updateEditFormDTO, over the shorter
	        		 // column set of the main edit-form table.
	        		 getJdbcTemplate().execute(new ConnectionCallback(){				
	        				public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
	        					PreparedStatement ps=conn.prepareStatement("update ifmis_t_uimaineditform set LINKNAME=?,VCHCODE=?,ITEMTYPE=?,ISMONEY=?,ELEMENTNAME=?,DBCOLUMNNAME=?,ISVISIABLE=?,SHOWLEVEL=?,"
	        							 +"SHOWLEVELCONFIG=?,INPUTRULE=?,FROMSOURCE=?,REQUIREMENT=?,REQUIREMENTCOMMENT=?,DEFAULTVALUE=?,MODIFIABLE=?"
	        					   		+",ADDMODIFIABLE=?,ADDVISIABLE=?,UPDMODIFIABLE=?,UPDVISIABLE=?,AUDITMODIFIABLE=?,AUDITVISIABLE=?,ONPROPERTYCHANGE=?,ONKEYUP=?"
	        					   		+",ONATTRIBUTE=?,ORDERNUM=?,JSFUNCTION=?,EXPRESSIONS=? where ITEMID=? ");
	        					// The finally block closes the statement on both success and
	        					// failure.
	        					try {
	        					// Indices 1 to 27 follow the SET order through EXPRESSIONS, and
	        					// itemid follows at 28 as the WHERE key.
	        					ps.setObject(1,dto.getLinkname());
	        					ps.setObject(2,dto.getVchcode());
	        					ps.setObject(3,dto.getItemtype());
	        					ps.setObject(4,dto.getIsmoney());
	        					ps.setObject(5,dto.getElementname());
	        					ps.setObject(6,dto.getDbcolumnname());
	        					ps.setObject(7,dto.getIsvisiable());
	        					ps.setObject(8,dto.getShowlevel());
	        					ps.setObject(9,dto.getShowlevelconfig());
	        					ps.setObject(10,dto.getInputrule());
	        					ps.setObject(11,dto.getFromsource());	        					
	        					ps.setObject(12,dto.getRequirement());	
	        					ps.setObject(13,dto.getRequirementcomment());
	        					ps.setObject(14,dto.getDefaultvalue());
	        					ps.setObject(15,dto.getModifiable());
	        					ps.setObject(16,dto.getAddmodifiable());
	        					ps.setObject(17,dto.getAddvisiable());
	        					ps.setObject(18,dto.getUpdmodifiable());
	        					ps.setObject(19,dto.getUpdvisiable());
	        					ps.setObject(20,dto.getAuditmodifiable());
	        					ps.setObject(21,dto.getAuditvisiable());
	        					ps.setObject(22,dto.getOnpropertychange());
	        					ps.setObject(23,dto.getOnkeyup());
	        					ps.setObject(24,dto.getOnattribute());
	        					ps.setObject(25,dto.getOrdernum());	        					
	        					ps.setObject(26,dto.getJsfunction());	
	        					ps.setObject(27,dto.getExpressions());
	        					ps.setObject(28,dto.getItemid());	        					
	        					ps.execute();
	        					} finally {
	        					ps.close();
	        					}
	        					// The callback result is discarded; the caller gets its own DTO
	        					// back.
	        					return null;
	        				}
	        			});
	   
	        return dto;
	    }
	    
	    /**
	     * 删除uieditform
	     * 
	     * @param itemid
	     */
	    public void delEditFormDTO(String itemid) {
	    	// Removes every row with this ITEMID; when none matches, the update affects zero rows
	    	// and returns quietly.
	    	getJdbcTemplate().update(
	    		  "delete from  ifmis_t_uieditform  where ITEMID=?",
	    		  new Object[] {itemid });
	    }
	    /**
	     * 删除uimaineditform
	     * 
	     * @param itemid
	     */
	    public void delMainEditFormDTO(String itemid) {
	    	// Same as delEditFormDTO, but against ifmis_t_uimaineditform.
	    	getJdbcTemplate().update(
	    		  "delete from  ifmis_t_uimaineditform  where ITEMID=?",
	    		  new Object[] {itemid });
	    }
	    

}
