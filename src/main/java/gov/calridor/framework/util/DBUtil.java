/*
 * Spring sets the static context through setApplicationContext, after which getBeanByName can look
 * beans up. convertException turns a raw SQLException into Spring's unchecked exception hierarchy.
 */
package gov.calridor.framework.util;

import java.sql.SQLException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLExceptionTranslator;
import org.springframework.jdbc.support.SQLStateSQLExceptionTranslator;

/**
 * 数据访问工具：按名称取Spring中的Bean，转换SQL异常。
 * 须在Spring中声明为Bean，Spring设置上下文后getBeanByName才可用。
 */
public class DBUtil implements ApplicationContextAware {

	protected static ApplicationContext ctx;

	private static final SQLExceptionTranslator translator = new SQLStateSQLExceptionTranslator();

	public void setApplicationContext(ApplicationContext newctx) {
		ctx = newctx;
	}

	/**
	 * 按名称取Spring中的Bean
	 */
	public static Object getBeanByName(String beanName) {
		// Throws NullPointerException if called before Spring has set the context.
		return ctx.getBean(beanName);
	}

	/**
	 * 把SQLException按SQL状态转换成Spring的非受检数据访问异常
	 */
	public static DataAccessException convertException(SQLException e) {
		// The translator classifies by the SQL state code; JDBC labels the task in the message,
		// and no SQL text is passed.
		return translator.translate("JDBC", null, e);
	}
}
