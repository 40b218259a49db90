package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Workflow instances.
 * <p>
 * t_wf holds the instance of a workflow definition that a voucher runs. t_wfstep holds the steps
 * of the instance: each stay of the voucher at a step of the definition, from when it got there
 * (startdate, with the workflow status it got, status) to the action that took it away
 * (enddate, actiondescid, the voucher function funcid, the status it gave, endstatus, and who did
 * it). The step without enddate is where the voucher is now; prestepid links each step to the
 * step the action that led to it was done at. A WfStepDTO carries the status the voucher had at
 * the end of its stay: the status the action gave, or for the step it is at its status now.
 * <p>
 * A user may do an action when one of the user's roles (t_cadataright) holds a voucher function
 * (t_pavchfunction) of the action in t_wfpermissiondesc. A function with iscancel 1 takes the
 * action back: the voucher returns to the step and status it had before, and only the user who
 * did the action may take it back.
 */
public class WfBO extends JdbcDaoSupport {

	private static final Log logger = LogFactory.getLog(WfBO.class);

	private static final String STEP_SELECT = "select s.stepid, s.wfid, s.stepdescid, s.prestepid, s.status, s.startdate, "
			+ "s.enddate, s.actiondescid, s.funcid, s.endstatus, s.caller, s.owner, s.accuser, s.auditopinion, s.iscancel, "
			+ "w.wfdescid, w.vouchertype from t_wfstep s, t_wf w where s.wfid = w.wfid ";

	private static final String PERMISSION_SELECT = "select distinct p.actiondescid, f.funcid, f.operattype, f.type, f.iscancel "
			+ "from t_wfpermissiondesc p, t_pavchfunction f, t_wfactiondesc a "
			+ "where p.funcid = f.funcid and p.actiondescid = a.actiondescid and a.wfdescid = ? "
			+ "and p.roleid in (select d.roleid from t_cadataright d where d.userid = ?) order by p.actiondescid, f.funcid";

	private static final String USER_ROLES = "p.roleid in (select d.roleid from t_cadataright d where d.userid = ?)";

	/** Read by name (UIConfigBo), keep the field name. */
	private StepDescBO stepDescBO;

	private ActionDescBO actionDescBO;

	private IWfDescBPO wfDescBPO;

