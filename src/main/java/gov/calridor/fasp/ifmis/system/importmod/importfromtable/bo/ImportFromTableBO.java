/*
 * Turns rows of a staging table into vouchers and tracks each row's import state. The table-name
 * overload of doImportVou selects rows not yet marked 3 or 4. sortPreImport then stamps every row
 * and resolves coded columns to item ids through the column dictionary. Rows that end with flag 3
 * become a main VoucherDTO with one detail and go to wfService in one batch, and flag, time,
 * digest and batch number are written back by billid. deleteImport and updateImport edit staging
 * rows by billid, and findVou pages through them.
 */
package gov.calridor.fasp.ifmis.system.importmod.importfromtable.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bpo.ColumnBPO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.importmod.importfromtable.dao.ImportFromTableDAO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 * <p>
 * <dl>
 * <dt><b>名称：动态导入单据的BO</b></dt>
 * <dt><b>功能：</b></dt>
 * <dd>1、实现动态导入单据BO的增删改</dd>
 * </dl>
 * </p>
 */
public class ImportFromTableBO extends VouBO {

  public ImportFromTableBO() {

  }

  protected String vouMainTable = "t_bdgmain";

  /**
   * initSub stamps vouSubTable as the table name of every detail voucher it prepares.
   */
  protected String vouSubTable = "t_bdgsub";

  protected boolean isRelation = true;

  private AppUtil appUtil;

  /**
   * Injected through its setter and must be set before any import, delete, update or query method
   * runs.
   */
  protected ImportFromTableDAO importFromTableDAO;

  protected ColumnBPO columnBPO;

  // 已经保存成功的暂存表单状态
  public static Integer ImpHadSucc = new Integer(4);

  // 保存成功的暂存表单状态
  public static Integer ImpSucc = new Integer(3);

  // 保存失败的暂存表单状态
  public static Integer ImpFail = new Integer(2);

  // 未保存的暂存表单状态
  public static Integer ImpNormal = new Integer(1);

  /**
   * <p>
   * <b>名称：删除动态导入</b>
   * </p>
   * <p>
   * 功能：删除
   * </p>
   * 
   * @param importList
   *          删除的信息列表
   * @param tableName
   *          删除的动态表名
   * @throws AppException
   */
  public void deleteImport(List importList, String tableName) throws AppException {
    // The billids go in first because the delete picks its rows by joining to
    // T_TMPBDGMAINID.mainid; a staging row is removed only when its billid matches a mainid there.
    importFromTableDAO.insertIDs("billid", importList);
    String sql = new StringBuffer().append("delete ").append(tableName).append(
        " a where exists (select 1 from T_TMPBDGMAINID b where a.billid = b.mainid)").toString();
    importFromTableDAO.delete(sql);
  }

  /**
   * <p>
   * <b>名称：动态获取单据列表</b>
   * </p>
   * <p>
   * 功能：动态获取单据列表
   * </p>
   */
  public PaginationDTO findVou(int menuid, List querylist, String querywf, String tableName,
      PaginationDTO page) {
    // The where clause built from querylist is merged with the extra condition querywf, and the
    // result filters a page of rows from tableName.
    String query = appUtil.MergeWhere(querywf, appUtil.createSQLDTOWhere(querylist));
    return importFromTableDAO.findPageBySql(null, query, page, tableName, null, null);
  }

  /**
   * <p>
   * <b>名称：更新动态信息</b>
   * </p>
   * <p>
   * 功能：更新动态信息
   * </p>
   * 
   * @param importList
   *          修改的信息列表
   * @throws AppException
   */
  public List updateImport(List importList, String[] columnList, String tableName) throws AppException {
    String sql = new StringBuffer().append(" update ").append(tableName).append(" set ")
        .toString();
    // columnList must hold at least one name, since the first assignment is written without a
    // comma; an empty array throws ArrayIndexOutOfBoundsException here.
    sql = new StringBuffer().append(sql).append(columnList[0]).append("=?").toString();
    for (int i = 1, columnCount = columnList.length; i < columnCount; i++) {
      sql = new StringBuffer().append(sql).append(",").append(columnList[i]).append("=?").toString();
    }
    // One slot more than columnList: trimmed names fill it in placeholder order and billid takes
    // the last slot for the where placeholder. For columns {"amt","digest"} the SQL is " update T
    // set amt=?,digest=? where  billid = ?" with bind names {"amt","digest","billid"}.
    String column[] = new String[columnList.length + 1];
    for (int i = 0, columnTotal = columnList.length; i < columnTotal; i++) {
      column[i] = columnList[i].trim();
    }
    sql = new StringBuffer().append(sql).append(" where  billid = ?").toString();
    column[columnList.length] = "billid".trim();
    importFromTableDAO.updateData(importList, sql, column);
    // Always returns null; callers get no result list.
    return null;
  }

