/*
 * Returns the error-manager text from the "ifmis_errormanager" system setting, turning newlines
 * into HTML line breaks, and caches the result in a static field after the first call.
 */
package gov.calridor.fasp.ifmis.system.saveerror.action;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.io.IOException;

public class ErrorLogManager {
  //管理员信息
  private static String managerString = null;

  public ErrorLogManager() {
  }

  public static String getErrorManager() throws IOException,
      Exception {

    // The setting is read only while the cache is null; later calls return the stored string.
    if (managerString == null) {
      SystemSetBO systemSetBO = (SystemSetBO) ServiceFactory.getBean("fasp.systemset.systemSetBO");
      SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode("ifmis_errormanager");
      managerString = systemSetDTO.getParamdata();
      if (managerString != null)
       managerString = managerString.replaceAll("\\\n", "<br/>");
      else
        managerString = "";
    }
    return managerString;
  }


}
