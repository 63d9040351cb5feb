/*
 * Sends one HTTP request built from a Header and a map of strings, and reports the outcome as a
 * map with "status", "response", "cookie", "time" and "mediaType" entries, or an "error" entry.
 * execute turns the map into a multivalued map, sends it as query parameters for GET or as the
 * body for POST, times the call, then fills the result. Exceptions do not reach the caller; they
 * are recorded in the returned map.
 */
package com.dalrobex.ws.executor;

import com.dalrobex.ws.bean.Header;
import com.dalrobex.ws.util.ClientHelper;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RestWebExecutorUtil {

	/**
	 * Call REST service with the method given in the header (GET or POST)
	 * 
	 * @param aWebURL
	 * @param aHeader
	 * @param aPostData
	 * @return
	 */
	public static Map<String, Object> execute(String aWebURL, Header aHeader, Map<String, String> aPostData) {
		String response = null;
		Map<String, Object> responseMap = new HashMap<String, Object>();
		// All steps share one try block, so an exception, including the one thrown below for a
		// non-200 status, becomes an "error" entry. Entries written before the failure stay in the
		// map.
		try {

			Client client = ClientHelper.createClient();
			MultivaluedMapImpl aMultiValueMap = getMultivaluedMap(aPostData);

			// Applies only to opening the connection; the value is in milliseconds, as set in
			// Header.
			client.setConnectTimeout(aHeader.getTimeout());
			WebResource webResource = client.resource(aWebURL);
			ClientResponse webResponse = null;
			// Only the send is timed: both entity reads happen after endTime. For example, 1250 ms
			// elapsed gives 1250 / 1000.0 = 1.25 seconds under "time".
			long startTime = System.currentTimeMillis();
			if ("GET".equalsIgnoreCase(aHeader.getMethod())) {
				// For GET the map goes into the query string, and every Header value is sent as a
				// request header with the name shown.
				webResponse = webResource.queryParams(aMultiValueMap).accept(aHeader.getAccept()).header("Authorization", aHeader.getAuthorization()).header("DTKN", aHeader.getDeviceToken()).header("X-API-Version", aHeader.getApiVersion()).header("AccessToken",
						aHeader.getAccessToken()).header("Cookie", aHeader.getCookie()).header("apptype", aHeader.getAppType()).header("locale", aHeader.getLocale()).get(ClientResponse.class);
			} else if ("POST".equalsIgnoreCase(aHeader.getMethod())) {
				// For POST the same map is sent as the request entity rather than as query
				// parameters.
				webResponse = webResource.accept(aHeader.getAccept()).header("Authorization", aHeader.getAuthorization()).header("DTKN", aHeader.getDeviceToken()).header("X-API-Version", aHeader.getApiVersion()).header("AccessToken",
						aHeader.getAccessToken()).header("Cookie", aHeader.getCookie()).header("apptype", aHeader.getAppType()).header("locale", aHeader.getLocale()).post(ClientResponse.class, aMultiValueMap);
			}
			long endTime = System.currentTimeMillis();
			double executionTime = (endTime - startTime) / 1000.0;
			responseMap.put("status", String.valueOf(webResponse.getStatus()));
			// Only 200 counts as success, so a 201 or 204 also takes this branch. The body, the
			// text "Error in Service Execution" under "cookie" and the time are stored, and the
			// exception then adds an "error" entry such as "Failed : HTTP error code : 404".
			if (webResponse.getStatus() != 200) {
				responseMap.put("response", webResponse.getEntity(String.class));
				responseMap.put("cookie", "Error in Service Execution");
				responseMap.put("time", executionTime);
				throw new RuntimeException("Failed : HTTP error code : " + webResponse.getStatus());
			}
			// Non-JSON responses (e.g. images) are returned as an input stream.
			if (aHeader.getAccept().equalsIgnoreCase("application/json")) {
				response = webResponse.getEntity(String.class);
				responseMap.put("response", response);
			} else {
				responseMap.put("response", webResponse.getEntityInputStream());
			}

			// Stores the text form of the response cookies, not the cookie objects.
			responseMap.put("cookie", webResponse.getCookies().toString());
			responseMap.put("time", executionTime);
			responseMap.put("mediaType", webResponse.getType().toString());
		} catch (Exception e) {
			responseMap.put("error", e.toString());
			e.printStackTrace();
		}
		return responseMap;
	}

	/**
	 * @param aPostData
	 * @return
	 */
	private static MultivaluedMapImpl getMultivaluedMap(Map<String, String> aPostData) {
		// Each key gets exactly one value. A null map gives an empty one, so a GET sends no query
		// parameters and a POST sends an empty form.
		MultivaluedMapImpl mapImpl = new MultivaluedMapImpl();
		if (aPostData != null) {
			Iterator<String> aKeyItr = aPostData.keySet().iterator();
			while (aKeyItr.hasNext()) {
				String aDataKey = aKeyItr.next();
				mapImpl.add(aDataKey, aPostData.get(aDataKey));
			}
			return mapImpl;
		}
		return mapImpl;
	}

	/**
	 * Applies the accept type and the Authorization, DTKN, X-API-Version, AccessToken and Cookie
	 * values from the Header; apptype and locale are not set here.
	 */
	private static void prepareWebResource(Header aHeader, WebResource aWebResource) {
		aWebResource.accept(aHeader.getAccept());
		aWebResource.header("Authorization", aHeader.getAuthorization());
		aWebResource.header("DTKN", aHeader.getDeviceToken());
		aWebResource.header("X-API-Version", aHeader.getApiVersion());
		aWebResource.header("AccessToken", aHeader.getAccessToken());
		aWebResource.header("Cookie", aHeader.getCookie());
	}
}
