/*
 * Prints the page's basic configuration block, built by the inherited getBaseConfigString under
 * the key configBasicMessage, when a UIConfigElement request attribute exists.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;

public class CommonConfigTag extends CommonTag {

    public int doStartTag() {
	return EVAL_PAGE;

    }

    public int doEndTag() {

	// Without the config attribute, nothing is written.
	configElement = (ConfigElement) request.getAttribute("UIConfigElement");
	if (configElement == null) {
	    return EVAL_PAGE;
	}

	String outHTML = getBaseConfigString(configElement, request,
		"configBasicMessage", "\u9875\u9762\u57fa\u7840\u914d\u7f6e");
	try {
	    out.println(outHTML);
	} catch (IOException e) {
	    e.printStackTrace();
	}

	return EVAL_PAGE;
    }

    private ConfigElement configElement = null;
}
