/*
 * Builds and post-processes the column settings of datatable UI components. Column rows for a link
 * name are loaded from the main-list or detail-list setting tables through a MapCache keyed as
 * "type@linkname", and COLRM turns each row into a map with name, alias, visible, source, datatype
 * and format. getDatas normalizes data rows, turning numeric columns into BigDecimal, and gathers
 * the distinct values of source-1 columns into a caller-owned sourceMap. convertSourceData must
 * run after getDatas, because it reads that sourceMap to attach an itemid/code/name "mapper" to
 * each source-1 column. manageConfig prunes and relabels columns, and getCacheTableUI builds the
 * same column maps from a request-scoped ConfigElement instead of the database.
 */
package gov.calridor.fasp.ifmis.system.ifmisui.service;

import com.zenmelin.businessframework.fasp.ui.service.UiCacheManagerCmpService;
import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

public class IfmisDatatableComponentService extends UiCacheManagerCmpService
{
	/** 打印日志 */
	private static Log logger = LogFactory.getLog(IfmisDatatableComponentService.class);
	/** 主列表配置信息KEY */
	protected static final String mainType = "MainList";
	/** 一级明细列表配置信息KEY */
	protected static final String detailType = "DetailList";
	/** 二级明细列表配置信息KEY */
	protected static final String secdetailType = "SecDetailList";
	/** 二级明细列表个数 */
	private String detailNum = null;
	//以下是动态获取主明细列表配置信息的数据字段
	MapCache datatablecache = null;
	/**
	 * The cache of the ifmis tables' columns, shared by all instances. The parent's holder keeps
	 * the cache of the fasp tables (DatatableCmpService), whose rows this one must not answer.
	 */
	private static MapCache ifmisDatatableCache = null;
	/**
	 * LOWER is applied only to the stored link name, so the bound value must already be lower case
	 * to match: "voucher/list" matches a stored "Voucher/List", but "Voucher/List" does not. Rows
	 * come back ordered by link name and then ORDERNUM.
	 */
	private static final String SQL2MAIN = "select t.*,ta.amtflag from IFMIS_T_UIMAINLISTSET t left join IFMIS_T_UICONFIG ta on trim(t.linkname)=trim(ta.linkname) where   LOWER(t.linkname) = ? order by t.LINKNAME,ORDERNUM";
	/**
	 * The link name is bound twice. The first binding picks the dictionary columns of the table
	 * behind the voucher type configured for that link. The second filters the detail settings.
	 * COLRM reads only the columns it names, so datalength, scale and datatype are fetched but
	 * unused.
	 */
	private static final String SQL2DETAI = "select t1.colid,t2.datalength,t2.scale,t1.colname,t2.datatype,t1.issource,t1.isvisible,t1.linkname,t1.ordernum,t1.align,ta.amtflag from t_uidetaillistset t1 left join(select * from t_diccolumn where tablecode in (select tablecode from t_pavouchertype where vchcode in (select vouchtypecode from t_uiconfig where LOWER(linkname) = ?))) t2 on UPPER(t1.colid)=+UPPER(t2.columncode) left join IFMIS_T_UICONFIG ta on trim(t1.linkname)=trim(ta.linkname) where   LOWER(t1.linkname) = ?  order by t1.ordernum";
	/* 
	 * 为map返回的key按接口样式拼写
	 */
	static final RowMapper COLRM = new RowMapper() {
		// visible is true only when isvisible is exactly "1". issource selects the datatype: 3
		// gives "N" with a format of amtflag as unit, 2 decimals and qfw true; 4 gives "I"; 5
		// gives "D"; any other value gives "S" with "#code-#name". For example, issource "3" with
		// amtflag "10000" yields datatype N and format {unit:10000, dotname:2, qfw:true}.
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Map m = new HashMap();
			m.put("name", rs.getObject("colid")); //列名
			m.put("alias", rs.getObject("colname")); //标题
			m.put("visible", new Boolean("1".equals(rs.getString("isvisible")))); //是否显示
			m.put("source", new Integer(rs.getString("issource"))); //数据类型
			m.put("ordernum", rs.getString("ordernum")); //排序号码
			m.put("amtflag", rs.getString("amtflag")); //金额单位标志
			// The Integer stored under "source" is parsed again here; a non-numeric issource has
			// already thrown NumberFormatException one line earlier.
			switch (Integer.parseInt(m.get("source").toString()))
			{
				//金额的单位从配置中读取
				case 3:
					m.put("datatype", "N");
					Map format = new HashMap();
					format.put("unit", new Integer(m.get("amtflag").toString()));
					format.put("dotname", new Integer(2));
					format.put("qfw", new Boolean(true));
					m.put("format", format);
					break;
				case 4:
					m.put("datatype", "I");
					break;
				case 5:
					m.put("datatype", "D");
					break;
				default:
					m.put("datatype", "S");
					m.put("format", "#code-#name");
					break;
			}
			return m;
		}
	};

	public IfmisDatatableComponentService()
	{
		// All instances share one cache. Only the first instance builds it, and later ones reuse it.
		datatablecache = ifmisDatatableCache;
		if (datatablecache != null)
		{
			return;
		}
		// A cache miss is resolved by loadObject, so every key has to be a string of the form
		// type@linkname.
		datatablecache = new MapCache(1) {
			// mainType runs SQL2MAIN and detailType runs SQL2DETAI with the link name bound twice.
			// Any other type, including SecDetailList, returns null.
			private Object findvalue(String[] keys, String linkname)
			{
				JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
				if (keys[0].equals(mainType))
				{
					return dao.query(SQL2MAIN, new Object[] { linkname }, COLRM);
				}
				else
				{
					if (keys[0].equals(detailType))
					{
						return dao.query(SQL2DETAI, new Object[] { linkname, linkname }, COLRM);
					}
				}
				return null;
			}

			// The key "MainList@voucher/edit" splits into ["MainList", "voucher/edit"]. The given
			// link name is tried first, and an empty result counts as a miss. The query is then
			// repeated with the name URLtoLinkName returns, or the method returns null when that
			// name is null.
			protected Object loadObject(Object key) throws Exception
			{
				String[] keys = ((String) key).split("@");
				//判断当前linkname是否存在，不存在的话取模板对应的linkname
				String linkname = keys[1];
				Object ret = null;
				ret = findvalue(keys, linkname);

				if (ret != null && ((List) ret).size() > 0)
				{
					return ret;
				}
				linkname = URLtoLinkName(keys[1]);
				if (linkname == null)
				{
					return null;
				}
				return findvalue(keys, linkname);
			}
		};
		// The cache is stored in the static field only after it is fully built, so later
		// constructors take the early-return path and reuse it.
		ifmisDatatableCache = datatablecache;
	}

	/**
	 * 加载指定的组件，并生成组件的显示配置
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		return null;
	}

	/**
	 * 获取指定的datatable的配置信息
	 */
	public List getConfig(String linkname)
	{
		//清空缓存，每次重新加载配置
		datatablecache.clear();
		//提醒 此处有可能是nullpoint异常
		List configs = (List) datatablecache.get(linkname);
		// Because the cache is cleared just above, each call reloads from the database. A null
		// result becomes an empty list, so callers can iterate without checking.
		if (configs == null)
		{
			return new ArrayList();
		}
		return configs; //返回配置信息
	}

	/**
	 * 根据配置信息和mofdropfolder组装數據
	 * 
	 * @param config
	 * @param list
	 * @return
	 */
	public RecordSet getDatas(List config, List list, Map sourceMap)
	{
		// Each element of list is either a HashMap or a VoucherDTO. Map rows are changed in place,
		// and all rows end up as maps in the returned RecordSet. sourceMap belongs to the caller
		// and accumulates across calls: two rows carrying agency "001" and "002" in a source-1
		// column leave {agency: {"001","002"}}.
		List datas = new ArrayList();
		//遍历所有的数据集
		for (int i = 0; i < list.size(); i++)
		{
			Object ob = list.get(i);
			if (ob instanceof HashMap)
			{
				Map dtomap = (HashMap) ob;
				for (int j = 0; j < config.size(); j++)
				{
					Map configMap = (Map) config.get(j);
					Set set = new HashSet();
					String name = configMap.get("name").toString();
					Object o = null;
					o = dtomap.get(name);
					// Numeric columns (N or I) are only converted and never gathered into
					// sourceMap. Only non-numeric columns with source 1 and a non-null value are
					// collected.
					if (!configMap.get("datatype").equals("N") && !configMap.get("datatype").equals("I"))
					{
						if (o != null && configMap.get("source") != null && ((Integer) configMap.get("source")).intValue() == 1)
						{
							// 判断之前的MAP里面是否包含KEY
							if (sourceMap.get(name) == null)
							{
								set.add(o);
								sourceMap.put(name, set);
							}
							else
							{
								Set s = (Set) sourceMap.get(name);
								s.add(o);
							}

						}
					}
					else
					{
						if (o == null)
						{
							o = "0";
						}
						// A null numeric value becomes 0. Text that is not a number throws
						// NumberFormatException out of getDatas, because this map branch has no
						// try.
						BigDecimal bd = new BigDecimal(o.toString());
						dtomap.put(name, bd);
					}
				}
				datas.add(dtomap);
			}
			else
			{
				// A DynamicMainDTO is read through get, and its numeric columns are replaced with
				// BigDecimal just as map rows are. Any other VoucherDTO is read by bean property
				// through PropertyUtils, and its values are left unconverted.
				VoucherDTO dto = (VoucherDTO) list.get(i);
				BeanUtilsBean bub = BeanUtilsBean.getInstance();
				//遍历所有的列
				for (int j = 0; j < config.size(); j++)
				{
					Map configMap = (Map) config.get(j);
					Set set = new HashSet();
					String name = configMap.get("name").toString();
					try
					{
						Object o = null;
						if (dto instanceof DynamicMainDTO)
						{
							o = ((DynamicMainDTO) dto).get(name);
							if (configMap.get("datatype").equals("N") || configMap.get("datatype").equals("I"))
							{
								if (o == null)
								{
									o = "0";
								}
								BigDecimal bd = new BigDecimal(o.toString());
								((DynamicMainDTO) dto).put(name, bd);
							}
						}
						else
						{
							o = bub.getPropertyUtils().getProperty(dto, name);
						}
						if (o != null && configMap.get("source") != null && ((Integer) configMap.get("source")).intValue() == 1)
						{
							// 判断之前的MAP里面是否包含KEY
							if (sourceMap.get(name) == null)
							{
								set.add(o);
								sourceMap.put(name, set);
							}
							else
							{
								Set s = (Set) sourceMap.get(name);
								s.add(o);
							}

						}
					}
					catch (NumberFormatException e)
					{
						// Reflection and number errors are logged per column. The loop then moves
						// on to the next column, and the row is still added.
						logger.error("IfmisDatatableComponentService中getDatas结果集压缩出错：", e);
					}
					catch (IllegalAccessException e)
					{
						logger.error("IfmisDatatableComponentService中getDatas结果集压缩出错：", e);
					}
					catch (InvocationTargetException e)
					{
						logger.error("IfmisDatatableComponentService中getDatas结果集压缩出错：", e);
					}
					catch (NoSuchMethodException e)
					{
						logger.error("IfmisDatatableComponentService中getDatas结果集压缩出错：", e);
					}
				}
				// The DTO is turned into a HashMap so that the RecordSet holds maps in both
				// branches.
				if (dto instanceof DynamicMainDTO)
				{
					datas.add(((DynamicMainDTO) dto).toHashMap());
				}
				else
				{
					datas.add(DTOUtil.Object2HashMap(dto));
				}
			}
		}
		RecordSet rs = new RecordSet(datas);
		rs.setPerjson(false);
		rs.setLowerColumnName(true);
		return rs;
	}

	/**
	 * 翻译一些元素
	 * @param vchcode 凭证类型
	 * @param config 配置信息
	 * 
	 * @param sourceMap
	 *            所有存放数据为“要素”的列集合
	 */
	public void convertSourceData(String vchcode, List config, Map sourceMap)
	{
		// For each config column whose source is 1, a mapper {columns:[itemid,code,name],
		// datas:[...]} is stored in that column's map under "mapper". The datas list holds one
		// triple per collected value, or, in the else branch, the custom-source entries plus one
		// blank triple.
		ElementCodeBO elementCodeBO = ServiceFactory.getElementCodeBO();
		int len = config.size();
		for (int i = 0; i < len; i++)
		{
			Map map = (Map) config.get(i);
			if (map.get("source") != null && Integer.parseInt(map.get("source").toString()) == 1)
			{
				Map coldata = new HashMap();
				List outList = new ArrayList();
				String name = (String) map.get("name");
				Set set = (Set) sourceMap.get(name);
				// 根据凭证类型获取对应的要素代码id
				ColumnDTO columnDTO = getVoucherTypeField(vchcode, name);

				// The element lookup is used only when the voucher type's column has a source
				// element and getDatas collected at least one value for it. In every other case
				// the custom-source branch below runs.
				if (columnDTO != null && columnDTO.getSourceelement() != null && set != null)
				{
					Iterator it = set.iterator();
					while (it.hasNext())
					{
						try
						{
							Object o = it.next();
							if (o == null)
							{
								continue;
							}
							String next = o.toString();
							CommonElementDTO dto = null;
							if (columnDTO.getDatatype().equalsIgnoreCase("N"))
							// 判断字段类型为数字类型还是字符类型
							{
								try
								{
									// On a numeric column, the value "0" is emitted as ["0","",""]
									// without any lookup.
									if ("0".equals(next))
									{
										outList.add(new Object[] { next, "", "" });
										continue;
									}
									// A failure in this lookup is logged and leaves dto null. The
									// value is then still written below with a blank code and
									// name.
									dto = elementCodeBO.findElementInfo(columnDTO.getSourceelement(), Integer.parseInt(next));
								}
								catch (Exception e)
								{
									logger.error("IfmisDatatableComponentService翻译convertSourceData异常：", e);
								}
							}
							else
							{
								dto = elementCodeBO.findElementInfoByCode(columnDTO.getSourceelement(), next);
							}
							if (dto == null)
							{
								outList.add(new Object[] { next, "", "" });
								continue;
							}
							// For example, value "101" resolving to code "01" and name "X" adds
							// ["101","01","X"].
							outList.add(new Object[] { next, dto.getCode(), dto.getName() });
						}
						catch (NumberFormatException e)
						{
							logger.error("IfmisDatatableComponentService翻译convertSourceData异常：", e);
						}
						catch (AppException e)
						{
							logger.error("IfmisDatatableComponentService翻译convertSourceData异常：", e);
						}
					}
					coldata.put("columns", new String[] { "itemid", "code", "name" });
					coldata.put("datas", outList);
					map.put("mapper", coldata);
				}
				else
				{
					// The custom source is JSON read from the UI config cache for the column's
					// table and column code. Each entry's key, code and name become one triple.
					// When columnDTO is null, only the blank triple is added.
					String sourceelement = columnDTO == null ? null : ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(columnDTO.getTablecode(), columnDTO.getColumncode());
					if (sourceelement != null)
					{
						try
						{
							List al = JsonUtils.JsonToMap(sourceelement);
							Iterator iterator = al.iterator();
							while (iterator.hasNext())
							{
								Map m = (Map) iterator.next();
								outList.add(new Object[] { m.get("key"), m.get("code"), m.get("name") });
							}
						}
						catch (IOException e)
						{
							logger.error("IfmisDatatableComponentService自定义来源翻译异常：", e);
						}
						catch (Exception e)
						{
							logger.error("IfmisDatatableComponentService自定义来源翻译异常：", e);
						}
					}
					// This branch always ends with a blank triple, so its mapper is never empty.
					outList.add(new Object[] { "", "", "" });
					coldata.put("columns", new String[] { "itemid", "code", "name" });
					coldata.put("datas", outList);
					map.put("mapper", coldata);
				}
			}
		}
	}

	/**
	 * 根据凭证类型获得该凭证类型所指定的要素项
	 * 
	 * @param voucherTypeCode
	 * @param voucherFieldCode
	 * @return
	 */
	public ColumnDTO getVoucherTypeField(String voucherTypeCode, String voucherFieldCode)
	{
		// The voucher type is loaded by code, and its table's columns are scanned with a
		// case-insensitive match on column code. If several columns match, the last one wins. No
		// match logs a warning, and any exception is logged; both return null.
		ColumnDTO element = null;
		try
		{
			// 根据凭证类型，获得对应的要素对象
			IVoucherTypeBPO voucherTypeBo = ServiceFactory.getVoucherTypeBPO();
			VoucherTypeDTO voucherType = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
			// 根据查询出的凭证类型对象获得凭证类型中指定的要素id并获得要素对象
			TableDTO table = voucherType.getTable();

			Set cols = table.getColumns();
			Iterator i = cols.iterator();
			while (i.hasNext())
			{
				ColumnDTO column = (ColumnDTO) i.next();
				if (column.getColumncode().equalsIgnoreCase(voucherFieldCode))
				{
					element = column;
				}
			}
			// 返回
			if (element != null)
			{
				return element;
			}
			logger.warn(new StringBuffer().append("IfmisDatatableComponentService指定的单据属性域(").append(voucherFieldCode).append(")没有配置来源数据项！").toString());
			return null;
		}
		catch (Exception e)
		{
			logger.warn("IfmisDatatableComponentService查找凭证类型时出错：", e);
			return null;
		}
	}

	public void manageConfig(List config, String[] hidhead)
	{
		// Runs the three-argument form with no header overrides.
		manageConfig(config, hidhead, null);
	}

	/**
	 * 根据隐藏效果 和用于替换的 用户自定义表头信息给 前端生成表头
	 * 
	 * @param config
	 *            全量的表头信息
	 * @param hidhead
	 *            隐藏的字段
	 * @param useThisHead
	 *            余额表 传过来的表头 用于换表头
	 */
	public void manageConfig(List config, String[] hidhead, Map useThisHead)
	{
		// The loop walks backwards so that removing index i does not shift entries that have not
		// been visited yet. For example, config [a,b,c] with hidhead ["b"] and c invisible leaves
		// [a].
		for (int i = config.size() - 1; i >= 0; i--)
		{
			Map m = (Map) config.get(i);
			int index;
			if (hidhead != null && (index = ArrayUtils.indexOf(hidhead, m.get("name"))) != -1)
			{
				config.remove(i);
			}
			else
			{
				if (useThisHead != null)
				{
					Map headMap = useThisHead;
					String name = (String) m.get("name");
					if (headMap.get(name) != null)
					{
						// The override is merged before the visibility check, so it can change
						// alias or hide a column by setting visible to false.
						m.putAll((Map) headMap.get(name));
					}
				}
				Boolean visible = (Boolean) m.get("visible");
				if (!visible)
				{
					config.remove(i);
				}
			}
		}
	}

	/**
	 * 从request 中拿到默认值的配置
	 * 
	 * @param config  得到的的默认值
	 * @param request  用于读到表头
	 * @param tabletype   主列表 明细列表 二级列表
	 * @param detailnum  二级列表编号
	 */
	public void getCacheTableUI(List config, HttpServletRequest request, String tabletype, int detailnum)
	{
		// The ConfigElement comes from the request attribute "UIConfigElement", and amtFlag
		// defaults to "1" when absent. tabletype is matched case-insensitively; a detailnum of 2
		// selects "SecDetailList2". An unmatched tabletype leaves li empty. The maps are appended
		// to config, which is not cleared first.
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String amtflag = (configElement.get("amtFlag") != null ? configElement.get("amtFlag") : "1").toString();
		List li = new ArrayList();
		if (mainType.equalsIgnoreCase(tabletype))
		{
			ConfigElement mainListConfig = (ConfigElement) configElement.get(mainType);
			li = mainListConfig.getAttributeList(new String[] { "COLID", "COLNAME", "ISVISIBLE", "ISEDIT", "ISSOURCE" });
		}
		else if (detailType.equalsIgnoreCase(tabletype))
		{
			ConfigElement detailListConfig = (ConfigElement) configElement.get(detailType);
			li = detailListConfig.getAttributeList(new String[] { "COLID", "COLNAME", "ISVISIBLE", "ISEDIT", "ISSOURCE" });
		}
		else if ((secdetailType + detailnum).equalsIgnoreCase(tabletype))
		{
			ConfigElement secdetailListConfig = (ConfigElement) configElement.get(secdetailType + detailnum);
			li = secdetailListConfig.getAttributeList(new String[] { "COLID", "COLNAME", "ISVISIBLE", "ISEDIT", "ISSOURCE", "DETAILNUM" });
		}
		int len = li.size();
		for (int ii = 0; ii < len; ii++)
		{
			Map newMap = new HashMap();
			Map rs = (Map) li.get(ii);
			newMap.put("name", rs.get("colid")); //列名
			newMap.put("alias", rs.get("colname")); //标题
			newMap.put("visible", new Boolean("1".equals(rs.get("isvisible")))); //是否显示
			newMap.put("source", new Integer((String) rs.get("issource"))); //数据类型
			newMap.put("ordernum", rs.get("ordernum"));
			// This mapping matches COLRM with two differences: source 6 gives "S" with no format,
			// and the amount unit comes from the page-wide amtFlag rather than from each row.
			switch (Integer.parseInt(newMap.get("source").toString()))
			{
				//金额的单位从配置中读取
				case 3:
					newMap.put("datatype", "N");
					Map format = new HashMap();
					format.put("unit", new Integer(amtflag));
					format.put("dotname", new Integer(2));
					format.put("qfw", new Boolean(true));
					newMap.put("format", format); //单位默认为1
					break;
				case 4:
					newMap.put("datatype", "I");
					break;
				case 5:
					newMap.put("datatype", "D");
					break;
				case 6:
					newMap.put("datatype", "S");
					break;
				default:
					newMap.put("datatype", "S");
					newMap.put("format", "#code-#name");
					break;
			}
			config.add(newMap);
		}
	}

	/**
	 * 获取“凭证处理参数表”表名
	 * @return
	 */
	protected String getUiTable()
	{
		// The three table-name getters return fixed ifmis_t_ table names.
		return "ifmis_t_uiconfig";
	}

	/**
	 * 获取“条件配置处理表”表名
	 * @return
	 */
	protected String getUiConditionTable()
	{
		return "ifmis_t_uiconditionlistset";
	}

	/**
	 * 获取“缺省值配置表”表名
	 * @return
	 */
	protected String getUiDefaultValueTable()
	{
		return "ifmis_t_uidefaultcondition";
	}

	/**
	 * @return the detailNum
	 */
	public String getDetailNum()
	{
		return detailNum;
	}

	/**
	 * @param detailNum
	 *            the detailNum to set
	 */
	public void setDetailNum(String detailNum)
	{
		this.detailNum = detailNum;
	}
}