  /**
   * <p>
   * <b>名称：据已导入的数据生成单据</b>
   * </p>
   * <p>
   * 功能：根据已导入的数据生成单据
   * </p>
   * 
   * @param tableName
   *          动态表名
   * @param vchtypeid
   *          单据类型ID
   * @param userid
   *          用户ID
   * @throws AppException
   */
  public Collection doImportVou(String tableName, int vchtypeid, int userid) throws AppException {
    // 找未导入的
    String sql = new StringBuffer().append("select * from ").append(tableName).append(
        " where impFlag != ").append(ImpSucc.toString()).append(" and impFlag != ").append(
        ImpHadSucc.toString()).append(" or impFlag is null").toString();
    // AND binds tighter than OR, so the filter is (impFlag not 3 and not 4) or impFlag null: rows
    // already saved are skipped, and rows with no flag are always picked up.
    List importDatas = importFromTableDAO.executeQuery(sql, null);
    // Delegates with wrtBack true so the new flags are written back to the same table.
    return doImportVou(importDatas, tableName, vchtypeid, userid, true);
  }

  /**
   * <p>
   * <b>名称：据已导入的数据生成单据</b>
   * </p>
   * <p>
   * 功能：根据已导入的数据生成单据
   * </p>
   * 
   * @param importDatas
   *          导入数据
   * @param tableName
   *          动态表名
   * @param vchtypeid
   *          单据类型ID
   * @param userid
   *          用户ID
   * @param wrtBack
   *          是否回写导入状态
   * @throws AppException
   */
  public Collection doImportVou(List importDatas, String tableName, int vchtypeid, int userid,
      boolean wrtBack) throws AppException {
    // An empty list returns null before anything is stamped or sent.
    if (CollectionUtils.isEmpty(importDatas)) {
      return null;
    }
    Integer vchID = new Integer(vchtypeid);
    Integer userID = new Integer(userid);
    // With a table name, sortPreImport validates and stamps each row; without one, rows are taken
    // as already resolved and only get vchtypeid and creater.
    if (StringUtils.isNotEmpty(tableName)) {
      sortPreImport(importDatas, tableName, vchID, userID);
    } else {
      Iterator it = importDatas.iterator();
      while (it.hasNext()) {
        HashMap hm = (HashMap) it.next();
        hm.put("vchtypeid", vchID);
        hm.put("creater", userID);
      }
    }
    HashMap hm;

    List wfList = new ArrayList();

    List details = null;
    VoucherDTO mainVouDTO, sub;
    int removeIndex;
    Object billid;

    for (int i = 0, size = importDatas.size(); i < size; i++) {
      hm = (HashMap) importDatas.get(i);
      // Only rows that sortPreImport left at ImpSucc (3) become vouchers; rows at 1, 2 or 4 skip
      // this loop but stay in importDatas for the write-back.
      if (hm.get("impflag") != null && hm.get("impflag").toString().equals(ImpSucc.toString())) {
        if (hm.get("impflag") != null && hm.get("impflag").toString().equals(ImpHadSucc.toString())) {
          importDatas.remove(removeIndex = i);
          size--;
          i = removeIndex - 1;
        } else {

          // The staging billid is parked and replaced by "0" so both populated vouchers carry 0 as
          // billid. It is restored afterwards so the write-back's a.billid=? still finds the
          // staging row.
          billid = hm.get("billid");
          hm.put("billid", "0");

          // 准备主单
          mainVouDTO = new VoucherDTO();
          details = new ArrayList();
          mainVouDTO.setDetails(details);
          wfList.add(mainVouDTO);
          // 准备明细单
          sub = new VoucherDTO();
          // Main and detail are filled from the same row map by matching property names. A
          // population error is only printed, and the half-filled main voucher is already in
          // wfList.
          try {
            BeanUtils.populate(mainVouDTO, (HashMap) importDatas.get(i));
            BeanUtils.populate(sub, (HashMap) importDatas.get(i));
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          }
          details.add(sub);
          hm.put("billid", billid);
        }
      }
    }

    Collection retList = null;

    if (CollectionUtils.isNotEmpty(wfList)) {
      // All prepared vouchers go to the workflow in one call under the current user's accuserid.
      // Its result is what this method returns, or null if no row qualified.
      retList = wfService.doAction(1, false, SecureUtil.getAuthUser().getAccuserid(), wfList);
    }
    // The write-back covers every row left in importDatas, including failed ones, so their flag 2
    // and digest messages are saved. Bind names follow the placeholder order.
    if (StringUtils.isNotEmpty(tableName) && wrtBack) {
      String sql = new StringBuffer().append("update ").append(tableName).append(
          " a set a.impFlag=?,a.impTime=?,a.digest=?,a.batchno=? where a.billid=?").toString();
      importFromTableDAO.updateData(importDatas, sql, new String[] { "impflag", "imptime", "digest",
          "batchno", "billid" });
    }

    return retList;
  }

