/*
 * Holds a flat set of accounting values as plain JavaBean properties with no logic: one int per
 * named dimension, thirty numbered element fields and twenty numbered text fields. Every getter
 * returns its field and every setter overwrites it with no check, so values go in and come out
 * unchanged. The int fields are primitives, so an unset dimension reads 0 and cannot be told apart
 * from an explicit 0. Property names come from the accessor names, which is what name-based
 * binders and serializers match on.
 */
package gov.calridor.fasp.gl.service.dto;

import java.io.Serializable;

/**
 * Accounting elements shared by the ledger records and the business vouchers: the budget and
 * account dimensions (item ids of their element codes) and the free text fields.
 */
public class BaseDTO implements Serializable {

	/**
	 * Fixed so that adding a field keeps previously serialized instances readable, the new field
	 * taking its default; renaming a field or changing its type instead stops old data from
	 * reading back into it.
	 */
	private static final long serialVersionUID = 3418905710337520631L;

	/**
	 * Fields are in alphabetical order with the numbered blocks in place, and the accessors below
	 * keep that order; each dimension is a primitive int, so a missing value becomes 0 rather than
	 * null.
	 */
	private int account;
	private int acctsystype;
	private int admcharge;
	private int agentbank;
	private int bdgagency;
	private int bdgallow;
	private int bdgdocno;
	private int bdglevel;
	private int bdgmanagedivision;
	private int bdgversion;
	private int bdgyear;
	private int businesstype;
	private int charginginstitution;
	private int currency;
	private int departmentdivision;
	/**
	 * element01 to element30 form one numbered block of thirty with zero-padded two-digit
	 * suffixes; keep that padding when adding one, since the property name, e.g. element07, comes
	 * from the getter name getElement07.
	 */
	private int element01;
	private int element02;
	private int element03;
	private int element04;
	private int element05;
	private int element06;
	private int element07;
	private int element08;
	private int element09;
	private int element10;
	private int element11;
	private int element12;
	private int element13;
	private int element14;
	private int element15;
	private int element16;
	private int element17;
	private int element18;
	private int element19;
	private int element20;
	private int element21;
	private int element22;
	private int element23;
	private int element24;
	private int element25;
	private int element26;
	private int element27;
	private int element28;
	private int element29;
	private int element30;
	private int executemethod;
	/**
	 * The property name is expeconormic, taken from getExpeconormic, so any mapping by name must
	 * use that exact spelling.
	 */
	private int expeconormic;
	private int expfunc;
	private int fundsource;
	private int fundtype;
	private int gatheringbankaccount;
	private int income;
	private int incomeexpmanage;
	private int indexlevel;
	private int mainbody;
	private int managementtype;
	/**
	 * Held as an int like the dimensions; nothing here limits its range.
	 */
	private int month;
	private int paymentbankaccount;
	private int paytype;
	private int program;
	private int programtype;
	private int proporlevel;
	private int settlemode;
	private int supplier;
	/**
	 * text1 to text20 are twenty String fields, null until set; unlike the element block their
	 * suffixes are not zero-padded, so the properties are text1 to text20, not text01.
	 */
	private String text1;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private String text6;
	private String text7;
	private String text8;
	private String text9;
	private String text10;
	private String text11;
	private String text12;
	private String text13;
	private String text14;
	private String text15;
	private String text16;
	private String text17;
	private String text18;
	private String text19;
	private String text20;

