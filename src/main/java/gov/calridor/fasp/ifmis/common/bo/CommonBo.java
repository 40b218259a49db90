/*
 * Serves voucher-entry screens with lists of element codes, either flat or linked into
 * parent/child trees, and passes payee, program, upload-path and workflow calls through to VouDAO.
 * Most lookups follow one path: resolve the column's source element, fetch the voucher type and
 * store its vchtypeid in the voucher map, get the input-rule SQL from businessVoucher, join it
 * with caller conditions using " and ", then query dataRightPo for the current user and menu. Rows
 * are then re-keyed to id, name, code, label, superid and isleaf from the table metadata that
 * dictionary returns, and linked by superid. The six collaborator fields are assigned through
 * setters.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonBo
{
  private static Log logger = LogFactory.getLog(CommonBo.class);
  
  /**
   * Resolves a voucher type code to its VoucherTypeDTO; lookups store its vchtypeid in the voucher
   * map, and getVoucherTypeField walks its table columns.
   */
  IVoucherTypeBPO voucherTypeBo = null;
  /**
   * Reads element rows without the per-user data-right check; it serves FUNCTYPE rows,
   * getQtreeElementCode when showAll is not 1, and getElementCodeWithOnlyCode.
   */
  IElementCodeService elementCodeService = null;
  /**
   * Returns the element rows a user id may see under a numeric menu code, narrowed by a SQL
   * condition string; a null return is treated as no authorised data.
   */
  IDataRightBPO dataRightPo = null;
  /**
   * Maps an element code to its physical table and table metadata, whose key, code, name, parent,
   * leaf and level column names drive the re-keying of every fetched row.
   */
  IDictionaryService dictionary = null;
  /**
   * Holds the payee, program, upload-path, workflow-status and voucher-code queries, and exposes
   * its JdbcTemplate for the raw SQL run by the SQL-driven methods and the program attribute
   * methods.
   */
  VouDAO dao = null;
  /**
   * Turns a voucher map carrying vchtypeid into the input-rule SQL condition for an element, and
   * into default field values.
   */
  IBusinessVoucher businessVoucher = null;
  
  /**
   * Hands the four payee values to VouDAO unchanged; no validation happens on this side.
   */
  public void deletePayee(String agencyid, String bankname, String acctname, String acctcode)
  {
    this.dao.deletePayee(agencyid, bankname, acctname, acctcode);
  }
  
  public List findProgramColumnName(String sourceelement)
  {
    return this.dao.findProgramColumnName(sourceelement);
  }
  
  /**
   * Uses upload path type 0.
   */
  public String findUploadPath()
  {
    return findUploadPath(0);
  }
  
  /**
   * Takes the "filetype" value of the first row the DAO returns; an empty list makes list.get(0)
   * throw IndexOutOfBoundsException, which is not caught here.
   */
  public String findUploadPath(int type)
  {
    List list = this.dao.findUploadPath(type);
    return (String)((HashMap)list.get(0)).get("filetype");
  }
  
  /**
   * Replaces each row map in place with its "status" value, so the caller gets the DAO's own list
   * now holding status values; a row without that key contributes null.
   */
  public List findWfstatusByVoucherType(String voucherCode)
  {
    List status = this.dao.findWfstatusByVoucherType(voucherCode);
    for (int i = 0; i < status.size(); i++) {
      status.set(i, ((Map)status.get(i)).get("status"));
    }
    return status;
  }
  
  /**
   * Same in-place reduction to status values as the single-code overload, for several voucher
   * codes in one DAO call.
   */
  public List findWfstatusByVoucherType(String[] voucherCodes)
  {
    List status = this.dao.findWfstatusByVoucherType(voucherCodes);
    for (int i = 0; i < status.size(); i++) {
      status.set(i, ((Map)status.get(i)).get("status"));
    }
    return status;
  }
  
  public IBusinessVoucher getBusinessVoucher()
  {
    return this.businessVoucher;
  }
  
  /**
   * Upper-cases the element code for the dictionary lookup, then normalises the rows through
   * filterElement; an AppException is logged and yields null rather than an empty list.
   */
  public List getContentBySourceElement(String sourceElement, String filter, TableDTO tabledto)
  {
    try
    {
      List list = this.dictionary.findElementCodeByElement(sourceElement.toUpperCase(), filter);
      return filterElement(list, sourceElement);
    }
    catch (AppException e)
    {
      logger.error(new StringBuffer("归属类型弹出树出错,错误如下：").append(e).toString());
    }
    return null;
  }
  
  /**
   * Returns null, not an empty list, when column or menucode is null, and throws RuntimeException
   * naming the voucher type and column code when the column has no source element; otherwise
   * delegates to the String overload.
   */
  public List getCustomCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String customcolumn, String customkey)
  {
    List elements = null;
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null) {
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    elements = getCustomCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, customcolumn, customkey);
    
    return elements;
  }
  
  /**
   * Fetches the rows the current user may see for sourceElement under the voucher type's input
   * rules plus filter, then optionally keeps and renames selected columns. The voucher map passed
   * in is modified: vchtypeid is written into it. Any exception, including a non-numeric menucode
   * or a customkey list shorter than customcolumn, is logged and the rows collected so far are
   * returned.
   */
  public List getCustomCode(String sourceElement, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String customcolumn, String customkey)
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    try
    {
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      voucher.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      filter = mergeFilterAndInputRule(sourceElement, voucher, filter);
      
      int userid = 0;
      List result = new ArrayList();
      userid = getCurrentUerid();
      
      // menucode must parse as an int; a NumberFormatException here ends in the catch below.
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter);
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String[] column = null;
      String[] key = null;
      // customcolumn names the columns to keep; an empty string keeps each row map as fetched.
      // customcolumn and customkey must not be null, since equals is called on them.
      if (!customcolumn.equals("")) {
        if (customcolumn.indexOf(",") > -1) {
          column = customcolumn.split(",");
        } else {
          column = new String[] { customcolumn };
        }
      }
      // customkey gives the output key for each kept column by position; when it is empty, each
      // column keeps its own name.
      if (!customkey.equals("")) {
        if (customkey.indexOf(",") > -1) {
          key = customkey.split(",");
        } else {
          key = new String[] { customkey };
        }
      } else {
        key = column;
      }
      if (maxlevel == null) {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          Map clonMap = m;
          // Example: customcolumn "itemid,code" and customkey "id,value" turn {itemid=5, code=01,
          // name=X} into {id=5, value=01}; the source row itself is left unchanged.
          if (column != null)
          {
            clonMap = new HashMap();
            for (int j = 0; j < column.length; j++) {
              clonMap.put(key[j], m.get(column[j]));
            }
          }
          treeElements.add(clonMap);
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  /**
   * Runs voucherFieldCode as a complete SQL query through the DAO's JdbcTemplate and returns its
   * rows, optionally cut down to the comma-separated customcolumn names; no parent linking is
   * done, and database errors propagate to the caller.
   */
  public List getCustomTreeBySQL(String customcolumn, String voucherFieldCode)
  {
    List elements = new ArrayList();
    List result = getDao().getJdbcTemplate().queryForList(voucherFieldCode);
    String[] column = null;
    // customcolumn must be non-null; an empty string returns each fetched row map as is.
    if (!customcolumn.equals("")) {
      if (customcolumn.indexOf(",") > -1) {
        column = customcolumn.split(",");
      } else {
        column = new String[] { customcolumn };
      }
    }
    for (int i = 0; i < result.size(); i++)
    {
      Map m = (Map)result.get(i);
      Map clonMap = m;
      if (column != null)
      {
        clonMap = new HashMap();
        for (int j = 0; j < column.length; j++) {
          clonMap.put(column[j], m.get(column[j]));
        }
      }
      elements.add(clonMap);
    }
    return elements;
  }
  
  public VouDAO getDao()
  {
    return this.dao;
  }
  
  public IDataRightBPO getDataRightPo()
  {
    return this.dataRightPo;
  }
  
  /**
   * Fills vchtypeid into the voucher map, creating one when null, and asks businessVoucher for the
   * input-rule default values; an AppException from either call reaches the caller.
   */
  public Map getDeaultValueByInputRule(Map voucherDTO, String menucode, String voucherTypeCode)
    throws AppException
  {
    System.currentTimeMillis();
    VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
    if (voucherDTO == null) {
      voucherDTO = new HashMap();
    }
    voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
    return this.businessVoucher.findInputRulesDefaultValues(voucherDTO);
  }
  
  public IDictionaryService getDictionary()
  {
    return this.dictionary;
  }
  
  /**
   * Returns a two-item list: the number start - step, then the rows just before start. Example:
   * start 20, step 10 gives [10, rows 10..19]; start 5, step 10 gives [-5, rows 0..4]. start must
   * not exceed oldList.size().
   */
  public List getDisElements(List oldList, int start, int step)
  {
    List retList = new ArrayList();
    List newList = new ArrayList();
    if (start >= step) {
      for (int i = start - step; i < start; i++) {
        newList.add(oldList.get(i));
      }
    } else {
      for (int i = 0; i < start; i++) {
        newList.add(oldList.get(i));
      }
    }
    retList.add(0, new Integer(start - step));
    retList.add(1, newList);
    return retList;
  }
  
  /**
   * Null column or menucode gives null; a column without source element throws RuntimeException;
   * otherwise the String overload with showAll builds the tree.
   */
  public List getElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, int showAll)
  {
    List elements = null;
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null) {
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    elements = getElementCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, showAll);
    
    return elements;
  }
  
  /**
   * Returns flat rows from filterElement, not a tree. A column without source element falls back
   * to the SQL configured for its table and column in the UI config cache, and throws only when
   * none is configured. showAll 1 reads through dataRightPo for the current user; any other value
   * reads voucherFieldCode through elementCodeService with the merged filter and no user check.
   */
  public List getQtreeElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, int showAll, String voucherFieldCode)
  {
    List elements = new ArrayList();
    List result = new ArrayList();
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null) {
      String sourceelementsql = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(column.getTablecode(), column.getColumncode());
      if (sourceelementsql != null) {
        return ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
      }
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    try
    {
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      // Writes vchtypeid into the caller's voucher map before the input rules are built from it.
      voucher.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      filter = mergeFilterAndInputRule(sourceElement, voucher, filter);
      
      int userid = 0;
      userid = getCurrentUerid();
      if (showAll == 1) {
        result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter);
      } else {
        result = this.elementCodeService.findCodeByElementCode(voucherFieldCode, filter);
      }
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
    }
    catch (Exception e)
    {
      // After an exception, result still holds its value from before the failing step, normally
      // the empty starting list, and filterElement below still runs on it.
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return filterElement(result, sourceElement);
  }
  
  /**
   * Normalises rows to itemid, code, name, superitemid and isleaf keys using the table's
   * lower-cased column names, building new maps so the source rows stay unchanged. Elements named
   * func in any case go through filterElementFuncType instead and come back grouped under function
   * types. On AppException the rows built so far are returned.
   */
  public List filterElement(List result, String sourceElement)
  {
    List list = new ArrayList();
    try
    {
      if (sourceElement.equalsIgnoreCase("func"))
      {
        list = filterElementFuncType(result, false);
        Iterator it = list.iterator();
        while (it.hasNext())
        {
          Map m = (Map)it.next();
          // filterElementFuncType prefixes function codes with their type code and keeps the bare
          // code in "_code"; this restores the bare code for display. Function-type rows have no
          // "_code" and keep their own code.
          if ((m != null) && (m.get("_code") != null)) {
            m.put("code", m.get("_code"));
          }
        }
        return list;
      }
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      // A table without parent or leaf column yields null names; HashMap.get(null) then returns
      // null, so superitemid and isleaf come out null.
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      for (int i = 0; i < result.size(); i++)
      {
        Map newMap = new HashMap();
        Map m = (Map)result.get(i);
        newMap.put("itemid", m.get(key));
        newMap.put("code", m.get(code));
        newMap.put("name", m.get(name));
        newMap.put("superitemid", m.get(superid));
        newMap.put("isleaf", m.get(isleaf));
        list.add(newMap);
      }
      return list;
    }
    catch (AppException e)
    {
      logger.error("数据过滤时出错,错误如下:", e);
    }
    return list;
  }
  
  /**
   * Regroups function rows under their function types. All FUNCTYPE rows are read through
   * elementCodeService, normalised, flagged func and indexed by itemid text. The given rows are
   * normalised with their "type" kept, indexed by key, and leaves are collected. Each leaf whose
   * type names a known function type pulls in that type once, then itself and its ancestors via
   * putFunc. In the returned list a type precedes its functions and a parent precedes its
   * children.
   */
  public List filterElementFuncType(List result, boolean pinyin)
  {
    String sourceElement2 = "FUNCTYPE";
    String sourceElement = "FUNC";
    
    Map functypes = new HashMap();
    Map func = new HashMap();
    Map put = new HashMap();
    List leaf = new ArrayList();
    try
    {
      // A null filter here reads every FUNCTYPE row, independent of the caller's data rights.
      List result2 = this.elementCodeService.findCodeByElementCode(sourceElement2, null);
      List list = filterElement(result2, sourceElement2);
      for (int i = 0; i < list.size(); i++)
      {
        Map m = (Map)list.get(i);
        m.put("func", Boolean.TRUE);
        functypes.put(m.get("itemid").toString(), m);
      }
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      for (int i = 0; i < result.size(); i++)
      {
        Map newMap = new HashMap();
        Map m = (Map)result.get(i);
        newMap.put("itemid", m.get(key));
        newMap.put("code", m.get(code));
        newMap.put("name", m.get(name));
        newMap.put("superitemid", m.get(superid));
        newMap.put("isleaf", m.get(isleaf));
        newMap.put("type", m.get("type"));
        // Only rows whose leaf column equals the string "1" start a chain; a null leaf value
        // throws NullPointerException, which the AppException handler below does not catch.
        if (m.get(isleaf).equals("1")) {
          leaf.add(newMap);
        }
        // Every row, leaf or not, is indexed by its key so putFunc can climb from a leaf to its
        // ancestors.
        func.put(m.get(key), newMap);
      }
    }
    catch (AppException e)
    {
      logger.error("数据过滤时出错,错误如下:", e);
    }
    List all = new ArrayList();
    Map hasFunctype = new HashMap();
    String code = null;
    for (int i = 0; i < leaf.size(); i++)
    {
      Map m = (Map)leaf.get(i);
      // Leaves whose type matches no function type are left out of the result, together with any
      // ancestors reachable only through them.
      if (functypes.get(m.get("type")) != null)
      {
        // hasFunctype makes each function type row appear once, just before the first of its
        // functions.
        if (hasFunctype.get(m.get("type")) == null)
        {
          hasFunctype.put(m.get("type"), "");
          all.add(functypes.get(m.get("type")));
        }
        // The function type's code becomes the prefix that cloneMap puts in front of each function
        // code.
        code = ((Map)functypes.get(m.get("type"))).get("code").toString();
        
        putFunc(m, all, func, put, m.get("type").toString(), code);
      }
    }
    return all;
  }
  
  /**
   * Adds func and its ancestors under one function type, parent before child. The put map, keyed
   * "type-itemid", stops a node from being added twice when several leaves share ancestors.
   * Example: type "3", item 101 whose parent 100 is known and whose grandparent is not: 100 is
   * added first as "3-100" with superitemid "3", then 101 as "3-101" with superitemid "3-100", so
   * the chain hangs under the function type row.
   */
  private void putFunc(Map func, List functypes, Map funcall, Map put, String type, String code)
  {
    if (put.get(new StringBuffer(String.valueOf(type)).append("-").append(func.get("itemid")).toString()) != null) {
      return;
    }
    Map newMap = cloneMap(func, code);
    // The key uses the itemid from before the rewrite on the next line, so it matches the check at
    // the top on later calls.
    put.put(new StringBuffer(String.valueOf(type)).append("-").append(newMap.get("itemid")).toString(), newMap);
    newMap.put("itemid", new StringBuffer(String.valueOf(type)).append("-").append(newMap.get("itemid")).toString());
    newMap.put("superitemid", new StringBuffer(String.valueOf(type)).append("-").append(newMap.get("superitemid")).toString());
    // No known parent: this node is the top of the chain and attaches directly to the function
    // type.
    if (funcall.get(func.get("superitemid")) == null)
    {
      newMap.put("superitemid", type);
      functypes.add(newMap);
      return;
    }
    // Recursion runs before the add so the parent lands in the list ahead of this node.
    putFunc((Map)funcall.get(func.get("superitemid")), functypes, funcall, put, type, code);
    functypes.add(newMap);
  }
  
  /**
   * Shallow copy of func with three changes: func flag TRUE, the original code kept in "_code",
   * and code prefixed. Example: code "05" with prefix "2" gives code "205" and _code "05". The
   * input map is not changed.
   */
  private Map cloneMap(Map func, String code)
  {
    Iterator it = func.keySet().iterator();
    Map newMap = new HashMap();
    while (it.hasNext())
    {
      Object key = it.next();
      newMap.put(key, func.get(key));
    }
    newMap.put("func", Boolean.TRUE);
    newMap.put("_code", func.get("code"));
    newMap.put("code", new StringBuffer(String.valueOf(code)).append(func.get("code")).toString());
    return newMap;
  }
  
  /**
   * Null column or menucode gives null; a column without source element throws RuntimeException;
   * otherwise the String overload with fundtype builds the tree.
   */
  public List getElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String fundtype)
  {
    List elements = null;
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null) {
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    elements = getElementCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, fundtype);
    
    return elements;
  }
  
  /**
   * Resolves the source element the same way as the overload above and calls the same fundtype
   * variant.
   */
  public List getElementCode(ColumnDTO column, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String fundtype, int showAll)
  {
    List elements = null;
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null) {
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    elements = getElementCode(sourceElement, menucode, voucher, voucherTypeCode, maxlevel, filter, fundtype);
    
    return elements;
  }
  
  /**
   * Same as the next overload with no extra filter.
   */
  public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel)
  {
    return getElementCode(column, menucode, voucherTypeCode, maxlevel, null);
  }
  
  /**
   * Checks column, menucode and source element like the other ColumnDTO overloads, then hands off
   * to the String overload that builds input rules from a fresh VoucherDTO.
   */
  public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter)
  {
    List elements = null;
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null) {
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    elements = getElementCode(sourceElement, menucode, voucherTypeCode, maxlevel, filter);
    
    return elements;
  }
  
  /**
   * Builds the tree of element rows for an editable voucher column. Optional edit settings can add
   * a prefix condition on code; input rules, filter and sql are joined with " and ", and rows are
   * fetched for the current user. With anyvaluetag "1" an empty result is fetched again without
   * sql. Rows are re-keyed in place and linked into a tree. A missing source element falls back to
   * the UI config SQL. Errors after the setup are logged and an empty or partial tree is returned.
   */
  public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, String sql, String anyvaluetag, String elementcode, ConfigElement editElement)
    throws AppException
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null)
    {
      String sourceelementsql = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(column.getTablecode(), column.getColumncode());
      if (sourceelementsql != null) {
        return ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
      }
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    String ctrllevel = "";
    if (editElement != null)
    {
      // ctrllevel comes from the key "<columncode>.SHOWLEVEL.show.ctrllevel" and may be null when
      // not configured.
      ctrllevel = (String)editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".SHOWLEVEL.show.ctrllevel").toString());
      if ((elementcode != null) && (!"".equals(elementcode)))
      {
        // With FROMSOURCE set to "1", rows are limited to codes starting with elementcode, joined
        // to sql with " and " when sql already has content.
        if ((editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString()) != null) && ("1".equals(editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString())))) {
          // "".endsWith(sql) is true only for an empty sql, so this tests for a non-empty sql.
          if ((sql != null) && (!"".endsWith(sql))) {
            sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          } else {
            sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          }
        }
      }
      else {
        // Without an elementcode the value is normalised to "", which skips the level truncation
        // further down.
        elementcode = "";
      }
    }
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      ElementDTO tElementDTO = this.dictionary.findElementByCode(sourceElement);
      String[] strs = null;
      // codeformat lists the length of each code level separated by "-"; tables of type 4 or 2, or
      // elements without a codeformat, get no level truncation.
      if ((tabledto.getTabletype() != 4) && (tabledto.getTabletype() != 2) && (tElementDTO.getCodeformat() != null) && (!"".equals(tElementDTO.getCodeformat()))) {
        strs = tElementDTO.getCodeformat().split("-");
      }
      // Example: codeformat "2-2-3", elementcode "0102005", ctrllevel "2" cut at 2+2 = 4
      // characters, so sql gains " code like '0102%'". A ctrllevel other than 1 to 3, or one with
      // too few format segments, leaves elementcode whole but still adds the like condition. An
      // earlier FROMSOURCE prefix and this one both apply.
      if ((strs != null) && (ctrllevel != null) && (!"".endsWith(ctrllevel)) && (elementcode != null) && (!"".equals(elementcode))) {
        try
        {
          // "1".endsWith(ctrllevel) matches "1" or "", and "" was ruled out above, so this is a
          // test for "1".
          if (("1".endsWith(ctrllevel)) && (strs.length > 0))
          {
            int ctrllev = Integer.parseInt(strs[0]);
            // A code shorter than the cut length is used in full.
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("2".endsWith(ctrllevel)) && (strs.length > 1))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("3".endsWith(ctrllevel)) && (strs.length > 2))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          if ((sql != null) && (!"".endsWith(sql))) {
            sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          } else {
            sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          }
        }
        catch (Exception e)
        {
          // A non-numeric format segment lands here; the RuntimeException is raised inside the
          // outer try, so the outer catch logs it and the method returns the still empty tree.
          throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性显示级次的ctrllevel配置异常！").toString());
        }
      }
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      if (voucherDTO == null) {
        voucherDTO = new HashMap();
      }
      // vchtypeid is written into the caller's map, or a new one when null, before the input rules
      // are built from it.
      voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      
      String sqlWhere = null;
      if (voucherTypeCode != null) {
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
      }
      // Conditions join in this order: input rules, then filter, then sql. Example: rule "a=1",
      // filter "b=2", sql " code like '01%'" give "a=1 and b=2 and  code like '01%'".
      if ((filter != null) && (!filter.equals(""))) {
        if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
        } else {
          sqlWhere = filter;
        }
      }
      if ((sql != null) && (!sql.equals(""))) {
        if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(sql).toString();
        } else {
          sqlWhere = sql;
        }
      }
      int userid = 0;
      List result = new ArrayList();
      userid = getCurrentUerid();
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      // The retry keeps the input rules and filter but drops sql, so the code prefix and caller
      // sql no longer narrow the rows.
      if (((result == null) || (result.size() < 1)) && ("1".equalsIgnoreCase(anyvaluetag)))
      {
        sqlWhere = "";
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
        if ((filter != null) && (!filter.equals(""))) {
          if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
            sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
          } else {
            sqlWhere = filter;
          }
        }
        userid = getCurrentUerid();
        result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      }
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      // Without maxlevel every row is kept; rows are modified in place, so the list from
      // dataRightPo ends up holding the new keys too.
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          Map clonMap = m;
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          // Rows that already carry "_code" show that bare code in the label instead of the code
          // column.
          if (m.get("_code") != null) {
            clonMap.put("label", new StringBuffer().append(m.get("_code")).append("-").append(m.get(name)).toString());
          } else {
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          }
          // Tables of type 4 or without a parent column become flat: every row is a root with
          // isleaf "1".
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
          {
            clonMap.put("superid", m.get(superid));
            clonMap.put("isleaf", m.get(isleaf));
          }
          else
          {
            clonMap.put("superid", "0");
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          // Without a level column every row counts as level 0; the level value is cast to String
          // and parsed, so it must hold a numeric string.
          String level = levelno == null ? "0" : (String)m.get(levelno);
          // Example: maxlevel "2" keeps levels 1 and 2, drops level 3, and marks level-2 rows as
          // leaves even if they have children in the table.
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            Map clonMap = m;
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
            {
              clonMap.put("superid", m.get(superid));
              clonMap.put("isleaf", m.get(isleaf));
            }
            else
            {
              clonMap.put("superid", "0");
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      // Links rows in a single pass: a row with null or "0" superid is a root; any other row joins
      // its parent's "children" list only when the parent appeared earlier, otherwise it becomes a
      // root too. Example: rows in order 1 (root), 11 (parent 1), 12 (parent 99) give roots 1 and
      // 12, with 11 under 1. Parents must come before children in the fetched order.
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          // Every placed row is indexed by id so later rows can find it; parent lookup uses Map
          // equality, so superid and id must have the same Java type to match.
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  /**
   * Variant of the editElement lookup above that also supports showAll and function-type
   * regrouping. When editElement is null, the voucher map's digest picks ctrllevel and an ET13
   * digest with fromctrlid "1" adds a code prefix through isFromCtrl; voucherDTO must then be
   * non-null, because it is read before any null check. filter and sql count as empty when blank
   * after trim.
   */
  public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, String sql, String anyvaluetag, String elementcode, ConfigElement editElement, int showAll)
    throws AppException
  {
    System.currentTimeMillis();
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null)
    {
      String sourceelementsql = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(column.getTablecode(), column.getColumncode());
      if (sourceelementsql != null) {
        return ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
      }
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    String ctrllevel = "";
    if (editElement != null)
    {
      ctrllevel = (String)editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".SHOWLEVEL.show.ctrllevel").toString());
      if ((elementcode != null) && (!"".equals(elementcode)))
      {
        if ((editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString()) != null) && ("1".equals(editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString())))) {
          if ((sql != null) && (!"".endsWith(sql))) {
            sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          } else {
            sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          }
        }
      }
      else {
        elementcode = "";
      }
    }
    else
    {
      // No edit settings: the digest decides the level. ET7 and ET9 map to "1", ET8 and ET10 map
      // to "2"; a null or any other digest leaves ctrllevel empty, which skips truncation.
      sql = isFromCtrl(voucherDTO, sql, elementcode);
      if (voucherDTO.get("digest") == null) {
        ctrllevel = "";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET7")) {
        ctrllevel = "1";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET8")) {
        ctrllevel = "2";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET9")) {
        ctrllevel = "1";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET10")) {
        ctrllevel = "2";
      }
    }
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      ElementDTO tElementDTO = this.dictionary.findElementByCode(sourceElement);
      String[] strs = null;
      if ((tabledto.getTabletype() != 4) && (tabledto.getTabletype() != 2) && (tElementDTO.getCodeformat() != null) && (!"".equals(tElementDTO.getCodeformat()))) {
        strs = tElementDTO.getCodeformat().split("-");
      }
      if ((strs != null) && (ctrllevel != null) && (!"".endsWith(ctrllevel)) && (elementcode != null) && (!"".equals(elementcode))) {
        try
        {
          if (("1".endsWith(ctrllevel)) && (strs.length > 0))
          {
            int ctrllev = Integer.parseInt(strs[0]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("2".endsWith(ctrllevel)) && (strs.length > 1))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("3".endsWith(ctrllevel)) && (strs.length > 2))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          if ((sql != null) && (!"".endsWith(sql))) {
            sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          } else {
            sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          }
        }
        catch (Exception e)
        {
          throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性显示级次的ctrllevel配置异常！").toString());
        }
      }
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      if (voucherDTO == null) {
        voucherDTO = new HashMap();
      }
      voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      
      String sqlWhere = null;
      if (voucherTypeCode != null) {
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
      }
      // Unlike the editElement overload above, whitespace-only filter or sql is ignored here.
      if ((filter != null) && (!filter.trim().equals("")))
      {
        if ((sqlWhere != null) && (!sqlWhere.trim().equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
        } else {
          sqlWhere = filter;
        }
      }
      if ((sql != null) && (!sql.trim().equals("")))
      {
        if ((sqlWhere != null) && (!sqlWhere.trim().equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(sql).toString();
        } else {
          sqlWhere = sql;
        }
      }
      int userid = 0;
      userid = getCurrentUerid();
      List result = new ArrayList();
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      // As in the overload above, the retry keeps input rules and filter and drops sql.
      if (((result == null) || (result.size() < 1)) && ("1".equalsIgnoreCase(anyvaluetag)))
      {
        sqlWhere = "";
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
        if ((filter != null) && (!filter.equals(""))) {
          if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
            sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
          } else {
            sqlWhere = filter;
          }
        }
        userid = getCurrentUerid();
        result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      }
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      Map clonMap = null;
      // elementcode must be non-null here; a null from the path without editElement raises
      // NullPointerException, which ends in the catch and an empty tree.
      if ((elementcode.equalsIgnoreCase("func")) || (sourceElement.equalsIgnoreCase("func")))
      {
        // function items are regrouped under their function types and use the generic keys
        result = filterElementFuncType(result, false);
        new ArrayList();
        key = "itemid";
        name = "name";
        code = "code";
        superid = "superitemid";
        isleaf = "isleaf";
      }
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          clonMap = m;
          // showAll 0 copies only the tree keys into a fresh map and leaves the fetched row alone;
          // any other value adds them to the row itself, keeping all its columns.
          if (showAll == 0) {
            clonMap = new HashMap();
          }
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          // Rows from filterElementFuncType carry "_code"; it is both shown in the label and
          // copied across, so it survives when showAll 0 builds a fresh map.
          if (m.get("_code") != null)
          {
            clonMap.put("label", new StringBuffer().append(m.get("_code")).append("-").append(m.get(name)).toString());
            clonMap.put("_code", m.get("_code"));
          }
          else if (sourceElement.equals("BUSINESSTYPE"))
          {
            // For BUSINESSTYPE a non-blank wholename is added in parentheses. Example: code "01",
            // name "Grants", wholename "Aid" give the label "01-Grants (Aid)".
            String wholename = m.get("wholename") == null ? "" : m.get("wholename").toString().trim();
            String showLable = "";
            if (wholename.trim().length() > 0) {
              showLable = new StringBuffer(" (").append(wholename).append(")").toString();
            }
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).append(showLable).toString());
          }
          else
          {
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          }
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
          {
            clonMap.put("superid", m.get(superid));
            clonMap.put("isleaf", m.get(isleaf));
          }
          else
          {
            clonMap.put("superid", "0");
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          // The maxlevel branch uses the plain code-name label, without the "_code" or
          // BUSINESSTYPE forms.
          String level = levelno == null ? "0" : (String)m.get(levelno);
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            clonMap = m;
            if (showAll == 0) {
              clonMap = new HashMap();
            }
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
            {
              clonMap.put("superid", m.get(superid));
              clonMap.put("isleaf", m.get(isleaf));
            }
            else
            {
              clonMap.put("superid", "0");
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      // Same single-pass linking as the editElement overload: a row joins its parent only if the
      // parent came earlier in elements.
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  /**
   * Shares the setup of the showAll lookup above, including edit settings, digest levels and the
   * code prefix, but returns flat rows from filterElement keyed itemid, code, name, superitemid
   * and isleaf, without level filtering or tree linking. Here filter comes first and the input
   * rules follow, joined by mergeFilterAndInputRule, then sql.
   */
  public List getForEditQtreeElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, String sql, String anyvaluetag, String elementcode, ConfigElement editElement, int showAll)
    throws AppException
  {
    List elements = new ArrayList();
    List result = new ArrayList();
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null)
    {
      String sourceelementsql = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(column.getTablecode(), column.getColumncode());
      if (sourceelementsql != null) {
        return ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
      }
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    String ctrllevel = "";
    if (editElement != null)
    {
      ctrllevel = (String)editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".SHOWLEVEL.show.ctrllevel").toString());
      if ((elementcode != null) && (!"".equals(elementcode)))
      {
        if ((editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString()) != null) && ("1".equals(editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString())))) {
          if ((sql != null) && (!"".endsWith(sql))) {
            sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          } else {
            sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          }
        }
      }
      else {
        elementcode = "";
      }
    }
    else
    {
      sql = isFromCtrl(voucherDTO, sql, elementcode);
      if (voucherDTO.get("digest") == null) {
        ctrllevel = "";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET7")) {
        ctrllevel = "1";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET8")) {
        ctrllevel = "2";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET9")) {
        ctrllevel = "1";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET10")) {
        ctrllevel = "2";
      }
    }
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      ElementDTO tElementDTO = this.dictionary.findElementByCode(sourceElement);
      String[] strs = null;
      if ((tabledto.getTabletype() != 4) && (tabledto.getTabletype() != 2) && (tElementDTO.getCodeformat() != null) && (!"".equals(tElementDTO.getCodeformat()))) {
        strs = tElementDTO.getCodeformat().split("-");
      }
      if ((strs != null) && (ctrllevel != null) && (!"".endsWith(ctrllevel)) && (elementcode != null) && (!"".equals(elementcode))) {
        try
        {
          if (("1".endsWith(ctrllevel)) && (strs.length > 0))
          {
            int ctrllev = Integer.parseInt(strs[0]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("2".endsWith(ctrllevel)) && (strs.length > 1))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("3".endsWith(ctrllevel)) && (strs.length > 2))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          if ((sql != null) && (!"".endsWith(sql))) {
            sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          } else {
            sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
          }
        }
        catch (Exception e)
        {
          throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性显示级次的ctrllevel配置异常！").toString());
        }
      }
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      if (voucherDTO == null) {
        voucherDTO = new HashMap();
      }
      voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      
      String sqlWhere = null;
      if (voucherTypeCode != null) {
        // Skipped when voucherTypeCode is null, which also leaves filter out of sqlWhere in that
        // case.
        sqlWhere = mergeFilterAndInputRule(sourceElement, voucherDTO, filter);
      }
      if ((sql != null) && (!sql.equals(""))) {
        if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(sql).toString();
        } else {
          sqlWhere = sql;
        }
      }
      int userid = 0;
      userid = getCurrentUerid();
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      // The retry rebuilds the condition as input rules then filter, the opposite order of the
      // first attempt, and without sql.
      if (((result == null) || (result.size() < 1)) && ("1".equalsIgnoreCase(anyvaluetag)))
      {
        sqlWhere = "";
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
        if ((filter != null) && (!filter.equals(""))) {
          if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
            sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
          } else {
            sqlWhere = filter;
          }
        }
        userid = getCurrentUerid();
        result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      }
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    // After an exception, result keeps its last value, the empty starting list unless the query
    // had already returned.
    return filterElement(result, sourceElement);
  }
  
  /**
   * Passes a fresh map as the voucher, so the vchtypeid written by the callee is not visible to
   * the caller.
   */
  public List getElementCode(ColumnDTO column, String menucode, String voucherTypeCode, String maxlevel, String filter, String fundtype)
  {
    return getElementCode(column, menucode, new HashMap(), voucherTypeCode, maxlevel, filter, fundtype);
  }
  
  /**
   * Builds a tree for sourceElement with filter placed before the input rules. showAll 0 builds
   * fresh maps only when maxlevel is null. voucher receives vchtypeid; a null voucher ends in the
   * catch with an empty tree.
   */
  public List getElementCode(String sourceElement, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, int showAll)
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      ElementDTO element = this.dictionary.findElementByCode(sourceElement);
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      voucher.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      String sqlWhere = this.businessVoucher.getInputRuleSql2(voucher, sourceElement);
      if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
        if ((filter != null) && (!filter.equals(""))) {
          filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(sqlWhere).toString();
        } else {
          filter = sqlWhere;
        }
      }
      int userid = 0;
      List result = new ArrayList();
      // Same user choice as getCurrentUerid: the auth user's accuserid when non-zero, otherwise
      // the current user's id.
      if (SecureUtil.getAuthUser().getAccuserid() != 0) {
        userid = SecureUtil.getAuthUser().getAccuserid();
      } else {
        userid = SecureUtil.getCurrentUser().getUserid();
      }
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter);
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      if ("26901001".equals(menucode)) {
        // this menu lists items ordered by their numeric code
        Collections.sort(result, new Comparator<Object>()
        {
          Map v1;
          Map v2;
          String s1;
          String s2;
          
          public int compare(Object um1, Object um2)
          {
            this.v1 = ((Map)um1);
            this.v2 = ((Map)um2);
            // Codes are compared as integers, so "9" sorts before "10"; a code that is null,
            // non-numeric or beyond int range throws inside the sort, which the outer catch logs,
            // returning an empty tree.
            this.s1 = this.v1.get(code).toString();
            this.s2 = this.v2.get(code).toString();
            return Integer.valueOf(this.s1).compareTo(Integer.valueOf(this.s2));
          }
        });
      }
      Map clonMap = null;
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          clonMap = m;
          if (showAll == 0) {
            clonMap = new HashMap();
          }
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null)) {
            clonMap.put("superid", m.get(superid));
          } else {
            clonMap.put("superid", "0");
          }
          // codetype 2 takes the leaf flag from the row; any other codetype marks the row a leaf.
          // Both are overridden by the linking pass below.
          if (element.getCodetype() == 2) {
            clonMap.put("isleaf", m.get(isleaf));
          } else {
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          String level = levelno == null ? "0" : (String)m.get(levelno);
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            clonMap = m;
            if (showAll == 0) {
              clonMap = new HashMap();
            }
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null)) {
              clonMap.put("superid", m.get(superid));
            } else {
              clonMap.put("superid", "0");
            }
            if (element.getCodetype() == 2) {
              clonMap.put("isleaf", m.get(isleaf));
            } else {
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        // Every node starts as a leaf; a parent flips to "0" when its first child attaches, so
        // leaf flags reflect the tree as built rather than the leaf column.
        m.put("isleaf", "1");
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              superm.put("isleaf", "0");
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  /**
   * Builds a tree like the other String overloads, with fundtype steering extra narrowing. The
   * fetched rows are changed in place and kept whole, and the linking pass keeps the leaf values
   * taken from each row.
   */
  public List getElementCode(String sourceElement, String menucode, Map voucher, String voucherTypeCode, String maxlevel, String filter, String fundtype)
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      voucher.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      boolean b = false;
      if ((fundtype != null) && (fundtype != "") && (!"".equals(fundtype))) {
        // a numeric fundtype goes into the voucher, anything else is used as an extra SQL condition
        if (fundtype.matches("[\\d]+([.]?[\\d]+)?")) {
          // A numeric fundtype reaches the input rules through the voucher map, which the caller
          // also sees afterwards.
          voucher.put("fundtype", fundtype);
        } else {
          b = true;
        }
      }
      String sqlWhere = this.businessVoucher.getInputRuleSql2(voucher, sourceElement);
      if ((filter != null) && (!filter.equals(""))) {
        if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
        } else {
          sqlWhere = filter;
        }
      }
      int userid = 0;
      List result = new ArrayList();
      userid = getCurrentUerid();
      if (b) {
        // Example: sqlWhere "a=1" and fundtype "b=2" give the string "a=1) and (b=2", which is
        // balanced only once enclosed in an outer pair of parentheses.
        if ((sqlWhere != null) && (sqlWhere != "") && (!"".equals(sqlWhere))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(") and (").append(fundtype).toString();
        } else {
          sqlWhere = fundtype;
        }
      }
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      // Rows are always changed in place here; there is no showAll copy.
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          Map clonMap = m;
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          
          System.out.println(clonMap.get("code"));
          clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
          {
            clonMap.put("superid", m.get(superid));
            clonMap.put("isleaf", m.get(isleaf));
          }
          else
          {
            clonMap.put("superid", "0");
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          String level = levelno == null ? "0" : (String)m.get(levelno);
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            Map clonMap = m;
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
            {
              clonMap.put("superid", m.get(superid));
              clonMap.put("isleaf", m.get(isleaf));
            }
            else
            {
              clonMap.put("superid", "0");
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  public List getElementCode(String sourceElement, String menucode, String voucherTypeCode, String maxlevel)
  {
    return getElementCode(sourceElement, menucode, voucherTypeCode, maxlevel, null);
  }
  
  /**
   * Builds the input rules through getInputRuleSql from a new VoucherDTO on which only vchtypeid
   * is set, rather than from a voucher map. The tree keeps the leaf values set per codetype, and
   * rows are changed in place.
   */
  public List getElementCode(String sourceElement, String menucode, String voucherTypeCode, String maxlevel, String filter)
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      ElementDTO element = this.dictionary.findElementByCode(sourceElement);
      
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      
      VoucherDTO voucherDTO = new VoucherDTO();
      voucherDTO.setVchtypeid(voucherType.getVchtypeid());
      String sqlWhere = this.businessVoucher.getInputRuleSql(voucherDTO, sourceElement);
      if ((filter != null) && (!filter.equals(""))) {
        if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
        } else {
          sqlWhere = filter;
        }
      }
      int userid = 0;
      List result = new ArrayList();
      userid = getCurrentUerid();
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          Map clonMap = m;
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null)) {
            clonMap.put("superid", m.get(superid));
          } else {
            clonMap.put("superid", "0");
          }
          if (element.getCodetype() == 2) {
            clonMap.put("isleaf", m.get(isleaf));
          } else {
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          String level = levelno == null ? "0" : (String)m.get(levelno);
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            Map clonMap = m;
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null)) {
              clonMap.put("superid", m.get(superid));
            } else {
              clonMap.put("superid", "0");
            }
            if (element.getCodetype() == 2) {
              clonMap.put("isleaf", m.get(isleaf));
            } else {
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  /**
   * Tree lookup with the caller's voucher map feeding the input rules and filter appended after
   * them. A null voucherDTO ends in the catch and an empty tree. showAll 0 creates fresh maps only
   * when maxlevel is null; in the maxlevel branch rows are always changed in place.
   */
  public List getElementCode(String sourceElement, String menucode, String voucherTypeCode, String maxlevel, String filter, Map voucherDTO, int showAll)
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      String sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
      if ((filter != null) && (!filter.equals(""))) {
        if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
          sqlWhere = new StringBuffer(String.valueOf(sqlWhere)).append(" and ").append(filter).toString();
        } else {
          sqlWhere = filter;
        }
      }
      int userid = 0;
      List result = new ArrayList();
      userid = getCurrentUerid();
      result = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          Map clonMap = m;
          if (showAll == 0) {
            clonMap = new HashMap();
          }
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
          {
            clonMap.put("superid", m.get(superid));
            clonMap.put("isleaf", m.get(isleaf));
          }
          else
          {
            clonMap.put("superid", "0");
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          String level = levelno == null ? "0" : (String)m.get(levelno);
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            Map clonMap = m;
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
            {
              clonMap.put("superid", m.get(superid));
              clonMap.put("isleaf", m.get(isleaf));
            }
            else
            {
              clonMap.put("superid", "0");
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  public IElementCodeService getElementCodeService()
  {
    return this.elementCodeService;
  }
  
  /**
   * Builds a tree for an element without any voucher type, input rule or user data right: rows
   * come from elementCodeService filtered only by elementfilter. showAll 0 creates fresh maps in
   * both branches.
   */
  public List getElementCodeWithOnlyCode(String elementcode, String elementfilter, String maxlevel, int showAll)
  {
    List elements = new ArrayList();
    List treeElements = new ArrayList();
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(elementcode);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      List result = new ArrayList();
      
      result = getElementCodeService().findCodeByElementCode(elementcode, elementfilter);
      if (result == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(elementcode).append(")中没有授权数据！").toString());
        return elements;
      }
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      
      String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
      String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      Map clonMap = null;
      if (maxlevel == null)
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          clonMap = m;
          if (showAll == 0) {
            clonMap = new HashMap();
          }
          clonMap.put("id", m.get(key));
          clonMap.put("name", m.get(name));
          clonMap.put("code", m.get(code));
          clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
          if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
          {
            clonMap.put("superid", m.get(superid));
            clonMap.put("isleaf", m.get(isleaf));
          }
          else
          {
            clonMap.put("superid", "0");
            clonMap.put("isleaf", "1");
          }
          elements.add(clonMap);
        }
      }
      else
      {
        for (int i = 0; i < result.size(); i++)
        {
          Map m = (Map)result.get(i);
          String level = levelno == null ? "0" : (String)m.get(levelno);
          if (Integer.parseInt(level) <= Integer.parseInt(maxlevel))
          {
            if (Integer.parseInt(level) == Integer.parseInt(maxlevel)) {
              m.put(isleaf, "1");
            }
            clonMap = m;
            if (showAll == 0) {
              clonMap = new HashMap();
            }
            clonMap.put("id", m.get(key));
            clonMap.put("name", m.get(name));
            clonMap.put("code", m.get(code));
            clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
            if ((4 != tabledto.getTabletype()) && (tabledto.getSupercolumn() != null))
            {
              clonMap.put("superid", m.get(superid));
              clonMap.put("isleaf", m.get(isleaf));
            }
            else
            {
              clonMap.put("superid", "0");
              clonMap.put("isleaf", "1");
            }
            elements.add(clonMap);
          }
        }
      }
      Map treeElementMap = new HashMap();
      for (int i = 0; i < elements.size(); i++)
      {
        Map m = (Map)elements.get(i);
        if (m.get("superid") == null)
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else if ("0".equals(m.get("superid")))
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          Map superm = (Map)treeElementMap.get(m.get("superid"));
          if (superm != null)
          {
            List childrens = (List)superm.get("children");
            if (childrens == null)
            {
              childrens = new ArrayList();
              superm.put("children", childrens);
            }
            childrens.add(m);
            treeElementMap.put(m.get("id"), m);
          }
          else
          {
            treeElements.add(m);
            treeElementMap.put(m.get("id"), m);
          }
        }
      }
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return treeElements;
  }
  
  /**
   * Returns "" when the element is unknown or the lookup fails; the failure is printed to standard
   * error, not logged.
   */
  public String getElementName(String elementcode)
  {
    String elementname = "";
    try
    {
      ElementDTO elemendto = this.dictionary.findElementByCode(elementcode);
      if (elemendto == null) {
        return "";
      }
      elementname = elemendto.getName();
    }
    catch (AppException e)
    {
      e.printStackTrace();
    }
    return elementname;
  }
  
  /**
   * Looks up one item by its exact code and returns {itemid, code, name} of the first match, or
   * three nulls when none matches. For account with a non-zero acctsystypeid the search is also
   * limited to that system type. Example: account, "1001", 3 with code column "code" give "
   * acctsystypeid=3 and code='1001'". A null value in any of the three columns throws
   * NullPointerException.
   */
  public String[] getInputValue(String elementcode, String itemcode, int acctsystypeid)
    throws Exception
  {
    String[] retname = new String[3];
    String filter = "";
    if ((elementcode.equalsIgnoreCase("account")) && (acctsystypeid != 0)) {
      filter = new StringBuffer(" acctsystypeid=").append(acctsystypeid).toString();
    }
    String tablecode = this.dictionary.findPhysicalTable(elementcode);
    TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
    
    String itemidfield = tabledto.getKeycolumn().toLowerCase();
    String name = tabledto.getNamecolumn().toLowerCase();
    String code = tabledto.getCodecolumn().toLowerCase();
    
    filter = new StringBuffer(String.valueOf(filter)).append(filter.length() > 0 ? " and " : "").append(code).append("='").append(escapeLiteral(itemcode)).append("'").toString();
    
    List list = this.dictionary.findElementCodeByElement(elementcode.toUpperCase(), filter);
    if ((list.size() > 0) && (list.get(0) != null))
    {
      Map retMap = (Map)list.get(0);
      retname[0] = retMap.get(itemidfield).toString();
      retname[1] = retMap.get(code).toString();
      retname[2] = retMap.get(name).toString();
    }
    return retname;
  }
  
  /**
   * Finds one item by exact code for sourceElement, combining "1=1", elementfilter, the code
   * match, an optional leaf-only condition and the voucher's input rules, and returns {itemid,
   * code, name} of the first row or three nulls. The query goes straight to dictionary, so the
   * current user's data rights do not narrow it. voucherDTO receives vchtypeid.
   */
  public String[] getInputValue2(String menucode, Map voucherDTO, String elementfilter, String onlyselectbottom, String voucherTypeCode, String sourceElement, String itemcode, int acctsystypeid)
    throws Exception
  {
    String[] retname = new String[3];
    String tablecode = this.dictionary.findPhysicalTable(sourceElement);
    TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
    
    String itemidfield = tabledto.getKeycolumn().toLowerCase();
    String name = tabledto.getNamecolumn().toLowerCase();
    String code = tabledto.getCodecolumn().toLowerCase();
    
    String filter = "1=1";
    if ((elementfilter != null) && (elementfilter.trim().length() > 0)) {
      filter = new StringBuffer(String.valueOf(filter)).append(filter.length() > 0 ? " and " : "").append(elementfilter).toString();
    }
    String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
    // Example: elementfilter "status=1", code column "code", itemcode "01", onlyselectbottom
    // "true" and leaf column "isleaf" give "1=1 and status=1 and code='01'  and isleaf = 1",
    // before the input rules are appended.
    filter = new StringBuffer(String.valueOf(filter)).append(filter.length() > 0 ? " and " : "").append(code).append("='").append(escapeLiteral(itemcode)).append("' ").toString();
    if ("true".equals(onlyselectbottom)) {
      filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(isleaf).append(" = 1").toString();
    }
    this.dictionary.findElementByCode(sourceElement);
    VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
    voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
    String sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
    if ((sqlWhere != null) && (sqlWhere.trim().length() > 0)) {
      filter = new StringBuffer(String.valueOf(filter)).append(filter.length() > 0 ? " and " : "").append(sqlWhere).toString();
    }
    int userid = 0;
    userid = getCurrentUerid();
    List list = this.dictionary.findElementCodeByElement(sourceElement.toUpperCase(), filter);
    if ((list.size() > 0) && (list.get(0) != null))
    {
      Map retMap = (Map)list.get(0);
      retname[0] = retMap.get(itemidfield).toString();
      retname[1] = retMap.get(code).toString();
      retname[2] = retMap.get(name).toString();
    }
    return retname;
  }
  
  public List getPayee(String agencyid)
  {
    return this.dao.getPayee(agencyid);
  }
  
  public String getProgramByDataRight(int vchtypeid, String tablecode, String bdgagencyDataRight, String bdgmanagedivisionDataRight)
  {
    return this.dao.getProgramByDataRight(vchtypeid, tablecode, bdgagencyDataRight, bdgmanagedivisionDataRight);
  }
  
  public String getProgramItemids(int vchtypeid, String tablecode, String bdgagencyid, String bdgmanagedivisionid)
  {
    return this.dao.getProgramItemids(vchtypeid, tablecode, bdgagencyid, bdgmanagedivisionid);
  }
  
  /**
   * Type-ahead search for a voucher field: finds rows for the field's source element whose code
   * starts with, or name contains, itemValue, within the user's data rights, and returns itemid,
   * code and name maps sorted by match length. The field is located through getVoucherTypeField;
   * an unknown field gives null there and a NullPointerException here. The data-right result must
   * be non-null, and that list itself is turned into ElementObj items while sorting.
   */
  public List getTextValue(String menucode, String voucherTypeCode, int acctsystypeid, String elementfilter, String elementcode, String itemValue, Map voucher, String maxLevel, boolean bottom)
    throws Exception
  {
    StringBuffer filter = new StringBuffer("1=1");
    // remark and account are the only elements narrowed by acctsystypeid, and only when it is
    // non-zero.
    if ((elementcode.equalsIgnoreCase("remark")) && (acctsystypeid != 0)) {
      filter.append(" and acctsystypeid=").append(acctsystypeid);
    }
    if ((elementcode.equalsIgnoreCase("account")) && (acctsystypeid != 0)) {
      filter.append(" and acctsystypeid=").append(acctsystypeid);
    }
    ColumnDTO elementcolumn = getVoucherTypeField(voucherTypeCode, elementcode);
    String sourceElement = elementcolumn.getSourceelement();
    if (sourceElement == null)
    {
      String sourceelementsql = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(elementcolumn.getTablecode(), elementcolumn.getColumncode());
      if (sourceelementsql != null) {
        return ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
      }
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(elementcolumn.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    String tablecode = this.dictionary.findPhysicalTable(elementcode);
    TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
    
    String itemidfield = tabledto.getKeycolumn().toLowerCase();
    String name = tabledto.getNamecolumn().toLowerCase();
    String code = tabledto.getCodecolumn().toLowerCase();
    
    // Level and leaf column names are used as stored, not lower-cased like the key, code and name
    // columns.
    String levelno = tabledto.getLevelnocolumn();
    String isleaf = tabledto.getIsleafcolumn();
    // numeric input is matched against the code, anything else against the name
    boolean matchCode = true;
    try
    {
      // Only input that parses as an int searches by code: "1001" and "-5" do, while "10a", a
      // value beyond int range or null fall back to a name search.
      Integer.parseInt(itemValue);
    }
    catch (Exception e)
    {
      matchCode = false;
    }
    if ((itemValue != null) && (itemValue.trim().length() > 0))
    {
      filter.append(" and ");
      if (matchCode) {
        // Example with columns code and name: "1001" adds " and code like '1001%'"; "tax" adds "
        // and name like '%tax%'", matching the text anywhere in the name.
        filter.append(code).append(" like '").append(escapeLiteral(itemValue)).append("%'");
      } else {
        filter.append(name).append(" like '%").append(escapeLiteral(itemValue)).append("%'");
      }
    }
    if ((elementfilter != null) && (!elementfilter.equalsIgnoreCase(""))) {
      filter.append(" and ").append(elementfilter);
    }
    // Level limits apply only when the table has a level column: maxLevel with bottom asks for
    // that exact level, maxLevel alone for that level and above, and bottom alone for leaf rows.
    if (levelno != null) {
      if (maxLevel != null)
      {
        if (bottom) {
          filter.append(new StringBuffer(" and ").append(levelno).append("=").toString()).append(maxLevel);
        } else {
          filter.append(new StringBuffer(" and ").append(levelno).append("<=").toString()).append(maxLevel);
        }
      }
      else if ((bottom) && (isleaf != null)) {
        filter.append(new StringBuffer(" and ").append(isleaf).append("=1").toString());
      }
    }
    VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
    voucher.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
    String sqlWhere = this.businessVoucher.getInputRuleSql2(voucher, sourceElement);
    if ((sqlWhere != null) && (!sqlWhere.equals("")))
    {
      filter = filter.append(" and ").append(sqlWhere);
    }
    int userid = 0;
    userid = getCurrentUerid();
    List list = this.dataRightPo.getCodeByElementCodeAndFilter(userid, Integer.parseInt(menucode), sourceElement, filter.toString());
    List result = new ArrayList();
    for (int i = 0; i < list.size(); i++)
    {
      Map retMap = (Map)list.get(i);
      ElementObj obj = new ElementObj();
      obj.setMatchCode(matchCode);
      obj.setCode(retMap.get(code) != null ? retMap.get(code).toString() : "");
      obj.setName(retMap.get(name) != null ? retMap.get(name).toString() : "");
      obj.setItemid(retMap.get(itemidfield) != null ? retMap.get(itemidfield).toString() : "");
      list.set(i, obj);
    }
    // ElementObj orders by length of the matched field, so closer matches come first. Example:
    // search "10" over codes "1001", "10", "100101" returns "10", "1001", "100101"; equal lengths
    // keep the fetched order because the sort is stable.
    Collections.sort(list);
    for (int i = 0; i < list.size(); i++)
    {
      ElementObj retMap = (ElementObj)list.get(i);
      Map map = new HashMap();
      map.put("itemid", retMap.getItemid());
      map.put("code", retMap.getCode());
      map.put("name", retMap.getName());
      result.add(map);
    }
    return result;
  }
  
  /**
   * Broader type-ahead search that also honours edit settings, digest levels, level limits and
   * leaf-only pruning, and reads through dataRightPo.getCodeByDataRight. filter is the starting
   * condition and every addition is joined to it with " and ". Errors after setup are logged and
   * an empty list is returned.
   */
  public List getTextValueWithMore(String menucode, String voucherTypeCode, int acctsystypeid, String filter, ColumnDTO column, String itemValue, Map voucherDTO, String maxLevel, boolean bottom, String anyvaluetag, String elementcode, ConfigElement editElement)
    throws AppException
  {
    List elements = new ArrayList();
    if ((column == null) || (menucode == null)) {
      return elements;
    }
    String sourceElement = column.getSourceelement();
    if (sourceElement == null)
    {
      String sourceelementsql = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(column.getTablecode(), column.getColumncode());
      if (sourceelementsql != null) {
        return ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
      }
      throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性没有配置来源数据项").toString());
    }
    String ctrllevel = "";
    if (editElement != null)
    {
      ctrllevel = (String)editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".SHOWLEVEL.show.ctrllevel").toString());
      if ((elementcode != null) && (!"".equals(elementcode)))
      {
        // With FROMSOURCE "1" the code prefix is added; otherwise elementcode is cleared, which
        // also turns off the level truncation below.
        if ((editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString()) != null) && ("1".equals(editElement.get(new StringBuffer(String.valueOf(column.getColumncode())).append(".FROMSOURCE").toString())))) {
          filter = new StringBuffer(String.valueOf(filter)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
        } else {
          elementcode = "";
        }
      }
    }
    else
    {
      // An ET13 digest with fromctrlid "1" adds the code prefix, the same rule isFromCtrl applies
      // in the other lookups.
      if ((voucherDTO.get("digest") != null) && (voucherDTO.get("digest").toString().equalsIgnoreCase("ET13")) && (voucherDTO.get("fromctrlid") != null) && (voucherDTO.get("fromctrlid").toString().equalsIgnoreCase("1"))) {
        filter = new StringBuffer(String.valueOf(filter)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
      }
      if (voucherDTO.get("digest") == null) {
        ctrllevel = "";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET7")) {
        ctrllevel = "1";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET8")) {
        ctrllevel = "2";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET9")) {
        ctrllevel = "1";
      } else if (voucherDTO.get("digest").toString().equalsIgnoreCase("ET10")) {
        ctrllevel = "2";
      }
    }
    try
    {
      String tablecode = this.dictionary.findPhysicalTable(sourceElement);
      TableDTO tabledto = this.dictionary.findTableByCode(tablecode);
      String key = tabledto.getKeycolumn().toLowerCase();
      String name = tabledto.getNamecolumn().toLowerCase();
      String code = tabledto.getCodecolumn().toLowerCase();
      String superitemid = "";
      // Without a parent column superitemid stays ""; it is used only by the leaf-only pruning.
      if (tabledto.getSupercolumn() != null) {
        superitemid = tabledto.getSupercolumn().toLowerCase();
      }
      String levelno = tabledto.getLevelnocolumn() == null ? null : tabledto.getLevelnocolumn().toLowerCase();
      ElementDTO tElementDTO = this.dictionary.findElementByCode(sourceElement);
      String[] strs = null;
      boolean matchCode = true;
      try
      {
        Integer.parseInt(itemValue);
      }
      catch (Exception e)
      {
        matchCode = false;
      }
      // The search condition goes into filter before the level cut and input rules; a name search
      // here is a prefix match, e.g. "Tax" gives " and name like 'Tax%'".
      if ((itemValue != null) && (itemValue.trim().length() > 0)) {
        if (matchCode) {
          filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(code).append(" like '").append(escapeLiteral(itemValue)).append("%'").toString();
        } else {
          filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(name).append(" like '").append(escapeLiteral(itemValue)).append("%'").toString();
        }
      }
      if ((tabledto.getTabletype() != 4) && (tabledto.getTabletype() != 2) && (tElementDTO.getCodeformat() != null) && (!"".equals(tElementDTO.getCodeformat()))) {
        strs = tElementDTO.getCodeformat().split("-");
      }
      // Same level cut as in the tree lookups, e.g. codeformat "3-2" with ctrllevel "1" turns
      // "101020" into "101"; the prefix is then added to filter, so an earlier FROMSOURCE prefix
      // and this shorter one both apply.
      if ((strs != null) && (ctrllevel != null) && (!"".endsWith(ctrllevel)) && (elementcode != null) && (!"".equals(elementcode))) {
        try
        {
          if (("1".endsWith(ctrllevel)) && (strs.length > 0))
          {
            int ctrllev = Integer.parseInt(strs[0]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("2".endsWith(ctrllevel)) && (strs.length > 1))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          else if (("3".endsWith(ctrllevel)) && (strs.length > 2))
          {
            int ctrllev = Integer.parseInt(strs[0]) + Integer.parseInt(strs[1]) + Integer.parseInt(strs[2]);
            if (elementcode.length() >= ctrllev) {
              elementcode = elementcode.substring(0, ctrllev);
            }
          }
          filter = new StringBuffer(String.valueOf(filter)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
        }
        catch (Exception e)
        {
          throw new RuntimeException(new StringBuffer("单据").append(voucherTypeCode).append("的").append(column.getColumncode()).append("属性显示级次的ctrllevel配置异常！").toString());
        }
      }
      // vchtypeid goes into the voucher map before the input rules are read; when editElement is
      // null the map was already read above, so that path needs it non-null.
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      if (voucherDTO == null) {
        voucherDTO = new HashMap();
      }
      voucherDTO.put("vchtypeid", new StringBuffer(String.valueOf(voucherType.getVchtypeid())).toString());
      
      String sqlWhere = null;
      if (voucherTypeCode != null) {
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
      }
      if ((sqlWhere != null) && (!sqlWhere.equals(""))) {
        filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(sqlWhere).toString();
      }
      // Unlike getTextValue, no leaf condition is added when maxLevel is null; leaf-only results
      // rely on the pruning below.
      if ((levelno != null) && (maxLevel != null)) {
        if (bottom) {
          filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(levelno).append("=").append(maxLevel).toString();
        } else {
          filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(levelno).append("<=").append(maxLevel).toString();
        }
      }
      int userid = 0;
      List list = new ArrayList();
      userid = getCurrentUerid();
      
      list = this.dataRightPo.getCodeByDataRight(userid, Integer.parseInt(menucode), sourceElement, filter);
      // The retry passes only the input rules, dropping filter, the search text, level limits and
      // code prefixes altogether.
      if (((list == null) || (list.size() < 1)) && ("1".equalsIgnoreCase(anyvaluetag)))
      {
        sqlWhere = "";
        sqlWhere = this.businessVoucher.getInputRuleSql2(voucherDTO, sourceElement);
        userid = getCurrentUerid();
        list = this.dataRightPo.getCodeByDataRight(userid, Integer.parseInt(menucode), sourceElement, sqlWhere);
      }
      // Rows must be HashMaps carrying an "isleaf" entry. Example: A (id 1, isleaf 0), B (parent
      // 1) and C (id 2, isleaf 0, no child present) leave B and C. Without a parent column the
      // child lookup uses the key "", so pruning then finds no children.
      if ((bottom) && (list != null))
      {
        // drop non-leaf items whose children are also in the list
        Iterator it = list.iterator();
        while (it.hasNext())
        {
          HashMap hmap = (HashMap)it.next();
          if (hmap.get("isleaf").toString().equals("0"))
          {
            String parentId = hmap.get(key).toString();
            Iterator it1 = list.iterator();
            while (it1.hasNext())
            {
              HashMap hmap1 = (HashMap)it1.next();
              if (String.valueOf(hmap1.get(superitemid)).equals(parentId))
              {
                it.remove();
                break;
              }
            }
          }
        }
      }
      // A null list skips the pruning above and ends here with an empty result.
      if (list == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(sourceElement).append(")中没有授权数据！").toString());
        return elements;
      }
      List result = new ArrayList();
      for (int i = 0; i < list.size(); i++)
      {
        Map retMap = (Map)list.get(i);
        ElementObj obj = new ElementObj();
        obj.setMatchCode(matchCode);
        obj.setCode(retMap.get(code) != null ? retMap.get(code).toString() : "");
        obj.setName(retMap.get(name) != null ? retMap.get(name).toString() : "");
        obj.setItemid(retMap.get(key) != null ? retMap.get(key).toString() : "");
        list.set(i, obj);
      }
      // Sorted by match length through ElementObj, as in getTextValue.
      Collections.sort(list);
      for (int i = 0; i < list.size(); i++)
      {
        ElementObj retMap = (ElementObj)list.get(i);
        Map map = new HashMap();
        map.put("itemid", retMap.getItemid());
        map.put("code", retMap.getCode());
        map.put("name", retMap.getName());
        result.add(map);
      }
      return result;
    }
    catch (Exception e)
    {
      logger.error("查找要素时出现了不知名的错误，错误如下：", e);
    }
    return elements;
  }
  
  /**
   * Runs voucherFieldCode as a complete SQL query and builds a tree from its key, name, code,
   * superid and isleaf columns; database errors propagate. A blank superid makes a root ("0") and
   * a blank isleaf defaults to "1", but the linking pass resets every leaf flag from the children
   * it attaches. showAll 0 builds fresh maps.
   */
  public List getTreeElementsBySQL(int showAll, String voucherFieldCode)
  {
    List elements = new ArrayList();
    List result = getDao().getJdbcTemplate().queryForList(voucherFieldCode);
    String key = "key";
    String name = "name";
    String code = "code";
    String superid = "superid";
    String isleaf = "isleaf";
    String levelno = "levelno";
    Map clonMap = null;
    for (int i = 0; i < result.size(); i++)
    {
      Map m = (Map)result.get(i);
      clonMap = m;
      if (showAll == 0) {
        clonMap = new HashMap();
      }
      clonMap.put("id", m.get(key));
      clonMap.put("name", m.get(name));
      clonMap.put("code", m.get(code));
      clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
      if ((m.get(superid) != null) && (String.valueOf(m.get(superid)).trim().length() > 0)) {
        clonMap.put("superid", m.get(superid));
      } else {
        clonMap.put("superid", "0");
      }
      if ((m.get(isleaf) != null) && (String.valueOf(m.get(isleaf)).trim().length() > 0)) {
        clonMap.put("isleaf", m.get(isleaf));
      } else {
        clonMap.put("isleaf", "1");
      }
      elements.add(clonMap);
    }
    Map treeElementMap = new HashMap();
    List treeElements = new ArrayList();
    for (int i = 0; i < elements.size(); i++)
    {
      Map m = (Map)elements.get(i);
      m.put("isleaf", "1");
      if (m.get("superid") == null)
      {
        treeElements.add(m);
        treeElementMap.put(m.get("id"), m);
      }
      else if ("0".equals(m.get("superid").toString()))
      {
        treeElements.add(m);
        treeElementMap.put(m.get("id"), m);
      }
      else
      {
        // The parent lookup compares by Map key equality, so a superid whose Java type differs
        // from the parent's id, say a String against a BigDecimal, misses and the row becomes a
        // root.
        Map superm = (Map)treeElementMap.get(m.get("superid"));
        if (superm != null)
        {
          List childrens = (List)superm.get("children");
          if (childrens == null)
          {
            superm.put("isleaf", "0");
            childrens = new ArrayList();
            superm.put("children", childrens);
          }
          childrens.add(m);
          treeElementMap.put(m.get("id"), m);
        }
        else
        {
          treeElements.add(m);
          treeElementMap.put(m.get("id"), m);
        }
      }
    }
    return treeElements;
  }
  
  /**
   * Reads PARAM3 from the first row the DAO returns for menucode, takes the part before the first
   * comma, splits it on "-" into voucher type ids, and returns their VCHCODE values. Example:
   * "12-15,x" gives ids 12 and 15. Returns null when nothing is configured, when no codes are
   * found, or on any exception, which is printed rather than logged.
   */
  public String[] getVoucherCodesByMainmenu(String menucode)
  {
    try
    {
      String values = "";
      List params3 = this.dao.getVoucherIdByMenucode(menucode);
      String[] params3Unit;
      if ((params3 != null) && (params3.size() > 0))
      {
        values = (String)((Map)params3.get(0)).get("PARAM3");
        if ((values == null) || (values.equals(""))) {
          return null;
        }
        params3Unit = values.split(",");
        if (params3Unit == null) {
          return null;
        }
        String[] voucherIds = params3Unit[0].split("-");
        if (voucherIds == null) {
          return null;
        }
        List list = this.dao.getVoucherCodeByIds(voucherIds);
        if ((list != null) && (list.size() > 0))
        {
          String[] voucherCodes = new String[list.size()];
          for (int i = 0; i < list.size(); i++) {
            voucherCodes[i] = ((String)((Map)list.get(i)).get("VCHCODE"));
          }
          return voucherCodes;
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }
  
  public IVoucherTypeBPO getVoucherTypeBo()
  {
    return this.voucherTypeBo;
  }
  
  /**
   * Finds the voucher type's column whose code equals voucherFieldCode ignoring case; the loop
   * does not stop early, so with several matches the last one wins. Returns null, with a log
   * entry, when none matches or the lookup fails.
   */
  public ColumnDTO getVoucherTypeField(String voucherTypeCode, String voucherFieldCode)
  {
    try
    {
      VoucherTypeDTO voucherType = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
      TableDTO table = voucherType.getTable();
      Set cols = table.getColumns();
      ColumnDTO element = null;
      Iterator i = cols.iterator();
      while (i.hasNext())
      {
        ColumnDTO column = (ColumnDTO)i.next();
        if (column.getColumncode().equalsIgnoreCase(voucherFieldCode)) {
          element = column;
        }
      }
      if (element == null)
      {
        logger.warn(new StringBuffer("指定的单据属性域(").append(voucherFieldCode).append(")没有配置来源数据项！").toString());
        return null;
      }
      return element;
    }
    catch (Exception e)
    {
      logger.error("查找凭证类型时出错：", e);
    }
    return null;
  }
  
  /**
   * Checks program keys against the tables whose columns use tableCode as their source. Returns
   * true when no column uses the table, or as soon as doCustomCheck reports false for one key and
   * one column of a table not of type 2 or 3; returns false when every check passes, when
   * keyValues is empty, or when the column lookup fails.
   */
  public boolean programisuse(String tableCode, List keyValues)
  {
    ColumnBO columnBO = null;
    List columns = null;
    try
    {
      columnBO = (ColumnBO)ServiceFactory.getBean("fasp.dic.column.columnBO");
      columns = columnBO.findColumnBySourceTable(tableCode);
    }
    catch (AppException e)
    {
      logger.info("项目列异常！");
      return false;
    }
    int colSize = columns.size();
    if (colSize == 0) {
      return true;
    }
    ColumnDTO columnDTO = null;
    TableDTO tableDTO = null;
    for (int i = 0; i < keyValues.size(); i++)
    {
      // Each key value is checked against every referencing column in turn; toString means a null
      // key throws NullPointerException.
      String keyValue = keyValues.get(i).toString();
      Iterator colir = columns.iterator();
      while (colir.hasNext())
      {
        columnDTO = (ColumnDTO)colir.next();
        tableDTO = columnDTO.getTable();
        if ((tableDTO.getTabletype() != 2) && (tableDTO.getTabletype() != 3))
        {
          // Example: column "PID" in table "T1" and key "7" give "select PID from T1 where PID =
          // '7' and rownum <2"; the rownum condition stops the scan after one row.
          String checkSql = new StringBuffer("select ").append(columnDTO.getColumncode()).append(" from ").append(tableDTO.getTablecode()).append(" where ").append(columnDTO.getColumncode()).append(" = '").append(escapeLiteral(keyValue)).append("' and rownum <2").toString();
          if (!this.dao.doCustomCheck(checkSql)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public boolean programHasChild(String itemid)
  {
    return this.dao.programHasChild(itemid);
  }
  
  public String getProgramParentCode(String parentid)
  {
    return this.dao.getProgramParentCode(parentid);
  }
  
  public boolean deleteprogram(String itemid, String parentid, boolean parentHasOtherChildren)
  {
    return this.dao.deleteprogram(itemid, parentid, parentHasOtherChildren);
  }
  
  public boolean updateprogram(String itemid, String code, String name)
  {
    return this.dao.updateprogram(itemid, code, name);
  }
  
  public boolean findOtherNode(String itemid, String parentid)
  {
    return this.dao.findOtherNode(itemid, parentid);
  }
  
  public void savePayee(String agencyid, String bankname, String acctname, String acctcode)
  {
    this.dao.savePayee(agencyid, bankname, acctname, acctcode);
  }
  
  /**
   * Collaborator setters; lookups read the fields at call time, so each must be set before the
   * methods that use it run.
   */
  public void setBusinessVoucher(IBusinessVoucher businessVoucher)
  {
    this.businessVoucher = businessVoucher;
  }
  
  public void setDao(VouDAO dao)
  {
    this.dao = dao;
  }
  
  public void setDataRightPo(IDataRightBPO dataRightPo)
  {
    this.dataRightPo = dataRightPo;
  }
  
  public void setDictionary(IDictionaryService dictionary)
  {
    this.dictionary = dictionary;
  }
  
  public void setElementCodeService(IElementCodeService elementCodeService)
  {
    this.elementCodeService = elementCodeService;
  }
  
  public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo)
  {
    this.voucherTypeBo = voucherTypeBo;
  }
  
  /**
   * Prefers the auth user's accuserid when it is non-zero and otherwise uses the current user's
   * id; every data-right query takes its user id from here or from the same inline logic.
   */
  private int getCurrentUerid()
  {
    int userid;
    if (SecureUtil.getAuthUser().getAccuserid() != 0) {
      userid = SecureUtil.getAuthUser().getAccuserid();
    } else {
      userid = SecureUtil.getCurrentUser().getUserid();
    }
    return userid;
  }
  
  /**
   * Appends the input rules after filter with " and "; example: filter "b=2" and rule "a=1" give
   * "b=2 and a=1". An empty rule returns filter unchanged, null included. Callers put vchtypeid
   * into voucher first.
   */
  private String mergeFilterAndInputRule(String sourceElement, Map voucher, String filter)
    throws AppException
  {
    String sqlWhere = this.businessVoucher.getInputRuleSql2(voucher, sourceElement);
    if ((sqlWhere != null) && (!sqlWhere.equals("")))
    {
      if ((filter != null) && (!filter.equals(""))) {
        filter = new StringBuffer(String.valueOf(filter)).append(" and ").append(sqlWhere).toString();
      } else {
        filter = sqlWhere;
      }
    }
    return filter;
  }
  
  /**
   * Adds a code prefix condition only when digest is ET13 in any case and fromctrlid is "1";
   * otherwise sql comes back unchanged. Example: empty sql and elementcode "0102" give " code like
   * '0102%'".
   */
  private String isFromCtrl(Map voucherDTO, String sql, String elementcode)
  {
    if ((voucherDTO.get("digest") != null) && (voucherDTO.get("digest").toString().equalsIgnoreCase("ET13")) && (voucherDTO.get("fromctrlid") != null) && (voucherDTO.get("fromctrlid").toString().equalsIgnoreCase("1")))
    {
      if ((sql != null) && (!"".endsWith(sql))) {
        sql = new StringBuffer(String.valueOf(sql)).append(" and code like '").append(escapeLiteral(elementcode)).append("%'").toString();
      } else {
        sql = new StringBuffer(" code like '").append(escapeLiteral(elementcode)).append("%'").toString();
      }
    }
    return sql;
  }
  
  /**
   * Doubles each single quote so the value stays inside one quoted SQL literal, e.g. O'Neil
   * becomes O''Neil; % and _ are left alone and still act as wildcards in like patterns; null
   * stays null.
   */
  private static String escapeLiteral(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }
  
  /**
   * Replaces the attribute rows of programs. For each input map, the rows for its itemid and
   * vchtypecode are deleted, then one row per comma-separated value id is inserted, with ids,
   * codes and names paired by position. Example: {vchtypecode=FUND, itemid=P1, FUND=3,7,
   * FUND_code=01,02, FUND_name=A,B} inserts (3,01,A) and (7,02,B). Fewer codes or names than ids
   * throw ArrayIndexOutOfBoundsException after the earlier statements have run.
   */
  public void createProgramAttr(List data)
    throws AppException
  {
    String table = "ifmis_t_programatt";
    if ((data == null) || (data.size() == 0)) {
      return;
    }
    int i = 0;
    int len = data.size();
    while (i < len)
    {
      // Each item must be a HashMap; vchtypecode doubles as the key of the value ids and as the
      // prefix of the _code and _name keys.
      HashMap hm = (HashMap)data.get(i);
      String vchtypecode = (String)hm.get("vchtypecode");
      String itemid = (String)hm.get("itemid");
      String valueid = (String)hm.get(vchtypecode);
      String code = (String)hm.get(new StringBuffer(String.valueOf(vchtypecode)).append("_code").toString());
      String name = (String)hm.get(new StringBuffer(String.valueOf(vchtypecode)).append("_name").toString());
      // The delete runs before the value check, so an empty value clears the attribute without
      // inserting anything.
      this.dao.getJdbcTemplate().update("delete from ifmis_t_programatt where programitemid=? and element=?", new Object[] { itemid, vchtypecode });
      if ((valueid != null) && (!"".equals(valueid)))
      {
        String[] itemids = valueid.split(",");
        String[] codes = code.split(",");
        String[] names = name.split(",");
        for (int j = 0; j < itemids.length; j++)
        {
          HashMap pm = new HashMap();
          pm.put("tableName", table);
          pm.put("programitemid", itemid);
          pm.put("element", vchtypecode);
          pm.put("elementitemid", itemids[j]);
          pm.put("elementcode", codes[j]);
          pm.put("elementname", names[j]);
          this.dao.insertData(pm);
        }
      }
      i++;
    }
  }
  
  /**
   * Returns the stored attribute rows of one program, in the columns createProgramAttr writes.
   */
  public List queryProgramAttr(String itemid)
  {
    return this.dao.getJdbcTemplate().queryForList("select programitemid,element,elementitemid,elementcode,elementname from ifmis_t_programatt where programitemid=?", new Object[] { itemid });
  }
  
  
  /**
   * Sort key for type-ahead results: orders by the length of code or name depending on matchCode.
   */
  class ElementObj implements Comparable
  {
    private boolean matchCode;
    private String itemid;
    private String code;
    private String name;
    
    ElementObj() {}
    
    /**
     * Uses the other object's matchCode to pick the field; all items in one list share the flag,
     * so the choice is consistent. Example: codes "10" and "1001" give -2, so "10" sorts first. A
     * non-ElementObj argument always returns -1. Code and name must be non-null; the callers
     * substitute "" for missing values.
     */
    public int compareTo(Object o)
    {
      if ((o instanceof ElementObj))
      {
        ElementObj obj = (ElementObj)o;
        if (obj.matchCode) {
          return this.code.length() - obj.code.length();
        }
        return this.name.length() - obj.name.length();
      }
      return -1;
    }
    
    public String getCode()
    {
      return this.code;
    }
    
    public String getItemid()
    {
      return this.itemid;
    }
    
    public String getName()
    {
      return this.name;
    }
    
    public boolean isMatchCode()
    {
      return this.matchCode;
    }
    
    public void setCode(String code)
    {
      this.code = code;
    }
    
    public void setItemid(String itemid)
    {
      this.itemid = itemid;
    }
    
    public void setMatchCode(boolean matchCode)
    {
      this.matchCode = matchCode;
    }
    
    public void setName(String name)
    {
      this.name = name;
    }
  }
}