  /**
   * <p>
   * <b>名称：预导入数据</b>
   * </p>
   * <p>
   * 功能：转换数据中的代码
   * </p>
   * 
   * @param list
   *          导入数据
   * @param tableName
   *          动态表名
   * @param vchtypeid
   *          单据类型ID
   * @param userid
   *          用户ID
   * @throws AppException
   */
  protected void sortPreImport(List list, String tableName, Integer vchtypeid, Integer userid)
      throws AppException {
    // Maps each coded column's sourceelement to a code-to-itemid map, loaded once per call rather
    // than once per row.
    HashMap elementCodeHm = new HashMap();

    List tableColumns = columnBPO.findColumnByTableCode(tableName);

    // Receives the lower-cased sourceelement of the column coded "digest", so the row's message
    // can be copied to that key at the end.
    String digestRef = "";

    for (Iterator it = tableColumns.iterator(); it.hasNext();) {
      ColumnDTO columnDTO = (ColumnDTO) it.next();
      String sourceelement = columnDTO.getSourceelement();
      if (StringUtils.isNotEmpty(columnDTO.getSourcetable())) {
        List tmpList = dicService.findElementCodeByElement(sourceelement, null);
        elementCodeHm.put(sourceelement, listToHashMap(tmpList));
      }
      if (columnDTO.getColumncode().equalsIgnoreCase("digest") && StringUtils.isNotEmpty(sourceelement)) {
        digestRef = sourceelement.toLowerCase();
      }
    }
    String acctDate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
    // One sequence value is drawn per call, so all rows in this batch share the same batchno.
    // imptime is the system account date, not the clock time.
    Integer batchno = new Integer(importFromTableDAO.getSequence(tableName));
    for (Iterator rowIt = list.iterator(); rowIt.hasNext();) {
      HashMap hm = (HashMap) rowIt.next();
      hm.put("vchtypeid", vchtypeid);
      hm.put("creater", userid);
      hm.put("imptime", acctDate);
      hm.put("batchno", batchno);

      // A row already at 3 from an earlier run moves to 4 and is not revalidated, which keeps
      // doImportVou from building it into a voucher again.
      if (hm.get("impflag") != null && hm.get("impflag").toString().equals(ImpSucc.toString())) {
        hm.put("impflag", ImpHadSucc);
        continue;
      }
      // Every other row restarts at 1, so a row that failed before is checked afresh.
      hm.put("impflag", ImpNormal);

      for (Iterator colIt = tableColumns.iterator(); colIt.hasNext();) {
        ColumnDTO columnDTO = (ColumnDTO) colIt.next();
        String sourceelement = columnDTO.getSourceelement();
        String columnCode = columnDTO.getColumncode().toLowerCase();
        // Columns with both a source element and a source table are code lookups. The row's value
        // under the lower-cased column code is looked up in the element map, and the item id
        // (possibly null) is stored under the lower-cased source element.
        if (StringUtils.isNotEmpty(sourceelement)
            && StringUtils.isNotEmpty(columnDTO.getSourcetable())) {
          HashMap elementCdHm = (HashMap) elementCodeHm.get(sourceelement);
          Object elementItemid = elementCdHm.get(hm.get(columnCode));
          // A missing code, or an item id of 0, fails the row and adds a message to digest. A
          // non-numeric item id makes parseInt throw NumberFormatException. For a column named
          // Unit with value A7 the message is 无效的Unit:[A7],系统无法识别。
          if (elementItemid == null || Integer.parseInt(elementItemid.toString()) == 0) {
            hm.put("impflag", ImpFail);
            if (hm.get("digest") != null && StringUtils.isNotEmpty(hm.get("digest").toString())) {
              String wrongInfo = new StringBuffer().append("无效的").append(columnDTO.getName()).append(
                  ":[").append(hm.get(columnCode)).append("],系统无法识别。").toString();
              // The message is appended only if digest doesn't already contain it, so rerunning a
              // failed row does not repeat the same text.
              if (hm.get("digest").toString().indexOf(wrongInfo) < 0) {

                hm.put("digest", new StringBuffer().append(hm.get("digest").toString()).append(
                    "无效的").append(columnDTO.getName()).append(":[").append(hm.get(columnCode))
                    .append("],系统无法识别。").toString());
              }
            } else {
              hm.put("digest", new StringBuffer().append("无效的").append(columnDTO.getName()).append(
                  ":[").append(hm.get(columnCode)).append("],系统无法识别。").toString());
            }
          }
          hm.put(sourceelement.toLowerCase(), elementItemid);
        } else if (StringUtils.isNotEmpty(sourceelement)) {
          hm.put(sourceelement.toLowerCase(), hm.get(columnCode));
        }
      }
      // A row that passed every lookup becomes 3 and its digest is cleared, dropping messages left
      // from earlier failed runs.
      if (!hm.get("impflag").toString().equals(ImpFail.toString())
          && !hm.get("impflag").toString().equals(ImpHadSucc.toString())) {
        hm.put("impflag", ImpSucc);
        hm.put("digest", null);
      }
      hm.put(digestRef, hm.get("digest"));
    }
  }

