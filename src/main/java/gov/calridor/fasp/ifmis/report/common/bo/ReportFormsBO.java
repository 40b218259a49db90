package gov.calridor.fasp.ifmis.report.common.bo;

/**
 * Business object of the report forms, registered as ReportFormsBOTx.
 */
public class ReportFormsBO {
}
