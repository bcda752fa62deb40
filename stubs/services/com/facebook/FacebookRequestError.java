// Stand-in for the Facebook SDK 3.x com.facebook.FacebookRequestError: the error the stand-in graph answers a request with.
package com.facebook;

public final class FacebookRequestError {

	private final int errorCode;
	private final String errorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
