/*
 * Serves the data for a pop-up tree of PROGRAM elements. findProgramAction builds a SQL condition
 * from request parameters, voucher-type input rules and, when the main menu is configured for it,
 * a program relation subquery. It then asks the dictionary service for the matching element rows
 * and turns them into a JSON node list on the request for the "success" view. voucherFilter and
 * setElementFilter return fragments that end in " and " so later clauses can be appended, and
 * buildTreeData maps each row onto fixed node keys. The three service beans are looked up once per
 * action instance and reused for every request it handles.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.Globals;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * 弹出树形项目信息调用的Action
 */
public class NewProgramAction extends MappingDispatchAction {
	/**
	 * Only buildTreeData writes to this log, when the table metadata lookup fails.
	 */
	private static Log log = LogFactory.getLog(NewProgramAction.class);
	// 页面上树形控件需要的元素列别
	private String elementcode = "PROGRAM";
	/**
	 * These are resolved from ServiceFactory when the action is created, not on each request.
	 */
	private DictionaryService dicService = (DictionaryService) ServiceFactory
			.getBean("fasp.dic.dictionaryService");

	private IPaService paService = (IPaService) ServiceFactory
			.getBean("fasp.pa.paservice.paSeriviceBPO");

	private CommonBo commonBo = (CommonBo) ServiceFactory.getBean("CommonBo");

