/*
 * Serves the UI configuration screens for voucher edit forms. Most public methods pass their
 * arguments to an injected EditFormSetDAO and return its result unchanged. The rest combine
 * voucher type data, platform data-right lookups and workflow services fetched from
 * ServiceFactory. The one piece of changing state, the data-right list, is filled by
 * findDataRightByRole and read by findDataRightByRoleID, so the first must run on the same
 * instance before the second. Collaborators are set through the setters and stay null until then.
 */
package gov.calridor.fasp.ifmis.system.ui.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightBPO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.ui.dao.EditFormSetDAO;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO;
import gov.calridor.fasp.pa.InputRule.bpo.InputRuleBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.status.WfStatusBPO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.work.WfBO;
import gov.calridor.fasp.wf.work.WfBPO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UIConfigBo {
	/**
	 * These are set only through the setters below and no constructor assigns them, so a method
	 * that uses one before injection throws NullPointerException.
	 */
	UIConfigDAO uiConfigDao = null;
	EditFormSetDAO editFormSetDAO = null;
	IVoucherTypeBPO voucherTypeBo = null;
	InputRuleBPO inputRuleBPO = null;
	/**
	 * Holds maps, each read with an Integer under "id" and a List under "elements". It is null
	 * until findDataRightByRole runs, and null again when that method's platform call fails.
	 */
	private List dataRightByRoles = null;

	public List getDataRightByRoles() {
		return dataRightByRoles;
	}

	public void setDataRightByRoles(List dataRightByRoles) {
		this.dataRightByRoles = dataRightByRoles;
	}

	/**
	 * This method and the ones down to delMainEditFormSet forward their arguments to
	 * EditFormSetDAO and return what it returns, with no checks of their own; SQL fragments in
	 * sqlstr go through as given.
	 */
	public List listEditForm(String vchcode) {
		return editFormSetDAO.listEditFormSet(vchcode);
	}

	public List listShowEdit(String linknames, String elementvalue) {
		return editFormSetDAO.listShowEditSet(linknames, elementvalue);
	}

	public List listElementValue(String linkname) {
		return editFormSetDAO.listElementValue(linkname);
	}

	public List listShowMainEdit(String linknames) {
		return editFormSetDAO.listShowMainEditSet(linknames);
	}

	public List listshowMainEditForm(String linkname, String sqlstr) {
		return editFormSetDAO.listShowMainEditFormSet(linkname, sqlstr);
	}

	public List listShowEdit1(String dbcolumnname, String linkname,
			String elementvalue) {
		return editFormSetDAO.listShowEditSet1(dbcolumnname, linkname,
				elementvalue);
	}

	public List listShowMainEdit1(String dbcolumnname, String linkname) {
		return editFormSetDAO.listShowMainEditSet1(dbcolumnname, linkname);
	}

	public List listShowMainlist(String linkname, String sqlstr) {
		return editFormSetDAO.listShowMainlistset(linkname, sqlstr);
	}

	public List listShowDetaillist(String linkname, String sqlstr) {
		return editFormSetDAO.listShowDetaillistset(linkname, sqlstr);
	}

	public List listshoweditformset(String sqlstr, String linkname) {
		// The caller passes the SQL condition first; the DAO takes linkname first.
		return editFormSetDAO.listShowEditformSet(linkname, sqlstr);
	}

	public List listShowQueryformset(String linkname, String sqlstr) {
		return editFormSetDAO.listShowQueryFormset(linkname, sqlstr);
	}

	public EditFormDTO addEditFormListSet(EditFormDTO dto) {
		return editFormSetDAO.addEditFormList(dto);
	}

	public EditFormDTO addMainEditFormListSet(EditFormDTO dto) {
		return editFormSetDAO.addMainEditFormList(dto);
	}

	public List listshowElementCodeSet(String sqlstr) {
		return editFormSetDAO.listshowElementCode(sqlstr);
	}

	public EditFormDTO updateEditFormListSet(EditFormDTO dto)
			throws AppException {
		return editFormSetDAO.updateEditFormDTO(dto);
	}

	public EditFormDTO updateMainEditFormListSet(EditFormDTO dto)
			throws AppException {
		return editFormSetDAO.updateMainEditFormDTO(dto);
	}

	public List findShowSetEditPage(String itemid) {
		return editFormSetDAO.findShowSetEditPageDTO(itemid);
	}

	public List findShowMainSetEditPage(String itemid) {
		return editFormSetDAO.findShowMainSetEditPageDTO(itemid);
	}

	public List findShowUIConfigPage(String linkname) {
		return editFormSetDAO.listUIConfigSet(linkname);
	}

	public void delEditFormSet(String id) {
		this.editFormSetDAO.delEditFormDTO(id);
	}

	public void delMainEditFormSet(String id) {
		this.editFormSetDAO.delMainEditFormDTO(id);
	}

	/**
	 * Turns each voucher type from findAllVchType into a map with its name under "voucherType" and
	 * its code under "voucherCode", keeping the order of the source list.
	 */
	public List listAllVoucherType() throws AppException {
		List reList = voucherTypeBo.findAllVchType();
		List vchtypeList = new ArrayList();
		for (int i = 0; i < reList.size(); i++) {
			VoucherTypeDTO voucherType = (VoucherTypeDTO) reList.get(i);
			Map map = new HashMap();
			map.put("voucherType", voucherType.getName());
			map.put("voucherCode", voucherType.getVchcode());
			vchtypeList.add(map);
		}
		return vchtypeList;
	}

	/**
	 * For each element code, in list order, scans the voucher type's table columns and appends the
	 * first column whose source element matches case-insensitively; element codes with no matching
	 * column add nothing.
	 */
	public String getElement(List elementCodeList, String voucherTypeCode)
			throws AppException {
		VoucherTypeDTO voucherType = voucherTypeBo
				.findVchTypeByVchCode(voucherTypeCode);
		TableDTO table = voucherType.getTable();
		Set cols = table.getColumns();
		// Builds a quoted, lower-cased column list, for example " ('agency_id','fund_id' )". The
		// closing " )" is always added and a trailing comma dropped; when no element code finds a
		// column the list is " (null )", which matches no column.
		String elementcode = " (";
		for (int j = 0; j < elementCodeList.size(); j++) {
			Iterator i = cols.iterator();
			while (i.hasNext()) {
				ColumnDTO column = (ColumnDTO) i.next();
				// A map without "elementcode" gives the text "null" here, which is then compared
				// like any other code.
				String eleCode = String.valueOf(((Map) elementCodeList.get(j))
						.get("elementcode"));
				// Only the part before the first comma is matched, so "AGENCY,FUND" is looked up
				// as "AGENCY".
				if (eleCode.indexOf(",") != -1) {
					eleCode = eleCode.split(",")[0];
				}
				if (eleCode.equalsIgnoreCase(column.getSourceelement())) {
					// The separator depends only on whether j is the last index, not on whether a
					// later code matches. With codes A and B where only A matches, this leaves "
					// ('a_col'," and the trailing comma is dropped below, giving " ('a_col' )".
					if (j != elementCodeList.size() - 1) {
						elementcode = elementcode + "'"
								+ column.getColumncode().toLowerCase() + "',";
					} else {
						elementcode = elementcode + "'" + column.getColumncode()
								.toLowerCase() + "' )";
					}
					// Stops at the first matching column, so one element code adds at most one
					// column name.
					break;
				}
			}
		}
		if (!elementcode.endsWith(" )")) {
			elementcode = (elementcode.endsWith(",") ? elementcode.substring(0,
					elementcode.length() - 1) : elementcode + "null") + " )";
		}
		return elementcode;
	}

	/**
	 * The rethrown AppException carries only the text of the caught one, not the exception itself
	 * as its cause.
	 */
	public void saveEditFormList(List editFormList) throws AppException {
		try {
			editFormSetDAO.updateList(editFormList);
		} catch (AppException e) {
			throw new AppException(e.toString());
		}
	}

	/**
	 * These save methods forward their arguments to EditFormSetDAO unchanged.
	 */
	public void saveMutlEditFormList(String linkname, List mutlEditFormList) {
		editFormSetDAO.saveMutlEditFormList(linkname, mutlEditFormList);
	}

	public void saveEditFormByDic(List dataList, String myparam) {
		editFormSetDAO.saveEditFormByDic(dataList, myparam);
	}

	public void saveEditFormByAmt(List dataList, String myparam) {
		editFormSetDAO.saveEditFormByAmt(dataList, myparam);
	}

	public void saveEditFormByText(List dataList, String myparam) {
		editFormSetDAO.saveEditFormByText(dataList, myparam);
	}

	public void saveMainEditFormList(String linkname, List mutlEditFormList) {
		editFormSetDAO.saveMainEditFormList(linkname, mutlEditFormList);
	}

	public UIConfigDAO getUiConfigDao() {
		return uiConfigDao;
	}

	public void setUiConfigDao(UIConfigDAO uiConfigDao) {
		this.uiConfigDao = uiConfigDao;
	}

	public EditFormSetDAO getEditFormSetDAO() {
		return editFormSetDAO;
	}

	public void setEditFormSetDAO(EditFormSetDAO editFormSetDAO) {
		this.editFormSetDAO = editFormSetDAO;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public InputRuleBPO getInputRuleBPO() {
		return inputRuleBPO;
	}

	public void setInputRuleBPO(InputRuleBPO inputRuleBPO) {
		this.inputRuleBPO = inputRuleBPO;
	}

	public int getEditFormElementType(String itemid, String vchcode,
			String ismoney) {
		// type == 0 录入说明信息
		// type == 1 录入金额信息
		// type == 2 录入维度信息
		int type = 0;

		// A money flag of "1" decides the type without a DAO lookup. Otherwise a null or empty
		// dictionary-element list leaves 0, and a non-empty one gives 2.
		if ("1".equals(ismoney)) {

			type = 1;
		} else {

			List dicElement = this.editFormSetDAO
					.getSourceDicElementByItemid(itemid, vchcode);

			if (dicElement != null && dicElement.size() > 0) {

				type = 2;
			}
		}
		return type;
	}

	public void findDataRightByRole(int userid) {
		DataRightBPO dbp = (DataRightBPO) ServiceFactory
				.getBean("fasp.ca.DataRightBPO");
		List s = null;
		// 调用平台接口方法
		long d1 = System.currentTimeMillis();
		// A failure here is printed and leaves s null, which is then stored, so a later
		// findDataRightByRoleID call ends in a RuntimeException.
		try {
			s = dbp.viewUserDataRightElementId(userid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The elapsed time of the platform call is printed to standard output on every call,
		// whether the call succeeded or not.
		System.out.println("调用平台接口方法耗时："
				+ (System.currentTimeMillis() - d1) + "毫秒!");
		this.setDataRightByRoles(s);
	}

	/**
	 * Reads the list stored by findDataRightByRole, which must run first. Any exception, including
	 * a null stored list, ends the search and is rethrown wrapped in a RuntimeException.
	 */
	public List findDataRightByRoleID(int roleid) {
		List list = new ArrayList();
		List tmpList = this.getDataRightByRoles();
		Map dr = new HashMap();
		try {
			for (int i = 0; i < tmpList.size(); i++) {
				Map hm = (Map) tmpList.get(i);
				// Casting "id" to Integer means a map with a missing id or another id type throws;
				// the first map whose id matches is the one used.
				if (((Integer) hm.get("id")).intValue() == roleid) {
					dr = hm;
					break;
				}
			}
			// When no role matches, dr stays the empty map, so an empty list is returned.
			if (dr.size() > 0) {
				List eleList = (List) dr.get("elements");
				Iterator i = eleList.iterator();
				while (i.hasNext()) {
					Map elemp = (Map) i.next();
					// The returned list is new, but the element maps in it are the same objects as
					// in the stored list.
					list.add(elemp);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/**
	 * 获取凭证类型工作流信息
	 * 
	 * @param vchcode
	 *            凭证编码
	 * @param userid
	 *            用户ID
	 * @return map key:wfname 工作流名，wfAction：可用操作(包含action名称、endstatus名称)
	 */
	public Map getWfInfo(String vchcode, int userid) {
		Map hm = new HashMap();
		WfDescBPO bpo = (WfDescBPO) ServiceFactory
				.getBean("fasp.wf.WfDescBPO");
		WfBPO wfbo = (WfBPO) ServiceFactory.getBean("fasp.wf.WfBPO");
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		WfStatusBPO wsb = (WfStatusBPO) ServiceFactory
				.getBean("fasp.wf.WfStatusBPO");
		// These lookups run outside the try, so their failures reach the caller. Later failures
		// reach the caller wrapped in a RuntimeException.
		int vchchertypeId = voucherUtil.gainVoucherIDByCode(vchcode);
		WfDescDTO wd = bpo.findRunWfDescByBilltype(vchchertypeId);
		List wfList = new ArrayList();
		List actionList = new ArrayList();
		String wfname = "";
		int wfdescid = -1;
		if (wd == null) {
			// A voucher type without a running workflow has no name and no actions.
			hm.put("wfname", wfname);
			hm.put("wfAction", actionList);
			return hm;
		}
		try {
			wfname = wd.getName();
			// 获取工作流id
			wfdescid = wd.getWfdescid();
			// Only steps that pass checkSelfPermission for this user contribute actions.
			wfList = findStepdescByUser(wfdescid, userid, wd, wfbo);
			for (int i = 0; i < wfList.size(); i++) {
				StepDescDTO sd = (StepDescDTO) wfList.get(i);
				List tmpList = wfbo.findActionByDestStep(sd.getStepdescid());
				for (int j = 0; j < tmpList.size(); j++) {
					ActionDescDTO ac = (ActionDescDTO) tmpList.get(j);
					// Actions of type 3 are left out of the result.
					if (ac.getType() == 3)
						continue;
					Map am = new HashMap();
					am.put("action", ac.getName());
					// Each entry pairs the action name with the name of its end status. A failure
					// in this lookup reaches the caller as a RuntimeException.
					am.put("endstatus", wsb.findWfStatus(ac.getEndstatus())
							.getName());
					actionList.add(am);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Reached only when every workflow lookup inside the try succeeded.
		hm.put("wfname", wfname);
		hm.put("wfAction", actionList);
		return hm;
	}

	/**
	 * 查找当前用户可入住的某工作流步骤
	 * 
	 * @param wfdescid
	 *            工作流描述信息ID
	 * @param userid
	 *            用户ID
	 * @return List 当前用户可入住的工作流步骤
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 */
	public List findStepdescByUser(int wfdescid, int userid, WfDescDTO wd,
			WfBPO wfbpo) throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		WfBO wfbo = (WfBO) ServiceFactory.getBean("fasp.wf.WfBO");
		// The collaborator is read by reflection from a field named exactly stepDescBO in WfBO's
		// class, so renaming that field makes this throw NoSuchFieldException, which getWfInfo
		// rethrows wrapped in a RuntimeException.
		Field field = wfbo.getClass().getDeclaredField("stepDescBO");
		field.setAccessible(true);
		StepDescBO stepDescBO = (StepDescBO) field.get(wfbo);
		field.setAccessible(false);
		List list = stepDescBO.findAllByWf(wfdescid);
		List newList = new ArrayList();
		// Keeps the order returned by findAllByWf and drops steps the user is not permitted to
		// enter.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			StepDescDTO stepdesc = (StepDescDTO) iter.next();
			if (wfbo.checkSelfPermission(userid, stepdesc, wd))
				newList.add(stepdesc);
		}
		return newList;

	}

	/**
	 * Sorts dataList in place by ordernum, ascending, then renumbers the same DTOs 1 to n as text.
	 * For ordernums 5, 2, 9 the objects come back in the order 2, 5, 9 with ordernums "1", "2",
	 * "3". An empty list gives an empty result.
	 */
	public List correctOrdernum(List dataList) {
		Collections.sort(dataList, new Comparator() {
			public int compare(Object um1, Object um2) {
				gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO v1 = (gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO) um1;
				gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO v2 = (gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO) um2;
				// Collections.sort is stable, so DTOs with equal ordernum keep their input order
				// before renumbering.
				return new Integer(v1.getOrdernum()).compareTo(new Integer(v2
						.getOrdernum()));
			}
		});
		List resultList = new ArrayList();
		int len = dataList.size();
		for (int i = 0; i < len; i++) {
			EditFormDTO md = (EditFormDTO) dataList.get(i);
			// The new number is written back into each DTO, so the caller's objects change as well
			// as the returned list.
			md.setOrdernum((i + 1) + "");
			resultList.add(md);
		}
		return resultList;
	}
}
