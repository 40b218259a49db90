package gov.calridor.fasp.ifmis.struts.bo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Business object behind a BaseAction: the records of one table (the table of its entity bean),
 * as DynamicMainDTO objects identified by their billid.
 */
public interface IBaseBO {

	/**
	 * The entity bean: a DynamicMainDTO that names the table and serves as the record of an add
	 * form.
	 */
	public Object getEntityBean();

	public void setEntityBean(Object entityBean);

	/**
	 * Records that meet the condition (an SQL condition on the table, alias t), by billid.
	 */
	public List findVouMain(String where) throws AppException;

	/**
	 * Records whose billid is one of the comma-separated ids, by billid.
	 */
	public List findVou(String billids) throws AppException;

	/**
	 * The record to show in the edit form of the menu: the first record of the ids, or the entity
	 * bean when none of them exists.
	 */
	public Object findVouToUI(int submenuid, String billids) throws AppException;

	/**
	 * Inserts the records whose billid is 0 and updates the others; returns them.
	 */
	public List saveVou(List voulist) throws AppException;
}
