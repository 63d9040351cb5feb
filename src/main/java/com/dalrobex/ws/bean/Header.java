/*
 * Holds the settings that RestWebExecutorUtil.execute reads for one call: the HTTP method, the
 * accepted media type, the connect timeout and the values sent as request headers. Fields keep the
 * defaults below until a setter replaces them, while accessToken and cookie start as null.
 */
package com.dalrobex.ws.bean;

public class Header {

	private String	authorization	= "YOUR_AUTHORIZATION_TOKEN";

	private String	apiVersion		= "3.3.0";

	private String	deviceToken		= "Web Service Monitor Test";

	private String	accessToken;

	private String	cookie;

	/**
	 * execute reads the body as a String only when this equals "application/json", ignoring case;
	 * any other value makes it return the body as an input stream.
	 */
	private String	accept			= "application/json";

	/**
	 * execute compares this with "GET" and "POST", ignoring case, to pick query parameters or a
	 * form body.
	 */
	private String	method			= "GET";

	private String	appType			= "ipad";

	/**
	 * Milliseconds, so 10 * 1000 = 10000 ms; execute passes it to the client as the connect
	 * timeout.
	 */
	private Integer	timeout			= 10 * 1000;

	private String	locale			= "en_XX";

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @return the timeout
	 */
	public Integer getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getCookie() {
		return cookie;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public String getAccept() {
		return accept;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	@Override
	public String toString() {
		// Shows only the authorization and apiVersion values; the other fields are left out.
		return "Autorization Token " + authorization + " Api Version " + apiVersion;
	}

}
