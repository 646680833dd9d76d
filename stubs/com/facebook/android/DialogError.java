/*
 * Stand-in for the Facebook SDK's DialogError, the type of a dialog's failure. Not the SDK;
 * written for this project.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
