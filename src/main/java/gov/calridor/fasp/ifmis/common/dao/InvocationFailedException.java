/*
 * Unchecked Spring data-access exception that VouDAO.getObjByReS throws when a bean setter fails
 * while a row is copied into it; it records the DAO that raised it.
 */
package gov.calridor.fasp.ifmis.common.dao;

import org.springframework.dao.DataAccessException;

class InvocationFailedException extends DataAccessException {

    private static final long serialVersionUID = 1011938197463188956L;
    private final VouDAO owner;
    InvocationFailedException(final VouDAO owner, String message) {
        super(message);
        this.owner = owner;
    }
}