  /**
   * <p>
   * <b>名称：局部方法：列表转散列表</b>
   * </p>
   * <p>
   * 功能：原始数据为列表形式，转换数据则为其散列表命名以便处理
   * </p>
   * 
   * @param list
   *          原始数据
   * @return 转换后的散列数据
   */
  private HashMap listToHashMap(List list) {
    HashMap retHm = new HashMap();
    for (Iterator it = list.iterator(); it.hasNext();) {
      HashMap hm = (HashMap) it.next();
      // A later entry with the same code overwrites an earlier one.
      retHm.put(hm.get("code"), hm.get("itemid"));
    }
    return retHm;
  }

  protected void initBcInfo(VoucherDTO vouDTO) throws AppException {
    // Only a nonzero fromctrlid marks the main voucher as a source.
    if (vouDTO.getFromctrlid() != 0) {
      vouDTO.setFrom(true);
    } else {
      vouDTO.setFrom(false);
    }
    List list = vouDTO.getDetails();
    if (list != null && list.size() > 0) {
      // Each detail is marked as a target, and the main amount becomes the sum of detail amounts:
      // 100 and 50.5 give 150.5. A detail with a null amount makes add throw NullPointerException.
      // With no details the main amount is unchanged.
      BigDecimal amt = new BigDecimal("0");
      VoucherDTO appSub;
      for (int i = 0, listSize = list.size(); i < listSize; i++) {
        appSub = (VoucherDTO) list.get(i);
        appSub.setFrom(false);
        appSub.setTo(true);
        amt = amt.add(appSub.getAmt());
        list.set(i, appSub);
      }
      vouDTO.setAmt(amt);
    }
    vouDTO.setDetails(list);
  }

  public void initSub(int initType, VouDTO mainVou, VouDTO subVou) throws AppException {
    // Types 1 and 2 copy the creator fields and create time from the main voucher; any other type
    // leaves the detail's own values.
    switch (initType) {
      case 1: // 新增
        subVou.setCreater(mainVou.getCreater());
        subVou.setRealcreater(mainVou.getRealcreater());
        subVou.setCreatetime(mainVou.getCreatetime());
        break;
      case 2: // 修改
        subVou.setCreater(mainVou.getCreater());
        subVou.setRealcreater(mainVou.getRealcreater());
        subVou.setCreatetime(mainVou.getCreatetime());
        break;
      default:
        break;
    }
    // For every type, the detail takes the main's workflow and bill status, the sub table name,
    // the bill code, and the main's billid as its mainid.
    subVou.setWfstatus(mainVou.getWfstatus());
    subVou.setBillstatus(mainVou.getBillstatus());
    subVou.setTableName(vouSubTable);
    subVou.setBillcode(mainVou.getBillcode());
    subVou.setMainid(mainVou.getBillid());

  }

  public ImportFromTableDAO getImportFromTableDAO() {
    return importFromTableDAO;
  }

  public void setImportFromTableDAO(ImportFromTableDAO importFromTableDAO) {
    this.importFromTableDAO = importFromTableDAO;
  }

  public ColumnBPO getColumnBPO() {
    return columnBPO;
  }

  public void setColumnBPO(ColumnBPO columnBPO) {
    this.columnBPO = columnBPO;
  }

  /**
   * This overload takes a VouDTO and leaves it unchanged; the from/to and amount rules live in the
   * VoucherDTO overload.
   */
  public void initBcInfo(VouDTO vouDTO) throws AppException {

  }

  public void setAppUtil(AppUtil appUtil) {
    this.appUtil = appUtil;
  }

}
