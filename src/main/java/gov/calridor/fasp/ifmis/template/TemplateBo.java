package gov.calridor.fasp.ifmis.template;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Business object of the page templates, registered as ifmis.TemplateBoTx.
 */
public class TemplateBo extends JdbcDaoSupport {

	/** code of the report module in t_sysversion */
	private static final String REPORT_CODE = "report";

	/**
	 * Returns the latest installed version of the report module as recorded in t_sysversion, or
	 * null when the module has no version row.
	 */
	public String getReportVersion() {
		List list = getJdbcTemplate().queryForList(
				"select LATESTVERSION from t_sysversion where code = ?",
				new Object[] { REPORT_CODE });
		if (list != null && list.size() > 0) {
			Object version = ((Map) list.get(0)).get("LATESTVERSION");
			return version == null ? null : version.toString();
		}
		return null;
	}
}
