/*
 * Unchecked Spring DataAccessException that getObjByReS throws when BeanUtils reports
 * IllegalAccessException; it keeps the DAO that raised it.
 */
package gov.calridor.fasp.ifmis.base.dao;

import org.springframework.dao.DataAccessException;

class IllegalObjectAccessException extends DataAccessException {
    private static final long serialVersionUID = 2824558151892360419L;
    private final AppJdbcDaoSupport owner;

        IllegalObjectAccessException(AppJdbcDaoSupport owner, String message) {
            super(message);

            this.owner = owner;
        }
}
