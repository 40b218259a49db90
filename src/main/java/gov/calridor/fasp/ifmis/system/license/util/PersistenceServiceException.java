/*
 * Checked exception that wraps a cause and reuses its localized message; a null cause throws
 * NullPointerException.
 */
package gov.calridor.fasp.ifmis.system.license.util;

public class PersistenceServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PersistenceServiceException( Throwable cause )
    {
        super( cause.getLocalizedMessage(), cause );
    }
}
