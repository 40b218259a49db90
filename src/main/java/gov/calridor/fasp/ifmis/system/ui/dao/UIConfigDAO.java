/*
 * Declares a JdbcDaoSupport subclass that adds no members of its own.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class UIConfigDAO  extends JdbcDaoSupport{

}