	/**
	 * 更新界面上显示的元素值
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findProgramAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String tablecode = request.getParameter("relationprogram");
		String isreport = request.getParameter("isreport");
		String bdgagencyid = request.getParameter("bdgagencyid");
		String bdgmanagedivisionid = request.getParameter("bdgmanagedivisionid");
		String mainmenu= request.getParameter("mainmenu");
		String submenu= request.getParameter("submenu");
		String vchCode = request.getParameter("vchtypecode");
		int userid = 0;
		    // A nonzero accuser id takes precedence; otherwise the logged-in user's own id is used
		    // for the data-right lookups.
		    if( SecureUtil.getAuthUser().getAccuserid()!=0)
			 {
				           userid =  SecureUtil.getAuthUser().getAccuserid();
			     }else{
					  userid = SecureUtil.getCurrentUser().getUserid() ;
				}
		
				
		
		
		
		
		// Missing parameters become "" so the equals checks and string concatenation below do not
		// meet null.
		if (tablecode == null)
			tablecode = "";
		if (bdgagencyid == null)
			bdgagencyid = "";
		if (bdgmanagedivisionid == null)
			bdgmanagedivisionid = "";
		// submenu must be numeric. Integer.parseInt throws on null or non-numeric text and fails
		// the request. These data-right strings are used only when neither agency nor division is
		// given.
		String bdgagencyDataRight= ServiceFactory.getDataRightBPO().findVaildDataRightByMenu(Integer.parseInt(submenu),userid,"BDGAGENCY");
		String bdgmanagedivisionDataRight=ServiceFactory.getDataRightBPO().findVaildDataRightByMenu(Integer.parseInt(submenu),userid,"BDGMANAGEDIVISION");
		
		// 查询SQL语句
		String sqlparam = "";
		// The voucher type for vchCode must exist, since getVchtypeid is called on it without a
		// check.
		VoucherTypeDTO voucherType = commonBo.getVoucherTypeBo()
				.findVchTypeByVchCode(vchCode);
		// True only when mainmenu appears in the configured relation list.
		boolean programrelatedflag = this.getProgramRelate(mainmenu);
		int vchtypeid = voucherType.getVchtypeid();

		// 凭证过滤
		String voucherfilter = voucherFilter(request, vchCode, vchtypeid);

		// 元素过滤条件
		sqlparam = setElementFilter(request, sqlparam, voucherfilter);

		// This column DTO is not used in the filter. It is only passed on to the view.
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchCode,
				elementcode);
		// Relation narrowing applies only to non-report requests from configured menus.
		if (programrelatedflag && (isreport == null || "".equals(isreport))) {
			// 计算可用元素的项目对照
			String items = "";
			// With no agency and no division, candidate programs come from the user's data rights.
			// Otherwise they come from the given ids.
			if ((bdgagencyid == null && bdgmanagedivisionid == null)
					|| ("".equals(bdgagencyid) && "".equals(bdgmanagedivisionid))) {
				items = commonBo.getProgramByDataRight(vchtypeid, tablecode,bdgagencyDataRight,bdgmanagedivisionDataRight);
			} else {
				items = commonBo.getProgramItemids(vchtypeid, tablecode,
						bdgagencyid, bdgmanagedivisionid);
			}
			// items is a subquery and is wrapped in exists. When it is empty, " 1!=1" is appended
			// so no rows match, except for voucher code "9001", which keeps the unnarrowed filter.
			if (!items.equals("")) {
				sqlparam = sqlparam + " exists (" + items + ")";
			} else if (!vchCode.equals("9001")) {
				if (!"".equals(sqlparam)) {
					sqlparam = sqlparam + " 1!=1";
				} else {
					sqlparam = " 1!=1";
				}
			}

		}
		// A trailing "and" is left when nothing follows the filters. For example, "a=1 and "
		// becomes "a=1 and   (1=1)  ".
		if (sqlparam.trim().endsWith("and")) {
			sqlparam = sqlparam + "  (1=1)  ";
		}
		// 元素树形编码信息
		List result = dicService.findElementCodeByElement(elementcode,
				sqlparam);

		request.setAttribute("elementcolumn", elementcolumn);

		// The rows are reshaped to tree nodes before being serialized to JSON.
		request.setAttribute("jsonelements",
				JsonUtils.ListToJson(this.buildTreeData(result)));

		return mapping.findForward("success");
	}

	// 是否需要计算项目和单位的对照
	private boolean getProgramRelate(String mainmenu) {
		// The config value is a ";"-separated list of menu codes, compared by exact match.
		// mainmenu must be non-null when the list is non-empty.
		String programrelated = Globals.IFMIS_PROGRAMRELATED_FLAG;
		boolean flag = false;
		if (programrelated == null || "".equals(programrelated)) {
			return flag;
		}

		String[] arrprogramrelated = programrelated.split(";");
		for (int i = 0; i < arrprogramrelated.length; i++) {
			if (mainmenu.equals(arrprogramrelated[i].toString())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// 将凭证信息作为过滤条件
	private String voucherFilter(HttpServletRequest request, String vchCode,
			int vchtypeid) throws IOException, Exception {
		// The voucher parameter is JSON. It can be one object, or an array, in which case only the
		// first element is used. When it is absent the map holds only vchtypeid.
		String voucher = request.getParameter("voucher");
		Map voucherDTO = new HashMap();
		if (voucher != null && voucher.indexOf("[") == -1) {
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);
		}
		if (voucher != null && voucher.indexOf("[") > -1) {
			voucherDTO = (Map) JsonUtils.ObjectToHashMapList(voucher).get(0);
		}
		// The type id is added as a string so the input-rule SQL can refer to it alongside the
		// voucher's own fields.
		voucherDTO.put("vchtypeid", vchtypeid + "");
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchCode,
				elementcode);
		String sourceElement = elementcolumn.getSourceelement();
		// The result is a SQL condition built from the voucher values for the PROGRAM field's
		// source element, and may be "".
		return paService.getInputRuleSql2(voucherDTO,
				sourceElement);

	}

	// 组装SQL过滤语句
	private String setElementFilter(HttpServletRequest request,
			String sqlparam, String voucherfilter) {
		String elementfilter = request.getParameter("elementfilter");
		// Blank filters, the literal "null" and "1=1" add nothing.
		if (elementfilter != null && elementfilter.trim().length() > 0
				&& !"null".equals(elementfilter) && !elementfilter.equals("1=1")) {
			// A filter that mentions bdgagency or bdgmanagedivision also admits rows where that
			// column is null. For example, "bdgagency='1'" becomes "( ((bdgagency='1')  or
			// bdgagency is null)) and ".
			if (elementfilter.indexOf("bdgagency") > -1)
				sqlparam = sqlparam + "(";
			if (elementfilter.indexOf("bdgmanagedivision") > -1)
				sqlparam = sqlparam + "(";
			sqlparam = sqlparam + " ((" + elementfilter + ") ";
			if (elementfilter.indexOf("bdgagency") > -1)
				sqlparam = sqlparam + " or bdgagency is null)";
			if (elementfilter.indexOf("bdgmanagedivision") > -1)
				sqlparam = sqlparam + " or bdgmanagedivision is null)";
			sqlparam = sqlparam + ") and ";
		}
		// The voucher condition is appended after any element filter and also ends in " and ", so
		// the caller must complete it.
		if (voucherfilter != null && !voucherfilter.equals("")) {
			if (sqlparam != null && !sqlparam.equals("")) {
				sqlparam = sqlparam + voucherfilter;
			} else {
				sqlparam = voucherfilter;
			}
			sqlparam = sqlparam + " and ";
		}
		return sqlparam;

	}

	/**
	 * 组装树形数据
	 * 
	 * @param result
	 *            数据库查询树形信息
	 * @return List
	 */
	public List buildTreeData(List result) {
		List list = new ArrayList();
		try {
			// Column names come from the PROGRAM element's physical table and are lowercased to
			// match the keys in the result rows.
			String tablecode = dicService
					.findPhysicalTable(elementcode);
			TableDTO tabledto = dicService.findTableByCode(tablecode);
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			// superid and isleaf are null when the table defines no parent or leaf column.
			String superid = (tabledto.getSupercolumn() == null) ? null
					: tabledto.getSupercolumn().toLowerCase();
			String isleaf = (tabledto.getIsleafcolumn() == null) ? null
					: tabledto.getIsleafcolumn().toLowerCase();

			for (int i = 0; i < result.size(); i++) {
				Map newMap = new HashMap();
				Map m = (Map) result.get(i);
				// Each row becomes a node with the fixed keys itemid, code, name, superitemid and
				// isleaf that the tree view expects.
				newMap.put("itemid", m.get(key));
				newMap.put("code", m.get(code));
				newMap.put("name", m.get(name));
				newMap.put("superitemid", m.get(superid));
				newMap.put("isleaf", m.get(isleaf));

				list.add(newMap);
			}

		} catch (AppException e) {
			// If the metadata lookup fails, the error is logged and an empty list is returned, so
			// the view gets an empty tree instead of an error.
			log.error("组装Qtree项目弹出树数据时:", e);
		}
		return list;
	}
}
