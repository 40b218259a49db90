/*
 * Runs shared JDBC queries on users, roles and menus for the access-control services. Each query
 * joins a fixed select with a condition and maps rows to DTOs through static row mappers. The
 * mappers keep no state, so every call shares them. Subclasses supply the condition and its
 * arguments; the DataSource comes from JdbcDaoSupport.
 */
package gov.calridor.fasp.ca;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 权限管理的公共查询。表：
 * <ul>
 * <li>t_causer：用户（userid, code, name, password, type, organid）；</li>
 * <li>t_carole：角色（roleid, code）；</li>
 * <li>t_cadataright：用户的角色及数据权限（userid, roleid, elementcode, itemid），
 * elementcode 为空的行只表示用户有该角色；</li>
 * <li>t_cafuncright：角色的功能权限（roleid, menuid）；</li>
 * <li>t_pubmenu：菜单。</li>
 * </ul>
 */
public abstract class CaDAOSupport extends JdbcDaoSupport {

	/**
	 * This select has no condition; each query method appends its own " where" clause.
	 */
	private static final String USER_SQL = "select userid, code, name, password, type, organid from t_causer";

	private static final String MENU_SQL = "select t.menuid, t.parentid, t.levelno, t.code, t.name, t.clientmodule, t.isleaf, t.deploytag, t.param2, t.param3, t.vchtypeid from t_pubmenu t";

	private static final RowMapper USER_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			UserDTO dto = new UserDTO();
			// getInt turns a SQL NULL into 0, so userid, type and organid never come back as null.
			dto.setUserid(rs.getInt("userid"));
			dto.setCode(rs.getString("code"));
			dto.setName(rs.getString("name"));
			dto.setPassword(rs.getString("password"));
			dto.setType(rs.getInt("type"));
			dto.setOrganid(rs.getInt("organid"));
			return dto;
		}
	};

	private static final RowMapper ROLE_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			RoleDTO dto = new RoleDTO();
			dto.setRoleid(rs.getInt("roleid"));
			dto.setCode(rs.getString("code"));
			return dto;
		}
	};

	private static final RowMapper MENU_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			MenuDTO dto = new MenuDTO();
			dto.setMenuid(rs.getInt("menuid"));
			// parentid goes through getInt, so a NULL parent reads as 0.
			dto.setParentid(rs.getInt("parentid"));
			// levelno, isleaf and vchtypeid go through toInteger, so a NULL stays null instead of
			// becoming 0 the way parentid and deploytag do.
			dto.setLevelno(toInteger(rs.getObject("levelno")));
			dto.setCode(rs.getString("code"));
			dto.setName(rs.getString("name"));
			dto.setClientmodule(rs.getString("clientmodule"));
			dto.setIsleaf(toInteger(rs.getObject("isleaf")));
			dto.setDeploytag(rs.getInt("deploytag"));
			dto.setParam2(rs.getString("param2"));
			dto.setParam3(rs.getString("param3"));
			dto.setVchtypeid(toInteger(rs.getObject("vchtypeid")));
			return dto;
		}
	};

	private static Integer toInteger(Object value) {
		// The column must be numeric. For example, a BigDecimal 3 becomes Integer 3; a fractional
		// value is truncated by intValue.
		return value == null ? null : new Integer(((Number) value).intValue());
	}

	/**
	 * @return 用户，没有时为null
	 */
	protected UserDTO queryUserById(int userid) {
		List list = getJdbcTemplate().query(USER_SQL + " where userid = ?", new Object[] { new Integer(userid) },
				USER_MAPPER);
		// Only the first row is returned if several rows match.
		return list.isEmpty() ? null : (UserDTO) list.get(0);
	}

	/**
	 * @param name 登录名（t_causer.name）
	 * @return 用户，没有时为null
	 */
	protected UserDTO queryUserByName(String name) {
		// The match is on the name column. The query has no ORDER BY, so with duplicate names the
		// row returned depends on the database.
		List list = getJdbcTemplate().query(USER_SQL + " where name = ?", new Object[] { name }, USER_MAPPER);
		return list.isEmpty() ? null : (UserDTO) list.get(0);
	}

	/**
	 * @return 用户的角色（RoleDTO），按roleid排序
	 */
	protected List queryRolesOfUser(int userid) {
		// Using IN rather than a join returns each role once, even when the user has several
		// t_cadataright rows for it, such as one per data right.
		return getJdbcTemplate().query(
				"select r.roleid, r.code from t_carole r where r.roleid in (select roleid from t_cadataright where userid = ?) order by r.roleid",
				new Object[] { new Integer(userid) }, ROLE_MAPPER);
	}

	/**
	 * @param where 从 where 开始的条件（菜单表别名为t）
	 * @return 菜单（MenuDTO），按级次、编码排序
	 */
	protected List queryMenus(String where, Object[] args) {
		// where must start with a space and use alias t, and args must match its placeholders in
		// order; the ORDER BY is appended after it.
		return getJdbcTemplate().query(MENU_SQL + where + " order by t.levelno, t.code", args, MENU_MAPPER);
	}
}
