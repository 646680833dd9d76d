/*
 * Stand-in for the Facebook SDK's FacebookError. Not the SDK; written for this project.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
