/*
 * Prints the results of a few string, list and number operations when run, with no input or shared
 * state.
 */
package com.dalrobex.ws.util;

import java.util.ArrayList;
import java.util.List;

public class StringTestClass
{

	public static void main(String[] args) {
		String str= "/secure";
		if(str.startsWith("/"))
		{
			System.out.println("Starts with / ");
			// Drops only the first character, so "/secure" prints as "secure".
			str= str.substring(1);
			System.out.println(str);
			
		}else
		{
			System.out.println("not with /");
		}
		
		String strTest="appSettings";
		// Upper-cases the first character, turning "appSettings" into "AppSettings".
		strTest=Character.toUpperCase(strTest.charAt(0)) + strTest.substring(1);
		System.out.println(strTest);
		
		List<String> list= new ArrayList<String>();
		list.add("a");
		list.add("b");
		System.out.println(list.get(1));
		
		Double f = 0.034;
		
		System.out.println(String.valueOf(f));
		
	}
}
