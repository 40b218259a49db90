/*
 * Extends AppVouDTO with balance, remark, send-time and log-number fields for a voucher row.
 * getDtoByRs copies the current ResultSet row into a given instance after the superclass reads its
 * columns, and getListByRs advances the cursor and builds one object per row through it. toHashMap
 * flattens the object into text values keyed by column name, on top of what the superclass puts.
 * getDtoByRs needs the cursor already on a row, while getListByRs moves it itself.
 */
package gov.calridor.fasp.ifmis.common.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainVouDTO extends AppVouDTO implements Cloneable {

	private static final long serialVersionUID = -4058431588960588501L;
	private String senddoctime;
	private BigDecimal endbal;
	private String lastauditdate;
	private BigDecimal originalbal;
	private String remark;
	/**
	 * Primitive, so it reads 0 when never set and toHashMap then writes "0".
	 */
	private int logno;

	/**
	 * 
	 * 从结果集构造对象
	 */
	public void getDtoByRs(MainVouDTO vo, ResultSet rs) throws SQLException {
		// The superclass mapping runs first; each getter below throws SQLException if its column
		// is missing from the query, getInt turns SQL NULL into 0 and getString keeps it as null.
		super.getDtoByRs(vo, rs);
		vo.setLastauditdate(rs.getString("lastauditdate"));
		vo.setSenddoctime(rs.getString("senddoctime"));
		vo.setRemark(rs.getString("remark"));
		vo.setLastupdatetime(rs.getLong("lastupdatetime"));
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

	public String getLastauditdate() {
		return lastauditdate;
	}

	/**
	 * 
	 * 从结果集构造集合
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		// Starts wherever the cursor sits, so rows already read are skipped; an exhausted result
		// set gives an empty list, the receiver is left unchanged and the result set is not closed
		// here.
		List list = new ArrayList();
		while (rs.next()) {
			MainVouDTO vo = new MainVouDTO();
			getDtoByRs(vo, rs);
			list.add(vo);
		}
		return list;
	}

	public int getLogno() {
		return logno;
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

	public void setLastauditdate(String lastauditdate) {
		this.lastauditdate = lastauditdate;
	}

	public void setLogno(int logno) {
		this.logno = logno;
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
		// String concatenation turns each value into text, so a null field becomes "null" and a
		// BigDecimal of 12.50 becomes "12.50"; a same-named key put by super.toHashMap is
		// overwritten.
		hm.put("originalbal", getOriginalbal() + "");
		hm.put("bdgrem", getBdgrem() + "");
		hm.put("senddoctime", getSenddoctime() + "");
		hm.put("remark", getRemark() + "");
		hm.put("curbal", getCurbal() + "");
		hm.put("endbal", getEndbal() + "");
		hm.put("logno", getLogno() + "");
	}
}
