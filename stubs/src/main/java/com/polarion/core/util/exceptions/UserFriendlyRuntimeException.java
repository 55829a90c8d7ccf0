/*
 * Stand-in for the host's API: the ALM server supplies the real class at run time.
 */
package com.polarion.core.util.exceptions;

/** A runtime exception whose cause is shown to the user. */
public class UserFriendlyRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserFriendlyRuntimeException(Throwable cause) {
		super(cause);
	}
}
