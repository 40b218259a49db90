/*
 * Contract for classes that return export rows for a request and a class name.
 */
package gov.calridor.fasp.ifmis.system.export;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface IXLSExportData
{

    public List getData(HttpServletRequest request, String clazz);

}
