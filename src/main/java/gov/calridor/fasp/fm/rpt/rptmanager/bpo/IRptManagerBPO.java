package gov.calridor.fasp.fm.rpt.rptmanager.bpo;

/**
 * Report manager service, looked up as fasp.rpt.manager.managerBPOTx.
 */
public interface IRptManagerBPO {
}
