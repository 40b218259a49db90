/*
 * Unchecked exception that always carries a message and a cause; the utilities here use it to wrap
 * reflection, parse and conversion failures.
 */
package gov.calridor.framework.exceptions;

/**
 * 平台运行期异常，用于包装不需要调用方声明的错误
 */
public class AppRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
