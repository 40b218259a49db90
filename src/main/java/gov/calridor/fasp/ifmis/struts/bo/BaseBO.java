package gov.calridor.fasp.ifmis.struts.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.struts.utils.DTOManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Business object for the records of one table, the table named by its entity bean. Records are
 * DynamicMainDTO objects keyed by the billid column; a new record's billid is taken from the
 * table's sequence (S_ in place of the T_ of the table name, e.g. S_SYSLICENSE for T_SYSLICENSE).
 * Subclasses may change the records before and after they are saved through the hook methods.
 */
public class BaseBO implements IBaseBO {

	private static final String PK_COLUMN = "billid";

	private Object entityBean = new DynamicMainDTO();

	public Object getEntityBean() {
		return entityBean;
	}

	public void setEntityBean(Object entityBean) {
		this.entityBean = entityBean;
	}

	protected String getTableName() {
		return ((DynamicMainDTO) entityBean).getEntityTablename();
	}

	protected DTOManagerImpl getDtoManager() {
		return FramestrutsFactory.getDtoManager();
	}

	public List findVouMain(String where) throws AppException {
		return query(new StringBuffer("select * from ").append(getTableName()).append(" t where ").append(where)
				.append(" order by t.").append(PK_COLUMN).toString(), new Object[0]);
	}

	public List findVou(String billids) throws AppException {
		List ids = new ArrayList();
		String[] parts = billids == null ? new String[0] : billids.split(",");
		StringBuffer params = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() == 0) {
				continue;
			}
			if (ids.size() > 0) {
				params.append(",");
			}
			params.append("?");
			ids.add(new Integer(parts[i].trim()));
		}
		if (ids.size() == 0) {
			return new ArrayList();
		}
		return query(new StringBuffer("select * from ").append(getTableName()).append(" t where t.").append(PK_COLUMN)
				.append(" in (").append(params).append(") order by t.").append(PK_COLUMN).toString(), ids.toArray());
	}

	/**
	 * submenuid names the menu of the edit form; the record itself is found by its id alone.
	 */
	public Object findVouToUI(int submenuid, String billids) throws AppException {
		List list = findVou(billids);
		if (list.size() > 0) {
			return list.get(0);
		}
		return getEntityBean();
	}

	public List saveVou(List voulist) throws AppException {
		List created = new ArrayList();
		List modified = new ArrayList();
		for (Iterator it = voulist.iterator(); it.hasNext();) {
			DynamicMainDTO vou = (DynamicMainDTO) it.next();
			if (vou.getBillid() == 0) {
				created.add(vou);
			} else {
				modified.add(vou);
			}
		}
		if (created.size() > 0) {
			created = createVouSaveBefore(created);
			for (Iterator it = created.iterator(); it.hasNext();) {
				DynamicMainDTO vou = (DynamicMainDTO) it.next();
				vou.setBillid(nextBillid());
				getDtoManager().persistMap(vou.toHashMap(), getTableName());
			}
			created = createVouSaveAfter(created);
		}
		if (modified.size() > 0) {
			modified = modifyVouSaveBefore(modified);
			for (Iterator it = modified.iterator(); it.hasNext();) {
				update((DynamicMainDTO) it.next());
			}
			modified = modifyVouSaveAfter(modified);
		}
		List result = new ArrayList(created);
		result.addAll(modified);
		return result;
	}

	/**
	 * Called with the new records before they are inserted; returns the records to insert.
	 */
	protected List createVouSaveBefore(List voulist) throws AppException {
		return voulist;
	}

	/**
	 * Called with the inserted records; returns the records to give back.
	 */
	protected List createVouSaveAfter(List voulist) throws AppException {
		return voulist;
	}

	/**
	 * Called with the changed records before they are updated; returns the records to update.
	 */
	protected List modifyVouSaveBefore(List voulist) throws AppException {
		return voulist;
	}

	/**
	 * Called with the updated records; returns the records to give back.
	 */
	protected List modifyVouSaveAfter(List voulist) throws AppException {
		return voulist;
	}

	/**
	 * Hook for records about to be deleted; this base class deletes nothing itself.
	 */
	protected List deleteVouSaveBefore(List voulist) throws AppException {
		return voulist;
	}

	/**
	 * Hook for deleted records; this base class deletes nothing itself.
	 */
	protected List deleteVouSaveAfter(List voulist) throws AppException {
		return voulist;
	}

	private List query(String sql, Object[] args) {
		List rows = getDtoManager().getJdbcTemplate().queryForList(sql, args);
		List result = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			DynamicMainDTO vou = new DynamicMainDTO();
			vou.setEntityTablename(getTableName());
			for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				vou.put(String.valueOf(entry.getKey()), entry.getValue());
			}
			result.add(vou);
		}
		return result;
	}

	/**
	 * Updates the columns of the table that the record has values for, by its billid.
	 */
	private void update(DynamicMainDTO vou) {
		Map values = vou.toHashMap();
		List tableColumns = getDtoManager().getColumns(getTableName());
		StringBuffer sql = new StringBuffer("update ").append(getTableName()).append(" set ");
		List args = new ArrayList();
		for (int i = 0; i < tableColumns.size(); i++) {
			String column = (String) tableColumns.get(i);
			if (PK_COLUMN.equals(column) || !values.containsKey(column)) {
				continue;
			}
			if (args.size() > 0) {
				sql.append(",");
			}
			sql.append(column).append("=?");
			args.add(values.get(column));
		}
		if (args.size() == 0) {
			return;
		}
		sql.append(" where ").append(PK_COLUMN).append("=?");
		args.add(new Integer(vou.getBillid()));
		getDtoManager().getJdbcTemplate().update(sql.toString(), args.toArray());
	}

	private int nextBillid() {
		String sequence = getTableName().replaceFirst("^(?i)t_", "S_");
		return getDtoManager().getJdbcTemplate().queryForInt("select " + sequence + ".nextval from dual");
	}
}
