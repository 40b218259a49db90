/*
 * Holds a single String, the source element code, which ElementCodeViewBPO fills in.
 */
package gov.calridor.fasp.dic.elementcodeview.dto;

/**
 * 视图数据项：其代码取自来源数据项。
 */
public class ElementCodeViewDTO {

	private String sourceelement;

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}
}
