package gov.calridor.fasp.gl.service.dto;

/**
 * A budget control record; its accounting elements are those of BaseDTO.
 */
public class CtrlRecordDTO extends BaseDTO {

	private static final long serialVersionUID = -1968624170385527066L;

}
