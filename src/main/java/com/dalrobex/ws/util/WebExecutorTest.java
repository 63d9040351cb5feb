/*
 * Calls a remote REST service in sequence: it fetches a key, logs in with credentials encrypted
 * under that key, then calls secured services using the session data the login returned. Each
 * request URL joins the base address chosen by the lifeCycle system property with a path looked up
 * by service name in two static maps. Requests go through RestWebExecutorUtil.execute, whose
 * result map is read for the "response" body and, after login, a "cookie" value. login must run
 * before the secured calls, because loginHeader copies its secureToken and sessionId into the
 * request header.
 */
package com.dalrobex.ws.util;

import com.dalrobex.ws.bean.GetKeyResponse;
import com.dalrobex.ws.bean.Header;
import com.dalrobex.ws.executor.RestWebExecutorUtil;
import com.dalrobex.ws.security.SecurityHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class WebExecutorTest
{
    /**
     * Base addresses keyed by lifeCycle code; an unknown code yields null, and the concatenated
     * URL then starts with "null".
     */
    static Map<String,String> mHostNameMap = new HashMap<String,String>();
    /**
     * Service paths keyed by logical name, appended to the chosen base address.
     */
    static Map<String,String> mServiceEndPoint = new HashMap<String,String>();
    static Gson gson;
    /**
     * Selects the base address, defaulting to "pd" when the property is unset; for example,
     * -DlifeCycle=qa selects the qa host.
     */
    static String lifeCycle = System.getProperty("lifeCycle", "pd");
    
    static
    {
        mHostNameMap.put("dv", "http://localhost:8080/AppProxy/restful");
        mHostNameMap.put("tu", "http://devhost.example:8080/AppProxy/restful");
        mHostNameMap.put("qa", "https://qa.service.example/AppProxy/restful");
        mHostNameMap.put("qc", "http://localhost:8080/AppProxy/restful");
        mHostNameMap.put("pd", "https://service.example/AppProxy/restful");
        //service endpoints
        mServiceEndPoint.put("getKey", "/OpenServices/getKey.json");
        mServiceEndPoint.put("loginService", "/OpenServices/retrieveAccountInfo.json");
        
        mServiceEndPoint.put("weatherService", "/secure/ExploreServices/retrieveDestinationWeatherForeCast.json");
        mServiceEndPoint.put("retrievePNR", "/secure/MyTripServices/retrievePNR.json");
    }
    
    public static void main(String[] args)
	{
        // Both flags are false, so emailLogin is sent as "false"; the returned map supplies the
        // weather call's header values.
        Map<String, String> authMap = login("LOGIN_NUMBER", "PASSWORD", false, false);
        retrieveDestinationWeatherForeCast("VIDP", "2014-04-05", authMap);
	}
    
    public static String getKey()
    {
        Header header = new Header();
        String serviceURL = mHostNameMap.get(lifeCycle) + mServiceEndPoint.get("getKey");
        // Sends no post data and leaves the header at its defaults.
        Map<String, Object> webResponse = RestWebExecutorUtil.execute(serviceURL, header, null);
        // The "response" entry holds the JSON body as a String, which is parsed here into
        // GetKeyResponse.
        GetKeyResponse getKeyResponse = getGson().fromJson((String)webResponse.get("response"), GetKeyResponse.class);
        System.out.println("GetKey Service Response Key : " + getKeyResponse.getKey());
        return getKeyResponse.getKey();
    }
    
    public static Map<String, String> login(String aUserId, String aPassword, boolean isGuest, boolean isEmailLogin)
    {
        // A fresh key is fetched on every login and used to encrypt both credentials.
        String pvtKey = getKey();
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("loginNumber", SecurityHelper.encrypt(pvtKey, aUserId));
        postData.put("password", SecurityHelper.encrypt(pvtKey, aPassword));
        postData.put("requiredDomainModels","memberProfile");
        postData.put("emailLogin",Boolean.toString(isEmailLogin));
        Header header = new Header();
        header.setMethod("POST");
        String serviceURL = mHostNameMap.get(lifeCycle) + mServiceEndPoint.get("loginService");
        Map<String, Object> webResponse = RestWebExecutorUtil.execute(serviceURL, header, postData);
        System.out.println("Login Service Response : "+webResponse);
        JsonParser parser = new JsonParser();
        // The body must be a JSON object, since getAsJsonObject throws for any other JSON type.
        JsonObject rootObj = parser.parse((String)webResponse.get("response")).getAsJsonObject();
        Map<String, String> authMap = new HashMap<String, String>();
        // A missing status field throws a NullPointerException; any status other than success
        // returns an empty map, so loginHeader would then send a null token and "JSESSIONID=null".
        if("success".equalsIgnoreCase(rootObj.get("status").getAsString()))
        {
        	authMap.put("sessionId", rootObj.get("sessionId").getAsString());
        	authMap.put("secureToken", rootObj.get("secureToken").getAsString());
        	authMap.put("privateKey", rootObj.get("privateKey").getAsString());
        	// The cookie comes from the transport result rather than the JSON body.
        	authMap.put("cookie", (String)webResponse.get("cookie"));
        }
        return authMap;
        
    }
    
    public static void retrieveDestinationWeatherForeCast(String destinationAirportICAO, String todaysDate,  Map<String, String> authMap)
    {
    	Map<String, String> postData = new HashMap<String, String>();
    	postData.put("destinationAirportICAO",destinationAirportICAO);
    	postData.put("todaysDate",todaysDate);
    	Header header = new Header();
    	// Adds the token and session cookie from a successful login to the header.
    	loginHeader(header, authMap);
    	String serviceURL = mHostNameMap.get(lifeCycle) + mServiceEndPoint.get("weatherService");
    	Map<String, Object> webResponse = RestWebExecutorUtil.execute(serviceURL, header, postData);
    	System.out.println("Weather Service Response : "+webResponse);
    }
    
    public static void retrievePNR(String pnr, String lastName, Map<String, String> authMap)
    {
    	Map<String, String> postData = new HashMap<String, String>();
    	postData.put("pnr",pnr);
    	postData.put("lastName", lastName);
    	Header header = new Header();
    	loginHeader(header, authMap);
    	String serviceURL = mHostNameMap.get(lifeCycle) + mServiceEndPoint.get("retrievePNR");
    	Map<String, Object> webResponse = RestWebExecutorUtil.execute(serviceURL, header, postData);
    	// Prints only the body, whereas the weather call prints the whole result map.
    	System.out.println("Retrieve PNR Service Response : "+webResponse.get("response"));
    }
    
    public static void loginHeader(Header aHeader, Map<String, String> authMap)
    {
    	aHeader.setAccessToken(authMap.get("secureToken"));
    	// For example, a sessionId of abc123 gives the cookie JSESSIONID=abc123.
    	aHeader.setCookie("JSESSIONID="+authMap.get("sessionId"));
    }
    
    public static Gson getGson()
    {
        // Builds a default Gson on first use and reuses it on later calls.
        if (gson == null)
        {
            final GsonBuilder builder = new GsonBuilder();
            gson = builder.create();
        }
        return gson;
    }
}
