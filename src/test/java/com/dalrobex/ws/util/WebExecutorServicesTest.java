/*
 * Drives WebExecutorTest's main, getKey, login, retrieveDestinationWeatherForeCast and retrievePNR
 * against the AppProxyStub HTTP server, started once before the tests and stopped after them. Most
 * tests log in first and pass the returned map to the next call. Output from the printing methods
 * is captured with StdOut.capture and searched for fields of the JSON reply. Accounts, forecasts
 * and bookings come from the data file the server loads, so the expected strings must match it.
 */
package com.dalrobex.ws.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import appproxy.AppProxyStub;

import com.dalrobex.ws.StdOut;
import com.sun.net.httpserver.HttpServer;

/** Runs the monitor against the AppProxy stand-in; the build sets -DlifeCycle=dv. */
public class WebExecutorServicesTest
{
    private static HttpServer server;

    @BeforeClass
    public static void startService() throws Exception
    {
        server = AppProxyStub.start(AppProxyStub.PORT);
    }

    @AfterClass
    public static void stopService()
    {
        server.stop(0);
    }

    @Test
    public void mainLogsInAndPrintsTheForecast()
    {
        String out = StdOut.capture(() -> WebExecutorTest.main(new String[0]));
        assertTrue(out, out.contains("Login Service Response : {") && out.contains("\"memberProfile\""));
        assertTrue(out, out.contains("\"destinationAirportICAO\":\"VIDP\",\"date\":\"2014-04-05\",\"forecast\":{\"condition\":\"Sunny\""));
    }

    @Test
    public void getKeyReturnsTheServiceKey()
    {
        // The stub makes each key from 32 random bytes, so the Base64 text must decode back to 32
        // bytes.
        assertEquals(32, Base64.getDecoder().decode(WebExecutorTest.getKey()).length);
    }

    @Test
    public void loginReturnsTheSession()
    {
        Map<String, String> authMap = WebExecutorTest.login("7700123456", "blue-sky-42", false, false);
        // The login map must hold four entries, and its cookie must carry the JSESSIONID that the
        // stub sets to the session id.
        assertEquals(4, authMap.size());
        assertTrue(authMap.get("cookie"), authMap.get("cookie").contains("JSESSIONID=" + authMap.get("sessionId")));
    }

    @Test
    public void wrongPasswordGivesEmptyMapAndNoForecast()
    {
        // The stub answers a wrong password with HTTP 200 and a failure body, and login is
        // expected to give an empty map. The next call then carries no session and gets a 401.
        Map<String, String> authMap = WebExecutorTest.login("LOGIN_NUMBER", "WRONG", false, false);
        assertTrue(authMap.isEmpty());
        String out = StdOut.capture(() -> WebExecutorTest.retrieveDestinationWeatherForeCast("VIDP", "2014-04-05", authMap));
        assertTrue(out, out.contains("status=401") && !out.contains("Sunny"));
    }

    @Test
    public void retrievePNRNeedsTheBookedLastName()
    {
        Map<String, String> authMap = WebExecutorTest.login("LOGIN_NUMBER", "PASSWORD", false, false);
        String booked = StdOut.capture(() -> WebExecutorTest.retrievePNR("K7QX2M", "Verma", authMap));
        assertTrue(booked, booked.contains("\"status\":\"success\"") && booked.contains("XX118"));
        // The stub compares last names without regard to case; a different name still gets HTTP
        // 200, but with a failure status in the body.
        String wrongName = StdOut.capture(() -> WebExecutorTest.retrievePNR("K7QX2M", "Haddad", authMap));
        assertTrue(wrongName, wrongName.contains("\"status\":\"failure\""));
    }
}
