/*
 * Checked exception for where-clause errors, built with no message, a message, or a message and
 * cause.
 */
package com.beldedor.elearning.securitylayer.exception;

public class SecureWhereException extends Exception {

	public SecureWhereException() {
	}

	public SecureWhereException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SecureWhereException(String detailMessage) {
		super(detailMessage);
	}

}
