/*
 * Calls RestWebExecutorUtil.execute against the local AppProxyStub HTTP server and checks the
 * result map it returns. The server starts on AppProxyStub.PORT once before the tests and stops
 * after them. The tests cover a GET, a logged-in POST, a 401 reply and an address that cannot be
 * reached. Status is expected as a String such as "200", and time as a Double.
 */
package com.dalrobex.ws.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import appproxy.AppProxyStub;

import com.dalrobex.ws.bean.Header;
import com.dalrobex.ws.util.WebExecutorTest;
import com.sun.net.httpserver.HttpServer;

public class RestWebExecutorUtilTest {

	/**
	 * Built from the same port that startService binds, so both sides must use AppProxyStub.PORT.
	 */
	private static final String SERVICE = "http://localhost:" + AppProxyStub.PORT + "/AppProxy/restful";
	private static HttpServer server;

	@BeforeClass
	public static void startService() throws Exception {
		server = AppProxyStub.start(AppProxyStub.PORT);
	}

	@AfterClass
	public static void stopService() {
		// A delay of zero stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void getFillsTheResponseMap() {
		Map<String, Object> result = RestWebExecutorUtil.execute(SERVICE + "/OpenServices/getKey.json", new Header(), null);
		assertEquals("200", result.get("status"));
		assertTrue((String) result.get("response"), ((String) result.get("response")).startsWith("{\"key\":\""));
		assertEquals("application/json", result.get("mediaType"));
		// The stub's getKey sets no Set-Cookie header, so the cookie entry is expected to be the
		// text "[]".
		assertEquals("[]", result.get("cookie"));
		assertTrue(result.get("time") instanceof Double);
		assertFalse(result.containsKey("error"));
	}

	@Test
	public void postSendsTheFormFields() {
		Map<String, String> authMap = WebExecutorTest.login("LOGIN_NUMBER", "PASSWORD", false, false);
		Header header = new Header();
		header.setMethod("POST");
		// The stub answers secure paths with 401 unless a session cookie and a matching
		// AccessToken are sent, so the login result must reach the header before the POST.
		WebExecutorTest.loginHeader(header, authMap);
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("destinationAirportICAO", "EGLL");
		postData.put("todaysDate", "2014-04-05");
		Map<String, Object> result = RestWebExecutorUtil.execute(SERVICE + "/secure/ExploreServices/retrieveDestinationWeatherForeCast.json", header, postData);
		assertEquals("200", result.get("status"));
		// The expected condition comes from the forecast data the stub loads for EGLL on that
		// date.
		assertTrue((String) result.get("response"), ((String) result.get("response")).contains("\"condition\":\"Light rain\""));
	}

	@Test
	public void non200AndUnreachableServiceAreReportedInTheMap() {
		// No login was done here, so the stub's authorization check refuses the request with a
		// failure body saying Unauthorized.
		Map<String, Object> refused = RestWebExecutorUtil.execute(SERVICE + "/secure/MyTripServices/retrievePNR.json", new Header(), null);
		assertEquals("401", refused.get("status"));
		assertTrue((String) refused.get("response"), ((String) refused.get("response")).contains("Unauthorized"));
		// For a non-200 reply the cookie entry holds a fixed error text, and error holds the
		// RuntimeException message that includes the code.
		assertEquals("Error in Service Execution", refused.get("cookie"));
		assertTrue(refused.get("time") instanceof Double);
		assertEquals("java.lang.RuntimeException: Failed : HTTP error code : 401", refused.get("error"));

		// Nothing is expected to answer on port 1, so the connection fails before any status
		// exists and only error is set.
		Map<String, Object> unreachable = RestWebExecutorUtil.execute("http://localhost:1/AppProxy/restful/OpenServices/getKey.json", new Header(), null);
		assertFalse(unreachable.containsKey("status"));
		assertTrue(unreachable.containsKey("error"));
	}
}
