/*
 * Defines a checked exception that carries an error code next to its message. The constructors
 * chain down to the (code, msg) form. The code-aware getMessage and getMessageNoCode both fall
 * back to the code when no message was given.
 */
package gov.calridor.fasp;

/**
 * 应用异常：带错误编码的业务异常。
 * getMessage() 返回 "编码:信息"，getMessageNoCode() 只返回信息；
 * 只给出编码时，信息即为编码本身。
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 错误编码 */
	private String code;

	/** 提示信息 */
	private String msg;

	/** 调试用的详细信息 */
	private String detail;

	/** 出错的表单字段 */
	private String property;

	/**
	 * Passes a null message, so both message getters return the code itself.
	 */
	public AppException(String code) {
		this(code, (String) null);
	}

	public AppException(String code, String msg) {
		// Throwable's own stored message is msg alone; the code is added only by the overriding
		// getMessage.
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public AppException(String code, String msg, String detail) {
		this(code, msg);
		this.detail = detail;
	}

	public AppException(String code, String msg, String detail, String property) {
		this(code, msg, detail);
		this.property = property;
	}

	public AppException(String code, Throwable cause, String detail) {
		// The message comes from the cause. A null cause leaves msg null, so only the code is
		// reported.
		this(code, cause == null ? null : cause.getMessage(), detail);
		initCause(cause);
	}

	public String getCode() {
		return code;
	}

	/**
	 * @return 不带编码的信息
	 */
	public String getMessageNoCode() {
		return msg == null ? code : msg;
	}

	/**
	 * @return "编码:信息"，没有信息时只返回编码
	 */
	public String getMessage() {
		if (msg == null) {
			return code;
		}
		if (code == null) {
			return msg;
		}
		// For example, code "E01" with msg "bad" gives "E01:bad".
		return new StringBuffer().append(code).append(":").append(msg).toString();
	}
}
