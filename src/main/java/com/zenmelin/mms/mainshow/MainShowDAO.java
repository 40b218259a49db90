/*
 * Reads bug-tracker and task data for dashboard views: personal bug lists, per-user workload
 * counts, task lists, per-product priority counts and tester statistics. Personal bug methods bind
 * the login name as the only SQL parameter through dao and turn each row into a BugsDTO with
 * BugsMapper. Task methods go through daoLocal and map rows to TasksDTO with TasksMapper.
 * Aggregate methods return the raw rows from queryForList without a mapper. The methods share only
 * the two DAO handles created when a MainShowDAO is constructed, and they can be called in any
 * order.
 */
package com.zenmelin.mms.mainshow;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * Status groups repeat across the views: open is UNCONFIRMED, NEW, ASSIGNED or REOPENED; handled
 * is RESOLVED or VERIFIED; closed is CLOSED. Basic methods exclude product ids 42 and 45, AC
 * methods keep only 45, Bb methods keep only 42, and Imp methods keep priority P1 in any product.
 */
public class MainShowDAO {

	/**
	 * Obtained with the key "bugs" and used by every query on the bug tables (bugs, profiles,
	 * products, bugs_activity).
	 */
	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao("bugs");
	/**
	 * Obtained with no key and used only for the t_mmstasks and t_mmsuser tables.
	 */
	CommonJdbcDaoSupport daoLocal = CommonJdbcDaoSupport.instanceDao();

	/*  个人视图-bugs信息 */
	private static final class BugsMapper implements RowMapper {
		/**
		 * Reads columns by label, so every personal query must alias its columns as bugId,
		 * caption, priority, product, component and createTime.
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			BugsDTO bugsDTO = new BugsDTO();
			bugsDTO.setBugId(rs.getInt("bugId"));
			bugsDTO.setCaption(rs.getString("caption"));
			try {
				// Overwrites the caption set just above. It takes each character's ISO-8859-1 byte
				// and reads the bytes again as UTF-8, which rebuilds text whose UTF-8 bytes were
				// read one byte per character. For example, the two characters with bytes 0xC3
				// 0xA9 become the single character é.
				bugsDTO.setCaption(new String(rs.getString("caption").getBytes(
						"iso-8859-1"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// If decoding fails, the caption keeps the value from the plain getString call.
				// Both charsets are ones every Java platform must support, so this branch does not
				// run in practice.
				e.printStackTrace();
			}
			bugsDTO.setPriority(rs.getString("priority"));
			bugsDTO.setProduct(rs.getString("product"));
			bugsDTO.setComponent(rs.getString("component"));
			// The creation timestamp is read as a string, so its text form is whatever the driver
			// produces.
			bugsDTO.setCreateTime(rs.getString("createTime"));
			return bugsDTO;
		}
	}
	
	// 个人-待处理-基础业务
	public List findBasicBugsNoDeal(String userName) {
		// The left joins bring in assignee, product and component names. The WHERE tests on
		// t1.login_name and t2.id are not true for NULL, so bugs with no matching profile or
		// product row are dropped. The sort puts priority ascending as text, then newer bug ids
		// first: P1 bugs 7 and 3 and P2 bug 9 come out as 7, 3, 9.
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t2.id != 42 and t2.id != 45 and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		// The login name is bound as a parameter rather than concatenated into the SQL text.
		Object[] args = new Object[] { userName };
		// The mapper holds no state, so a new instance per call behaves the same as a shared one.
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		// Returns one BugsDTO per row in the query's sort order. It is empty when the login
		// matches no open bug.
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-已处理-基础业务
	public List findBasicBugsDeal(String userName) {
		// Same shape as the open query, but it selects bugs in RESOLVED or VERIFIED for this
		// assignee.
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t2.id != 42 and t2.id != 45 and t.bug_status in ('RESOLVED','VERIFIED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-已关闭-基础业务
	public List findBasicBugsClose(String userName) {
		// Same shape, restricted to CLOSED bugs.
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t2.id != 42 and t2.id != 45 and t.bug_status in ('CLOSED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-待处理-AC
	public List findAcBugsNoDeal(String userName) {
		// Keeps only product id 45 instead of excluding 42 and 45.
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t2.id = 45 and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-已处理-AC
		public List findAcBugsDeal(String userName) {
			String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
					"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
					"where t2.id = 45 and t.bug_status in ('RESOLVED','VERIFIED') and t1.login_name = ? order by t.priority,t.bug_id desc";
			Object[] args = new Object[] { userName };
			MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
			return dao.query(sql, args, bugsMapper);
		}
	
	// 个人-已关闭-AC
	public List findAcBugsClose(String userName) {
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t2.id = 45 and t.bug_status in ('CLOSED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-待处理-产品42
	public List findBbBugsNoDeal(String userName) {
		// Filters on t.product_id rather than t2.id. A bug with product id 42 is still returned if
		// product_new has no row for it, with a null product name.
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t.product_id = 42 and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-已处理-产品42
	public List findBbBugsDeal(String userName) {
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t.product_id = 42 and t.bug_status in ('RESOLVED','VERIFIED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-已关闭-产品42
	public List findBbBugsClose(String userName) {
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t.product_id = 42 and t.bug_status in ('CLOSED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	// 个人-待处理-重要bug
	public List findImpBugsNoDeal(String userName) {
		// Keeps priority P1 in any product, so the priority part of the sort is constant and rows
		// come out by bug id descending.
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t.priority = 'P1' and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}

	// 个人-已处理-重要bug
	public List findImpBugsDeal(String userName) {
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t.priority = 'P1' and t.bug_status in ('RESOLVED','VERIFIED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	// 个人-已关闭-重要bug
	public List findImpBugsClose(String userName) {
		String sql = "select t.bug_id as bugId,t.short_desc as caption,t.priority, t2.name as product,t3.name as component,t.creation_ts as createTime from bugs t " +
				"left join PROFILES t1 on t.assigned_to = t1.userid left join product_new t2 on t.product_id = t2.id left join components t3 on t.component_id = t3.id " +
				"where t.priority = 'P1' and t.bug_status in ('CLOSED') and t1.login_name = ? order by t.priority,t.bug_id desc";
		Object[] args = new Object[] { userName };
		MainShowDAO.BugsMapper bugsMapper = new MainShowDAO.BugsMapper();
		return dao.query(sql, args, bugsMapper);
	}
	
	/*  总体工作负荷视图 */
	
