package gov.calridor.fasp.ifmis.system.report;

/**
 * Business object of the system reports, registered as system.ReportBOTx.
 */
public class ReportBO {
}
