/*
 * Checked exception that MailUtil throws when a subject or body is empty.
 */
package com.ralrelix.common.tools;

public class NotSuitableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotSuitableException(String message) {
		super(message);
	}
}