	// 待处理-基础业务
	public List findBasicBugsAllNoDeal() {
		// Counts open bugs per assignee login, joining products rather than product_new. A bug
		// whose assigned_to has no profile row falls into a group with a null userName. With alice
		// holding three open bugs and bob one, the result is the rows (alice, 3) and (bob, 1) in
		// name order.
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id != 42 and t2.id != 45 and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') group by t1.login_name order by t1.login_name";
		// No parameters and no mapper: each row carries the userName and bugNumber columns as
		// returned by queryForList.
		return dao.queryForList(sql);
	}
	
	// 已处理-基础业务
	public List findBasicBugsAllDeal() {
		// Counts RESOLVED or VERIFIED bugs per assignee, outside products 42 and 45.
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id != 42 and t2.id != 45 and t.bug_status in ('RESOLVED','VERIFIED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 已关闭-基础业务
	public List findBasicBugsAllClose() {
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id != 42 and t2.id != 45 and t.bug_status in ('CLOSED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 待处理-AC
	public List findAcBugsAllNoDeal() {
		// Counts open bugs per assignee for product id 45 only.
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id = 45 and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 已处理-AC
	public List findAcBugsAllDeal() {
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id = 45 and t.bug_status in ('RESOLVED','VERIFIED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}

	// 已关闭-AC
	public List findAcBugsAllClose() {
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id = 45 and t.bug_status in ('CLOSED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 待处理-产品42
	public List findBbBugsAllNoDeal() {
		// Counts open bugs per assignee for product id 42 only.
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id = 42 and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}

	// 已处理-产品42
	public List findBbBugsAllDeal() {
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id = 42 and t.bug_status in ('RESOLVED','VERIFIED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 已关闭-产品42
	public List findBbBugsAllClose() {
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t2.id = 42 and t.bug_status in ('CLOSED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 待处理-重要bug
	public List findImpBugsAllNoDeal() {
		// Counts open P1 bugs per assignee. The products join does not filter anything here.
		String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
				"where t.priority = 'P1' and t.bug_status in ('UNCONFIRMED','NEW','ASSIGNED','REOPENED') group by t1.login_name order by t1.login_name";
		return dao.queryForList(sql);
	}
	
	// 已处理-重要bug
		public List findImpBugsAllDeal() {
			String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
					"where t.priority = 'P1' and t.bug_status in ('RESOLVED','VERIFIED') group by t1.login_name order by t1.login_name";
			return dao.queryForList(sql);
		}
		
		// 已关闭-重要bug
		public List findImpBugsAllClose() {
			String sql = "select t1.login_name as userName,count(*) as bugNumber from bugs t left join PROFILES t1 on t.assigned_to = t1.userid left join products t2 on t.product_id = t2.id " +
					"where t.priority = 'P1' and t.bug_status in ('CLOSED') group by t1.login_name order by t1.login_name";
			return dao.queryForList(sql);
		}
	
	 /*  任务视图 */
	
	// 未处理-指派出去的任务
	public List findTasksFromNoDeal(String userCode) {
		// Uses the Oracle (+) outer-join form, so a task is kept even when its fromPerson or
		// toPerson code has no t_mmsuser row, and that name comes back null. It selects tasks this
		// user assigned to others (fromPerson) that have status 0.
		String sql = "select t.code,t.caption,t.detail,t.createTime,t.status,t1.name as fromPerson,t2.name as toPerson from t_mmstasks t,t_mmsuser t1,t_mmsuser t2 "
					+ "where t.fromPerson = t1.code(+) and t.toPerson = t2.code(+) and t.fromPerson = ? and t.status = 0";
		Object[] args = new Object[] { userCode };
		MainShowDAO.TasksMapper tasksMapper = new MainShowDAO.TasksMapper();
		return daoLocal.query(sql, args, tasksMapper);
	}
	
	// 已处理-指派出去的任务
	public List findTasksFromClose(String userCode) {
		// Same as the unhandled query, but with status 1 for tasks the user assigned that have
		// been handled.
		String sql = "select t.code,t.caption,t.detail,t.createTime,t.status,t1.name as fromPerson,t2.name as toPerson from t_mmstasks t,t_mmsuser t1,t_mmsuser t2 "
					+ "where t.fromPerson = t1.code(+) and t.toPerson = t2.code(+) and t.fromPerson = ? and t.status = 1";
		Object[] args = new Object[] { userCode };
		MainShowDAO.TasksMapper tasksMapper = new MainShowDAO.TasksMapper();
		return daoLocal.query(sql, args, tasksMapper);
	}
	
	// 任务信息
	private static final class TasksMapper implements RowMapper {
		/**
		 * Column labels match the aliases in the four task queries. The creation time is read as
		 * text and the status as an int, where 0 and 1 are the values the queries filter on.
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			TasksDTO tasksDTO = new TasksDTO();
			tasksDTO.setCode(rs.getString("code"));
			tasksDTO.setCaption(rs.getString("caption"));
			tasksDTO.setDetail(rs.getString("detail"));
			tasksDTO.setCreateTime(rs.getString("createTime"));
			tasksDTO.setStatus(rs.getInt("status"));
			tasksDTO.setFromPerson(rs.getString("fromPerson"));
			tasksDTO.setToPerson(rs.getString("toPerson"));
			return tasksDTO;
		}
	}
	
	// 未处理-指派给自己的任务
	public List findTasksToNoDeal(String userCode) {
		// Selects tasks assigned to this user (toPerson) with status 0.
		String sql = "select t.code,t.caption,t.detail,t.createTime,t.status,t1.name as fromPerson,t2.name as toPerson from t_mmstasks t,t_mmsuser t1,t_mmsuser t2 "
					+ "where t.fromPerson = t1.code(+) and t.toPerson = t2.code(+) and t.toPerson = ? and t.status = 0";
		Object[] args = new Object[] { userCode };
		MainShowDAO.TasksMapper tasksMapper = new MainShowDAO.TasksMapper();
		// 指派给自己的-未处理任务列表
		return daoLocal.query(sql, args, tasksMapper);
	}
	
	// 已处理-指派给自己的任务
	public List findTasksToClose(String userCode) {
		// Selects tasks assigned to this user with status 1.
		String sql = "select t.code,t.caption,t.detail,t.createTime,t.status,t1.name as fromPerson,t2.name as toPerson from t_mmstasks t,t_mmsuser t1,t_mmsuser t2 "
					+ "where t.fromPerson = t1.code(+) and t.toPerson = t2.code(+) and t.toPerson = ? and t.status = 1";
		Object[] args = new Object[] { userCode };
		MainShowDAO.TasksMapper tasksMapper = new MainShowDAO.TasksMapper();
		return daoLocal.query(sql, args, tasksMapper);
	}
	
	 /*  项目视图 */
	
	// 各项目bugs总量分布
	public List findProductBugs() {
		// The inner query gives each bug five CASE columns that hold its priority only in the
		// matching column and NULL elsewhere. COUNT skips NULLs, so each count is the number of
		// bugs at that priority. A product with bugs P1, P1 and P3 yields p1=2, p3=1 and bugs=3.
		// Priorities outside P1 to P5 appear only in bugs. Only bugs created after a fixed cutoff
		// are counted.
		String sql = 
			"select t1.name as product,count(tt.p1) as p1,count(tt.p2) as p2,count(tt.p3) as p3,count(tt.p4) as p4, count(tt.p5) as p5,count(tt.priority) as bugs from" +
			" (select t.product_id, " +
			"case when t.priority = 'P1' then t.priority end as P1, " +
			"case when t.priority = 'P2' then t.priority end as P2, " +
			"case when t.priority = 'P3' then t.priority end as P3, " +
			"case when t.priority = 'P4' then t.priority end as P4, " +
			"case when t.priority = 'P5' then t.priority end as P5, priority from " +
			"bugs t where t.creation_ts>'2011-05-31') tt, product_new t1 where tt.product_id = t1.id group by t1.name order by tt.product_id";
		// Returns one row per product name that has at least one counted bug. Products without
		// bugs get no row.
		return dao.queryForList(sql);
	}
	
	 /*  测试的工作负荷视图 */
	
	// 测试提交bugs总量
	public List findTestWorkLoadSubmitBugs() {
		// Counts bugs by reporter since a fixed cutoff, for a fixed list of login names. It groups
		// by the username alias, and testers with no reported bugs produce no row.
		String sql = "select t2.login_name as username, count(t.bug_id) as submitbugs from bugs t, profiles t2 " +
				"where t.reporter = t2.userid and t.creation_ts >='2011-06-01' and t2.login_name in "+ 
				"('tester01@company.example','tester02@company.example','tester03@company.example','tester04@company.example','tester05@company.example','tester06@company.example',"+
				"'tester07@company.example','tester08@company.example','tester09@company.example','tester10@company.example','tester11@company.example','tester12@company.example',"+  
				"'tester13@company.example','tester14@company.example','tester15@company.example','tester16@company.example','tester17@company.example')"+  
				"group by username order by username";
		return dao.queryForList(sql);
	}
	
	// 测试已验证bug数量
	public List findTestWorkLoadCloseApp() {
		// Counts bugs_activity rows in which the added value is VERIFIED, so a bug verified twice
		// counts twice. The WHERE conditions on t and t2 drop activity rows with no matching bug
		// or profile. product_id is compared to a string literal.
		String sql = 
			"select t2.login_name as username,count(t1.bug_id) as closeapp from bugs_activity t1 " +
			"left join profiles t2 on t1.who = t2.userid left join bugs t on t1.bug_id = t.bug_id where "+
			"t1.bug_when >='2011-06-01' and t1.added = 'VERIFIED' and t.product_id='35' and t2.login_name in "+
			"('tester01@company.example','tester02@company.example','tester03@company.example','tester04@company.example','tester05@company.example',"+
			"'tester06@company.example','tester07@company.example','tester08@company.example','tester09@company.example','tester10@company.example','tester11@company.example',"+
			"'tester12@company.example','tester13@company.example','tester14@company.example','tester15@company.example','tester16@company.example','tester17@company.example') "+  
			"group by username order by username";
		return dao.queryForList(sql);
	}
	
	// 测试提交的未处理bugs总量(按项目)
	public List findTestNoDeal() {
		// NOT IN keeps every status except the three listed, so any other status also counts as
		// unhandled. The inner join makes userid non-null, so count(userid) equals the number of
		// bugs per product.
		String sql = "select t2.name as product,count(userid) as bugs from   " +
				"bugs t,profiles t1,product_new t2 where  "+
				"t.reporter=t1.userid and t.product_id = t2.id and t.bug_status not in ('VERIFIED','CLOSED','RESOLVED') "+
				"and t1.login_name in ('tester01@company.example','tester02@company.example','tester03@company.example','tester04@company.example','tester05@company.example',"+
				"'tester06@company.example','tester07@company.example','tester08@company.example','tester09@company.example','tester10@company.example','tester11@company.example',"+
				"'tester12@company.example','tester13@company.example','tester14@company.example','tester15@company.example','tester16@company.example','tester17@company.example') "+
				"group by t2.name order by t2.name";
		return dao.queryForList(sql);
	}
	
	// 测试人员
	public List findTestPeople() {
		// Reads from the local user table: username here is the user code, not a login name, and
		// rows are limited to userGroup '1' and sorted by code.
		String sql = "select t.code as username,t.name from t_mmsuser t where t.userGroup = '1' order by t.code";
		return daoLocal.queryForList(sql);
	}

}
