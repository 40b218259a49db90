package gov.calridor.fasp.wf.desc;

/**
 * Workflow definitions.
 */
public interface IWfDescBPO {

	/**
	 * The running workflow definition of a voucher type.
	 *
	 * @param vchtypeid voucher type id
	 * @return the definition, null when the type has no running workflow
	 */
	public WfDescDTO findRunWfDescByBilltype(Integer vchtypeid);
}
