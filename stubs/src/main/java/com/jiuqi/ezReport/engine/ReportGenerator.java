/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: generates a report's
 * data. Query data sets are run on their registered data sources (DataSourceRegister) with the
 * report's parameter values; built-in data sets (type 2) keep the rows the program wrote. The
 * result is a GridData with, for each data set in order, a row of its name and field names and
 * then a row of its name and field values per record (values as text, null stays null).
 */
package com.jiuqi.ezReport.engine;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.FieldInfoList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReportGenerator {

	private static final Log logger = LogFactory.getLog(ReportGenerator.class);

	/** Data set type of a built-in data set, filled by the program. */
	private static final int BUILT_IN = 2;

	/**
	 * The stand-in is not licensed: it keeps and checks nothing.
	 */
	public static void loadLicense(byte[] license) {
	}

	public static GridData generateData(Report report) throws DataException, DBException {
		GridData grid = new GridData();
		DataSetDefList dataSets = report.getDataSetDefs();
		for (int i = 0; i < dataSets.size(); i++) {
			DataSetDef dataSet = dataSets.get(i);
			if (dataSet.getDataSetType() != BUILT_IN) {
				query(dataSet, report.getParameters());
			}
			FieldInfoList fields = dataSet.getFields();
			String[] header = new String[fields.size() + 1];
			header[0] = dataSet.getName();
			for (int p = 0; p < fields.size(); p++) {
				header[p + 1] = fields.get(p).name;
			}
			grid.addRow(header);
			List rows = dataSet.getRows();
			for (int r = 0; r < rows.size(); r++) {
				Object[] values = (Object[]) rows.get(r);
				String[] cells = new String[values.length + 1];
				cells[0] = dataSet.getName();
				for (int p = 0; p < values.length; p++) {
					cells[p + 1] = toText(values[p]);
				}
				grid.addRow(cells);
			}
		}
		return grid;
	}

	/**
	 * Replaces the data set's rows with the rows its SQL returns, read by field name.
	 */
	private static void query(DataSetDef dataSet, Parameters parameters) throws DataException,
			DBException {
		DataSource dataSource = DataSourceRegister.getDataSource(dataSet.getDataSourceName());
		if (dataSource == null) {
			throw new DataException("数据集 " + dataSet.getName() + " 的数据源 "
					+ dataSet.getDataSourceName() + " 没有注册");
		}
		String[] paramNames = dataSet.getParamNames();
		Object[] args = new Object[paramNames.length];
		for (int i = 0; i < paramNames.length; i++) {
			args[i] = findParameter(parameters, paramNames[i]).getValue();
		}
		FieldInfoList fields = dataSet.getFields();
		List rows = dataSet.getRows();
		rows.clear();
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			PreparedStatement ps = conn.prepareStatement(dataSet.getSql());
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Object[] values = new Object[fields.size()];
				for (int p = 0; p < fields.size(); p++) {
					values[p] = rs.getObject(fields.get(p).name);
				}
				rows.add(values);
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			throw new DBException("数据集 " + dataSet.getName() + " 查询出错", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.warn("关闭连接出错", e);
				}
			}
		}
	}

	private static Parameter findParameter(Parameters parameters, String name)
			throws DataException {
		for (int i = 0; i < parameters.size(); i++) {
			if (parameters.get(i).getName().equals(name)) {
				return parameters.get(i);
			}
		}
		throw new DataException("报表没有参数 " + name);
	}

	private static String toText(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Double) {
			// Plain digits, not 1.2E7, for amounts.
			return BigDecimal.valueOf(((Double) value).doubleValue()).toPlainString();
		}
		return value.toString();
	}
}
