/*
 * Carries one voucher row for the front end, extending VoucherDTO with workflow, status, balance,
 * bank-account, print and posting fields. getListByRs walks a JDBC ResultSet and, for each row,
 * creates a new instance and has getDtoByRs copy named columns into it, so the result set must
 * expose every column that method reads. toHashMap goes the other way, flattening an instance into
 * a caller-supplied map of mostly string values keyed by field name. The bank name, code, city and
 * province fields declared here are reached only through their accessors, since neither mapper
 * touches them.
 */
package gov.calridor.fasp.ifmis.common.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用前台VO对象
 */

public class AppVouDTO extends VoucherDTO{

    private static final long serialVersionUID = -348039430966898829L;
	private String bdgrem;
    private int creater;    
    /**
     * Starts at zero rather than null, so toHashMap puts a zero BigDecimal under "curbal" until a
     * setter replaces it; getDtoByRs never sets it.
     */
    private BigDecimal curbal=new BigDecimal(0);
    /**
     * Also defaults to zero and changes only through setEndbal; toHashMap stores the BigDecimal
     * object itself.
     */
    private BigDecimal endbal=new BigDecimal(0);
    private int realcreater;  
    private String wfstatus;
    private int billstatus;
    private int version;
    /**
     * Defaults to zero, but getDtoByRs overwrites it with rs.getBigDecimal, which yields null when
     * the column is SQL NULL.
     */
    private BigDecimal startamt=new BigDecimal(0);
    private String createtime;
    private String auditinfo;//审核信息
    /**
     * Protected, as is mainid, so subclasses can set them directly; of the two, only tableName is
     * copied by toHashMap.
     */
    protected String tableName;
    protected int mainid;
    /**
     * Not read from the result set by getDtoByRs, yet toHashMap emits it as a string, e.g. 1 as
     * "1".
     */
    private int gptag;//账单批量标识
    private int contag;//处隶属合同使用标识

    /**
     * The gathering, payment and clearing bank String fields are plain holders; neither getDtoByRs
     * nor toHashMap reads or writes them.
     */
    private String gatheringbankacctname;
	private String gatheringbankacctcode;
	private String gatheringbankname;

	private String paymentbankacctname;
	private String paymentbankacctcode;
	private String paymentbankname;

	private String gatheringbankprovince;
	private String gatheringbankcity;

	private String paymentbankprovince;
	private String paymentbankcity;

	private String clearbankacctname;
	private String clearbankacctcode;
	private String clearbankname;

    /**
     * Not touched by either mapper; only its getter and setter use it.
     */
    private long lastupdatetime;
    
    private int printtag;//打印标识

    private String printtime;//打印时间
    
    private int poster;//登账人
    
    private String posttime;//登账时间
    
    /**
     * Has no initial value, so it stays null until setBankacctbal is called; neither mapper uses
     * it.
     */
    private BigDecimal bankacctbal;//银行账户余额

    public String getAuditinfo(){
    	return auditinfo;
    }
    public BigDecimal getBankacctbal(){
		return bankacctbal;
	}
    public String getBdgrem(){
        return bdgrem;
    }    
    public int getBillstatus(){
        return billstatus;
    }   
    public String getClearbankacctcode() {
		return clearbankacctcode;
	}
    public String getClearbankacctname() {
		return clearbankacctname;
	}
    public String getClearbankname() {
		return clearbankname;
	}
    public int getContag(){
    	return contag;
    }
    public int getCreater(){
    	return creater;
    }
    public String getCreatetime() {
		return createtime;
	}
    public BigDecimal getCurbal(){
    	return curbal;
    }

