/*
 * Stand-in for Oracle's JDBC driver class (oracle.jdbc.driver.OracleDriver), which no package
 * registry serves. The printing code (PrintReportBO.registerDataSource) loads it by name before it
 * hands the data sources to the report engine; loading it loads the Oracle database stand-in's
 * driver (stubs.oracle.OracleStubDriver), which registers itself with DriverManager.
 */
package oracle.jdbc.driver;

import stubs.oracle.OracleStubDriver;

public class OracleDriver extends OracleStubDriver {
}
