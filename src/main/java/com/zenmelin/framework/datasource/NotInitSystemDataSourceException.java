/*
 * Unchecked exception type that adds no message, fields or behaviour of its own.
 */
package com.zenmelin.framework.datasource;

public class NotInitSystemDataSourceException extends RuntimeException {
    private static final long serialVersionUID = -1433179331406845470L;
}