    /**
     * Fills the AppVouDTO passed in, not this one, from the current row of rs, so it can be called
     * on any instance and the cursor must already be on a row. Columns are read by label; a label
     * missing from the row makes the driver throw SQLException, leaving the target partly filled.
     * For SQL NULL, getInt gives 0 while getString and getBigDecimal give null, so an absent
     * status reads as 0 and an absent startamt replaces the zero default with null.
     */
    public void getDtoByRs(AppVouDTO appVouDTO, ResultSet rs) throws SQLException {
    	appVouDTO.setBdgrem(rs.getString("bdgrem"));
    	appVouDTO.setCreater(rs.getInt("creater"));
    	appVouDTO.setRealcreater(rs.getInt("realcreater"));

    	appVouDTO.setWfstatus(rs.getString("wfstatus"));

    	appVouDTO.setBillstatus(rs.getInt("billstatus"));
    	appVouDTO.setWfid(rs.getInt("wfid"));
    	appVouDTO.setVersion(rs.getInt("version"));
    	appVouDTO.setStartamt(rs.getBigDecimal("startamt"));
    	appVouDTO.setCreatetime(rs.getString("createtime"));




		// These int columns map one-to-one onto the inherited setters; a NULL in any of them
		// becomes 0, which cannot be told apart from a stored 0.
		appVouDTO.setAcctsystype(rs.getInt("acctsystype"));
		appVouDTO.setBdgagency(rs.getInt("bdgagency"));
		appVouDTO.setBdgallow(rs.getInt("bdgallow"));
		appVouDTO.setBdgdocno(rs.getInt("bdgdocno"));
		appVouDTO.setBdglevel(rs.getInt("bdglevel"));
		appVouDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		appVouDTO.setBdgversion(rs.getInt("bdgversion"));
		appVouDTO.setBdgyear(rs.getInt("bdgyear"));
		appVouDTO.setBillcode(rs.getString("billcode"));
		appVouDTO.setCurrency(rs.getInt("currency"));
		appVouDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
		appVouDTO.setElement01(rs.getInt("element01"));
		appVouDTO.setElement02(rs.getInt("element02"));
		appVouDTO.setElement03(rs.getInt("element03"));
		appVouDTO.setElement04(rs.getInt("element04"));
		appVouDTO.setElement05(rs.getInt("element05"));
		appVouDTO.setElement06(rs.getInt("element06"));
		appVouDTO.setElement07(rs.getInt("element07"));
		appVouDTO.setElement08(rs.getInt("element08"));
		appVouDTO.setElement09(rs.getInt("element09"));
		appVouDTO.setElement10(rs.getInt("element10"));
		appVouDTO.setElement11(rs.getInt("element11"));
		appVouDTO.setElement12(rs.getInt("element12"));
		appVouDTO.setElement13(rs.getInt("element13"));
		appVouDTO.setElement14(rs.getInt("element14"));
		appVouDTO.setElement15(rs.getInt("element15"));
		appVouDTO.setElement16(rs.getInt("element16"));
		appVouDTO.setElement17(rs.getInt("element17"));
		appVouDTO.setElement18(rs.getInt("element18"));
		appVouDTO.setElement19(rs.getInt("element19"));
		appVouDTO.setElement20(rs.getInt("element20"));
		appVouDTO.setExecutemethod(rs.getInt("executemethod"));
		appVouDTO.setExpeconormic(rs.getInt("expeconormic"));
		appVouDTO.setExpfunc(rs.getInt("expfunc"));
		appVouDTO.setFundsource(rs.getInt("fundsource"));
		appVouDTO.setFundtype(rs.getInt("fundtype"));
		appVouDTO.setIncome(rs.getInt("income"));
		appVouDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		appVouDTO.setIndexlevel(rs.getInt("indexlevel"));
		appVouDTO.setPaytype(rs.getInt("paytype"));
		appVouDTO.setProgram(rs.getInt("program"));
		appVouDTO.setProgramtype(rs.getInt("programtype"));
		appVouDTO.setText1(rs.getString("text1"));
		appVouDTO.setText2(rs.getString("text2"));
		appVouDTO.setText3(rs.getString("text3"));
		appVouDTO.setText4(rs.getString("text4"));
		appVouDTO.setText5(rs.getString("text5"));
		appVouDTO.setText6(rs.getString("text6"));
		appVouDTO.setText7(rs.getString("text7"));
		appVouDTO.setText8(rs.getString("text8"));
		appVouDTO.setText9(rs.getString("text9"));
		appVouDTO.setText10(rs.getString("text10"));

	    	// amt is read as a BigDecimal, so a NULL amount arrives as null rather than 0; the
	    	// from and to ids and types are ints, where NULL becomes 0.
	    	appVouDTO.setAcctsystype(rs.getInt("acctsystype"));
	    	appVouDTO.setAmt(rs.getBigDecimal("amt"));
	    	appVouDTO.setBctypeid(rs.getInt("bctypeid"));
	    	appVouDTO.setBillid(rs.getInt("billid"));
	    	appVouDTO.setFromctrlid(rs.getInt("fromctrlid"));
	    	appVouDTO.setFromctrltype(rs.getInt("fromctrltype"));
	    	appVouDTO.setToctrlid(rs.getInt("toctrlid"));
	    	appVouDTO.setToctrltype(rs.getInt("toctrltype"));
	    	appVouDTO.setVchtypeid(rs.getInt("vchtypeid"));



			// element21 to element30 and text11 to text20 must also be in the query's select list,
			// or the read stops at the first missing one.
			appVouDTO.setElement21(rs.getInt("element21"));
			appVouDTO.setElement22(rs.getInt("element22"));
			appVouDTO.setElement23(rs.getInt("element23"));
			appVouDTO.setElement24(rs.getInt("element24"));
			appVouDTO.setElement25(rs.getInt("element25"));
			appVouDTO.setElement26(rs.getInt("element26"));
			appVouDTO.setElement27(rs.getInt("element27"));
			appVouDTO.setElement28(rs.getInt("element28"));
			appVouDTO.setElement29(rs.getInt("element29"));
			appVouDTO.setElement30(rs.getInt("element30"));

			appVouDTO.setText11(rs.getString("text11"));
			appVouDTO.setText12(rs.getString("text12"));
			appVouDTO.setText13(rs.getString("text13"));
			appVouDTO.setText14(rs.getString("text14"));
			appVouDTO.setText15(rs.getString("text15"));
			appVouDTO.setText16(rs.getString("text16"));
			appVouDTO.setText17(rs.getString("text17"));
			appVouDTO.setText18(rs.getString("text18"));
			appVouDTO.setText19(rs.getString("text19"));
			appVouDTO.setText20(rs.getString("text20"));
			
			// Read last, so a missing expbyincflag column throws only after every other field has
			// been set.
			appVouDTO.setExpbyincflag(rs.getInt("expbyincflag"));
	}
    
