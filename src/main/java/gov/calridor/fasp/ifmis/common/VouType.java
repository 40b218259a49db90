/*
 * Shared constants for voucher handling: type codes for budget and plan vouchers, integer
 * operation or status codes, and date patterns.
 */
package gov.calridor.fasp.ifmis.common;

/**
 * 单据相关的标志信息，主要是单据类型、状态、日期格式
 *
 */
public interface VouType {
  
  /** 单据类型：预算 1201 **/
  public final static String bdgVouTypeCode = "1201"; 
  /** 单据类型：计划 1301 **/
  public final static String planVouTypeCode = "1301";
  
  /** 常用的单据状态 **/
  public final static int CREATE = 1;
  public final static int UPDATE = 2;
  public final static int DELETE = 3;
  public final static int AUDIT = 4;
  public final static int DELIVER = 5;
  public final static int APPROVE = 6;
  public final static int CONVEY = 7; 
  public final static int NOTIFY = 8;
  public final static int SUBMIT = 9;
  public final static int FIND = 10;
  
  /** 日期格式 **/
  public final static String SQLDATE_FORMAT = "yyyy-MM-dd";
  /**
   * Same as SQLDATE_FORMAT plus a 24-hour time, in SimpleDateFormat pattern letters.
   */
  public final static String SQLDATE_LONG_FORMAT = "yyyy-MM-dd HH:mm:ss";

}
