package com.brideria.mobile.http;

public class RequestConstance {

	public static final String GET = "GET";
	public static final String POST = "POST";

	public static final String method = "method";
	public static final String timeOut = "timeOut";
	public static final String body = "body";
	public static final String headers = "headers";

	/**
	 * CODE_NO_NET, CODE_TIMEOUT and CODE_SERVER_ERROR (an error with no response) come from
	 * AbsJsonObjectRequest; other errors report the raw HTTP status, which 404 matches.
	 */
	public static final class ErrorCode {
		public static final int CODE_NO_NET = 10000;
		public static final int CODE_TIMEOUT = 10001;
		public static final int CODE_SERVER_ERROR = 10002;
		public static final int CODE_SERVER_RESOURCE_NOT_FOUND = 404;
	}
}