    public BigDecimal getEndbal() {
    	return endbal;
    }
	public String getGatheringbankacctcode() {
		return gatheringbankacctcode;
	}
	public String getGatheringbankacctname() {
		return gatheringbankacctname;
	}
	public String getGatheringbankcity() {
		return gatheringbankcity;
	}
	public String getGatheringbankname() {
		return gatheringbankname;
	}
	public String getGatheringbankprovince() {
		return gatheringbankprovince;
	}
    public int getGptag(){
    	return gptag;
    }
   public long getLastupdatetime() {
        return lastupdatetime;
    }
   
   /**
    * Advances rs from its current position to the end, building a new AppVouDTO for each row
    * through getDtoByRs; this instance only serves to call the mapper and is left unchanged. An
    * empty result set gives an empty list, rows keep query order, and rs is not closed here, so
    * the caller still owns it. For example, three rows give a list of three new objects whose
    * fields come only from those rows.
    */
   public List getListByRs(ResultSet rs) throws SQLException {
       List list = new ArrayList();
       while (rs.next()) {
    	   AppVouDTO appVouDTO = new AppVouDTO();
           getDtoByRs(appVouDTO, rs);
           list.add(appVouDTO);
       }
       return list;
   }
  public int getMainid(){
      return mainid;
  }
  


	public String getPaymentbankacctcode() {
		return paymentbankacctcode;
	}
	public String getPaymentbankacctname() {
		return paymentbankacctname;
	}
	public String getPaymentbankcity() {
		return paymentbankcity;
	}
	public String getPaymentbankname() {
		return paymentbankname;
	}
	public String getPaymentbankprovince() {
		return paymentbankprovince;
	}
	
	public int getPoster() {
		return poster;
	}
	
	public String getPosttime() {
		return posttime;
	}

	public int getPrinttag() {
		return printtag;
	}
	public String getPrinttime() {
		return printtime;
	}
	public int getRealcreater() {
		return realcreater;
	}
	public BigDecimal getStartamt() {
		return startamt;
	}
	/**
	 * Null unless set by setTableName or a subclass; toHashMap stores it even when it is null.
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * Holds the version column read by getDtoByRs; toHashMap writes it as a string, e.g. 2 as "2".
	 */
	public int getVersion() {
    return version;
  }
	public String getWfstatus() {
		return wfstatus;
	}