	/**
	 * Each accessor pair reads and writes one field with no conversion or validation, e.g.
	 * setAccount(-1) is stored and getAccount then returns -1.
	 */
	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}

	public int getAdmcharge() {
		return admcharge;
	}

	public void setAdmcharge(int admcharge) {
		this.admcharge = admcharge;
	}

	public int getAgentbank() {
		return agentbank;
	}

	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}

	public int getBdgagency() {
		return bdgagency;
	}

	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}

	public int getBdgallow() {
		return bdgallow;
	}

	public void setBdgallow(int bdgallow) {
		this.bdgallow = bdgallow;
	}

	public int getBdgdocno() {
		return bdgdocno;
	}

	public void setBdgdocno(int bdgdocno) {
		this.bdgdocno = bdgdocno;
	}

	public int getBdglevel() {
		return bdglevel;
	}

	public void setBdglevel(int bdglevel) {
		this.bdglevel = bdglevel;
	}

	public int getBdgmanagedivision() {
		return bdgmanagedivision;
	}

	public void setBdgmanagedivision(int bdgmanagedivision) {
		this.bdgmanagedivision = bdgmanagedivision;
	}

	public int getBdgversion() {
		return bdgversion;
	}

	public void setBdgversion(int bdgversion) {
		this.bdgversion = bdgversion;
	}

	public int getBdgyear() {
		return bdgyear;
	}

	public void setBdgyear(int bdgyear) {
		this.bdgyear = bdgyear;
	}

	public int getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(int businesstype) {
		this.businesstype = businesstype;
	}

	public int getCharginginstitution() {
		return charginginstitution;
	}

	public void setCharginginstitution(int charginginstitution) {
		this.charginginstitution = charginginstitution;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public int getDepartmentdivision() {
		return departmentdivision;
	}

	public void setDepartmentdivision(int departmentdivision) {
		this.departmentdivision = departmentdivision;
	}

	/**
	 * The getElementNN and setElementNN pairs map one to one onto element01 to element30; a binder
	 * trying to set element31 finds no property here.
	 */
	public int getElement01() {
		return element01;
	}

	public void setElement01(int element01) {
		this.element01 = element01;
	}

	public int getElement02() {
		return element02;
	}

	public void setElement02(int element02) {
		this.element02 = element02;
	}

	public int getElement03() {
		return element03;
	}

	public void setElement03(int element03) {
		this.element03 = element03;
	}

	public int getElement04() {
		return element04;
	}

	public void setElement04(int element04) {
		this.element04 = element04;
	}

	public int getElement05() {
		return element05;
	}

	public void setElement05(int element05) {
		this.element05 = element05;
	}

	public int getElement06() {
		return element06;
	}

	public void setElement06(int element06) {
		this.element06 = element06;
	}

	public int getElement07() {
		return element07;
	}

	public void setElement07(int element07) {
		this.element07 = element07;
	}

	public int getElement08() {
		return element08;
	}

	public void setElement08(int element08) {
		this.element08 = element08;
	}

	public int getElement09() {
		return element09;
	}

	public void setElement09(int element09) {
		this.element09 = element09;
	}

	public int getElement10() {
		return element10;
	}

	public void setElement10(int element10) {
		this.element10 = element10;
	}

	public int getElement11() {
		return element11;
	}

	public void setElement11(int element11) {
		this.element11 = element11;
	}

	public int getElement12() {
		return element12;
	}

	public void setElement12(int element12) {
		this.element12 = element12;
	}

	public int getElement13() {
		return element13;
	}

	public void setElement13(int element13) {
		this.element13 = element13;
	}

	public int getElement14() {
		return element14;
	}

	public void setElement14(int element14) {
		this.element14 = element14;
	}

	public int getElement15() {
		return element15;
	}

	public void setElement15(int element15) {
		this.element15 = element15;
	}

	public int getElement16() {
		return element16;
	}

	public void setElement16(int element16) {
		this.element16 = element16;
	}

	public int getElement17() {
		return element17;
	}

	public void setElement17(int element17) {
		this.element17 = element17;
	}

	public int getElement18() {
		return element18;
	}

	public void setElement18(int element18) {
		this.element18 = element18;
	}

	public int getElement19() {
		return element19;
	}

	public void setElement19(int element19) {
		this.element19 = element19;
	}

	public int getElement20() {
		return element20;
	}

	public void setElement20(int element20) {
		this.element20 = element20;
	}

	public int getElement21() {
		return element21;
	}

	public void setElement21(int element21) {
		this.element21 = element21;
	}

	public int getElement22() {
		return element22;
	}

	public void setElement22(int element22) {
		this.element22 = element22;
	}

	public int getElement23() {
		return element23;
	}

	public void setElement23(int element23) {
		this.element23 = element23;
	}

	public int getElement24() {
		return element24;
	}

	public void setElement24(int element24) {
		this.element24 = element24;
	}

	public int getElement25() {
		return element25;
	}

	public void setElement25(int element25) {
		this.element25 = element25;
	}

	public int getElement26() {
		return element26;
	}

	public void setElement26(int element26) {
		this.element26 = element26;
	}

	public int getElement27() {
		return element27;
	}

	public void setElement27(int element27) {
		this.element27 = element27;
	}

	public int getElement28() {
		return element28;
	}

	public void setElement28(int element28) {
		this.element28 = element28;
	}

	public int getElement29() {
		return element29;
	}

	public void setElement29(int element29) {
		this.element29 = element29;
	}

	/**
	 * element30 is the last of the numbered block; no accessor exists beyond it.
	 */
	public int getElement30() {
		return element30;
	}

	public void setElement30(int element30) {
		this.element30 = element30;
	}

	public int getExecutemethod() {
		return executemethod;
	}

	public void setExecutemethod(int executemethod) {
		this.executemethod = executemethod;
	}

	public int getExpeconormic() {
		return expeconormic;
	}

	public void setExpeconormic(int expeconormic) {
		this.expeconormic = expeconormic;
	}

	public int getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}

	public int getFundsource() {
		return fundsource;
	}

	public void setFundsource(int fundsource) {
		this.fundsource = fundsource;
	}

	public int getFundtype() {
		return fundtype;
	}

	public void setFundtype(int fundtype) {
		this.fundtype = fundtype;
	}

	public int getGatheringbankaccount() {
		return gatheringbankaccount;
	}

	public void setGatheringbankaccount(int gatheringbankaccount) {
		this.gatheringbankaccount = gatheringbankaccount;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getIncomeexpmanage() {
		return incomeexpmanage;
	}

	public void setIncomeexpmanage(int incomeexpmanage) {
		this.incomeexpmanage = incomeexpmanage;
	}

	public int getIndexlevel() {
		return indexlevel;
	}

	public void setIndexlevel(int indexlevel) {
		this.indexlevel = indexlevel;
	}

	public int getMainbody() {
		return mainbody;
	}

	public void setMainbody(int mainbody) {
		this.mainbody = mainbody;
	}

	public int getManagementtype() {
		return managementtype;
	}

	public void setManagementtype(int managementtype) {
		this.managementtype = managementtype;
	}

	/**
	 * Returns 0 until setMonth is called, like every other int property here.
	 */
	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getPaymentbankaccount() {
		return paymentbankaccount;
	}

	public void setPaymentbankaccount(int paymentbankaccount) {
		this.paymentbankaccount = paymentbankaccount;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public int getProgram() {
		return program;
	}

	public void setProgram(int program) {
		this.program = program;
	}

	public int getProgramtype() {
		return programtype;
	}

	public void setProgramtype(int programtype) {
		this.programtype = programtype;
	}

	public int getProporlevel() {
		return proporlevel;
	}

	public void setProporlevel(int proporlevel) {
		this.proporlevel = proporlevel;
	}

	public int getSettlemode() {
		return settlemode;
	}

	public void setSettlemode(int settlemode) {
		this.settlemode = settlemode;
	}

	/**
	 * Last of the named int dimensions; the text properties that follow are Strings and so start
	 * as null instead of 0.
	 */
	public int getSupplier() {
		return supplier;
	}

	public void setSupplier(int supplier) {
		this.supplier = supplier;
	}

	/**
	 * Text getters return null until set, and the setters keep an empty string as given rather
	 * than turning it into null.
	 */
	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getText4() {
		return text4;
	}

	public void setText4(String text4) {
		this.text4 = text4;
	}

	public String getText5() {
		return text5;
	}

	public void setText5(String text5) {
		this.text5 = text5;
	}

	public String getText6() {
		return text6;
	}

	public void setText6(String text6) {
		this.text6 = text6;
	}

	public String getText7() {
		return text7;
	}

	public void setText7(String text7) {
		this.text7 = text7;
	}

	public String getText8() {
		return text8;
	}

	public void setText8(String text8) {
		this.text8 = text8;
	}

	public String getText9() {
		return text9;
	}

	public void setText9(String text9) {
		this.text9 = text9;
	}

	public String getText10() {
		return text10;
	}

	public void setText10(String text10) {
		this.text10 = text10;
	}

	public String getText11() {
		return text11;
	}

	public void setText11(String text11) {
		this.text11 = text11;
	}

	public String getText12() {
		return text12;
	}

	public void setText12(String text12) {
		this.text12 = text12;
	}

	public String getText13() {
		return text13;
	}

	public void setText13(String text13) {
		this.text13 = text13;
	}

	public String getText14() {
		return text14;
	}

	public void setText14(String text14) {
		this.text14 = text14;
	}

	public String getText15() {
		return text15;
	}

	public void setText15(String text15) {
		this.text15 = text15;
	}

	public String getText16() {
		return text16;
	}

	public void setText16(String text16) {
		this.text16 = text16;
	}

	public String getText17() {
		return text17;
	}

	public void setText17(String text17) {
		this.text17 = text17;
	}

	public String getText18() {
		return text18;
	}

	public void setText18(String text18) {
		this.text18 = text18;
	}

	public String getText19() {
		return text19;
	}

	public void setText19(String text19) {
		this.text19 = text19;
	}

	/**
	 * Last accessor pair; a new text field would follow here as text21 with getText21 and
	 * setText21 to keep the numbering unpadded.
	 */
	public String getText20() {
		return text20;
	}

	public void setText20(String text20) {
		this.text20 = text20;
	}
}
