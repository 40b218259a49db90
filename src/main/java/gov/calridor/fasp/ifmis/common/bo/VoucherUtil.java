/*
 * Fills voucher rows, given as maps or as beans, with display data for columns whose values point
 * at dictionary element items, adding keys such as "<col>_code", "<col>_name", "<col>_isleaf" and
 * "<col>_super". The request entry points read the "UIConfigElement" attribute, choose which
 * column ids to keep, and pass them to appendVoucherExplain, which picks a database path or a
 * cache path from a system setting. Both paths first turn every voucher into a map through
 * convertVoucherToMap and then write the extra keys into those maps in place. The by-code methods
 * go the other way, turning codes or names back into item ids. A second group builds MzTree JSON
 * from element lists, and shared element caches are keyed by the current "year;gov" data source
 * name.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeCacheBO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.configspace.MemoryCacheMap;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanMap;
import net.sf.cglib.beans.BulkBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能：单据常用功能
 */
public class VoucherUtil {
	private static Log logger = LogFactory.getLog(VoucherUtil.class);
	/**
	 * Injected through setVoucherType or setVoucherTypeBo, which write the same field; the DB,
	 * cache and by-code paths and gainVoucherIDByCode all dereference it, so it has to be set
	 * before they run.
	 */
	IVoucherTypeBPO voucherTypeBo = null;
	IElementCodeService elementCodeService = null;
	/**
	 * Injected dictionary service used by getColumnElementDicByCode, getColumnElementDicByName and
	 * getElementCode for element, table and item lookups.
	 */
	IDictionary dictionary = null;

	/**
	 * Column types read from the UI config "COLTYPE" attribute: a column of type "1" or "3", or
	 * with no type or type "0", is always kept; type "2" is kept only when its "ISVISIBLE" is
	 * COL_VISIBLE.
	 */
	final String COLTYPE_SYSTEM = "1";
	final String COLTYPE_QUERY = "2";
	final String COLTYPE_OTHER = "3";
	final String COL_VISIBLE = "1";

	/**
	 * Filled lazily on the first getElements call with the sub-cache for the data source current
	 * at that moment; later calls return that same map whatever data source is then current.
	 */
	public static Map _elements = null;

	public static Map _elementsbycode = null;

	/**
	 * Returns the "_elements" sub-cache, fetching it through getElementDicCache only while the
	 * static field is still null.
	 */
	public static Map getElements() {
		if (_elements == null) {
			_elements = getElementDicCache("_elements");
		}
		return _elements;

	}

	/**
	 * Same lazy pattern as getElements, for the "_elementsbycode" sub-cache.
	 */
	public static Map getElementsbycode() {
		if (_elementsbycode == null) {
			_elementsbycode = getElementDicCache("_elementsbycode");
		}
		return _elementsbycode;

	}

	/**
	 * 获取当前年度单位下指定名称的数据项缓存，不存在时创建
	 * 
	 * @return 指定名称的缓存
	 */
	public static Map getElementDicCache(String cacheName) {

		// Two levels: the shared framework cache holds one map per data source under
		// "<yeargov>ELEMENT_DIC" (for example "0;0ELEMENT_DIC" when no data source is set), and
		// that map holds named sub-caches; each level is created and stored on first use, so
		// repeated calls with the same name return the same map.
		Map targetCache = (Map) CommonHibernateDAOSupport.getCache().get(
				getYearGov() + "ELEMENT_DIC");

		if (targetCache == null) {
			targetCache = new MemoryCacheMap();

			CommonHibernateDAOSupport.getCache().put(
					getYearGov() + "ELEMENT_DIC", targetCache);
		}
		Map ifmisCaches = (Map) targetCache.get(cacheName);
		if (ifmisCaches == null) {
			ifmisCaches = new MemoryCacheMap();
			targetCache.put(cacheName, ifmisCaches);
		}
		return ifmisCaches;
	}

	public static void clear() {

	}

	/**
	 * 清理数据项缓存
	 * 
	 * @param elementCode
	 */
	public static void clear(String elementCode) {
		// Removes three dictionary cache entries: the "_Map" and "_List" entries keyed by the code
		// exactly as passed, and then the "ByTable" entry keyed by the table of the resolved
		// source element. For code "X" the first two keys are "dic.element_code.key_X_Map" and
		// "dic.element_code.key_X_List".
		try {

			ICache cache = CommonHibernateDAOSupport.getCache();

			cache
					.remove(new StringBuffer().append(
							"dic.element_code.key").append(
							"_").append(elementCode).append("_Map").toString());

			cache
					.remove(new StringBuffer().append(
							"dic.element_code.key").append(
							"_").append(elementCode).append("_List").toString());
			// Resolution happens only after the first two removals, so those use the caller's code
			// while the table entry uses the element reached by following view elements to their
			// source.
			elementCode = getElementCodeBySourceElement(elementCode);
			ElementDTO elementDTO = ServiceFactory.getDicService()
					.findElementByCode(elementCode);

			if (elementDTO != null) {

				cache
						.remove(new StringBuffer()
								.append(
										"dic.ElementCode.ByTable")
								.append("_").append(
										elementDTO.getTablecode()).toString());

			}

		} catch (AppException e) {
			// Entries removed before the failure stay removed; the error is only logged.
			logger.info(e.getMessage());

		}

	}

	/**
	 * 取当前数据源名（年度与单位，用“;”分开），取不到时返回"0;0"
	 * 
	 * @return 当前年度;单位
	 */
	public static String getYearGov() {
		// Same body as getYeargov; "0;0" stands in when no data source name is bound to the
		// current thread.
		String yeargov = MultiDataSource.getCurrentDSName();
		if (yeargov == null) {
			yeargov = "0;0";
		}
		return yeargov;
	}

	/**
	 * 补充明细单的要素中文信息
	 * 
	 * @param request
	 * @param vouchers
	 * @return
	 */
	public List appendDetailVouchExplain(HttpServletRequest request,
			List vouchers) {

		// Same as the main-list variant but reads the "DetailList" section of the UI config.
		return appendMainVouchExplain(request, "DetailList", vouchers);

	}

	/**
	 * 补充主单的要素中文信息
	 * 
	 * @param request
	 * @param vouchers
	 * @return
	 */
	public List appendMainVouchExplain(HttpServletRequest request, List vouchers) {

		// Uses the "MainList" section and the main-table filtering.
		return appendMainVouchExplain(request, "MainList", vouchers);

	}

	/**
	 * 补充主单要素中文信息
	 * 
	 * @param request
	 * @param type
	 *            参照UIConfig的配置项
	 * @param vouchers
	 * @return
	 */
	public List appendMainVouchExplain(HttpServletRequest request, String type,
			List vouchers) {

		// A detailnum of -1 selects the main-table branch of the four-argument overload.
		return appendMainVouchExplain(request, type, vouchers, -1);

	}