	/**
	 * @return the instance with its definition, null when there is none with this id
	 */
	public WfDTO findWfByID(int wfid) {
		List list = getJdbcTemplate().query(
				"select w.wfdescid, d.name from t_wf w left join t_wfdesc d on d.wfdescid = w.wfdescid where w.wfid = ?",
				new Object[] { new Integer(wfid) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						WfDescDTO wfdesc = new WfDescDTO();
						wfdesc.setWfdescid(rs.getInt("wfdescid"));
						wfdesc.setName(rs.getString("name"));
						WfDTO dto = new WfDTO();
						dto.setWfdesc(wfdesc);
						return dto;
					}
				});
		return list.isEmpty() ? null : (WfDTO) list.get(0);
	}

	/**
	 * @return the actions done in the instance (WfContextDTO), oldest first; each context holds
	 *         the step the action was done at
	 */
	public List findHistoryStep(int wfid) {
		List rows = getJdbcTemplate().query(STEP_SELECT + "and s.wfid = ? and s.enddate is not null order by s.enddate, s.stepid",
				new Object[] { new Integer(wfid) }, new StepRowMapper());
		List result = new ArrayList();
		Map actions = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			StepRow row = (StepRow) rows.get(i);
			ActionDescDTO action = (ActionDescDTO) actions.get(row.actiondescid);
			if (action == null && row.actiondescid != null) {
				action = actionDescBO.find(row.actiondescid.intValue());
				actions.put(row.actiondescid, action);
			}
			WfContextDTO context = new WfContextDTO();
			fillDone(context, row, action);
			result.add(context);
		}
		return result;
	}

	/**
	 * @return true when the user may do an action that leaves the step
	 */
	public boolean checkSelfPermission(int userid, StepDescDTO stepdesc, WfDescDTO wfdesc) {
		int count = getJdbcTemplate().queryForInt(
				"select count(*) from t_wfactiondesc a, t_wfpermissiondesc p, t_pavchfunction f "
						+ "where a.wfdescid = ? and a.srcstepid = ? and p.actiondescid = a.actiondescid "
						+ "and p.funcid = f.funcid and f.iscancel = 0 and " + USER_ROLES,
				new Object[] { new Integer(wfdesc.getWfdescid()), new Integer(stepdesc.getStepdescid()), new Integer(userid) });
		return count > 0;
	}

	/**
	 * @return the actions (ActionDescDTO) that lead to a step
	 */
	public List findActionByDestStep(int stepdescid) {
		return actionDescBO.findByDestStep(stepdescid);
	}

	/**
	 * The operations a user may do on the vouchers of the given types, by the step the vouchers
	 * are at and their workflow status: an action may be done at the step it leaves in each status
	 * the actions leading to that step give; it may be taken back at the step it leads to in the
	 * status it gives.
	 *
	 * @return voucher type id (String) to step id (String) to status to OperatTypeDTO list
	 */
	public HashMap findWaitOperate(int userid, List vchtypeids) {
		HashMap result = new HashMap();
		for (int v = 0; v < vchtypeids.size(); v++) {
			Integer vchtypeid = new Integer(vchtypeids.get(v).toString().trim());
			WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(vchtypeid);
			if (wfdesc == null) {
				continue;
			}
			Map actions = actionsById(wfdesc.getWfdescid());
			Map statusesAt = new HashMap();
			for (Iterator it = actions.values().iterator(); it.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) it.next();
				if (action.getEndstatus() == null) {
					continue;
				}
				Integer dest = new Integer(action.getDeststepid());
				Set statuses = (Set) statusesAt.get(dest);
				if (statuses == null) {
					statuses = new HashSet();
					statusesAt.put(dest, statuses);
				}
				statuses.add(action.getEndstatus());
			}
			HashMap billmap = new HashMap();
			List permissions = findPermissions(wfdesc.getWfdescid(), userid);
			for (int i = 0; i < permissions.size(); i++) {
				Object[] permission = (Object[]) permissions.get(i);
				ActionDescDTO action = (ActionDescDTO) actions.get(permission[0]);
				OperatTypeDTO operator = (OperatTypeDTO) permission[2];
				if (!operator.isCancel()) {
					Set statuses = (Set) statusesAt.get(new Integer(action.getSrcstepid()));
					if (statuses != null) {
						for (Iterator it = statuses.iterator(); it.hasNext();) {
							addOperator(billmap, action.getSrcstepid(), (String) it.next(), operator);
						}
					}
				} else if (action.getEndstatus() != null) {
					addOperator(billmap, action.getDeststepid(), action.getEndstatus(), operator);
				}
			}
			if (!billmap.isEmpty()) {
				result.put(vchtypeid.toString(), billmap);
			}
		}
		return result;
	}

	/**
	 * The vouchers wait for the user at each step the user may do an action at; the rights hold
	 * for all vouchers there, so the condition of such a step is 1=1. Steps without a condition
	 * are left out of the map.
	 *
	 * @param accuserid user whose rights count, 0 for userid
	 * @return step id (String) to SQL condition on the voucher table
	 */
	public HashMap findWaitCondition(int userid, int accuserid, List vchtypeids, String alias, String tableName) {
		int rightsOf = accuserid > 0 ? accuserid : userid;
		HashMap result = new HashMap();
		for (int v = 0; v < vchtypeids.size(); v++) {
			WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(new Integer(vchtypeids.get(v).toString().trim()));
			if (wfdesc == null) {
				continue;
			}
			Map actions = actionsById(wfdesc.getWfdescid());
			List permissions = findPermissions(wfdesc.getWfdescid(), rightsOf);
			for (int i = 0; i < permissions.size(); i++) {
				Object[] permission = (Object[]) permissions.get(i);
				if (!((OperatTypeDTO) permission[2]).isCancel()) {
					ActionDescDTO action = (ActionDescDTO) actions.get(permission[0]);
					result.put(String.valueOf(action.getSrcstepid()), "1=1");
				}
			}
		}
		return result;
	}

	/**
	 * @param stepids maps with the key stepid
	 * @return maps with the key stepid: the other steps that the actions leaving the given steps
	 *         lead to, each once
	 */
	public List findCanOperateNextStep(List stepids) {
		List result = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < stepids.size(); i++) {
			Object stepid = ((Map) stepids.get(i)).get("stepid");
			if (stepid == null) {
				continue;
			}
			List actions = actionDescBO.findBySrcStep(Integer.parseInt(stepid.toString().trim()));
			for (int j = 0; j < actions.size(); j++) {
				ActionDescDTO action = (ActionDescDTO) actions.get(j);
				if (action.getDeststepid() == action.getSrcstepid() || action.getType() == 3) {
					continue;
				}
				if (seen.add(new Integer(action.getDeststepid()))) {
					HashMap next = new HashMap();
					next.put("stepid", String.valueOf(action.getDeststepid()));
					result.add(next);
				}
			}
		}
		return result;
	}

	/**
	 * @return the actions the user may do now in the instance (WfContextDTO): those leaving the
	 *         step the voucher is at, and taking back the last action when the user did it
	 */
	public List findAction(int wfid, int userid, VoucherDTO voucher) {
		List result = new ArrayList();
		StepRow current = findCurrentStep(wfid);
		if (current == null) {
			return result;
		}
		StepRow previous = current.prestepid == 0 ? null : findStep(current.prestepid);
		Map actions = actionsById(current.wfdescid);
		List permissions = findPermissions(current.wfdescid, userid);
		for (int i = 0; i < permissions.size(); i++) {
			Object[] permission = (Object[]) permissions.get(i);
			ActionDescDTO action = (ActionDescDTO) actions.get(permission[0]);
			boolean cancel = ((OperatTypeDTO) permission[2]).isCancel();
			WfContextDTO context;
			if (!cancel && action.getSrcstepid() == current.step.getStepdescid()) {
				context = toDo(current, action, voucher);
			} else if (cancel && previous != null && permission[0].equals(previous.actiondescid)
					&& previous.caller == userid) {
				context = toDo(current, action, voucher);
				context.setCancel(true);
				context.setStatus(previous.status);
				context.setBillstatus(new Integer(previous.step.getStepdescid()));
			} else {
				continue;
			}
			context.setFuncid((Integer) permission[1]);
			context.setCaller(userid);
			result.add(context);
		}
		return result;
	}

	/**
	 * @return the actions that leave the step the voucher is at (WfContextDTO), none when the
	 *         voucher has no workflow or its workflow has ended
	 */
	public List getNextStepInfo(VoucherDTO voucher) {
		List result = new ArrayList();
		if (voucher.getWfid() == 0) {
			return result;
		}
		StepRow current = findCurrentStep(voucher.getWfid());
		if (current == null) {
			return result;
		}
		List actions = actionDescBO.findBySrcStep(current.step.getStepdescid());
		for (int i = 0; i < actions.size(); i++) {
			ActionDescDTO action = (ActionDescDTO) actions.get(i);
			if (action.getDeststepid() == action.getSrcstepid() || action.getType() == 3) {
				continue;
			}
			result.add(toDo(current, action, voucher));
		}
		return result;
	}

	/**
	 * Does the action of the voucher function (funcid) of each context on its voucher.
	 */
	public List doProcess(List wfContexts) throws AppException {
		for (int i = 0; i < wfContexts.size(); i++) {
			WfContextDTO context = (WfContextDTO) wfContexts.get(i);
			if (context.getFuncid() == null) {
				throw new AppException("wf0001", "没有指定要执行的单据功能");
			}
			process(context, 0, context.getFuncid());
		}
		return wfContexts;
	}

	/**
	 * Does an operation on each voucher and saves the voucher in the table of its type.
	 */
	public List doAction(int operattype, boolean cancel, int userid, List vouchers) throws AppException {
		List result = new ArrayList();
		for (int i = 0; i < vouchers.size(); i++) {
			WfContextDTO context = new WfContextDTO();
			context.setVoucher((VoucherDTO) vouchers.get(i));
			context.setCaller(userid);
			context.setOwner(userid);
			context.setCancel(cancel);
			process(context, operattype, null);
			saveVoucher(context);
			result.add(context);
		}
		return result;
	}

	/**
	 * Moves the voucher of the context along the action that the function (funcid, or else any
	 * function of the operation type) does, or takes back the last action, and fills the context.
	 */
	private void process(WfContextDTO context, int operattype, Integer funcid) throws AppException {
		VoucherDTO voucher = context.getVoucher();
		int userid = context.getAccuser() > 0 ? context.getAccuser() : context.getCaller() > 0 ? context.getCaller()
				: context.getOwner();
		if (context.getCaller() == 0) {
			context.setCaller(userid);
		}
		if (context.getOwner() == 0) {
			context.setOwner(context.getCaller());
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (voucher.getWfid() == 0) {
			voucher.setWfid(startWf(voucher.getVchtypeid(), now));
		}
		StepRow current = findCurrentStep(voucher.getWfid());
		if (current == null) {
			throw new AppException("wf0002", "单据的工作流已经结束");
		}

		ActionDescDTO action;
		int actiondescid;
		Integer usedFunc;
		String newStatus;
		int newStep;
		int prestepid;
		if (!context.isCancel()) {
			List found = getJdbcTemplate().query(
					"select a.actiondescid, f.funcid from t_wfactiondesc a, t_wfpermissiondesc p, t_pavchfunction f "
							+ "where a.wfdescid = ? and a.srcstepid = ? and p.actiondescid = a.actiondescid and p.funcid = f.funcid "
							+ "and f.iscancel = 0 and " + USER_ROLES + " and "
							+ (funcid != null ? "f.funcid = ?" : "f.operattype = ?") + " order by a.actiondescid, f.funcid",
					new Object[] { new Integer(current.wfdescid), new Integer(current.step.getStepdescid()),
							new Integer(userid), funcid != null ? funcid : new Integer(operattype) }, new IdPairMapper());
			if (found.isEmpty()) {
				throw new AppException("wf0003", "当前环节没有可以执行的操作");
			}
			Integer[] pair = (Integer[]) found.get(0);
			actiondescid = pair[0].intValue();
			usedFunc = pair[1];
			action = actionDescBO.find(actiondescid);
			newStatus = action.getEndstatus();
			newStep = action.getDeststepid();
			prestepid = current.step.getStepid();
		} else {
			StepRow previous = current.prestepid == 0 ? null : findStep(current.prestepid);
			if (previous == null || previous.actiondescid == null) {
				throw new AppException("wf0004", "没有可以取消的操作");
			}
			if (previous.caller != userid) {
				throw new AppException("wf0005", "只能取消自己的操作");
			}
			List found = getJdbcTemplate().query(
					"select p.actiondescid, f.funcid from t_wfpermissiondesc p, t_pavchfunction f "
							+ "where p.actiondescid = ? and p.funcid = f.funcid and f.iscancel = 1 and " + USER_ROLES + " and "
							+ (funcid != null ? "f.funcid = ?" : "f.operattype = ?") + " order by f.funcid",
					new Object[] { previous.actiondescid, new Integer(userid), funcid != null ? funcid : new Integer(operattype) },
					new IdPairMapper());
			if (found.isEmpty()) {
				throw new AppException("wf0006", "没有取消该操作的权限");
			}
			actiondescid = previous.actiondescid.intValue();
			usedFunc = ((Integer[]) found.get(0))[1];
			action = actionDescBO.find(actiondescid);
			newStatus = previous.status;
			newStep = previous.step.getStepdescid();
			prestepid = previous.prestepid;
		}

		getJdbcTemplate().update(
				"update t_wfstep set enddate = ?, actiondescid = ?, funcid = ?, endstatus = ?, caller = ?, owner = ?, "
						+ "accuser = ?, auditopinion = ?, iscancel = ? where stepid = ?",
				new Object[] { now, new Integer(actiondescid), usedFunc, newStatus, new Integer(context.getCaller()),
						new Integer(context.getOwner()), new Integer(context.getAccuser()), context.getAuditOpinion(),
						new Integer(context.isCancel() ? 1 : 0), new Integer(current.step.getStepid()) });
		addStep(current.wfid, newStep, prestepid, newStatus, now);

		fillDone(context, findStep(current.step.getStepid()), action);
	}

	/**
	 * Starts an instance of the running definition of the voucher type at its start step.
	 *
	 * @return the wfid
	 */
	private int startWf(int vchtypeid, Date now) throws AppException {
		WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(new Integer(vchtypeid));
		if (wfdesc == null) {
			throw new AppException("wf0007", "单据类型" + vchtypeid + "没有运行中的工作流");
		}
		StepDescDTO start = stepDescBO.findStartStep(wfdesc.getWfdescid());
		if (start == null) {
			throw new AppException("wf0008", "工作流" + wfdesc.getName() + "没有开始环节");
		}
		int wfid = getJdbcTemplate().queryForInt("select s_wf.nextval from dual");
		getJdbcTemplate().update("insert into t_wf (wfid, wfdescid, vouchertype) values (?, ?, ?)",
				new Object[] { new Integer(wfid), new Integer(wfdesc.getWfdescid()), new Integer(vchtypeid) });
		addStep(wfid, start.getStepdescid(), 0, null, now);
		return wfid;
	}

	private void addStep(int wfid, int stepdescid, int prestepid, String status, Date now) {
		int stepid = getJdbcTemplate().queryForInt("select s_wfstep.nextval from dual");
		getJdbcTemplate().update(
				"insert into t_wfstep (stepid, wfid, stepdescid, prestepid, status, startdate, iscancel) values (?, ?, ?, ?, ?, ?, 0)",
				new Object[] { new Integer(stepid), new Integer(wfid), new Integer(stepdescid), new Integer(prestepid), status,
						new Timestamp(now.getTime()) });
	}

	/**
	 * Saves the voucher of the context in the table of its voucher type: a new voucher (billid 0)
	 * gets a billid from the sequence of the table (its name with the first t turned into s) and
	 * is inserted with its properties that the table has columns for; the workflow columns of the
	 * row (wfid, wfstatus, billstatus, userid) are set from the context.
	 */
	private void saveVoucher(WfContextDTO context) throws AppException {
		VoucherDTO voucher = context.getVoucher();
		List tables = getJdbcTemplate().queryForList("select tablecode from t_pavouchertype where vchtypeid = ?",
				new Object[] { new Integer(voucher.getVchtypeid()) });
		String table = tables.isEmpty() ? null : (String) ((Map) tables.get(0)).values().iterator().next();
		if (table == null || table.trim().length() == 0) {
			throw new AppException("wf0009", "单据类型" + voucher.getVchtypeid() + "没有单据表");
		}
		table = table.trim();
		voucher.setUserid(context.getCaller());
		List columns = (List) getJdbcTemplate().query("select * from " + table + " where 1 = 0", new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException {
				ResultSetMetaData meta = rs.getMetaData();
				List names = new ArrayList();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					names.add(meta.getColumnName(i).toLowerCase());
				}
				return names;
			}
		});
		Map values = new LinkedHashMap();
		boolean insert = voucher.getBillid() == 0;
		if (insert) {
			voucher.setBillid(getJdbcTemplate().queryForInt(
					"select " + table.toLowerCase().replaceFirst("t", "s") + ".nextval from dual"));
			BeanWrapper bw = new BeanWrapperImpl(voucher);
			for (int i = 0; i < columns.size(); i++) {
				String column = (String) columns.get(i);
				if (bw.isReadableProperty(column)) {
					Object value = bw.getPropertyValue(column);
					if (value instanceof Number || value instanceof String || value instanceof Date) {
						values.put(column, value);
					}
				}
			}
		} else {
			values.put("wfid", new Integer(voucher.getWfid()));
			values.put("userid", new Integer(voucher.getUserid()));
		}
		values.put("wfstatus", context.getStatus());
		values.put("billstatus", context.getBillstatus());
		values.keySet().retainAll(columns);

		List args = new ArrayList(values.values());
		StringBuffer sql = new StringBuffer();
		if (insert) {
			StringBuffer marks = new StringBuffer();
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				sql.append(sql.length() == 0 ? "" : ", ").append(it.next());
				marks.append(marks.length() == 0 ? "?" : ", ?");
			}
			sql.insert(0, "insert into " + table + " (").append(") values (").append(marks).append(")");
		} else {
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				sql.append(sql.length() == 0 ? "" : ", ").append(it.next()).append(" = ?");
			}
			sql.insert(0, "update " + table + " set ").append(" where billid = ?");
			args.add(new Integer(voucher.getBillid()));
		}
		if (!values.isEmpty()) {
			getJdbcTemplate().update(sql.toString(), args.toArray());
		} else {
			logger.warn("table " + table + " has no column to save the voucher in");
		}
	}

	/**
	 * Fills a context from a step that an action ended.
	 */
	private void fillDone(WfContextDTO context, StepRow row, ActionDescDTO action) {
		context.setStep(row.step);
		context.setAction(action);
		context.setActiondescname(action == null ? null : action.getName());
		context.setAuditOpinion(row.auditopinion);
		context.setCaller(row.caller);
		context.setOwner(row.owner);
		context.setAccuser(row.accuser);
		context.setStatus(row.endstatus);
		context.setFuncid(row.funcid);
		context.setPrestepid(row.prestepid);
		context.setVouchertype(row.vouchertype);
		context.setCancel(row.cancel);
		if (action != null) {
			context.setKeepacct(action.getKeepacct());
			context.setCtrllevel(findCtrllevel(row.actiondescid.intValue()));
			context.setBillstatus(new Integer(row.cancel ? action.getSrcstepid() : action.getDeststepid()));
		}
	}

	/**
	 * A context for an action that may be done at the step the voucher is at.
	 */
	private WfContextDTO toDo(StepRow current, ActionDescDTO action, VoucherDTO voucher) {
		WfContextDTO context = new WfContextDTO();
		context.setStep(current.step);
		context.setAction(action);
		context.setActiondescname(action.getName());
		context.setStatus(action.getEndstatus());
		context.setBillstatus(new Integer(action.getDeststepid()));
		context.setKeepacct(action.getKeepacct());
		context.setFuncid(action.getFuncid());
		context.setPrestepid(current.prestepid);
		context.setVouchertype(current.vouchertype);
		context.setVoucher(voucher);
		return context;
	}

	private Integer findCtrllevel(int actiondescid) {
		List list = getJdbcTemplate().query("select ctrllevel from t_wfactiondesc where actiondescid = ?",
				new Object[] { new Integer(actiondescid) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						int ctrllevel = rs.getInt("ctrllevel");
						return rs.wasNull() ? null : new Integer(ctrllevel);
					}
				});
		return list.isEmpty() ? null : (Integer) list.get(0);
	}

	private StepRow findCurrentStep(int wfid) {
		List list = getJdbcTemplate().query(STEP_SELECT + "and s.wfid = ? and s.enddate is null order by s.stepid desc",
				new Object[] { new Integer(wfid) }, new StepRowMapper());
		return list.isEmpty() ? null : (StepRow) list.get(0);
	}

	private StepRow findStep(int stepid) {
		List list = getJdbcTemplate().query(STEP_SELECT + "and s.stepid = ?", new Object[] { new Integer(stepid) },
				new StepRowMapper());
		return list.isEmpty() ? null : (StepRow) list.get(0);
	}

	/**
	 * @return the actions of a definition by id (Integer)
	 */
	private Map actionsById(int wfdescid) {
		List rows = actionDescBO.findRowsByWf(wfdescid);
		Map actions = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			actions.put(row[0], row[1]);
		}
		return actions;
	}

	/**
	 * @return the voucher functions a user holds on the actions of a definition, as rows of the
	 *         action id, the function id (Integer) and the function's OperatTypeDTO
	 */
	private List findPermissions(int wfdescid, int userid) {
		return getJdbcTemplate().query(PERMISSION_SELECT, new Object[] { new Integer(wfdescid), new Integer(userid) },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						OperatTypeDTO operator = new OperatTypeDTO();
						operator.setOperattype(rs.getInt("operattype"));
						operator.setType(rs.getInt("type"));
						operator.setCancel(rs.getInt("iscancel") == 1);
						return new Object[] { new Integer(rs.getInt("actiondescid")), new Integer(rs.getInt("funcid")), operator };
					}
				});
	}

	private static void addOperator(HashMap billmap, int stepdescid, String status, OperatTypeDTO operator) {
		HashMap statusmap = (HashMap) billmap.get(String.valueOf(stepdescid));
		if (statusmap == null) {
			statusmap = new HashMap();
			billmap.put(String.valueOf(stepdescid), statusmap);
		}
		List operators = (List) statusmap.get(status);
		if (operators == null) {
			operators = new ArrayList();
			statusmap.put(status, operators);
		}
		operators.add(operator);
	}

	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public IWfDescBPO getWfDescBPO() {
		return wfDescBPO;
	}

	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}

	/**
	 * A row of t_wfstep.
	 */
	private static class StepRow {
		WfStepDTO step;
		/** status the voucher got when it reached the step */
		String status;
		int wfid;
		int wfdescid;
		int prestepid;
		Integer actiondescid;
		Integer funcid;
		String endstatus;
		int caller;
		int owner;
		int accuser;
		String auditopinion;
		boolean cancel;
		int vouchertype;
	}

	private static class StepRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			StepRow row = new StepRow();
			row.step = new WfStepDTO();
			row.step.setStepid(rs.getInt("stepid"));
			row.step.setStepdescid(rs.getInt("stepdescid"));
			row.status = rs.getString("status");
			row.endstatus = rs.getString("endstatus");
			row.step.setStartdate(rs.getTimestamp("startdate"));
			row.step.setEnddate(rs.getTimestamp("enddate"));
			row.step.setStatus(row.step.getEnddate() == null ? row.status : row.endstatus);
			row.wfid = rs.getInt("wfid");
			row.wfdescid = rs.getInt("wfdescid");
			row.prestepid = rs.getInt("prestepid");
			int actiondescid = rs.getInt("actiondescid");
			row.actiondescid = rs.wasNull() ? null : new Integer(actiondescid);
			int funcid = rs.getInt("funcid");
			row.funcid = rs.wasNull() ? null : new Integer(funcid);
			row.caller = rs.getInt("caller");
			row.owner = rs.getInt("owner");
			row.accuser = rs.getInt("accuser");
			row.auditopinion = rs.getString("auditopinion");
			row.cancel = rs.getInt("iscancel") == 1;
			row.vouchertype = rs.getInt("vouchertype");
			return row;
		}
	}

	private static class IdPairMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return new Integer[] { new Integer(rs.getInt(1)), new Integer(rs.getInt(2)) };
		}
	}
}
