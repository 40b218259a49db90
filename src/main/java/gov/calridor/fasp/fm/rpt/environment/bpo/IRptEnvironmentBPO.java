package gov.calridor.fasp.fm.rpt.environment.bpo;

/**
 * Report environment service, looked up as fasp.rpt.enviroment.enviromentBPOTx.
 */
public interface IRptEnvironmentBPO {
}