	public void setAuditinfo(String auditinfo){
		this.auditinfo=auditinfo;
	}
    public void setBankacctbal(BigDecimal bankacctbal){
    	this.bankacctbal=bankacctbal;
    }
    public void setBdgrem(String bdgrem){
    	this.bdgrem=bdgrem;
    }
    public void setBillstatus(int billstatus){
        this.billstatus=billstatus;
    }
    public void setClearbankacctcode(String clearbankacctcode) {
		this.clearbankacctcode = clearbankacctcode;
	}
	public void setClearbankacctname(String clearbankacctname) {
		this.clearbankacctname = clearbankacctname;
	}
	public void setClearbankname(String clearbankname) {
		this.clearbankname = clearbankname;
	}
	public void setContag(int contag){
    	this.contag=contag;
    }
    public void setCreater(int creater){
    	this.creater=creater;
    }

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
    public void setCurbal(BigDecimal curbal){
    	this.curbal=curbal;
    }
    public void setEndbal(BigDecimal endbal) {
    	this.endbal = endbal;
    }
	public void setGatheringbankacctcode(String gatheringbankacctcode) {
		this.gatheringbankacctcode = gatheringbankacctcode;
	}
	public void setGatheringbankacctname(String gatheringbankacctname) {
		this.gatheringbankacctname = gatheringbankacctname;
	}
	public void setGatheringbankcity(String gatheringbankcity) {
		this.gatheringbankcity = gatheringbankcity;
	}
	public void setGatheringbankname(String gatheringbankname) {
		this.gatheringbankname = gatheringbankname;
	}
	public void setGatheringbankprovince(String gatheringbankprovince) {
		this.gatheringbankprovince = gatheringbankprovince;
	}
    public void setGptag(int gptag){
    	this.gptag=gptag;
    }
   public void setLastupdatetime(long lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }
  /**
   * mainid is kept here only; neither mapper in this class reads or writes it.
   */
  public void setMainid(int mainid){
      this.mainid = mainid;
  }

