package gov.calridor.fasp.ifmis.common;

import javax.servlet.ServletContextEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Spring's web context loader; the overrides only add debug logging around the inherited
 * behaviour.
 */
public class StartupListener extends ContextLoaderListener {

  private static final Log logger = LogFactory.getLog(StartupListener.class);

  /**
   * Shutdown servlet context.
   *
   * @param servletContextEvent The servlet context event
   */
  public void contextDestroyed(ServletContextEvent servletContextEvent) {
    super.contextDestroyed(servletContextEvent);

  }

  /**
   * This method is invoked when the Servlet Context (the Web application) is
   * ready to start.
   *
   * @param servletContextEvent Information about the ServletContext
   */
  public void contextInitialized(ServletContextEvent servletContextEvent) {

    if (logger.isDebugEnabled()) {
      logger.debug("initializing context...");
    }

    // call Spring's context ContextLoaderListener to initialize all the
    // context files specified in web.xml
    super.contextInitialized(servletContextEvent);

    // Reached only when super returns; if loading a context file fails, the exception propagates
    // past this.
    if (logger.isDebugEnabled()) {
      logger.debug("Drop-down initialization complete [OK]");
    }
  }
}
