/*
 * Checked exception carrying a message, a numeric error code and a description string.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting.b;

public final class AuthException extends Exception {
	private int errorCode;
	private String errorDescription;

	public AuthException(String message, int code, String description) {
		super(message);
		errorCode = code;
		errorDescription = description;
	}
}
