package gov.calridor.fasp.wf.cache;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.orm.hibernate.HibernateCallback;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Base of the DAOs that work on the JDBC connection of a Hibernate session: callbacks run in the
 * session of the current transaction (the sessionFactory is injected), plain SQL with its
 * parameters gives rows as maps by lower-case column or as DTOs.
 */
public class WFHibernateDAOSupport extends HibernateDaoSupport {

	/**
	 * Runs the callback in a Hibernate session.
	 */
	public Object execute(HibernateCallback action) {
		return getHibernateTemplate().execute(action);
	}

	/**
	 * Runs the callback in a Hibernate session; the callback returns a list.
	 */
	public List executeFind(HibernateCallback action) {
		return getHibernateTemplate().executeFind(action);
	}

	/**
	 * @param params values of the ? parameters, may be null
	 * @return the rows, each a HashMap by lower-case column
	 */
	public List executeQuery(final String sql, final List params) {
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					putParams(ps, params);
					ResultSet rs = ps.executeQuery();
					List result = new ArrayList();
					while (rs.next()) {
						result.add(getHashMapByReS(rs));
					}
					rs.close();
					return result;
				} finally {
					ps.close();
				}
			}
		});
	}

	/**
	 * @param dto a DTO of the class to fill
	 * @return the rows, each a new DTO of the class of dto
	 */
	public List executeQuery(final String sql, final List params, final Object dto) {
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					putParams(ps, params);
					ResultSet rs = ps.executeQuery();
					List result = new ArrayList();
					while (rs.next()) {
						result.add(getObjByReS(rs, createInstance(dto.getClass())));
					}
					rs.close();
					return result;
				} finally {
					ps.close();
				}
			}
		});
	}

	/**
	 * Runs an insert, update, delete or DDL statement.
	 */
	public void executeUpdate(final String sql, final List params) {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					putParams(ps, params);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * Sets the parameters of the statement in order.
	 */
	protected void putParams(PreparedStatement ps, List params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
	}

	/**
	 * @return the current row, by lower-case column
	 */
	public HashMap getHashMapByReS(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		HashMap row = new HashMap();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
		}
		return row;
	}

	/**
	 * Copies the current row into the writable properties of the DTO whose names equal the
	 * columns (case ignored); a NULL leaves the property as it is.
	 *
	 * @return the DTO
	 */
	public Object getObjByReS(ResultSet rs, Object dto) throws SQLException {
		BeanWrapper bw = new BeanWrapperImpl(dto);
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String property = meta.getColumnLabel(i).toLowerCase();
			if (!bw.isWritableProperty(property)) {
				continue;
			}
			Class type = bw.getPropertyType(property);
			Object value;
			if (type == int.class || type == Integer.class) {
				value = new Integer(rs.getInt(i));
			} else if (type == long.class || type == Long.class) {
				value = new Long(rs.getLong(i));
			} else if (type == double.class || type == Double.class) {
				value = new Double(rs.getDouble(i));
			} else if (type == BigDecimal.class) {
				value = rs.getBigDecimal(i);
			} else if (type == String.class) {
				value = rs.getString(i);
			} else if (type == boolean.class || type == Boolean.class) {
				value = Boolean.valueOf(rs.getInt(i) != 0);
			} else if (java.util.Date.class.isAssignableFrom(type)) {
				value = rs.getTimestamp(i);
			} else {
				continue;
			}
			if (rs.wasNull()) {
				continue;
			}
			bw.setPropertyValue(property, value);
		}
		return dto;
	}

	/**
	 * @return a new instance made with the no-argument constructor
	 */
	public Object createInstance(Class dtoClass) {
		return BeanUtils.instantiateClass(dtoClass);
	}
}
