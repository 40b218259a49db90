/*
 * Extends AppVouDTO for a voucher row that carries a mainid, an operation flag, balances and a
 * nullable log number. getDtoByRs copies the current ResultSet row into a given instance after the
 * superclass reads its part, and getListByRs advances the cursor to build one object per remaining
 * row. toHashMap adds these fields to a map the superclass has already filled, keeping most values
 * in their own types.
 */
package gov.calridor.fasp.ifmis.common.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubVouDTO extends AppVouDTO implements Cloneable {

	private static final long serialVersionUID = 9211438474978605715L;
	/**
	 * Not read by getDtoByRs, so it is 0 unless set through its setter; toHashMap writes it as a
	 * decimal string.
	 */
	private int operationFlag;
	private String senddoctime;
	private String remark;
	private BigDecimal endbal;
	private BigDecimal originalbal;
	private int mainid;
	/**
	 * Boxed Integer, unlike the int in MainVouDTO, so it stays null until set and toHashMap then
	 * stores null rather than text.
	 */
	private Integer logno;

	/**
	 * 
	 * 从结果集构造对象
	 */
	public void getDtoByRs(SubVouDTO vo, ResultSet rs) throws SQLException {
		// The superclass mapping runs before these columns; a missing column makes its getter
		// throw SQLException, and getInt maps SQL NULL to 0, so a null mainid reads as 0.
		super.getDtoByRs(vo, rs);
		vo.setSenddoctime(rs.getString("senddoctime"));
		vo.setRemark(rs.getString("remark"));
		vo.setMainid(rs.getInt("mainid"));
		vo.setUserid(rs.getInt("userid"));
		vo.setElement21(rs.getInt("element21"));
		vo.setElement22(rs.getInt("element22"));
		vo.setElement23(rs.getInt("element23"));
		vo.setElement24(rs.getInt("element24"));
		vo.setElement25(rs.getInt("element25"));
		vo.setElement26(rs.getInt("element26"));
		vo.setElement27(rs.getInt("element27"));
		vo.setElement28(rs.getInt("element28"));
		vo.setElement29(rs.getInt("element29"));
		vo.setElement30(rs.getInt("element30"));
		vo.setText11(rs.getString("text11"));
		vo.setText12(rs.getString("text12"));
		vo.setText13(rs.getString("text13"));
		vo.setText14(rs.getString("text14"));
		vo.setText15(rs.getString("text15"));
		vo.setText16(rs.getString("text16"));
		vo.setText17(rs.getString("text17"));
		vo.setText18(rs.getString("text18"));
		vo.setText19(rs.getString("text19"));
		vo.setText20(rs.getString("text20"));
		vo.setProagency(rs.getInt("proagency"));
		vo.setProdec(rs.getInt("prodec"));
		vo.setProstaus(rs.getInt("prostaus"));
		vo.setProcat(rs.getInt("procat"));
		vo.setProdep(rs.getInt("prodep"));
		vo.setProexpfunc(rs.getInt("proexpfunc"));
		vo.setIsextfund(rs.getInt("isextfund"));
		vo.setProexpeconormic(rs.getInt("proexpeconormic"));
		vo.setIscur(rs.getInt("iscur"));
		vo.setProfundsource(rs.getInt("profundsource"));
	}

	public BigDecimal getEndbal() {
		return endbal;
	}

	/**
	 * 从数据库全查询结果构造集合
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		// Reads from the current cursor position to the end, so a result set with no remaining
		// rows returns an empty list; each row gets a fresh SubVouDTO and the receiver is
		// unchanged.
		List list = new ArrayList();
		while (rs.next()) {
			SubVouDTO vo = new SubVouDTO();
			getDtoByRs(vo, rs);
			list.add(vo);
		}
		return list;
	}

	public Integer getLogno() {
		return logno;
	}

	public int getMainid() {
		return mainid;
	}

	public int getOperationFlag() {
		return operationFlag;
	}

	public BigDecimal getOriginalbal() {
		return originalbal;
	}

	public String getRemark() {
		return remark;
	}

	public String getSenddoctime() {
		return senddoctime;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	public void setLogno(Integer logno) {
		this.logno = logno;
	}

	public void setMainid(int mainid) {
		this.mainid = mainid;
	}

	public void setOperationFlag(int operationFlag) {
		this.operationFlag = operationFlag;
	}

	public void setOriginalbal(BigDecimal originalbal) {
		this.originalbal = originalbal;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSenddoctime(String senddoctime) {
		this.senddoctime = senddoctime;
	}

	/**
	 * 把实体对象转换为hashMap
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void toHashMap(HashMap hm) {
		super.toHashMap(hm);
		// Only the two int fields become strings; the other values go in with their own types,
		// BigDecimal and Integer included, and null fields stay null instead of the text "null"
		// that MainVouDTO stores.
		hm.put("operationFlag", Integer.toString(getOperationFlag()));
		hm.put("bdgrem", getBdgrem());
		hm.put("senddoctime", getSenddoctime());
		hm.put("remark", getRemark());
		hm.put("endbal", getEndbal());
		hm.put("originalbal", getOriginalbal());
		hm.put("mainid", Integer.toString(getMainid()));
		hm.put("logno", getLogno());
	}
}
