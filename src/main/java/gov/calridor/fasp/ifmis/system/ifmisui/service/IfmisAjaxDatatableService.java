/*
 * Serves one AJAX table request. It builds pagination from the client parameters, then
 * reflectively creates the named Struts Action and calls its method whose name matches, which
 * leaves the data in a request attribute. Next it loads the column configuration, either from the
 * cache or under a tabletype@path key, and applies the hidden and overriding heads. Finally it
 * converts the rows to a RecordSet and attaches source mappings. The result map carries datas and
 * cols, and for paged data also page, exportsql and sometimes allpage_totaljson. It uses the
 * request and response held by the service.
 */
package gov.calridor.fasp.ifmis.system.ifmisui.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.ifmis.common.bo.AbstractIfmisComponentService;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.impl.ModuleConfigImpl;

/**
 * 包含系统列表显示块或其它实体列表显示块的UI数据获取及封装方法
 * 
 * 
 */
public class IfmisAjaxDatatableService extends AbstractIfmisComponentService
{
	private static Log logger = LogFactory.getLog(IfmisAjaxDatatableService.class);

	/**
	 * Returns null when the named data attribute is absent or any reflection step fails; the
	 * failure is only logged.
	 */
	public Map listAction(HashMap params)
	{
		// 获取前台的值 分页信息PaginationDTO .
		request.setAttribute("Pagination", getPagination(params));
		// 生成一个 String的 网络页面要隐藏的字段名
		String[] hidHead = null;
		// hidHead stays null when the list is absent or empty, and manageConfig receives it as is.
		List hidHeadlist = (List) params.get("hidHead");
		if (null != hidHeadlist && 0 != hidHeadlist.size())
		{
			hidHead = (String[]) hidHeadlist.toArray(new String[hidHeadlist
					.size()]);
		}
		// 获取网页要显示的字段名名称
		Map useThisHead = (Map) params.get("useThisHead");
		// 是否使用缓存
		Boolean usecache = (Boolean) params.get("usecache");
		// 获得子表的数据在tab页显示命令
		int detailnum = -1;
		if (null != params.get("detailnum"))
		{
			detailnum = ((Integer) params.get("detailnum")).intValue();
		}
		String tabletype = (String) params.get("tabletype");
		String linkname = request.getHeader("Referer");

		linkname = linkname.replaceAll("https?://", "");
		// 截取第一个"/"之后的路径
		if (linkname.indexOf("/") > -1)
		{
			linkname = linkname.substring(linkname.indexOf("/"));
		}
		linkname = getPath(linkname, request.getContextPath());
		String vchcode = params.get("vchcode").toString();
		Map map = new HashMap();
		try
		{
			// 获取控制层 list的元素
			// 获取类 创建一个对象 获取方法 根据方法名找到对应方法
			Class c = Class.forName(params.get("clazz").toString(), false,
					IfmisAjaxDatatableService.class.getClassLoader()); // 包含Action完整路径的名字
			if (!Action.class.isAssignableFrom(c))
			{
				throw new ClassNotFoundException("非Action类: " + c.getName());
			}
			// Only methods declared on the class itself are searched, and names are compared
			// ignoring case. The first match is invoked on a new instance and the loop stops. If
			// nothing matches, nothing runs and the data attribute is looked up anyway.
			Method[] methods = c.getDeclaredMethods();
			for (int i = 0, len = methods.length; i < len; i++)
			{
				String methodName = methods[i].getName();
				// 如果方法名称与网页上传过来的字符串相同
				if (methodName.equalsIgnoreCase(params.get("method").toString()))
				{
					// 获得进入主方法("list")的参数类型
					Class[] cl = methods[i].getParameterTypes();
					Object[] args = new Object[cl.length];
					// Arguments are matched by exact declared type. ActionMapping gets a new
					// mapping with an empty module config, and request and response come from the
					// service. Any other parameter, ActionForm included, stays null.
					for (int j = 0, jlen = cl.length; j < jlen; j++)
					{
						// actionMapping
						if (cl[j] == ActionMapping.class)
						{
							ActionMapping actionMapping = new ActionMapping();
							ModuleConfigImpl moduleConfigImpl = new ModuleConfigImpl();
							actionMapping.setModuleConfig(moduleConfigImpl);
							args[j] = actionMapping;
						}
						// actionForm
						else if (cl[j] == ActionForm.class)
						{
							cl[j] = null;
						}
						// HttpServletRequest
						else if (cl[j] == HttpServletRequest.class)
						{
							args[j] = request;
						}
						// HttpServletResponse
						else if (cl[j] == HttpServletResponse.class)
						{
							args[j] = response;
						}
					}

					Object o = c.newInstance();
					methods[i].invoke(o, args);

					break;
				}
			}

			// 获取列表展示块的UI配置信息
			IfmisDatatableComponentService service;
			service = new IfmisDatatableComponentService();
			List config = new ArrayList();
			// 如果使用缓存 是从缓存中找到配置信息
			if (usecache)
			{
				service.getCacheTableUI(config, request, tabletype, detailnum);
			}
			// 不使用缓存 直接动态生成
			else
			{
				config = service.getConfig(params.get("tabletype") + "@"
						+ linkname);
			}
			// 把匹配成功的结果封装到 网络要显示的数组中 并辨别是否隐藏数据列
			// 同一份数据源可能在网络页面多处出现，因此不能只获取配置一次
			service.manageConfig(config, hidHead, useThisHead);

			// 获得从主方法查询出来的数据 1 普通的list 2.PaginationDTO

			List list = new ArrayList();
			// The invoked action must have stored its result under the request attribute named by
			// dataListName. If it is missing, the method returns null and sends no columns.
			Object dataObject = request.getAttribute((String) params
					.get("dataListName"));
			if (dataObject == null)
			{// 判断查询出来的数据是否为空
				return null;
			}
			// 如果是 PaginationDTO 对象
			if (dataObject instanceof PaginationDTO)
			{
				PaginationDTO page = (PaginationDTO) dataObject;
				// allpage_totaljson is added only when allflag is 0. It carries the filter text
				// when that text contains a colon, and null otherwise.
				if (null != page && page.getAllflag() == 0)
				{
					if (page.getFilter() != null
							&& page.getFilter().indexOf(":") > -1)
					{
						map.put("allpage_totaljson", page.getFilter());
					}
					else
					{
						map.put("allpage_totaljson", null);
					}
				}

				map.put("page", setPagination(page));
				// exportsql comes from the page's string1 and goes back to the client with the
				// page numbers.
				map.put("exportsql", page.getString1());
				list = page.getResult();

			}
			else
			{
				list = (List) dataObject;
			}

			// 根据配置解析 数据列表
			Map sourceMap = new HashMap();
			// getDatas builds the RecordSet from config and list and may fill sourceMap.
			// convertSourceData runs only when sourceMap is not empty.
			RecordSet rs = service.getDatas(config, list, sourceMap);
			map.put("datas", rs);

			if (!sourceMap.isEmpty())
			{
				service.convertSourceData(vchcode, config, sourceMap);
			}
			else
			{
				// When sourceMap is empty, each column with source 1 still gets an empty mapper
				// with columns itemid, code and name, so every such column carries that key.
				for (int i = 0, len = config.size(); i < len; i++)
				{
					Map m = (Map) config.get(i);
					if (null != m.get("source")
							&& Integer.parseInt(m.get("source").toString()) == 1)
					{
						Map coldata = new HashMap();
						coldata.put("columns", new String[] { "itemid",
								"code", "name" });
						coldata.put("datas", new ArrayList());
						m.put("mapper", coldata);
					}
				}
			}
			map.put("cols", config);
			return map;
		}
		catch (SecurityException e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService出错:", e);
		}
		catch (IllegalArgumentException e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService出错:", e);
		}
		catch (ClassNotFoundException e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService出错:", e);
		}
		catch (InstantiationException e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService出错:", e);
		}
		catch (IllegalAccessException e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService出错:", e);
		}
		catch (InvocationTargetException e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService出错:", e);
		}
		return null;
	}

