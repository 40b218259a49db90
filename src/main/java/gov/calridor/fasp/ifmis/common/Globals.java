/*
 * Holds shared constants: voucher type codes, workflow status codes, budget level and version
 * codes, and a set of display and address settings. The codes are final. The IFMIS_, PORTAL_ and
 * EVOUCHER_ settings are plain public static fields with defaults, so any code may assign them and
 * every user of the class then sees the new value.
 */
package gov.calridor.fasp.ifmis.common;

/**
 * 描述  保存系统常量
 */
public class Globals {

	/**
	 * Private so the class is never instantiated; only its static members are used.
	 */
	private Globals() {

	}
	
	/**
	 * Voucher types mix int and String. The String ones must be compared with equals against a
	 * string code, the rest numerically. TOTALINDI_ASSIGN and DEPTINDI_ASSIGN share 110006, so a
	 * code that equals one equals the other.
	 */
	public static final int VOUCHERTYPE_TOTALINDI_LOAD = 1001;
	public static final int VOUCHERTYPE_TOTALINDI_ASSIGN = 110006; 
	public static final int VOUCHERTYPE_TOTALINDI_REDUCE = 110005;
	public static final int VOUCHERTYPE_DEPTINDI_ADJUST = 110009;
	public static final int VOUCHERTYPE_DEPTINDI_ASSIGN = 110006;
	public static final int VOUCHERTYPE_DEPTINDI_REDUCE = 110010;

	public static final int VOUCHERTYPE_AGENCYINDI_ADJUST =110012;
	public static final int VOUCHERTYPE_AGENCYINDI_REDUCE =110014;
	
	public static final int VOUCHERTYPE_PREPAYINDI_LOAD =110018;
	public static final int VOUCHERTYPE_PREPAYINDI_MATCH =110019;
	
	public static final int VOUCHERTYPE_REALPLAN =210005;
	public static final int VOUCHERTYPE_NORMALPLAN =210003;

    public static final int VOUCHERTYPE_PAYAPPLY = 210010;	
	public static final int VOUCHERTYPE_DIRECTVOUCHER = 310002;
	public static final String VOUCHERTYPE_ACCREDITVOUCHER = "310003";

	public static final int VOUCHERTYPE_DIRECTVOUCHER_REFUND = 310031;
	public static final int VOUCHERTYPE_ACCREDITVOUCHER_REFUND = 310032;

	
	public static final String VOUCHERTYPE_REALPAY = "310005";
	public static final String VOUCHERTYPE_REALPAYRETURN = "310006";
	public static final int VOUCHERTYPE_BANKMANAGER = 310004;
	
	/** 票据流程状态编码 */
	public static final String WFSTATUS_CODE = "wfstatus";

    /** 01,00,未提交:票据保存或创建，未发送或撤销 */
	public static final String WF_INPUT_CODE = "00";
    /** 02,01,已发送:票据保存、创建，发送或转审后发送 */
	public static final String WF_CONVEY_CODE = "01";
    /** 04,02,复核退回:复核未通过 */
    public static final String WF_AUDITNOTPASS_CODE = "02";
    /** 14,09,已确认:非凭证票据(指标自动下达后确认）,SD凭证（复核通过后确认，同时记账） */
    public static final String WF_CONFIRM_CODE = "09";    
    /** 05,10,已复核:票据复核、审批或终审通过 */
	public static final String WF_AUDIT_CODE = "10";
    /** 20,20,已接收:无凭证提交选择 */
	public static final String WF_NOTPRINT_CODE = "20";
    /** 07,30,已打印:打印后 */
	public static final String WF_PRINT_CODE = "30"; 
	/** 30,30,已支付:原为支付成功，原支付失败）（支付接口成功后回写，并发送至业务支付流程*/
	public static final String WF_CONFIREPAY_CODE = "31";
    /** 01,14,已录入:支付申请可修改、删除,（保存，后发送至√，作用同√的作用相同） */
    public static final String WF_CREATE_CODE = "14";
	
	public static final int BDGLEVEL_TOTALINDI =10001;
	public static final int BDGLEVEL_MOFDEPTINDI =20001;
	public static final int BDGLEVEL_DEPTINDI =30001;
	public static final int BDGLEVEL_DEPTINDI_SECOND =40001; //年度支出预算/决算明细2
	
	
	public static final int BDGVERSION_YEARBEGIN =46;     //计划年初
	public static final int BDGVERSION_TEMPINDI =47;      //临时指标版本
	public static final int BDGVERSION_HAVEKILLED_YEARBEGIN =1035967;      //已处理的年初版本
	public static final int BDGVERSION_NORMALINDI =9999;  //特选的，正常预算控制的指标
	/**
	 * Kept as a String, like the String voucher types, so it is compared with equals.
	 */
	public static final String VOUCHERTYPE_DOCNO_RULE ="1999";
	
	
	public static String IFMIS_ADMDIV = "ifmis";   	//行政区划
	public static String IFMIS_SKIN= "ifmis";		//皮肤			
	public static String IFMIS_LOGO= "ifmis";		//LOGO
	public static String IFMIS_CODESHOW_FLAG= "0"; 	 //代码显示
	public static String IFMIS_UISET_FLAG= "0"; 	 //设置界面
	public static String IFMIS_VERSIONCHECK_FLAG= "0"; //版本核查
	public static String IFMIS_PASSWORDSHOW_FLAG= "1"; //密码修改
	public static String IFMIS_EXITSHOW_FLAG= "1";    //退出
	public static String IFMIS_PROGRAMRELATED_FLAG= "";    //相关程序下载
	public static String IFMIS_SHOWMENUFLAG= "1";    //面板显示
	public static String IFMIS_CUSTOMTITILE = "";     //客户标题显示
	public static String PORTAL_INSPECTURL = "";     //获取门户请求地址
	public static String IFMIS_JPGSIZE = "";     //字符图片对应最大大小
	public static String IFMIS_RPTOCXAUTO = "";     //报表工具
	
	
	
	public static String IFMIS_DOWNURL = "";  		 		//下载地址
	
	public static String EVOUCHER_STAMPURL = ""; 		 //电子印章地址
	public static String EVOUCHER_VOUCHURL = "";	     //电子凭证应用地址
	
	public static String IFMIS_ADMINDIV = "";//行政区划
	

}
