package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.EditFormByLableDAO;
import gov.calridor.fasp.ifmis.system.ui.taglib.CommonTag;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.List;
import java.util.Map;

public class EditFormByLableBO extends CommonTag {


	private EditFormByLableDAO editFormByLableDAO;

	private String formid = "";

	private String pagetype = "";

	private String parsetype = "link";

	private boolean autocomplete = false;

	private boolean negative = false;

	public String getFormid() {
		return formid;
	}

	public String getPagetype() {
		return pagetype;
	}

	public String getParsetype() {
		return parsetype;
	}

	/**
	 * Reads the data of the "ifmis_programtree_type" system setting.
	 */
	private String getProgramTreeType() {

		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO programSystemSetDTO = systemSetService
				.findSystemSetByCode("ifmis_programtree_type");
		return programSystemSetDTO.getParamdata();
	}

	public boolean isAutocomplete() {
		return autocomplete;
	}

	public boolean isNegative() {
		return negative;
	}

	/**
	 * 若录入界面有公共项目信息，加入以下脚本代码
	 * @param fields
	 * @param vouchTypeCode
	 * @return
	 */
	private String outPubprogram(List fields, String vouchTypeCode) {

		boolean isPubProgram = false; //是否包含有公共项目信息，包括项目概算项目
		boolean isAddProgram = false; //是否为概预算项目单独维护
		String progamAddElement = ""; //概预算项目的专属办理及预算单位要素
		String element;
		ColumnDTO elementcolumn;
		String sourceElement;

		CommonBo commonBo = ServiceFactory.getCommonBo();
		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			element = m.get("DBCOLUMNNAME").toString();
			if ("program".equals(element.trim())) {
				elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode,
						element);
				sourceElement = elementcolumn.getSourceelement();
				if ("PROGRAM".equalsIgnoreCase(sourceElement.trim())) {

					// Only a String "1" matches here; once any matching field sets the flag, later
					// fields cannot clear it.
					if (m.get("ISADDPROGAM") != null
							&& m.get("ISADDPROGAM").equals("1"))
						isAddProgram = true;
					// When several fields match, the last non-blank PROGAMADDELEMENT wins.
					if (m.get("PROGAMADDELEMENT") != null
							&& !(m.get("PROGAMADDELEMENT").toString().trim()
									.equals("")))
						progamAddElement = m.get("PROGAMADDELEMENT").toString();
					isPubProgram = true;

				}
			}
		}

		if (isPubProgram) {

			if (isAddProgram) {

				if (!progamAddElement.equals("")) {
					// The value is written unquoted, so the page reads it as a script expression,
					// not a string literal.
					return "<script>var progamAddElement=" + progamAddElement
							+ "; var edit =1;</script>"
							+ "<script type=\"text/javascript\""
							+ " src=\""
							+ "/common/jump/program_selecttree.js\"></script>" + "\n ";
				} else {
					return "<script>var edit =1;</script>"
							+ "<script type=\"text/javascript\" src=\"" + "/common/jump/program_selecttree.js\"></script>" + "\n ";
				}
			} else {
				// edit is 1 only for separately maintained budget projects, else 0.
				return "<script>var edit =0;</script>"
						+ "<script type=\"text/javascript\" src=\""
						+ "/common/jump/program_selecttree.js\"></script>" + "\n ";
			}
		}
		return "";
	}

	public void setAutocomplete(boolean autoComplete) {
		this.autocomplete = autoComplete;
	}

	public void setEditFormByLableDAO(EditFormByLableDAO editFormByLableDAO) {
		this.editFormByLableDAO = editFormByLableDAO;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public void setNegative(boolean negative) {
		this.negative = negative;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public void setParsetype(String parsetype) {
		this.parsetype = parsetype;
	}


}