	public void setPaymentbankacctcode(String paymentbankacctcode) {
		this.paymentbankacctcode = paymentbankacctcode;
	}
	public void setPaymentbankacctname(String paymentbankacctname) {
		this.paymentbankacctname = paymentbankacctname;
	}
	public void setPaymentbankcity(String paymentbankcity) {
		this.paymentbankcity = paymentbankcity;
	}
	public void setPaymentbankname(String paymentbankname) {
		this.paymentbankname = paymentbankname;
	}
	public void setPaymentbankprovince(String paymentbankprovince) {
		this.paymentbankprovince = paymentbankprovince;
	}
	public void setPoster(int poster) {
		this.poster = poster;
	}
	
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}


	public void setPrinttag(int printtag) {
		this.printtag = printtag;
	}
	public void setPrinttime(String printtime) {
		this.printtime = printtime;
	}
	public void setRealcreater(int realcreater) {
		this.realcreater = realcreater;
	}
	public void setStartamt(BigDecimal startamt) {
		this.startamt = startamt;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

  public void setVersion(int version) {
    this.version = version;
  }
	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}

	/**
	 * Writes this voucher's fields into the given map, replacing values already stored under the
	 * same keys and leaving other keys alone. Int fields become decimal strings through
	 * Integer.toString, e.g. billstatus 3 is stored as "3", so readers must parse them back.
	 * String getters are put as they are and may be null, which a HashMap accepts.
	 */
	public void toHashMap(HashMap hashMap){
		// account, admcharge, agentbank and several later keys come from VoucherDTO getters that
		// getDtoByRs never sets, so after loading from a row they hold whatever VoucherDTO starts
		// them with.
		hashMap.put("account",Integer.toString(this.getAccount()));
		hashMap.put("acctsystype",Integer.toString(this.getAcctsystype()));
		hashMap.put("admcharge",Integer.toString(this.getAdmcharge()));
		hashMap.put("agentbank",Integer.toString(this.getAgentbank()));
		hashMap.put("bdgagency",Integer.toString(this.getBdgagency()));
		hashMap.put("bdgallow",Integer.toString(this.getBdgallow()));
		// Stored as is; a null billcode still creates the key, with a null value, and the same
		// holds for text1 to text10.
		hashMap.put("billcode",this.getBillcode());
		hashMap.put("bdgdocno",Integer.toString(this.getBdgdocno()));
		hashMap.put("bdglevel",Integer.toString(this.getBdglevel()));
		hashMap.put("bdgmanagedivision",Integer.toString(this.getBdgmanagedivision()));
		hashMap.put("bdgversion",Integer.toString(this.getBdgversion()));
		hashMap.put("bdgyear",Integer.toString(this.getBdgyear()));
		hashMap.put("businesstype",Integer.toString(this.getBusinesstype()));
		hashMap.put("charginginstitution",Integer.toString(this.getCharginginstitution()));
		hashMap.put("currency",Integer.toString(this.getCurrency()));
		hashMap.put("departmentdivision",Integer.toString(this.getDepartmentdivision()));
		hashMap.put("element01",Integer.toString(this.getElement01()));
		hashMap.put("element02",Integer.toString(this.getElement02()));
		hashMap.put("element03",Integer.toString(this.getElement03()));
		hashMap.put("element04",Integer.toString(this.getElement04()));
		hashMap.put("element05",Integer.toString(this.getElement05()));
		hashMap.put("element06",Integer.toString(this.getElement06()));
		hashMap.put("element07",Integer.toString(this.getElement07()));
		hashMap.put("element08",Integer.toString(this.getElement08()));
		hashMap.put("element09",Integer.toString(this.getElement09()));
		hashMap.put("element10",Integer.toString(this.getElement10()));
		hashMap.put("element11",Integer.toString(this.getElement11()));
		hashMap.put("element12",Integer.toString(this.getElement12()));
		hashMap.put("element13",Integer.toString(this.getElement13()));
		hashMap.put("element14",Integer.toString(this.getElement14()));
		hashMap.put("element15",Integer.toString(this.getElement15()));
		hashMap.put("element16",Integer.toString(this.getElement16()));
		hashMap.put("element17",Integer.toString(this.getElement17()));
		hashMap.put("element18",Integer.toString(this.getElement18()));
		hashMap.put("element19",Integer.toString(this.getElement19()));
		hashMap.put("element20",Integer.toString(this.getElement20()));
		hashMap.put("executemethod",Integer.toString(this.getExecutemethod()));
		hashMap.put("expeconormic",Integer.toString(this.getExpeconormic()));
		hashMap.put("expfunc",Integer.toString(this.getExpfunc()));
		hashMap.put("fundsource",Integer.toString(this.getFundsource()));
		hashMap.put("fundtype",Integer.toString(this.getFundtype()));
		// gatheringbankaccount and paymentbankaccount come from inherited numeric getters, not
		// from the String bank fields declared in this class.
		hashMap.put("gatheringbankaccount",Integer.toString(this.getGatheringbankaccount()));
		hashMap.put("income",Integer.toString(this.getIncome()));
		hashMap.put("incomeexpmanage",Integer.toString(this.getIncomeexpmanage()));
		hashMap.put("indexlevel",Integer.toString(this.getIndexlevel()));
		hashMap.put("mainbody",Integer.toString(this.getMainbody()));
		hashMap.put("managementtype",Integer.toString(this.getManagementtype()));
		hashMap.put("month",Integer.toString(this.getMonth()));
		hashMap.put("paymentbankaccount",Integer.toString(this.getPaymentbankaccount()));
		hashMap.put("paytype",Integer.toString(this.getPaytype()));
		hashMap.put("program",Integer.toString(this.getProgram()));
		hashMap.put("programtype",Integer.toString(this.getProgramtype()));
		hashMap.put("proporlevel",Integer.toString(this.getProporlevel()));
		hashMap.put("settlemode",Integer.toString(this.getSettlemode()));
		hashMap.put("supplier",Integer.toString(this.getSupplier()));
		hashMap.put("userid",Integer.toString(this.getUserid()));
		hashMap.put("text1",this.getText1());
		hashMap.put("text2",this.getText2());
		hashMap.put("text3",this.getText3());
		hashMap.put("text4",this.getText4());
		hashMap.put("text5",this.getText5());
		hashMap.put("text6",this.getText6());
		hashMap.put("text7",this.getText7());
		hashMap.put("text8",this.getText8());
		hashMap.put("text9",this.getText9());
		hashMap.put("text10",this.getText10());
		hashMap.put("billid",Integer.toString(this.getBillid()));
		hashMap.put("vchtypeid",Integer.toString(this.getVchtypeid()));

		hashMap.put("accountnode",this.getAccountnode());
		hashMap.put("bctypeid",Integer.toString(this.getBctypeid()));
		hashMap.put("fromctrlid",Integer.toString(this.getFromctrlid()));
		hashMap.put("toctrlid",Integer.toString(this.getToctrlid()));
		hashMap.put("fromctrltype",Integer.toString(this.getFromctrltype()));
		hashMap.put("toctrltype",Integer.toString(this.getToctrltype()));
		// Flags are turned into text, e.g. a true isFrom() is stored as "true".
		hashMap.put("from",this.isFrom()+"");
		hashMap.put("to",this.isTo()+"");
		// details, digest, ctrlLevel, billids, acctdate and amt are put as the objects their
		// getters return, without conversion.
		hashMap.put("details",this.getDetails());
		hashMap.put("digest",this.getDigest());
		hashMap.put("modify",this.isModify()+"");
		hashMap.put("ctrlLevel",this.getCtrlLevel());
		hashMap.put("wfid",Integer.toString(this.getWfid()));
		hashMap.put("billids",this.getBillids());
		hashMap.put("acctdate",this.getAcctdate());
		hashMap.put("lastopertype",Integer.toString(this.getLastopertype()));
		hashMap.put("opertype",Integer.toString(this.getOpertype()));
		hashMap.put("operenabled",this.isOperenabled()+"");
		hashMap.put("amt",this.getAmt());

		hashMap.put("creater",Integer.toString(this.getCreater()));
		// curbal and endbal are read from the fields and stored as BigDecimal objects, so the map
		// mixes strings with numbers, and a caller casting every value to String would fail on
		// these keys.
		hashMap.put("curbal",this.curbal);
		hashMap.put("endbal",this.endbal);
    	hashMap.put("realcreater",Integer.toString(this.getRealcreater()));

    	hashMap.put("wfstatus",this.getWfstatus());


    	hashMap.put("billstatus",Integer.toString(this.getBillstatus()));
    	hashMap.put("version",Integer.toString(this.getVersion()));
    	// This value is null if getDtoByRs read a NULL startamt column.
    	hashMap.put("startamt",this.getStartamt());
    	hashMap.put("createtime",this.getCreatetime());


 		// tableName is included, but mainid, lastupdatetime, bankacctbal and the print and post
 		// fields are not.
 		hashMap.put("tableName",this.getTableName());

    	// auditinfo, gptag and contag are read straight from the fields; gptag and contag become
    	// strings, e.g. 0 becomes "0".
    	hashMap.put("auditinfo",this.auditinfo);

    	hashMap.put("gptag",Integer.toString(gptag));

    	hashMap.put("contag",Integer.toString(contag));



		// The element21 to element30 and text11 to text20 values are added last, matching the
		// columns that getDtoByRs reads at its end.
		hashMap.put("element21",Integer.toString(this.getElement21()));
		hashMap.put("element22",Integer.toString(this.getElement22()));
		hashMap.put("element23",Integer.toString(this.getElement23()));
		hashMap.put("element24",Integer.toString(this.getElement24()));
		hashMap.put("element25",Integer.toString(this.getElement25()));
		hashMap.put("element26",Integer.toString(this.getElement26()));
		hashMap.put("element27",Integer.toString(this.getElement27()));
		hashMap.put("element28",Integer.toString(this.getElement28()));
		hashMap.put("element29",Integer.toString(this.getElement29()));
		hashMap.put("element30",Integer.toString(this.getElement30()));

		hashMap.put("text11",this.getText11());
		hashMap.put("text12",this.getText12());
		hashMap.put("text13",this.getText13());
		hashMap.put("text14",this.getText14());
		hashMap.put("text15",this.getText15());
		hashMap.put("text16",this.getText16());
		hashMap.put("text17",this.getText17());
		hashMap.put("text18",this.getText18());
		hashMap.put("text19",this.getText19());
		hashMap.put("text20",this.getText20());
	}

}
