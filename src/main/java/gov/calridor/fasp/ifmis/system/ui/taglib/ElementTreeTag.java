/*
 * Renders an element tree for the field given by id, for the voucher type taken from the
 * UIConfigElement request attribute. doEndTag copies the tag attributes and the mainmenu and
 * submenu request parameters into a TreeDTO. It then passes the DTO to the inherited multi-tree
 * builder when type is m in any case, and to the single-tree builder otherwise, including when
 * type is null. The resulting markup is printed to the page.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.dto.TreeDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementTreeTag extends CommonTag {

    private static Log logger = LogFactory
	    .getLog(ElementTreeTag.class);

    /**
     * Id of the element.
     */
    private String id = null;
    /**
     * Tree type: "m" builds a multi-select tree, anything else a single tree.
     */
    private String type = null;
    private String element = null;
    private ConfigElement configElement = null;

    /**
     * Defaults to empty, and the setter ignores null, so the DTO never receives a null handler.
     */
    private String onpropertychange = "";
    private String choiceleaf = null;
    /**
     * Defaults to 1 when the tag leaves it unset, and is passed to the DTO unchanged.
     */
    private String allField = "1";
    private String elementfilter = "";

    private List showList = new ArrayList();

    public List getShowList() {
	return showList;
    }

    public void setShowList(List showList) {
	this.showList = showList;
    }

    public String getOnpropertychange() {
	return onpropertychange;
    }

    public void setOnpropertychange(String onpropertychange) {
	if (onpropertychange != null) {
	    this.onpropertychange = onpropertychange;
	}
    }

    /**
     * Returns EVAL_PAGE without output when the config or its vouchTypeCode is missing.
     */
    public int doEndTag() {
	configElement = (ConfigElement) request.getAttribute("UIConfigElement");
	if (configElement == null) {
	    logger.warn("\u6ca1\u6709\u914d\u7f6e\u9875\u9762");
	    return EVAL_PAGE;
	}
	Object vouchType = configElement.get("vouchTypeCode");
	if (vouchType == null) {
	    logger.warn("\u6ca1\u6709\u6267\u884c\u4ea4\u6613\u51ed\u8bc1\u7c7b\u578b");
	    return EVAL_PAGE;
	}
	String vouchTypeCode = vouchType.toString();

	String outHTML = "";
	TreeDTO dto = new TreeDTO();
	// mainmenu is copied even when the parameter is absent, while submenu is set only when
	// present, leaving the DTO's own value otherwise.
	dto.setMainmenu(request.getParameter("mainmenu"));
	if (request.getParameter("submenu") != null) {
	    dto.setSubmenu(request.getParameter("submenu"));
	}
	dto.setId(id);
	// The tag id serves both as the tree id and as the voucher field code.
	dto.setVchfieldcode(id);
	dto.setVchtypecode(vouchTypeCode);
	dto.setAllField(allField);
	dto.setElementfilter(elementfilter);
	dto.setShowInputRuleList(showList);
	dto.setTemp_propertychange(getOnpropertychange());

	if ("m".equalsIgnoreCase(type)) {
	    outHTML = buildMultiTree(dto);
	} else {
	    outHTML = buildSingleTree(dto);
	}
	try {
	    out.println(outHTML);
	} catch (IOException e) {
	    logger.error("", e);
	}

	return EVAL_PAGE;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getType() {
	return type;
    }

    public void setType(String type) {
	this.type = type;
    }

    public String getElement() {
	return element;
    }

    public void setElement(String element) {
	this.element = element;
    }


    public String getChoiceleaf() {
	return choiceleaf;
    }


    public void setChoiceleaf(String choiceleaf) {
	this.choiceleaf = choiceleaf;
    }


    public String getAllField() {
	return allField;
    }


    public void setAllField(String allField) {
	this.allField = allField;
    }


    public String getElementfilter() {
	return elementfilter;
    }


    public void setElementfilter(String elementfilter) {
	this.elementfilter = elementfilter;
    }


}