	/**
	 * 网页上的 分页信息 转换为 PaginationDTO
	 * 
	 * @param params
	 *            列表的属性
	 * @return PaginationDTO对象
	 */
	protected PaginationDTO getPagination(HashMap params)
	{
		// The branch depends on currpage. When it is given, rows must be given too, while
		// totalpages and totalrows are optional, and an allflag of 1 is reset to 0. A parse error
		// is logged and the partly filled page is returned. For example, a currpage of "" gives
		// page 1, and a parsed currpage of 0 is also raised to 1 below.
		PaginationDTO page = new PaginationDTO();
		try
		{
			if (null != params.get("currpage")
					&& !"".equals(params.get("currpage")))
			{
				page.setCurrpage(Integer.parseInt(params.get("currpage")
						.toString()));
				page.setRows(Integer.parseInt(params.get("rows").toString()));

				if (params.get("totalpages") != null)
					page
							.setTotalpages(Integer.parseInt(params.get(
									"totalpages").toString()));
				if (params.get("totalrows") != null)
					page.setTotalrows(Integer.parseInt(params.get("totalrows")
							.toString()));

				if (page.getAllflag() == 1)
					page.setAllflag(0);
			}
			else
			{

				page.setCurrpage(1);
			}
		}
		catch (Exception e)
		{
			logger.error("ajax翻译类IfmisAjaxDatatableService中分页信息出错:", e);
		}
		if (page.getCurrpage() == 0)
		{
			page.setCurrpage(1);
		}
		return page;
	}

	/**
	 * PaginationDTO 转 网页上的 分页信息
	 * 
	 * @param page
	 *            PaginationDTO 对象
	 * @return 分页信息
	 */
	protected Map setPagination(PaginationDTO page)
	{
		// Uses the same four keys that getPagination reads, with each value boxed as an Integer.
		Map m = new HashMap();
		m.put("currpage", new Integer(page.getCurrpage()));
		// 一页要显示几条信息
		m.put("rows", new Integer(page.getRows()));
		m.put("totalpages", new Integer(page.getTotalpages()));
		m.put("totalrows", new Integer(page.getTotalrows()));
		return m;
	}

	/**
	 * Does nothing and always returns null.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception
	{
		return null;
	}
}
