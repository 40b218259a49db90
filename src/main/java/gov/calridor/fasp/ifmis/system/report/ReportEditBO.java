package gov.calridor.fasp.ifmis.system.report;

/**
 * Business object of report editing, registered as system.ReportEditBOTx.
 */
public class ReportEditBO {
}
