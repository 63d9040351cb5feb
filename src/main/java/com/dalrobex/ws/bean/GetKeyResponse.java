/*
 * Holds the key string of a getKey reply, readable only through getKey.
 */
package com.dalrobex.ws.bean;

public class GetKeyResponse {

	private String	key;

	public String getKey() {
		return key;
	}

}
