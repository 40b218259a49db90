/*
 * Unchecked Spring DataAccessException that getObjByReS throws when BeanUtils reports
 * InvocationTargetException; it keeps the DAO that raised it.
 */
package gov.calridor.fasp.ifmis.base.dao;

import org.springframework.dao.DataAccessException;

class ObjectInvocationException extends DataAccessException {
    private static final long serialVersionUID = 1011938197463188956L;
    private final AppJdbcDaoSupport owner;

        ObjectInvocationException(AppJdbcDaoSupport owner, String message) {
            super(message);

            this.owner = owner;
        }
}