	/**
	 * 补充主单要素中文信息
	 * 
	 * @param request
	 * @param type
	 *            参照UIConfig的配置项
	 * @param vouchers
	 * @return
	 */
	public List appendMainVouchExplain(HttpServletRequest request, String type,
			List vouchers, int detailnum) {

		// Reads the voucher type code and the column section named by type from the request's
		// "UIConfigElement". With detailnum -1 every listed column passing the COLTYPE/ISVISIBLE
		// filter is kept; otherwise only columns whose "DETAILNUM" string equals detailnum are
		// considered. The surviving COLID list and the "DetailList" COLIDs go to
		// appendVoucherExplain.
		String url = request.getRequestURI();
		ConfigElement configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");
		// The request must carry a "UIConfigElement" attribute; a missing voucher type code stops
		// the call with a RuntimeException before any conversion.
		if (configElement.get("vouchTypeCode") == null) {

			throw new RuntimeException("无法获取单据编码");
		}

		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement) configElement.get(type);
		try {
			// Without a section for this type, fields and detail fields are both null, so every
			// property of every voucher is converted and explained.
			if (mainListConfig == null) {
				logger.warn(new StringBuffer().append(url).append(
						"没有配置显示规则，将转换全部数据").toString());
				return appendVoucherExplain(vouchTypeCode, vouchers);
			} else {
				List fields = null;
				if (detailnum == -1) {
					// 主表
					fields = mainListConfig.getAttributeList(new String[] {
							"COLID", "ISVISIBLE", "COLTYPE" });

					// A null or empty attribute list is passed on unchanged as fields; an empty
					// list then gives bean vouchers maps with no properties, while map vouchers
					// pass through whole.
					if (fields != null && fields.size() > 0) {
						List colids = new ArrayList();

						for (int i = 0; i < fields.size(); i++) {
							Map m = (Map) fields.get(i);
							String isvisible = (String) m.get("ISVISIBLE");
							String coltype = (String) m.get("COLTYPE");
							// Example: COLTYPE "2" with ISVISIBLE "0" is dropped, "2" with "1" is
							// kept, and a type such as "4" is dropped.
							if (coltype == null
									|| "0".equals(coltype)
									|| COLTYPE_SYSTEM.equals(coltype)
									|| (COLTYPE_QUERY.equals(coltype) && COL_VISIBLE
											.equals(isvisible))
									|| COLTYPE_OTHER.equals(coltype)) {

								colids.add(m.get("COLID"));
							}
						}
						fields = colids;
					}

				} else {
					// 按DETAILNUM获取子表的字段
					List colids = new ArrayList();
					fields = mainListConfig.getAttributeList(new String[] {
							"COLID", "ISVISIBLE", "COLTYPE", "DETAILNUM" });
					for (int i = 0; i < fields.size(); i++) {
						Map field = (Map) fields.get(i);
						// Compared as strings, so detailnum 2 matches "2" but not "02"; rows with
						// no DETAILNUM are skipped.
						if (field.get("DETAILNUM") != null
								&& ((String) field.get("DETAILNUM"))
										.equals(detailnum + "")) {
							String isvisible = (String) field.get("ISVISIBLE");
							String coltype = (String) field.get("COLTYPE");
							if (coltype == null
									|| "0".equals(coltype)
									|| COLTYPE_SYSTEM.equals(coltype)
									|| (COLTYPE_QUERY.equals(coltype) && COL_VISIBLE
											.equals(isvisible))
									|| COLTYPE_OTHER.equals(coltype)) {
								colids.add(field.get("COLID"));
							}

						}

					}
					fields = colids;
				}
				// Once the type section exists, the "DetailList" section is read too; its COLIDs
				// become the field filter for nested "details" lists.
				List detailfields = ((ConfigElement) configElement
						.get("DetailList")).getAttributeList("COLID");

				return appendVoucherExplain(vouchTypeCode, vouchers, fields,
						detailfields);

			}

		} catch (Exception e) {
			// Any failure, including a missing DetailList section, makes the method return null
			// instead of a list.
			e.printStackTrace();
			return null;

		}

	}

	/**
	 * 补充主单要素代码
	 * 
	 * @param request
	 * @param vouchers
	 * @return
	 */
	public List appendMainVouchExplainByCode(HttpServletRequest request,
			List vouchers) throws AppException {

		// Reverse lookup using the "MainList" section, with no COLTYPE/ISVISIBLE filtering; an
		// AppException for a code with no match propagates to the caller because the five-argument
		// overload is called with isBreak true.
		String url = request.getRequestURI();
		ConfigElement configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");
		if (configElement.get("vouchTypeCode") == null) {

			throw new RuntimeException("无法获取单据编码");
		}

		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement) configElement
				.get("MainList");
		if (mainListConfig == null) {
			logger.warn(new StringBuffer().append(url).append(
					"没有配置显示规则，将转换全部数据").toString());
			return appendVoucherExplainByCode(vouchTypeCode, vouchers, null,
					null);
		} else {
			List fields = null;
			fields = mainListConfig.getAttributeList("COLID");
			List detailfields = ((ConfigElement) configElement
					.get("DetailList")).getAttributeList("COLID");

			return appendVoucherExplainByCode(vouchTypeCode, vouchers, fields,
					detailfields);

		}

	}

	/**
	 * 补充二级明细单要素中文信息
	 * 
	 * @param request
	 * @param vouchers
	 * @return
	 */
	public List appendSecDetailVouchExplain(HttpServletRequest request,
			List vouchers) {

		// Second-level detail variant using the "SecDetailList" section with main-table filtering.
		return appendMainVouchExplain(request, "SecDetailList", vouchers);

	}

	/**
	 * 补充二级明细单要素中文信息
	 * 
	 * @param request
	 * @param vouchers
	 * @return
	 */
	public List appendSecDetailVouchExplain(HttpServletRequest request,
			List vouchers, int detailnum) {

		// Second-level detail variant filtered by DETAILNUM within "SecDetailList".
		return appendMainVouchExplain(request, "SecDetailList", vouchers,
				detailnum);

	}

	/**
	 * 补充中文字段
	 * 
	 * @param vouchers
	 * @param elements
	 * @param voucherTypeCode
	 * @param detailfields
	 * @param Elementcodes
	 * @return
	 */
	private List appendVoucherExplain(List vouchers, Map elements,
			String voucherTypeCode, List detailfields, Map Elementcodes)
			throws AppException {

		// elements maps each voucher key to its source: a String element code resolved value by
		// value through findElementInfo, a Map of SQL-fetched rows keyed by item id, or a List for
		// "details". elementCaches[j] memoises the keys added for each distinct value of column j,
		// so a value shared by many vouchers is looked up once per call.
		StringBuffer sfBuffer = new StringBuffer();
		Set keyset = elements.keySet();
		String[] elementKeys = new String[keyset.size()];
		Map[] elementCaches = new Map[keyset.size()];
		// elementKeys and elementCaches are filled in the same iteration order, so index j ties a
		// key to its memo map.
		int p = 0;
		for (Iterator i = elements.keySet().iterator(); i.hasNext();) {
			elementCaches[p] = new HashMap();
			elementKeys[p++] = (String) i.next();

		}
		for (int i = 0; i < vouchers.size(); i++) {
			Map map = (Map) vouchers.get(i);
			for (int j = 0; j < elementKeys.length; j++) {
				String elementKey = elementKeys[j];
				if (!elementKey.equalsIgnoreCase("details")) {
					// A missing value becomes "", which the check below treats as nothing to
					// explain.
					String value = String.valueOf(map.get(elementKey) == null ? ""
							: map.get(elementKey));
					// Value "0" is normally skipped; only the "status" column of voucher type
					// "9001" explains a zero.
					boolean zeroExplain = false;
					if (value.equals("0") && "9001".equals(voucherTypeCode)
							&& "status".equalsIgnoreCase(elementKey)) {
						zeroExplain = true;
					}
					if (value != null && (!value.equals("0") || zeroExplain)
							&& !value.equals("")) {
						Map elementCache = elementCaches[j];
						// On a memo hit the stored keys are copied into this voucher; the memo map
						// itself is never put into a voucher.
						if (elementCache.containsKey(value)) {
							map.putAll((Map) elementCache.get(value));

						} else {

							Object columndatas = elements.get(elementKey);

							Map fMap = new HashMap();
							if (columndatas instanceof String) {

								try {

									// 在表中获取要素信息
									CommonElementDTO commonElementDTO = this
											.findElementInfo(
													(String) columndatas, value);
									if (commonElementDTO != null) {
										fMap.put(elementKey + "_code",
												commonElementDTO.getCode());
										fMap.put(elementKey + "_name",
												commonElementDTO.getName());

										// The leaf flag is written as the decimal string of its
										// int value.
										if (commonElementDTO.isIsleaf() != null) {
											fMap.put(
													elementKey + "_isleaf",
													""
															+ commonElementDTO
																	.isIsleaf()
																	.intValue());
										}

										// A superid of 0 leaves the loop unrun, giving "{}";
										// otherwise ancestors are fetched one at a time and
										// appended nearest first as "code:name", comma separated,
										// until a superid is null or 0 or a lookup returns null.
										if (commonElementDTO.getSuperid() != null) {

											StringBuffer superbuf = new StringBuffer(
													200);

											superbuf.append("{");
											while (commonElementDTO != null
													&& commonElementDTO
															.getSuperid() != null
													&& !("0"
															.equals(""
																	+ commonElementDTO
																			.getSuperid()
																			.intValue()))) {

												commonElementDTO = this
														.findElementInfo(
																(String) columndatas,
																commonElementDTO
																		.getSuperid()
																		.toString());

												if (commonElementDTO != null) {

													// Length above 1 means an entry already follows "{",
													// so commas go only between entries.
													if (superbuf.length() > 1) {
														superbuf.append(",");
													}

													superbuf.append(
															commonElementDTO
																	.getCode())
															.append(":")
															.append(
																	commonElementDTO
																			.getName());

												}

											}

											superbuf.append("}");

											fMap
													.put(elementKey + "_super",
															superbuf.toString());

										}
									}

								} catch (java.lang.NumberFormatException e) {
									// A lookup error is only logged; the possibly empty fMap is
									// still applied and memoised below, so this value is not
									// retried within the call.
									logger.warn(e.getMessage(), e);
								} catch (AppException e) {
									logger.warn(e.getMessageNoCode(), e);

					elements.get((String) columndatas);
								}

							} else if (columndatas instanceof Map) {
								// Row maps keyed by item id, each holding "code", "name", optional
								// "isleaf" and a "super" parent id.
								Map elementcodedatas = (Map) columndatas;

								Map m = (Map) elementcodedatas.get(value);
								if (m != null) {

									fMap.put(elementKey + "_code", m
											.get("code"));
									fMap.put(elementKey + "_name", m
											.get("name"));

									if (m
											.get("isleaf") != null) {
										fMap
												.put(
														elementKey
																+ "_isleaf",
														m
																.get("isleaf"));
									}

									if (m.get("super") != null) {
										StringBuffer superbuf = new StringBuffer(
												200);

										superbuf.append("{");
										// Walks parent ids through the same row map, stopping at
										// "0", at a null parent, or at a parent id that has no
										// row.
										while (!("0".equals(m.get("super")))
												&& m
														.get("super") != null) {

											m = (Map) elementcodedatas
													.get(m
															.get("super"));
											if (m == null) {
												break;
											}

											if (superbuf.length() > 1) {
												superbuf.append(",");
											}

											superbuf
													.append(
															m
																	.get("code"))
													.append(":")
													.append(
															m
																	.get("name"));

										}

										superbuf.append("}");

										fMap.put(elementKey + "_super",
												superbuf.toString());
									}
								} else {
									// A value with no row leaves the voucher without extra keys
									// for that column; the empty fMap is still memoised below.
									logger
											.warn(new StringBuffer()
													.append("在")
													.append(elementKey)
													.append("中找不到 itemid=")
													.append(value)
													.append(" 的数据！")
													.toString());
									sfBuffer
											.append(new StringBuffer()
													.append("在").append(
															elementKey).append(
															"中找不到 CODE=").append(
															value).append(
															" 的数据！#")
													.toString());

								}
							}

							// The fMap is cached even when empty, so misses are not repeated for
							// later vouchers with the same value.
							map.putAll(fMap);
							elementCache.put(value, fMap);
						}
					}
				} else {
					// 中文信息补充明细
					if (map.get("details") == null
							|| "".equals(map.get("details"))
							|| "".equals(map.get("details"))
							|| "[]".equals(map.get("details"))) {

					} else {
						// Details go back through the public entry point with detailfields as
						// their field filter, using the parent's voucher type code, and the
						// returned list replaces the original details entry.
						List list = this.appendVoucherExplain(voucherTypeCode,
								(List) map.get("details"), detailfields, null);

						map.put(elementKey, list);
					}
				}

			}

		}

		return vouchers;

	}

	/**
	 * 补充要素中文信息
	 * 
	 * @param vouchers
	 * @return
	 */
	public List appendVoucherExplain(String voucherTypeCode, List vouchers) {

		// Explains every column, since no field filter is given.
		return appendVoucherExplain(voucherTypeCode, vouchers, null, null);

	}

	/**
	 * 补充要素中文信息，按系统参数 ifmis_common_voucherexplain 选择从数据库或缓存获取
	 * 
	 * @param vouchers
	 * @return
	 */
	public List appendVoucherExplain(String voucherTypeCode, List vouchers,
			List fields, List detailfields) {

		// The "ifmis_common_voucherexplain" system setting selects the strategy: paramdata "DB"
		// uses appendVoucherExplainByDB; anything else, a missing setting, a null paramdata or a
		// lookup error falls back to the cache path.
		SystemSetBO systemSetBO = (SystemSetBO) ServiceFactory
				.getBean("fasp.systemset.systemSetBO");
		String voucher_explain_type = "cache";

		try {
			SystemSetDTO systemSetDTO = systemSetBO
					.findSystemSetByCode("ifmis_common_voucherexplain");
			if (systemSetDTO != null) {
				voucher_explain_type = systemSetDTO.getParamdata();
			}

		} catch (AppRuntimeException e) {
			logger.info("获取凭证扩展方式配置 ifmis_common_voucherexplain 时出错", e);
		}
		if ("DB".equals(voucher_explain_type)) {
			return this
					.appendVoucherExplainByDB(voucherTypeCode, vouchers, fields,
							detailfields);
		} else {
			return this
					.appendVoucherExplainByCache(voucherTypeCode, vouchers,
							fields, detailfields);
		}

	}

	/**
	 * 从数据库查询并补充要素中文信息
	 * 
	 * @param vouchers
	 * @return
	 */
	public List appendVoucherExplainByDB(String voucherTypeCode, List vouchers,
			List fields, List detailfields) {

		// Null input gives null and an empty list gives a new empty list. Otherwise the vouchers
		// are converted to maps, one VoucherColumnMapper is built per explainable column, vouchers
		// are grouped by value per mapper, a single UNION ALL query fetches all referenced items,
		// and each returned row is copied into every voucher that holds its key. Any failure after
		// conversion is logged and the converted list is returned with whatever was already added.
		long start = System.currentTimeMillis();
		if (vouchers == null) {

			return null;
		}
		if (vouchers.size() == 0) {

			return new ArrayList();
		}
		vouchers = convertVoucherToMap(vouchers, fields, detailfields);

		if (logger.isDebugEnabled()) {

			logger.debug(new StringBuffer().append("转Map用了 ").append(
					System.currentTimeMillis() - start).append("ms").toString());
		}
		try {
			VoucherTypeDTO vouchertype = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			TableDTO table = vouchertype.getTable();
			Set cols = table.getColumns();

			VoucherColumnMapper mapper;

			// The first converted voucher acts as the template: a table column is handled only if
			// that map has a key equal to the column code in lower case.
			Map tempvch = (Map) vouchers.get(0);

			Map vchmappermap = new HashMap();

			List vchmappers = new ArrayList();

			List elements = new LinkedList();

			/**
			 * 生成Column映射器
			 */
			for (Iterator i = cols.iterator(); i.hasNext();) {
				ColumnDTO column = (ColumnDTO) i.next();

				// 跳过不在凭证Map里的字段
				if (tempvch.containsKey(column.getColumncode().toLowerCase())) {

				} else {
					continue;
				}

				try {
					// Dictionary-backed columns (source element plus a non-blank source table) get
					// SQL built from the element's physical table; any other column gets its
					// source from the UI config, which may be SQL text or an inline JSON list.
					if (column.getSourceelement() != null
							&& column.getSourcetable() != null
							&& column.getSourcetable().trim().length() > 0) {
						mapper = new VoucherColumnMapper(voucherTypeCode,
								column.getColumncode());
						mapper.setColumnDTO(column);
						vchmappers.add(mapper);
						vchmappermap.put(mapper.getColumnCode(), mapper);
					} else {

						// 在ui配置表中获取源
						String sourceelement = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(
								column.getTablecode(), column.getColumncode());
						if (sourceelement != null) {

							mapper = new VoucherColumnMapper(voucherTypeCode,
									column.getColumncode());

							mapper.setText(sourceelement);

							vchmappers.add(mapper);

							vchmappermap.put(mapper.getColumnCode(), mapper);
							// For an inline JSON source, setText has already filled values; each
							// entry is given COLUMNNAME and both letter cases of code, KEY and
							// NAME, so it can be expanded like a query row. SQL-text sources leave
							// values empty and add nothing here.
							Set key = mapper.values.keySet();
							for (Iterator iterator = key.iterator(); iterator
									.hasNext();) {
								Map m = (Map) mapper.values.get(iterator.next());
								m.put("COLUMNNAME", mapper.getColumnCode());
								if (null==m.get("code")){
									m.put("code", m.get("CODE"));
								}
								if (null==m.get("KEY")){
									m.put("KEY", m.get("key"));
								}
								if (null==m.get("NAME")){
									m.put("NAME", m.get("name"));
								}
								elements.add(m);
							}
						}
					}
				} catch (Exception e) // 忽略数据项配置问题
				{
					logger.warn(e.getMessage(), e);
				}
			}

			if (logger.isDebugEnabled()) {
				logger
						.debug(new StringBuffer().append("分析数据项结构耗时  ").append(
								System.currentTimeMillis() - start).append("ms")
								.toString());
			}

			Map vch = null;
			/**
			 * 将凭证放入映射器
			 */
			for (Iterator i = vouchers.iterator(); i.hasNext();) {
				vch = (Map) i.next();

				for (Iterator j = vchmappers.iterator(); j.hasNext();) {

					((VoucherColumnMapper) j.next()).addVoucher(vch);

				}
			}
			if (logger.isDebugEnabled()) {

				logger.debug(new StringBuffer().append("分析凭证列表数据耗时  ").append(
						System.currentTimeMillis() - start).append("ms")
						.toString());
			}

			// 执行sql，合并查询
			StringBuffer elementsql = new StringBuffer(1024);

			List elementargs = new ArrayList();

			// appendSQL and appendArgs run back to back on each mapper, so its placeholders and
			// arguments stay in the same order. Example: mappers with 2 and 1 distinct values give
			// "... in (-1,?,?) union all ... in (-1,?)" and 3 arguments.
			for (int i = 0, m = vchmappers.size(); i < m; i++) {

				((VoucherColumnMapper) vchmappers.get(i)).appendSQL(elementsql);
				((VoucherColumnMapper) vchmappers.get(i)).appendArgs(elementargs);

			}
			// No query runs when no mapper contributed SQL, for instance when every source was
			// inline JSON or no voucher had a value to explain.
			if (elementsql.length() != 0) {
				elements.addAll(ServiceFactory.getUIConfigCacheDAO().getJdbcTemplate()
						.queryForList(elementsql.toString(), elementargs.toArray()));

				if (logger.isDebugEnabled()) {

					logger.debug(new StringBuffer().append("查询用耗时 ").append(
							System.currentTimeMillis() - start).append("ms")
							.append(elementsql.toString()).toString());

				}

			}

			Map elem = null;
			/**
			 * 扩充凭证信息
			 */
			for (Iterator i = elements.iterator(); i.hasNext();) {
				elem = (Map) i.next();
				/**
				 * 获取映射器
				 */
				mapper = (VoucherColumnMapper) vchmappermap.get(elem
						.get("COLUMNNAME"));
				if (mapper != null) {
					mapper.expandVoucher(elem);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuffer().append("转").append(vouchers.size())
						.append("条 用了 ").append(
								System.currentTimeMillis() - start).append("ms")
						.toString());
			}

		} catch (AppException e) {
			logger.error(e.getMessageNoCode(), e);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("补充单据信息时出错！", e);
		}

		return vouchers;
	}

	/**
	 * 按缓存的数据项补充要素中文信息
	 * 
	 * @param vouchers
	 * @return
	 */
	public List appendVoucherExplainByCache(String voucherTypeCode,
			List vouchers, List fields, List detailfields) {
		// Null input gives null and empty input a new empty list. The column sources of the
		// voucher type are gathered into temp, a per-key dictionary is built for the keys of the
		// first converted voucher, and the private appendVoucherExplain does the per-value work.
		// Errors inside the try are logged and the converted list is returned.
		long start = System.currentTimeMillis();
		if (vouchers == null) {

			return null;
		}
		if (vouchers.size() == 0) {

			return new ArrayList();
		}
		// When conversion yields nothing, this returns null. That differs from an empty
		// input, which gets a new empty list.
		vouchers = convertVoucherToMap(vouchers, fields, detailfields);
		if (vouchers.size() == 0) {

			return null;

		}

		if (logger.isDebugEnabled()) {

			logger.debug(new StringBuffer().append("转Map用了 ").append(
					System.currentTimeMillis() - start).append("ms").toString());
		}
		try {
			VoucherTypeDTO vouchertype = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			TableDTO table = vouchertype.getTable();
			Set cols = table.getColumns();
			// temp maps upper-case column code to either the ColumnDTO (dictionary-backed) or the
			// UI-configured source String.
			Map temp = new HashMap();

			// 以第一条凭证为模本
			Map m = (Map) vouchers.get(0);
			for (Iterator i = cols.iterator(); i.hasNext();) {

				ColumnDTO column = (ColumnDTO) i.next();
				if (column.getSourceelement() != null
						&& column.getSourcetable() != null
						&& column.getSourcetable().trim().length() > 0) {
					temp.put(column.getColumncode().toUpperCase(), column);
				} else {
					// 在ui配置表中获取源
					String sourceelement = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(
							column.getTablecode(), column.getColumncode());
					if (sourceelement != null) {
						temp.put(column.getColumncode().toUpperCase(),
								sourceelement);
					}

				}

			}

			// 构造出要素查找用的Map
			Map elementDic = new HashMap();
			// The cache key is "<yeargov>;<tablecode>_<key>" for SQL sources and
			// "<yeargov>;<source element>" for dictionary columns; with yeargov "0;0", table "T"
			// and key "x" the first form is "0;0;T_x".
			for (Iterator i = m.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object o = temp.get(key.toUpperCase());

				String cacheKey = key;
				if (o instanceof String) {

					// 公式数据项用特殊的Key
					cacheKey = new StringBuffer().append(table.getTablecode())
							.append("_").append(key).toString();
				} else if (o instanceof ColumnDTO) {

					// 获取数据项源，因数据项源可能重复配置，所以数据项源中取
					cacheKey = ((ColumnDTO) o).getSourceelement();
				}
				cacheKey = new StringBuffer().append(this.getYeargov())
						.append(";").append(cacheKey).toString();
				// 没有数据源的字段
				if (o == null) {
					// "details" has no column source, but an entry is still needed so the element
					// loop reaches it and recurses into the nested list.
					if (key.equalsIgnoreCase("details")) {
						// 明细情况，添加details，初始化是空集合
						elementDic.put(key, new ArrayList());
					}

					continue;
				} else if (o instanceof ColumnDTO) {
					ColumnDTO column = (ColumnDTO) o;

					if (column != null && column.getSourceelement() != null
							&& column.getSourcetable() != null
							&& column.getSourcetable().trim().length() > 0) {

						// Only the element code is stored; items are fetched per distinct value
						// later through findElementInfo.
						elementDic.put(key, column.getSourceelement());

					}
				} else {

					// 按ui配置的SQL获取数据项
					Map elementMap = getColumnElementDicBySQL(cacheKey,
							(String) o);

					if (elementMap != null) {
						elementDic.put(key, elementMap);
					}
				}
			}
			if (logger.isDebugEnabled()) {
				logger
						.debug(new StringBuffer().append("替换用了 ").append(
								System.currentTimeMillis() - start).append("ms")
								.toString());
			}
			// 补充要素中文
			appendVoucherExplain(vouchers, elementDic, voucherTypeCode,
					detailfields, temp);
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuffer().append("转").append(vouchers.size())
						.append("条 用了 ").append(
								System.currentTimeMillis() - start).append("ms")
						.toString());
			}

		} catch (AppException e) {
			logger.error(e.getMessageNoCode(), e);

		} catch (Exception e) {
			e.printStackTrace();
			logger.error("补充单据信息时出错！", e);
		}

		return vouchers;

	}

	/**
	 * 按要素代码补充要素信息
	 * 
	 * @param vouchers
	 * @return
	 */
	private List appendVoucherExplainByCode(List vouchers, Map elements,
			Map Elementcodes, boolean isBreak) throws AppException {

		// Reverse direction: each value is taken as an item code, the "_code", "_name" and
		// "_isleaf" keys are added, and the column itself is overwritten with the item id. With
		// isBreak false, codes not found are looked up again by name; with isBreak true, misses
		// are collected and reported together after all vouchers have been processed.
		StringBuffer sfBuffer = new StringBuffer();
		Set keyset = elements.keySet();
		String[] elementKeys = new String[keyset.size()];
		Map[] elementCaches = new Map[keyset.size()];
		int p = 0;
		for (Iterator i = elements.keySet().iterator(); i.hasNext();) {
			elementCaches[p] = new HashMap();
			elementKeys[p++] = (String) i.next();

		}
		for (int i = 0; i < vouchers.size(); i++) {
			Map map = (Map) vouchers.get(i);
			for (int j = 0; j < elementKeys.length; j++) {
				String elementKey = elementKeys[j];
				String value = String.valueOf(map.get(elementKey) == null ? ""
						: map.get(elementKey));
				if (value != null && !value.equals("")) {
					Map elementCache = elementCaches[j];
					if (elementCache.containsKey(value)) {
						map.putAll((Map) elementCache.get(value));

					} else {
						Map fMap = new HashMap();

						// Every entry of elements is a map keyed by code here, as built by the
						// public five-argument overload.
						Object columndatas = ((Map) elements.get(elementKey))
								.get(value);
						// 按代码找不到时再按名称查找
						if (columndatas == null && !isBreak) {

							ColumnDTO column = (ColumnDTO) Elementcodes
									.get(elementKey.toUpperCase());
							if (column != null
									&& column.getSourceelement() != null) {
								Map elementNameMap = getColumnElementDicByName(column
										.getSourceelement());
								if (elementNameMap != null) {
									columndatas = elementNameMap.get(value);
								}

							}
						}
						if (columndatas instanceof CommonElementDTO) {

							CommonElementDTO commonElementDTO = (CommonElementDTO) columndatas;
							if (commonElementDTO != null) {

								fMap.put(elementKey + "_code",
										commonElementDTO.getCode());
								fMap.put(elementKey + "_name",
										commonElementDTO.getName());

								if (commonElementDTO.isIsleaf() != null) {
									fMap
											.put(
													new StringBuffer().append(
															elementKey).append(
															"_isleaf")
															.toString(),
													""
															+ commonElementDTO
																	.isIsleaf()
																	.intValue());
								}

								// The original value is replaced by the item id, so a voucher
								// holding code "001" ends with that item's id under the same key.
								fMap.put(elementKey, commonElementDTO
										.getItemid());

							}
						} else if (columndatas == null || columndatas instanceof Map) {

							Map m = (Map) columndatas;

							if (m != null) {

								fMap.put(elementKey + "_code", m
										.get("code"));
								fMap.put(elementKey + "_name", m
										.get("name"));
								fMap
										.put(
												new StringBuffer().append(
														elementKey).append(
														"_isleaf").toString(),
												m
														.get("isleaf"));
								// Rows from SQL or name lookups supply the id under "id".
								fMap.put(elementKey, m
										.get("id"));

							} else {
								logger
										.warn(new StringBuffer()
												.append("在")
												.append(elementKey)
												.append("中找不到 itemid=")
												.append(value)
												.append(" 的数据！")
												.toString());

								sfBuffer
										.append(new StringBuffer()
												.append("在").append(elementKey)
												.append("中找不到 CODE=")
												.append(value).append(
														" 的数据！#").toString());

							}
						}

						map.putAll(fMap);
						elementCache.put(value, fMap);
					}
				}
			}
		}
		// Thrown only after every voucher has been processed, so values that were found are
		// already rewritten; the message holds one "#"-terminated entry per miss.
		if (sfBuffer.length() > 0 && isBreak) {

			throw new AppException("0", sfBuffer.toString());
		}

		return vouchers;

	}

	/**
	 * 补充要素代码信息
	 * 
	 * @param vouchers
	 * @return
	 */
	public List appendVoucherExplainByCode(String voucherTypeCode,
			List vouchers, List fields, List detailfields) throws AppException {

		// Strict form: any code that cannot be matched ends in an AppException.
		return appendVoucherExplainByCode(voucherTypeCode, vouchers, fields,
				detailfields, true);

	}

	/**
	 * 补充要素代码信息
	 * 
	 * @param vouchers
	 * @return
	 */
	public List appendVoucherExplainByCode(String voucherTypeCode,
			List vouchers, List fields, List detailfields, boolean isBreak)
			throws AppException {

		// Same setup as the cache path, but each dictionary column gets a map keyed by item code
		// and each SQL source is re-keyed by code before the private by-code pass. An AppException
		// is rethrown with code "0" and the same message text; any other exception is logged and
		// the converted list returned.
		long start = System.currentTimeMillis();
		if (vouchers == null) {

			return null;
		}
		if (vouchers.size() == 0) {

			return new ArrayList();
		}
		vouchers = convertVoucherToMap(vouchers, fields, detailfields);
		if (vouchers.size() == 0) {

			return null;

		}

		if (logger.isDebugEnabled()) {

			logger.debug(new StringBuffer().append("转Map用了 ").append(
					System.currentTimeMillis() - start).append("ms").toString());
		}
		try {
			VoucherTypeDTO vouchertype = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);
			TableDTO table = vouchertype.getTable();
			Set cols = table.getColumns();

			Map temp = new HashMap();

			// 以第一条凭证为模本
			Map m = (Map) vouchers.get(0);

			for (Iterator i = cols.iterator(); i.hasNext();) {

				ColumnDTO column = (ColumnDTO) i.next();

				if (column.getSourceelement() != null
						&& column.getSourcetable() != null
						&& column.getSourcetable().trim().length() > 0) {

					temp.put(column.getColumncode().toUpperCase(), column);
				} else {
					// 在ui配置表中获取源
					String sourceelement = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(
							column.getTablecode(), column.getColumncode());
					if (sourceelement != null) {

						temp.put(column.getColumncode().toUpperCase(),
								sourceelement);

					}

				}

			}

			// 构造出要素查找用的Map
			Map elementDic = new HashMap();

			for (Iterator i = m.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object o = temp.get(key.toUpperCase());

				String cacheKey = key;
				if (o instanceof String) {
					// 公式数据项用特殊的Key
					cacheKey = new StringBuffer().append(table.getTablecode())
							.append("_").append(key).toString();
				} else if (o instanceof ColumnDTO) {
					// 获取数据项源，因数据项源可能重复配置，所以数据项源中取
					cacheKey = ((ColumnDTO) o).getSourceelement();
				}
				cacheKey = new StringBuffer().append(this.getYeargov())
						.append(";").append(cacheKey).toString();

				if (o == null) {

					continue;
				} else if (o instanceof ColumnDTO) {
					ColumnDTO column = (ColumnDTO) o;

					if (column != null && column.getSourceelement() != null
							&& column.getSourcetable() != null
							&& column.getSourcetable().trim().length() > 0) {

						Map elementMap = getColumnElementDicByCode(column
								.getSourceelement());

						if (elementMap != null) {
							// Columns whose code map cannot be built are left out, so their values
							// remain as they are.
							elementDic.put(key, elementMap);
						}

					}
				} else {
					// 按ui配置的SQL获取数据项，以代码为键
					Map elementMap = getColumnElementDicByCodeSQL(cacheKey,
							(String) o);

					if (elementMap != null) {
						elementDic.put(key, elementMap);
					}

				}
			}

			if (logger.isDebugEnabled()) {
				logger
						.debug(new StringBuffer().append("替换用了 ").append(
								System.currentTimeMillis() - start).append("ms")
								.toString());
			}

			// 补充要素中文
			appendVoucherExplainByCode(vouchers, elementDic, temp, isBreak);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuffer().append("转").append(vouchers.size())
						.append("条 用了 ").append(
								System.currentTimeMillis() - start).append("ms")
						.toString());
			}

		} catch (AppException e) {
			throw new AppException("0", e.getMessageNoCode());

		} catch (Exception e) {
			logger.error("补充单据信息时出错！", e);

		}

		return vouchers;

	}

	/**
	 * 生成DTO字段的 bean
	 * 
	 * @param clazz
	 * @param fields
	 * @return
	 */

	private BulkBean getBulkBean(Class clazz, List fields) {
		// Field "amount" becomes getter "getAmount" and setter "setAmount"; fields without a
		// public no-argument getter are logged at debug level and dropped. Types come from the
		// getter's return type, and the arrays follow the HashMap's key order, which
		// convertVoucherToMap reads back through getGetters.
		Map methods = new HashMap();
		for (int i = 0; i < fields.size(); i++) {
			String methodName = (String) fields.get(i);
			String getmethodName = new StringBuffer().append("get").append(
					methodName.substring(0, 1).toUpperCase()).append(
					methodName.substring(1)).toString();
			Method m;
			try {
				m = clazz.getMethod(getmethodName, new Class[] {});
				if (m != null) {
					methods.put(methodName, m.getReturnType());
				}
			} catch (Exception e) {
				logger.debug(new StringBuffer().append("DTO里没").append(methodName)
						.append("有这个属性！").toString(), e);
			}
		}

		String[] setters = new String[methods.size()];
		String[] getters = new String[methods.size()];
		Class[] types = new Class[methods.size()];
		int i = 0;
		for (Iterator iterator = methods.keySet().iterator(); iterator.hasNext();) {
			String methodName = (String) iterator.next();
			setters[i] = new StringBuffer().append("set").append(
					methodName.substring(0, 1).toUpperCase()).append(
					methodName.substring(1)).toString();
			getters[i] = new StringBuffer().append("get").append(
					methodName.substring(0, 1).toUpperCase()).append(
					methodName.substring(1)).toString();
			types[i] = (Class) methods.get(methodName);
			i++;
		}
		return BulkBean.create(// 创建BulkBean
				clazz, // 对应的Bean类
				getters, // 属性的get方法名
				setters, // 属性的set方法名
				types);// 属性的类型

	}

	/**
	 * 将Voucher对象转成Map对象
	 * 
	 * @param vouchers
	 * @return
	 */
	private List convertVoucherToMap(List vouchers, List fields,
			List detailfields) {
		// The first element decides the input kind for the whole list. With fields null, maps pass
		// through and beans are copied by BeanMap; with fields set, maps still pass through whole
		// and beans keep only the listed readable properties, with Dates as "yyyyMMdd", nested
		// Lists converted recursively, nulls as "" and everything else as String.valueOf. Any
		// exception becomes a RuntimeException.
		List result = new LinkedList();
		List fieldBak = new ArrayList();
		if (vouchers.size() == 0) {
			return result;
		}
		try {
			BulkBean bulkbean = null;
			Object o = vouchers.get(0);
			boolean isMap = o instanceof Map;
			if (fields != null) {

				if (!isMap) {
					bulkbean = getBulkBean(o.getClass(), fields);
				}

				for (int i = 0; i < fields.size(); i++) {
					// Lower-cased copies let a getter name be matched to the configured spelling
					// regardless of case.
					fieldBak.add((fields.get(i).toString()).toLowerCase());
				}
			}
			for (int i = 0; i < vouchers.size(); i++) {

				Object obj = vouchers.get(i);
				Map m = null;

				if (fields == null) {
					if (isMap) {
						m = (Map) obj;
					} else {
						m = Object2HashMap(obj);
					}

					result.add(m);

				} else {
					if (isMap) {
						m = (Map) obj;
					} else {
						m = new HashMap();

						// 取vouchers里对象的get方法返回值组成集合
						Object[] returnObjs = bulkbean.getPropertyValues(obj);

						for (int j = 0; j < returnObjs.length; j++) {
							Object r = returnObjs[j];
							// "getAgencyId" becomes "AgencyId"; if "agencyid" is among the
							// lower-cased fields the configured spelling is used, otherwise the
							// first letter is lowered to give "agencyId".
							String field = bulkbean.getGetters()[j];
							field = field.substring(3);
							int fb = fieldBak.indexOf(field.toLowerCase());
							if (fb != -1) {
								field = fields.get(fb).toString();
							} else {
								field = new StringBuffer().append(
										field.substring(0, 1).toLowerCase())
										.append(field.substring(1)).toString();
							}

							if (r != null) {

								// 日期转成yyyyMMdd格式
								if (r instanceof Date) {

									SimpleDateFormat df = new SimpleDateFormat(
											"yyyyMMdd");
									// A Date is stored as eight digits, for example the 5th of
									// March in some year becomes "<year>0305", formatted in the
									// default time zone.
									Date d = (Date) r;
									m.put(field, df.format(d));
									continue;
								}

								// 补充下级明细
								if (r instanceof List) {
									// Nested lists use detailfields as their filter and null as
									// their own detail filter, so a third level would be converted
									// with all properties.
									List detetlsList = this
											.convertVoucherToMap((List) r,
													detailfields, null);

									m.put(field, detetlsList);
								} else {
									m.put(field, String.valueOf(r));
								}
							} else {

								m.put(field, "");
							}

						}
					}
					result.add(m);

				}
			}
		} catch (Exception ex) {
			logger.error("", ex);
			throw new RuntimeException(ex);

		}

		return result;

	}

	/**
	 * 根据vouchertypecode获取ID
	 * 
	 * @param vchcode
	 * @return
	 */
	public int gainVoucherIDByCode(String vchcode) {
		// Returns 0 for a null code or when the lookup throws AppException; other exceptions are
		// not caught.
		int vchtypeid = 0;
		if (vchcode != null) {
			try {
				VoucherTypeDTO vouchertype = voucherTypeBo
						.findVchTypeByVchCode(vchcode);
				vchtypeid = vouchertype.getVchtypeid();
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return vchtypeid;

	}

	/**
	 * 通过数据项编码获取以代码为键的数据项Map
	 * 
	 * @param elementcode
	 *            数据项编码
	 * @return
	 */
	private Map getColumnElementDicByCode(String elementcode)
			throws AppException {
		// Builds code → CommonElementDTO from every item of the element; a later item with the
		// same code replaces an earlier one, and a lookup failure gives null.
		if (elementcode == null) {
			return null;
		} else {
			try {
				List elementList = dictionary.findAllElementCode(elementcode);

				Map elementMap = new HashMap();
				for (int n = 0; n < elementList.size(); n++) {
					CommonElementDTO commonElementDTO = (CommonElementDTO) elementList
							.get(n);
					elementMap.put(commonElementDTO
							.getCode(), commonElementDTO);
				}
				return elementMap;

			} catch (AppException e) {
				logger.warn(e.getMessage(), e);
				return null;
			}
		}

	}

	/**
	 * 通过数据项编码获取以名称为键的数据项Map，值包含code、name、id
	 * 
	 * @param elementcode
	 *            数据项编码
	 * @return
	 */
	protected Map getColumnElementDicByName(String elementcode)
			throws AppException {
		// Reads the physical table's key, code and name column names, lower-cased, fetches all
		// item rows, and keys small maps of "code", "name" and "id" by the item name; every row
		// needs a name, and duplicate names keep the last row. Null is returned when no physical
		// table is found.
		if (elementcode == null) {
			return null;
		} else {

			// 获取elementcode存放的物理表
			String tablecode = dictionary.findPhysicalTable(elementcode);
			if (tablecode != null) {
				TableDTO tabledto = dictionary.findTableByCode(tablecode);
				String keyColumn = tabledto.getKeycolumn().toLowerCase();

				String codeColumn = tabledto.getCodecolumn().toLowerCase();

				String nameColumn = tabledto.getNamecolumn().toLowerCase();
				// 获取数据项列表
				List elementList = this
						.findCodeByElementCode(elementcode);

				Map elementMap = new HashMap();

				for (int n = 0; n < elementList.size(); n++) {
					Map map = (Map) elementList.get(n);
					Map m = new HashMap();
					m.put("code", map.get(codeColumn));
					m.put("name", map.get(nameColumn));
					m.put("id", map.get(keyColumn));
					elementMap.put(map.get(nameColumn).toString(), m);

				}
				return elementMap;
			}

			return null;
		}

	}

	/**
	 * Fetches the element's items as HashMap rows through the "fasp.dic.elementcode.elementCodeBO"
	 * bean; getColumnElementDicByName reads these rows by their lower-cased column names.
	 */
	public List findCodeByElementCode(String elementcode) throws AppException {
		return ((ElementCodeBO) ServiceFactory
				.getBean("fasp.dic.elementcode.elementCodeBO")).findCodeByElementCode(elementcode,
				HashMap.class, null, "", null, null, false, null, true);

	}

	/**
	 * Tree for a menu and voucher type through CommonBo; checkedIds is a comma-separated id list
	 * such as "12,15", matched exactly as strings, so " 15" with a space would not check node
	 * "15".
	 */
	public String getElementMzTreeView(String sourceElement, String menucode,
			String voucherTypeCode, String maxlevel, String filter,
			String checkedIds) throws IOException {

		CommonBo commonBo = ServiceFactory.getCommonBo();

		List treeElements = commonBo.getElementCode(sourceElement, menucode,
				voucherTypeCode, maxlevel, filter);
		List checkedIdList = new ArrayList();
		if (checkedIds != null) {
			String[] ids = checkedIds.split(",");
			checkedIdList.addAll(Arrays.asList(ids));
		}
		Map MzTreeMap = getTreeChildNodes("0", treeElements, checkedIdList);

		return JsonUtils.ObjectToJson(MzTreeMap);
	}

	/**
	 * 得到树形MzTree数据项
	 * @param sourceElement
	 * @param checkedIds
	 * @return
	 * @throws IOException 
	 */
	public String getElementMzTreeView(String sourceElement, String checkedIds)
			throws IOException {

		// Same output built from getElementCode, with no menu or filter.
		List treeElements = getElementCode(sourceElement);
		List checkedIdList = new ArrayList();
		if (checkedIds != null) {
			String[] ids = checkedIds.split(",");
			checkedIdList.addAll(Arrays.asList(ids));
		}
		Map MzTreeMap = getTreeChildNodes("0", treeElements, checkedIdList);

		return JsonUtils.ObjectToJson(MzTreeMap);
	}

	/**
	 * Flattens the tree depth first into insertion order: node id "5" with code "01" and name "A"
	 * under the root becomes "0_5" → "ctrl:MzSel;checked:1;text:01-A;" when checked, and its
	 * children use "5_<childId>". Ids must be Strings; a node without a code gets no "code-"
	 * prefix.
	 */
	public Map getTreeChildNodes(String parentId, List treeElements,
			List checkedIdList) {
		Map MzTreeMap = new LinkedHashMap();

		Map nodeMap;
		String key;
		String code;
		String value;
		String checked;
		for (Iterator iterator = treeElements.iterator(); iterator.hasNext();) {
			nodeMap = (Map) iterator.next();
			key = (String) nodeMap.get("id");
			code = (String) nodeMap.get("code");
			if (code != null) {
				code = new StringBuffer().append(code).append("-").toString();
			} else {
				code = "";
			}
			checked = "";
			if (checkedIdList.contains(key))
				checked = "checked:1;";
			value = new StringBuffer().append("ctrl:MzSel;").append(checked)
					.append("text:").append(code).append(
							(String) nodeMap.get("name")).append(";")
					.toString();
			MzTreeMap.put(new StringBuffer().append(parentId).append("_")
					.append(key).toString(), value);
			List childrens = (List) nodeMap.get("children");
			if (childrens != null && childrens.size() > 0)
				MzTreeMap.putAll(getTreeChildNodes(key, childrens, checkedIdList));
		}

		return MzTreeMap;
	}

	/**
	 * 得到单据树形数据项
	 * @param sourceElement
	 * @return
	 */
	public List getElementCode(String sourceElement) {

		// Resolves the element's physical table and metadata, loads its items, and hands the
		// column names to toTreeMap. A null item list logs a warning and returns an empty list,
		// and any exception is logged and also yields an empty list.
		List elements = new ArrayList();
		List treeElements = new ArrayList();

		try {

			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO element = dictionary.findElementByCode(sourceElement);

			List result = new ArrayList();
			String isleaf = null;

			result = dictionary.findElementCodeByElement(sourceElement, "");

			if (result == null) {

				logger.warn(new StringBuffer().append("指定的单据属性域(").append(
						sourceElement).append(")中没有授权数据！").toString());
				return elements;

			}

			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null
					: tabledto.getSupercolumn().toLowerCase();
			isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto
					.getIsleafcolumn().toLowerCase();

			// Table type 4, or a table with no parent column, is shown flat: every node gets
			// parent "0".
			if (4 == tabledto.getTabletype()
					|| null == tabledto.getSupercolumn()) {
				superid = null;
			}

			boolean ismutillevel = false; // 设置为非明细
			// This flag only chooses the isleaf value that toTreeMap copies, and toTreeElements
			// then resets isleaf from whether a node gains children.
			if (element.getCodetype() == 2) {
				ismutillevel = true;
			}

			treeElements = toTreeMap(result, key, name, code, superid, isleaf,
					ismutillevel);

			return treeElements;

		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);

		}
		return treeElements;
	}

	/**
	 * 先获取要素,然后根据获取数据结构封装成树型结构,输出树型控件字符串
	 * @throws IOException 
	 */
	public String getElementMzTreeView(List result, String key, String name,
			String code, String superid, String isleaf, boolean ismutillevel,
			String checkedIds) throws IOException {

		// The key, name and code columns, plus the parent and leaf columns when given, become the
		// field filter, so bean rows are reduced to those properties; map rows pass through whole.
		List fields = new ArrayList();
		fields.add(key);
		fields.add(name);
		fields.add(code);
		if (superid != null) {
			fields.add(superid);
		}
		if (isleaf != null) {
			fields.add(isleaf);
		}
		result = this.convertVoucherToMap(result, fields, null);

		List treeElements = toTreeMap(result, key, name, code, superid, isleaf,
				ismutillevel);
		List checkedIdList = new ArrayList();
		if (checkedIds != null) {
			String[] ids = checkedIds.split(",");
			checkedIdList.addAll(Arrays.asList(ids));
		}
		Map MzTreeMap = getTreeChildNodes("0", treeElements, checkedIdList);

		return JsonUtils.ObjectToJson(MzTreeMap);
	}

	/**
	 * Normalises each row into "id", "name", "code", "label", "superid" and "isleaf", with label
	 * "code-name" such as "01-A"; the parent id becomes its string form, or "0" when the column is
	 * absent or null.
	 */
	public List toTreeMap(List result, String key, String name, String code,
			String superid, String isleaf, boolean ismutillevel) {

		List elements = new ArrayList();
		List treeElements = new ArrayList();

		Map clonMap = null;

		for (int i = 0; i < result.size(); i++) {
			Map m = (Map) result.get(i);
			clonMap = new HashMap();
			clonMap.put("id", m.get(key));
			clonMap.put("name", m.get(name));
			clonMap.put("code", m.get(code));
			clonMap.put("label", new StringBuffer().append(m.get(code)).append(
					"-").append(m.get(name)).toString());
			String superitemid = "0";
			if (superid != null) {
				superitemid = String.valueOf(m.get(superid));
				if (m.get(superid) == null) {
					superitemid = "0";
				}
			}
			clonMap.put("superid", superitemid);
			if (ismutillevel) {
				clonMap.put("isleaf", m.get(isleaf));
			} else {
				clonMap.put("isleaf", "1");
			}

			elements.add(clonMap);

		}
		treeElements = toTreeElements(elements);

		return treeElements;
	}

	public List toTreeElements(List elements) {
		// Uses "superid" as the parent key, matching the maps toTreeMap produces.
		return toTreeElements(elements, "superid");
	}

	/**
	 * Single pass in list order: a node attaches only to a parent already seen, so parents must
	 * come before children, and a node whose parent is not yet known becomes a root. Example:
	 * [A(id 1, parent "0"), B(id 2, parent 1), C(id 3, parent 9)] gives roots A and C with B under
	 * A, and A's isleaf becomes "0".
	 */
	public List toTreeElements(List elements, String parentcolumn) {

		List treeElements = new ArrayList();

		Map treeElementMap = new HashMap();
		for (int i = 0; i < elements.size(); i++) {
			Map m = (Map) elements.get(i);

			// Every node starts as a leaf; a parent is switched to "0" when its first child is
			// attached.
			m.put("isleaf", "1");

			if (m.get(parentcolumn) == null) {
				treeElements.add(m);
				treeElementMap.put(m.get("id"), m);
			} else {

				if ("0".equals(m.get(parentcolumn))) {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {

					Map superm = (Map) treeElementMap.get(m.get(parentcolumn));
					if (superm != null) {
						List childrens = (List) superm.get("children");
						if (childrens == null) {
							superm.put("isleaf", "0");
							childrens = new ArrayList();
							superm.put("children", childrens);

						}
						childrens.add(m);
						treeElementMap.put(m.get("id"), m);
					} else {
						treeElements.add(m);
						treeElementMap.put(m.get("id"), m);
					}
				}

			}
		}
		return treeElements;

	}

	/**
	 * 得到树形MzTree数据项
	 * @param treeElements
	 * @return
	 * @throws IOException 
	 */
	public static String elementsToMzTreeView(List treeElements)
			throws IOException {

		// Static variant with no check marks and no "ctrl:MzSel;" prefix.
		Map MzTreeMap = getTreeChildNodes("0", treeElements);

		return JsonUtils.ObjectToJson(MzTreeMap);
	}

	/**
	 * Same key layout as the instance overload, with values such as "text:01-A;".
	 */
	public static Map getTreeChildNodes(String parentId, List treeElements) {
		Map MzTreeMap = new LinkedHashMap();
		for (Iterator iterator = treeElements.iterator(); iterator.hasNext();) {

			Map nodeMap = (Map) iterator.next();

			String key = (String) nodeMap.get("id");
			String code = (String) nodeMap.get("code");
			if (code != null) {
				code = new StringBuffer().append(code).append("-").toString();
			} else {
				code = "";
			}

			String value = new StringBuffer().append("text:").append(code)
					.append((String) nodeMap.get("name")).append(";")
					.toString();
			MzTreeMap.put(new StringBuffer().append(parentId).append("_")
					.append(key).toString(), value);

			List childrens = (List) nodeMap.get("children");
			if (childrens != null && childrens.size() > 0) {
				MzTreeMap.putAll(getTreeChildNodes(key, childrens));
			}
		}

		return MzTreeMap;
	}

	protected Map getColumnElementDicBySQL(String key, String sql) {

		// Hands the SQL to the UI config cache DAO and returns its map unchanged.
		return ServiceFactory.getUIConfigCacheDAO().queryElementBySQL(
				sql);
	}

	private Map getColumnElementDicByCodeSQL(String key, String sql) {
		// Re-keys the id-keyed rows by each row's "code", so duplicate codes keep the last row
		// met.
		Map cachObj = this.getColumnElementDicBySQL(key, sql);

		Map elementMap = new HashMap();
		for (Iterator iterator = cachObj.keySet().iterator(); iterator
				.hasNext();) {
			String id = (String) iterator.next();
			Map map = (Map) cachObj.get(id);
			String code = (String) map.get("code");
			elementMap.put(code, map);

		}
		return elementMap;
	}

	/**
	 * 获取数据项源
	 * 
	 * @param sourceelement
	 * @return
	 */
	public static String getElementCodeBySourceElement(String sourceelement) {
		// Looks the code up upper-cased and follows element type 2 through findSourceElement until
		// another type is reached, returning that element's stored code. If nothing is found, or
		// the lookup throws AppException, the argument comes back unchanged.
		String elementCode = sourceelement;
		try {
			ElementDTO elementDTO = ServiceFactory.getDicService()
					.findElementByCode(elementCode.toUpperCase());

			if (elementDTO != null) {
				if (elementDTO.getElementtype() == 2) {

					while (elementDTO.getElementtype() == 2) {
						elementDTO = ServiceFactory.getDicService()
								.findSourceElement(elementDTO.getElementcode());
					}

				}
				elementCode = elementDTO.getElementcode();
			}

		} catch (AppException e) {
			logger.info("找数据项出错!");
		}
		return elementCode;
	}

	/**
	 * 将Object对象里面的属性和值转化成 HashMap 对象，对象为null时返回null
	 * 
	 * @param obj
	 * @return
	 */
	public static HashMap Object2HashMap(Object obj) {
		// BeanMap exposes the bean's readable properties; "class" is removed so getClass does not
		// show up as a field. A failure while copying is printed and an empty or partial map is
		// returned.
		if (obj == null)
			return null;
		HashMap hm = new HashMap();
		BeanMap beanMap = null;
		try {
			beanMap = BeanMap.create(obj);
			beanMap.setBean(obj);
			hm.putAll(beanMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hm != null) {
			hm.remove("class");
		}
		return hm;

	}

	/**
	 * Fetches the cache bean by name on every call, then looks up a single item of elementCode by
	 * its id.
	 */
	public CommonElementDTO findElementInfo(String elementCode, String flowNo)
			throws AppException {
		return getElementCodeCacheBO().findElementInfo(elementCode, flowNo);
	}

	public ElementCodeCacheBO getElementCodeCacheBO() {
		return (ElementCodeCacheBO) ServiceFactory
				.getBean("fasp.dic.elementcode.elementCodeCacheBO");
	}

	/**
	 * @return the dictionary
	 */
	public IDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * @return the elementCodeService
	 */
	public IElementCodeService getElementCodeService() {
		return elementCodeService;
	}

	/**
	 * @return the voucherType
	 */
	public IVoucherTypeBPO getVoucherType() {
		// Both getters return the same field, and both setters write it, so either property name
		// can be used for injection.
		return voucherTypeBo;
	}

	/**
	 * @return the voucherTypeBo
	 */
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	/**
	 * @param dictionary
	 *            the dictionary to set
	 */
	public void setDictionary(IDictionary dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * @param elementCodeService
	 *            the elementCodeService to set
	 */
	public void setElementCodeService(IElementCodeService elementCodeService) {
		this.elementCodeService = elementCodeService;
	}

	/**
	 * @param voucherTypeBo
	 *            the voucherType to set
	 */
	public void setVoucherType(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	/**
	 * @param voucherTypeBo
	 *            the voucherTypeBo to set
	 */
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	/**
	 * Same body as getYearGov; used to prefix cache keys in the cache and by-code paths.
	 */
	public static String getYeargov() {
		String yeargov = MultiDataSource.getCurrentDSName();
		if (yeargov == null) {
			yeargov = "0;0";
		}
		return yeargov;
	}

	public void setUiconfig(Object uiconfig) {
	}

	/**
	 * One mapper per column in the database path. Calls have to come in this order: construct,
	 * then setColumnDTO or setText, then addVoucher for every voucher, then appendSQL and
	 * appendArgs, then expandVoucher for each returned row.
	 */
	class VoucherColumnMapper {
		private String elementcode = null;

		private String columncode = null;

		private String vouchertypecode = null;

		/**
		 * Set only for the "STATUS" column of voucher type "9001", letting value "0" be grouped
		 * and explained.
		 */
		boolean zeroExplain = false;

		/*
		 * key ： 字段值 value : 凭证集合
		 */
		Map vouchers = new HashMap();

		/**
		 * Inline JSON entries keyed by their "key" value; stays empty for SQL sources.
		 */
		Map values = new HashMap();

		private IDictionary dicservice = null;

		private IElementCodeViewService elementViewservice = null;

		private StringBuffer sql = new StringBuffer(1024);

		/**
		 * Column used in the WHERE ... IN filter: the table's key column for dictionary sources,
		 * or "key" for SQL-text sources.
		 */
		private String col_key = null;

		public VoucherColumnMapper() {
			dicservice = (IDictionary) ServiceFactory
					.getBean("fasp.dic.dictionaryService");
			elementViewservice = (IElementCodeViewService) ServiceFactory
					.getBean("fasp.dic.elementcodeview.elementCodeViewBPO");
		}

		/**
		 * The column code is lower-cased to match the keys of converted voucher maps.
		 */
		public VoucherColumnMapper(String vouchertypecode, String code) {
			this();
			this.columncode = code.toLowerCase();
			this.vouchertypecode = vouchertypecode;
			if ("9001".equals(vouchertypecode) && "STATUS".equalsIgnoreCase(code)) {
				zeroExplain = true;
			}
		}

		public void setText(String txt) throws AppException {
			// Text not shaped like "[{...}]" is treated as a SQL subquery that must expose key,
			// code and name columns; it is wrapped as "select '<col>' columnname, TO_CHAR(key)
			// key, TO_CHAR(code) code, name ,1 isleaf from (<txt>) ". JSON text is parsed instead,
			// each entry gets "id" equal to its "key", and the SQL stays empty, so appendSQL adds
			// nothing.
			if (txt == null || !txt.startsWith("[{") || !txt.endsWith("}]")) {
				col_key = "key";
				this.sql
						.append("select '")
						.append(columncode)
						.append(
								"' columnname, TO_CHAR(key) key, TO_CHAR(code) code, name ,1 isleaf from (")
						.append(txt).append(") ");
			} else
				try {
					List al = JsonUtils.JsonToMap(txt);
					for (Iterator iterator = al.iterator(); iterator.hasNext();) {
						Map map = (Map) iterator.next();
						map.put("id", map.get("key"));
						values.put(map.get("key"), map);
					}

				} catch (Exception e) {

					// A parse failure is raised as AppException, so the caller never registers
					// this mapper.
					throw new AppException("000000", e, "");
				}
		}

		public void setColumnDTO(ColumnDTO column) throws AppException {

			// Builds a select of key, code, name and isleaf from the element's physical table;
			// when the table has no leaf column, a literal 1 is selected as isleaf.
			this.elementcode = column.getSourceelement();

			String tablecode = getTablecodeByElement(this.elementcode);

			TableDTO tabledto = dicservice.findTableByCode(tablecode);

			col_key = tabledto.getKeycolumn().toLowerCase();

			String col_code = tabledto.getCodecolumn().toLowerCase();
			String col_name = tabledto.getNamecolumn().toLowerCase();
			String col_isleaf = tabledto.getIsleafcolumn();

			this.sql.append("select '").append(columncode).append("' columnname, to_char(")
					.append(col_key).append(") key, to_char(").append(col_code)
					.append(") code, ").append(col_name).append(" name, ");
			if (col_isleaf == null) {
				this.sql.append(" 1 isleaf ");
			} else {
				this.sql.append(col_isleaf).append(" isleaf ");
			}

			this.sql.append(" from ").append(tablecode);

		}

		/**
		 * An element whose table code equals its own code is a view: its source element is looked
		 * up and resolved the same way, repeating until a physical table is reached. A missing
		 * element or a missing table code throws AppException.
		 */
		private String getTablecodeByElement(String code) throws AppException {

			ElementDTO elementdto = dicservice.findElementByCode(code);
			if (elementdto == null) {
				throw new AppException("000000", new StringBuffer().append("没有配置").append(
						code).toString(), new StringBuffer().append("没有配置").append(code)
						.toString());
			}
			String tablecode = elementdto.getTablecode(); // physical表

			if (code.equals(tablecode)) {

				// 视图数据项，取其源数据项的物理表
				ElementCodeViewDTO viewdto = elementViewservice
						.findElementCodeViewByViewCode(code);

				code = viewdto.getSourceelement();
				return getTablecodeByElement(code);
			}

			if (tablecode == null) {
				throw new AppException("000000", new StringBuffer().append("数据项").append(
						code).append("没有配置物理表").toString(), "数据项没有配置物理表");
			}
			return tablecode;

		}

		public void addVoucher(Map vch) {
			// Null, "" and, unless zeroExplain, "0" are not grouped; other values are keyed by
			// their string form, so an Integer 15 is filed under "15".
			Object v = vch.get(this.columncode);

			if (v == null)
				return;
			if ("".equals(v))
				return;
			String sv = v.toString();
			if ("0".equals(sv) && !this.zeroExplain)
				return;
			List vchs = (List) this.vouchers.get(sv);
			if (vchs == null) {
				vchs = new ArrayList();
				this.vouchers.put(sv, vchs);
			}

			vchs.add(vch);

		}

		public void appendSQL(StringBuffer valuesql) {
			if (sql.length() == 0) {
				return;
			}
			// Nothing is added when there is no SQL or no voucher had a value, which keeps empty
			// selects out of the union.
			if (vouchers.size() == 0) {

				return;
			}
			if (valuesql.length() > 0) {
				valuesql.append(" union all ");

			}
			// The leading -1 keeps the IN list valid even when every key is skipped as blank.
			valuesql.append(sql).append(" where ").append(col_key).append(" in (-1");
			Object o;
			for (Iterator i = vouchers.keySet().iterator(); i.hasNext();) {
				o = i.next();
				// Blank keys get no placeholder; appendArgs skips exactly the same keys so
				// placeholders and arguments stay aligned.
				if (null == o || o.toString().trim().length() == 0) {
					continue;
				}

				valuesql.append(",?");
			}

			valuesql.append(")");
		}

		private void appendArgs(List args) {
			if (sql.length() == 0 || vouchers.size() == 0) {
				return;
			}
			Object o;
			// Iterates the same key set in the same order as appendSQL, with no changes in
			// between, so argument positions match the "?" marks.
			for (Iterator i = vouchers.keySet().iterator(); i.hasNext();) {
				o = i.next();
				if (null == o || o.toString().trim().length() == 0) {
					continue;
				}
				args.add(o.toString());
			}
		}

		public Object getColumnCode() {

			return columncode;
		}

		public void expandVoucher(Map elem) throws AppException {

			// Vouchers are matched by the row's "KEY"; a key with no grouped vouchers is ignored.
			List l = (List) this.vouchers.get(elem.get("KEY"));

			if (l == null) {
				return;
			} else if (l.size() == 0) {
				return;
			}
			String column_super = null;
			// The ancestor chain is computed once per row, and only for dictionary-backed mappers;
			// SQL and JSON sources leave "_super" null.
			if (this.elementcode != null) {
				column_super = getFaspSuperElement((String) elem.get("KEY"));
			}
			Map vch;
			for (Iterator i = l.iterator(); i.hasNext();) {
				vch = (Map) i.next();
				vch.put(new StringBuffer().append(columncode).append("_name").toString(),
						elem.get("NAME"));
				vch.put(
						new StringBuffer().append(this.columncode).append("_code")
								.toString(), elem.get("code"));
				vch.put(
						new StringBuffer().append(this.columncode).append("_isleaf")
								.toString(), elem.get("ISLEAF"));
				vch.put(new StringBuffer().append(this.columncode).append("_super")
						.toString(), column_super);

			}

		}

		/**
		 * Builds the "{code:name,...}" ancestor string, nearest parent first, walking superids
		 * through findElementInfo. A superid of 0 returns "{}", a null superid returns null, and
		 * the walk stops at a null or 0 superid, at a missing item, or when a fetched ancestor
		 * equals the starting item.
		 */
		private String getFaspSuperElement(String key) throws AppException {

			Set super_element = new HashSet();
			CommonElementDTO commonElementDTO = VoucherUtil.this.findElementInfo(
					elementcode, key);

			if (commonElementDTO == null) {
				return null;
			}
			super_element.add(commonElementDTO);

			if (commonElementDTO.getSuperid() != null) {

				StringBuffer superbuf = new StringBuffer(200);

				superbuf.append("{");
				while (commonElementDTO != null
						&& commonElementDTO.getSuperid() != null
						&& !("0".equals("" + commonElementDTO.getSuperid().intValue()))) {

					commonElementDTO = VoucherUtil.this.findElementInfo(elementcode, commonElementDTO
							.getSuperid().toString());

					if (super_element.contains(commonElementDTO)) {
						break;
					}

					if (commonElementDTO != null) {

						if (superbuf.length() > 1) {
							superbuf.append(",");
						}

						superbuf.append(commonElementDTO.getCode()).append(":").append(
								commonElementDTO.getName());

					}

				}

				superbuf.append("}");

				return superbuf.toString();

			} else {
				return null;
			}

		}

		private String getIfmisUiSuperElement(String key) throws AppException {
			return null;
		}

	}

}
