package gov.calridor.fasp.ifmis.struts.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.struts.bo.IBaseBO;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.struts.dto.VouDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONArray;

/**
 * Struts action base class: the parameter of the action mapping names the method to run, and
 * beforeActionHandler runs before each of them. For the records of a business object (getBaseBo)
 * it offers the list (listAction), the edit form (editAction) and saving the form (saveAction).
 * <p>
 * The edit form's fields are kept in the session as "EditFormList" (a ConfigElement from field name
 * to its table column); saveAction takes the record's values from the request parameters of those
 * fields: a field that is not sent keeps its stored value, an empty one is stored as null. A field
 * without a column entry (null) is taken with all its request values joined by commas, e.g. the
 * checked boxes of a multiple choice, and is cleared when none is sent.
 */
public class BaseAction extends MappingDispatchAction {

	/** session attribute holding the fields of the edit form */
	public static final String EDIT_FORM_LIST = "EditFormList";

	/**
	 * The business object whose records this action shows; none in this base class.
	 */
	protected IBaseBO getBaseBo() {
		return null;
	}

	/**
	 * The business object the edit form reads its record from.
	 */
	protected IBaseBO getBaseUIFace() {
		return getBaseBo();
	}

	/**
	 * Runs before every action method, with the method's name; does nothing in this base class.
	 */
	protected void beforeActionHandler(String actionMethodName, ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
	}

	protected ActionForward dispatchMethod(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, String name) throws Exception {
		beforeActionHandler(name, mapping, form, request, response);
		return super.dispatchMethod(mapping, form, request, response, name);
	}

	/**
	 * 列表显示: all records, as request attributes "voulist" (list of maps by lower-case column
	 * name) and "json" (the same as a JSON array); forwards to "success".
	 */
	public ActionForward listAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		List vous = getBaseBo().findVouMain("1=1");
		List rows = new ArrayList();
		for (int i = 0; i < vous.size(); i++) {
			rows.add(((DynamicMainDTO) vous.get(i)).toHashMap());
		}
		request.setAttribute("voulist", rows);
		request.setAttribute("json", new JSONArray(rows).toString());
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		return mapping.findForward("success");
	}

	/**
	 * 编辑: the record from getEditDto as request attributes "vou" and "voumap" (its values by
	 * lower-case column name); the table's columns other than billid become the fields of the
	 * form (session "EditFormList"); forwards to "success".
	 */
	public ActionForward editAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		VouDTO vou = getEditDto(mapping, form, request, response);
		DynamicMainDTO entity = (DynamicMainDTO) getBaseUIFace().getEntityBean();
		List columns = FramestrutsFactory.getDtoManager().getColumns(entity.getEntityTablename());
		ConfigElement editFormList = new ConfigElement();
		for (int i = 0; i < columns.size(); i++) {
			if (!"billid".equals(columns.get(i))) {
				editFormList.put(columns.get(i), columns.get(i));
			}
		}
		request.getSession().setAttribute(EDIT_FORM_LIST, editFormList);
		request.setAttribute("vou", vou);
		if (vou instanceof DynamicMainDTO) {
			request.setAttribute("voumap", ((DynamicMainDTO) vou).toHashMap());
		}
		request.setAttribute("actiontype", request.getParameter("actiontype"));
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		return mapping.findForward("success");
	}

	/**
	 * The record of the edit form: for actiontype "add" the entity bean, otherwise the record of
	 * the first selected id (parameter selectedbillids) for the menu given by parameter submenu.
	 */
	protected VouDTO getEditDto(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		if ("add".equals(request.getParameter("actiontype"))) {
			return (VouDTO) getBaseUIFace().getEntityBean();
		}
		int submenuid = Integer.parseInt(request.getParameter("submenu"));
		return (VouDTO) getBaseUIFace().findVouToUI(submenuid, request.getParameter("selectedbillids"));
	}

	/**
	 * 保存: builds the record from the request (parameter billid, empty for a new record, and the
	 * fields of the session's edit form), inserts or updates it and forwards to "success" with the
	 * saved record as request attribute "vou".
	 */
	public ActionForward saveAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ConfigElement editFormList = (ConfigElement) request.getSession().getAttribute(EDIT_FORM_LIST);
		DynamicMainDTO entity = (DynamicMainDTO) getBaseBo().getEntityBean();
		DynamicMainDTO vou = new DynamicMainDTO();
		vou.setEntityTablename(entity.getEntityTablename());
		String billid = request.getParameter("billid");
		if (billid != null && billid.trim().length() > 0) {
			vou.put("billid", billid.trim());
		}
		for (Iterator it = editFormList.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			// the field's own name is its column: a ConfigElement gives its keys back in the case in
			// which any ConfigElement first held the name (e.g. NAME of a page's function buttons)
			String field = String.valueOf(editFormList.get(key) == null ? key : editFormList.get(key));
			String value;
			if (editFormList.get(field) == null) {
				value = join(request.getParameterValues(field));
			} else if (request.getParameter(field) != null) {
				value = request.getParameter(field);
			} else {
				continue;
			}
			vou.put(field, value == null || value.length() == 0 ? null : value);
		}
		List voulist = new ArrayList();
		voulist.add(vou);
		voulist = getBaseBo().saveVou(voulist);
		request.setAttribute("vou", voulist.get(0));
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		return mapping.findForward("success");
	}

	/**
	 * Pagination of a list: the "Pagination" request attribute when the UI configuration set one,
	 * otherwise page takes parameters currpage and rows, or shows all rows when they are missing.
	 */
	protected PaginationDTO setPagination(PaginationDTO page, HttpServletRequest request) {
		PaginationDTO pagination = (PaginationDTO) request.getAttribute("Pagination");
		if (pagination != null) {
			return pagination;
		}
		String currpage = request.getParameter("currpage");
		String rows = request.getParameter("rows");
		if (currpage != null && currpage.length() > 0 && rows != null && rows.length() > 0) {
			page.setAllflag(0);
			page.setCurrpage(Integer.parseInt(currpage));
			page.setRows(Integer.parseInt(rows));
		} else {
			page.setAllflag(1);
		}
		return page;
	}

	private String join(String[] values) {
		if (values == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}
}
