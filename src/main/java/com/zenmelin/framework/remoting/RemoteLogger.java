package com.zenmelin.framework.remoting;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.LogJdbcDaoSupport;
import com.zenmelin.framework.log.AsynLogger;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class RemoteLogger extends AsynLogger {
	private String protocol = null;

	private String url = null;

	private String method = null;

	private long requestStreamCount = 0;

	private String requestContent = null;

	private long responseStreamCount = 0;

	private String responseContent = null;

	private Date startCallTime = null;

	private long runningTime = 0;

	private boolean succflag = true;

	private long remoteCallCount = 0;

	private String exception = null;

	private String clientIp = null;

	private String transfactionId = null;

	public RemoteLogger(long count) {
		this.remoteCallCount = count;
	}

	public void saveToDB() {
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		final String sql = "insert into IFMIS_T_LOGREMOTESERVICE(IDS,PROTOCOL,URL,METHOD,REQUESTSTREAMCOUNT,RESPONSESTREAMCOUNT,STARTCALLTIME,RUNNINGTIME,SUCCFLAG,INSERTTIME,EXCEPTION,REQUESTCONTENT,RESPONSTCONTENT,CLIENTIP,TRANSACTIONID) values(S_LOGREMOTESERVICE.nextval,?,?,?,?,?,?,?,?,systimestamp,?,?,?,?,?)";
		CommonJdbcDaoSupport dao = LogJdbcDaoSupport.instanceDao();
		dao.execute(sql, new AbstractLobCreatingPreparedStatementCallback(
				lobHandler) {

			protected void setValues(PreparedStatement ps, LobCreator lobCreator)
					throws SQLException {
				ps.setString(1, getProtocol());
				ps.setString(2, getUrl());
				ps.setString(3, getMethod());
				ps.setLong(4, getRequestStreamCount());
				ps.setLong(5, getResponseStreamCount());
				ps.setTimestamp(6, new java.sql.Timestamp(getStartCallTime().getTime()));
				ps.setLong(7, getRunningTime());
				ps.setString(8, getSuccflag());
				lobCreator.setClobAsString(ps, 9, getException());
				lobCreator.setClobAsString(ps, 10, getRequestContent());
				lobCreator.setClobAsString(ps, 11, getResponseContent());
				ps.setString(12, getClientIp());
				ps.setString(13, getTransfactionId());
			}
		});

	}

	/**
	 * @return Returns the method.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            The method to set.
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return Returns the protocol.
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol
	 *            The protocol to set.
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return Returns the requestStreamCount.
	 */
	public long getRequestStreamCount() {
		return requestStreamCount;
	}

	/**
	 * @param requestStreamCount
	 *            The requestStreamCount to set.
	 */
	public void setRequestStreamCount(long requestStreamCount) {
		this.requestStreamCount = requestStreamCount;
	}

	/**
	 * @return Returns the responseStreamCount.
	 */
	public long getResponseStreamCount() {
		return responseStreamCount;
	}

	/**
	 * @param responseStreamCount
	 *            The responseStreamCount to set.
	 */
	public void setResponseStreamCount(long responseStreamCount) {
		this.responseStreamCount = responseStreamCount;
	}

	/**
	 * @return Returns the runningTime.
	 */
	public long getRunningTime() {
		return runningTime;
	}

	/**
	 * @param runningTime
	 *            The runningTime to set.
	 */
	public void setRunningTime(long runningTime) {
		this.runningTime = runningTime;
	}

	/**
	 * @return Returns the startCallTime.
	 */
	public Date getStartCallTime() {
		return startCallTime;
	}

	/**
	 * @param startCallTime
	 *            The startCallTime to set.
	 */
	public void setStartCallTime(Date startCallTime) {
		this.startCallTime = startCallTime;
	}

	/**
	 * @return Returns the url.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            The url to set.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return Returns the succflag.
	 */
	public String getSuccflag() {
		return this.isSuccflag() ? "Success" : "failed";
	}

	public boolean isSuccflag() {
		return succflag;
	}

	/**
	 * @param succflag
	 *            The succflag to set.
	 */
	public void setSuccflag(boolean succflag) {
		this.succflag = succflag;
	}

	public void addRemoteCallCount() {
		this.remoteCallCount += 1;
	}

	/**
	 * @return Returns the exception.
	 */
	public String getException() {
		return exception;
	}

	/**
	 * @param throwable
	 *            The exception to set.
	 */
	public void setException(Throwable throwable) {
		try {
			ObjectReader reader = new ObjectReader(throwable);
			this.exception = reader.getObjectValue();
		} catch (IOException e) {
			this.exception = throwable.getMessage();
		}

	}

	/**
	 * @return Returns the requestContent.
	 */
	public String getRequestContent() {
		return requestContent;
	}

	/**
	 * @param requestContent
	 *            The requestContent to set.
	 */
	public void setRequestContent(String requestContent) {
		if (this.requestContent == null) {
			this.requestContent = requestContent;
		}
	}

	/**
	 * @return Returns the responseContent.
	 */
	public String getResponseContent() {
		return responseContent;
	}

	/**
	 * @param responseContent
	 *            The responseContent to set.
	 */
	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	/**
	 * @return Returns the clientIp.
	 */
	public String getClientIp() {
		return clientIp;
	}

	/**
	 * @param clientIp
	 *            The clientIp to set.
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * @return Returns the transfactionId.
	 */
	public String getTransfactionId() {
		return transfactionId;
	}

	/**
	 * @param transfactionId
	 *            The transfactionId to set.
	 */
	public void setTransfactionId(String transfactionId) {
		this.transfactionId = transfactionId;
	}

	/**
	 * under is just for IFMIS_T_LOGREMOTESERVICE
	 */
	public static int getSequenceNum() {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		final String sql = "select S_LOGREMOTESERVICE.nextval from dual";
		return dao.queryForInt(sql);
	}

	private long seqNum;

	public long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(long seqNum) {
		this.seqNum = seqNum;
	}

	/**
	 * Doubles single quotes so a value can sit inside a SQL string literal.
	 */
	private static String quote(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	public void insertLog(long seq) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		StringBuffer sql = new StringBuffer();
		sql
				.append(
						" insert into IFMIS_T_LOGREMOTESERVICE(IDS,PROTOCOL,URL,METHOD,CLIENTIP,TRANSACTIONID) values(")
				.append(seq).append(", '").append(quote(getProtocol())).append("','")
				.append(quote(getUrl())).append("','").append(quote(getMethod())).append("','")
				.append(quote(getClientIp())).append("','").append(
						quote(getTransfactionId())).append("')");
		dao.execute(sql.toString());
	}

	/**
	 * insert standard log, see IFMIS_T_LOGREMOTESERVICE
	 */
	public void insertLog() {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		StringBuffer sql = new StringBuffer();
		sql
				.append(
						" insert into IFMIS_T_LOGREMOTESERVICE(IDS,PROTOCOL,URL,METHOD,CLIENTIP,TRANSACTIONID) values(")
				.append("S_LOGREMOTESERVICE.nextval").append(", '").append(
						quote(getProtocol())).append("','").append(quote(getUrl())).append(
						"','").append(quote(getMethod())).append("','").append(
						quote(getClientIp())).append("','").append(quote(getTransfactionId()))
				.append("')");
		dao.execute(sql.toString());
	}

}
