/*
 * Unchecked Spring data-access exception that VouDAO.getObjByReS throws when filling a bean raises
 * IllegalAccessException; it records the DAO that raised it.
 */
package gov.calridor.fasp.ifmis.common.dao;

import org.springframework.dao.DataAccessException;

class InvalidObjectAccessException extends DataAccessException {
    
    private static final long serialVersionUID = 2824558151892360419L;

    private final VouDAO owner;

    InvalidObjectAccessException(VouDAO owner, String message) {
        super(message);
        this.owner = owner;
    }
}
