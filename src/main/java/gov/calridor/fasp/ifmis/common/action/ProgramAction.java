/*
 * Handles the Struts requests that list, look up, create, update, delete and check codes of the
 * "PROGRAM" dictionary element, with each public method bound to its own action mapping by
 * MappingDispatchAction. Write requests carry a "json" parameter that JsonUtils turns into a list
 * of maps; toDate turns their yyyyMMdd date strings into Date objects before the dictionary
 * service stores them. After a save, update or delete, initFind reloads the list under the menu's
 * data rights and puts it in the request as JSON for the forwarded page. find_ProgramAction2
 * builds a SQL WHERE fragment piece by piece, and its helper methods add the filters, paging,
 * total row count and the JSON envelope. Every method uses the service beans that the static
 * fields fetch once, when the class loads.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.Globals;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class ProgramAction extends MappingDispatchAction {

    /**
     * Every dictionary read and write in this class goes through this one shared service instance.
     */
    private static DictionaryService dicService = (DictionaryService) ServiceFactory
            .getBean("fasp.dic.dictionaryService");
    /**
     * Element code for most dictionary calls; vertyCode and turnProgramAction pass the lowercase
     * "program" instead.
     */
    private static String ELEMENTCODE = "PROGRAM";
    /**
     * Only used, upper-cased, to find the voucher type's column whose source element drives the
     * input-rule SQL.
     */
    private String ELEMENTCODE2 = "BUDGETPROJ";
    private static AppUtil appUtil = (AppUtil) ServiceFactory.getBean("app.util.AppUtil");
    private static IPaService paService = (IPaService) ServiceFactory.getBean("fasp.pa.paservice.paSeriviceBPO");
    private CommonBo commonBo = (CommonBo) ServiceFactory.getBean("CommonBo");

    public ProgramAction() {
    }// end ProgramAction


	/**
	 * Parses the submitted rows, converts their dates and creates the codes, but sets no bdgagency
	 * or fundtype and reloads no list; returning null means no forward and nothing is written to
	 * the response.
	 */
	public ActionForward continue_ProgramAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("json");
		List prodatas = JsonUtils.JsonToMap(json);
		toDate(prodatas);
		dicService.createElementCode(ELEMENTCODE, prodatas);
		return null;
	}


    /**
     * 删除
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward delete_ProgramAction(ActionMapping mapping,
                                        ActionForm form, HttpServletRequest request,
                                        HttpServletResponse response)
            throws Exception {
        // Stays empty on success; the catch block fills it with the exception message, which
        // decides whether anything is written back.
        String returnString = "";
        try {
            String mainmenu = request.getParameter("mainmenu");
            String submenu = request.getParameter("submenu");
            String json = request.getParameter("json");
            List prodatas = JsonUtils.JsonToMap(json);
            dicService.deleteElementCode(ELEMENTCODE, prodatas);
            // Reloads the list after the delete so the refreshed data and both menu ids are on the
            // request; the method still returns null.
            String rtjson = initFind(request);
            request.setAttribute("result", rtjson);
            request.setAttribute("mainmenu", mainmenu);
            request.setAttribute("submenu", submenu);
        } catch (Exception e) {
            returnString = e.getMessage();
        }

        // A null or empty message writes nothing; otherwise only the text before the first colon
        // is sent, e.g. "Code in use: detail" writes "Code in use".
        if (returnString != null && !returnString.equals("")) {
            String[] ss = returnString.split(":");
            forWrite(request, response, ss[0]);
        }

        return null;
    }

    /**
     * 根据ID查询项目
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward find_ProgramAction(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

    	// hadValueCode is dereferenced without a null check, so the request must carry it.
    	String itemid = request.getParameter("hadValueCode");
    	String vchCode = request.getParameter("vchtypecode");

    	StringBuffer sqlparam = new StringBuffer();
    	// A value containing "C" is read as a code: every "C" is removed and the hierarchical
    	// query starts at that code and climbs through superitemid to the root. For example,
    	// "C0102" returns code 0102 plus all of its ancestors. Any other value is an exact itemid
    	// match. In both cases single quotes are doubled.
    	if(itemid.indexOf("C") > -1){
    		sqlparam.append(" 1=1 start with code='").append(itemid.replaceAll("C", "").replace("'", "''")).append("' connect by  prior superitemid = itemid ");
    	}else{
    		sqlparam.append(" itemid = '").append(itemid.replace("'", "''")).append("'");
    	}

		PaginationDTO page = new PaginationDTO(); //分页DTO not use it,but must have to
		List result  = dicService.findElementCodeByElement( ELEMENTCODE, sqlparam.toString(), page ).getResult();
		// Adds the voucher-type explanation fields for the requested vchtypecode to each row
		// before serialising.
		result = ServiceFactory.getVoucherUtil().appendVoucherExplain(vchCode, result);
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println(JsonUtils.ObjectToJson(result));
		WebUtils.clearBrowerCache(response);
		return null;
    }


    /**
     * 分页查询项目
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward find_ProgramAction2(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

    	//模块菜单运行的SQL
    	String sqlparam = "";
    	//加载子结点判断
        String isQuery = request.getParameter("isQuery");
        // Only checked for presence (or the literal "null"); when given, no tree-level restriction
        // is added, so a query scheme can match nodes at any depth.
        String inQueryFlag = request.getParameter("inQueryFlag");
        //单据表标识
        String tablecode = request.getParameter("relationprogram");
        String isreport = request.getParameter("isreport");
        //二级菜单编号
        String menucode = request.getParameter("submenu");
        //一级菜单编号
        String mainmenu = request.getParameter("mainmenu");
        //是否根据单位控制
        String bdgagencyid = request.getParameter("bdgagencyid");
        //是否根据资金管理控制
        String bdgmanagedivisionid = request.getParameter("bdgmanagedivisionid");
        //根据父节点ID查询下级数据
        String parentId = request.getParameter("pId");

        //设置参数-------------------------------------------------------

		//项目是否根据配置数据权限
	    String programrelated = Globals.IFMIS_PROGRAMRELATED_FLAG;
	    //判断是否需要根据配置的菜单控制 0：不控制 ，1：根据配置控制
	    int programrelatedflag = 0;
	    // The flag is a semicolon-separated list of main menu codes; e.g. "101;205" with mainmenu
	    // "205" sets the flag to 1 and enables the entry-mode branch below.
	    if (programrelated != null && !programrelated.equals("")) {
            String[] arrprogramrelated = programrelated.split(";");
            for (int i = 0; i < arrprogramrelated.length; i++) {
                if (arrprogramrelated[i].toString().equals(mainmenu)) {
                    programrelatedflag = 1;
                    break;
                }
            }
        }
		//------------------------------------------------------------

        if(parentId != null && !"".equals(parentId)){
        	// With a parent id only its direct children are read; without one, and without
        	// inQueryFlag, only root rows (superitemid null or 0). Each piece ends in " and " and
        	// relies on a later piece to close it.
        	sqlparam += " superitemid = '" + parentId.replace("'", "''") + "' and ";
        }
        else if(inQueryFlag == null || "null".equals(inQueryFlag)){

        	sqlparam += " (superitemid is null or superitemid =0) and ";
        }
		// The front end's query scheme is URL-decoded as UTF-8 and appended verbatim as one more
		// condition.
		if (request.getParameter("sqlparam") != null && !"".equals(request.getParameter("sqlparam"))) //前台生成查询方案sql
			sqlparam += URLDecoder.decode(request.getParameter("sqlparam"), "UTF-8") + " and ";

		String voucher = request.getParameter("voucher");
		String vchCode = request.getParameter("vchtypecode");
		Map voucherDTO = new HashMap();
		// The voucher parameter may be a single JSON object or an array; for an array only the
		// first element is used. When absent, an empty map goes to the input-rule service.
		if(voucher!=null && voucher.indexOf("[")==-1)
			voucherDTO = JsonUtils.ObjectToHashMap(voucher);


		if(voucher!=null && voucher.indexOf("[")>-1)
			voucherDTO = (Map)JsonUtils.ObjectToHashMapList(voucher).get(0);


		VoucherTypeDTO voucherType = commonBo.getVoucherTypeBo().findVchTypeByVchCode(vchCode);
		// The voucher type id is added as a string so the input-rule lookup can resolve rules for
		// this voucher type.
		voucherDTO.put("vchtypeid", voucherType.getVchtypeid() + "");
		sqlparam = setElementFilter(request, sqlparam);

		// The voucher type's budget-project column gives the source element whose input rules
		// filter the program list.
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchCode, ELEMENTCODE2.toUpperCase());
		String sourceElement = elementcolumn.getSourceelement();
		String filter = paService.getInputRuleSql2(voucherDTO, sourceElement);//输入规则
		if(filter!=null && !filter.equals("")){
			// The rule SQL is appended and then " and " is added, keeping the fragment open for
			// the data-right condition that always follows.
			if(sqlparam!=null && !sqlparam.equals(""))
				sqlparam = sqlparam + filter;
			else sqlparam = filter;
			sqlparam = sqlparam + " and ";
		}

		//组合查询记录条件
		int userid = 0;
		//可做用户运行角色非当前用户
		if(SecureUtil.getAuthUser().getAccuserid() != 0){
			userid = SecureUtil.getAuthUser().getAccuserid();
		}else{
			userid = SecureUtil.getCurrentUser().getUserid();
		}
		//录入功能--------------------------------------------------------------------------------------------
		String bdgagencyDataRight = ServiceFactory.getDataRightBPO().findVaildDataRightByMenu(Integer.parseInt(menucode), userid, "BDGAGENCY");//根据二级菜单编号、用户ID和字段KEY获得编辑控制数据权限条件
		String bdgmanagedivisionDataRight = ServiceFactory.getDataRightBPO().findVaildDataRightByMenu(Integer.parseInt(menucode), userid, "BDGMANAGEDIVISION");//根据二级菜单编号、用户ID和字段KEY获得编辑控制数据权限条件
		// Entry mode needs all of: the menu listed in the flag, isQuery "1" and no isreport. Every
		// other call closes the fragment with the edit data-right condition instead.
		if(programrelatedflag==1&&isQuery!=null&&isQuery.equals("1")&&(isreport==null||"".equals(isreport)))//录入功能勾选加载子节点
		{
			//当全宗、资金管理同时为空时，根据菜单配置控制数据权限
			String items = "";
			// Both id parameters are compared without null checks, so entry-mode requests must
			// send them, even as empty strings.
			if(bdgagencyid.equals("")&&bdgmanagedivisionid.equals(""))
			{
				items = commonBo.getProgramByDataRight(voucherType.getVchtypeid(), tablecode, bdgagencyDataRight, bdgmanagedivisionDataRight);
			}
			else//录入处进行树查询
			{
				items = commonBo.getProgramItemids(voucherType.getVchtypeid(), tablecode, bdgagencyid, bdgmanagedivisionid);
			}

			// items is a subquery wrapped in exists. An empty result closes the fragment with
			// "1!=1", which returns no rows, except for voucher type code 9001, where "1=1"
			// returns every row matching the earlier conditions.
			if(!items.equals(""))
			{
				sqlparam += " exists ("+items+")";
			}
			else//无项目，无可做结点
			{
				if(!vchCode.equals("9001"))
					sqlparam += " 1!=1";
				else
					sqlparam += " 1=1";
			}

		}
		else
		{
			sqlparam = getEditDataRight(sqlparam,bdgagencyDataRight,bdgmanagedivisionDataRight);
		}

		// Only requests without a parent id are paged; child loads get a default page object.
		PaginationDTO page = getPageNation(request, parentId);//分页参数

		List result  = dicService.findElementCodeByElement( ELEMENTCODE, sqlparam, page ).getResult();
		if(result.size()>0){
			for(int i=0; i<result.size(); i++){
				// Each row's name must be non-null, since toString is called on it; rows are
				// changed in place inside the result list.
				Map m1 = (Map)result.get(i);
				if(m1.get("name").toString().indexOf("\"")>-1){
					m1.put("name", (Object)this.replaceQuatos(m1.get("name").toString()));//把英文双引号替换为中文引号
				}
			}
		}


		// Must run after the main query, because it reads the total page count that the page
		// object carries.
		setTotalRows(sqlparam, page);//按最后一页的记录数重新计算总行数
		// The explanation is appended with the fixed voucher code "8003", not the request's
		// vchtypecode.
		result = ServiceFactory.getVoucherUtil().appendVoucherExplain("8003", result);
		String json = setJsonData(parentId, page, result);
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println(json);
		WebUtils.clearBrowerCache(response);
		return null;
    }

	private String setElementFilter(HttpServletRequest request, String sqlparam) {
		String elementfilter = request.getParameter("elementfilter");//单据级的科目获取取之单据级的配置条件
		// Skips the filter when it is missing, blank, the literal "null" or "1=1". When it
		// mentions bdgagency or bdgmanagedivision, an extra "(" is opened for each and later
		// closed with "or <field> is null)". For example, "bdgagency=5" becomes "( ((bdgagency=5)
		// or bdgagency is null)) and ".
		if (elementfilter != null && (elementfilter.trim()).length() > 0 && !"null".equals(elementfilter) && !elementfilter.equals("1=1")) {
			//过滤条件含预算单位或资金管理字段时，同时允许该字段为空
			if(elementfilter.indexOf("bdgagency")>-1){
				sqlparam = sqlparam + "(";
			}
			if(elementfilter.indexOf("bdgmanagedivision")>-1){
				sqlparam = sqlparam + "(";
			}
			sqlparam = sqlparam + " ((" + elementfilter + ") ";
			if(elementfilter.indexOf("bdgagency")>-1){
				sqlparam = sqlparam + " or bdgagency is null)";
			}
			if(elementfilter.indexOf("bdgmanagedivision")>-1){
				sqlparam = sqlparam + " or bdgmanagedivision is null)";
			}
			sqlparam = sqlparam + ") and ";
		}
		return sqlparam;
	}

	private String setJsonData(String parentId, PaginationDTO page, List result) throws IOException {
		String json = "";
		// Child loads get a bare JSON array. Top-level loads get an envelope whose "data" is the
		// result already serialised to a JSON string, with page, total and pageSize also as
		// strings.
		if(!("".equals(parentId)) && parentId != null){
			json = JsonUtils.ObjectToJson(result);
		}
		else{
			Map datamap = new HashMap();
			datamap.put("data", JsonUtils.ObjectToJson(result));
			datamap.put("page", String.valueOf(page.getCurrpage()));//当前页数
			datamap.put("total", String.valueOf(page.getTotalrows()));//总行数
			datamap.put("pageSize", String.valueOf(page.getRows()));//一页多少条记录
			json = JsonUtils.ObjectToJson(datamap);
		}
		return json;
	}

	private void setTotalRows(String sqlparam, PaginationDTO page) throws CloneNotSupportedException, AppException {
		// Working on a clone lets the current page be moved to the last page without changing the
		// caller's page number.
		PaginationDTO page1 = (PaginationDTO)page.clone();//复制page的属性
		page1.setCurrpage(page1.getTotalpages());//最大页数
		List result1  = dicService.findElementCodeByElement( ELEMENTCODE, sqlparam, page1 ).getResult();
		// Total = rows × (pages − 1) + rows on the last page; e.g. 20 rows per page, 3 pages and 7
		// rows on the last gives 47. With one page or none, the total is just what the last-page
		// fetch returned.
		page.setTotalrows(page.getRows()*(page1.getTotalpages()>1?(page1.getTotalpages()-1):0) + result1.size());//总行数
	}

	private PaginationDTO getPageNation(HttpServletRequest request,
			String parentId) {
		PaginationDTO page = new PaginationDTO(); //分页DTO
		//没有父节点时才分页
		if(!(parentId!=null && !"".equals(parentId))){
			String currentPage = request.getParameter("gtpage");//第几页
			int allCount = 0;//总记录数
			// gtcount is the client's total row count and is the only input to the page count; a
			// non-numeric value makes parseInt throw.
			if(request.getParameter("gtcount")!=null)
				allCount = Integer.parseInt(request.getParameter("gtcount"));
			// A Pagination object already on the request is reused; otherwise a new one is created
			// with allflag set to 1.
			if (request.getAttribute("Pagination") == null) {
				page.setAllflag(1);
			} else {
				page = (PaginationDTO) request.getAttribute("Pagination");
			}

			// Defaults to 20 rows when none are set, which also keeps the divisions below from
			// dividing by zero.
			if (page.getRows() == 0)
				page.setRows(20);

			//总页数，它是由 总记录数/每页显示的记录数 得到，如果除不尽肯定还要加一页，否则不准确
			if ((allCount % page.getRows() > 0))
				page.setTotalpages(allCount / page.getRows() + 1);
			else
				page.setTotalpages(allCount / page.getRows());

			// A missing gtpage, or the literal "undefined", leaves the page object's own current
			// page unchanged.
			if(currentPage != null && !currentPage.equals("undefined"))
				page.setCurrpage(Integer.parseInt(currentPage));//当前页
		}
		return page;
	}

	/**
	 * 处理录入取舍方案查询项目的数据权限
	 * @param sqlparam
	 * @param bdgagencyDataRight
	 * @param bdgmanagedivisionDataRight
	 * @return
	 */
	private String getEditDataRight(String sqlparam, String bdgagencyDataRight,
			String bdgmanagedivisionDataRight) {
		StringBuffer tmpSql = new StringBuffer();
		//获得预算单位编辑控制数据权限
		if (bdgagencyDataRight != null && !bdgagencyDataRight.equals("") && !bdgagencyDataRight.equals("(1=1)")
				&& !(bdgagencyDataRight.trim()).equals("(  (1=1)  )")) {
			tmpSql.append(" (exists (select 1 from T_PUBAGENCY where t.bdgagency = T_PUBAGENCY.itemid and ")
			.append(bdgagencyDataRight)
			.append(") or bdgagency is null or bdgagency = 0) ");
		}

		//获得资金管理编辑控制数据权限
		if (bdgmanagedivisionDataRight != null && !bdgmanagedivisionDataRight.equals("") && !bdgmanagedivisionDataRight.equals("(1=1)")
				&& !(bdgmanagedivisionDataRight.trim()).equals("(  (1=1)  )")) {
			if(!tmpSql.toString().equals(""))
				tmpSql.append(" and ");
			tmpSql.append(" (exists (select 1 from T_PUBAGENCY where t.bdgmanagedivision = T_PUBAGENCY.itemid and ")
			.append(bdgmanagedivisionDataRight)
			.append(") or bdgmanagedivision is null or bdgmanagedivision = 0) ");
		}

		if(tmpSql.toString().equals("")){
			tmpSql.append(" (1=1) ");
		}

		sqlparam = sqlparam + tmpSql.toString();
		return sqlparam;
	}

    public ActionForward findProgramById(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {
        String code = request.getParameter("code");
        // A null code becomes the text "null" through StringBuffer.append, so the check looks for
        // CODE ='null'.
        String sql = new StringBuffer("CODE ='").append(code == null ? null : code.replace("'", "''")).append("'").toString();
        String codeUnused = "true";
        List result = dicService.findElementCodeByElement(ELEMENTCODE, sql);
        // The forwarded page gets "true" when no program has this code and "false" when it is
        // taken.
        if (result.size() > 0) {
            codeUnused = "false";
        }
        request.setAttribute("json", codeUnused);
        return mapping.findForward("success");
    }

    public void forWrite(HttpServletRequest request,
            HttpServletResponse response, String json) throws
            IOException {
        // Replies are declared as GBK-encoded JSON and flushed at once; the text is written as-is,
        // without JSON quoting.
        response.setHeader("Content-Type", "application/json;charset=GBK");
        WebUtils.clearBrowerCache(response);
        PrintWriter pw = response.getWriter();
        pw.print(json);
        pw.flush();
    }

    public String initFind(HttpServletRequest request) throws Exception {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      // The voucher type code comes from the UI config element on the request; without one, an
      // empty code is passed to the voucher-type lookup.
      ConfigElement configElement = (ConfigElement) request.
          getAttribute("UIConfigElement");
      String vchCode = "";
      if (configElement != null) {
        vchCode = configElement.get("vouchTypeCode").toString();
      }
      // submenu must be present and numeric. Together with the voucher's table code, it picks the
      // data-right where clause used as the whole query filter.
      int menuid = Integer.parseInt(request.getParameter("submenu").toString());//二级菜单查询
      VoucherTypeDTO vchTypeDTO = paService.findVchTypeByVchCode(vchCode);
      String dataRight = appUtil.createDataRightHQLWhere(menuid,
          vchTypeDTO.getTable().getTablecode());
      List result = dicService.findElementCodeByElement(ELEMENTCODE, dataRight);

      Iterator ir = result.iterator();
      // Dates are rewritten in place as yyyy-MM-dd strings so they serialise readably; null dates
      // are left as they are.
      while (ir.hasNext()) {
        Map map = (Map) ir.next();
        if (map.containsKey("startdate")) {
          Date d = (Date) map.get("startdate");
          if(d!=null)
            map.put("startdate", dateFormat.format(d));
        }
        if (map.containsKey("enddate")){
          Date d = (Date) map.get("enddate");
          if(d!=null)
            map.put("enddate", dateFormat.format(d));
        }
      }
      result = ServiceFactory.getVoucherUtil().appendVoucherExplain(vchCode, result);
      return JsonUtils.ObjectToJson(result);
    }

    public ActionForward list_addProgramAction(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
      // Preloads the permitted program list as JSON for the add page.
      String rtjson = this.initFind(request);
      request.setAttribute("result", rtjson);
      return mapping.findForward("success");
    }



    public ActionForward list_updateProgramAction(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        String mainmenu = request.getParameter("mainmenu");
        String submenu = request.getParameter("submenu");

		String json = request.getParameter("json");
		// Nothing is read from the database: the submitted rows get voucher explanations and are
		// echoed back to the edit page. vchCode stays null when no UI config element is present.
		List result = JsonUtils.JsonToMap(json);
		String vchCode = null;
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		if (configElement != null) {
			vchCode = configElement.get("vouchTypeCode").toString();
		}
		result = ServiceFactory.getVoucherUtil().appendVoucherExplain(vchCode, result);
		String strResult = JsonUtils.ObjectToJson(result);
		request.setAttribute("json", strResult);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
        return mapping.findForward("success");
    }


    private String replaceQuatos(String content) {
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces is always
        // the quote count plus one. Pieces are followed alternately by “ and ”, and the final
        // extra mark is cut off. For example, a"b"c gives a“, b”, c“, which becomes a“b”c.
        String[] str = content.split("\"", -1);
        String Newstr = "";

        for (int i = 1; i <= str.length; i++) {
            if (i % 2 == 0) {
                Newstr = Newstr + str[i - 1] + "”";
            } else {
                Newstr = Newstr + str[i - 1] + "“";
            }

        }
        return Newstr.substring(0, Newstr.length() - 1);
    }

    /**
     * 保存
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward save_ProgramAction(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {
        try {
            String mainmenu = request.getParameter("mainmenu");
            String submenu = request.getParameter("submenu");
            String json = request.getParameter("json");
            List prodatas = JsonUtils.JsonToMap(json);
			for(int i=0;i<prodatas.size();i++){
				Map map = (Map)prodatas.get(i);
				// Every row's bdgagency is overwritten with the current user's organisation id.
				// fundtype defaults to 0 only when the key is absent, so an explicit null is kept.
				map.put("bdgagency", SecureUtil.getCurrentUser().getOrganid());
				if(!map.containsKey("fundtype"))
					map.put("fundtype", new Integer(0));
			}

            toDate(prodatas);
            dicService.createElementCode(ELEMENTCODE, prodatas);
            // The list is reloaded after the create so the forwarded page shows the new rows.
            // Errors are printed and rethrown unchanged.
            String rtjson = initFind(request);
            request.setAttribute("result", rtjson);
            request.setAttribute("mainmenu", mainmenu);
            request.setAttribute("submenu", submenu);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return mapping.findForward("success");
    }

	//json数据的日期类型转换
    public void toDate(List result) throws AppException {
      // A null or empty list is a no-op.
      if (result != null && result.size() > 0) {
        int res = result.size();

        for (int i = 0; i < res; i++) {
           Map element = (Map) result.get(i);

          try {
            // Any non-null startdate is parsed as yyyyMMdd, so an empty string fails. enddate is
            // also skipped when empty. A parse failure stops the loop with an AppException coded
            // "0", leaving earlier rows already converted.
            if(element.get("startdate")!=null){
              java.text.SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
              Date startdate = format.parse(element.get("startdate").toString());
              element.put("startdate",startdate);
            }

            if(element.get("enddate")!=null&&!"".equals(element.get("enddate"))){
              java.text.SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
              Date enddate = format.parse(element.get("enddate").toString());
              element.put("enddate", enddate);
            }
          } catch (ParseException e) {
              e.printStackTrace();
              throw new AppException("0", e.toString());
          }

        }
      }
    }


    public  ActionForward turnProgramAction(ActionMapping mapping,
                                      ActionForm form, HttpServletRequest request,
                                      HttpServletResponse response)
        throws Exception {

      String mainmenu = request.getParameter("mainmenu");
      String submenu = request.getParameter("submenu");
      // sqlparam comes from a request attribute, not a parameter, so it is present only when
      // earlier processing set it.
      String sqlparam = (String)request.getAttribute("sql_param");
      String isQuery = request.getParameter("isQuery");
      String inQueryFlag = request.getParameter("inQueryFlag");
      ElementDTO dto = commonBo.getDictionary().findElementByCode("program");
      // The code type and format of the "program" element are handed to the view, where codes are
      // entered.
      String codeType = String.valueOf(dto.getCodetype());
      String codeformat = dto.getCodeformat();

      String bdgagencyid = "" ;
      String bdgmanagedivisionid = "";
      String tablecode  = "";
      // Missing id and table parameters become empty strings, so the view always receives non-null
      // values.
      if(request.getParameter("bdgagencyid") != null){
    	  bdgagencyid = request.getParameter("bdgagencyid");
      }
      if(request.getParameter("bdgmanagedivisionid") != null){
    	  bdgmanagedivisionid = request.getParameter("bdgmanagedivisionid");
      }
      if(request.getParameter("relationprogram") != null){
    	  tablecode = request.getParameter("relationprogram");
      }
      request.getParameter("bdgmanagedivisionid");

      request.setAttribute("codeType",codeType);
      request.setAttribute("codeformat",codeformat);
      request.setAttribute("mainmenu", mainmenu);
      request.setAttribute("submenu", submenu);
      request.setAttribute("sqlparam", sqlparam);
      request.setAttribute("isQuery", isQuery);
      request.setAttribute("bdgagencyid", bdgagencyid);
      request.setAttribute("bdgmanagedivisionid", bdgmanagedivisionid);
      request.setAttribute("tablecode", tablecode);
      // Any value of inQueryFlag, even an empty one, is passed on as "true".
      if(inQueryFlag!=null)
    	  request.setAttribute("inQueryFlag", "true");

      return mapping.findForward("success");
    }

    /**
     * 更新
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward update_ProgramAction(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {
        try {
            String mainmenu = request.getParameter("mainmenu");
            String submenu = request.getParameter("submenu");
            String json = request.getParameter("json");
            List prodatas = JsonUtils.JsonToMap(json);
            toDate(prodatas);
            // Unlike save, rows are updated as submitted, with no bdgagency stamping or fundtype
            // default; the list is then reloaded for the forwarded page.
            dicService.updateElementCode(ELEMENTCODE, prodatas);
            String rtjson = initFind(request);
            request.setAttribute("result", rtjson);
            request.setAttribute("mainmenu", mainmenu);
            request.setAttribute("submenu", submenu);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return mapping.findForward("success");

    }

    /**
     * 校验编码是否重复
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward vertyCode(ActionMapping mapping,
                                              ActionForm form,
                                              HttpServletRequest request,
                                              HttpServletResponse response) throws Exception {
      // Writes "1" when the code already exists and leaves the body empty otherwise, so the client
      // checks for "1". A null code is searched as the text "null".
      String code = request.getParameter("text");

      List datas = dicService.findElementCodeByElement("program",
          new StringBuffer("code='").append(code == null ? null : code.replace("'", "''")).append("'").toString());
      if (datas != null && datas.size() > 0) {
        response.getWriter().println("1");
      }
      return null;
    }


}
