/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: a report definition,
 * read from the bytes that the application keeps for it (IFMIS_T_REPORT.REPORTFILE). The bytes
 * are a java.util.Properties text in UTF-8:
 *
 *   parameter.count=1
 *   parameter.0.name=billid            (required)
 *   parameter.0.title=单据编号          (optional, defaults to the name)
 *   parameter.0.datatype=6             (required; 2 is a date)
 *   parameter.0.default=               (optional)
 *   dataset.count=1
 *   dataset.0.name=main                (required)
 *   dataset.0.type=1                   (required; 2 is a built-in data set, others are queries)
 *   dataset.0.datasource=              (optional; the registered data source of a query)
 *   dataset.0.sql=select CODE, AMT from T where ID = ?   (query data sets)
 *   dataset.0.params=billid            (optional; parameter names bound to the "?" in order)
 *   dataset.0.fields=CODE:6,AMT:3      (name:type; 6 string, 3 floating point, 5 integer)
 *   templet.count=1
 *   templet.0.name=凭证                 (required)
 *   templet.0.data=...                 (required; the templet's bytes in Base64)
 *
 * A missing count is 0.
 */
package com.jiuqi.ezReport.report;

import com.jiuqi.sql.FieldInfo;
import com.jiuqi.sql.FieldInfoList;
import com.jiuqi.util.StreamException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.Properties;

public class Report {

	private Parameters parameters = new Parameters();

	private DataSetDefList dataSetDefs = new DataSetDefList();

	private PrintTemplets printTemplets = new PrintTemplets();

	public void loadFromStream(InputStream in) throws StreamException {
		Properties props = new Properties();
		try {
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new StreamException("报表定义读取出错", e);
		}

		parameters = new Parameters();
		int count = getCount(props, "parameter.count");
		for (int i = 0; i < count; i++) {
			String prefix = "parameter." + i + ".";
			String name = getRequired(props, prefix + "name");
			parameters.add(new Parameter(name, props.getProperty(prefix + "title", name),
					getInt(props, prefix + "datatype"), props.getProperty(prefix + "default")));
		}

		dataSetDefs = new DataSetDefList();
		count = getCount(props, "dataset.count");
		for (int i = 0; i < count; i++) {
			String prefix = "dataset." + i + ".";
			String params = props.getProperty(prefix + "params", "").trim();
			String[] paramNames = params.length() == 0 ? new String[0] : params.split("\\s*,\\s*");
			FieldInfoList fields = new FieldInfoList();
			String fieldText = props.getProperty(prefix + "fields", "").trim();
			if (fieldText.length() > 0) {
				String[] items = fieldText.split("\\s*,\\s*");
				for (int j = 0; j < items.length; j++) {
					int colon = items[j].indexOf(':');
					if (colon < 0) {
						throw new StreamException(prefix + "fields: 字段 " + items[j] + " 没有类型");
					}
					fields.add(new FieldInfo(items[j].substring(0, colon).trim(), parseInt(
							prefix + "fields", items[j].substring(colon + 1).trim())));
				}
			}
			dataSetDefs.add(new DataSetDef(getRequired(props, prefix + "name"), getInt(props,
					prefix + "type"), props.getProperty(prefix + "datasource"), props
					.getProperty(prefix + "sql"), paramNames, fields));
		}

		printTemplets = new PrintTemplets();
		count = getCount(props, "templet.count");
		for (int i = 0; i < count; i++) {
			String prefix = "templet." + i + ".";
			byte[] data;
			try {
				data = Base64.getDecoder().decode(getRequired(props, prefix + "data").trim());
			} catch (IllegalArgumentException e) {
				throw new StreamException(prefix + "data 不是Base64文本", e);
			}
			printTemplets.add(new PrintTemplet(getRequired(props, prefix + "name"), data));
		}
	}

	public Parameters getParameters() {
		return parameters;
	}

	public DataSetDefList getDataSetDefs() {
		return dataSetDefs;
	}

	public PrintTemplets getPrintTemplets() {
		return printTemplets;
	}

	private static String getRequired(Properties props, String key) throws StreamException {
		String value = props.getProperty(key);
		if (value == null) {
			throw new StreamException("报表定义缺少 " + key);
		}
		return value;
	}

	private static int getInt(Properties props, String key) throws StreamException {
		return parseInt(key, getRequired(props, key).trim());
	}

	private static int getCount(Properties props, String key) throws StreamException {
		String value = props.getProperty(key);
		if (value == null) {
			return 0;
		}
		return parseInt(key, value.trim());
	}

	private static int parseInt(String key, String value) throws StreamException {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new StreamException(key + ": " + value + " 不是整数", e);
		}
	}
}
